/*
 * Holds the shared helpers adminOnTheTablet and shown, which the other screen tests import. It
 * also holds tests that reach screens by taps: map setup from the side menu, the floor-plan-first
 * setting with the double Back that leaves the app, and the register form reached from the login
 * screen. Screens are built with Robolectric.buildActivity from the intent that the previous
 * screen started, because Robolectric records started activities but does not launch them. Results
 * between activities are likewise handed over with receiveResult.
 */
package vn.com.cyretro.qlnhcom.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.MapSettingActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.StarterRegisterActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.fragment.RestaurantInformationFragment;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.mobile.db.FeatureApplyDB;
import vn.com.cyretro.qlnhcom.mobile.db.NationalDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.FeatureApplyBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NationalBase;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.AddCloseShiftByDayDialog;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.CloseBookActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.EditWorkingShiftDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;

/**
 * Screens and settings that the app had no way to reach, or that saved nothing, reached by the user's taps. A job
 * that opens a second main screen has a class of its own (a second main screen in one JVM finds the database locked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensJoinedTest {
    /**
     * Builds the LAN server with LoginJobTest::lanServer around each test.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * Logs in as admin and builds the main screen from the intent that the login returns.
     */
    static MainActivity adminOnTheTablet() throws Exception {
        // setup() takes the activity through create, start and resume, so its views can be found
        // at once.
        return Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
    }

    /**
     * Looks only at the manager's own fragments, not their children, and gives the first fragment
     * of the given type, or null when there is none.
     */
    public static <T extends DialogFragment> T shown(FragmentManager manager, Class<T> type) {
        return manager.getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    @Test
    public void mapSetupOpensFromTheMenu() throws Exception {
        // The admin role shows the map-setup item in the side menu.
        MainActivity main = adminOnTheTablet();
        // tap returns the class name of the activity that the menu item started.
        assertEquals(MapSettingActivity.class.getName(),
                RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_map_setting));
    }


    /**
     * Settings, the floor plan before the orders: back on the main screen the floor plan is the first tab. Back then
     * shows the exit hint, and a second Back leaves.
     */
    @Test
    public void tabsFollowTheMapSettingAndBackTwiceLeaves() throws Exception {
        MainActivity main = adminOnTheTablet();
        // The tabs carry custom views, so their titles are read from tv_tablayout_name rather than
        // from the tab text.
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.tabLayout);
        java.util.function.IntFunction<String> tab = i -> ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tablayout_name)).getText().toString();
        // Tabs are added after start-up, so the test waits until there is at least one before
        // reading the first.
        org.junit.Assert.assertTrue("the tabs", vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor(() -> tabs.getTabCount() > 0));
        // By default the first tab is the all-orders tab.
        assertEquals(main.getString(R.string.common_tab_all_order), tab.apply(0));
        assertEquals(SettingsActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_settings));
        // receiveResult at the result step matches this intent against the request the main screen
        // made, so it names the same SettingsActivity.
        Intent open = new Intent(main, SettingsActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // Idled so that the settings screen has laid out before its option is clicked.
        ShadowLooper.idleMainLooper();
        // ln_tab_default sets the floor plan as the first tab.
        settings.findViewById(R.id.ln_tab_default).performClick();
        AppStart.png(settings.getWindow().getDecorView(), new File("target/screens/settings-map-first.png"));
        // Back finishes settings and sets its result code and intent.
        settings.onBackPressed();
        // Hands the settings result to the main screen as an activity result; without it the tabs
        // are never rebuilt.
        shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/main-map-first.png"));
        // After the result, the floor plan is the first tab.
        assertEquals(main.getString(R.string.common_tab_floor_plan), tab.apply(0));

        // The first Back only shows the exit hint as a toast, and the main screen stays.
        main.onBackPressed();
        assertEquals(main.getString(R.string.common_msg_info_when_exit), LoginJobTest.latestToastText());
        org.junit.Assert.assertFalse(main.isFinishing());
        // A second Back finishes the main screen.
        main.onBackPressed();
        org.junit.Assert.assertTrue(main.isFinishing());
    }

    /** The register link of the login screen opens the register form: a wrong email gets its message. */
    @Test
    public void registerOpensFromTheLoginScreen() throws Exception {
        // The splash screen starts the login screen; its recorded intent builds LoginV2Activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AppStart.png(login.getWindow().getDecorView(), new File("target/screens/register-1-login.png"));
        login.findViewById(R.id.tvRegister).performClick();
        // The register link starts StarterRegisterActivity, which is checked by its component's
        // class name.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(StarterRegisterActivity.class.getName(), next.getComponent().getClassName());
        StarterRegisterActivity register = Robolectric.buildActivity(StarterRegisterActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) register.findViewById(R.id.etInputCompanyCode)).setText("nhahang01");
        ((EditText) register.findViewById(R.id.etInputTel)).setText("0912345678");
        ((EditText) register.findViewById(R.id.etInputEmail)).setText("chu.nha.hang");
        AppStart.png(register.getWindow().getDecorView(), new File("target/screens/register-2-form.png"));
        // The email field holds no valid address, so pressing register shows the invalid-email
        // toast.
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(register.getString(R.string.register_msg_invalid_email), LoginJobTest.latestToastText());
        // a valid form goes on to the online register host: register.RegisterJobTest
    }

    /** Kiosk mode switched on in the phone's settings: when the app is left, its alarm brings the main screen back. */
}
