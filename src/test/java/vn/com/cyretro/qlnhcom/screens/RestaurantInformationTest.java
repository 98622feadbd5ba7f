/*
 * Logs in online, opens settings from the menu, picks the restaurant-information section, and
 * checks that the branch name and address shown match the logged-in branch. It then edits the name
 * and saves it, waits until the server's branch record holds the new name, and opens settings
 * again to check that the saved name is shown. Screenshots of the settings window are written
 * under target/screens before and after the save, with native graphics so that they render.
 */
package vn.com.cyretro.qlnhcom.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.widget.TextView;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.fragment.RestaurantInformationFragment;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;

/** Restaurant information in the tablet's settings (a class of its own: one main screen per JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestaurantInformationTest {
    /**
     * Uses the online server; its store is read at the save check to look up the branch record.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    /** Settings shows the restaurant information of the branch the device logged in to (online); an edit is saved on the register host and shown when the screen is opened again. */
    @Test
    public void restaurantInformationShowsTheBranch() throws Exception {
        // The online login helper returns the intent that starts the main screen, so setup() runs
        // the main screen's full start-up after login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        // tap returns the class name of the activity that was started; the test builds that
        // SettingsActivity itself on the next line.
        assertEquals(SettingsActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        android.widget.ListView sections = settings.findViewById(R.id.lvSettingMenu);
        // Row and id 3, the fourth entry of the settings menu, is the restaurant-information
        // section; no row view is needed.
        sections.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        // The fragment is registered under its simple class name as tag.
        RestaurantInformationFragment info = (RestaurantInformationFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(RestaurantInformationFragment.class.getSimpleName());
        assertNotNull("the restaurant information", info);
        AppStart.png(settings.getWindow().getDecorView(), new File("target/screens/restaurant-info-1.png"));
        // The name and address come from the branch that the online login picked.
        assertEquals("Chi nhánh chính", ((TextView) info.getView().findViewById(R.id.etRestaurantName)).getText().toString());
        assertEquals("1 Phố Mẫu, Hà Nội", ((TextView) info.getView().findViewById(R.id.etAddress)).getText().toString());
        // The fields are switched to editing before the new name is typed; tvSave then saves it.
        info.getView().findViewById(R.id.tvEdit).performClick();
        ((TextView) info.getView().findViewById(R.id.etRestaurantName)).setText("Nhà hàng Mẫu");
        info.getView().findViewById(R.id.tvSave).performClick();
        // The branch id that the login left in the app's cache names the same record on the
        // server.
        String branchId = vn.com.cyretro.qlnhcom.common.CukcukCache.getInstance().getString("Cache_BranchID");
        // The save reaches the server asynchronously, so waitFor polls until the server's
        // BranchName holds the new name.
        assertTrue(waitFor(() -> "Nhà hàng Mẫu".equals(server.get().store().branch(branchId).get("BranchName").getAsString())));
        AppStart.png(settings.getWindow().getDecorView(), new File("target/screens/restaurant-info-2-saved.png"));
        // opened again, the screen shows the saved name
        settings.finish();
        // A fresh SettingsActivity makes the fragment load its data again instead of keeping the
        // edited view.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((android.widget.ListView) again.findViewById(R.id.lvSettingMenu)).performItemClick(null, 3, 3);
        // Lets the section switch finish before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        RestaurantInformationFragment reopened = (RestaurantInformationFragment) again.getSupportFragmentManager()
                .findFragmentByTag(RestaurantInformationFragment.class.getSimpleName());
        // The name must come back from the saved data, not from the old view.
        assertEquals("Nhà hàng Mẫu", ((TextView) reopened.getView().findViewById(R.id.etRestaurantName)).getText().toString());
    }
}
