package vn.com.cyretro.qlnhcom.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;

/**
 * The start: Robolectric plays the host. It creates MyApplication and the launcher activity from the manifest as
 * Android would, lets the start chain run (splash, then the screen the splash opens) and saves a PNG of each screen
 * under target/start/. The app's server is the stand-in on 127.0.0.1, set where the login screen keeps the LAN
 * address. Tablet by default; -Dstart.device=phone for the phone; -Dstart.loggedIn=true starts with the saved state
 * of a finished login (admin); -Dstart.online=true starts in online mode (login type -1: the online hosts resolve to
 * the stand-in through stubs/server/hosts, and the login types the company's address, see OnlineLoginJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class AppStart {

    /**
     * TabHost as Android runs it. Robolectric's own ShadowTabHost adds each tab indicator to the host itself, not to its
     * TabWidget, and its addTab selects no tab, so a FragmentTabHost whose tabs are added after it is attached (the
     * phone main screen) never adds the first tab's fragment.
     */
    @Implements(TabHost.class)
    public static class AndroidTabHost extends ShadowViewGroup {
        @Implements(TabHost.TabSpec.class)
        public static class Spec {
        }
    }

    @Test
    public void start() throws Exception {
        boolean phone = "phone".equals(System.getProperty("start.device"));
        RuntimeEnvironment.setQualifiers(phone ? "sw411dp-w411dp-h891dp-port" : "sw800dp-w1280dp-h800dp-land");
        boolean online = Boolean.getBoolean("start.online");
        CompanyServer server = online ? OnlineLoginJobTest.onlineServer() : CompanyServer.start(0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // the device's id, which a device has and Robolectric leaves unset (the invoice lookups pass it)
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
            if (!online) {
                // the LAN login: login type 0 and the host:port that the login form saves
                CukcukCache.getInstance().putInt("Cache_LoginType", 0);
                CukcukCache.getInstance().putString("Cache_CompanyCode_Offline", server.address());
                HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().getSocketFactory());
            }
            if (Boolean.getBoolean("start.loggedIn")) {
                // a finished login (behind the licence check, as LoginJobTest does it) and the main screen it opens;
                // the start below, from the launcher again, reads the state they saved
                Intent main = online ? OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")
                        : LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
                Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                        .setup().pause().stop().destroy();
                ShadowLooper.idleMainLooper();
            }

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            for (int step = 1; screen != null && step <= 5; step++) {
                // the screen's own loads run on background threads and post their results to the main thread
                for (int i = 0; i < 40; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(50);
                }
                save(screen, step);
                Intent next = shadowOf(screen).getNextStartedActivity();
                screen = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /**
     * A device starts the app in a new process, with one DAL and one handle on its database. Robolectric gives each
     * test a new MyApplication but keeps the app's statics between the tests of a class: the database manager and the
     * store singletons keep the DAL of the app they were made under, while the new app would open a second DAL on the
     * same file, and a transaction begun through one (SQLiteDBOptionBL.saveDBOption) locks out the reads the other
     * makes inside it (each waits out SQLite's busy timeout 51 times, about two minutes). Called where a test starts
     * the app: the new app takes the DAL that the statics hold, as one process has one.
     */
    public static void newProcess() {
        try {
            Field context = MSDBManager.class.getDeclaredField("mContext");
            context.setAccessible(true);
            MyApplication statics = (MyApplication) context.get(MSDBManager.getSingleton());
            MyApplication app = MyApplication.getInstance();
            if (statics != app) {
                Field dao = MyApplication.class.getDeclaredField("dao");
                dao.setAccessible(true);
                dao.set(app, statics.getDao());
            }
            // a new process has no sync running: a sync the last test left in flight (its answer dropped with that
            // test's main looper) would otherwise keep the next test's syncs queued behind it
            SynchronizeController.isSynchronizing = false;
            SynchronizeController.isWatting = false;
            SynchronizeController.isSynchronizingAll = false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Activity screen, int step) throws Exception {
        System.out.println("start: " + png(screen.getWindow().getDecorView(), new File("target/start", step + "-" + screen.getClass().getSimpleName() + ".png")));
    }

    /** Draws the view (Robolectric's native graphics) into the PNG file; gives the file. */
    public static File png(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
