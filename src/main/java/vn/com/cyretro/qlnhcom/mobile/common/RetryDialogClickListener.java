/*
 * Button listener for the retry prompt shown after a failed service ping. Positive restarts the
 * ping-and-send flow with fields read from the creating PingServiceRetryCallback, without the
 * dialog that was already dismissed, and logs any exception. Negative does nothing.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class RetryDialogClickListener implements OnClickDialogListener {
    final PingServiceRetryCallback outer;
    RetryDialogClickListener(PingServiceRetryCallback outer) {
        super();
        this.outer = outer;
    }
    
    @Override
    public void clickButtonPositive(int i) {
        try {
            CommonBussiness.pingAndSendKitchenBar(outer.flag, outer.activity, outer.order, outer.eventType, outer.completed);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    @Override
    public void clickButtonNegative(int i) {
    }
}
