/*
 * Takes a quick-service order screen that already holds one dish from
 * QuickServiceJobTest.orderOfTheFirstDish and switches the order to delivery with the order-type
 * toggle. It then fills the delivery dialog and saves the order. The same customer, phone and
 * address are checked in the local SQLite order and, after the sync, in the server rule's store.
 * The order list filtered to delivery must show the order, and its row must open
 * EditOrderActivity. The rule supplies the online server for each test, and setUp fixes the device
 * id before any activity is built.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.io.File;

import app.inventory.ui.QSDeliveryInfoDialog;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder.EditOrderActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

/**
 * A quick-service delivery order: the order-type toggle's Delivery opens the delivery dialog; the customer found by
 * her name, a phone and an address typed, Accept, then Save: the order carries them on the device and on the company
 * server. A class of its own: a second online login in one JVM, after the first one's upload, waits on its sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickServiceDeliveryJobTest {
    /**
     * The server comes from OnlineLoginJobTest::onlineServer; server.get().store() is read later
     * to find the uploaded order.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    @Before
    public void setUp() throws Exception {
        // This runs before each test so that the login and every later lookup see the same device
        // id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
    }

    @Test
    public void deliveryOrderCarriesItsCustomerPhoneAndAddress() throws Exception {
        // The id is captured now because after the save the screen moves on to a new order, and
        // every later check looks the saved one up by this id.
        QSAddOrderActivity qs = QuickServiceJobTest.orderOfTheFirstDish();
        String orderId = qs.addOrderFragment.getOrderWrapper().getOrder().getOrderID();
        ViewGroup toggle = qs.findViewById(R.id.tbChangeOrderType);
        // Delivery is the toggle's last child and take-away is child 1; the text check against
        // index 2 of qs_order_type makes the test fail if the toggle's order changes.
        TextView delivery = (TextView) toggle.getChildAt(toggle.getChildCount() - 1);
        assertEquals(qs.getResources().getStringArray(R.array.qs_order_type)[2], delivery.getText().toString());
        assertTrue("the new order is a take-away", toggle.getChildAt(1).isSelected());
        delivery.performClick();
        // Running the looper lets the click's posted work attach the dialog fragment before it is
        // searched for.
        ShadowLooper.idleMainLooper();
        QSDeliveryInfoDialog dialog = OrderUploadJobTest.find(qs.getSupportFragmentManager(), QSDeliveryInfoDialog.class);
        assertNotNull("the delivery dialog", dialog);
        View form = dialog.getView();
        assertTrue(((RadioButton) form.findViewById(R.id.dialog_info_customer_cbDelivery)).isChecked());

        // a moment later the customer's name is typed; the search lists her, and her row is tapped
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The customer search answers asynchronously, so the popup is awaited with waitFor rather
        // than checked at once.
        MISAAutoCompleteTextViewSearch name = form.findViewById(R.id.actCustomerName);
        name.getAutoCompleteTextView().setText("Bình");
        assertTrue("the customer found", OrderUploadJobTest.waitFor(() -> name.getAutoCompleteTextView().isPopupShowing()));
        // The result list lives in the latest popup window the shadow application recorded, not in
        // the dialog's view tree; its first row is the match.
        ListView found = OrderUploadJobTest.view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        clickable(found.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        EditText phone = form.findViewById(R.id.dialog_info_customer_txtPhoneNumber);
        EditText address = form.findViewById(R.id.dialog_info_customer_etAddress);
        phone.setText("0987654321");
        address.setText("12 Lý Thường Kiệt, Hà Nội");
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/quickservice/5-delivery.png"));
        // Each field and both buttons must be visible and at least 40 by 40 pixels, a touch-size
        // check made after the screenshot so the picture exists even when it fails.
        for (int id : new int[] {R.id.actCustomerName, R.id.dialog_info_customer_txtPhoneNumber, R.id.dialog_info_customer_etAddress,
                R.id.dialog_key_btnCancel, R.id.dialog_key_btnAccept}) {
            View v = form.findViewById(id);
            assertTrue(v.isShown() && v.getHeight() >= 40 && v.getWidth() >= 40);
        }
        form.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // Accept removes the fragment, so isAdded turns false.
        assertFalse("the dialog closes", dialog.isAdded());

        qs.findViewById(R.id.btnQSSave).performClick();
        ShadowLooper.idleMainLooper();
        // The order is read from SQLite by the captured id, not from the screen, which now shows
        // the next order.
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
        assertNotNull("the saved order", order);
        assertEquals(OrderType.DELIVERY, order.getEOrderType());
        // The expected full name comes from the customer record picked in the search, not from the
        // partial name that was typed.
        assertEquals("Trần Thị Bình", order.getCustomerName());
        assertEquals("0987654321", order.getCustomerTel());
        assertEquals("12 Lý Thường Kiệt, Hà Nội", order.getShippingAddress());
        AppStart.png(qs.getWindow().getDecorView(), new File("target/quickservice/6-delivery-saved.png"));
        // After saving, the screen starts a fresh take-away numbered 000002, so the saved order is
        // 000001, the number the list search looks for below.
        assertTrue("the next order is a take-away", toggle.getChildAt(1).isSelected() && !delivery.isSelected());
        assertEquals("the next order's number", "000002", qs.addOrderFragment.getOrderWrapper().getOrder().getOrderNo());
        // the sync takes it to the company server with them
        assertTrue("the order reaches the company server", OrderUploadJobTest.waitFor(() -> server.get().store().find("Order", orderId) != null));
        // The server stores the order type as the enum's integer value, hence getValue and
        // getAsInt.
        com.google.gson.JsonObject uploaded = server.get().store().find("Order", orderId);
        assertEquals(OrderType.DELIVERY.getValue(), uploaded.get("OrderType").getAsInt());
        assertEquals("Trần Thị Bình", uploaded.get("CustomerName").getAsString());
        assertEquals("0987654321", uploaded.get("CustomerTel").getAsString());
        assertEquals("12 Lý Thường Kiệt, Hà Nội", uploaded.get("ShippingAddress").getAsString());

        // the side menu's order list shows the saved order on a row of its own, under the column headers
        // its type picked in the list's order-type dropdown: Giao hàng
        RecyclerView orders = QuickServiceJobTest.orderList(qs, OrderActionType.DELIVERY);
        // The list fills asynchronously; the outcome is kept and asserted after the screenshot so
        // the picture is taken either way.
        boolean listed = OrderUploadJobTest.waitFor(() -> orders.getChildCount() > 0 && PhoneOrderJobTest.texts(orders).contains("|000001|"));
        AppStart.png(qs.getWindow().getDecorView(), new File("target/quickservice/7-order-list.png"));
        assertTrue("the saved order listed: " + PhoneOrderJobTest.texts(orders), listed);
        View row = orders.getChildAt(0).findViewById(R.id.lnRoot);
        View amount = row.findViewById(R.id.tvTotalPrice);
        // Dividing both tops by 10 tolerates small offsets: tops of 12 and 18 both give 1 and
        // count as one row, while 12 and 25 give 1 and 2 and fail.
        assertEquals("the order and its amount on one row", row.findViewById(R.id.tvOrder).getTop() / 10, amount.getTop() / 10);
        assertTrue(amount.getWidth() > 0 && orders.getHeight() > row.getHeight());
        // the row opens the order in the edit screen
        row.performClick();
        ShadowLooper.idleMainLooper();
        // The click only records the started intent; the test reads it, checks that it carries the
        // order id as QSOrderID, and builds the editor from it itself.
        Intent edit = shadowOf(qs).getNextStartedActivity();
        assertEquals(EditOrderActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(orderId, edit.getStringExtra("QSOrderID"));
        EditOrderActivity editor = Robolectric.buildActivity(EditOrderActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView lines = editor.findViewById(R.id.rcvQSDetailBill);
        // The null check covers a layout without that list; exactly one line is expected, the
        // single dish.
        assertTrue("the order's line in the edit screen", OrderUploadJobTest.waitFor(() -> lines != null && lines.getChildCount() == 1));
        AppStart.png(editor.getWindow().getDecorView(), new File("target/quickservice/8-edit-order.png"));
        assertTrue(editor.findViewById(R.id.tbChangeOrderType).getWidth() > 0 && editor.findViewById(R.id.frmEditOrderMain).getHeight() > 0);
    }
}
