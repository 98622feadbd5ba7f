/*
 * Handles the buttons of the dialog opened when reading the latest-order reply throws. The
 * positive button makes the fragment move away from the order tab, and the negative one runs back
 * navigation on the hosting activity. Exceptions from either action are only logged.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class OrderLatestReplyExceptionDialogListener implements OnClickDialogListener {
    final OrderLatestCallback callback;
    OrderLatestReplyExceptionDialogListener(OrderLatestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clickButtonPositive(int index) {
        try {
            // yes
            callback.fragment.moveFromOrderTab();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int index) {
        try {
            // no
            callback.fragment.getActivity().onBackPressed();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
