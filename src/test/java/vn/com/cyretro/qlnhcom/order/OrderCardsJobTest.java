/*
 * Three waiter-side checks of the order card list on the main screen, each run against a LAN
 * server from the JUnit rule after logging in as the waiter behind the licence check. One saves a
 * delivery through the order screen and finds its card by phone. One saves an order for 3 people,
 * reopens it from its card and checks that its save asks for no head count. One writes two
 * deliveries straight into the tablet's order store, then narrows the list with the search box to
 * each in turn, checking that the card's order number follows the order shown. delivery writes
 * such orders without the screens, and phone reads the first card's phone text.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Tablet, a waiter: the order list of cards on the main screen (a class of its own: a second main screen in one JVM
 * finds the database locked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderCardsJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * A waiter's delivery (the waiter's main screen has the order list of cards): saved, its card on the list's
     * waiting-delivery tab shows the customer's phone on the order number's row.
     */
    @Test
    public void theWaitersDeliveryOnItsCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456")).setup().get();
        // Runs the work posted during setup before the order screen is opened.
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 1);
        DeliveryPartnerJobTest.accept(addOrder, DeliveryPartnerJobTest.delivery(addOrder));
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        // Waits only for any Order row to appear; its fields are not checked here.
        assertTrue("the delivery reaches the company", waitFor(() -> !server.get().store().rows("Order").isEmpty()));

        // The 3 and the phone are passed to card so it can match the card by the text in the
        // delivery-phone view.
        View card = DeliveryPartnerJobTest.card(main, 3, "0912000333", R.id.item_order_card_tvPhoneNumberDelivery);
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/delivery-card.png"));
        // The null check comes after the screenshot, so the image still shows what was on screen
        // when the card was missing.
        assertTrue("the card", card != null);
        assertTrue("the phone beside the order number", DeliveryPartnerJobTest.sameRow(card, R.id.item_order_card_tvPhoneNumberDelivery, R.id.item_order_card_tvOrderNo));
    }

    /**
     * With the restaurant asking for the number of people, the waiter's order for 3 opened again from its card keeps its
     * 3 people: its save asks for no number of people.
     */
    @Test
    public void anOrderOpenedFromItsCardKeepsItsPeople() throws Exception {
        // The option reaches the server before login below, so the tablet has it on from the
        // start.
        server.get().receive("DBOption", EInvoiceJobTest.optionOn("5a7c2e90-1d3b-4f6a-8c2e-9b0d1f3a5c71", "RequiredNumberOfPeopleWhenCreateOrder"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        // The 3 here is the value getNumberOfPeople must still return after the order is reopened.
        Order order = PaymentJobTest.saveOrder(3, 0, PaymentJobTest.PHO_BO, 1);
        main.getViewPager().setCurrentItem(0);
        // The list fragment may not exist as soon as page 0 is selected, so it is polled for.
        assertTrue("the order list", waitFor(() -> find(main.getSupportFragmentManager(), OrderListFragment.class) != null));
        View list = find(main.getSupportFragmentManager(), OrderListFragment.class).getView();
        RecyclerView types = list.findViewById(R.id.rcOrderType);
        assertTrue("the order types", waitFor(() -> types.getChildCount() > 0));
        // The first order type is tapped to fill the card grid, which must then hold just this one
        // order.
        clickable(types.getChildAt(0)).performClick();
        RecyclerView cards = list.findViewById(R.id.frag_all_table_recycleview_grid);
        assertTrue("the order's card", waitFor(() -> cards.getChildCount() == 1 && cards.getChildAt(0).isShown()));
        // The tap goes to the cardview inside the card; clickable walks down to a visible child
        // with a listener if that view has none itself.
        clickable(cards.getChildAt(0).findViewById(R.id.cardview)).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = find(main.getSupportFragmentManager(), AddOrderFragment.class);
        RecyclerView lines = addOrder.getView().findViewById(R.id.rvOrderDetail);
        // Waiting for the adapter to hold the single line shows the order has loaded before its
        // fields are compared.
        assertTrue("the order's line", waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 1));
        assertEquals(order.getOrderID(), addOrder.getOrder().getOrderID());
        assertEquals(3, addOrder.getOrder().getNumberOfPeople());
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        ShadowLooper.idleMainLooper();
        // No AcceptDialog after the save means the required-people option did not prompt, since
        // the order already carries 3.
        assertNull("no number of people asked", find(main.getSupportFragmentManager(), AcceptDialog.class));
    }

    /**
     * Two deliveries on the waiting-delivery tab, the second waiting for payment: the search narrowed to the first,
     * then to the second, whose card (the first's, made again) shows the second's own order number.
     */
    @Test
    public void aDeliveryWaitingForPaymentShowsItsOwnNumberOnAReusedCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        // The first delivery stays SERVING; the second is REQUEST_PAYMENT, which is the case under
        // test.
        delivery("0911000111", OrderStatus.SERVING);
        Order second = delivery("0911000222", OrderStatus.REQUEST_PAYMENT);
        // Both orders are in the database by now, so finding the first card shows the list has
        // loaded them before the search starts.
        assertTrue("the first's card", DeliveryPartnerJobTest.card(main, 3, "0911000111", R.id.item_order_card_tvPhoneNumberDelivery) != null);
        View list = find(main.getSupportFragmentManager(), OrderListFragment.class).getView();
        RecyclerView cards = list.findViewById(R.id.frag_all_table_recycleview_grid);
        EditText search = list.findViewById(R.id.frag_all_product_txtSearch);
        // Each search is waited on until exactly one card with that phone remains; the second
        // search rebinds that single card view, so a stale number from the first order would show
        // up below.
        search.setText("0911000111");
        assertTrue("the first alone", waitFor(() -> cards.getChildCount() == 1 && phone(cards).equals("0911000111")));
        search.setText("0911000222");
        assertTrue("the second alone", waitFor(() -> cards.getChildCount() == 1 && phone(cards).equals("0911000222")));
        // Compares against the number delivery built: "GH222" for "0911000222".
        assertEquals(second.getOrderNo(), ((TextView) cards.getChildAt(0).findViewById(R.id.item_order_card_tvOrderNo)).getText().toString());
    }

    private static String phone(RecyclerView cards) {
        // Reads child 0 only, so callers check for a single card first.
        return ((TextView) cards.getChildAt(0).findViewById(R.id.item_order_card_tvPhoneNumberDelivery)).getText().toString();
    }

    /** A delivery to that phone in that state, saved as the tablet saves it. */
    private static Order delivery(String phone, OrderStatus status) throws Exception {
        Order order = PaymentJobTest.newOrder(1);
        order.setEOrderType(OrderType.DELIVERY);
        order.setEOrderStatus(status);
        order.setCustomerTel(phone);
        // The order number is "GH" plus the phone from index 7, so "0911000111" gives "GH111"; a
        // phone shorter than 7 characters would throw StringIndexOutOfBoundsException.
        order.setOrderNo("GH" + phone.substring(7));
        // Saved straight through the tablet's order store, with empty lists for the other
        // arguments; asserting the true result stops the test here if the write fails.
        assertTrue(SQLiteOrderTabletBL.getInstance().saveOrderTablet(order, new ArrayList<>(), new ArrayList<>(),
                EnumEventType.EnumOrderEventType.OrderCreated_Map_Android, SaveType.SAVE, new ArrayList<>()));
        // The same object is returned, so callers read the order number set above.
        return order;
    }
}
