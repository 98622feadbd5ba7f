package vn.com.cyretro.qlnhcom;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

/**
 * What the voucher detail dialog reads from the payment screen: the voucher payments, the ones
 * removed, and their total.
 */
public interface IDetailVoucherArgs {
    List<SAInvoicePayment> getISAInvoicePaymentList();

    List<SAInvoicePayment> getISAInvoicePaymentDeletedList();

    double getIVoucherAmount();
}
