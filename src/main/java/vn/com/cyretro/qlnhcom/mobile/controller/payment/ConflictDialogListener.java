/*
 * Handles the buttons of the no-connection dialog shown when the latest-order check cannot reach
 * the server. The negative button closes the hosting activity. The positive button shows progress
 * again and reruns the conflict check, using the order and callback held by the
 * OrderLatestCheckListener that opened the dialog.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class ConflictDialogListener implements OnClickDialogListener {
    final OrderLatestCheckListener checkListener;

    ConflictDialogListener(OrderLatestCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void clickButtonNegative(int p) {
        try {
            checkListener.fragment.getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int p) {
        try {
            checkListener.fragment.showProgressDialog();
            // Reusing the stored order and result means a retry reports to the same ConflictResult
            // as the first attempt.
            checkListener.fragment.checkOrderConflict(checkListener.order, checkListener.result);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
