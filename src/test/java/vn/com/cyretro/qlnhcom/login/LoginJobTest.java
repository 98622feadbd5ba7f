package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import licensealert.LicenseAlert;
import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;

/** The LAN login against the stand-in company server, typed into the login screen the app's start opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class LoginJobTest {
    @Rule
    public final ServerRule server = new ServerRule(LoginJobTest::lanServer);

    @Before
    public void setUp() throws Exception {
        // the login screen opens on the password form, as on a fresh install (the app's cache outlives a test)
        CukcukCache.getInstance().putBoolean("CACHED_SELECT_INPUT_PIN", false);
    }

    /** The stand-in company server on 127.0.0.1, and the LAN login type and address the login screen saves for it. */
    public static CompanyServer lanServer() throws Exception {
        return lanServer(CompanyServer.start(0));
    }

    /** The login type and address for the given stand-in server. */
    public static CompanyServer lanServer(CompanyServer server) throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().getSocketFactory());
        CukcukCache.getInstance().putInt("Cache_LoginType", 0);
        CukcukCache.getInstance().putString("Cache_CompanyCode_Offline", server.address());
        return server;
    }

    /** A test class's stand-in server: started by the given start before each test, stopped after it. */
    public static class ServerRule extends ExternalResource {
        private final Callable<CompanyServer> start;
        private CompanyServer server;

        public ServerRule(Callable<CompanyServer> start) {
            this.start = start;
        }

        @Override
        protected void before() throws Exception {
            server = start.call();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public CompanyServer get() {
            return server;
        }
    }

    /** The app's start: the splash, then the login screen it opens; the user types and taps login. */
    static LoginV2Activity login(String user, String password) {
        LoginV2Activity login = openLogin(user);
        ((EditText) login.findViewById(R.id.etPass)).setText(password);
                login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** The splash, then the login screen it opens, the user name typed. */
    static LoginV2Activity openLogin(String user) {
        AppStart.newProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.etUser)).setText(user);
        return login;
    }

    /**
     * The PIN login: the switch icon shows the PIN pad (the screen opens on it when the last login used it), then the
     * user taps the keys labelled with the PIN's digits.
     */
    static LoginV2Activity pinLogin(String user, String pin) {
        LoginV2Activity login = openLogin(user);
        if (login.findViewById(R.id.llInputPin).getVisibility() != View.VISIBLE) {
            login.findViewById(R.id.ivSwitchPass).performClick();
            ShadowLooper.idleMainLooper();
        }
        for (char digit : pin.toCharArray()) {
            tapKey(login.findViewById(R.id.frameRightBottom), String.valueOf(digit));
        }
        return login;
    }

    /** Taps the one key of a keypad that is labelled so, as a user finds it. */
    public static void tapKey(View keypad, String label) {
        ArrayList<View> keys = new ArrayList<>();
        keypad.findViewsWithText(keys, label, View.FIND_VIEWS_WITH_TEXT);
        keys.removeIf(key -> !((TextView) key).getText().toString().equals(label));
        assertEquals("the key " + label, 1, keys.size());
        keys.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The tablet's alert is a LicenseAlert fragment, the phone's a dialog with the licence label. */
    static boolean licenceAlertShown(LoginV2Activity login) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LicenseAlert)
                || dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvLicenseLabel) != null;
    }

    @Test
    public void expiredLicenceStopsTheLoginWithItsAlert() throws Exception {
        LoginV2Activity login = login("admin", "123456");
        assertTrue(waitFor(() -> licenceAlertShown(login)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Behind the licence check: after its alert, the app's own continuation, as the app runs it when the check lets
     * the login through. The expired answer stays in the licence cache and the per-branch check after the login would
     * stop there again, so the cache is cleared first: the state the app is in when the check gets no licence answer.
     * Returns the screen the login opens.
     */
    public static Intent loginBehindTheLicenceCheck(String user, String password) throws InterruptedException {
        LoginV2Activity login = continueBehindTheLicenceCheck(user, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The steps of loginBehindTheLicenceCheck up to the app's continuation; returns the login screen. */
    static LoginV2Activity continueBehindTheLicenceCheck(String user, String password) throws InterruptedException {
        return continueBehindTheLicenceCheck(login(user, password));
    }

    public static LoginV2Activity continueBehindTheLicenceCheck(LoginV2Activity login) throws InterruptedException {
        assertTrue(waitFor(() -> licenceAlertShown(login)));
        LicenseCacheHelper.clearLicenseCache();
        ((ILoginV2Presenter) login.getPresenter()).loginAfterCheckLicenseExpire();
        return login;
    }

    /** The text of the latest toast, the app's message toast (MessageDialog2) included; null when none. */
    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.cus_toast_info_txtMessage) != null) {
            return ((TextView) toast.getView().findViewById(R.id.cus_toast_info_txtMessage)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void behindTheLicenceCheckAdminReachesTheMainScreen() throws Exception {
        assertEquals(MainActivity.class.getName(), screen(loginBehindTheLicenceCheck("admin", "123456")));
    }

    /** The stand-in server refuses a wrong password with LG01; the login screen shows the app's own message. */
    @Test
    public void wrongPasswordBehindTheLicenceCheckShowsTheAppsMessage() throws Exception {
        LoginV2Activity login = continueBehindTheLicenceCheck("admin", "wrong-password");
        String expected = login.getString(R.string.synchronize_login_error_wrong_username_passwork);
        assertTrue(waitFor(() -> expected.equals(latestToastText())));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The cashier's PIN (2222) on the PIN pad logs in; a wrong one (2229) gets the app's wrong-PIN message. */
    @Test
    public void pinPadLogsTheCashierInAndAWrongPinGetsTheAppsMessage() throws Exception {
        LoginV2Activity wrong = continueBehindTheLicenceCheck(pinLogin("cashier", "2229"));
        String expected = wrong.getString(R.string.synchronize_login_error_wrong_username_pin);
        assertTrue(waitFor(() -> expected.equals(latestToastText())));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LoginV2Activity login = continueBehindTheLicenceCheck(pinLogin("cashier", "2222"));
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), screen(shadowOf(login).getNextStartedActivity()));
    }

    @Test
    @Config(qualifiers = "sw411dp-w411dp-h891dp-port")
    public void behindTheLicenceCheckAdminReachesThePhoneMainScreen() throws Exception {
        assertEquals(MobileTabMainActivity.class.getName(), screen(loginBehindTheLicenceCheck("admin", "123456")));
    }
}
