/*
 * Logs in as admin on a phone in online mode, then checks that a notification from the
 * notification host reaches the inbox, opens to its detail and is marked read. Robolectric shadows
 * stand in for the tab host and for the Google Play services check, so the pull runs. The
 * utilities tab starts the pull, and the test polls the local notification table until the row
 * with ISMACID "1" exists. The inbox is then built, its first row is tapped, and the detail
 * activity chosen by the row's entry type is built from the recorded intent. Screenshots go under
 * target/screens.
 */
package vn.com.cyretro.qlnhcom.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.ismaclibrary.notification.NotificationDetail;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.CukCukNotificationDetailActivity;
import vn.com.cyretro.qlnhcom.enums.NotificationStatus;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.controller.IMacActivityMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.start.AppStart;
import java.io.File;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;

/**
 * Online, admin on the phone: the utilities tab pulls the ISMAC host's notification (the store's Notification row),
 * the menu's inbox lists it, tapping it opens its detail from the host and marks it read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class,
        NotificationInboxJobTest.PlayServices.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationInboxJobTest {
    /** The phone has Google Play services (the ISMAC library asks for them before it pulls). */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        /**
         * Replaces the static availability check so it answers SUCCESS for any context, letting
         * the notification library go on to its pull.
         */
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    // A fresh online server for each test, through OnlineLoginJobTest::onlineServer, serving the
    // notification list and its detail.
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    @Test
    public void adminOpensTheInboxAndReadsTheNotification() throws Exception {
        // The main tab screen is built from the intent that the online login returns.
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class,
                OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(UtilitiesFragment.class.getName());
        ShadowLooper.idleMainLooper();
        UtilitiesFragment utilities = (UtilitiesFragment) main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        // Polls until the row with ISMACID "1" is stored locally.
        assertTrue("the host's notification is pulled", waitFor(() -> stored() != null));
        // Tapping the notification item in the utilities list starts the inbox activity. tap
        // returns the class name that was started.
        assertEquals(IMacActivityMobile.class.getName(),
                RolesAfterLoginTest.tap(main, utilities.getView().findViewById(R.id.lvData), R.string.sliding_menu_item_notification));

        // The inbox is built without the recorded intent, so it only reads the stored rows.
        IMacActivityMobile inbox = Robolectric.buildActivity(IMacActivityMobile.class).setup().get();
        ListView list = inbox.findViewById(R.id.lvNotification);
        // the host's notification; two rows when the ISMAC pull and the company's list stored it at the same moment (each
        // checks for it, then inserts: first-commit code)
        assertTrue("the inbox lists it", waitFor(() -> list.getChildCount() > 0));
        Notification row = (Notification) list.getAdapter().getItem(0);
        // The first row is the host's notification, the one with ISMACID 1.
        assertEquals(1, row.getISMACID());
        AppStart.png(inbox.getWindow().getDecorView(), new File("target/screens/notification-1-inbox.png"));
        // Tapping the row records the detail intent and marks the row read.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        // the row came from the ISMAC pull (ISMAC) or from the company's list (CUKCUK_ISMAC), whichever came first
        Class<? extends android.app.Activity> type = row.getENotificationType() == NotificationEntryType.ISMAC
                ? NotificationDetail.class : CukCukNotificationDetailActivity.class;
        assertEquals(type.getName(), opened.getComponent().getClassName());
        assertTrue("marked read", SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole).stream()
                .anyMatch(n -> n.getNotificationID().equals(row.getNotificationID()) && n.getENotificationStatus() == NotificationStatus.VIEWED));

        // The detail screen is built from the intent the inbox recorded, for whichever class the
        // row's type chose.
        android.app.Activity detail = Robolectric.buildActivity(type, opened).setup().get();
        android.webkit.WebView content = detail.findViewById(R.id.wvContentDetail);
        // The detail is judged loaded once the WebView's last loadDataWithBaseURL holds the report
        // sentence.
        assertTrue("the detail is read from the host", waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null
                && shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Báo cáo doanh thu theo giờ đã có trong mục Báo cáo.")));
        AppStart.png(detail.getWindow().getDecorView(), new File("target/screens/notification-2-detail.png"));
        View back = detail.findViewById(R.id.lnBack);
        assertTrue("the detail's back control", back.isShown() && back.getHeight() > 0);
        // The back control finishes the detail, so it is checked with isFinishing right after the
        // click.
        back.performClick();
        assertTrue("back to the inbox", detail.isFinishing());
        // After returning, the inbox's first row still shows the notification's title.
        assertEquals("Phiên bản mới", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    // Wraps the checked exception in an IllegalStateException, so that the waitFor lambda can call
    // this method.
    private static Notification stored() {
        try {
            return SQLiteNotificationBL.getInstance().getNotificationByISMACID("1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
