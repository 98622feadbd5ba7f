/*
 * Handles the retry and skip buttons of the dialog shown after a failed cashier print. Retry takes
 * the fragment and send type from the owning CashierPrintRetryListener and asks the fragment to
 * send again.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

/**
 * <p>Triển khai {@link RetryPrintDialog.IDialogListener}: nhấn retry thì đóng dialog và gửi lại yêu cầu in
 */
class CashierPrintRetryDialogListener implements RetryPrintDialog.IDialogListener {
    /**
     * Source of the fragment and send type for the resend.
     */
    private final  CashierPrintRetryListener retryListener;

    CashierPrintRetryDialogListener(CashierPrintRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            // Dismissing first means the dialog is closed even when the resend throws; that
            // exception is logged and not rethrown.
            dialog.dismiss();
            retryListener.fragment.sendPrintRequest(this.retryListener.sendType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
