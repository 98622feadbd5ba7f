package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.*;

import android.app.Activity;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.view.OrderButtonView;
import vn.com.cyretro.qlnhcom.invoice.InvoiceListJobTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;

/**
 * An order is split from its card into two orders; the split-bill screen (opened from the payment screen) of a saved
 * order lays out the order's lines in its source card and the split cards beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
// the split, which uploads, runs first: the login of a later test in this JVM finds the earlier sync unfinished
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplitScreensTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** Opens the screen for a saved order with the extra its caller gives; its lines and split cards are on screen. */
    private Activity opensWithItsLines(Class<? extends Activity> screen, String name) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(main, screen);
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);
        intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(order));
        Activity split = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView lines = split.findViewById(R.id.rcvOrderDetail);
        RecyclerView cards = split.findViewById(R.id.rvcSplitOrder);
        assertTrue("the order's lines and the split cards", waitFor(() -> lines.getChildCount() > 0 && lines.getChildAt(0).getHeight() > 0
                && cards.getChildCount() > 0 && cards.getChildAt(0).getWidth() > 0 && cards.getChildAt(0).getHeight() > 0));
        // the new order of the split card is numbered in the form of the order's (prefix, padded digits)
        assertEquals(split.getString(R.string.split_order_title_order, order.getOrderNo().replaceAll("\\d", "0")),
                ((TextView) cards.getChildAt(0).findViewById(R.id.tvOrderNo)).getText().toString().replaceAll("\\d", "0"));
        AppStart.png(split.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
        return split;
    }

    @Test
    public void splitBillScreenShowsTheOrdersLines() throws Exception {
        opensWithItsLines(PaymentParticularControlActivity.class, "split-bill");
    }

    /** On the split bill, the + of the new part's line takes the dish into that part: the calculate button shows. */
    @Test
    public void splitBillPartWithADishShowsTheCalculateButton() throws Exception {
        Activity split = opensWithItsLines(PaymentParticularControlActivity.class, "split-bill-part");
        RecyclerView part = ((RecyclerView) split.findViewById(R.id.rvcSplitOrder)).getChildAt(0).findViewById(R.id.rcvOrderDetail);
        part.getChildAt(0).findViewById(R.id.imgIncreaseQuantity).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, split.findViewById(R.id.btnCalculate).getVisibility());
    }

    /**
     * The waiter saves an order of two dishes on Bàn 1; from the order's card in the cashier's list (its more button,
     * then split) the split screen opens, the second dish goes to the new order with its + and Save splits the order:
     * two orders, each with one of the lines, on the device and on the company server.
     */
    @Test
    public void orderSplitFromItsCardIntoTwoOrders() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 2);
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        assertTrue("the order reaches the company server", waitFor(() -> server.get().store().rows("OrderDetail").size() == 2));
        String orderID = server.get().store().rows("Order").get(0).get("OrderID").getAsString();

        // the order's card in the cashier's list: its more button, then split in the popup
        main.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        RecyclerView cards = find(main.getSupportFragmentManager(), AllOrderCashierFragment.class).getView().findViewById(R.id.recyclerOrderList);
        assertTrue("the order's card", waitFor(() -> cards.getChildCount() == 1 && cards.getChildAt(0).isShown()));
        MergeOrderJobTest.button(cards.getChildAt(0), OrderButtonType.MORE).performClick();
        ShadowLooper.idleMainLooper();
        ListView popup = view(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        int split = 0;
        while (((OrderMenuButton) popup.getAdapter().getItem(split)).getButtonType() != OrderButtonType.SPLIT_ORDER) split++;
        popup.performItemClick(popup.getChildAt(split), split, split);
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SplitOrderControlActivity.class.getName(), opened.getComponent().getClassName());
        SplitOrderControlActivity screen = Robolectric.buildActivity(SplitOrderControlActivity.class, opened).setup().get();
        RecyclerView splitCards = screen.findViewById(R.id.rvcSplitOrder);
        assertTrue("the new order's card", waitFor(() -> splitCards.getChildCount() > 0 && ((RecyclerView) splitCards.getChildAt(0).findViewById(R.id.rcvOrderDetail)).getChildCount() == 2));
        // the second dish to the new order
        RecyclerView newLines = splitCards.getChildAt(0).findViewById(R.id.rcvOrderDetail);
        newLines.getChildAt(1).findViewById(R.id.imgIncreaseQuantity).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/screens/split-order-moved.png"));
        screen.findViewById(R.id.dialog_key_btnAccept).performClick();

        assertTrue("two orders on the company server, a line each", waitFor(() -> server.get().store().rows("Order").size() == 2
                && linesOf(server.get().store().rows("OrderDetail"), server.get().store().rows("Order").get(1).get("OrderID").getAsString()) == 1
                && linesOf(server.get().store().rows("OrderDetail"), orderID) == 1));
        String newID = server.get().store().rows("Order").get(1).get("OrderID").getAsString();
        assertEquals(1, SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID).size());
        assertEquals(1, SQLiteOrderBL.getInstance().getOrderDetailByOrderID(newID).size());
        // the new order is numbered in the form of the first (prefix, padded digits): "#000002" beside "#000001"
        assertEquals(SQLiteOrderBL.getInstance().getOrderByOrderID(orderID).getOrderNo().replaceAll("\\d", "0"), SQLiteOrderBL.getInstance().getOrderByOrderID(newID).getOrderNo().replaceAll("\\d", "0"));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/split-order-done.png"));
    }

    /** The order's lines (not cancelled) among the stand-in's OrderDetail rows. */
    private static int linesOf(List<JsonObject> details, String orderID) {
        int n = 0;
        for (JsonObject d : details) if (orderID.equals(d.get("OrderID").getAsString()) && d.get("Quantity").getAsDouble() > 0) n++;
        return n;
    }
}
