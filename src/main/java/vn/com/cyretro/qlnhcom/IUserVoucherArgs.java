package vn.com.cyretro.qlnhcom;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

/**
 * What the voucher dialog reads from the payment screen that opens it.
 */
public interface IUserVoucherArgs {
    SAInvoice IGetSAInvoice();

    List<SAInvoiceDetail> IGetInvoiceDetailList();

    List<SAInvoiceDetail> IFindInvoiceDetailChildren(SAInvoiceDetail sAInvoiceDetail);

    List<SAInvoicePayment> IGetVoucherPaymentList();
}
