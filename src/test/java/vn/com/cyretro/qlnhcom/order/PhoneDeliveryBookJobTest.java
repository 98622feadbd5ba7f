/*
 * Robolectric tests drive the phone build of the ordering app against a local server rule. The
 * first test logs in and places two delivery orders from the table map. It then opens the delivery
 * book from the utilities tab, delivers and pays the first row through the payment screen, and
 * cancels the second row through its reason dialog. Each step is checked three ways: by the
 * order's status in the local SQLite store, by its OrderStatus column in the server rule's store,
 * and by what the book's rows show. The second test shows a booking-delivery popup, sends the
 * activity to the background and back, and checks that the popup is gone.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.tapRow;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.texts;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ui.order.NotificationDialogFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.ListBookDeliveryActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.payment.PwdPaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The phone's delivery book: two deliveries taken on the phone (Bàn 1, the company's delivery partner picked as the
 * order's type) are listed by Utilities' Giao hàng; one is delivered from its row, then paid from its row, on the
 * phone's payment screen: paid on the phone and on the stand-in, its row marked paid. The other is cancelled from its
 * row: no reason refused, then with a reason cancelled on the phone and on the stand-in, gone from the book.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneDeliveryBookJobTest {
    // A fresh server is built for each test from LoginJobTest::lanServer. Every server-side check
    // and every order lookup reads its store through server.get().store().
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void twoDeliveriesListedOneDeliveredAndPaidTheOtherCancelledFromTheirRows() throws Exception {
        // The device gets a fixed ANDROID_ID before logging in, so every run presents the same
        // device identifier to the login path.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        // Tables 0 and 1 each get one delivery order, so the book should list exactly two rows;
        // the dish names only pick which menu row is tapped.
        delivery(main, 0, "Phở bò");
        delivery(main, 1, "Cà phê sữa đá");

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(UtilitiesFragment.class.getName());
        ShadowLooper.idleMainLooper();
        View utilities = main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName()).getView();
        // tap is expected to return the name of the activity the utilities item starts.
        // Robolectric does not launch it, so the next line builds ListBookDeliveryActivity itself.
        assertEquals(ListBookDeliveryActivity.class.getName(), RolesAfterLoginTest.tap(main, utilities.findViewById(R.id.lvData), R.string.sliding_menu_item_delivery_booking));
        ActivityController<ListBookDeliveryActivity> screen = Robolectric.buildActivity(ListBookDeliveryActivity.class).setup();
        ListBookDeliveryActivity book = screen.get();
        RecyclerView rows = book.findViewById(R.id.rvContent);
        // The second row's height must be above zero as well as the count reaching two, so the
        // screenshot comes after both rows are laid out. The wait's result is asserted only after
        // the screenshot, so a failing run still leaves its image.
        boolean listed = waitFor(() -> rows.getChildCount() == 2 && rows.getChildAt(1).getHeight() > 0);
        AppStart.png(book.getWindow().getDecorView(), new File("target/screens/phone-delivery-book.png"));
        assertTrue("both deliveries listed: " + texts(rows), listed);
        // texts() wraps each text in bars, as the toast check below shows. Splitting "|A|B|" gives
        // "", "A" and "B", so index 1 is the row's first text, taken here as the order number.
        String orderNo = texts(rows.getChildAt(0)).split("\\|")[1];
        // The order is resolved now, while its row exists, because the same Order object is polled
        // for its status through delivery, payment and the row checks below.
        Order order = order(orderNo);

        // its row's deliver, on the payment screen's deliver icon (the one its binding wires)
        Fragment deliver = payment(book, rows, R.id.layoutDelivery);
        AppStart.png(deliver.getView().getRootView(), new File("target/screens/phone-delivery-deliver.png"));
        clickable(deliver.getView().findViewById(R.id.ivDelivery)).performClick();
        ShadowLooper.idleMainLooper();
        // The local status alone would not show that the change reached the server. The server's
        // column holds the enum's integer value, hence the comparison with getValue().
        assertTrue("delivering on the phone", waitFor(() -> status(order) == OrderStatus.DELIVERING));
        assertTrue("and on the company server", waitFor(() -> server.get().store().find("Order", order.getOrderID()).get("OrderStatus").getAsInt() == OrderStatus.DELIVERING.getValue()));
        // back to the book: its row's pay, paid in cash
        screen.pause().resume();
        assertTrue("the row's pay", waitFor(() -> rows.getChildAt(0).findViewById(R.id.layoutPayment).isShown()));
        AppStart.png(book.getWindow().getDecorView(), new File("target/screens/phone-delivery-book-delivering.png"));
        // The same payment() helper is used, now with row 0's pay button; the cash payment itself
        // is driven by PwdPaymentJobTest.payOnThePhone.
        PwdPaymentJobTest.payOnThePhone(payment(book, rows, R.id.layoutPayment), order, null);
        assertTrue("paid on the phone", waitFor(() -> status(order) == OrderStatus.PAID));
        assertTrue("and on the company server", waitFor(() -> server.get().store().find("Order", order.getOrderID()).get("OrderStatus").getAsInt() == OrderStatus.PAID.getValue()));
        // The book is resumed again so row 0 can be checked for its paid marker, which is asserted
        // only after the screenshot.
        screen.pause().resume();
        boolean marked = waitFor(() -> rows.getChildAt(0).findViewById(R.id.layoutStatusPaid).isShown());
        AppStart.png(book.getWindow().getDecorView(), new File("target/screens/phone-delivery-book-paid.png"));
        assertTrue("its row marked paid", marked);

        // the other row's cancel: Đồng ý with no reason refused, then with a reason
        String otherNo = texts(rows.getChildAt(1)).split("\\|")[1];
        Order other = order(otherNo);
        clickable(rows.getChildAt(1).findViewById(R.id.layoutCancel)).performClick();
        ShadowLooper.idleMainLooper();
        // The cancel button opens a dialog rather than an activity, so the test takes it as the
        // latest dialog Robolectric recorded.
        Dialog cancel = ShadowDialog.getLatestDialog();
        RecyclerView reasons = cancel.findViewById(R.id.recycler);
        assertTrue("the cancel reasons", waitFor(() -> reasons.getChildCount() > 0));
        // Confirming with no reason selected must be refused. The next checks expect the
        // select-reason toast, the dialog still showing and the order not cancelled.
        clickable(cancel.findViewById(R.id.tvOK)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(cancel.getWindow().getDecorView(), new File("target/screens/phone-delivery-cancel-no-reason.png"));
        assertEquals("no reason refused", "|" + book.getString(R.string.delete_item_msg_select_reason) + "|", texts(ShadowToast.getLatestToast().getView()));
        assertTrue("no reason refused", cancel.isShowing() && status(other) != OrderStatus.CANCELED);
        // The first listed reason is picked, whatever it is; the test only needs some reason
        // selected before confirming again.
        clickable(reasons.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(cancel.getWindow().getDecorView(), new File("target/screens/phone-delivery-cancel-reason.png"));
        clickable(cancel.findViewById(R.id.tvOK)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("cancelled on the phone", waitFor(() -> status(other) == OrderStatus.CANCELED));
        assertTrue("and on the company server", waitFor(() -> server.get().store().find("Order", other.getOrderID()).get("OrderStatus").getAsInt() == OrderStatus.CANCELED.getValue()));
        // The bars around the number limit the check to a whole field, so an order number that is
        // only part of another text does not count as present.
        boolean gone = waitFor(() -> rows.getChildCount() == 1 && !texts(rows).contains("|" + otherNo + "|"));
        AppStart.png(book.getWindow().getDecorView(), new File("target/screens/phone-delivery-book-cancelled.png"));
        assertTrue("gone from the book: " + texts(rows), gone);
    }

    /**
     * A new delivery's popup on the phone's main screen, the app sent to the background within the popup's five seconds:
     * the popup waits (it does not close while the app is in the background), and back in front it closes five
     * seconds later.
     */
    @Test
    public void aDeliveryPopupLeftInTheBackgroundClosesWhenTheAppIsBack() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        ActivityController<MobileTabMainActivity> screen = Robolectric.buildActivity(MobileTabMainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup();
        // A bare BOOKING_DELIVERY notification with a title and an object ID is enough for the
        // main activity to show its popup; nothing in the test looks the ID up.
        NotificationBase booking = new NotificationBase();
        booking.setNotificationType(NotificationEntryType.BOOKING_DELIVERY.getValue());
        booking.setTitle("Bàn 1");
        booking.setObjectID("0f0e7c1a-3b2d-4c5e-8f90-123456789abc");
        screen.get().showNotificationDialog(booking);
        ShadowLooper.idleMainLooper();
        FragmentManager fragments = screen.get().getSupportFragmentManager();
        // The popup is found under its class's simple name as the fragment tag.
        assertNotNull("the popup", fragments.findFragmentByTag(NotificationDialogFragment.class.getSimpleName()));
        // Pausing and stopping puts the activity in the background, and the clock then runs the
        // popup's full five seconds there.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Back in the foreground, another five seconds pass. Only the popup's absence after that
        // is asserted.
        screen.start().resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull("closed five seconds after the app is back", fragments.findFragmentByTag(NotificationDialogFragment.class.getSimpleName()));
    }

    // The server rule's Order rows give the OrderID for this OrderNo, and SQLiteOrderBL then loads
    // the phone's copy of that order. If no row matches, findFirst().get() throws
    // NoSuchElementException.
    private Order order(String orderNo) throws Exception {
        return SQLiteOrderBL.getInstance().getOrderByOrderID(server.get().store().rows("Order").stream()
                .filter(r -> orderNo.equals(r.get("OrderNo").getAsString())).findFirst().get().get("OrderID").getAsString());
    }

    /** The table's order of the dish, the company's delivery partner picked as its type on the order screen, saved. */
    private void delivery(MobileTabMainActivity main, int table, String dish) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MapMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        RecyclerView tables = main.getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getName()).getView().findViewById(R.id.recyclerMapObject);
        // The map must show six tables before one is tapped; the table argument picks a child view
        // by its position on screen.
        assertTrue("the tables", waitFor(() -> tables.getChildCount() == 6));
        clickable(tables.getChildAt(table)).performClick();
        ShadowLooper.idleMainLooper();
        MobileAddOrderInventoryFragment menu = find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class);
        RecyclerView dishes = menu.getView().findViewById(R.id.recycler);
        assertTrue("the dishes of the menu", waitFor(() -> dishes.getChildCount() > 0));
        // tapRow picks the menu row by its dish name.
        tapRow(dishes, dish);
        clickable(menu.getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the pager's scroll to the order ends
        AddOrderFragmentMobile addOrder = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class);
        Spinner types = addOrder.getView().findViewById(R.id.spOrderType);
        // Every type with a delivery partner is selected in turn, so when several have one the
        // last wins. With partners at positions 2 and 4, the spinner ends at 4.
        for (int i = 0; i < types.getCount(); i++) {
            if (((TypeOrder) types.getItemAtPosition(i)).getDeliveryPartnerID() != null) {
                types.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/phone-delivery-order.png"));
        // The server's order count is taken before saving. The wait then expects one more row, and
        // the row at index saved, where an appended order lands, must be of type DELIVERY.
        int saved = server.get().store().rows("Order").size();
        clickable(addOrder.getView().findViewById(R.id.ivSave)).performClick();
        assertTrue("the delivery reaches the company", waitFor(() -> server.get().store().rows("Order").size() == saved + 1
                && server.get().store().rows("Order").get(saved).get("OrderType").getAsInt() == OrderType.DELIVERY.getValue()));
    }

    /** The row's button tapped: the phone payment screen it opens. */
    private static Fragment payment(ListBookDeliveryActivity book, RecyclerView rows, int button) {
        // Only row 0 is ever used. getNextStartedActivity consumes the intent the click started,
        // and building PaymentActivity from that intent is what opens the screen.
        clickable(rows.getChildAt(0).findViewById(button)).performClick();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment in frContent is the payment screen's content, which callers tap through.
        return payment.getSupportFragmentManager().findFragmentById(R.id.frContent);
    }

    // Each call rereads the order from SQLiteOrderBL, so repeated polls see new statuses. Any
    // exception becomes an AssertionError, so the method declares no checked exception and fits
    // inside the waitFor conditions.
    private static OrderStatus status(Order order) {
        try {
            return SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getEOrderStatus();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
