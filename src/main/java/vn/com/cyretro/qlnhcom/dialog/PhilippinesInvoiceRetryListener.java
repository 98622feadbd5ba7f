/*
 * Retry processes the current order, then saves and prints the invoice again. Skip saves the
 * coupon, processes the order and closes the take-money dialog after a delay.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Retry dialog handler for a failed invoice print started through PhilippinesInvoicePrintListener; reads the
 * dialog and invoice from that listener.
 */
class PhilippinesInvoiceRetryListener implements RetryPrintDialog.IDialogListener {
    final PhilippinesInvoicePrintListener printInvoiceListener;

    PhilippinesInvoiceRetryListener(PhilippinesInvoicePrintListener listener) {
        printInvoiceListener = listener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            // Retry does not save the coupon, while skip and the print listener's close path both
            // save it first.
            printInvoiceListener.takeMoneyDialog.processCurrentOrder();
            printInvoiceListener.takeMoneyDialog.saveAndPrintInvoice(printInvoiceListener.invoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            printInvoiceListener.takeMoneyDialog.saveCoupon(printInvoiceListener.invoice);
            printInvoiceListener.takeMoneyDialog.processCurrentOrder();
            // If any earlier step throws, the exception is logged and this delayed close is
            // skipped.
            printInvoiceListener.takeMoneyDialog.closeDialogDelayed();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
