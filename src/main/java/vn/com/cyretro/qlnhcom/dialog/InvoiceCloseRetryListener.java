/*
 * Retry choices after an invoice print error from InvoiceCloseListener. Retry refreshes the
 * payment order and prints the same invoice again. Skip applies the coupon, refreshes the order
 * and closes the take-money dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class InvoiceCloseRetryListener implements RetryPrintDialog.IDialogListener {

    final InvoiceCloseListener invoiceCloseListener;

    InvoiceCloseRetryListener(InvoiceCloseListener closeListener) {
        this.invoiceCloseListener = closeListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            invoiceCloseListener.takeMoneyDialog.refreshPaymentOrder();
            invoiceCloseListener.takeMoneyDialog.printInvoice(invoiceCloseListener.invoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Skipping still applies the coupon before closing, matching what a successful close
            // does before it prints the order.
            invoiceCloseListener.takeMoneyDialog.applyCouponIfNeeded(invoiceCloseListener.invoice);
            invoiceCloseListener.takeMoneyDialog.refreshPaymentOrder();
            invoiceCloseListener.takeMoneyDialog.dismissAndFinish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
