/*
 * Retry handler for ReprintListener's print-failed prompt. The positive button resends the same
 * history to the same kitchen, and the negative button does nothing.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class ReprintRetryListener implements OnClickDialogListener {
    /**
     * Biến Outer
     */
    final ReprintListener reprintListener;

    ReprintRetryListener(ReprintListener reprintListener) {
        this.reprintListener = reprintListener;
    }

    @Override
    public void clickButtonPositive(int requestCode) {

        try {
            // Errors from the resend are logged rather than passed back to the prompt.
            this.reprintListener.dialog.reprintSendKitchenHistory(this.reprintListener.kitchen, this.reprintListener.history);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    @Override
    public void clickButtonNegative(int requestCode) {
    }
}
