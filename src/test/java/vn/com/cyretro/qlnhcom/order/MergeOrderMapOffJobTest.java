package vn.com.cyretro.qlnhcom.order;

import android.provider.Settings;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;

/**
 * Gom bàn with the map turned off in the settings: the merge dialog still lists the order of Bàn 2 and merges it into
 * the order of Bàn 1. Its own class, as a second main screen in MergeOrderJobTest's JVM no longer opens a table's order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class MergeOrderMapOffJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
    }

    @Test
    public void tabletMergesWithTheMapTurnedOff() throws Exception {
        MergeOrderJobTest.mergeBan2IntoBan1(server, true);
    }
}
