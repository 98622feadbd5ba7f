/*
 * Declares, with no logic of its own, what the take-money dialogs read from the payment screen.
 * Several values come in pairs, one for display and one named ForSave, alongside the original
 * invoice, old payments and separate point, online and voucher payments. checkToUpdatePreTaxAmount
 * is the only method that returns nothing.
 */
package vn.com.cyretro.qlnhcom;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;

/**
 * What the take-money dialogs read from the payment screen that opens them: the invoice, its
 * lines and payments as shown, and the objects to save.
 */
public interface ITakeMoneyDataProvider {
    Order getOrder();

    Order getOrderForSave();

    SAInvoice getSAInvoice();

    SAInvoice getSAInvoiceForSave();

    SAInvoice getSAOriginalInvoice();

    List<SAInvoiceDetail> getSAInvoiceDetailList();

    List<SAInvoiceDetail> getSAInvoiceDetailForSaveList();

    List<OrderDetail> getOrderDetailForSaveList();

    /**
     * Order lines to save and lines to delete are given as two separate lists.
     */
    List<OrderDetail> getOrderDetailDeleteList();

    List<DinningTableReference> getDinningTableRefList();

    boolean hasInvoiceCoupon();

    SAInvoiceCoupon getSAInvoiceCoupon();

    SAInvoicePayment getSAInvoicePaymentPoint();

    SAInvoicePayment getSAInvoicePaymentOnline();

    List<SAInvoicePayment> getInvoicePaymentOldList();

    List<SAInvoicePayment> getVoucherPaymentList();

    List<SAInvoicePayment> getVoucherPaymentForSaveList();

    Customer getCustomer();

    VATSAInvoice getSAVATInfo();

    boolean isEditInvoiceAfterPaid();

    boolean isConflictData();

    boolean isPaymentParticular();

    PaymentParticularData getPaymentParticularData();

    void checkToUpdatePreTaxAmount();
}
