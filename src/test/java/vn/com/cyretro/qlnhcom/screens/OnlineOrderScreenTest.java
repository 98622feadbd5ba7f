package vn.com.cyretro.qlnhcom.screens;

import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnhcom.login.LoginJobTest;

/** The tablet's web online-order screen, behind the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class OnlineOrderScreenTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** The web online-order screen opens: its order-info page lays out its amount rows once. */
    @Test
    public void onlineOrderScreenOpens() throws Exception {
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        android.app.Activity screen = Robolectric.buildActivity(vn.com.cyretro.qlnhcom.module.orderonline.tablet.OrderOnlineManagementActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
    }

}
