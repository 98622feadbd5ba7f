package vn.com.cyretro.qlnhcom.appservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;

/**
 * Nhận kết quả từ MessageDomainChangeIService: mã 101 (người dùng bấm OK khi tên miền đổi) thì
 * dừng đồng bộ, đóng màn hình chính và quay về màn hình đăng nhập.
 */
public class LogoutResultReceiver extends ResultReceiver {
    private final Activity activity;

    public LogoutResultReceiver(Activity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 101 && activity != null) {
            // A null handler delivers the result on the sender's thread, so the screen work is
            // posted to the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SynchronizeController.getInstance().stopSyncData();
                        activity.finish();
                        Intent intent = new Intent(activity, LoginV2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }
}
