/*
 * Answers the retry prompt after a failed international invoice print, reaching the take-money
 * dialog and the invoice through the print listener that created it. Retry saves the order and
 * prints again. Skip handles the coupon, saves the order and finishes after a delay.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Xử lý khi in hóa đơn lỗi: in lại hoặc bỏ qua
 */
class InternationalInvoiceRetryListener implements RetryPrintDialog.IDialogListener {

    final InternationalInvoicePrintListener printInvoiceListener;

    InternationalInvoiceRetryListener(InternationalInvoicePrintListener printInvoiceListener) {
        this.printInvoiceListener = printInvoiceListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            printInvoiceListener.dialog.saveOrderOnPayment();
            // Unlike skip, retry does not handle the coupon here; it saves the order before
            // printing again.
            printInvoiceListener.dialog.printInvoice(printInvoiceListener.invoice);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            printInvoiceListener.dialog.handleInvoiceCoupon(printInvoiceListener.invoice);
            printInvoiceListener.dialog.saveOrderOnPayment();
            printInvoiceListener.dialog.finishAfterDelay();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
