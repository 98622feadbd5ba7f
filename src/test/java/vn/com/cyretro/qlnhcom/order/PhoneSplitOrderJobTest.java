package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.MergeOrderJobTest.button;
import static vn.com.cyretro.qlnhcom.order.MergeOrderJobTest.tapMenuItem;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.*;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.texts;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TabHost;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MoveItemFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.payment.PhonePaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/** The phone's move of a line to another order and split of an order; a class of its own, as a second main screen in one JVM finds the database locked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneSplitOrderJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * Bàn 1's order of Phở bò and Cà phê sữa đá and Bàn 2's of Bún chả, saved as the phone saves them. On Bàn 1's order
     * the Phở bò line's More moves it to Bàn 2's order, picked on the move screen; then Bàn 2's card's split opens the
     * split screen, whose new order takes the Phở bò with its +, and Save splits it: two orders of a line each on Bàn 2,
     * on the phone and on the stand-in. Last, prices by area on, one of Bàn 3's two Phở bò with their addition moved to
     * Bàn 1's order leaves Bàn 3 the other Phở bò and its addition.
     */
    @Test
    public void phoneMovesALineAndSplitsTheOrder() throws Exception {
        // The returned intent starts the main screen later; every order below is saved between
        // login and that start.
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        List<MapObject> tables = SQLiteAreaBL.getInstance().getAllMapObjectIsTable();
        // Sorting by name keeps the table indexes fixed: index 0 is Bàn 1, index 1 is Bàn 2 and
        // index 2 is Bàn 3, as the comments below call them.
        tables.sort((a, b) -> a.getMapObjectName().compareTo(b.getMapObjectName()));
        Order order = PaymentJobTest.newOrder(1);
        // The same reference list goes to setOrderTableInfo and to saveAsThePhone, so the saved
        // order and its table link agree.
        List<DinningTableReference> refs = new ArrayList<>(List.of(OrderFactory.createTableReference(tables.get(0), order)));
        CommonHelper.setOrderTableInfo(refs, order);
        List<OrderDetail> details = new ArrayList<>();
        // Two item ids, so Bàn 1's order has two lines: Phở bò and the other dish.
        for (String dish : List.of(PaymentJobTest.PHO_BO, "4c053e91-c30f-5438-bffe-5b60949214e0")) {
            OrderDetail detail = OrderConverter.createOrderDetailByOrderType(SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(dish), order.getOrderID(), OrderType.AT_RESTAURANT);
            detail.setBranchID(MobileCommonUtils.getCommonParam().getBranchID());
            // The sort order comes from the list size before the add, so the lines are numbered 1
            // and 2.
            detail.setSortOrder(details.size() + 1);
            details.add(detail);
        }
        // The total is computed from the finished details, so it must follow the loop.
        order.setTotalAmount(MISACommon.calculateTotalAmount(details));
        PhonePaymentJobTest.saveAsThePhone(order, details, refs);
        // The id of Bàn 2's one-line order; stages two and three count its lines by this id.
        String target = PhoneMergeOrderJobTest.phoneOrder(tables.get(1), "04916c90-9dfd-546b-a813-b373adf99a9a");

        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        RecyclerView cards = main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.recycler);
        // Two cards: Bàn 1's order and Bàn 2's order.
        assertTrue("the orders' cards", waitFor(() -> cards.getChildCount() == 2));

        // (1) Bàn 1's Phở bò moved to Bàn 2's order: the line's More, its move item, the order picked on the move screen
        PhoneOrderJobTest.tapRow(cards, tables.get(0).getMapObjectName());
        RecyclerView lines = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.recycler);
        assertTrue("the order's lines", waitFor(() -> lines.getChildCount() == 2));
        // tapRow returns the tapped row, whose ivMore opens the line's popup menu.
        PhoneOrderJobTest.tapRow(lines, "Phở bò").findViewById(R.id.ivMore).performClick();
        ShadowLooper.idleMainLooper();
        // The popup's list is found through the application's latest popup window.
        ListView items = view(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getChildCount(); i++) {
            // The label is wrapped in bars, as texts separates each text with them, so only a
            // whole cell matches and not part of a longer label; the item labelled
            // order_list_btn_split_order is the move item here.
            if (texts(items.getChildAt(i)).contains("|" + main.getString(R.string.order_list_btn_split_order) + "|")) items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
        }
        ShadowLooper.idleMainLooper();
        MoveItemFragment move = find(main.getSupportFragmentManager(), MoveItemFragment.class);
        RecyclerView orders = move.getView().findViewById(R.id.recyclerMapObject);
        // The wait's result is kept so the screenshot is taken whatever the outcome; the assertion
        // after it prints the listed texts.
        boolean listed = waitFor(() -> texts(orders).contains("|" + tables.get(1).getMapObjectName() + "|"));
        png(main, "phone-move-item");
        assertTrue("Bàn 2's order to pick: " + texts(orders), listed);
        for (int i = 0; i < orders.getChildCount(); i++) {
            if (texts(orders.getChildAt(i)).contains("|" + tables.get(1).getMapObjectName() + "|")) clickable(orders.getChildAt(i)).performClick();
        }
        ShadowLooper.idleMainLooper();
        png(main, "phone-move-item-picked");
        move.getView().findViewById(R.id.btnOk).performClick();
        // Linked to Bàn 2's order means it now has two lines with a positive quantity while Bàn
        // 1's order keeps one; linesOf returns -1 until the database can be read.
        assertTrue("Phở bò on Bàn 2's order", waitFor(() -> linesOf(target) == 2 && linesOf(order.getOrderID()) == 1));

        // (2) Bàn 2's order split from its card
        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        // If several cards show Bàn 2, the last match is used.
        View card = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains("|" + tables.get(1).getMapObjectName() + "|")) card = cards.getChildAt(i);
        }
        // The split button may sit on the card itself or only in the card's menu; the menu path
        // also saves a screenshot of the menu.
        View split = button(card, OrderButtonType.SPLIT_ORDER);
        if (split != null) {
            split.performClick();
        } else {
            tapMenuItem(card, OrderButtonType.SPLIT_ORDER.getName(main), "target/screens/phone-split-menu.png");
        }
        ShadowLooper.idleMainLooper();
        // Robolectric records the started activity without running it, so the split screen is
        // built by hand from the captured intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SplitOrderControlMobileActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SplitOrderControlMobileActivity.class, opened).setup().get();
        // lines returns null until the pager has placed its page, and a height of zero means the
        // rows are not laid out yet, so both are waited on.
        assertTrue("the new order's lines", waitFor(() -> lines(screen) != null && lines(screen).getChildCount() == 2
                && lines(screen).getChildAt(0).getHeight() > 0));
        AppStart.png(screen.getWindow().getDecorView(), new File("target/screens/phone-split.png"));
        // Only the first two rows exist; the + on the Phở bò row of the page on show (the new
        // order's) moves it across.
        for (int i = 0; i < 2; i++) {
            if (texts(lines(screen).getChildAt(i)).contains("Phở bò")) lines(screen).getChildAt(i).findViewById(R.id.imgIncreaseQuantity).performClick();
        }
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/screens/phone-split-moved.png"));
        screen.findViewById(R.id.tvAccept).performClick();

        // Three orders: Bàn 1's, Bàn 2's and the split-off one. The filter counts only Bàn 2's
        // lines with a quantity above zero, so exactly one must be left.
        assertTrue("Bàn 2's two orders of a line each on the stand-in", waitFor(() -> server.get().store().rows("Order").size() == 3
                && server.get().store().rows("OrderDetail").stream().filter(d -> target.equals(d.get("OrderID").getAsString()) && d.get("Quantity").getAsDouble() > 0).count() == 1));
        // The split-off order is taken as the third stored Order row.
        String newID = server.get().store().rows("Order").get(2).get("OrderID").getAsString();
        assertTrue("and on the phone", waitFor(() -> linesOf(target) == 1 && linesOf(newID) == 1));
        assertEquals("Phở bò", SQLiteOrderBL.getInstance().getOrderDetailByOrderID(newID).get(0).getItemName());
        // numbered as the book numbers orders, padded to its six digits
        String number = server.get().store().rows("Order").get(2).get("OrderNo").getAsString();
        // Exactly six digits, so a number such as 000123 passes and 12345 fails.
        assertTrue(number, number.matches("\\d{6}"));

        // (3) prices by area on: one of Bàn 3's two Phở bò, each with an addition of 5.000, moved to Bàn 1's order takes
        // the Phở bò and one addition off Bàn 3's total
        Order third = PaymentJobTest.newOrder(1);
        List<DinningTableReference> thirdRefs = new ArrayList<>(List.of(OrderFactory.createTableReference(tables.get(2), third)));
        CommonHelper.setOrderTableInfo(thirdRefs, third);
        OrderDetail pho = OrderConverter.createOrderDetailByOrderType(SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(PaymentJobTest.PHO_BO), third.getOrderID(), OrderType.AT_RESTAURANT);
        pho.setBranchID(MobileCommonUtils.getCommonParam().getBranchID());
        // Two portions on one line; with a unit price of 40.000, for example, the amount is
        // 80.000.
        pho.setQuantity(2);
        pho.setAmount(2 * pho.getUnitPrice());
        InventoryItemDetailAddition egg = new InventoryItemDetailAddition();
        egg.setInventoryItemDetailAdditionID(MISACommon.generateUuid());
        egg.setDescription("Thêm trứng");
        egg.setPrice(5000d);
        // The addition line is tied to the Phở bò line; its amount is set to 10.000, which is
        // 5.000 for each of the two portions.
        OrderDetail addition = OrderConverter.createAdditionOrderDetail(egg, third.getOrderID(), pho);
        addition.setBranchID(pho.getBranchID());
        addition.setAmount(10000);
        // The order total is both portions plus both additions: 90.000 in the example above.
        third.setTotalAmount(pho.getAmount() + 10000);
        PhonePaymentJobTest.saveAsThePhone(third, List.of(pho, addition), thirdRefs);
        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.recycler);
        assertTrue("Bàn 3's card", waitFor(() -> texts(list).contains("|" + tables.get(2).getMapObjectName() + "|")));
        PhoneOrderJobTest.tapRow(list, tables.get(2).getMapObjectName());
        RecyclerView thirdLines = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.recycler);
        assertTrue("Bàn 3's lines", waitFor(() -> texts(thirdLines).contains("Phở bò")));
        PhoneOrderJobTest.tapRow(thirdLines, "Phở bò").findViewById(R.id.ivMore).performClick();
        ShadowLooper.idleMainLooper();
        ListView more = view(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < more.getChildCount(); i++) {
            if (texts(more.getChildAt(i)).contains("|" + main.getString(R.string.order_list_btn_split_order) + "|")) more.performItemClick(more.getChildAt(i), i, more.getItemIdAtPosition(i));
        }
        ShadowLooper.idleMainLooper();
        MoveItemFragment part = find(main.getSupportFragmentManager(), MoveItemFragment.class);
        ((TextView) part.getView().findViewById(R.id.tvQuantity)).setText("1");
        // Prices by area is switched on in the option values after the move screen opens but
        // before the target is picked and OK is tapped, so the move itself runs with it on.
        MISACommon.dbOptionValues.setApplySalePolicyByArea(true);
        RecyclerView targets = part.getView().findViewById(R.id.recyclerMapObject);
        assertTrue("Bàn 1's order to pick", waitFor(() -> texts(targets).contains("|" + tables.get(0).getMapObjectName() + "|")));
        for (int i = 0; i < targets.getChildCount(); i++) {
            if (texts(targets.getChildAt(i)).contains("|" + tables.get(0).getMapObjectName() + "|")) clickable(targets.getChildAt(i)).performClick();
        }
        ShadowLooper.idleMainLooper();
        part.getView().findViewById(R.id.btnOk).performClick();
        // What should stay on Bàn 3 is one portion and one addition: 40.000 + 5.000 = 45.000 in
        // the example. The comparison allows 0.01 for floating-point totals.
        double left = pho.getUnitPrice() + 5000;
        assertTrue("Bàn 3's total", waitFor(() -> Math.abs(totalOf(third.getOrderID()) - left) < 0.01));
    }

    // Reads the saved order's total. Any exception, such as an order that cannot be read yet,
    // gives -1, which no expected total matches, so waitFor keeps polling instead of failing.
    private static double totalOf(String orderID) {
        try {
            return SQLiteOrderBL.getInstance().getOrderByOrderID(orderID).getTotalAmount();
        } catch (Exception e) {
            return -1;
        }
    }

    // Counts an order's lines with a quantity above zero, so lines whose quantity has dropped to
    // zero are not counted; -1 on any exception keeps waitFor polling.
    private static int linesOf(String orderID) {
        try {
            return (int) SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID).stream().filter(d -> d.getQuantity() > 0).count();
        } catch (Exception e) {
            return -1;
        }
    }

    // Idles the main looper first so pending layout is drawn before the screen is saved under
    // target/screens.
    private static void png(MobileTabMainActivity main, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }

    /** The order lines of the split screen's page on show (the new order's). */
    private static RecyclerView lines(Activity screen) {
        // The page whose left edge equals the pager's horizontal scroll is the one on show; its
        // rcvOrderDetail holds that order's lines. The method returns null while no page is placed
        // there.
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.vpSplitOrderPage);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                return pages.getChildAt(i).findViewById(R.id.rcvOrderDetail);
            }
        }
        return null;
    }
}
