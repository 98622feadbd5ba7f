package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;

/**
 * The LAN login against the stand-in company server, typed into the login screen the app's start opens: from a fresh
 * install (no login type cached) the user taps the switch's LAN segment and types the stand-in's address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobTest {
    @Rule
    public final ServerRule server = new ServerRule(LoginJobTest::freshInstallServer);

    @Before
    public void setUp() throws Exception {
        // the login screen opens on the password form, as on a fresh install (the app's cache outlives a test)
        CukcukCache.getInstance().putBoolean("CACHED_SELECT_INPUT_PIN", false);
    }

    /** The stand-in company server on 127.0.0.1, and the LAN login type and address the login screen saves for it. */
    public static CompanyServer lanServer() throws Exception {
        return lanServer(CompanyServer.start(0));
    }

    /** The stand-in company server; no login type or address cached, as on a fresh install. */
    static CompanyServer freshInstallServer() throws Exception {
        CompanyServer server = lanServer();
        CukcukCache.getInstance().removeKey("Cache_LoginType");
        CukcukCache.getInstance().removeKey("Cache_CompanyCode_Offline");
        CukcukCache.getInstance().removeKey("Cache_CompanyCode_Online");
        return server;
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

    /** Taps the login-type switch's segment (0 online, 1 LAN). */
    static void tapLoginType(LoginV2Activity login, int segment) {
        ((ViewGroup) login.findViewById(R.id.mstbPageSize)).getChildAt(segment).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The page of the login form on screen: the title, the forgot-password button and the LAN's scan icon. */
    static void assertPage(LoginV2Activity login, boolean lan) {
        assertEquals(login.getString(lan ? R.string.login_label_connect_offline : R.string.login_label_connect_online),
                ((TextView) login.findViewById(R.id.tvTitleLogin)).getText().toString());
        assertEquals(lan ? View.GONE : View.VISIBLE, login.findViewById(R.id.btnForgotPassword).getVisibility());
        assertEquals(lan ? View.VISIBLE : View.GONE, login.findViewById(R.id.ivScanIP).getVisibility());
        EditText address = login.findViewById(R.id.etAddress);
        assertTrue(address.isShown() && address.getHeight() > 0);
        if (!lan) {
            assertEquals(ServerUrls.buildHttpsUrl(login.getString(R.string.login_hint_domain), null), address.getHint().toString());
        }
    }

    /**
     * From a fresh install the login screen opens on its online page; the switch's two labelled segments take it to the
     * LAN page and back to the company-address page (each page saved in dir), then to the LAN page again, where the
     * user types the stand-in's address.
     */
    static LoginV2Activity openLanPage(String user, String address, String dir) throws Exception {
        LoginV2Activity login = openLogin(user);
        ViewGroup toggle = login.findViewById(R.id.mstbPageSize);
        assertEquals(2, toggle.getChildCount());
        assertEquals(login.getResources().getStringArray(R.array.login_type_array)[1], ((TextView) toggle.getChildAt(1)).getText().toString());
        assertTrue(toggle.getChildAt(1).isShown() && toggle.getChildAt(1).getHeight() > 0);
        assertPage(login, false);
        AppStart.png(login.getWindow().getDecorView(), new File(dir, "login-online.png"));
        tapLoginType(login, 1);
        assertPage(login, true);
        AppStart.png(login.getWindow().getDecorView(), new File(dir, "login-lan.png"));
        tapLoginType(login, 0);
        assertPage(login, false);
        tapLoginType(login, 1);
        ((EditText) login.findViewById(R.id.etAddress)).setText(address);
        return login;
    }

    /** The LAN login typed on the LAN page that the switch shows. */
    LoginV2Activity lanLogin(String user, String password) throws Exception {
        LoginV2Activity login = openLanPage(user, server.get().address(), "target/login/tablet");
        ((EditText) login.findViewById(R.id.etPass)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * The PIN login on the LAN page (the switch's LAN segment tapped unless the screen opens on it after a LAN login):
     * the switch icon shows the PIN pad (the screen opens on it when the last login used it), then the user taps the
     * keys labelled with the PIN's digits.
     */
    LoginV2Activity pinLogin(String user, String pin) {
        LoginV2Activity login = openLogin(user);
        if (((MultiStateToggleButton) login.findViewById(R.id.mstbPageSize)).getValue() != 1) {
            tapLoginType(login, 1);
            ((EditText) login.findViewById(R.id.etAddress)).setText(server.get().address());
        }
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
        LoginV2Activity login = lanLogin("admin", "123456");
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

    /** The text of the latest toast, the app's message toast (ToastMessageDialog) included; null when none. */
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

    /** The screen that the login opens behind the licence check (as loginBehindTheLicenceCheck). */
    private static String screenBehindTheLicenceCheck(LoginV2Activity login) throws InterruptedException {
        continueBehindTheLicenceCheck(login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return screen(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void behindTheLicenceCheckAdminReachesTheMainScreen() throws Exception {
        assertEquals(MainActivity.class.getName(), screenBehindTheLicenceCheck(lanLogin("admin", "123456")));
    }

    /** The stand-in server refuses a wrong password with LG01; the login screen shows the app's own message. */
    @Test
    public void wrongPasswordBehindTheLicenceCheckShowsTheAppsMessage() throws Exception {
        LoginV2Activity login = continueBehindTheLicenceCheck(lanLogin("admin", "wrong-password"));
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
        LoginV2Activity login = openLanPage("admin", server.get().address(), "target/login/phone");
        ((EditText) login.findViewById(R.id.etPass)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MobileTabMainActivity.class.getName(), screenBehindTheLicenceCheck(login));
    }
}
