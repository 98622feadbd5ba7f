/*
 * Turns kiosk mode on in the phone app's settings, then checks that the alarm this schedules
 * brings the main phone screen back when the app is in the background. The login and main screen
 * come from the shared test helpers against a local test server. The background state is faked
 * through Robolectric's ActivityManager shadow before the scheduled alarm is fired by hand. The
 * order matters: the switch must be turned on before the alarm is read, and the list of started
 * activities must be cleared before the alarm fires.
 */
package vn.com.cyretro.qlnhcom.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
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
import static vn.com.cyretro.qlnhcom.screens.ScreensJoinedTest.*;

/** Kiosk mode, once set in the phone settings, brings the phone app back to the front; a class of its own, as a second main screen in one JVM finds the database locked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KioskModeTest {
    /**
     * A fresh local server for the test, which the login talks to.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * The method's phone qualifiers override the class's tablet ones, so the phone layouts are
     * used.
     */
    @Test
    @Config(qualifiers = "sw411dp-w411dp-h891dp-port")
    public void kioskModeBringsThePhoneAppBackToTheFront() throws Exception {
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        android.widget.TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(UtilitiesFragment.class.getName());
        // Lets the tab change run, so the utilities fragment is attached and has a view before it
        // is looked up.
        ShadowLooper.idleMainLooper();
        UtilitiesFragment utilities = (UtilitiesFragment) main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        // The tap on the settings row must start the mobile settings screen; Robolectric only
        // records that start, so the screen is built by hand next.
        assertEquals(MobileSettingActivity.class.getName(), RolesAfterLoginTest.tap(main, utilities.getView().findViewById(R.id.lvData), R.string.sliding_menu_item_settings));
        MobileSettingActivity settings = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        // Clicking the switch is what saves the flag and schedules the alarm checked below.
        settings.findViewById(R.id.swKioskMode).performClick();
        AppStart.png(settings.getWindow().getDecorView(), new File("target/screens/kiosk-1-settings.png"));
        // aapt crunches the libraries' nine-patch pictures: the switch's track is drawn without its guide pixels
        assertTrue(((androidx.appcompat.widget.SwitchCompat) settings.findViewById(R.id.swKioskMode)).getTrackDrawable().getCurrent() instanceof android.graphics.drawable.NinePatchDrawable);
        // The flag name is read as it is spelled in the app's cache.
        assertTrue(CukcukCache.getInstance().getBoolean("Is_Kios_Mode"));

        Context app = RuntimeEnvironment.getApplication();
        // A process entry for the app itself, marked cached, so the alarm handler sees the app as
        // not in the foreground.
        ActivityManager.RunningAppProcessInfo left = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        left.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.List.of(left));
        // The next scheduled alarm is the one the kiosk switch set; null means none was scheduled.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull("the kiosk alarm", alarm);
        // Clears the earlier starts, so the next started activity can only come from the alarm.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Fires the alarm's PendingIntent directly instead of advancing the clock.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing start compares as null, so the test fails with an assertion message and not a
        // NullPointerException.
        assertEquals(MobileTabMainActivity.class.getName(), back == null ? null : back.getComponent().getClassName());
    }
}
