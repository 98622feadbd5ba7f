package vn.com.cyretro.qlnhcom.start;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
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
    public void anEventTheAppSendsReachesItsHandler() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        new SynchronizeErrorEventBuilder("sync lost", false, 3).sendInBackground();
        ShadowLooper.idleMainLooper();
        long stored = EventDB.getInstance().getAll("SELECT * FROM [Event]").stream()
                .filter(e -> e.getAggregateData() != null && e.getAggregateData().contains("sync lost")).count();
        assertEquals(1, stored);
        assertEquals(MyApplication.class, MyApplication.getInstance().getClass());
    }
}
