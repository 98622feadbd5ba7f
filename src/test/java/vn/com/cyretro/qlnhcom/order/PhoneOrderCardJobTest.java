/*
 * Runs four actions from the cards on the phone's Order tab in a single test. The order of Bàn 1
 * is cancelled with a reason. The order of Bàn 2 is moved to the third table by name, then
 * reopened to raise its quantity and opened on the check-items screen. Last, a booking is received
 * from the bookings page. The two orders are seeded through PhoneMergeOrderJobTest.phoneOrder and
 * the booking through BookingOpenTest.guestBooking before the main activity is built, so the lists
 * load them on first display. Each step finds its card by text with card, triggers the action with
 * tap, and waits on the order database through status and query. The steps share the cards list
 * and the moved order's ID, so they must run in this order: step 3 looks for the card on the table
 * that step 2 moved the order to.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.MergeOrderJobTest.button;
import static vn.com.cyretro.qlnhcom.order.MergeOrderJobTest.tapMenuItem;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.*;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.texts;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.TabHost;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.OrderListType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.CheckProductFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileBookingTableActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MoveTableMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MoveTableMapPageFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderListFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The phone's order list (Order tab): two orders saved on Bàn 1 and Bàn 2 as the phone saves them; from its card the
 * order of Bàn 1 is cancelled with a reason (cancelled in the app's database, gone from the list), and the order of
 * Bàn 2 is moved to Bàn 3 (its table changes); a booking is received from its card on the bookings page. One class, one main screen: a second in one JVM finds the database locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneOrderCardJobTest {
    // Each test gets its server from LoginJobTest.lanServer through this rule.
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void phoneCardCancelsOneOrderAndMovesAnother() throws Exception {
        // the device id the invoice lookups pass, which a device has and Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        // The intent returned by the admin login is the one MobileTabMainActivity is built from
        // below.
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        List<MapObject> tables = SQLiteAreaBL.getInstance().getAllMapObjectIsTable();
        tables.sort((a, b) -> a.getMapObjectName().compareTo(b.getMapObjectName()));
        // The first table's order is the one cancelled in step 1, and the second table's order is
        // the one moved in step 2.
        String cancelled = PhoneMergeOrderJobTest.phoneOrder(tables.get(0), "a812969b-293a-5c39-8def-8e69af445938");
        String moved = PhoneMergeOrderJobTest.phoneOrder(tables.get(1), "04916c90-9dfd-546b-a813-b373adf99a9a");
        Booking booking = BookingOpenTest.guestBooking();
        // The booking must be stored before the activity is built, so the bookings page in step 4
        // lists it.
        assertTrue(SQLiteBookingBL.getInstance().saveBooking(booking));
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(OrderMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        // The Order tab fragment's RecyclerView holds the order cards; every step reads this same
        // view.
        RecyclerView cards = main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.recycler);
        // Two cards are expected, one per seeded order. The booking is not among them; step 4
        // looks for it on another page.
        assertTrue("the two cards", waitFor(() -> cards.getChildCount() == 2));
        png(main, "phone-card-list");

        // (1) cancel Bàn 1's order from its card, with the reason the dialog lists
        tap(card(cards, tables.get(0).getMapObjectName()), OrderButtonType.CANCEL_ORDER, main, "phone-card-cancel-menu");
        // The latest dialog is the cancel dialog opened by the card's cancel action.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.recycler);
        // The first reason listed is the one picked, so the wait only needs the reason list to
        // have at least one row.
        assertTrue("the cancel reasons", waitFor(() -> reasons.getChildCount() > 0));
        clickable(reasons.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(dialog.getWindow().getDecorView(), new File("target/screens/phone-card-cancel-reason.png"));
        // Pressing tvOK confirms the cancel with the reason picked above.
        dialog.findViewById(R.id.tvOK).performClick();
        // status returns -1 while the order cannot be read, so the wait keeps polling instead of
        // failing on a missing row.
        assertTrue("cancelled in the app's database", waitFor(() -> status(cancelled) == OrderStatus.CANCELED.getValue()));
        // texts wraps each shown text in '|'. A card for a table named 1 therefore contains "|1|#"
        // when the text right after the name starts with '#'. The cancelled order's card must be
        // gone and one card must remain.
        assertTrue("and gone from the list", waitFor(() -> cards.getChildCount() == 1 && !texts(cards).contains("|" + tables.get(0).getMapObjectName() + "|#")));
        png(main, "phone-card-cancelled");

        // (2) move Bàn 2's order to Bàn 3 from its card
        tap(card(cards, tables.get(1).getMapObjectName()), OrderButtonType.FORWARD_TABLE, main, "phone-card-move-menu");
        // The page fragment sits inside MoveTableMainFragment's child manager, so the wait ends
        // only once both fragments exist.
        assertTrue("the move-table map", waitFor(() -> find(main.getSupportFragmentManager(), MoveTableMapPageFragment.class) != null));
        MoveTableMainFragment map = find(main.getSupportFragmentManager(), MoveTableMainFragment.class);
        MoveTableMapPageFragment page = find(map.getChildFragmentManager(), MoveTableMapPageFragment.class);
        RecyclerView free = page.getView().findViewById(R.id.recyclerMapObject);
        // As in the merge test, the wait's result is asserted after the screenshot, so the picture
        // is saved either way.
        boolean shown = waitFor(() -> free.getChildCount() > 0);
        png(main, "phone-card-move-map");
        assertTrue("the tables to pick", shown);
        // the table's name is drawn on its shape: its place in the page's list
        int at = 0;
        // Finds the third table's index among the page's wrappers by ID. If that ID is not in the
        // list, get throws IndexOutOfBoundsException and the test fails.
        while (!tables.get(2).getMapObjectID().equals(page.getMapObjectWrappers().get(at).getMapObject().getMapObjectID())) {
            at++;
        }
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and the layout is run first.
        free.scrollToPosition(at);
        ShadowLooper.idleMainLooper();
        clickable(free.findViewHolderForAdapterPosition(at).itemView).performClick();
        png(main, "phone-card-move-picked");
        clickable(map.getView().findViewById(R.id.btnOk)).performClick();
        // The new table is checked twice: by the order's stored table name here, and by its first
        // table reference on the next line.
        assertTrue("the order is on Bàn 3", waitFor(() -> tables.get(2).getMapObjectName().equals(query(() -> SQLiteOrderBL.getInstance().getOrderByOrderID(moved)).getTableName())));
        assertEquals(tables.get(2).getMapObjectID(), SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(moved).get(0).getMapObjectID());
        // Once the order is moved, its card carries the third table's name in the "|name|#" form.
        assertTrue("its card shows Bàn 3", waitFor(() -> texts(cards).contains("|" + tables.get(2).getMapObjectName() + "|#")));
        png(main, "phone-card-moved");

        // (3) check the items of the moved order from its card: the check screen lists its line under the table's header;
        // the line is of 3 dishes (the order opened from its card, the line's + tapped twice, saved), and the minus button
        // takes one off a pending return of 3
        clickable(card(cards, tables.get(2).getMapObjectName())).performClick();
        // Tapping the card's body, not one of its buttons, opens the order screen.
        assertTrue("the order screen", waitFor(() -> find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class) != null));
        AddOrderFragmentMobile edit = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class);
        // tapRow taps the line once; the two + taps then raise its quantity from 1 to 3.
        View line = PhoneOrderJobTest.tapRow(edit.getView().findViewById(R.id.recycler), "Bún chả");
        for (int i = 0; i < 2; i++) {
            clickable(line.findViewById(R.id.ivAdd)).performClick();
        }
        clickable(edit.getView().findViewById(R.id.ivSave)).performClick();
        // getQuantity is compared as the Double 3.0. If query returns null, equals is false, so
        // the wait simply keeps going.
        assertTrue("3 dishes saved", waitFor(() -> Double.valueOf(3).equals(query(() -> SQLiteOrderBL.getInstance().getOrderDetailByOrderID(moved).get(0).getQuantity()))));
        tap(card(cards, tables.get(2).getMapObjectName()), OrderButtonType.CHECK_OUT_ITEM, main, "phone-card-check-menu");
        // Robolectric records the intent of the check-items screen but does not start it, so the
        // screen is built from that intent here.
        Intent check = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        MobileBookingTableActivity screen = Robolectric.buildActivity(MobileBookingTableActivity.class, check).setup().get();
        // The check-items fragment is taken from the new activity's own fragment manager.
        CheckProductFragmentMobile items = find(screen.getSupportFragmentManager(), CheckProductFragmentMobile.class);
        RecyclerView lines = items.getView().findViewById(R.id.recycler);
        // The check screen must list the line under the name the database holds for the moved
        // order's first line.
        assertTrue("the order's line", waitFor(() -> texts(lines).contains("|" + query(() -> SQLiteOrderBL.getInstance()
                .getOrderDetailByOrderID(moved)).get(0).getItemName() + "|")));
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/screens/phone-check-order.png"));
        // The failure message is the header's text; the check is that the table's name appears in
        // the fragment's view.
        assertTrue(texts(items.getView().findViewById(R.id.tvTableName)), texts(items.getView()).contains("|" + tables.get(2).getMapObjectName()));
        // Each of the three buttons must be shown and measure at least 40 by 40 pixels.
        for (int id : new int[] {R.id.btnLeft, R.id.imv_check_product_btnCancel, R.id.imv_check_product_btnPayment}) {
            View v = items.getView().findViewById(id);
            assertTrue(v.isShown() && v.getHeight() >= 40 && v.getWidth() >= 40);
        }
        // Three + taps make a pending count of 3, since the number shown must then read "3"; each
        // tap is idled so its update is drawn.
        for (int i = 0; i < 3; i++) {
            lines.getChildAt(0).findViewById(R.id.ivAdd).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("3", ((TextView) lines.getChildAt(0).findViewById(R.id.tvNumber)).getText().toString());
        // One tap on minus takes the pending count from 3 down to 2.
        lines.getChildAt(0).findViewById(R.id.ivSub).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("a pending return of 2", "2", ((TextView) lines.getChildAt(0).findViewById(R.id.tvNumber)).getText().toString());

        // (4) receive the booking from its card on the bookings page: the order screen opens with the booking
        ((ViewPager) main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.viewpager)).setCurrentItem(4);
        RecyclerView bookings = OrderListFragment.instancesByType.get(OrderListType.BOOKING.getValue()).getView().findViewById(R.id.recycler);
        // The card must be present and also shown, since the page only reaches view once the pager
        // settles.
        assertTrue("the booking's card", waitFor(() -> bookings.getChildCount() == 1 && bookings.getChildAt(0).isShown()));
        bookings.getChildAt(0).findViewById(R.id.item_table_layoutReceiveTable).performClick();
        // The order screen must open with the same booking ID as the booking that was saved.
        assertTrue("the order screen of the booking", waitFor(() -> find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class) != null
                && booking.getBookingID().equals(find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getBooking().getBookingID())));
    }

    // Searches only the cards currently laid out, without scrolling, and throws an AssertionError
    // listing every text when no card shows the table's name.
    private static View card(RecyclerView cards, String table) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains("|" + table + "|#")) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no card of " + table + " in " + texts(cards));
    }

    /** The card's button, or the item of its More menu. */
    private static void tap(View card, OrderButtonType type, MobileTabMainActivity main, String png) throws Exception {
        // button returns null when the card does not show the action itself. The action is then
        // tapped by its name in the card's More menu, and a screenshot of that menu is saved.
        View button = button(card, type);
        if (button != null) {
            button.performClick();
            ShadowLooper.idleMainLooper();
        } else {
            tapMenuItem(card, type.getName(main), "target/screens/" + png + ".png");
        }
    }

    // Returns -1 for an order that is missing or that the read failed on; an order status never
    // equals -1 as far as these checks go.
    private static int status(String orderID) {
        Order order = query(() -> SQLiteOrderBL.getInstance().getOrderByOrderID(orderID));
        return order == null ? -1 : order.getOrderStatus();
    }

    // Any exception from the read becomes null, so waitFor conditions treat a failed read as not
    // done yet.
    private static <T> T query(Callable<T> read) {
        try {
            return read.call();
        } catch (Exception e) {
            return null;
        }
    }

    // The looper is idled first so pending layout and drawing finish before the capture.
    private static void png(MobileTabMainActivity main, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }
}
