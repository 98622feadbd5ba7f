/*
 * Runs one whole shift on the phone layout against the LAN server the rule starts. It logs in,
 * opens the work-shift dialog from the Utilities list and switches the spinner to the other shift,
 * then confirms. It then builds the close-shift screen the menu row names, accepts the cash keypad
 * unchanged and presses accept. Each click is followed by idling the main looper, so posted UI
 * work has run before the next view or fragment lookup. The test takes screenshots under
 * target/screens and checks the local current shift record, the hand-over text and the server's
 * ShiftRecord rows.
 */
package vn.com.cyretro.qlnhcom.shift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.screens.ScreensJoinedTest.shown;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.closeshift.CloseShiftActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.object.Shift;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * On the phone: Utilities, Work shift, the open-shift dialog, its other shift picked and confirmed with no employee to pick; Utilities, Close
 * shift: the close-shift screen's hand-over name is the logged-in employee's, and the closed shift reaches the
 * company server as that employee's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneCloseShiftJobTest {
    // A server is started for each test, and server.get() at the end reads what the app uploaded
    // to it.
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void phoneShiftIsHandedOverByTheLoggedInEmployee() throws Exception {
        // The secure ANDROID_ID is set before the activity is built, so anything the app reads
        // from it during login and setup sees the same fixed value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        // setup() drives the activity through create, start and resume, with the intent the login
        // helper returns as its extras.
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(UtilitiesFragment.class.getName());
        // The tab switch attaches the fragment through posted work, so without this idle
        // findFragmentByTag would return null.
        ShadowLooper.idleMainLooper();
        UtilitiesFragment utilities = (UtilitiesFragment) main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        // The row is found by its string resource, so the test follows the menu text rather than a
        // fixed position.
        RolesAfterLoginTest.tap(main, utilities.getView().findViewById(R.id.lvData), R.string.sliding_menu_work_shift);
        // shown fails unless an OpenShiftDialog is showing in the fragment's child manager.
        DialogFragment open = shown(utilities.getChildFragmentManager(), OpenShiftDialog.class);
        AppStart.png(open.getDialog().getWindow().getDecorView(), new File("target/screens/phone-open-shift.png"));
        // the other shift picked from the shift picker's list: its name and whole times shown
        Spinner picker = open.getDialog().findViewById(R.id.spnShift);
        // This assumes exactly two shifts at positions 0 and 1: selected 0 gives 1, selected 1
        // gives 0.
        int other = 1 - picker.getSelectedItemPosition();
        // The click opens the spinner's dropdown as a popup window, and its ListView is found only
        // after the looper has run.
        picker.performClick();
        ShadowLooper.idleMainLooper();
        ListView shifts = OrderUploadJobTest.view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // The child index is used as the position, which holds only while the list is unscrolled
        // and the row is on screen.
        shifts.performItemClick(shifts.getChildAt(other), other, other);
        ShadowLooper.idleMainLooper();
        AppStart.png(open.getDialog().getWindow().getDecorView(), new File("target/screens/phone-open-shift-picked.png"));
        // The expected values come from the adapter's own item, so the checks do not depend on the
        // shift names in the data.
        Shift picked = (Shift) picker.getItemAtPosition(other);
        TextView name = picker.getSelectedView().findViewById(R.id.view_spinner_txtTitle);
        assertEquals(picked.getShiftName(), name.getText().toString());
        for (TextView shown : new TextView[]{name, open.getDialog().findViewById(R.id.tvFromTime), open.getDialog().findViewById(R.id.tvToTime)}) {
            // A text counts as whole when it is visible, takes one line and its measured width
            // fits inside the view's width less its total left and right padding.
            assertTrue(shown.getText() + " whole", shown.isShown() && shown.getLineCount() == 1
                    && shown.getPaint().measureText(shown.getText().toString()) <= shown.getWidth() - shown.getTotalPaddingLeft() - shown.getTotalPaddingRight());
        }
        open.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming with no employee to pick must still record the shift under the logged-in
        // employee's cached id.
        assertEquals(MISACommon.getCachedEmployeeId(), SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getEmployeeID());
        assertEquals(picked.getShiftID(), SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftID());

        // tap returns the class of the activity the row starts, but Robolectric does not launch
        // it, so the test builds that screen itself.
        assertEquals(CloseShiftActivity.class.getName(), RolesAfterLoginTest.tap(main, utilities.getView().findViewById(R.id.lvData),
                R.string.sliding_menu_item_close_shift_mobile));
        // the screen as the menu row starts it (staying logged in)
        CloseShiftActivity close = Robolectric.buildActivity(CloseShiftActivity.class,
                new Intent(main, CloseShiftActivity.class).putExtra("KEY_LOG_OUT", false)).setup().get();
        ShadowLooper.idleMainLooper();
        AppStart.png(close.getWindow().getDecorView(), new File("target/screens/phone-close-shift.png"));
        // the phone's one column leaves the amounts room; the cash on hand opens the keypad, accepted as it is
        TextView cashes = close.findViewById(R.id.txt_cashes_value);
        // Both widths above zero show the amounts were laid out and not squeezed out of the single
        // column.
        assertTrue(cashes.getWidth() > 0 && close.findViewById(R.id.tvSaleAfterTax).getWidth() > 0);
        cashes.performClick();
        ShadowLooper.idleMainLooper();
        // Clicking the cash value must show a KeyboardGeneralDialog in the activity's own fragment
        // manager.
        Dialog keypad = shown(close.getSupportFragmentManager(), KeyboardGeneralDialog.class).getDialog();
        AppStart.png(keypad.getWindow().getDecorView(), new File("target/screens/phone-keypad.png"));
        assertTrue(keypad.findViewById(R.id.dialog_key_btnKey7).getWidth() > 0 && keypad.findViewById(R.id.dialog_key_btnAccept).isShown());
        keypad.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        TextView handed = close.findViewById(R.id.txt_handed_name);
        // The expected text is the string resource formatted with the full name looked up from the
        // cached employee id.
        assertEquals(close.getString(R.string.close_shift_handed_name, MISACommon.getEmployeeFullName(MISACommon.getCachedEmployeeId())),
                handed.getText().toString());
        // scrolled to the hand-over name
        handed.requestRectangleOnScreen(new Rect(0, 0, handed.getWidth(), handed.getHeight()), true);
        ShadowLooper.idleMainLooper();
        AppStart.png(close.getWindow().getDecorView(), new File("target/screens/phone-close-shift-handed.png"));
        // Closing the shift is this screen's own accept button, not the keypad's.
        close.findViewById(R.id.dialog_key_btnAccept).performClick();
        // Uploading happens in the background, so waitFor polls until some row has a non-null
        // EndTime and that employee's EmployeeID.
        assertTrue("the closed shift reaches the company server as the employee's", OrderUploadJobTest.waitFor(() -> server.get().store()
                .rows("ShiftRecord").stream().anyMatch(row -> row.has("EndTime") && !row.get("EndTime").isJsonNull()
                        && MISACommon.getCachedEmployeeId().equals(row.get("EmployeeID").getAsString()))));
    }
}
