/*
 * Background half of a load-then-display pair: getData runs on whichever thread executes run, then
 * fillData is posted to the activity's UI thread; a getData exception is logged and skips
 * fillData.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class CommunicateDataTask implements Runnable {
    final MobileCommunicateDataThread.ICommunicateData data;
    final FragmentActivity activity;

    CommunicateDataTask(MobileCommunicateDataThread.ICommunicateData data, FragmentActivity activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            this.data.getData();
            // With no activity only getData runs.
            if (this.activity != null) {
                this.activity.runOnUiThread(new FillDataTask(this));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
