/*
 * Runs one order through the whole QR payment path in Robolectric, from the payment fragment to a
 * stored, paid invoice. Each dialog is looked up in the child fragment manager of the one before
 * it, so the clicks have to happen in this order. The server rule's store is shared state: the
 * test reads the QRTransaction row the app created, marks it paid in place, and later reads the
 * service log. The printed bytes are decoded back into a bitmap, and its size and white share are
 * checked against the receipt view that was drawn.
 */
package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.provider.Settings;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.QRPaymentDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.printer.dialog.QRReceiptDialog;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Online, admin pays a saved order by QR (the company's QRIS card): the take-money dialog's QRIS payment opens the QR
 * dialog, which gets a token and a QR transaction from the payment host; its print button opens the QR receipt, which
 * draws the order's line, its total and the QR and sends them to the printer stand-in. The bank marks the transaction paid in the stand-in's store; the dialog's check sees it paid and the invoice is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPaymentJobTest {
    /**
     * Built from the online server factory so the login takes the online path;
     * server.get().store() is read and changed later to follow and drive the QR transaction.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);
    /**
     * Its host becomes the bill printer's address, and its received bytes are decoded once the
     * receipt prints.
     */
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    @Test
    public void adminPaysAnOrderByQrAndTheInvoiceIsStoredPaid() throws Exception {
        // Puts a fixed ANDROID_ID in place before the activity is built, so anything that reads
        // the device ID during login sees the same value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        // setup() takes MainActivity through create, start and resume with the login intent;
        // idling the main looper afterwards runs the work that login posted before the order is
        // saved.
        Robolectric.buildActivity(MainActivity.class, OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup();
        ShadowLooper.idleMainLooper();
        // Saves a single PHO_BO line; every later amount check (QR row, receipt text, invoice)
        // compares against this order's getTotalAmount().
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);

        Fragment payment = PaymentJobTest.openPayment(order);
        clickable(payment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialog takeMoney = find(payment.getChildFragmentManager(), TakeMoneyDialog.class);
        RecyclerView cards = takeMoney.getView().findViewById(R.id.rcv_payments);
        // The stream takes the first card named "QRIS" and indexOf turns it into its adapter
        // position; with no such card, orElse(null) makes indexOf look for null, which gives -1,
        // so the assertion below fails.
        int qris = ((RecycleViewCardAdapter) cards.getAdapter()).getData().indexOf(((RecycleViewCardAdapter) cards.getAdapter()).getData()
                .stream().filter(card -> "QRIS".equals(card.getCardName())).findFirst().orElse(null));
        assertTrue("the QRIS card", qris >= 0);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so this
        // line also requires the QRIS tile to be bound on the large landscape screen set by
        // @Config.
        assertEquals("the QRIS card's name on its tile", "QRIS",
                ((TextView) cards.findViewHolderForAdapterPosition(qris).itemView.findViewById(R.id.tv_card_name)).getText().toString());
        clickable(cards.findViewHolderForAdapterPosition(qris).itemView).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(takeMoney.getView().getRootView(), new File("target/payment/qr-1-take-money.png"));
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        ShadowLooper.idleMainLooper();

        QRPaymentDialog qr = find(takeMoney.getChildFragmentManager(), QRPaymentDialog.class);
        assertNotNull("the QR dialog", qr);
        // waitFor polls until the print button turns enabled; the test takes this as the sign that
        // the token and transaction requests have come back.
        assertTrue("the QR transaction", waitFor(() -> qr.getView().findViewById(R.id.btnPrintQR).isEnabled()));
        List<JsonObject> transactions = server.get().store().rows("QRTransaction");
        assertEquals(1, transactions.size());
        // The transaction amount is read as a double, so it is compared within 0.001 of the order
        // total.
        assertEquals(order.getTotalAmount(), transactions.get(0).get("Amount").getAsDouble(), 0.001);
        // The ID has to match the dialog's transaction label, and it is the key used at 148 to
        // fetch the row and mark it paid.
        String id = transactions.get(0).get("QRTransactionID").getAsString();
        assertEquals(id, ((TextView) qr.getView().findViewById(R.id.tvTransaction)).getText().toString());
        AppStart.png(qr.getView().getRootView(), new File("target/payment/qr-2-qr-code.png"));

        // the bill printer, as the print setting saves it: LAN, printed as a picture, at the printer stand-in
        PrintInfo setting = new PrintInfo();
        setting.setEConnectType(ConnectType.WIFI);
        setting.setIpMac(printer.get().host());
        setting.setEPrintType(PrintOutputType.PRINT_BITMAP);
        setting.setPageNum(1);
        // This is saved before the print click at 113, so that print goes to the printer rule's
        // host over the WIFI connection type, as a bitmap, one page.
        LanPrintTest.saveBillPrinter(setting);
        assertEquals(qr.getString(R.string.qr_payment_btn_print_qr), ((TextView) qr.getView().findViewById(R.id.btnPrintQR)).getText().toString());
        qr.getView().findViewById(R.id.btnPrintQR).performClick();
        ShadowLooper.idleMainLooper();
        QRReceiptDialog receipt = find(qr.getChildFragmentManager(), QRReceiptDialog.class);
        assertNotNull("the QR receipt", receipt);
        // the receipt: the order's line, its total and the QR, sent to the printer
        PrintInvoiceFragment printed = find(receipt.getChildFragmentManager(), PrintInvoiceFragment.class);
        // The invoice view can still be null right after the receipt opens, so the test polls
        // until it exists and only then measures or searches it.
        assertTrue("the receipt is drawn", waitFor(() -> printed.getInvoiceView() != null));
        View drawn = printed.getInvoiceView();
        AppStart.png(drawn, new File("target/payment/qr-3-receipt.png"));
        for (String text : new String[] {"Phở bò", MISACommon.formatAmount(order.getTotalAmount())}) {
            ArrayList<View> shown = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case;
            // the anyMatch on isShown then rejects matches that are only in hidden views.
            drawn.findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(text, shown.stream().anyMatch(View::isShown));
        }
        ImageView code = drawn.findViewById(R.id.ivQRCodeTransferPayment);
        assertTrue("the QR", code.isShown() && code.getDrawable() != null);
        assertTrue("the receipt reaches the printer", waitFor(() -> printer.get().received().length > 0));
        // drawn back: dark text on white at the receipt's width and its whole height, the QR at its foot
        assertTrue("the whole receipt printed", waitFor(() -> LanPrintTest.raster(printer.get().received())[0] >= drawn.getHeight()));
        Bitmap paper = LanPrintTest.printedPicture(printer.get().received(), 0, new File("target/payment/qr-4-printed.png"));
        // Rounds the drawn width up to the next multiple of 8: a 571-pixel view must print 576
        // wide, and a 576-pixel one stays 576.
        assertEquals((drawn.getWidth() + 7) / 8 * 8, paper.getWidth());
        double white = LanPrintTest.whiteShare(paper, 0, paper.getHeight());
        // Both bounds matter: above 0.99 means almost nothing printed, and below 0.7 means the
        // page is too dark to be text on white.
        assertTrue("mostly white with text: " + white, white > 0.7 && white < 0.99);
        // Adds up getTop from the QR view through each parent until it reaches drawn, which gives
        // the QR's offset inside the receipt. Example: a QR at top 400 inside a layout at top 20
        // gives 420. This needs code to be a descendant of drawn.
        int qrTop = 0;
        for (View v = code; v != drawn; v = (View) v.getParent()) {
            qrTop += v.getTop();
        }
        // The paper matches the drawn view's width and is at least its height, so the same row
        // offset places the QR on the paper.
        assertTrue("the QR on the paper", qrTop > 0 && qrTop + code.getHeight() <= paper.getHeight());
        // Less than 90% white within the QR's rows shows its dark modules reached the paper.
        assertTrue("the QR printed", LanPrintTest.whiteShare(paper, qrTop, qrTop + code.getHeight()) < 0.9);

        // not paid yet: the check fails; the bank marks the transaction paid, then the check sees it
        qr.getView().findViewById(R.id.btnCheckPaymentStatus).performClick();
        // Before the row is changed the check must report failure, and no invoice may exist for
        // the order yet.
        assertTrue(waitFor(() -> ((TextView) qr.getView().findViewById(R.id.tvLabelWaiting)).getText().toString()
                .equals(qr.getString(R.string.label_qr_payment_message_fail))));
        assertNull(SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()));
        JsonObject paid = server.get().store().find("QRTransaction", id);
        // Setting TransStatus to 1 and writing the row back through receive changes what the next
        // status query gets, without any other app action.
        paid.addProperty("TransStatus", 1);
        server.get().receive("QRTransaction", paid);
        qr.getView().findViewById(R.id.btnCheckPaymentStatus).performClick();
        // Unlike the first check, no waitFor follows this click; PwdPaymentJobTest.savedInvoice is
        // used to get the invoice stored for the order.
        SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
        assertEquals(order.getTotalAmount(), invoice.getTotalAmount(), 0.001);
        // The stored order itself must also be PAID, not just have an invoice.
        assertEquals(OrderStatus.PAID, SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getEOrderStatus());
        // the request layer's log of each answer reaches the log host
        assertTrue(waitFor(() -> server.get().store().rows("ServiceLog").stream()
                .anyMatch(log -> log.get("url").getAsString().endsWith("/QueryQRTransaction"))));
    }
}
