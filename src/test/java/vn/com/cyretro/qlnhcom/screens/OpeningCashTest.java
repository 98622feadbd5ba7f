/*
 * Drives the tablet as admin through opening a working shift and then editing that shift's opening
 * cash on the keyboard dialog, and checks the amount in the current shift record held by
 * SQLiteSAInvoiceBL. The work-shift menu item is tapped twice: the first tap shows
 * OpenShiftDialog, and accepting it opens a shift, so the second tap shows EditWorkingShiftDialog
 * instead. After each click the main looper is idled so that posted fragment transactions and
 * dialog results finish before the next view is looked up.
 */
package vn.com.cyretro.qlnhcom.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static vn.com.cyretro.qlnhcom.screens.ScreensJoinedTest.adminOnTheTablet;
import static vn.com.cyretro.qlnhcom.screens.ScreensJoinedTest.shown;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.EditWorkingShiftDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;

/** The opening cash of a working shift, edited on the tablet (a class of its own: one main screen per JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class OpeningCashTest {
    /**
     * Builds the server with LoginJobTest::lanServer around each test.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** Work shift opens a shift, then edits its opening cash on the keyboard: 750,000 is stored. */
    @Test
    public void editedOpeningCashIsStored() throws Exception {
        MainActivity main = adminOnTheTablet();
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        // shown gives null when no OpenShiftDialog is among the added fragments, so the next line
        // then fails with a NullPointerException.
        DialogFragment open = shown(main.getSupportFragmentManager(), vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog.class);
        open.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        // Lets the shift opening finish before the menu is tapped again; otherwise the second tap
        // could still find no open shift.
        ShadowLooper.idleMainLooper();
        // The same menu item, now with a shift open, leads to the edit dialog.
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        EditWorkingShiftDialog edit = shown(main.getSupportFragmentManager(), EditWorkingShiftDialog.class);
        assertNotNull("the edit-shift dialog", edit);
        edit.getDialog().findViewById(R.id.tvMoneyFirstShift).performClick();
        ShadowLooper.idleMainLooper();
        // The keyboard is a child of the edit dialog, so it is found through the edit dialog's
        // child manager by its tag, not through the activity's manager.
        DialogFragment keyboard = (DialogFragment) edit.getChildFragmentManager().findFragmentByTag("KeyboardGeneralDialog");
        // typed into the amount field (the keypad layout's keys carry placeholder labels for now)
        ((android.widget.EditText) keyboard.getDialog().findViewById(R.id.dialog_key_txtMoney)).setText("750000");
        // Accepting hands the typed amount back to the edit dialog.
        keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // The edit dialog's own accept button has the same id as the keyboard's, but it is looked
        // up in the edit dialog's window, so this click saves the shift.
        edit.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // The stored value is a double, compared against 750000 within 0.001.
        assertEquals(750000d, SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getOpeningCash(), 0.001);
    }
}
