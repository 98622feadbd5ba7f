/*
 * Runs the phone's invitation flow under Robolectric against an online test server. It logs in as
 * admin, switches to the Utilities tab and checks that the invite item starts
 * Invitation5FoodActivity. It then builds that screen, picks SMS, types a number and accepts.
 * Afterwards it waits for an Invitation row with that number in the server's store and for the
 * number field to be emptied, saving screenshots before and after.
 */
package vn.com.cyretro.qlnhcom.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.controller.Invitation5FoodActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.start.AppStart;
import java.io.File;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;

/** Online, admin on the phone sends the invitation SMS from the menu's invite screen: the INVITE host stores it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvitationJobTest {
    // The rule supplies the online server; the Invitation rows are polled in its store.
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    @Test
    public void adminSendsTheInvitationAndTheHostStoresIt() throws Exception {
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class,
                OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(UtilitiesFragment.class.getName());
        // Idling lets the tab switch attach the Utilities fragment before it is looked up by the
        // same tag.
        ShadowLooper.idleMainLooper();
        UtilitiesFragment utilities = (UtilitiesFragment) main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        // Only the started class is checked here, because Robolectric does not launch it; the next
        // line builds the screen.
        assertEquals(Invitation5FoodActivity.class.getName(),
                RolesAfterLoginTest.tap(main, utilities.getView().findViewById(R.id.lvData), R.string.introduce_5food_title_introduce_5food));

        Invitation5FoodActivity invite = Robolectric.buildActivity(Invitation5FoodActivity.class).setup().get();
        ((RadioButton) invite.findViewById(R.id.radSendSMSInvitation5Food)).setChecked(true);
        ((EditText) invite.findViewById(R.id.etNumberPhone)).setText("0912345678");
        // Idling flushes the radio and text changes before the screenshot and the accept click.
        ShadowLooper.idleMainLooper();
        AppStart.png(invite.getWindow().getDecorView(), new File("target/screens/invite-1-phone.png"));
        // Accept sends in the background, so the polls below first wait for the server row, then
        // for the field to be cleared.
        invite.findViewById(R.id.dialog_key_btnAccept).performClick();
        assertTrue("the invitation is stored", waitFor(() -> !server.get().store().rows("Invitation").isEmpty()));
        // Reads row 0, so it relies on the store holding no other Invitation row; the poll above
        // only waited for the list to be non-empty.
        assertEquals("0912345678", server.get().store().rows("Invitation").get(0).get("PhoneNumber").getAsString());
        assertTrue("the number is cleared on success", waitFor(() -> ((EditText) invite.findViewById(R.id.etNumberPhone)).length() == 0));
        AppStart.png(invite.getWindow().getDecorView(), new File("target/screens/invite-2-sent.png"));
    }
}
