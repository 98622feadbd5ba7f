package vn.com.cyretro.qlnhcom.vatinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.InputDialog;
import vn.com.cyretro.qlnhcom.invoice.InvoiceListJobTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.module.vatinvoice.ListVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice.AddVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.list.ListVATInvoiceAdapter;
import vn.com.cyretro.qlnhcom.module.vatinvoice.list.ListVATInvoiceFragment;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.SearchRefNoDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.payment.DraftBillJobTest;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.payment.PwdPaymentJobTest;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * A VAT invoice made in LAN mode for an invoice paid on the tablet of a Thai restaurant, through its screens: the
 * device's POS tax RD typed on the general settings' row, the menu's VAT invoice list, its add button, the invoice number
 * searched, the form's tax code and customer, Save and print. The company gives it its receipt
 * number, the VAT receipt is printed on the LAN bill printer, the form closes and the list shows the VAT invoice with
 * that number.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class VATInvoiceJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    @After
    public void tearDown() throws Exception {
        // the country kept in the database the next test finds: Việt Nam, as the company server has it
        PwdPaymentJobTest.national("cb1090c7-5ca9-5b07-bf61-3af54b94c860", "Việt Nam", "vi-VN");
    }

    @Test
    public void vatInvoiceIsSavedFromItsFormAndListed() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // a Thai restaurant, whose VAT invoices these are: the National row the sync writes says "th-TH"
        PwdPaymentJobTest.national("th", "Thailand", "th-TH");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);
        PaymentJobTest.payInCash(order);
        String refNo = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()).getRefNo();
        assertTrue("the invoice reaches the company", waitFor(() -> server.get().store().rows("SAInvoice").stream()
                .anyMatch(row -> refNo.equals(row.get("RefNo").getAsString()))));

        // the device's POS tax number, typed on the general settings' POS tax RD row
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(main, SettingsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment general = settings.getSupportFragmentManager().findFragmentById(R.id.frFragmentContainer);
        View posTaxRd = general.getView().findViewById(R.id.llPosTaxRD);
        assertTrue("the POS tax RD row", posTaxRd.isShown());
        posTaxRd.performClick();
        ShadowLooper.idleMainLooper();
        InputDialog input = shown(general.getChildFragmentManager(), InputDialog.class);
        ((EditText) input.getView().findViewById(R.id.edtInput)).setText("E051234567890");
        AppStart.png(input.getDialog().getWindow().getDecorView(), new File("target/screens/vat-invoice-pos-tax-rd.png"));
        input.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("E051234567890", ((TextView) general.getView().findViewById(R.id.tvPosTaxRd)).getText().toString());
        settings.finish();

        // the VAT list from the main screen's menu; add, the paid invoice's number searched
        assertEquals(ListVATInvoiceActivity.class.getName(),
                RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.label_title_list_vat_invoice));
        ListVATInvoiceActivity list = Robolectric.buildActivity(ListVATInvoiceActivity.class,
                new Intent(main, ListVATInvoiceActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // pulled down while no VAT invoice is there yet: the spinner stops when the empty answer comes
        ListVATInvoiceFragment listFragment = OrderUploadJobTest.find(list.getSupportFragmentManager(), ListVATInvoiceFragment.class);
        SwipeRefreshLayout swipe = listFragment.getView().findViewById(R.id.swipe);
        swipe.setRefreshing(true);
        listFragment.reloadData();
        assertTrue("the spinner stops", waitFor(() -> !swipe.isRefreshing()));
        clickable(list.findViewById(R.id.btnAddInvoice)).performClick();
        SearchRefNoDialog search = shown(list.getSupportFragmentManager(), SearchRefNoDialog.class);
        // titled, its field asks for the invoice number, its close a picture, Hủy bỏ beside Tìm kiếm
        View searchView = search.getDialog().getWindow().getDecorView();
        AppStart.png(searchView, new File("target/screens/vat-invoice-search-ref-no.png"));
        assertTrue(PhoneOrderJobTest.texts(searchView).contains(list.getString(R.string.search_ref_no_title)));
        assertEquals(list.getString(R.string.search_ref_no_hint), ((EditText) search.getView().findViewById(R.id.edtInput)).getHint().toString());
        android.widget.ImageView close = search.getView().findViewById(R.id.ivClose);
        assertTrue("the close picture", close.getDrawable() != null && close.isShown() && close.getWidth() > 0);
        assertEquals("Hủy bỏ beside Tìm kiếm", search.getView().findViewById(R.id.btnCancel).getTop(),
                search.getView().findViewById(R.id.btnSearch).getTop());
        assertEquals(search.getView().findViewById(R.id.btnCancel).getParent(), search.getView().findViewById(R.id.btnSearch).getParent());
        ((EditText) search.getView().findViewById(R.id.edtInput)).setText(refNo);
        search.getView().findViewById(R.id.btnSearch).performClick();
        assertTrue("the form opens", waitFor(() -> shadowOf(list).peekNextStartedActivity() != null));
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(AddVATInvoiceActivity.class.getName(), form.getComponent().getClassName());

        AddVATInvoiceActivity formScreen = Robolectric.buildActivity(AddVATInvoiceActivity.class, form).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(refNo, ((TextView) formScreen.findViewById(R.id.tvRefNo)).getText().toString());
        ((EditText) formScreen.findViewById(R.id.edtTaxCode)).setText("0101234567");
        ((EditText) formScreen.findViewById(R.id.edtCustomerName)).setText("Công ty Bình Minh");
        AppStart.png(formScreen.getWindow().getDecorView(), new File("target/screens/vat-invoice-form.png"));
        // Lưu và in on the LAN bill printer (a picture): each row of the VAT receipt shows its value or is hidden, no
        // label stands twice, and the invoice's number has its own label
        DraftBillJobTest.pictureBillPrinter(printer.get().host());
        clickable(formScreen.findViewById(R.id.btnSaveAndPrint)).performClick();
        String receipt = DraftBillJobTest.printed(formScreen.getSupportFragmentManager(), printer.get(), 0, "vat-invoice");
        assertTrue(receipt, receipt.contains("|" + formScreen.getString(R.string.print_common_vat_invoice_ref_no) + "|" + refNo + "|")
                && receipt.contains("|" + formScreen.getString(R.string.print_common_vat_invoice_full_ref_no) + "|000001|")
                && receipt.contains("|" + formScreen.getString(R.string.print_common_order_date) + "|"));
        for (int label : new int[]{R.string.print_common_order_date, R.string.print_common_table_name, R.string.print_common_cashier_80,
                R.string.print_common_account_print, R.string.print_common_date_print, R.string.print_common_vat_invoice_full_ref_no}) {
            String shown = "|" + formScreen.getString(label) + "|";
            assertEquals(receipt, receipt.indexOf(shown), receipt.lastIndexOf(shown));
            assertFalse(receipt, receipt.contains(shown + "|"));
        }
        for (int titleOnly : new int[]{R.string.print_common_order_hour, R.string.print_common_order_date_in, R.string.print_common_order_date_out}) {
            assertFalse(receipt, receipt.contains("|" + formScreen.getString(titleOnly) + "|"));
        }
        // its title printed as a title (bold, centred, larger than the rows); the cash row's currency beside its amount, in
        // the receipt's black
        TextView title = DraftBillJobTest.receipt.findViewById(R.id.tvReceipt);
        TextView date = DraftBillJobTest.receipt.findViewById(R.id.tvVATInvoiceReceiptDate);
        assertTrue(receipt, title.isShown() && title.getText().length() > 0 && receipt.contains("|" + title.getText() + "|"));
        assertTrue(title.getTypeface() != null && title.getTypeface().isBold() && title.getTextSize() > date.getTextSize());
        assertEquals(title.getWidth() / 2, title.getLayout().getLineLeft(0) + title.getLayout().getLineWidth(0) / 2, 2);
        android.view.ViewGroup cash = DraftBillJobTest.receipt.findViewById(R.id.llCashDetail);
        TextView currency = cash.getChildAt(0).findViewById(R.id.tvTitle), amount = cash.getChildAt(0).findViewById(R.id.tvAmount);
        assertTrue(receipt, currency.isShown() && amount.isShown() && currency.getTop() == amount.getTop());
        assertEquals(android.graphics.Color.BLACK, currency.getCurrentTextColor());
        assertEquals(android.graphics.Color.BLACK, amount.getCurrentTextColor());
        assertTrue("the form closes", waitFor(formScreen::isFinishing));

        // the list reloads: the VAT invoice with its receipt number and the invoice's number
        ListVATInvoiceAdapter rows = (ListVATInvoiceAdapter) ((RecyclerView) list.findViewById(R.id.rcvData)).getAdapter();
        assertTrue("listed with its receipt number", waitFor(() -> rows.getItemCount() == 1
                && "000001".equals(rows.getItems().get(0).getFullReceiptNo())));
        assertEquals(refNo, rows.getItems().get(0).getRefNo());
        // the row is on the screen: its receipt number a visible view with that text
        RecyclerView rcvData = list.findViewById(R.id.rcvData);
        assertTrue("the row is drawn", waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return rcvData.getChildCount() == 1;
        }));
        TextView receiptNo = rcvData.getChildAt(0).findViewById(R.id.tvFullReceiptNo);
        assertEquals("000001", receiptNo.getText().toString());
        assertTrue("the receipt number is shown", receiptNo.isShown() && receiptNo.getHeight() > 0
                && receiptNo.getGlobalVisibleRect(new Rect()));
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/vat-invoice-list.png"));
    }

    /**
     * A cashier of a Thai restaurant taps a paid invoice in the invoice list (as the main screen's menu opens it): More →
     * Xuất hóa đơn GTGT looks the invoice up on the company and opens the VAT invoice form with its number.
     */
    @Test
    public void aThaiInvoicesVatFormOpensFromTheList() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("cashier", "123456")).setup().get();
        PwdPaymentJobTest.national("th", "Thailand", "th-TH");
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 2);
        PaymentJobTest.payInCash(order);
        String refNo = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()).getRefNo();
        assertTrue("the invoice reaches the company", waitFor(() -> server.get().store().rows("SAInvoice").stream()
                .anyMatch(row -> refNo.equals(row.get("RefNo").getAsString()))));
        InvoiceListActivity list = InvoiceListJobTest.openInvoice(main, "110.000");
        InvoiceListJobTest.tapMoreItem(list, R.string.label_btn_create_vat_invoice, "vat-invoice-more");
        assertTrue("the form opens", waitFor(() -> shadowOf(list).peekNextStartedActivity() != null));
        AddVATInvoiceActivity form = Robolectric.buildActivity(AddVATInvoiceActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AppStart.png(form.getWindow().getDecorView(), new File("target/screens/invoice-list-vat-form.png"));
        assertEquals(refNo, ((TextView) form.findViewById(R.id.tvRefNo)).getText().toString());
    }
}
