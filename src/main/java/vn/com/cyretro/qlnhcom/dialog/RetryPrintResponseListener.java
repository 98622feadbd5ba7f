/*
 * Handles the user's choice in the retry dialog raised by PrintResponseListener after a failed
 * invoice print. Retry processes the current order and runs the full save-and-print again. Skip
 * saves the coupon, processes the order and closes the take-money dialog after a delay, without
 * printing.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class RetryPrintResponseListener implements RetryPrintDialog.IDialogListener {
    final PrintResponseListener printResponseListener;

    RetryPrintResponseListener(PrintResponseListener printResponseListener) {
        this.printResponseListener = printResponseListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog retryPrintDialog) {
        try {
            // The retry dialog is dismissed first in both choices, before any take-money dialog
            // work begins.
            retryPrintDialog.dismiss();
            printResponseListener.takeMoneyDialog.processCurrentOrder();
            printResponseListener.takeMoneyDialog.saveAndPrintInvoice(printResponseListener.invoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog) {
        try {
            retryPrintDialog.dismiss();
            printResponseListener.takeMoneyDialog.saveCoupon(printResponseListener.invoice);
            printResponseListener.takeMoneyDialog.processCurrentOrder();
            printResponseListener.takeMoneyDialog.closeDialogDelayed();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
