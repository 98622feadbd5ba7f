/*
 * Walks the tablet's invoice cancellation end to end under Robolectric on a LAN test server. The
 * admin opens a shift through the work-shift item and its dialog, and a one-dish order is saved
 * and paid in cash. The invoice's RefID is then read from the local store. The cancel list is
 * built, the delete button of its only row clicked, and a reason typed and accepted. The checks
 * run in order: the emptied list, the local invoice's status and reason, and the server's
 * SAInvoice row polled until its PaymentStatus equals CANCELLED's value.
 */
package vn.com.cyretro.qlnhcom.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CancelledInvoiceActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.CancelReasonDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The admin cancels a paid invoice of the open shift on the tablet: the sliding menu's cancel-invoice item opens the
 * list of the shift's invoices, its delete button asks the reason; the invoice is stored cancelled, reaches the company
 * cancelled, and the list no longer offers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CancelInvoiceJobTest {
    /**
     * Supplies the LAN server whose SAInvoice rows the last assertion polls.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void aPaidInvoiceIsCancelledWithItsReason() throws Exception {
        // Sets a fixed ANDROID_ID before login, so the app reads the same device ID on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        // Accepting OpenShiftDialog opens the shift before the order is paid, so the invoice falls
        // in the open shift that the cancel list shows.
        shown(main.getSupportFragmentManager(), OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);
        PaymentJobTest.payInCash(order);
        // The RefID stays the key for every later lookup, both local and on the server.
        String refId = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()).getRefID();

        // the admin needs no manager's login: the menu item opens the list
        assertEquals(CancelledInvoiceActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_delete_bill));
        // Robolectric does not launch the activity the tap started, so the list is built here with
        // the same intent target.
        CancelledInvoiceActivity list = Robolectric.buildActivity(CancelledInvoiceActivity.class, new Intent(main, CancelledInvoiceActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvData);
        // Requires exactly one row that has been laid out with a non-zero height before its delete
        // button is clicked.
        assertTrue("the invoice row on screen", waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).getHeight() > 0));
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/cancel-invoice-1-list.png"));
        clickable(rows.getChildAt(0).findViewById(R.id.btn_delete)).performClick();
        ShadowLooper.idleMainLooper();

        // shown looks up the reason dialog in the list's own fragment manager, where the delete
        // button put it.
        CancelReasonDialog reason = shown(list.getSupportFragmentManager(), CancelReasonDialog.class);
        ((EditText) reason.getView().findViewById(R.id.etCancelReason)).setText("Khách đổi ý");
        AppStart.png(reason.getDialog().getWindow().getDecorView(), new File("target/screens/cancel-invoice-2-reason.png"));
        reason.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        // An empty list is not enough; the no-data view must also be shown.
        assertTrue("the list no longer offers it", waitFor(() -> rows.getChildCount() == 0 && list.findViewById(R.id.tvNoData).isShown()));
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/cancel-invoice-3-done.png"));
        // The local row is read back by RefID after the accept click, checking both the CANCELLED
        // status and the typed reason.
        assertEquals(InvoicePaymentStatus.CANCELLED, SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(refId).getEPaymentStatus());
        assertEquals("Khách đổi ý", SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(refId).getCancelReason());
        // A missing server row counts as not yet, so the poll keeps waiting until the sync has
        // sent the cancellation.
        assertTrue("cancelled at the company", waitFor(() -> server.get().store().find("SAInvoice", refId) != null
                && server.get().store().find("SAInvoice", refId).get("PaymentStatus").getAsInt() == InvoicePaymentStatus.CANCELLED.getValue()));
    }
}
