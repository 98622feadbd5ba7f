/*
 * Runs one serve flow against a LAN server held by the JUnit rule. The company's option row for
 * the cashier card buttons is changed and pushed to the server before the main screen is built.
 * Then a line is taken and sent to the kitchen, the order card opens the line list, and the row's
 * serve button is tapped. The line's status is checked twice: in the tablet's own database right
 * after the tap, and on the server's store after polling. openOrderLines is the shared step that
 * reaches the single card's lines button, either directly or through the card's menu.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import java.io.File;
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
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.fragment.DetailOrderFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Serving from the order (ServeJobTest serves from the Serve tab): the order card's "Trả món" opens the order's
 * lines (DetailOrderFragment), each line's name, quantity, served and remaining counts and serve button on one row;
 * the waiter taps the row's serve button, the line is served on the tablet and on the company server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class OrderCardServeJobTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test; server.get() gives the
     * running server whose store the assertions read.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void waiterServesTheDishFromTheOrderCard() throws Exception {
        // the company puts "Trả món" on the cashier's order cards (the sample company leaves it out)
        JsonObject cardButtons = server.get().store().where("DBOption", r -> "SortOrderMenuMobileCashier".equals(r.get("OptionID").getAsString())).get(0);
        // The detail-order button's value is put in front of the existing semicolon-separated
        // list, so the card's other buttons are kept: a value "X;Y" becomes the DETAIL_ORDER value
        // followed by ";X;Y".
        cardButtons.addProperty("OptionValue", OrderButtonType.DETAIL_ORDER.getValue() + ";" + cardButtons.get("OptionValue").getAsString());
        // This happens before the activity is built below, so the changed option is already on the
        // server when the tablet logs in.
        server.get().receive("DBOption", cardButtons);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 1);
        clickable(addOrder.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
        // Polls until any uploaded line has the SENT status, which shows the send to the kitchen
        // has reached the server.
        assertTrue("the sent line reaches the company server", waitFor(() -> server.get().store().rows("OrderDetail").stream()
                .anyMatch(r -> r.get("OrderDetailStatus").getAsInt() == OrderDetailStatus.SENT.getValue())));
        // Row 0 is the only line, as the one-row check on the lines list below also requires; its
        // id links the tablet record and the server row checked at the end.
        String id = server.get().store().rows("OrderDetail").get(0).get("OrderDetailID").getAsString();

        openOrderLines(main, "target/serve/order-card-menu.png");
        // The null checks cover the fragment not yet being added or its view not yet being
        // created; the row must also be shown and laid out before it is read.
        assertTrue("the order's lines", waitFor(() -> {
            DetailOrderFragment detail = find(main.getSupportFragmentManager(), DetailOrderFragment.class);
            RecyclerView rows = detail == null || detail.getView() == null ? null : detail.getView().findViewById(R.id.frag_detail_bill_recycleview);
            return rows != null && rows.getChildCount() == 1 && rows.getChildAt(0).isShown() && rows.getChildAt(0).getHeight() > 0;
        }));
        // The list is looked up again because the lambda's locals do not outlive it.
        View row = ((RecyclerView) find(main.getSupportFragmentManager(), DetailOrderFragment.class).getView().findViewById(R.id.frag_detail_bill_recycleview)).getChildAt(0);
        AppStart.png(main.getWindow().getDecorView(), new File("target/serve/order-lines.png"));
        // A quantity of 1 with 1 still remaining means nothing has been served before the tap.
        assertEquals("1", ((TextView) row.findViewById(R.id.item_detail_bill_txtQuantity)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.item_detail_bill_tvRemainNotServed)).getText().toString());
        // The row carries two serve buttons in two layouts, and whichever layout is shown decides
        // which button takes the tap.
        View serve = row.findViewById(R.id.item_detail_bill_layout_button_vn).isShown()
                ? row.findViewById(R.id.item_detail_order_btnServe_vn) : row.findViewById(R.id.item_detail_order_btnServe);
        clickable(serve).performClick();
        // Runs the work the click posted before the tablet database is read.
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/serve/order-lines-served.png"));
        // The local status is read right after idling, with no wait; the server copy needs waitFor
        // because it arrives only through the upload.
        assertEquals(OrderDetailStatus.SERVED.getValue(), SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(id).getOrderDetailStatus());
        assertTrue("the served line reaches the company server", waitFor(() ->
                server.get().store().find("OrderDetail", id).get("OrderDetailStatus").getAsInt() == OrderDetailStatus.SERVED.getValue()));
    }

    /** The cashier's order cards, the only card's "Trả món" tapped (from its menu when the card has no room for it). */
    static RecyclerView openOrderLines(MainActivity main, String menuPng) throws Exception {
        // Page 0 of the pager holds the cashier's order list that is searched for just below.
        main.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        RecyclerView cards = find(main.getSupportFragmentManager(), AllOrderCashierFragment.class).getView().findViewById(R.id.recyclerOrderList);
        // Exactly one card is expected, so a caller must have only one order open.
        assertTrue("the order's card", waitFor(() -> cards.getChildCount() == 1));
        // A null result is taken to mean the card shows no lines button of its own, and the menu
        // path then taps the item by its displayed name.
        View linesButton = MergeOrderJobTest.button(cards.getChildAt(0), OrderButtonType.DETAIL_ORDER);
        if (linesButton != null) {
            clickable(linesButton).performClick();
            ShadowLooper.idleMainLooper();
        } else {
            // menuPng is the file the opened menu's screenshot goes to.
            MergeOrderJobTest.tapMenuItem(cards.getChildAt(0), OrderButtonType.DETAIL_ORDER.getName(main), menuPng);
        }
        // Returns the card list so callers can still read the cards after the lines open.
        return cards;
    }
}
