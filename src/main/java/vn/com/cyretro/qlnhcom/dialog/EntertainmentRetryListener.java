/*
 * Retry-dialog callbacks for a failed cashier-PC print. Retry refreshes the payment order and
 * prints the saved invoice data again. Skip applies the coupon, refreshes the payment order and
 * dismisses the take-money dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class EntertainmentRetryListener implements RetryPrintDialog.IDialogListener {

    final EntertainmentPrintListener entertainmentPrintListener;

    EntertainmentRetryListener(EntertainmentPrintListener printListener) {
        this.entertainmentPrintListener = printListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            // Both paths dismiss the retry dialog first, so it is already closed if a later step
            // throws.
            dialog.dismiss();
            entertainmentPrintListener.takeMoneyDialog.refreshPaymentOrder();
            entertainmentPrintListener.takeMoneyDialog.printSAInvoiceData(entertainmentPrintListener.data);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            entertainmentPrintListener.takeMoneyDialog.applyCouponIfNeeded(entertainmentPrintListener.invoice);
            entertainmentPrintListener.takeMoneyDialog.refreshPaymentOrder();
            entertainmentPrintListener.takeMoneyDialog.dismissAndFinish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
