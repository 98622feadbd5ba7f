package vn.com.cyretro.qlnhcom.fragment.reservation;

import android.os.Bundle;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.ReversationActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

/**
 * Main screen of a receptionist on a tablet: the booking screen (booking list, tables waiting to
 * be arranged, incoming guests) opened by the login and splash screens in place of MainActivity.
 * The booking fragments read the branch from commonParam.
 */
public class ReservationActivity extends ReversationActivity {

    public static CommonParam commonParam;
    /**
     * This screen runs no network check service.
     */
    public static boolean isActiveService;
    /**
     * Whether the branch asks to be told about the network state.
     */
    public static boolean isEnableNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            MainActivity.loadCommonParam();
            commonParam = MainActivity.commonParam;
            isEnableNotify = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onCreate(savedInstanceState);
    }

    public MISAViewPager getViewPager() {
        return findViewById(R.id.viewpager);
    }
}
