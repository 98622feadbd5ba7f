/*
 * Takes a waiter through an order on the phone in a single long test. Two dishes are picked from
 * Bàn 2's menu and a note is added to one line. The order is saved, reopened to send it to the
 * kitchen, and reopened again to cancel a sent line. Then a second order is started from the Order
 * tab and taken through the table picker twice. Checks on the screen go through texts, which
 * flattens the visible text of a view tree into a string of '|'-separated pieces that the
 * assertions match by substring. Checks on the server read the rule's row store. menuOfTable2,
 * png, tapRow and texts are not private so that other tests can reuse them. The later steps depend
 * on earlier ones: the card "2" opened twice is the card of the order saved first.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderSelectTableFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderSelectTableMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The waiter's order on the phone in LAN mode: behind the licence check the waiter taps Bàn 2 on the floor plan, picks
 * two dishes of the menu (one twice), goes on to the order and saves it. The order reaches the stand-in server with its
 * lines and quantities, and the Order tab lists it. The waiter's order screen keeps its table-selection icon and has
 * no checkout. A new order from the Order tab keeps its dishes across the table picker, before and after a dish more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneOrderJobTest {
    // Each test gets its server from LoginJobTest.lanServer; its store holds the Order and
    // OrderDetail rows checked below.
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void waiterTakesAnOrderOnThePhone() throws Exception {
        // Logs in as the waiter and returns with Bàn 2's menu already listing dishes.
        MobileTabMainActivity main = menuOfTable2();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        MobileAddOrderInventoryFragment menu = find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class);
        // tapRow scrolls this list as it searches, so a dish lower in the menu can still be found.
        RecyclerView dishes = menu.getView().findViewById(R.id.recycler);
        // a dish tapped, then its + once more; another dish tapped
        clickable(tapRow(dishes, "Cà phê sữa đá").findViewById(R.id.viewAdd)).performClick();
        tapRow(dishes, "Phở bò");
        png(main, "phone-order-menu-picked");

        // btnOk moves from the menu on to the order screen holding the picked lines.
        clickable(menu.getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper();

        AddOrderFragmentMobile order = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class);
        RecyclerView lines = order.getView().findViewById(R.id.recycler);
        // The trailing space in "|2 " stops the match at the quantity. A quantity text such as
        // "20" or "25" then does not count as 2, while a "2" followed by more text on the same
        // view still matches.
        assertTrue(texts(lines), waitFor(() -> texts(lines).contains("|Cà phê sữa đá|2 ") && texts(lines).contains("|Phở bò|1 ")));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the pager's scroll to the order ends
        png(main, "phone-order-lines");
        // a waiter keeps the table-selection icon; the checkout is the cashier's
        assertTrue(order.getView().findViewById(R.id.ivTB).isShown());
        assertFalse(order.getView().findViewById(R.id.ivCaculate).isShown());
        // a note on the coffee's line: its More, Ghi chú, the note typed in the note dialog, its OK
        tapRow(lines, "Cà phê sữa đá").findViewById(R.id.ivMore).performClick();
        ShadowLooper.idleMainLooper();
        // The line's More opens a popup window; the ListView is taken from its content view.
        ListView actions = OrderUploadJobTest.view(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < actions.getChildCount(); i++) {
            // Performs the item click on the row whose text is the note label. Other rows are left
            // alone, and no row matching means the dialog wait below fails.
            if (texts(actions.getChildAt(i)).contains("|" + main.getString(R.string.common_label_note) + "|")) actions.performItemClick(actions.getChildAt(i), i, actions.getItemIdAtPosition(i));
        }
        ShadowLooper.idleMainLooper();
        assertTrue("the note dialog", waitFor(() -> find(main.getSupportFragmentManager(), NoteOrderItem.class) != null));
        View note = find(main.getSupportFragmentManager(), NoteOrderItem.class).getDialog().getWindow().getDecorView();
        ((EditText) note.findViewById(R.id.etNote)).setText("Ít đá");
        AppStart.png(note, new File("target/screens/phone-order-note.png"));
        View ok = note.findViewById(R.id.tvOK);
        // OK must be level with Cancel and at least 40 dp tall, converted to pixels through the
        // display density; at density 2, for example, that is 80 pixels.
        assertTrue("OK beside Cancel", ok.getTop() == note.findViewById(R.id.tvCancel).getTop() && ok.getHeight() >= 40 * main.getResources().getDisplayMetrics().density);
        ok.performClick();
        ShadowLooper.idleMainLooper();
        clickable(order.getView().findViewById(R.id.ivSave)).performClick();
        // The save is complete on the server once both lines are there: one for the coffee at
        // quantity 2 and one for the soup at quantity 1.
        assertTrue("the order reaches the company server", waitFor(() -> server.get().store().rows("OrderDetail").size() == 2));
        png(main, "phone-order-saved");
        // Row 0 is the only Order row at this point, since this is the first order saved in the
        // test.
        JsonObject saved = server.get().store().rows("Order").get(0);
        assertEquals("2", saved.get("TableName").getAsString());
        String quantities = "";
        // Builds a string such as "|Cà phê sữa đá|2|Phở bò|1" out of every OrderDetail row, with
        // each quantity read as an int.
        for (JsonObject line : server.get().store().rows("OrderDetail")) {
            quantities += "|" + line.get("ItemName").getAsString() + "|" + line.get("Quantity").getAsInt();
        }
        assertTrue(quantities, quantities.contains("|Cà phê sữa đá|2") && quantities.contains("|Phở bò|1"));
        // The note typed in the dialog must be stored as the coffee line's Description.
        assertTrue(server.get().store().rows("OrderDetail").stream().anyMatch(line -> line.get("ItemName").getAsString().equals("Cà phê sữa đá")
                && "Ít đá".equals(line.get("Description").getAsString())));

        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        RecyclerView cards = main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.recycler);
        // The card shows the table name "2" followed by a text that starts with '#'.
        assertTrue("the order's card", waitFor(() -> texts(cards).contains("|2|#")));
        png(main, "phone-order-list");

        // the order opened again from its card holds saved lines not yet sent: the send-kitchen button shows and sends them
        tapRow(cards, "2");
        View send = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.ivSendBar);
        assertTrue("the send-kitchen button", waitFor(() -> send.getVisibility() == View.VISIBLE));
        png(main, "phone-order-reopened");
        // Before the send, no line is SENT; this is what makes the send button's effect visible in
        // the next check.
        assertTrue("saved, not sent", server.get().store().rows("OrderDetail").stream().noneMatch(line -> line.get("OrderDetailStatus").getAsInt() == OrderDetailStatus.SENT.getValue()));
        clickable(send).performClick();
        // Every OrderDetail row must reach SENT; at this point those are the rows of the one saved
        // order.
        assertTrue("the lines sent to the kitchen", waitFor(() -> server.get().store().rows("OrderDetail").stream()
                .allMatch(line -> line.get("OrderDetailStatus").getAsInt() == OrderDetailStatus.SENT.getValue())));
        png(main, "phone-order-sent");

        // a sent line cancelled: the line tapped on the reopened order, its More, Cancel item, Save
        tapRow(cards, "2");
        RecyclerView sent = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.recycler);
        View more = tapRow(sent, "Phở bò").findViewById(R.id.ivMore);
        png(main, "phone-order-sent-line");
        // The More button must be shown and at least 32 by 32 pixels.
        assertTrue("the line's More", more.isShown() && more.getWidth() >= 32 && more.getHeight() >= 32);
        more.performClick();
        ShadowLooper.idleMainLooper();
        ListView items = OrderUploadJobTest.view(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Clicks the popup row whose text is the cancel-item label.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains("|" + main.getString(R.string.qs_detail_bill_option_cancel_inventory_item) + "|")) items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
        }
        ShadowLooper.idleMainLooper();
        // The latest dialog is the cancel-reason dialog, and its first reason is picked.
        Dialog reason = ShadowDialog.getLatestDialog();
        RecyclerView reasons = reason.findViewById(R.id.recycler);
        assertTrue("the cancel reasons", waitFor(() -> reasons.getChildCount() > 0));
        clickable(reasons.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(reason.getWindow().getDecorView(), new File("target/screens/phone-order-sent-cancel.png"));
        reason.findViewById(R.id.tvOK).performClick();
        ShadowLooper.idleMainLooper();
        // The cancel only reaches the server once the order is saved.
        clickable(find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.ivSave)).performClick();
        assertTrue("the line cancelled on the company server", waitFor(() -> server.get().store().rows("OrderDetail").stream()
                .anyMatch(line -> line.get("ItemName").getAsString().equals("Phở bò") && line.get("OrderDetailStatus").getAsInt() == OrderDetailStatus.CANCELED.getValue())));

        // a new order from the Order tab: its dishes, a table picked, one dish more, another table; the order keeps
        // every dish and is saved with them and its last table
        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        // btn_add_order starts a new order that has no table yet.
        clickable(main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.btn_add_order)).performClick();
        ShadowLooper.idleMainLooper();
        MobileAddOrderInventoryFragment newMenu = find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class);
        RecyclerView newDishes = newMenu.getView().findViewById(R.id.recycler);
        assertTrue("the dishes of the menu", waitFor(() -> newDishes.getChildCount() > 0));
        // Trà chanh is tapped and its + tapped, giving 2; Phở bò is tapped once, giving 1.
        clickable(tapRow(newDishes, "Trà chanh").findViewById(R.id.viewAdd)).performClick();
        tapRow(newDishes, "Phở bò");
        clickable(newMenu.getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The trailing space keeps "|Trà chanh|2 " from matching any other quantity that starts
        // with 2.
        String picked = "|Trà chanh|2 ";
        assertTrue(newLines(main), waitFor(() -> newLines(main).contains(picked) && newLines(main).contains("|Phở bò|1 ")));
        png(main, "phone-order-new-before-table");
        // Taps the table at child position 2 of the picker and confirms the choice.
        pickTable(main, "phone-order-new-table-picker", 2);
        png(main, "phone-order-new-table-picked");
        // The lines picked before the table was chosen must still be there after the picker
        // closes.
        assertTrue(newLines(main), newLines(main).contains(picked) && newLines(main).contains("|Phở bò|1 "));
        // the order's total, in the footer beside THÊM MÓN
        TextView total = ((View) find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.tvAddInventory).getParent()).findViewById(R.id.tvTotal);
        // The footer total, in the app's format with '.' as the thousands mark, must read 95.000
        // for the two Trà chanh and one Phở bò.
        assertTrue(total.getText().toString(), total.getText().toString().contains("95.000"));
        // a dish picked after the table reaches the order; then another table
        clickable(find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.tvAddInventory)).performClick();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue("the dishes of the menu again", waitFor(() -> newDishes.getChildCount() > 0));
        tapRow(newDishes, "Cà phê sữa đá");
        clickable(newMenu.getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The dish added after the table pick must join the earlier lines rather than replace
        // them.
        assertTrue(newLines(main), newLines(main).contains("|Cà phê sữa đá|1 ") && newLines(main).contains(picked));
        // Bàn 3 tapped off, Bàn 4 on
        pickTable(main, "phone-order-new-table-picker-again", 2, 3);
        assertTrue(newLines(main), newLines(main).contains("|Cà phê sữa đá|1 ") && newLines(main).contains(picked) && newLines(main).contains("|Phở bò|1 "));
        clickable(find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.ivSave)).performClick();
        // The new order is recognised on the server by its table name "4".
        assertTrue("the new order on Bàn 4 reaches the company server", waitFor(() -> server.get().store().rows("Order").stream().anyMatch(row -> "4".equals(row.get("TableName").getAsString()))));
        // get() cannot fail here, because the wait above has already seen a row with table name
        // "4".
        String orderID = server.get().store().rows("Order").stream().filter(row -> "4".equals(row.get("TableName").getAsString())).findFirst().get().get("OrderID").getAsString();
        String newQuantities = "";
        for (JsonObject line : server.get().store().rows("OrderDetail")) {
            // Only lines of the new order are collected; the rows of the first order are skipped.
            if (orderID.equals(line.get("OrderID").getAsString())) newQuantities += "|" + line.get("ItemName").getAsString() + "|" + line.get("Quantity").getAsInt();
        }
        assertTrue(newQuantities, newQuantities.contains("|Trà chanh|2") && newQuantities.contains("|Phở bò|1") && newQuantities.contains("|Cà phê sữa đá|1"));
    }

    /** The lines of the order screen shown. */
    private static String newLines(MobileTabMainActivity main) {
        // The order screen fragment is looked up on every call, so the text comes from the
        // fragment shown now.
        return texts(find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.recycler));
    }

    /** The order's table field, the tables at the positions tapped in the table picker, its Đồng ý. */
    private static void pickTable(MobileTabMainActivity main, String name, int... tapped) throws Exception {
        // The layoutSearch field of the order screen opens the table picker.
        clickable(find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.layoutSearch)).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderSelectTableMainFragment picker = find(main.getSupportFragmentManager(), AddOrderSelectTableMainFragment.class);
        assertNotNull("the table picker", picker);
        RecyclerView tables = find(picker.getChildFragmentManager(), AddOrderSelectTableFragment.class).getView().findViewById(R.id.recyclerMapObject);
        // The picker must list all six tables before any is tapped.
        assertTrue("the tables to pick", waitFor(() -> tables.getChildCount() == 6));
        for (int table : tapped) {
            // Positions are child indexes of the laid-out list, not adapter positions, and they
            // are tapped in the order given.
            clickable(tables.getChildAt(table)).performClick();
        }
        png(main, name);
        clickable(picker.getView().findViewById(R.id.btnOk)).performClick();
        // Idles 500 ms so the picker closes and the order screen settles before the caller reads
        // its lines.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The waiter's login, then Bàn 2 tapped on the floor plan: its menu with the dishes listed. */
    static MobileTabMainActivity menuOfTable2() throws Exception {
        // The waiter account is used so that the order screen shows the waiter's layout checked in
        // the test.
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456");
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(MapMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        View map = main.getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getName()).getView();
        // The lambda looks the list up again because the map fragment may not have inflated it
        // yet.
        assertTrue("the tables", waitFor(() -> { RecyclerView t = map.findViewById(R.id.recyclerMapObject); return t != null && t.getChildCount() == 6; }));
        // the second table (its name is drawn on the table's shape)
        clickable(((RecyclerView) map.findViewById(R.id.recyclerMapObject)).getChildAt(1)).performClick();
        ShadowLooper.idleMainLooper();
        png(main, "phone-order-menu");

        MobileAddOrderInventoryFragment menu = find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class);
        assertNotNull("the menu", menu);
        RecyclerView dishes = menu.getView().findViewById(R.id.recycler);
        // The menu is ready once its list has at least one dish.
        assertTrue("the dishes of the menu", waitFor(() -> dishes.getChildCount() > 0));
        return main;
    }

    static void png(MobileTabMainActivity main, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }

    /** Taps the row of the list that shows the name, scrolling the list on to it. */
    public static View tapRow(RecyclerView list, String name) {
        // Steps over adapter positions in strides of 3, scrolling to each one and testing every
        // laid-out row. With ten items the stops are 0, 3, 6 and 9, so each stop must show at
        // least three rows for no row to be skipped. An empty adapter skips the loop and throws
        // straight away. The row returned is the one that was clicked.
        for (int at = 0; at < list.getAdapter().getItemCount(); at += 3) {
            list.scrollToPosition(at);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                // The name must fill a whole text between '|' marks, so "2" does not match a row
                // that shows "12".
                if (texts(list.getChildAt(i)).contains("|" + name + "|")) {
                    View row = list.getChildAt(i);
                    clickable(row).performClick();
                    ShadowLooper.idleMainLooper();
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    /** The texts shown in the view and its children, each between '|'. */
    public static String texts(View view) {
        // A visible TextView adds its text and a closing '|'. The string of each child has its
        // leading '|' cut off, so the separators are not doubled. For example, a visible layout
        // with texts "Phở bò" and "1 x" gives "|Phở bò|1 x|". Views that are not visible add
        // nothing past the opening '|', and the children of hidden groups are not read.
        StringBuilder out = new StringBuilder("|");
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)).substring(1));
        }
        return out.toString();
    }
}
