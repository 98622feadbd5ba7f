package vn.com.cyretro.qlnhcom.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;
import vn.com.cyretro.qlnhcom.eventsourcing.db.EventDB;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.SynchronizeErrorEventBuilder;

/**
 * MyApplication.onCreate, run by Robolectric through AppInitializer, registers the command bus and its handlers: after
 * the app's start (the splash lays down the databases), a synchronize-error event that the app sends on its own bus
 * reaches its handler, which stores it in the event table.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBusTest {

    @Test
    public void anEventTheAppSendsReachesItsHandler() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        new SynchronizeErrorEventBuilder("sync lost", false, 3).sendInBackground();
        ShadowLooper.idleMainLooper();
        java.util.List<String> stored = EventDB.getInstance().getAll("SELECT * FROM [Event]").stream().map(e -> e.getAggregateData())
                .filter(d -> d != null && d.contains("sync lost")).collect(java.util.stream.Collectors.toList());
        assertEquals(1, stored.size());
        // the error's fields stand at the top of the stored data, as its readers look for them
        assertEquals("sync lost", new org.json.JSONObject(stored.get(0)).optString("ErrorDescription"));
        assertEquals(MyApplication.class, MyApplication.getInstance().getClass());
    }

    /**
     * The tablet's main screen, opened behind the login, hears the sync result SynchronizeController broadcasts: a
     * notification stored after the screen opened shows on its badge once the sync-done broadcast arrives.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void theTabletMainScreenHearsTheSyncResult() throws Exception {
        CompanyServer server = LoginJobTest.lanServer();
        try {
            Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            Notification notification = new Notification();
            notification.setNotificationID(UUID.randomUUID().toString());
            notification.setNotificationType(NotificationEntryType.REQUEST_PAYMENT.getValue());
            notification.setStatus(1);
            notification.setTitle("Table 1 asks for the bill");
            SQLiteNotificationBL.getInstance().update(notification);

            Intent done = new Intent(SynchronizeController.LocalBroadcast_SynchronizeDataDone);
            done.putExtra(SynchronizeController.SynchronizeResult, EnumSyncErrorType.Success.getValue());
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(done);
            ShadowLooper.idleMainLooper();

            // counted after the broadcast: the receiver also stores what the notification host sent meanwhile
            int unread = SQLiteNotificationBL.getInstance().getNumNotification();
            assertTrue(unread > 0);
            assertEquals(unread, ((IconButtonBadges) main.findViewById(R.id.ibbNotificationBadgesButton)).getNumberBadges());
        } finally {
            server.stop();
        }
    }
}
