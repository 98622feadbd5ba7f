/*
 * Implements a Runnable that posts an OnChangeStatusWeighItem event on the default EventBus when
 * it runs. It is built around a print fragment reference.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.event.OnChangeStatusWeighItem;

class PostChangeStatusWeighItemTask implements Runnable {


    final PrintOrderParentFragment fragment;

    PostChangeStatusWeighItemTask(PrintOrderParentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Any exception from posting is logged through MISACommon, so run never throws to whatever
        // executes the task.
        try {
            EventBus.getDefault().post(new OnChangeStatusWeighItem());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
