/*
 * Handles the retry dialog shown after a failed service ping. Its positive button reruns
 * cancelOrder with the same order and reason, which pings again; its negative button does nothing.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class CancelReasonDialogListener implements OnClickDialogListener {
    final SaveEventListener saveListener;

    CancelReasonDialogListener(SaveEventListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void clickButtonPositive(int requestCode) {
        try {
            saveListener.business.cancelOrder(saveListener.order, saveListener.reason);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int requestCode) {

    }
}
