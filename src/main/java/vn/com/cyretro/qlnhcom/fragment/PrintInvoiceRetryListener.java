/*
 * Answers the retry dialog opened by PrintInvoiceCloseListener after a failed PaymentFragment
 * invoice print, working on the parent's fragment and flags.
 */
package vn.com.cyretro.qlnhcom.fragment;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;

class PrintInvoiceRetryListener implements RetryPrintDialog.IDialogListener {
    final PrintInvoiceCloseListener parentListener;

    PrintInvoiceRetryListener(PrintInvoiceCloseListener printInvoiceCloseListener) {
        this.parentListener = printInvoiceCloseListener;
    }

    @Override // vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog.IDialogListener
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Retry dismisses this dialog, then reopens the bill print dialog with the parent's
            // printOnRetry and dismissOnly, so the outcome again goes through the close listener.
            this.parentListener.paymentFragment.showPrintBillDialog(this.parentListener.printOnRetry, this.parentListener.dismissOnly);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Skip applies the same auto-logout rules as the parent's close path, checking the
            // draft-save option first. For example, a skipped reprint in delivery mode without
            // that option still runs the delivery logout check, while the print count update and
            // after-payment flow are left out.
            boolean isDelivery = this.parentListener.paymentFragment.paymentMode == PaymentFragment.InvoiceAction.DELIVERY;
            if (MISACommon.isAutoLogoutItemSelected(AutoLogoutAction.PRINT_DRAFT_ORDER_SAVE_DRAFT)) {
                this.parentListener.paymentFragment.dismissAndFinish();
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else if (isDelivery) {
                this.parentListener.paymentFragment.checkAutoLogout(AutoLogoutAction.DELIVERY);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
