package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.ConnectOfflineDialog;

/**
 * Phone screen to connect to the cashier PC when the server can't be reached: the offline
 * connection form that the tablet shows as a dialog. Closing the form closes the screen.
 */
public class ConnectOfflineModeActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewCreated() {
        try {
            if (getSupportFragmentManager().findFragmentByTag(ConnectOfflineDialog.class.getSimpleName()) != null) {
                return;
            }
            final ConnectOfflineDialog dialog = ConnectOfflineDialog.newInstance();
            showDialogAsScreen(dialog, ConnectOfflineDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
