/*
 * Declares, with no logic of its own, the two-way contract between the payment option panel and
 * the payment screen that implements it. The getters hand out the invoice, its current and deleted
 * lines, the order, mode flags and the time-slot price list. The void methods carry the panel's
 * choices and requests back to the screen.
 */
package vn.com.cyretro.qlnhcom;

import java.util.List;

import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

/**
 * What the payment option panel reads from and reports to the payment screen it sits in: the
 * invoice being paid and its lines, and the promotions, coupon, points and customer chosen.
 */
public interface IInvoiceDetailProvider {
    SAInvoice getISAInvoiceDetail();

    List<SAInvoiceDetail> getISAInvoiceDetailList();

    List<SAInvoiceDetail> getIDeletedSAInvoiceDetailList();

    Order getOrder();

    boolean isINew();

    boolean isEditInvoiceAfterPaid();

    boolean isApplySalePolicyByTimeSlot();

    List<InventoryItemSalePriceByTimeSlot> getAllInventoryItemSalePriceByTimeSlot();

    double getTotalItemAmountIgnoreItemApplyPromotion();

    SAInvoicePayment getIUsePointPayment();

    void notifyIInvoiceUpdated();

    void calculateISAInvoice(boolean refresh);

    void addIPromotion(String promotionID, String promotionName, double promotionRate, double promotionAmount);

    /**
     * This second overload takes a discount type and amount with a Reason and an editing flag,
     * where the first takes a promotion's ID, name, rate and amount.
     */
    void addIPromotion(PaymentPromotionDialog.DiscountType type, double discount, Reason reason, boolean isEditing);

    void removeIDiscountInvoicePromotion();

    void onCouponApply(SAInvoiceCoupon coupon);

    void removeCoupon();

    void onUsePointAccept(double targetPoint, double usedPoint, SAInvoicePayment foodPayment);

    void removePoint();

    void onCustomerSelected(boolean hasCustomer, boolean isCustomerChanged);

    void onPaymentOptionInitialized();
}
