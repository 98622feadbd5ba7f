package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import licensealert.LicenseAlert;
import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;

/** The LAN login against the stand-in company server, typed into the login screen the app's start opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class LoginJobTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = CompanyServer.start(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().getSocketFactory());
        CukcukCache.getInstance().putInt("Cache_LoginType", 0);
        CukcukCache.getInstance().putString("Cache_CompanyCode_Offline", server.address());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app's start: the splash, then the login screen it opens; the user types and taps login. */
    static LoginV2Activity login(String user, String password) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.etUser)).setText(user);
        ((EditText) login.findViewById(R.id.etPass)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    static boolean licenceAlertShown(LoginV2Activity login) {
        return login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LicenseAlert);
    }

    @Test
    public void expiredLicenceStopsTheLoginWithItsAlert() throws Exception {
        LoginV2Activity login = login("admin", "123456");
        assertTrue(waitFor(() -> licenceAlertShown(login)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
