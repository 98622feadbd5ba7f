/*
 * Takes a deposit on a booking through the tablet's screens and checks where it ends up. A booking
 * is written straight into the local store, so the booking screen lists it with no deposit yet.
 * The test then goes from its more menu through the open-shift dialog to the deposit dialog, where
 * the amount is keyed in and the customer name is first refused and then accepted. The checks
 * re-read the booking's deposit reference and its one numbered cash receipt, look for deposit
 * errors in the log, and wait for that receipt number to appear in the server rule's store.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.ReversationActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.dialog.DepositTakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.fragment.ReservationDayFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * A booking's deposit taken on the tablet: the booking screen of the sliding menu, the booking's "more" menu, take
 * deposit (after the open-shift dialog), 100,000 typed on the amount's keypad, in cash. The deposit's cash receipt is
 * numbered, on the device and on the company server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingDepositJobTest {
    /**
     * Gives the test a LAN server; its store is queried at the end for the uploaded receipt row.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * Depth-first search that returns the first view with the id that is also shown (itself and
     * every ancestor visible), so hidden copies are passed over. It returns null when there is no
     * match, which keeps the wait at the booking list retrying.
     */
    private static View byId(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byId(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBookingsDepositIsTakenAndNumbered() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        // The booking is built by hand rather than through the booking form, and gets no deposit
        // reference, so its menu offers take deposit. It starts a minute from now and ends an hour
        // from now.
        Booking booking = new Booking();
        booking.setBookingID(MISACommon.generateUuid());
        booking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
        booking.setNumberOfPeople(2);
        booking.setCustomerName("Trần Thị Bình");
        booking.setFromTime(new Date(System.currentTimeMillis() + 60_000L));
        booking.setToTime(new Date(System.currentTimeMillis() + 3600_000L));
        booking.setBookingDate(booking.getFromTime());
        booking.setBranchID(MISACommon.getCachedBranchId());
        booking.setEmployeeID(MISACommon.getUserId());
        booking.setCreatedDate(MISACommon.getCurrentDate());
        booking.setEEditMode(EditMode.ADD);
        // The store's save must report success; otherwise the later screens would have no booking
        // to show.
        assertTrue(SQLiteBookingBL.getInstance().saveBooking(booking, null, null));

        // The tap only reports which activity was requested, so the activity is then built and set
        // up here.
        assertEquals(ReversationActivity.class.getName(),
                RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_reservation_booking));
        ReversationActivity bookings = Robolectric.buildActivity(ReversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReversationActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // A one-slot array lets the waiting lambda hand back the found view, because a lambda can
        // only capture effectively final locals.
        View[] more = new View[1];
        assertTrue("the booking on the day's list", waitFor(() -> (more[0] = byId(bookings.getWindow().getDecorView(), R.id.imgMore)) != null));
        AppStart.png(bookings.getWindow().getDecorView(), new File("target/booking/bookings.png"));
        more[0].performClick();
        ShadowLooper.idleMainLooper();
        // The booking's menu is taken as the most recent popup the application has shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the booking's menu", menu != null && menu.isShowing());
        AppStart.png(menu.getContentView().getRootView(), new File("target/booking/booking-menu.png"));
        ListView items = (ListView) menu.getContentView();
        // the menu of a booking without a deposit: order, take deposit, ...
        items.performItemClick(items.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        ReservationDayFragment day = find(bookings.getSupportFragmentManager(), ReservationDayFragment.class);
        OpenShiftDialog openShift = shown(day.getChildFragmentManager(), OpenShiftDialog.class);
        // Logs are cleared here so that the scan after saving sees only what the open-shift and
        // deposit steps logged.
        ShadowLog.clear();
        openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        DepositTakeMoneyDialog deposit = shown(day.getChildFragmentManager(), DepositTakeMoneyDialog.class);
        deposit.getDialog().findViewById(R.id.txt_money).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment keypad = shown(deposit.getChildFragmentManager(), KeyboardGeneralDialog.class);
        // Keys 1, 0, 0 and 000 build the amount checked below as 100000.
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
            keypad.getDialog().findViewById(key).performClick();
        }
        keypad.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(deposit.getDialog().getWindow().getDecorView(), new File("target/booking/deposit.png"));
        // a customer name of spaces only is refused, and the dialog stays open
        EditText name = deposit.getDialog().findViewById(R.id.txt_customer_name);
        // The pre-filled name is kept so it can be put back after the blank-name attempt.
        String named = name.getText().toString();
        name.setText("   ");
        deposit.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog still being attached, and the booking having no deposit reference, together
        // show that the blank name was refused.
        assertTrue("no deposit without a name", deposit.isAdded() && depositRefID(booking) == null);
        name.setText(named);
        deposit.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue("the deposit on the booking", waitFor(() -> depositRefID(booking) != null));
        List<CAReceipt> receipts = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(depositRefID(booking));
        assertEquals(1, receipts.size());
        assertEquals(100000, receipts.get(0).getTotalAmount(), 0.001);
        // PT000001 is expected as the first receipt number on this test's store.
        assertEquals("PT000001", receipts.get(0).getRefNo());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps only error logs whose exception has a stack frame from a class with Deposit in
            // its name. Comparing the list to "[]" prints any such exceptions if the check fails.
            if (item.type == Log.ERROR && item.throwable != null && java.util.Arrays.stream(item.throwable.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().contains("Deposit"))) {
                logged.add(item.throwable.toString());
            }
        }
        assertEquals("[]", logged.toString());
        // The has check skips server rows that have no RefNo field before the value is read.
        assertTrue("the numbered receipt on the company server", waitFor(() -> server.get().store().rows("CAReceipt").stream()
                .anyMatch(row -> row.has("RefNo") && "PT000001".equals(row.get("RefNo").getAsString()))));
    }

    /**
     * Re-reads the booking from the store by its id, so it shows what was saved, not the test's
     * own object. It returns null when the row is missing or has no deposit. Checked exceptions
     * are wrapped so the method can be called inside waiting lambdas.
     */
    private static String depositRefID(Booking booking) {
        try {
            Booking saved = SQLiteBookingBL.getInstance().getBooking(booking.getBookingID());
            return saved == null ? null : saved.getDepositRefID();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
