/*
 * Handles the result of the invoice print dialog for the international take-money dialog. On close
 * it handles the coupon, saves the order, then prints and closes. On a print error it opens a
 * retry prompt backed by InternationalInvoiceRetryListener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

/**
 * Xử lý khi in hóa đơn
 */
class InternationalInvoicePrintListener implements PrintInvoiceDialog.IDialogListener {
    /**
     * InternationalInvoiceRetryListener reads this field and the invoice directly, so both stay
     * package-visible.
     */
    final TakeMoneyDialogInternational dialog;
    final SAInvoice invoice;

    InternationalInvoicePrintListener(TakeMoneyDialogInternational dialog, SAInvoice invoice) {
        this.dialog = dialog;
        this.invoice = invoice;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            this.dialog.handleInvoiceCoupon(this.invoice);
            this.dialog.saveOrderOnPayment();
            this.dialog.printInvoiceAndClose(this.invoice);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(this.dialog.getContext(), new InternationalInvoiceRetryListener(this)).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
