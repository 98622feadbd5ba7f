/*
 * Handles a save failure that has no error type in the same way. The negative button reports
 * failure through the stored callback, and the positive button retries processOrder with the
 * original order details and callback.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class FailedRetryListener implements OnClickDialogListener {
    private final SaveOrderCallback outer;

    FailedRetryListener(SaveOrderCallback outer) {
        this.outer = outer;
    }

    @Override
    public void clickButtonNegative(int i) {
        this.outer.callback.onFaild();
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            this.outer.fragment.processOrder(outer.orderDetails, outer.callback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
