/*
 * Constructing one at once starts a thread that runs getData, then fillData on the activity's UI
 * thread.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import androidx.fragment.app.FragmentActivity;

public class MobileCommunicateDataThread extends Thread {

    public interface ICommunicateData {
        void getData();

        void fillData();
    }

    public MobileCommunicateDataThread(FragmentActivity activity, ICommunicateData data) {
        super(new CommunicateDataTask(data, activity));
        start();
    }
}
