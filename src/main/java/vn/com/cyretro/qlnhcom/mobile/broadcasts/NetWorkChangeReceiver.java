package vn.com.cyretro.qlnhcom.mobile.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Lắng nghe sự thay đổi của mạng (android.net.conn.CONNECTIVITY_CHANGE) và báo trạng thái kết nối
 * hiện tại cho callback đã đăng ký.
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    private NetworkChangeCallback networkChangeCallback;

    public void setNetworkChangeCallback(NetworkChangeCallback networkChangeCallback) {
        this.networkChangeCallback = networkChangeCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (networkChangeCallback != null) {
                networkChangeCallback.networkChange(MISACommon.isNetworkConnected(context));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public interface NetworkChangeCallback {
        void networkChange(boolean isConnected);
    }
}
