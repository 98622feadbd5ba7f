/*
 * UI-thread half of the pair: calls fillData on the data object held by the posting
 * CommunicateDataTask and logs any exception it throws.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class FillDataTask implements Runnable {
    final CommunicateDataTask task;

    FillDataTask(CommunicateDataTask communicateDataTask) {
        this.task = communicateDataTask;
    }

    @Override
    public void run() {
        try {
            this.task.data.fillData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
