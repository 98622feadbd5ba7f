package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.texts;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CancelledInvoiceActivity;
import vn.com.cyretro.qlnhcom.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The admin edits a paid invoice of the open shift on the tablet: the menu's cancel-invoice list, the invoice's Sửa opens
 * its payment screen in edit mode, whose edit-order button opens the order's edit screen; a Cà phê sữa đá and a Trà chanh
 * are tapped on its menu (its total shows beside its label), its payment button returns the changed order to the
 * payment screen, and the invoice is paid again: it is stored with the three lines (55,000 + 25,000 + 20,000), on the
 * device and on the stand-in, the order with them and its new total, and the new cash payment in place of the old one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditInvoiceJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** The next test opens a shift of its own and finds the feature off: the database outlives a test. */
    @After
    public void tearDown() {
        // A null where clause deletes every row of the table, so no shift stays open for the next
        // test.
        MSDBManager.getSingleton().database.delete("ShiftRecord", null, null);
        // Only the feature's own row is removed; any other FeatureApply rows stay.
        MSDBManager.getSingleton().database.delete("FeatureApply", "FeatureCode = ?", new String[]{"CreateSAInvoiceWhenEditAndCancel"});
        // Cleared after the rows are gone, so the next test's permission checks read the tables as
        // they now stand.
        PermissionManager.getInstance().resetCache();
    }

    @Test
    public void aPaidInvoiceIsEditedWithAChangedLineAndSaved() throws Exception {
        Order order = editedAndPaidAgain("edit-invoice");
        // Polled because the save is not finished when the payment call returns; a store failure
        // is rethrown as an AssertionError so the test stops with its cause.
        assertTrue("the invoice is stored with the new lines", waitFor(() -> {
            try {
                SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                // The total tells the edited invoice apart from the original, whose single Phở bò
                // line was 55,000.
                return invoice != null && invoice.getTotalAmount() == 100000;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertTrue("the stand-in keeps the edited invoice and its three lines", waitFor(() -> server.get().store().rows("SAInvoice").stream()
                .anyMatch(row -> order.getOrderID().equalsIgnoreCase(row.get("OrderID").getAsString()) && row.get("TotalAmount").getAsDouble() == 100000
                        && server.get().store().byRefId("SAInvoiceDetail", row.get("RefID").getAsString()).size() == 3)));
        // the edited lines and total are the order's, the old payment is replaced: 135,000 received = 100,000 paid + change
        SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        // Read from the device's store: one payment row means the old payment was replaced, not
        // added to.
        List<SAInvoicePayment> paid = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
        assertEquals("one payment", 1, paid.size());
        assertEquals(100000, paid.get(0).getAmount(), 0);
        // With 135,000 received and 100,000 paid, the stored return amount has to be 35,000.
        assertEquals(135000, paid.get(0).getAmount() + invoice.getReturnAmount(), 0);
        assertEquals(100000, SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getTotalAmount(), 0);
        assertEquals(3, SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID()).size());
        assertTrue("the stand-in's order, its three lines and the one payment", waitFor(() -> server.get().store().find("Order", order.getOrderID()).get("TotalAmount").getAsDouble() == 100000
                && server.get().store().where("OrderDetail", row -> order.getOrderID().equalsIgnoreCase(row.get("OrderID").getAsString())).size() == 3
                && server.get().store().byRefId("SAInvoicePayment", invoice.getRefID()).stream().mapToDouble(row -> row.get("Amount").getAsDouble()).sum() == 100000));
        // the saves show no timing toast ("18 ms")
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toast's text is read from the shadow's private field; String.valueOf covers a
            // toast with no text.
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            // matches needs the whole text to fit the pattern, so "18 ms" fails the test but a
            // longer text that merely contains "18 ms" does not.
            assertFalse(text, String.valueOf(text).matches("\\d+ ms"));
        }
    }

    /**
     * With the restaurant's CreateSAInvoiceWhenEditAndCancel feature the edit is saved as a new invoice on a new order (its
     * three lines and the new cash payment, not the old payment) and the stored invoice is negated by a negative invoice of
     * its own line and payment under a number of its own, both referring to it; the stored invoice stays as it was.
     */
    @Test
    public void withCreateInvoiceWhenEditTheEditIsANewInvoiceAndTheOldIsNegated() throws Exception {
        JsonObject feature = new JsonObject();
        feature.addProperty("FeatureApplyID", "5f1c3a7e-2b4d-4e6f-8a9c-1d3e5f7a9b24");
        feature.addProperty("FeatureCode", "CreateSAInvoiceWhenEditAndCancel");
        feature.addProperty("Language", "vi-VN");
        server.get().receive("FeatureApply", feature);
        Order order = editedAndPaidAgain("edit-invoice-new");
        // The latest toast's view must carry the payment-success text, which shows that the second
        // payment went through.
        assertTrue("paid", texts(ShadowToast.getLatestToast().getView()).contains(RuntimeEnvironment.getApplication().getString(R.string.take_money_msg_payment_success)));
        // Still found by the first order's ID, since the edit is saved on a new order.
        SAInvoice old = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        // Exactly two rows refer to the old invoice's RefID: the new invoice and the negative one.
        assertTrue("the new and the negative invoice on the stand-in", waitFor(() -> server.get().store().where("SAInvoice", row ->
                row.has("ReferenceRefID") && old.getRefID().equalsIgnoreCase(row.get("ReferenceRefID").getAsString())).size() == 2));
        for (JsonObject row : server.get().store().where("SAInvoice", row -> row.has("ReferenceRefID") && old.getRefID().equalsIgnoreCase(row.get("ReferenceRefID").getAsString()))) {
            String refId = row.get("RefID").getAsString();
            double total = row.get("TotalAmount").getAsDouble();
            List<SAInvoicePayment> paid = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refId);
            assertEquals("one payment of its total", 1, paid.size());
            assertEquals(total, paid.get(0).getAmount(), 0);
            // The new invoice has the three edited lines; the negative one has only the old single
            // line.
            assertEquals(total == 100000 ? 3 : 1, SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(refId).size());
            // && binds tighter than ||, so a row passes as the new invoice of 100,000, or as the
            // negative invoice of −55,000 that also refers to the old RefNo.
            assertTrue(row.get("RefNo").getAsString(), total == 100000 || total == -55000 && old.getRefNo().equals(row.get("ReferenceRefNo").getAsString()));
        }
        assertEquals("three numbers", 3, server.get().store().rows("SAInvoice").stream().map(row -> row.get("RefNo").getAsString()).distinct().count());
        // The old invoice keeps its 55,000 total instead of being overwritten.
        assertEquals(55000, SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(old.getRefID()).getTotalAmount(), 0);
    }

    /**
     * A combo hidden from the menu, paid, then its quantity changed to 2 on the invoice's edit screen: the keypad
     * closes and the line and the total take the 2.
     */
    @Test
    public void aComboHiddenFromTheMenuTakesANewQuantity() throws Exception {
        JsonObject combo = new JsonObject();
        combo.addProperty("InventoryItemID", "6b2e4f1a-8c3d-4e5f-9a0b-1c2d3e4f5a61");
        combo.addProperty("InventoryItemCode", "COMBOTRUA");
        combo.addProperty("InventoryItemName", "Combo trưa");
        combo.addProperty("InventoryItemNameNonUnicode", "Combo trua");
        combo.addProperty("InventoryItemCategoryID", "311ddb26-0589-5ab5-b9e3-1139385e0dd4");
        combo.addProperty("UnitID", "4fa4c288-cfe1-58a3-be17-507ea628adb2");
        combo.addProperty("Price", 50000);
        // HideInMenu true keeps the combo off the menu grid, so the order is saved by the item's
        // ID rather than picked from the menu.
        combo.addProperty("InventoryItemType", 4);
        combo.addProperty("Inactive", false);
        combo.addProperty("HideInMenu", true);
        server.get().receive("InventoryItem", combo);
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        shown(main.getSupportFragmentManager(), OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // One combo at 50,000 paid in cash; the open shift from the step above is what lists the
        // invoice afterwards.
        PaymentJobTest.payInCash(PaymentJobTest.saveOrder(1, 0, "6b2e4f1a-8c3d-4e5f-9a0b-1c2d3e4f5a61", 1));
        PaymentActivity payment = invoiceInEditMode(main);
        clickable(payment.getSupportFragmentManager().findFragmentById(R.id.frContent).getView().findViewById(R.id.imgBtnEditInvoice)).performClick();
        ShadowLooper.idleMainLooper();
        // The edit screen is built from the intent that the payment screen started for a result;
        // Robolectric does not launch it by itself.
        EditOrderInvoicePaymentActivity editScreen = Robolectric.buildActivity(EditOrderInvoicePaymentActivity.class, shadowOf(payment).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment editFragment = editScreen.getSupportFragmentManager().findFragmentById(R.id.frContent);
        RecyclerView lines = editFragment.getView().findViewById(R.id.rvOrderDetail);
        assertTrue("the combo's line", waitFor(() -> lines.getChildCount() == 1));
        // Tapping the line's quantity opens the keypad dialog in the edit fragment's child
        // manager.
        lines.getChildAt(0).findViewById(R.id.item_detail_bill_txtQuantity).performClick();
        KeyboardGeneralDialog keypad = shown(editFragment.getChildFragmentManager(), KeyboardGeneralDialog.class);
        LoginJobTest.tapKey(keypad.getDialog().getWindow().getDecorView(), "2");
        keypad.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("the keypad closes", keypad.isAdded());
        // Read from the adapter's item, not the row's text, so the check does not wait on the row
        // being redrawn.
        assertEquals(2, ((RecycleViewDetailBillAdapter) lines.getAdapter()).getItem(0).getQuantity(), 0);
        // 2 × 50,000 = 100,000, compared in the app's own amount format.
        assertEquals(MISACommon.formatAmount(100000.0), ((TextView) editFragment.getView().findViewById(R.id.fragment_order_txtTotalMoney)).getText().toString());
    }

    /** The menu's cancel-invoice list: the only invoice's Sửa opens its payment screen in edit mode. */
    private static PaymentActivity invoiceInEditMode(MainActivity main) throws Exception {
        // tap returns the class name of the activity the menu item started, which must be the
        // cancel-invoice list.
        assertEquals(CancelledInvoiceActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_delete_bill));
        CancelledInvoiceActivity list = Robolectric.buildActivity(CancelledInvoiceActivity.class, new Intent(main, CancelledInvoiceActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvData);
        // The row must also be laid out (height above 0) before its Sửa button is clicked.
        assertTrue("the invoice row on screen", waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).getHeight() > 0));
        clickable(rows.getChildAt(0).findViewById(R.id.btn_edit)).performClick();
        ShadowLooper.idleMainLooper();
        // The intent comes from the list activity's shadow, not the application's, because the
        // list started it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return payment;
    }

    /** The flow of the first test up to the invoice paid again; the PNGs are named after the prefix. */
    private static Order editedAndPaidAgain(String png) throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        shown(main.getSupportFragmentManager(), OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // A single Phở bò, 55,000, is the invoice that gets edited.
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);
        PaymentJobTest.payInCash(order);
        PaymentActivity payment = invoiceInEditMode(main);
        Fragment paymentFragment = payment.getSupportFragmentManager().findFragmentById(R.id.frContent);
        clickable(paymentFragment.getView().findViewById(R.id.imgBtnEditInvoice)).performClick();
        ShadowLooper.idleMainLooper();
        // Started for a result; the same intent is given back at receiveResult so that the payment
        // screen matches the request.
        Intent edit = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(EditOrderInvoicePaymentActivity.class.getName(), edit.getComponent().getClassName());

        EditOrderInvoicePaymentActivity editScreen = Robolectric.buildActivity(EditOrderInvoicePaymentActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment editFragment = editScreen.getSupportFragmentManager().findFragmentById(R.id.frContent);
        View screen = editFragment.getView();
        RecyclerView lines = screen.findViewById(R.id.rvOrderDetail);
        GridView menu = screen.findViewById(R.id.frag_order_recycleview_product);
        // Both the invoice's one line and the menu grid must be filled before the dishes are
        // tapped.
        assertTrue("the invoice's line and the menu", waitFor(() -> lines.getChildCount() == 1 && menu.getChildCount() > 0));
        AppStart.png(editScreen.getWindow().getDecorView(), new File("target/payment/" + png + "-1-screen.png"));
        assertTrue("the order's number", ((TextView) screen.findViewById(R.id.fragment_order_txtBillCode)).getText().toString().endsWith(order.getOrderNo()));
        // Each name is searched for cell by cell; the bars around it keep a longer dish name that
        // contains it from matching.
        for (String name : new String[] {"Cà phê sữa đá", "Trà chanh"}) {
            int dish = 0;
            while (!texts(menu.getChildAt(dish)).contains("|" + name + "|")) dish++;
            // performItemClick runs the grid's item listener with the cell's position and ID, as a
            // tap would.
            menu.performItemClick(menu.getChildAt(dish), dish, menu.getItemIdAtPosition(dish));
            ShadowLooper.idleMainLooper();
        }
        TextView total = screen.findViewById(R.id.fragment_order_txtTotalMoney);
        // 55,000 + 25,000 + 20,000 = 100,000 over three lines.
        assertTrue("the three lines", waitFor(() -> lines.getAdapter().getItemCount() == 3));
        assertEquals(MISACommon.formatAmount(100000.0), total.getText().toString());
        assertTrue("the total shown", total.isShown() && total.getWidth() > 0);
        AppStart.png(editScreen.getWindow().getDecorView(), new File("target/payment/" + png + "-2-changed.png"));
        clickable(screen.findViewById(R.id.viewBtnPayment)).performClick();
        ShadowLooper.idleMainLooper();
        // The payment button finishes the edit screen, leaving its result code and data on its
        // shadow.
        assertTrue("the edit screen returns the order", editScreen.isFinishing());

        // Robolectric does not deliver results between activities, so the edit screen's result is
        // passed to the payment screen here.
        shadowOf(payment).receiveResult(edit, shadowOf(editScreen).getResultCode(), shadowOf(editScreen).getResultIntent());
        ShadowLooper.idleMainLooper();
        AppStart.png(payment.getWindow().getDecorView(), new File("target/payment/" + png + "-3-payment.png"));
        // Pays on the same payment fragment that was opened in edit mode, now showing the changed
        // order.
        PaymentJobTest.payInCash(order, paymentFragment);
        return order;
    }
}
