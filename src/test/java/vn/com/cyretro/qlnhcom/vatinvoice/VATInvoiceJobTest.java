package vn.com.cyretro.qlnhcom.vatinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.module.vatinvoice.ListVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice.AddVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.list.ListVATInvoiceAdapter;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.SearchRefNoDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * A VAT invoice made in LAN mode for an invoice paid on the tablet, through its screens: the VAT invoice list's add
 * button, the invoice number searched, the form's tax code and customer, Save. The company gives it its receipt
 * number, the form closes and the list shows the VAT invoice with that number.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class VATInvoiceJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void vatInvoiceIsSavedFromItsFormAndListed() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);
        PaymentJobTest.payInCash(order);
        String refNo = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()).getRefNo();
        assertTrue("the invoice reaches the company", waitFor(() -> server.get().store().rows("SAInvoice").stream()
                .anyMatch(row -> refNo.equals(row.get("RefNo").getAsString()))));
        // the device's POS tax number, as the settings keep it
        CukcukCache.getInstance().putString("CACHE_POS_TAX_RD", "E051234567890");

        // the VAT list as the main screen's menu opens it; add, the paid invoice's number searched
        ListVATInvoiceActivity list = Robolectric.buildActivity(ListVATInvoiceActivity.class,
                new Intent(main, ListVATInvoiceActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        clickable(list.findViewById(R.id.btnAddInvoice)).performClick();
        SearchRefNoDialog search = shown(list.getSupportFragmentManager(), SearchRefNoDialog.class);
        ((EditText) search.getView().findViewById(R.id.edtInput)).setText(refNo);
        search.getView().findViewById(R.id.btnSearch).performClick();
        assertTrue("the form opens", waitFor(() -> shadowOf(list).peekNextStartedActivity() != null));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddVATInvoiceActivity.class.getName(), next.getComponent().getClassName());

        AddVATInvoiceActivity form = Robolectric.buildActivity(AddVATInvoiceActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(refNo, ((TextView) form.findViewById(R.id.tvRefNo)).getText().toString());
        ((EditText) form.findViewById(R.id.edtTaxCode)).setText("0101234567");
        ((EditText) form.findViewById(R.id.edtCustomerName)).setText("Công ty Bình Minh");
        AppStart.png(form.getWindow().getDecorView(), new File("target/screens/vat-invoice-form.png"));
        clickable(form.findViewById(R.id.btnSave)).performClick();
        assertTrue("the form closes", waitFor(form::isFinishing));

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
}
