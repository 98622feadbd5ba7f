package vn.com.cyretro.qlnhcom.changepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ChangePasswordActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.menu.InventoryItemJobTest;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The password changed in LAN mode on the change-password screen (the tablet settings' login information, which names
 * the user's roles, opens it): a wrong old password is refused with the app's wrong-password message; with the right one
 * the stand-in keeps the new password, and the next login takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangePasswordJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void passwordIsChangedAndTheNextLoginTakesIt() throws Exception {
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // the tablet's settings, login information: its change-password entry opens the screen
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        ListView sections = settings.findViewById(R.id.lvSettingMenu);
        sections.performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper();
        AppStart.png(settings.getWindow().getDecorView(), new File("target/changepassword/0-login-information.png"));
        // the admin's roles (8;2 at login) by their names, beside the role's label
        assertEquals(settings.getString(R.string.user_role_order) + ", " + settings.getString(R.string.user_role_admin),
                ((android.widget.TextView) settings.findViewById(R.id.tvRole)).getText().toString());
        InventoryItemJobTest.row(settings, R.id.lnChangePassword, R.string.sliding_menu_item_change_password).performClick();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // a wrong old password: the stand-in refuses it (LG01) and the user is told so
        ((EditText) screen.findViewById(R.id.etOldPassword)).setText("111111");
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText("654321");
        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText("654321");
        screen.findViewById(R.id.btnSave).performClick();
        String wrong = screen.getString(R.string.change_password_msg_old_password_wrong);
        assertTrue(OrderUploadJobTest.waitFor(() -> wrong.equals(LoginJobTest.latestToastText())));
        ((EditText) screen.findViewById(R.id.etOldPassword)).setText("123456");
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText("654321");
        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText("654321");
        AppStart.png(screen.getWindow().getDecorView(), new File("target/changepassword/1-typed.png"));
        screen.findViewById(R.id.btnSave).performClick();
        // on success the screen keeps the new password for the next login and empties its fields
        assertTrue(OrderUploadJobTest.waitFor(() -> "654321".equals(screen.getSharedPreferences(
                "vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE).getString("pref_password", null))));

        assertEquals(MainActivity.class.getName(), LoginJobTest.loginBehindTheLicenceCheck("admin", "654321").getComponent().getClassName());
    }
}
