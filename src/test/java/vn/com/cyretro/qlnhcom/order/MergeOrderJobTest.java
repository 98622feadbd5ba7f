/*
 * Drives the tablet's merge of two tables' orders through the real screens under Robolectric,
 * against a local server rule. mergeBan2IntoBan1 first saves one order on each of the first two
 * tables of the map and reads their ids from the server. It then opens the merge dialog from the
 * first table's card through tapMenuItem, which finds the card's More button with button and
 * clicks the popup item by its label. The result is checked in the device database through lines
 * and gone, and in the server store. The map-off run reuses the same routine, with a cache flag
 * written before the cashier tab is shown.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.*;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.MergeOrderDialog;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.OrderButtonView;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;

/**
 * Gom bàn: two tables with an order each; the order of Bàn 2 is merged into the order of Bàn 1 from the merge button
 * of Bàn 1's card. One order keeps both orders' lines, on the device and on the company server; the other is gone. The
 * phone's merge is PhoneMergeOrderJobTest: a second main screen in one JVM finds the database locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class MergeOrderJobTest {
    /**
     * Each test gets its own server from lanServer. mergeBan2IntoBan1 takes the rule as a
     * parameter so another test class can run the same steps against its own rule.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Before
    public void setUp() {
        // the device id the invoice lookups pass, which a device has and Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
    }

    @Test
    public void tabletMergesBan2IntoBan1FromTheCard() throws Exception {
        // Passing false writes Setting_Dont_Show_Map as false before the cashier tab is opened.
        mergeBan2IntoBan1(server, false);
    }

    /** The merge above, with the map turned off in the settings when mapOff (MergeOrderMapOffJobTest). */
    static void mergeBan2IntoBan1(LoginJobTest.ServerRule server, boolean mapOff) throws Exception {
        // Logs in as admin and takes the activity through setup. The idle afterwards runs the
        // posted work, so the wait can find the diagram fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(waitFor(() -> find(main.getSupportFragmentManager(), DiagramFragment.class) != null));
        // Two rounds: round 0 opens the first table and adds the first menu item, and round 1
        // opens the second table and adds the second item. After each save the server must hold
        // count orders (1, then 2), so each order is seen uploaded before the next round starts.
        for (int i = 0; i < 2; i++) {
            int table = i, count = i + 1;
            // Page 1 is selected again at the start of each round. The wait below needs the map to
            // have laid out all six tables before one is clicked by its index.
            main.getViewPager().setCurrentItem(1);
            assertTrue(waitFor(() -> {
                DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
                return diagram.getView() != null && view(diagram.getView(), TableMapView.class).getAllTables().size() == 6;
            }));
            view(find(main.getSupportFragmentManager(), DiagramFragment.class).getView(), TableMapView.class).getAllTables().get(table).performClick();
            ShadowLooper.idleMainLooper();
            AddOrderFragment addOrder = find(main.getSupportFragmentManager(), AddOrderFragment.class);
            RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
            // menu.getChildCount() > table makes sure the row at index table is bound before it is
            // clicked. Round 1, for example, needs at least two rows.
            assertTrue(waitFor(() -> menu.getChildCount() > table));
            clickable(menu.getChildAt(table)).performClick();
            clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
            assertTrue(waitFor(() -> server.get().store().rows("Order").size() == count));
        }
        // Server rows are matched by table-name prefix, so kept is table 1's order and merged is
        // table 2's. Both ids are read before the merge, since afterwards only one row remains.
        String kept = orderOn(server, "1"), merged = orderOn(server, "2");
        // The flag is written before the pager turns to page 0, so the cashier list and the merge
        // dialog are built with it in place.
        CukcukCache.getInstance().putBoolean("Setting_Dont_Show_Map", mapOff);

        main.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        AllOrderCashierFragment cashier = find(main.getSupportFragmentManager(), AllOrderCashierFragment.class);
        RecyclerView cards = cashier.getView().findViewById(R.id.recyclerOrderList);
        // Two children alone are not enough: the wait also needs table 1's card bound, because the
        // merge starts from that card.
        assertTrue("the two cards", waitFor(() -> cards.getChildCount() == 2 && card(cards, "1") != null));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/merge-cards.png"));
        // The label is the merge type's display name from the activity's resources, the text the
        // popup item shows, so tapMenuItem can find the item by text.
        tapMenuItem(card(cards, "1"), OrderButtonType.MERGER_ORDER.getName(main), "target/screens/merge-card-menu.png");
        assertTrue("the merge dialog", waitFor(() -> find(main.getSupportFragmentManager(), MergeOrderDialog.class) != null));
        MergeOrderDialog dialog = find(main.getSupportFragmentManager(), MergeOrderDialog.class);
        RecyclerView others = dialog.getView().findViewById(R.id.dialog_mergo_order_recycleview);
        // Only the other open order is offered, hence exactly one row. A height above zero means
        // the row is laid out and can take the click.
        assertTrue("the order of Bàn 2 to pick", waitFor(() -> others.getChildCount() == 1 && others.getChildAt(0).getHeight() > 0));
        clickable(others.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView picked = dialog.getView().findViewById(R.id.dialog_mergo_order_recycleview_ordername);
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/screens/merge-dialog.png"));
        // After the pick, the chosen-orders list holds the card's own order plus the picked one,
        // hence two rows.
        assertTrue("both orders picked", waitFor(() -> picked.getChildCount() == 2));
        clickable(dialog.getView().findViewById(R.id.dialog_key_btnAccept)).performClick();

        // lines gives -1 on a read error and gone gives false, so a failing read keeps the wait
        // going rather than passing. The two one-line orders must end as two lines on kept, with
        // no order row and no lines left for merged.
        assertTrue("one order with both lines on the device", waitFor(() -> lines(kept) == 2 && gone(merged)));
        // On the server, a single Order row must remain, and both OrderDetail rows must point at
        // kept.
        assertTrue("and on the company server", waitFor(() -> server.get().store().rows("Order").size() == 1
                && server.get().store().where("OrderDetail", r -> kept.equals(r.get("OrderID").getAsString())).size() == 2));
        // The cashier list drops to one card once the merged order is removed.
        assertTrue(waitFor(() -> cards.getChildCount() == 1));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/merge-done.png"));
    }

    private static String orderOn(LoginJobTest.ServerRule server, String table) {
        // get(0) throws when no Order row's TableName starts with the given text.
        return server.get().store().where("Order", r -> r.get("TableName").getAsString().startsWith(table)).get(0).get("OrderID").getAsString();
    }

    /**
     * Counts an order's lines in the device database: 0 when the lookup returns null, -1 when it
     * throws. This lets a waiting check tell a read error from an empty order.
     */
    static int lines(String orderID) {
        try {
            List<OrderDetail> details = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);
            return details == null ? 0 : details.size();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * True only when the device has neither the order row nor any line for it; a thrown error
     * counts as not gone.
     */
    static boolean gone(String orderID) {
        try {
            return SQLiteOrderBL.getInstance().getOrderByOrderID(orderID) == null && lines(orderID) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the first bound card whose tvTableName starts with the table text, or null. Only
     * children the RecyclerView has bound are searched.
     */
    private static View card(RecyclerView cards, String table) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView name = cards.getChildAt(i).findViewById(R.id.tvTableName);
            if (name != null && name.getText().toString().startsWith(table)) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    /** The card's More button, then the item of its popup menu that reads so. */
    static void tapMenuItem(View card, String label, String png) throws Exception {
        // button walks the card's view tree for the OrderButtonView of type MORE. A card without
        // one gives null, and the click then throws.
        View more = button(card, OrderButtonType.MORE);
        more.performClick();
        ShadowLooper.idleMainLooper();
        // The popup belongs to the OrderButtonViewLayout that encloses the button, found by
        // climbing the parents from the button.
        View layout = more;
        while (!(layout instanceof OrderButtonViewLayout)) {
            layout = (View) layout.getParent();
        }
        // The popup window sits in a private field, read by reflection; its ListView holds the
        // menu rows.
        Field popup = OrderButtonViewLayout.class.getDeclaredField("buttonPopupMenu");
        popup.setAccessible(true);
        ListView items = ((ListPopupWindow) popup.get(layout)).getListView();
        AppStart.png(items.getRootView(), new File(png));
        // Each bound row is searched for a view showing the label. The first row that has one must
        // show an icon drawable, and is clicked through performItemClick with its position and
        // adapter id.
        for (int i = 0; i < items.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            items.getChildAt(i).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                assertNotNull(label + " with its picture", ((ImageView) items.getChildAt(i).findViewById(R.id.imgIconPopup)).getDrawable());
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no bound row of the popup shows the label.
        throw new AssertionError("no " + label + " in the card's menu");
    }

    /** A button of an order card, as the card lays them out from its SortOrderMenu option. */
    static View button(View view, OrderButtonType type) throws Exception {
        // An OrderButtonView answers from its private button field: itself when the type matches,
        // otherwise null, without looking at its children.
        if (view instanceof OrderButtonView) {
            Field button = OrderButtonView.class.getDeclaredField("button");
            button.setAccessible(true);
            return ((OrderMenuButton) button.get(view)).getButtonType() == type ? view : null;
        }
        // Any other view has its children searched depth first, and the first match is returned.
        // For a plain View, the instanceof test in the loop condition ends the loop at once with
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
