/*
 * Handles the two buttons of the retry dialog opened after a cashier print error. Retry reads the
 * fragment and send type from the CashierPrintErrorListener that created it, so the resend uses
 * the same send type that failed.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;

/**
 * <p>Triển khai {@link RetryPrintDialog.IDialogListener}: nhấn retry thì đóng dialog và gửi lại yêu cầu in
 */
class CashierPrintErrorDialogListener implements RetryPrintDialog.IDialogListener {
    /**
     * Supplies both the fragment to call and the send type to resend with.
     */
    private final CashierPrintErrorListener retryListener;

    CashierPrintErrorDialogListener(CashierPrintErrorListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            // The dialog is closed before resending, so it is already gone if sendPrintRequest
            // throws and the exception is only logged.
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
