package vn.com.cyretro.qlnhcom.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest;
import vn.com.cyretro.qlnhcom.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import vn.com.cyretro.qlnhcom.fragment.InvoiceListFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import ui.dialog2.VatDetailDialog;

/**
 * Online, at a restaurant that issues e-invoices from the cash register (its option IsCalculatingMachinePublishing):
 * the admin pays an order, opens the invoice list (which searches the server's invoices online), taps All, the invoice
 * and its issue button, types the buyer's name and issues. The business API stores the released e-invoice of the invoice, and the list shows it released.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class EInvoiceJobTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = OnlineLoginJobTest.onlineServer();
        server.receive("DBOption", optionOn("7d0f5c1e-2b7a-5c1d-9e0f-4a3b2c1d0e01", "IsCalculatingMachinePublishing"));
    }

    /** A restaurant option switched on, as the company's DBOption row of it (synchronized to the device). */
    public static JsonObject optionOn(String id, String optionId) {
        JsonObject option = new JsonObject();
        option.addProperty("DBOptionID", id);
        option.addProperty("OptionID", optionId);
        option.addProperty("OptionValue", "1");
        option.addProperty("ValueType", 0);
        option.addProperty("IsSynchronizeOption", true);
        return option;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean has(JsonObject row, String field, String id) {
        return row.has(field) && !row.get(field).isJsonNull() && id.equalsIgnoreCase(row.get(field).getAsString());
    }

    @Test
    public void anEInvoiceIsIssuedForAPaidInvoice() throws Exception {
        InvoiceListActivity list = issueTappedForAPaidInvoice();
        IssueVatInvoiceDialog form = issueForm(list);
        ((EditText) form.getView().findViewById(R.id.edtCompanyName)).setText("Công ty Bình Minh");
        ((EditText) form.getView().findViewById(R.id.edtTaxCode)).setText("0101234567");
        AppStart.png(form.getDialog().getWindow().getDecorView(), new File("target/screens/einvoice-2-form.png"));
        form.getView().findViewById(R.id.btnIssue).performClick();

        assertTrue("stored by the business API", waitFor(() -> !server.store().where("SAVATInfo",
                row -> has(row, "RefID", paidRefId)).isEmpty()));
        List<JsonObject> vat = server.store().where("SAVATInfo", row -> has(row, "RefID", paidRefId));
        assertEquals(1, vat.get(0).get("StatusReleaseEInvoice").getAsInt());
        assertEquals("Trần Thị Bình", vat.get(0).get("CustomerName").getAsString());
        assertEquals("Công ty Bình Minh", vat.get(0).get("CompanyName").getAsString());
        assertEquals("0101234567", vat.get(0).get("TaxCode").getAsString());
        // listed back released: the invoice's detail offers printing it instead of issuing
        View print = list.findViewById(R.id.btnShowDetail);
        View issue = list.findViewById(R.id.btnIssueEInvoice);
        assertTrue("listed released", waitFor(() -> print.isShown() && !issue.isShown()));
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/einvoice-3-released.png"));

        // the released e-invoice mailed to the buyer: the list's More, Gửi email, the address typed in the mail dialog, Send
        clickable(list.findViewById(R.id.imgMoreMenu)).performClick();
        ShadowLooper.idleMainLooper();
        InvoiceListFragment fragment = CashPaymentJobTest.shown(list.getSupportFragmentManager(), InvoiceListFragment.class);
        Field popup = InvoiceListFragment.class.getDeclaredField("moreMenuPopup");
        popup.setAccessible(true);
        ListView items = ((ListPopupWindow) popup.get(fragment)).getListView();
        String label = list.getString(R.string.list_bill_action_send_email_einvoice);
        int item = 0;
        while (item < items.getChildCount() && !((TextView) items.getChildAt(item).findViewById(R.id.tvName)).getText().toString().equals(label)) {
            item++;
        }
        assertTrue("the send-email item", item < items.getChildCount());
        items.performItemClick(items.getChildAt(item), item, items.getItemIdAtPosition(item));
        ShadowLooper.idleMainLooper();
        VatDetailDialog mail = CashPaymentJobTest.shown(fragment.getChildFragmentManager(), VatDetailDialog.class);
        View window = mail.getDialog().getWindow().getDecorView();
        assertEquals("Trần Thị Bình", ((TextView) window.findViewById(R.id.edtReceiverName)).getText().toString());
        // the total on the line of its label, beside it
        View total = window.findViewById(R.id.tvTotalAmount);
        View totalLabel = ((ViewGroup) total.getParent()).getChildAt(0);
        assertEquals(list.getString(R.string.list_bill_label_total_amount), ((TextView) totalLabel).getText().toString());
        int[] at = new int[2], labelAt = new int[2];
        total.getLocationInWindow(at);
        totalLabel.getLocationInWindow(labelAt);
        assertTrue(Math.abs(at[1] - labelAt[1]) < 8 && at[0] > labelAt[0]);
        ((EditText) window.findViewById(R.id.edtEmail)).setText("binh@example.com");
        AppStart.png(window, new File("target/screens/einvoice-4-mail.png"));
        window.findViewById(R.id.btnSend).performClick();
        assertTrue("the mail sent by the business API", waitFor(() -> server.store().where("SAVATInfo",
                row -> has(row, "RefID", paidRefId) && has(row, "Email", "binh@example.com")).size() == 1));
    }

    /**
     * The buyer's two addresses, typed in the issue form with a space after the ';' between them, are taken: the
     * e-invoice is issued and released with them.
     */
    @Test
    public void anEInvoiceIsIssuedToTwoAddressesOfTheBuyer() throws Exception {
        InvoiceListActivity list = issueTappedForAPaidInvoice();
        IssueVatInvoiceDialog form = issueForm(list);
        ((EditText) form.getView().findViewById(R.id.edtCustomerEmail)).setText("binh@example.com; ketoan@example.com");
        form.getView().findViewById(R.id.btnIssue).performClick();

        assertTrue("released with both addresses", waitFor(() -> server.store().where("SAVATInfo",
                row -> has(row, "RefID", paidRefId) && has(row, "Email", "binh@example.com; ketoan@example.com")).size() == 1));
    }

    /**
     * The released e-invoice mailed while the business API no longer knows its transaction: the API answers that it
     * was not sent, the mail dialog says so and stays open to send again.
     */
    @Test
    public void aMailRefusedByTheBusinessApiIsToldAsNotSent() throws Exception {
        InvoiceListActivity list = issueTappedForAPaidInvoice();
        IssueVatInvoiceDialog form = issueForm(list);
        form.getView().findViewById(R.id.btnIssue).performClick();
        View print = list.findViewById(R.id.btnShowDetail);
        View issue = list.findViewById(R.id.btnIssueEInvoice);
        assertTrue("listed released", waitFor(() -> print.isShown() && !issue.isShown()));

        clickable(list.findViewById(R.id.imgMoreMenu)).performClick();
        ShadowLooper.idleMainLooper();
        InvoiceListFragment fragment = CashPaymentJobTest.shown(list.getSupportFragmentManager(), InvoiceListFragment.class);
        Field popup = InvoiceListFragment.class.getDeclaredField("moreMenuPopup");
        popup.setAccessible(true);
        ListView items = ((ListPopupWindow) popup.get(fragment)).getListView();
        String label = list.getString(R.string.list_bill_action_send_email_einvoice);
        int item = 0;
        while (item < items.getChildCount() && !((TextView) items.getChildAt(item).findViewById(R.id.tvName)).getText().toString().equals(label)) {
            item++;
        }
        items.performItemClick(items.getChildAt(item), item, items.getItemIdAtPosition(item));
        ShadowLooper.idleMainLooper();
        VatDetailDialog mail = CashPaymentJobTest.shown(fragment.getChildFragmentManager(), VatDetailDialog.class);
        // the business API's e-invoice now under another transaction
        underAnotherTransaction(server.store().where("SAVATInfo", row -> has(row, "RefID", paidRefId)).get(0));
        View window = mail.getDialog().getWindow().getDecorView();
        ((EditText) window.findViewById(R.id.edtEmail)).setText("binh@example.com");
        window.findViewById(R.id.btnSend).performClick();
        assertTrue("told as not sent", waitFor(() -> list.getString(R.string.issue_vat_invoice_send_email_failed)
                .equals(LoginJobTest.latestToastText())));
        assertTrue("the mail dialog still open", mail.isAdded() && mail.getDialog().isShowing());
    }

    /**
     * The e-invoice issued with its mail while the business API no longer knows the new transaction when the mail
     * reaches it: the API answers that it was not sent, and the issue form says so.
     */
    @Test
    public void aMailRefusedAtIssueIsToldAsNotSent() throws Exception {
        InvoiceListActivity list = issueTappedForAPaidInvoice();
        IssueVatInvoiceDialog form = issueForm(list);
        ((EditText) form.getView().findViewById(R.id.edtCustomerEmail)).setText("binh@example.com");
        ((android.widget.CheckBox) form.getView().findViewById(R.id.cbSendCustomerEmail)).setChecked(true);
        form.getView().findViewById(R.id.btnIssue).performClick();
        // released by the business API, then (before the app mails it) under another transaction
        for (int i = 0; i < 300 && server.store().where("SAVATInfo", row -> has(row, "RefID", paidRefId)).isEmpty(); i++) {
            Thread.sleep(100);
        }
        underAnotherTransaction(server.store().where("SAVATInfo", row -> has(row, "RefID", paidRefId)).get(0));
        assertTrue("told as not sent", waitFor(() -> list.getString(R.string.issue_vat_invoice_send_email_failed)
                .equals(LoginJobTest.latestToastText())));
    }

    /**
     * At checkout the e-invoice is asked for with its mail and issued on payment, while the business API no longer
     * knows the new transaction when the mail reaches it: the API answers that it was not sent, and the payment says so.
     */
    @Test
    public void aMailRefusedAtCheckoutIsToldAsNotSent() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Robolectric.buildActivity(MainActivity.class, OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup();
        ShadowLooper.idleMainLooper();
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);
        androidx.fragment.app.Fragment payment = PaymentJobTest.openPayment(order);
        clickable(payment.getView().findViewById(R.id.cbIssueVatInvoice)).performClick();
        clickable(payment.getView().findViewById(R.id.tvViewVatDetail)).performClick();
        IssueVatInvoiceDialog form = CashPaymentJobTest.shown(payment.getChildFragmentManager(), IssueVatInvoiceDialog.class);
        assertTrue("the templates of the business API", waitFor(() -> ((android.widget.Spinner) form.getView().findViewById(R.id.spnTemplate)).getCount() == 1));
        ((android.widget.CheckBox) form.getView().findViewById(R.id.cbIssueVatInvoice)).setChecked(true);
        ((EditText) form.getView().findViewById(R.id.edtCustomerName)).setText("Trần Thị Bình");
        ((EditText) form.getView().findViewById(R.id.edtCustomerEmail)).setText("binh@example.com");
        ((android.widget.CheckBox) form.getView().findViewById(R.id.cbSendCustomerEmail)).setChecked(true);
        form.getView().findViewById(R.id.btnIssue).performClick();
        ShadowLooper.idleMainLooper();

        clickable(payment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog takeMoney = CashPaymentJobTest.shown(payment.getChildFragmentManager(),
                vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog.class);
        for (String key : new String[] {"1", "3", "5", "000"}) {
            LoginJobTest.tapKey(takeMoney.getView(), key);
        }
        clickable(((RecyclerView) takeMoney.getView().findViewById(R.id.rcv_payments)).getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        int released = server.store().where("SAVATInfo", row -> true).size();
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        // released by the business API, then (before the app mails it) under another transaction
        for (int i = 0; i < 300 && server.store().where("SAVATInfo", row -> true).size() == released; i++) {
            Thread.sleep(100);
        }
        underAnotherTransaction(server.store().where("SAVATInfo", row -> true).get(released));
        assertTrue("told as not sent", waitFor(() -> takeMoney.getString(R.string.issue_vat_invoice_send_email_failed)
                .equals(LoginJobTest.latestToastText())));
    }

    /** The invoice's RefID of the order that issueTappedForAPaidInvoice paid. */
    private String paidRefId;

    /**
     * Online, an order of one dish paid in cash; once the company has its invoice, the invoice list lists it, the invoice
     * is tapped and its Issue button too.
     */
    private InvoiceListActivity issueTappedForAPaidInvoice() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);
        PaymentJobTest.payInCash(order);
        assertTrue("the invoice reaches the company", waitFor(() -> !server.store().where("SAInvoice",
                row -> has(row, "OrderID", order.getOrderID())).isEmpty()));
        paidRefId = server.store().where("SAInvoice", row -> has(row, "OrderID", order.getOrderID()))
                .get(0).get("RefID").getAsString();

        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class, new Intent(main, InvoiceListActivity.class)).setup().get();
        // online the list searches the company's invoices: All lists them
        clickable(list.findViewById(R.id.rbFindAllSAInvoice)).performClick();
        RecyclerView rows = list.findViewById(R.id.recSAInvoice);
        // the company's invoice, with its e-invoice state (not released)
        assertTrue("the invoice row", waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0
                && ((RecycleViewInvoiceListAdapter) rows.getAdapter()).getItem(0).getStatusReleaseEInvoice() != null));
        waitFor(() -> !rows.isLayoutRequested() && rows.getChildCount() == 1);
        clickable(rows.getChildAt(0)).performClick();
        View issue = list.findViewById(R.id.btnIssueEInvoice);
        assertTrue("the issue button of a paid invoice", waitFor(issue::isShown));
        issue.performClick();
        return list;
    }

    /** The issue form that Issue shows, with the business API's templates, the buyer's name typed. */
    private static IssueVatInvoiceDialog issueForm(InvoiceListActivity list) throws Exception {
        IssueVatInvoiceDialog form = CashPaymentJobTest.shown(CashPaymentJobTest.shown(list.getSupportFragmentManager(),
                InvoiceListFragment.class).getChildFragmentManager(), IssueVatInvoiceDialog.class);
        assertTrue("the templates of the business API", waitFor(() -> ((android.widget.Spinner) form.getView().findViewById(R.id.spnTemplate)).getCount() == 1));
        ((EditText) form.getView().findViewById(R.id.edtCustomerName)).setText("Trần Thị Bình");
        return form;
    }

    /** The business API's e-invoice put under another transaction, so that a mail of it is refused. */
    private void underAnotherTransaction(JsonObject vat) throws Exception {
        vat.addProperty("TransactionID", "0000AAAABBBB");
        server.receive("SAVATInfo", vat);
    }
}
