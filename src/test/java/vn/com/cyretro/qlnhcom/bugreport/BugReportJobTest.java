/*
 * Runs the whole bug-report path on a phone-sized screen under Robolectric: log in online, switch
 * to the utilities tab, tap the crash-log entry, type a detail, press send, then look in a local
 * storage folder for the files written since the click. The folder is named through a system
 * property set before the activity is built. The server rule supplies the online server.
 * Screenshots of the form and of the result go under target/screens.
 */
package vn.com.cyretro.qlnhcom.bugreport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.module.common.bugreport.BugReportDialog;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Online, admin on the phone sends a bug report from the utilities tab: the dialog's send button uploads the app's
 * logs (the crash-log zip, the sync log) to the log storage (the Firebase Storage stand-in's folder) and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BugReportJobTest {
    // As a JUnit rule it is set up anew for each test method, from the server factory it is given.
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    @Test
    public void adminSendsABugReportAndTheLogsAreUploaded() throws Exception {
        // The folder is kept between runs, so old files stay in it; the checks below filter on
        // modification time instead of clearing it.
        File bucket = new File("target/firebase-storage-bugreport");
        System.setProperty("firebase.storage.dir", bucket.getAbsolutePath());
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class,
                OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(UtilitiesFragment.class.getName());
        // Changing tabs only queues the fragment work; idling the main looper runs it, so the
        // fragment can be found by its tag.
        ShadowLooper.idleMainLooper();
        UtilitiesFragment utilities = (UtilitiesFragment) main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        // tap gives the name of an activity it started; null means the entry opened no new screen,
        // and the dialog is looked up next.
        assertNull(RolesAfterLoginTest.tap(main, utilities.getView().findViewById(R.id.lvData), R.string.more_setting_log_crash));
        BugReportDialog dialog = find(main.getSupportFragmentManager(), BugReportDialog.class);
        assertNotNull("the bug report dialog", dialog);
        ((EditText) dialog.getView().findViewById(R.id.edBugDetail)).setText("May in bep khong in phieu");
        ShadowLooper.idleMainLooper();
        AppStart.png(dialog.getView().getRootView(), new File("target/screens/bugreport-1-form.png"));

        // Taken just before the click, so only files written by this send count; the 1000 ms slack
        // below lets coarse file times pass, e.g. with sent at 5400 a file stamped 5000 still
        // counts, since 5000 >= 4400.
        long sent = System.currentTimeMillis();
        dialog.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        assertTrue("the dialog closes once the logs are stored", waitFor(() -> !dialog.isAdded()));
        List<File> uploaded;
        // Files.walk keeps directory handles open until the stream closes, hence the
        // try-with-resources.
        try (Stream<java.nio.file.Path> files = Files.walk(bucket.toPath())) {
            uploaded = files.map(java.nio.file.Path::toFile).filter(f -> f.isFile() && f.lastModified() >= sent - 1000)
                    .collect(Collectors.toList());
        }
        // A non-empty zip, which carries the crash logs.
        assertTrue(uploaded.toString(), uploaded.stream().anyMatch(f -> f.getName().endsWith(".zip") && f.length() > 0));
        // The sync log, found by its name prefix inside an Error folder at any depth under the
        // bucket.
        assertTrue(uploaded.toString(), uploaded.stream().anyMatch(f -> f.getName().startsWith("SynchronizeData_")
                && f.getPath().contains(File.separator + "Error" + File.separator)));
        // Lets pending UI work finish before the last screenshot is taken.
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/bugreport-2-sent.png"));
    }
}
