package vn.com.cyretro.qlnhcom;

import android.content.Intent;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.AppSessionBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;

/**
 * Launcher. A user still logged in ("Is_Login") goes straight to the main screen that the login
 * screen would open for him; anyone else, and data left unopened for too long (cleared here, the
 * login screen then logs in again by itself), goes to the login screen. The extras the splash was
 * started with (offline-login flag, notification data) are handed on to the screen it opens.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewCreated() {
        Intent next = null;
        boolean isAutoLogin = false;
        try {
            // first start: the blank database from assets
            MSDBManager.getSingleton().isCreatedDatabase();
            isAutoLogin = AppSessionBusiness.clearDataIfExpired(true);
            if (!isAutoLogin && CukcukCache.getInstance().getBoolean("Is_Login")) {
                boolean isTab = getResources().getBoolean(R.bool.isTab);
                boolean isQuickService = SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService();
                AppConfig.secondFlagEnabled = isQuickService;
                next = LoginV2Activity.newMainScreenIntent(this, isTab, isQuickService);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            next = null;
        }
        if (next == null) {
            next = new Intent(this, LoginV2Activity.class);
            next.putExtra("IS_AUTO_LOGIN", isAutoLogin);
        }
        next.putExtras(getIntent());
        startActivity(next);
        finish();
    }
}
