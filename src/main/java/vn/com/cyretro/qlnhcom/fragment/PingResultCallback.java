/*
 * Reacts to the ping that comes before an order is saved. Success saves at once. Failure closes
 * the progress dialog and asks the user to retry, and the retry listener reads this object's
 * fields for the same arguments.
 */
package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;

class PingResultCallback implements IPingServiceResult {
    final AddOrderFragment fragment;
    final boolean saveOption;
    final ISaveOrder saveCallback;

    PingResultCallback(AddOrderFragment fragment, boolean saveOption, ISaveOrder saveCallback) {
        this.fragment = fragment;
        this.saveOption = saveOption;
        this.saveCallback = saveCallback;
    }

    @Override  // vn.com.cyretro.qlnhcom.listener.IPingServiceResult
    public void onFailed() {
        this.fragment.dismissProgressDialog();
        // The listener keeps this callback, so a retry reuses the same save option and save
        // callback.
        this.fragment.showRetryConfirmDialog(new PingFailedDialogListener(this));
    }

    @Override  // vn.com.cyretro.qlnhcom.listener.IPingServiceResult
    public void onSuccess(int i, long j) {
        try {
            this.fragment.saveOrderWithOption(this.saveOption, this.saveCallback);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
