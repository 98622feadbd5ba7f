/*
 * Walks a new restaurant through sign-up, activation, first login and restaurant setup, building
 * each screen by hand from the intent the previous one recorded, read with
 * shadowOf(...).getNextStartedActivity(). Server answers arrive asynchronously, so each step polls
 * with waitFor until a view appears, a toast shows or the store holds a row. The "Register" row in
 * the server rule's store supplies what a person would read from the SMS: the verify code, user
 * name, password and branch id. The end of the test checks the branch's name, its type and the
 * getting-started option on the server before the main screen opens.
 */
package vn.com.cyretro.qlnhcom.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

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
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.StarterRegisterActivity;
import vn.com.cyretro.qlnhcom.StarterRestaurantInfoActivity;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Online: a new restaurant registers from the login screen's Register link on the register host, its verify code
 * (read from the stand-in's store, as the restaurant reads the SMS) activates it, and its admin logs in to the new
 * company's address and gives the restaurant information.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterJobTest {
    /**
     * Each test gets the online server; server.get().store() is read for the registration row, the
     * branch and the option rows.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    @Test
    public void aNewRestaurantRegistersActivatesAndLogsIn() throws Exception {
        // Setting up the splash screen records the login intent, which becomes the login activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        login.findViewById(R.id.tvRegister).performClick();
        StarterRegisterActivity register = Robolectric.buildActivity(StarterRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) register.findViewById(R.id.etInputCompanyCode)).setText("nhahangmau");
        ((EditText) register.findViewById(R.id.etInputTel)).setText("0912345678");
        ((EditText) register.findViewById(R.id.etInputEmail)).setText("chu@nhahangmoi.vn");
        // The first company code is one that already exists; the server refuses it, and the test
        // waits for that exact toast before typing a new code.
        register.findViewById(R.id.btnRegister).performClick();
        String taken = register.getString(R.string.register_msg_company_code_exist);
        assertTrue("a company that exists is refused", waitFor(() -> taken.equals(LoginJobTest.latestToastText())));
        ((EditText) register.findViewById(R.id.etInputCompanyCode)).setText("nhahangmoi");
        AppStart.png(register.getWindow().getDecorView(), new File("target/screens/register-1-form.png"));
        // labels read as words, and the focus thief shows nothing
        assertEquals(register.getString(R.string.common_btn_cancel), text(register, R.id.btnCancel));
        // The focus-holding view must take no height, so it shows nothing.
        assertEquals(0, register.findViewById(R.id.viewFocusThief).getHeight());
        // The second attempt, with the new code, succeeds and leads to the phone page.
        register.findViewById(R.id.btnRegister).performClick();

        // the phone the code goes to, then the code
        assertTrue(waitFor(() -> register.findViewById(R.id.btnResendActiveCode) != null));
        AppStart.png(register.getWindow().getDecorView(), new File("target/screens/register-2-phone.png"));
        register.findViewById(R.id.btnResendActiveCode).performClick();
        // Both conditions are needed: the row proves the server sent a code, and the field proves
        // the code page is shown.
        assertTrue(waitFor(() -> server.get().store().find("Register", "nhahangmoi") != null && register.findViewById(R.id.etInputVerifyCode) != null));
        idle(20); // the resend's answer reaches the code page (it clears the field)
        // The wrong code is chosen from the real one, so it always differs: a real code of 000000
        // gets 111111, and any other code gets 000000.
        JsonObject sms = server.get().store().find("Register", "nhahangmoi");
        ((EditText) register.findViewById(R.id.etInputVerifyCode)).setText("000000".equals(sms.get("VerifyCode").getAsString()) ? "111111" : "000000");
        register.findViewById(R.id.btnActiveCode).performClick();
        String wrong = register.getString(R.string.register_msg_verify_code_wrong);
        // A wrong code must give the wrong-code toast before the real code is typed.
        assertTrue("a wrong code is refused", waitFor(() -> wrong.equals(LoginJobTest.latestToastText())));
        ((EditText) register.findViewById(R.id.etInputVerifyCode)).setText(sms.get("VerifyCode").getAsString());
        AppStart.png(register.getWindow().getDecorView(), new File("target/screens/register-3-code.png"));
        register.findViewById(R.id.btnActiveCode).performClick();
        // The start button exists only on the success page, so its appearance marks activation.
        assertTrue(waitFor(() -> register.findViewById(R.id.btnStart) != null));
        AppStart.png(register.getWindow().getDecorView(), new File("target/screens/register-4-success.png"));
        assertEquals(register.getString(R.string.starter_label_call_support), text(register, R.id.tvSupportPhoneSuccess));
        JsonObject account = server.get().store().find("Register", "nhahangmoi");
        // Activation sets the row's Active flag, and the same row holds the credentials used for
        // the first login.
        assertTrue(account.get("Active").getAsBoolean());

        // the admin logs in to the new company (user name and password from the SMS)
        register.findViewById(R.id.btnStart).performClick();
        // The start button records a login intent; a new login activity is built from it.
        LoginV2Activity newLogin = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(register).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) newLogin.findViewById(R.id.etAddress)).setText("nhahangmoi.vendor.example");
        ((EditText) newLogin.findViewById(R.id.etUser)).setText(account.get("UserName").getAsString());
        ((EditText) newLogin.findViewById(R.id.etPass)).setText(account.get("Password").getAsString());
        AppStart.png(newLogin.getWindow().getDecorView(), new File("target/screens/register-5-login.png"));
        newLogin.findViewById(R.id.btnLogin).performClick();
        // The login is moved past its licence check step with the shared helper from the login
        // tests.
        LoginJobTest.continueBehindTheLicenceCheck(newLogin);
        // peek leaves the intent in place while polling; the next line takes it.
        assertTrue(waitFor(() -> shadowOf(newLogin).peekNextStartedActivity() != null));
        Intent next = shadowOf(newLogin).getNextStartedActivity();
        assertEquals(StarterRestaurantInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(StarterRestaurantInfoActivity.class, next).setup().get();
        idle(20);
        ((EditText) info.findViewById(R.id.etRestaurantName)).setText("Nhà hàng Mới");
        ((EditText) info.findViewById(R.id.etRestaurantAddress)).setText("2 Phố Mới");
        ((EditText) info.findViewById(R.id.etRestaurantEmail)).setText("chu@nhahangmoi.vn");
        ((EditText) info.findViewById(R.id.etRestaurantManager)).setText("Nguyễn Văn Chủ");
        ((EditText) info.findViewById(R.id.actMoney)).setText("VND");
        AppStart.png(info.getWindow().getDecorView(), new File("target/screens/register-6-restaurant-info.png"));
        info.findViewById(R.id.btnContinue).performClick();
        // Continue is done once the type list shows its two rows; the branch name must already be
        // on the server by then.
        assertTrue(waitFor(() -> info.findViewById(R.id.rvRestaurantType) != null
                && ((RecyclerView) info.findViewById(R.id.rvRestaurantType)).getChildCount() == 2));
        String branchId = account.get("BranchID").getAsString();
        assertEquals("Nhà hàng Mới", server.get().store().branch(branchId).get("BranchName").getAsString());
        AppStart.png(info.getWindow().getDecorView(), new File("target/screens/register-7-restaurant-type.png"));
        assertEquals(info.getString(R.string.starter_label_restaurant_type_sub_title), text(info, R.id.tvSubTitle));
        ((RecyclerView) info.findViewById(R.id.rvRestaurantType)).getChildAt(0).performClick();
        info.findViewById(R.id.btnRegisterDone).performClick();
        // the type ends the getting started: the admin's session syncs and opens the main screen
        assertTrue(waitFor(() -> shadowOf(info).peekNextStartedActivity() != null));
        // The first row of the type list is stored on the server as RestaurantType "1".
        assertEquals("1", server.get().store().branch(branchId).get("RestaurantType").getAsString());
        // String.valueOf of a JSON element keeps the quotes around a string value, so the branch
        // id is matched with contains rather than equals.
        assertTrue(server.get().store().rows("DBOption").stream().anyMatch(o -> String.valueOf(o.get("BranchID")).contains(branchId)
                && "IsUsedGettingStarted".equals(o.get("OptionID").getAsString()) && "1".equals(o.get("OptionValue").getAsString())));
        Intent main = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(20);
        AppStart.png(mainScreen.getWindow().getDecorView(), new File("target/screens/register-8-main.png"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling and sleeping in turn gives background work real time to finish and then runs what it
     * posted to the main thread; 20 rounds last at least two seconds.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }
}
