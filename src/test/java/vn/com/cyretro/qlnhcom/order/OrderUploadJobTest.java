package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import android.widget.ListView;
import org.robolectric.RuntimeEnvironment;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDetailDialog;
import vn.com.cyretro.qlnhcom.dialog.ServingDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import static org.robolectric.Shadows.shadowOf;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;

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
import java.util.List;
import java.util.function.BooleanSupplier;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.dialog.SettingAutoLogoutDialog;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest;
import vn.com.cyretro.qlnhcom.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnhcom.dialog.EditPriceDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.MoveTableDialog;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.fragment.CheckProductFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;

/**
 * An order the waiter makes on the tablet in LAN mode goes up to the stand-in company server: behind the
 * licence check the user logs in, taps a free table on the diagram, taps a dish of the menu and saves. In LAN mode the
 * tablet saves the order in its own database with a sync item (SQLiteOrderTabletBL.saveOrderTablet) and the
 * sync that follows uploads it (SynchronizeService SyncUploadData).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class OrderUploadJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** Runs the main looper, its clock going on with the wall clock, until done (about 60 s at most). */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public static <T extends View> T view(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = view(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The view that takes the clicks: the view itself or the first one inside it with a click listener that is not
     * hidden (a recycled row keeps the listeners of its hidden buttons from the item it showed before).
     */
    public static View clickable(View root) {
        if (root.hasOnClickListeners() || !(root instanceof ViewGroup)) {
            return root;
        }
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View found = clickable(((ViewGroup) root).getChildAt(i));
            if (found.hasOnClickListeners() && ((ViewGroup) root).getChildAt(i).getVisibility() == View.VISIBLE) {
                return found;
            }
        }
        return root;
    }

    /** Taps the field, types the keys on the keypad it opens and accepts them. */
    static void typeOnKeypad(FragmentManager manager, View field, String... keys) throws InterruptedException {
        field.performClick();
        KeyboardGeneralDialog keypad = CashPaymentJobTest.shown(manager, KeyboardGeneralDialog.class);
        for (String key : keys) LoginJobTest.tapKey(keypad.getDialog().getWindow().getDecorView(), key);
        keypad.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Two combos in a row, each with a child swapped for a dearer dish: both combos take the extra charge. */
    @Test
    public void twoCombosInARowAreBothRepriced() {
        List<OrderDetail> lines = new ArrayList<>();
        for (String combo : new String[] {"A", "B"}) {
            OrderDetail parent = new OrderDetail();
            parent.setEInventoryItemType(InventoryItemType.COMBO);
            parent.setOrderDetailID(combo);
            parent.setQuantity(1);
            parent.setUnitPrice(100000);
            OrderDetail child = new OrderDetail();
            child.setEInventoryItemType(InventoryItemType.COMBO);
            child.setOrderDetailID(combo + "1");
            child.setParentID(combo);
            child.setAcceptExchange(true);
            child.setOriginalItemID("tea");
            child.setItemID("coffee");
            child.setQuantity(1);
            child.setUnitPrice(30000);
            lines.add(parent);
            lines.add(child);
        }
        InventoryItem tea = new InventoryItem();
        tea.setPrice(20000);
        AddOrderBusiness.updateComboPrices(lines, itemId -> "tea".equals(itemId) ? tea : null);
        assertEquals(110000, lines.get(0).getUnitPrice(), 0);
        assertEquals(110000, lines.get(2).getUnitPrice(), 0);
    }

    @Test
    public void orderSavedOnTheTabletGoesUpToTheCompanyServer() throws Exception {
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue("the main screen's tabs", waitFor(() -> find(main.getSupportFragmentManager(), DiagramFragment.class) != null));
        // the floor plan tab
        main.getViewPager().setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        boolean shown = waitFor(() -> {
            DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
            TableMapView map = diagram == null || diagram.getView() == null ? null : view(diagram.getView(), TableMapView.class);
            return map != null && !map.getAllTables().isEmpty();
        });
        assertTrue("the tables on the diagram", shown);
        DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
        List<TableShapeView> tableViews = view(diagram.getView(), TableMapView.class).getAllTables();
        // the map has the room of its tab: the 6 tables are laid out big enough to carry their names
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/table-map.png"));
        assertEquals(6, tableViews.size());
        for (TableShapeView table : tableViews) {
            assertTrue(table.getTableName() + " " + table.getWidth(), table.isShown() && table.getWidth() >= 64 && table.getHeight() >= 64);
        }
        tableViews.get(0).performClick();
        ShadowLooper.idleMainLooper();

        AddOrderFragment addOrder = find(main.getSupportFragmentManager(), AddOrderFragment.class);
        assertNotNull("the add-order screen", addOrder);
        // the first dish of the menu grid
        RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
        assertTrue("the dishes of the menu", waitFor(() -> menu.getChildCount() > 0));
        clickable(menu.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        // the ordered line is on screen, with its quantity
        RecyclerView lines = addOrder.getView().findViewById(R.id.rvOrderDetail);
        assertTrue("the ordered line", waitFor(() -> lines.getChildCount() == 1 && lines.getChildAt(0).isShown() && lines.getChildAt(0).getHeight() > 0));
        TextView quantity = lines.getChildAt(0).findViewById(R.id.item_detail_bill_txtQuantity);
        assertTrue(quantity.isShown() && quantity.getHeight() > 0);
        assertEquals("1", quantity.getText().toString());
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/take-order.png"));
        // the save button of the bottom bar (a MenuButton, whose inner view takes the click listener)
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();

        assertTrue("the order reaches the company server", waitFor(() -> !server.get().store().rows("Order").isEmpty()
                && !server.get().store().rows("OrderDetail").isEmpty()));
        JsonObject order = server.get().store().rows("Order").get(0);
        JsonObject detail = server.get().store().rows("OrderDetail").get(0);
        assertEquals(order.get("OrderID").getAsString(), detail.get("OrderID").getAsString());

        // the admin works as the cashier: the All order tab is the cashier's list, and its card of the order is on screen
        main.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        AllOrderCashierFragment cashier = find(main.getSupportFragmentManager(), AllOrderCashierFragment.class);
        RecyclerView cards = cashier.getView().findViewById(R.id.recyclerOrderList);
        assertTrue("the order's card", waitFor(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                if (card.isShown() && card.getHeight() > 0 && "1".equals(((TextView) card.findViewById(R.id.tvTableName)).getText().toString())) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue("the list has the room of its tab", cards.getHeight() > cashier.getView().getHeight() * 3 / 4);
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/cashier-order-list.png"));
        // the card: its number on the coloured title bar, its amount and time on one line
        View card = cards.getChildAt(0);
        assertTrue(card.findViewById(R.id.layoutOrderCardTitle).getHeight() > 0);
        assertEquals(card.findViewById(R.id.tvTotalAmount).getTop(), card.findViewById(R.id.tvTime).getTop(), 8);
    }
    /**
     * An item not on the menu: the order screen's add-other-item button opens its dialog, where the name is typed,
     * the quantity raised with + and the unit price typed on its keypad; Accept puts the line on the order with its
     * price and amount.
     */
    @Test
    public void anOtherItemIsAddedWithItsPrice() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 0);
        assertTrue(addOrder.getView().findViewById(R.id.viewBtnOtherItem).isShown());
        addOrder.getView().findViewById(R.id.viewBtnOtherItem).performClick();
        AddOtherProductDialog other = CashPaymentJobTest.shown(addOrder.getChildFragmentManager(), AddOtherProductDialog.class);
        View dialog = other.getDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.dig_add_other_product_txtName)).setText("Khăn lạnh");
        dialog.findViewById(R.id.img_plus).performClick();
        typeOnKeypad(other.getChildFragmentManager(), dialog.findViewById(R.id.dig_add_other_product_txtPrice), "2", "5", "0", "0", "0");
        assertEquals("2", ((TextView) dialog.findViewById(R.id.dig_add_other_product_txtQuantity)).getText().toString());
        assertEquals("50.000", ((TextView) dialog.findViewById(R.id.dig_add_other_product_txtMoney)).getText().toString());
        AppStart.png(dialog, new File("target/screens/other-item.png"));
        dialog.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        RecyclerView lines = addOrder.getView().findViewById(R.id.rvOrderDetail);
        assertTrue("the other item's line", waitFor(() -> lines.getChildCount() == 1 && lines.getChildAt(0).isShown()));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/other-item-ordered.png"));
        ArrayList<View> found = new ArrayList<>();
        lines.getChildAt(0).findViewsWithText(found, "Khăn lạnh", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.clear();
        lines.getChildAt(0).findViewsWithText(found, "50.000", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    /**
     * VAT per item with several rates: an other item of 50,000 with the 10 % rate picked in its dialog carries a tax
     * of 5,000 when the order is saved up to the company server.
     */
    @Test
    public void anOtherItemTakesTheTaxOfTheRatePicked() throws Exception {
        JsonObject rate = new JsonObject();
        rate.addProperty("TaxID", "7c4e2a91-3b5d-4f60-8e1a-2d9c0b7f6a35");
        rate.addProperty("Description", "10%");
        rate.addProperty("TaxRate", 10d);
        server.get().receive("Tax", rate);
        String[] vat = {"HasVATRate", "ApplyVATType"};
        for (int i = 0; i < vat.length; i++) {
            server.get().receive("DBOption", vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest.optionOn("4b8d1f2e-6a3c-5e7b-9d0f-1c2b3a4d5e6" + i, vat[i]));
        }
        String[] saved = {""};
        try {
            MainActivity main = PaymentJobTest.loginToTheMainScreen();
            AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 0);
            addOrder.getView().findViewById(R.id.viewBtnOtherItem).performClick();
            AddOtherProductDialog other = CashPaymentJobTest.shown(addOrder.getChildFragmentManager(), AddOtherProductDialog.class);
            View dialog = other.getDialog().getWindow().getDecorView();
            ((TextView) dialog.findViewById(R.id.dig_add_other_product_txtName)).setText("Khăn lạnh");
            typeOnKeypad(other.getChildFragmentManager(), dialog.findViewById(R.id.dig_add_other_product_txtPrice), "5", "0", "0", "0", "0");
            android.widget.Spinner rates = dialog.findViewById(R.id.spnTax);
            assertTrue("the VAT rates", rates.isShown());
            int picked = -1;
            for (int i = 0; i < rates.getCount(); i++) {
                Double each = ((vn.com.cyretro.qlnhcom.object.Tax) rates.getItemAtPosition(i)).getTaxRate();
                if (each != null && each == 10d) picked = i;
            }
            assertTrue("the 10 % rate", picked >= 0);
            rates.setSelection(picked);
            ShadowLooper.idleMainLooper();
            dialog.findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();

            clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
            assertTrue("the line reaches the company server", waitFor(() -> !server.get().store()
                    .where("OrderDetail", row -> String.valueOf(row.get("ItemName")).contains("Khăn lạnh")).isEmpty()));
            JsonObject detail = server.get().store().where("OrderDetail", row -> String.valueOf(row.get("ItemName")).contains("Khăn lạnh")).get(0);
            saved[0] = detail.get("OrderID").getAsString();
            assertEquals(50000d, detail.get("Amount").getAsDouble(), 0.001);
            assertEquals(5000d, detail.get("TaxAmount").getAsDouble(), 0.001);
        } finally {
            vn.com.cyretro.qlnhcom.database.MSDBManager db = vn.com.cyretro.qlnhcom.database.MSDBManager.getSingleton();
            db.openDB();
            // Bàn 1 is free again for the other tests of this class
            for (String table : new String[]{"[OrderDetail]", "[Order]"}) {
                db.database.delete(table, "OrderID = ?", new String[]{saved[0]});
            }
            for (String id : vat) {
                db.database.delete("[DBOption]", "OptionID = ?", new String[]{id});
            }
            db.database.delete("[Tax]", "TaxID = ?", new String[]{rate.get("TaxID").getAsString()});
        }
    }

    /**
     * A dish that allows a price change (Cơm rang dưa bò, 45,000), on Bàn 2 (Bàn 1 may hold this class's saved order)
     * with the company's sale-price feature and the admin: the line's price opens the edit-price dialog, Tên món and
     * Giá bán beside the dish's name and price; a new price typed on the keypad of Giá mới and accepted puts 50,000 on
     * the line and the total, and Lưu saves it.
     */
    @Test
    public void aLinesPriceEditedOnTheOrderScreenIsSaved() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 1, 0);
        // the menu's Món ăn tab, then the dish
        RecyclerView categories = addOrder.getView().findViewById(R.id.rvMasterCategory);
        RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
        String[] taps = {"|Món ăn|", "|Cơm rang dưa bò|"};
        RecyclerView[] lists = {categories, menu};
        for (int step = 0; step < 2; step++) {
            View row = null;
            for (int i = 0; i < lists[step].getChildCount(); i++) {
                if (PhoneOrderJobTest.texts(lists[step].getChildAt(i)).contains(taps[step])) row = lists[step].getChildAt(i);
            }
            assertNotNull(PhoneOrderJobTest.texts(lists[step]), row);
            clickable(row).performClick();
            ShadowLooper.idleMainLooper();
        }
        RecyclerView lines = addOrder.getView().findViewById(R.id.rvOrderDetail);
        assertTrue("the ordered line", waitFor(() -> lines.getChildCount() == 1 && lines.getChildAt(0).isShown()));
        lines.getChildAt(0).findViewById(R.id.item_detail_bill_txtMoney).performClick();
        ShadowLooper.idleMainLooper();
        EditPriceDialog edit = find(addOrder.getChildFragmentManager(), EditPriceDialog.class);
        assertNotNull("the edit-price dialog", edit);
        View dialog = edit.getDialog().getWindow().getDecorView();
        AppStart.png(dialog, new File("target/screens/edit-price-dialog.png"));
        // each value beside its label
        int[][] rows = {{R.id.txt_name, R.string.create_order_spn_item_name}, {R.id.txt_original_price, R.string.info_product_label_sell_price},
                {R.id.tv_edit_price, R.string.edit_price_label_new_price}};
        for (int[] row : rows) {
            ViewGroup line = (ViewGroup) dialog.findViewById(row[0]).getParent();
            assertEquals(main.getString(row[1]), ((TextView) line.getChildAt(0)).getText().toString());
        }
        assertEquals("Cơm rang dưa bò", ((TextView) dialog.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("45.000", ((TextView) dialog.findViewById(R.id.txt_original_price)).getText().toString());
        typeOnKeypad(edit.getChildFragmentManager(), dialog.findViewById(R.id.tv_edit_price), "5", "0", "0", "0", "0");
        assertEquals("50.000", ((TextView) dialog.findViewById(R.id.tv_edit_price)).getText().toString());
        AppStart.png(dialog, new File("target/screens/edit-price-typed.png"));
        dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("50.000", ((TextView) lines.getChildAt(0).findViewById(R.id.item_detail_bill_txtMoney)).getText().toString());
        assertEquals("50.000", ((TextView) addOrder.getView().findViewById(R.id.fragment_order_txtTotalMoney)).getText().toString());
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/edit-price-order.png"));

        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        assertTrue("the order reaches the company server", waitFor(() -> !server.get().store().rows("OrderDetail").isEmpty()));
        JsonObject detail = server.get().store().rows("OrderDetail").get(0);
        assertEquals(50000d, detail.get("UnitPrice").getAsDouble(), 0.001);
        assertEquals(50000d, detail.get("Amount").getAsDouble(), 0.001);
    }

    /**
     * Bàn 3 with Bia Hà Nội (30.000) and Phở bò (55.000) sent to the kitchen; the order opened again from the table,
     * Phở bò's Xóa món with the reason "Hết món": the line is cancelled on the company server and the order's total
     * there leaves it out (30.000).
     */
    @Test
    public void aSentDishCancelledLeavesTheOrdersTotal() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 2, 1);
        ((TextView) addOrder.getView().findViewById(R.id.atSearchInventory)).setText("Phở bò");
        android.widget.GridView found = addOrder.getView().findViewById(R.id.frag_order_recycleview_product_search);
        assertTrue("the dish found", waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
        found.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        clickable(addOrder.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
        assertTrue("the sent lines reach the company server", waitFor(() -> server.get().store().rows("OrderDetail").size() == 2
                && server.get().store().rows("OrderDetail").stream().allMatch(row -> row.get("OrderDetailStatus").getAsInt() == OrderDetailStatus.SENT.getValue())));

        // the table's order opened again: Phở bò's more button, Xóa món
        DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
        view(diagram.getView(), TableMapView.class).getAllTables().get(2).performClick();
        ShadowLooper.idleMainLooper();
        clickable(find(diagram.getChildFragmentManager(), ServingDialog.class).getDialog().findViewById(R.id.relRootOrderMap)).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragment again = find(main.getSupportFragmentManager(), AddOrderFragment.class);
        RecyclerView lines = again.getView().findViewById(R.id.rvOrderDetail);
        assertTrue("the sent lines", waitFor(() -> lines.getChildCount() == 2));
        View pho = null;
        for (int i = 0; i < lines.getChildCount(); i++) {
            if (PhoneOrderJobTest.texts(lines.getChildAt(i)).contains("|Phở bò (")) pho = lines.getChildAt(i);
        }
        clickable(pho.findViewById(R.id.item_detail_bill_imgMenu)).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (PhoneOrderJobTest.texts(items.getChildAt(i)).contains("|" + main.getString(R.string.delete_item_label_title) + "|")) items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
        }
        ShadowLooper.idleMainLooper();
        // the cancel dialog: the reason "Hết món" picked, accepted
        View cancel = find(again.getChildFragmentManager(), CancelOrderDetailDialog.class).getDialog().getWindow().getDecorView();
        ListView reasons = cancel.findViewById(R.id.dialog_question_delete_order_listview);
        assertTrue("the cancel reasons", waitFor(() -> PhoneOrderJobTest.texts(reasons).contains("|Hết món|")));
        for (int i = 0; i < reasons.getChildCount(); i++) {
            if (PhoneOrderJobTest.texts(reasons.getChildAt(i)).contains("|Hết món|")) reasons.getChildAt(i).performClick();
        }
        assertTrue("the reason ticked", waitFor(() -> ((android.widget.CheckBox) reasons.getChildAt(0).findViewById(R.id.item_cancel_reason_checkbox)).isChecked()));
        AppStart.png(cancel, new File("target/screens/cancel-sent-dish.png"));
        cancel.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/cancel-sent-dish-order.png"));
        // the order saved
        clickable(again.getView().findViewById(R.id.viewBtnSave)).performClick();
        assertTrue("the line cancelled on the company server, the order's total without it", waitFor(() ->
                server.get().store().rows("OrderDetail").stream().anyMatch(row -> row.get("ItemName").getAsString().equals("Phở bò")
                        && row.get("OrderDetailStatus").getAsInt() == OrderDetailStatus.CANCELED.getValue())
                        && server.get().store().rows("Order").get(0).get("TotalAmount").getAsDouble() == 30000d));
        // the sync the save started done: none of this order reaches the next test's server
        assertTrue("the sync done", waitFor(() -> !SynchronizeController.isSynchronizing));
    }

    /**
     * With a table required (the option RequiredSelectTableWhenOD), an order of the cashier's Thêm order saved with no
     * table: the table picker opens, and the order is saved on the table picked there (Bàn 4).
     */
    @Test
    public void anOrderSavedWithNoTableIsSavedOnTheTablePicked() throws Exception {
        server.get().receive("DBOption", vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest.optionOn("7c1d5e2a-3b4f-4a6e-9d08-2f5b6c7d8e91", "RequiredSelectTableWhenOD"));
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        assertTrue(waitFor(() -> find(main.getSupportFragmentManager(), AllOrderCashierFragment.class) != null));
        clickable(find(main.getSupportFragmentManager(), AllOrderCashierFragment.class).getView().findViewById(R.id.fabAddOrder)).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = find(main.getSupportFragmentManager(), AddOrderFragment.class);
        RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
        assertTrue(waitFor(() -> menu.getChildCount() > 0));
        clickable(menu.getChildAt(0)).performClick();
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        SelectTableDialog picker = CashPaymentJobTest.shown(addOrder.getChildFragmentManager(), SelectTableDialog.class);
        assertTrue("the picker's tables", waitFor(() -> view(picker.getView(), TableMapView.class) != null
                && view(picker.getView(), TableMapView.class).getAllTables().size() == 6));
        view(picker.getView(), TableMapView.class).getAllTables().get(3).performClick();
        AppStart.png(picker.getDialog().getWindow().getDecorView(), new File("target/screens/no-table-picker.png"));
        picker.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        assertTrue("the order on Bàn 4 on the company server", waitFor(() -> server.get().store().rows("Order").stream()
                .anyMatch(row -> row.has("TableName") && "4".equals(row.get("TableName").getAsString()))));
    }

    /**
     * Auto logout (the sample company has the feature): with no action chosen, Gửi bếp leaves the waiter on the main screen;
     * with "Gửi bếp, bar" ticked in Thiết lập → Tự động đăng xuất and saved, the next Gửi bếp brings back the login screen.
     * On the floor plan's last two tables: the class's other tests take the first ones.
     */
    @Test
    public void sendToKitchenLogsOutOnlyWhenChosenInTheAutoLogoutSetting() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        String sent = main.getString(R.string.create_order_msg_send_kitchen_bar_success_pls_continue);
        clickable(PaymentJobTest.takeOrder(main, 4, 1).getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
        assertTrue("sent", waitFor(() -> sent.equals(LoginJobTest.latestToastText())));
        assertFalse("nothing chosen: the main screen stays", main.isFinishing());

        assertEquals(SettingsActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(main, SettingsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment general = settings.getSupportFragmentManager().findFragmentById(R.id.frFragmentContainer);
        clickable(general.getView().findViewById(R.id.llAutoLogout)).performClick();
        SettingAutoLogoutDialog autoLogout = CashPaymentJobTest.shown(general.getChildFragmentManager(), SettingAutoLogoutDialog.class);
        View dialog = autoLogout.getDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.dialog_setting_auto_logout_swEnable).performClick();
        RecyclerView actions = dialog.findViewById(R.id.dialog_setting_auto_logout_rcvItems);
        actions.scrollToPosition(AutoLogoutAction.SEND_KITCHEN_BAR.ordinal());
        ShadowLooper.idleMainLooper();
        View sendKitchen = actions.findViewHolderForAdapterPosition(AutoLogoutAction.SEND_KITCHEN_BAR.ordinal()).itemView.findViewById(R.id.tvCheckBox);
        assertEquals(main.getString(R.string.setting_auto_logout_send_kitchen_bar), ((TextView) sendKitchen).getText().toString());
        sendKitchen.performClick();
        sendKitchen.jumpDrawablesToCurrentState(); // the tick as its animation ends
        assertTrue("ticked", ((android.widget.CompoundButton) sendKitchen).isChecked());
        AppStart.png(dialog, new File("target/screens/auto-logout-setting.png"));
        dialog.findViewById(R.id.dialog_key_btnAccept).performClick();
        settings.finish();

        clickable(PaymentJobTest.takeOrder(main, 5, 1).getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
        assertTrue("logged out", waitFor(main::isFinishing));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginV2Activity.class.getName(), next.getComponent().getClassName());
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        AppStart.png(login.getWindow().getDecorView(), new File("target/screens/auto-logout-login.png"));
        assertTrue("the login form", login.findViewById(R.id.etPass).isShown());
    }
    /**
     * The waiter saves an order on Bàn 1, then moves it from the order list (the card's move button calls
     * OrderListFragment.moveTable): in the move dialog a tap on Bàn 5 selects it and Accept puts the order on Bàn 5.
     * The order's check-items screen then shows its item rows.
     */
}
