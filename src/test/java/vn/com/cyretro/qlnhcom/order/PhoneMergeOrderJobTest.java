/*
 * Drives the phone app under Robolectric to merge the order of one table into the order of
 * another. phoneOrder saves two one-dish orders on the first two tables by name. The main tab
 * activity is then built from the login's intent. On the floor plan, the first table's card opens
 * the merge screen, the other order is ticked there and confirmed. The result is checked twice:
 * once in the local order data through lines and gone, and once in the server rule's row store.
 * phoneOrder is public and static because PhoneOrderCardJobTest seeds its orders with it too.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.MergeOrderJobTest.*;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.payment.PhonePaymentJobTest;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MergeOrderMainFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.OrderButtonView;

/** Gom bàn on the phone; a class of its own, as a second main screen in one JVM finds the database locked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneMergeOrderJobTest {
    // The server is built from LoginJobTest.lanServer for each test; server.get().store() holds
    // the Order and OrderDetail rows that the final check counts.
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * The phone: two orders saved on Bàn 1 and Bàn 2 as the phone's add-order screen saves them; on the floor plan Bàn 1's
     * card (its table tapped) opens the merge screen from its merge button, Bàn 2 is ticked there and OK merges it.
     */
    @Test
    public void phoneMergesBan2IntoBan1FromTheFloorPlan() throws Exception {
        // The login yields the intent of the screen that follows it, and MobileTabMainActivity is
        // built from that intent below.
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        List<MapObject> tables = SQLiteAreaBL.getInstance().getAllMapObjectIsTable();
        // Sorting by name makes indexes 0 and 1 the first two tables. The test also taps child 0
        // of the floor plan as the kept order's table, so it relies on the plan listing tables in
        // this same order.
        tables.sort((a, b) -> a.getMapObjectName().compareTo(b.getMapObjectName()));
        // kept is the order the merge keeps, and it ends with both lines; merged is the order
        // expected to disappear.
        String kept = phoneOrder(tables.get(0), "a812969b-293a-5c39-8def-8e69af445938");
        String merged = phoneOrder(tables.get(1), "04916c90-9dfd-546b-a813-b373adf99a9a");
        // setup() takes the activity through create, start and resume, so its tab host and
        // fragments exist.
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        android.widget.TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(MapMainFragment.class.getName());
        // Runs the tab switch's queued main-thread work so the map fragment has a view before
        // getView is called.
        ShadowLooper.idleMainLooper();
        View map = main.getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getName()).getView();
        // The RecyclerView is looked up again inside the lambda because it may not exist yet on
        // the first check; six is the number of tables the floor plan is expected to draw.
        assertTrue("the tables", waitFor(() -> { RecyclerView t = map.findViewById(R.id.recyclerMapObject); return t != null && t.getChildCount() == 6; }));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/phone-merge-map.png"));
        ((RecyclerView) map.findViewById(R.id.recyclerMapObject)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the serving-order panel that the table tap opened.
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView cards = panel.findViewById(R.id.dialog_serving_order_rcvOrder);
        // Exactly one card is expected, since only the kept order sits on that table.
        assertTrue("Bàn 1's card", waitFor(() -> cards.getChildCount() == 1));
        AppStart.png(panel.getWindow().getDecorView(), new File("target/screens/phone-merge-card.png"));
        View mergeButton = button(cards.getChildAt(0), OrderButtonType.MERGER_ORDER);
        // button returns null when the card does not show the merge action directly; the else
        // branch then taps it by its label in the card's menu.
        if (mergeButton != null) {
            assertNotNull("Ghép order with its picture", ((OrderButtonView) mergeButton).iconView.getDrawable());
            mergeButton.performClick();
        } else {
            tapMenuItem(cards.getChildAt(0), OrderButtonType.MERGER_ORDER.getName(main), "target/screens/phone-merge-card-menu.png");
        }
        assertTrue("the merge screen", waitFor(() -> find(main.getSupportFragmentManager(), MergeOrderMainFragmentMobile.class) != null));
        MergeOrderMainFragmentMobile merge = find(main.getSupportFragmentManager(), MergeOrderMainFragmentMobile.class);
        // The result is kept and asserted only after the screenshot, so the picture is saved even
        // when the merge list is wrong. One row is expected: the other order, the only one that
        // can be merged in.
        boolean shown = waitFor(() -> { RecyclerView t = merge.getView().findViewById(R.id.recyclerMapObject); return t != null && t.getChildCount() == 1; });
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/phone-merge-screen.png"));
        assertTrue("the order of Bàn 2 to pick", shown);
        clickable(((RecyclerView) merge.getView().findViewById(R.id.recyclerMapObject)).getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/phone-merge-picked.png"));
        // After the tap, the one ticked order is in the screen's wrappers; OK merges only the
        // wrappers held here.
        assertEquals(1, merge.getOrderWrappers().size());
        merge.getView().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();

        // Both conditions must hold at once: the kept order has two lines and the merged order is
        // gone.
        assertTrue("one order with both lines on the phone", waitFor(() -> lines(kept) == 2 && gone(merged)));
        // The server must end with a single Order row and two OrderDetail rows that carry the kept
        // order's ID.
        assertTrue("and on the company server", waitFor(() -> server.get().store().rows("Order").size() == 1
                && server.get().store().where("OrderDetail", r -> kept.equals(r.get("OrderID").getAsString())).size() == 2));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/phone-merge-done.png"));
    }

    /** An order of one dish on the table, saved as the phone's add-order screen saves it (through the company server). */
    public static String phoneOrder(MapObject table, String itemID) throws Exception {
        // The new order is only built here; nothing is saved until saveAsThePhone.
        Order order = PaymentJobTest.newOrder(1);
        CommonParam param = MobileCommonUtils.getCommonParam();
        // The List.of result is copied into an ArrayList because List.of is immutable, and the
        // list is handed on to setOrderTableInfo and saveAsThePhone.
        List<DinningTableReference> refs = new ArrayList<>(List.of(OrderFactory.createTableReference(table, order)));
        CommonHelper.setOrderTableInfo(refs, order);
        // The line is built from the inventory item with this ID, tied to the order's ID and
        // priced for eating in.
        OrderDetail detail = OrderConverter.createOrderDetailByOrderType(SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(itemID), order.getOrderID(), OrderType.AT_RESTAURANT);
        detail.setBranchID(param.getBranchID());
        // The order total is computed from this single line, so it matches what saveAsThePhone
        // stores.
        order.setTotalAmount(MISACommon.calculateTotalAmount(List.of(detail)));
        PhonePaymentJobTest.saveAsThePhone(order, detail, refs);
        // Callers keep this ID to find the order again in the database and in the server's rows.
        return order.getOrderID();
    }

}
