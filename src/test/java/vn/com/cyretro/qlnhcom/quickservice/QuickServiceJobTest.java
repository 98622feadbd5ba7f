package vn.com.cyretro.qlnhcom.quickservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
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
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder.TakeMoneyDialogQS;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * A quick-service branch (CN02, its RestaurantType option 3) logs in online: the login opens the quick-service order
 * screen, where a dish is tapped and paid in cash; the invoice is stored and goes up to the company's server, and the
 * dish's kitchen ticket is printed at the kitchen printer (the printer stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickServiceJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    @Before
    public void setUp() throws Exception {
        // a device has an id; the invoice of an order is looked up by it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
    }

    /** The quick-service branch's login opens its order screen; the first dish of the menu (Phở bò, 55,000) is tapped. */
    static QSAddOrderActivity orderOfTheFirstDish() throws Exception {
        Intent next = OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("quick", "123456");
        assertEquals(QSAddOrderActivity.class.getName(), next.getComponent().getClassName());
        QSAddOrderActivity qs = Robolectric.buildActivity(QSAddOrderActivity.class, next).setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        AppStart.png(qs.getWindow().getDecorView(), new File("target/quickservice/1-order.png"));
        GridView menu = qs.findViewById(R.id.gvQSInventoryItem);
        assertTrue("the dishes of the menu", OrderUploadJobTest.waitFor(() -> menu.getChildCount() > 0));
        clickable(menu.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        return qs;
    }

    @Test
    public void quickServiceLoginTakesAnOrderAndPaysItInCash() throws Exception {
        // the first dish, then payment
        QSAddOrderActivity qs = orderOfTheFirstDish();
        RecyclerView lines = qs.findViewById(R.id.rcvQSDetailBill);
        assertTrue("the ordered line", OrderUploadJobTest.waitFor(() -> lines.getChildCount() == 1));
        AppStart.png(qs.getWindow().getDecorView(), new File("target/quickservice/2-dish.png"));
        String orderId = qs.addOrderFragment.getOrderWrapper().getOrder().getOrderID();

        // the promotion button opens the promotion dialog: customer and card rows, the promotions with room, Cancel closes it
        qs.findViewById(R.id.btnQSPromotion).performClick();
        ShadowLooper.idleMainLooper();
        QSPromotionDialog promotions = OrderUploadJobTest.find(qs.addOrderFragment.getChildFragmentManager(), QSPromotionDialog.class);
        assertNotNull("the promotion dialog", promotions);
        View form = promotions.getView();
        AppStart.png(promotions.getDialog().getWindow().getDecorView(), new File("target/quickservice/2-promotion.png"));
        for (int id : new int[] {R.id.autoTextCustomer, R.id.autoTextCardNo, R.id.imgBtnSearchCardCode, R.id.btnAddPromotion,
                R.id.recyclerPromotion, R.id.dialog_key_btnCancel, R.id.dialog_key_btnAccept, R.id.btn_title_dialog_close}) {
            View v = form.findViewById(id);
            assertTrue(v.isShown() && v.getHeight() >= 40 && v.getWidth() >= 40);
        }
        form.findViewById(R.id.dialog_key_btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("the dialog closes", promotions.isAdded());

        // the kitchen printers on the stand-in: the paid order's ticket goes to its kitchen
        LanPrintTest.kitchenPrinters();
        // the QS take-money dialog: 125,000 typed on its keypad, cash, finish
        TakeMoneyDialogQS takeMoney = takeMoneyOf125000InCash(qs);
        AppStart.png(takeMoney.getDialog().getWindow().getDecorView(), new File("target/quickservice/3-take-money.png"));
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        assertTrue("the invoice is stored paid", OrderUploadJobTest.waitFor(() -> invoice(orderId).getEPaymentStatus() == InvoicePaymentStatus.PAID));
        SAInvoice invoice = invoice(orderId);
        assertEquals(55000, invoice.getTotalAmount(), 0.001);
        assertEquals(70000, invoice.getReturnAmount(), 0.001);
        assertEquals("received: paid and change", 125000, invoice.getReceiveAmount(), 0.001);
        assertTrue("the invoice reaches the company server",
                OrderUploadJobTest.waitFor(() -> server.get().store().find("SAInvoice", invoice.getRefID()) != null
                        && server.get().store().find("SAInvoice", invoice.getRefID()).get("PaymentStatus").getAsInt() == InvoicePaymentStatus.PAID.getValue()));
        assertEquals(orderId, server.get().store().find("SAInvoice", invoice.getRefID()).get("OrderID").getAsString());
        // numbered, on the device as on the company server
        assertNotNull("the invoice's number", invoice.getRefNo());
        assertEquals(invoice.getRefNo(), server.get().store().find("SAInvoice", invoice.getRefID()).get("RefNo").getAsString());
        assertEquals(125000, server.get().store().find("SAInvoice", invoice.getRefID()).get("ReceiveAmount").getAsDouble(), 0.001);
        AppStart.png(qs.getWindow().getDecorView(), new File("target/quickservice/4-paid.png"));
        assertTrue("the kitchen ticket printed", OrderUploadJobTest.waitFor(() -> new String(printer.get().received(), StandardCharsets.ISO_8859_1).contains("\u001dV\u0000")));
        LanPrintTest.printedPicture(printer.get().received(), 0, new File("target/quickservice/4-kitchen-ticket.png"));
        String ticket = PhoneOrderJobTest.texts(OrderUploadJobTest.find(qs.getSupportFragmentManager(), PrintOrderParentFragment.class).lnRoot);
        assertTrue(ticket, ticket.contains("|Phở bò|1|"));

        // the next order, a take-away of Phở bò, saved: the side menu's order list of take-aways shows it as "1 Phở bò" at 55,000
        clickable(((GridView) qs.findViewById(R.id.gvQSInventoryItem)).getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        qs.findViewById(R.id.btnQSSave).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView orders = orderList(qs, OrderActionType.TAKE_AWAY);
        boolean listed = OrderUploadJobTest.waitFor(() -> orders.getChildCount() == 1);
        AppStart.png(qs.getWindow().getDecorView(), new File("target/quickservice/5-order-list.png"));
        assertTrue("the saved order listed", listed);
        View row = orders.getChildAt(0);
        assertEquals("1 Phở bò", ((TextView) row.findViewById(R.id.tvDish)).getText().toString());
        assertEquals(MISACommon.formatAmountWithMinDigits(55000d), ((TextView) row.findViewById(R.id.tvTotalPrice)).getText().toString());
    }

    /** A Finish whose save fails (the order's row is briefly not found), then Finish again: the cash is stored once. */
    @Test
    public void aFinishAfterAFailedSaveStoresTheCashOnce() throws Exception {
        QSAddOrderActivity qs = orderOfTheFirstDish();
        String orderId = qs.addOrderFragment.getOrderWrapper().getOrder().getOrderID();
        TakeMoneyDialogQS takeMoney = takeMoneyOf125000InCash(qs);
        SQLiteDatabase db = MyApplication.getInstance().getDao().getCurrentDatabase();
        db.execSQL("UPDATE [Order] SET OrderID = ? WHERE OrderID = ?", new Object[] {"gone", orderId});
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        ShadowLooper.idleMainLooper();
        db.execSQL("UPDATE [Order] SET OrderID = ? WHERE OrderID = ?", new Object[] {orderId, "gone"});
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        assertTrue("the invoice is stored paid", OrderUploadJobTest.waitFor(() -> invoice(orderId) != null && invoice(orderId).getEPaymentStatus() == InvoicePaymentStatus.PAID));
        assertEquals(125000, invoice(orderId).getReceiveAmount(), 0.001);
        String refId = invoice(orderId).getRefID();
        assertEquals(1, SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refId).size());
        assertTrue("the invoice reaches the company server", OrderUploadJobTest.waitFor(() -> server.get().store().find("SAInvoice", refId) != null));
    }

    /** The payment button's take-money dialog, 125,000 typed on its keypad and cash picked. */
    static TakeMoneyDialogQS takeMoneyOf125000InCash(QSAddOrderActivity qs) {
        qs.findViewById(R.id.btnQSPayment).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialogQS takeMoney = OrderUploadJobTest.find(qs.getSupportFragmentManager(), TakeMoneyDialogQS.class);
        assertNotNull("the take-money dialog", takeMoney);
        for (String key : new String[] {"1", "2", "5", "000"}) {
            LoginJobTest.tapKey(takeMoney.getView(), key);
        }
        clickable(((RecyclerView) takeMoney.getView().findViewById(R.id.rcv_payments)).getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        return takeMoney;
    }

    /** The side menu's order list, its order-type dropdown on the type: the list's rows. */
    static RecyclerView orderList(QSAddOrderActivity qs, OrderActionType type) {
        ListView menu = qs.findViewById(R.id.listview_navigation);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        Spinner types = qs.findViewById(R.id.spinnerOrderType);
        for (int i = 0; i < types.getCount(); i++) {
            if (((ItemSpinner) types.getItemAtPosition(i)).getViewOrderType() == type) {
                types.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
        return qs.findViewById(R.id.rcvListOrder);
    }

    private static SAInvoice invoice(String orderId) {
        try {
            return SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
