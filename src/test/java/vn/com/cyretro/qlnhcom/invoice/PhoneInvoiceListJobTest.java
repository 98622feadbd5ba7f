/*
 * Robolectric tests of the phone-sized invoice list, built on payOnThePhone, which saves a
 * one-dish order as the phone does and pays it in cash on the phone's payment screen. The first
 * test pays twice, points the bill printer at the rule's printer, and opens the list. It then taps
 * a row, builds the detail activity from the intent the tap started, and prints twice: first as
 * text, then as a picture whose preview it scrolls sideways. Each print's bytes are checked from a
 * recorded offset into the printer's received data. The second test checks that the search box
 * stays one line high for a cashier kept from revenue.
 */
package vn.com.cyretro.qlnhcom.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import stubs.printer.PrinterStandIn;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.DetailInvoiceMobileActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.payment.DraftBillJobTest;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.payment.PhonePaymentJobTest;
import vn.com.cyretro.qlnhcom.payment.PwdPaymentJobTest;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The phone's invoice list (Utilities, the invoice list): after two orders paid in cash on the phone the list shows
 * both invoices, each with its own number, and their count; a tapped invoice opens its detail, whose print button
 * reprints it on the LAN bill printer (the printer stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneInvoiceListJobTest {
    /**
     * The LAN server each test logs in against, as in the tablet invoice tests.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * The LAN printer whose received bytes the print checks read.
     */
    @Rule
    public final LanPrintTest.PrinterRule stand = new LanPrintTest.PrinterRule();

    /** An order of one dish saved as the phone saves it and paid in cash on the phone's payment screen. */
    private static SAInvoice payOnThePhone() throws Exception {
        // The order detail is built by hand from the dish in the local database, with its sort
        // order and the phone's branch id set, before the total is computed from it.
        Order order = PaymentJobTest.newOrder(1);
        CommonParam param = MobileCommonUtils.getCommonParam();
        InventoryItem dish = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(PaymentJobTest.PHO_BO);
        OrderDetail detail = OrderConverter.createOrderDetailByOrderType(dish, order.getOrderID(), OrderType.AT_RESTAURANT);
        detail.setSortOrder(1);
        detail.setBranchID(param.getBranchID());
        order.setTotalAmount(MISACommon.calculateTotalAmount(List.of(detail)));
        // Saves the order and detail the way the phone does, then pays it on the payment screen
        // opened for that order and returns the resulting invoice.
        PhonePaymentJobTest.saveAsThePhone(order, detail, null);

        return PwdPaymentJobTest.payOnThePhone(PhonePaymentJobTest.openPayment(order), order, null);
    }

    @Test
    public void twoPaidInvoicesAreListedShownAndReprinted() throws Exception {
        // A fixed device id is written before login, so the login sees the same device on each
        // run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        SAInvoice first = payOnThePhone();
        SAInvoice second = payOnThePhone();
        assertNotNull(first.getRefNo());
        // Two payments in a row must receive different invoice numbers.
        assertNotEquals("each invoice its own number", first.getRefNo(), second.getRefNo());

        // the phone's bill printer as the print setting saves it: LAN, on the printer stand-in
        PrinterStandIn printer = stand.get();
        // The printer is configured only after both payments, so those payments send it nothing.
        LanPrintTest.billPrinter(printer.host());
        CukcukCache.getInstance().putBoolean("Setting_Printer", true);

        // the list, as Utilities opens it
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvoiceListActivity.class)).setup().get();
        // Drains the main looper so the list's loading work runs before the rows are read.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.rcvSAInvoice);
        // Waits for exactly two rows, with the second one laid out.
        assertTrue("both invoices on screen", waitFor(() -> rows.getChildCount() == 2 && rows.getChildAt(1).getHeight() > 0));
        // The count label must be the formatted string for 2 invoices.
        assertEquals(list.getString(R.string.income_in_shift_label_total_sainvoice, 2),
                ((TextView) list.findViewById(R.id.tvTotalQuantitySAInvoice)).getText().toString());
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/phone-invoice-list.png"));

        // the detail of a tapped invoice, and its reprint
        clickable(rows.getChildAt(0).findViewById(R.id.rootView)).performClick();
        // Tapping a row starts DetailInvoiceMobileActivity by intent; Robolectric only records it,
        // so the test reads the intent and builds the activity from it.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailInvoiceMobileActivity.class.getName(), next.getComponent().getClassName());
        DetailInvoiceMobileActivity detail = Robolectric.buildActivity(DetailInvoiceMobileActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue("the invoice's picture and the print button", waitFor(() -> ((ImageView) detail.findViewById(R.id.imgInvoice)).getDrawable() != null
                && detail.findViewById(R.id.btn_print_invoice).isShown()));
        AppStart.png(detail.getWindow().getDecorView(), new File("target/screens/phone-invoice-detail.png"));
        // Which invoice was tapped is read from the intent's bundle, which holds it as JSON, since
        // row 0 may show either of the two.
        String refNo = GsonHelper.getGson().fromJson(next.getBundleExtra("KEY_BUNDLE_DETAIL_INVOICE").getString("KEY_BUNDLE_INVOICE"),
                SAInvoice.class).getRefNo();
        // Records how many bytes the printer already holds, so only bytes sent after the tap are
        // searched for the number.
        int before = printer.received().length;
        clickable(detail.findViewById(R.id.btn_print_invoice)).performClick();
        assertTrue("the reprint of " + refNo + " reaches the printer", waitFor(() -> new String(Arrays.copyOfRange(printer.received(),
                before, printer.received().length), StandardCharsets.UTF_8).contains(refNo)));

        // printed as a picture, the preview of the paper-wide receipt, wider than the phone, is swiped to its right
        // edge, which then shows
        DraftBillJobTest.pictureBillPrinter(printer.host());
        // The start offset of the picture print's bytes, read after switching the printer to
        // picture mode.
        int picture = printer.received().length;
        clickable(detail.findViewById(R.id.btn_print_invoice)).performClick();
        ShadowLooper.idleMainLooper();
        // Takes the newest PrintInvoiceDialog, because reduce keeps the last match in the fragment
        // list.
        PrintInvoiceDialog preview = (PrintInvoiceDialog) detail.getSupportFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof PrintInvoiceDialog).reduce((older, newer) -> newer).get();
        PrintInvoiceFragment drawn = find(preview.getChildFragmentManager(), PrintInvoiceFragment.class);
        // Waits until the receipt view exists and has been measured.
        assertTrue("the receipt is drawn", waitFor(() -> drawn.getInvoiceView() != null && drawn.getInvoiceView().getWidth() > 0));
        View receipt = drawn.getInvoiceView();
        AppStart.png(preview.getDialog().getWindow().getDecorView(), new File("target/screens/phone-print-preview.png"));
        // Walks up the parents from the receipt to the HorizontalScrollView that holds it.
        View sideways = receipt;
        while (!(sideways instanceof HorizontalScrollView)) {
            sideways = (View) sideways.getParent();
        }
        // Scrolls by the receipt's full width; HorizontalScrollView clamps this to its furthest
        // scroll, so the right edge is brought into view.
        sideways.scrollTo(receipt.getWidth(), 0);
        Rect shown = new Rect();
        int[] at = new int[2];
        receipt.getLocationOnScreen(at);
        // The right edge is visible when the visible rectangle's right equals the view's screen x
        // plus its width.
        assertTrue("the receipt's right edge on screen", receipt.getGlobalVisibleRect(shown) && shown.right == at[0] + receipt.getWidth());
        AppStart.png(preview.getDialog().getWindow().getDecorView(), new File("target/screens/phone-print-preview-right.png"));
        // The first value that LanPrintTest.raster reads from the picture print's bytes must be at
        // least the receipt view's height.
        assertTrue("the picture reaches the printer", waitFor(() -> LanPrintTest.raster(
                Arrays.copyOfRange(printer.received(), picture, printer.received().length))[0] >= receipt.getHeight()));
    }

    /** A cashier kept from the revenue searches the list: a long text stays on the search box's one line. */
    @Test
    public void aLongSearchStaysOnOneLine() throws Exception {
        // Logs in as the waiter and sets NotShowRevenueForCasher to 1 before the list opens.
        LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456");
        MISACommonFormatTest.restaurantSettings("NotShowRevenueForCasher", "1");
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvoiceListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        EditText search = list.findViewById(R.id.etSearch);
        assertTrue("the search box", search.isShown());
        // The height before typing is the reference; the long text must leave both the height and
        // the line count at 1.
        int height = search.getHeight();
        search.setText("Nguyễn Văn An, bàn 12, hóa đơn buổi trưa ngày mười lăm tháng mười hai");
        ShadowLooper.idleMainLooper();
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/phone-invoice-search.png"));
        assertEquals(1, search.getLineCount());
        assertEquals(height, search.getHeight());
    }
}
