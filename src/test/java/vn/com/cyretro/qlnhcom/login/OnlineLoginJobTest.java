package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.util_common.StringUtils;

/**
 * The online login (login type -1): the company's cloud hosts resolve to the stand-in through the hosts file
 * stubs/server/hosts, and the user types the company's address on the login screen's online page. The login that
 * reaches the main screen runs first (name order): after a refused login in the same JVM, its sync finds the
 * database locked.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineLoginJobTest {
    /** The address of the sample company on the login screen's online page (its login sub-domain). */
    public static final String ADDRESS = "nhahangmau.vendor.example";
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    /**
     * The stand-in, also on 443 and 80 for the online names, its certificate trusted; the login type online, the login
     * screen on the password form (the app's cache outlives a test).
     */
    public static CompanyServer onlineServer() throws Exception {
        return onlineServer(CompanyServer.DEFAULT_DATA);
    }

    /** The online stand-in serving the company of the data file. */
    public static CompanyServer onlineServer(java.nio.file.Path data) throws Exception {
        CompanyServer server = CompanyServer.startOnline(data, null);
        SSLContext.setDefault(server.clientSslContext());
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().getSocketFactory());
        CukcukCache.getInstance().putInt("Cache_LoginType", -1);
        CukcukCache.getInstance().putBoolean("CACHED_SELECT_INPUT_PIN", false);
        return server;
    }

    /** The splash, then the login screen on its online page; the user types the address, user name and password. */
    static LoginV2Activity typeOnlineLogin(String user, String password) {
        LoginV2Activity login = LoginJobTest.openLogin(user);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnForgotPassword).getVisibility());
        ((EditText) login.findViewById(R.id.etAddress)).setText(ADDRESS);
        ((EditText) login.findViewById(R.id.etPass)).setText(password);
        return login;
    }

    /** The online login behind the licence check (as LoginJobTest.loginBehindTheLicenceCheck); the screen it opens. */
    public static Intent onlineLoginBehindTheLicenceCheck(String user, String password) throws Exception {
        LoginV2Activity login = typeOnlineLogin(user, password);
        login.findViewById(R.id.btnLogin).performClick();
        LoginJobTest.continueBehindTheLicenceCheck(login);
        LoginJobTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void adminLogsInOnlineAndReachesTheMainScreen() throws Exception {
        LoginV2Activity login = typeOnlineLogin("admin", "123456");
        AppStart.png(login.getWindow().getDecorView(), new File("target/online/1-login.png"));
        login.findViewById(R.id.btnLogin).performClick();
        LoginJobTest.continueBehindTheLicenceCheck(login);
        assertTrue(LoginJobTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // logged in to the cloud: the company code and sub-domain of the address, no restaurant server
        assertEquals("nhahangmau", CukcukCache.getInstance().getString("Cache_CompanyCode"));
        assertEquals(".vendor.example", CukcukCache.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN"));
        assertFalse(CukcukCache.getInstance().getBoolean("Is_ConnectServerOffline"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        AppStart.png(main.getWindow().getDecorView(), new File("target/online/2-main.png"));
    }

    @Test
    public void wrongPasswordOnlineGetsTheAppsMessage() throws Exception {
        LoginV2Activity login = typeOnlineLogin("admin", "wrong-password");
        login.findViewById(R.id.btnLogin).performClick();
        LoginJobTest.continueBehindTheLicenceCheck(login);
        String expected = login.getString(R.string.synchronize_login_error_wrong_username_passwork);
        assertTrue(LoginJobTest.waitFor(() -> expected.equals(LoginJobTest.latestToastText())));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Forgot password on the online page: the stand-in answers with the user's email, which the app shows hidden. */
    @Test
    public void forgotPasswordShowsTheUsersEmail() throws Exception {
        LoginV2Activity login = LoginJobTest.openLogin("admin");
        login.findViewById(R.id.btnForgotPassword).performClick();
        ShadowLooper.idleMainLooper();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_login_address)).setText(ADDRESS);
        ((EditText) form.findViewById(R.id.et_login_user_name)).setText("admin");
        AppStart.png(form.getWindow().getDecorView(), new File("target/online/3-forgot-password.png"));
        assertEquals("Hủy bỏ and Lấy lại mật khẩu side by side", form.findViewById(R.id.dialog_key_btnCancel).getTop(), form.findViewById(R.id.dialog_key_btnAccept).getTop());
        form.findViewById(R.id.dialog_key_btnAccept).performClick();

        String expected = StringUtils.getHiddenEmail("nv001@restaurant.example");
        assertTrue(LoginJobTest.waitFor(() -> ShadowDialog.getLatestDialog() != form
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(expected)));
        AppStart.png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new File("target/online/4-email.png"));
    }

    /** The texts a view tree shows. */
    private static String shown(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
