/*
 * Issues a voucher from the tablet's main screen in LAN mode, then checks both its printout and
 * its stored record. The rule starts a print hub on a free port before it starts the LAN server.
 * The test points the cached bill-printer settings at that hub, opens the shift, and then opens
 * the issue-voucher dialog from the sliding menu. Amounts are typed through the keypad child
 * dialog in amount. After the save, the test waits for the success toast, then reads the hub's
 * received jobs and the voucher found by the customer's phone.
 */
package vn.com.cyretro.qlnhcom.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import stubs.printer.PrintHubStandIn;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.database.store.SQLiteVoucherCardBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.module.issuevoucher.IssueVoucherDialog;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;

/**
 * Issue voucher on the tablet in LAN mode, the bill printed through the cashier PC's hub (stand-in on 127.0.0.1):
 * the sliding menu's item opens the shift, then the dialog; a customer found by name, a generated code, 200,000 paid
 * in cash for a 250,000 voucher; the hub gets the voucher, and the voucher is stored under the customer's phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueVoucherJobTest {
    /**
     * Set inside the rule's server factory, so it exists once the test body runs; tearDown stops
     * it after each test.
     */
    private PrintHubStandIn hub;

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        // Port 0 lets the hub take a free port, which the printer settings later read back through
        // hub.port().
        hub = PrintHubStandIn.start(0);
        return LoginJobTest.lanServer();
    });

    @After
    public void tearDown() {
        hub.stop();
    }

    private static void png(DialogFragment dialog, String name) throws Exception {
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/issuevoucher/" + name + ".png"));
    }

    /** Types the amount on the keypad the amount field opens, then accepts it. */
    private static void amount(IssueVoucherDialog dialog, int field, int... keys) throws Exception {
        // Tapping the field opens a KeyboardGeneralDialog in this dialog's child fragment manager.
        // The idle lets it show before shown looks it up.
        dialog.getDialog().findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment keypad = shown(dialog.getChildFragmentManager(), KeyboardGeneralDialog.class);
        for (int key : keys) {
            keypad.getDialog().findViewById(key).performClick();
        }
        png(keypad, "keypad-" + field);
        // Idling after accept lets the accept's posted work finish before the caller goes on to
        // the next field.
        keypad.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void voucherIssuedForCashIsPrintedAndStored() throws Exception {
        // The login comes before the settings and the activity, so MainActivity starts with the
        // logged-in user and the membership option on.
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // the restaurant sells vouchers: its membership option on
        MISACommonFormatTest.restaurantSettings("IsUseMemberShip5Food", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the printer settings: the bill printed through the cashier PC, its hub the stand-in
        PrintInfoList viaPc = new PrintInfoList();
        viaPc.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_VIA_PC);
        viaPc.setPrinterHubIPPC("127.0.0.1");
        viaPc.setPrinterHubIPIDPC("6f1d2c3b-0000-4000-8000-00000000a001");
        viaPc.setPrinterHubPortPC(String.valueOf(hub.port()));
        CukcukCache.getInstance().putBoolean("Setting_Printer", true);
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getGson().toJson(viaPc));

        // The menu row starts no activity, so tap returns null. It shows the open-shift dialog
        // instead, and accepting that dialog opens the issue dialog.
        assertNull(RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.issue_voucher));
        OpenShiftDialog openShift = shown(main.getSupportFragmentManager(), OpenShiftDialog.class);
        png(openShift, "open-shift");
        openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        IssueVoucherDialog issue = shown(main.getSupportFragmentManager(), IssueVoucherDialog.class);
        ShadowLooper.idleMainLooper();
        png(issue, "issue-voucher");

        // the customer found by name in the field's list
        AutoCompleteTextView customer = issue.getDialog().<MISAAutoCompleteTextView>findViewById(R.id.actCustomer).getAutoCompleteTextView();
        // Waits until the list holds more than one customer, so that the typed name has entries to
        // match against.
        assertTrue("the customers loaded", waitFor(() -> customer.getAdapter().getCount() > 1));
        customer.setText("Bình");
        assertTrue("the customers found", waitFor(customer::isPopupShowing));
        png(issue, "customer-found");
        // Clicks the first popup row through its clickable view. The later checks show this
        // selects the customer whose phone the voucher is stored under.
        clickable(customer.getAdapter().getView(0, null, (android.view.ViewGroup) customer.getParent())).performClick();
        // Ticking auto-generate fills the code field. The stored voucher must carry that same
        // code.
        issue.getDialog().findViewById(R.id.cbAutoGenVoucherCode).performClick();
        TextView code = issue.getDialog().findViewById(R.id.etVoucherCode);
        assertTrue("the generated code", waitFor(() -> code.getText().length() > 0));
        amount(issue, R.id.tvPaymentAmount, R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000);
        // Keys 2, 5, 0, 000 make the voucher worth 250000, while 2, 0, 0, 000 above paid 200000;
        // the stored record is checked against both values.
        amount(issue, R.id.tvVoucherAmount, R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000);
        png(issue, "issue-voucher-filled");

        issue.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        String saved = main.getString(R.string.issue_voucher_msg_save_voucher_success);
        assertTrue(LoginJobTest.latestToastText(), waitFor(() -> saved.equals(LoginJobTest.latestToastText())));
        // Exactly one print job reached the hub, and its body must contain the new voucher's code.
        assertEquals(1, hub.received().size());
        AppStart.png(main.getWindow().getDecorView(), new File("target/issuevoucher/issued.png"));
        // Looks the voucher up by phone number in the cached branch and takes the first match.
        VoucherCard voucher = SQLiteVoucherCardBL.getInstance().searchVoucherByPhoneNumber("0912000001", MISACommon.getCachedBranchId()).get(0);
        assertEquals(code.getText().toString(), voucher.getVoucherCardCode());
        assertEquals(250000d, voucher.getVoucherCardAmount(), 0.001);
        assertEquals(200000d, voucher.getMoneyAmount(), 0.001);
        assertEquals("Trần Thị Bình", voucher.getCustomerName());
        // the cashier PC printed that voucher
        assertTrue(hub.received().get(0).body.toString(), hub.received().get(0).body.toString().contains(voucher.getVoucherCardCode()));
    }
}
