/*
 * Pays a two-line order on the Thailand tablet screen partly with a voucher card and partly in
 * cash, against a LAN server whose store holds the IssueVoucherCard feature and one 20,000 card
 * before login. A print hub, started inside the server rule and stopped in tearDown, receives the
 * card's slip through the cashier-PC print setting. Control runs from the payment fragment's
 * voucher link through PhonePaymentJobTest.applyVoucherCard to the take-money dialog and its
 * finish. The test then checks three results: the stored VOUCHER payment, the server's card row
 * falling to RemainAmount 0, and an empty payment-path log.
 */
package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.CA_PHE;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.PHO_BO;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loggedOnThePaymentPath;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.openPayment;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.saveOrder;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubs.printer.PrintHubStandIn;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * A voucher card redeemed on the tablet (Thailand, where the restaurant's IssueVoucherCard feature offers the cards):
 * the payment screen's voucher link opens the card dialog, the card's code is typed and searched and the card applied;
 * the amount to collect drops by the card's 20,000, the rest is taken in cash, and the card is used up on the company
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletVoucherCardJobTest {
    /**
     * Assigned inside the server rule's supplier, so the hub is running before lanServer() builds
     * the server; tearDown stops it.
     */
    private PrintHubStandIn hub;

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        // Started with 0, and the port written into the print setting at 367 is read back from
        // hub.port(), not fixed.
        hub = PrintHubStandIn.start(0);
        return LoginJobTest.lanServer();
    });

    @After
    public void tearDown() {
        hub.stop();
        // Clears PermissionManager's cached state once the test ends.
        PermissionManager.getInstance().resetCache();
    }

    @Test
    public void aVoucherCardLowersTheAmountToCollect() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        JsonObject feature = new JsonObject();
        feature.addProperty("FeatureApplyID", "0b6f1d2e-3c4a-5b6c-8d7e-9f0a1b2c3d4e");
        feature.addProperty("FeatureCode", "IssueVoucherCard");
        feature.addProperty("Language", "th-TH");
        // Stored before the login at 360, with the same th-TH language that national() sets at
        // 361.
        server.get().receive("FeatureApply", feature);
        JsonObject card = new JsonObject();
        card.addProperty("VoucherCardID", "7c2d9e10-4b3a-4f5e-8a61-0d9c8b7a6e01");
        card.addProperty("VoucherCardCode", "CN01-010124-AB12CD34");
        card.addProperty("BranchID", "ace20980-52c6-5280-92a7-ad69946b8be6");
        // All three amount fields are 20000; RemainAmount is the one the test waits to see fall to
        // 0 at 402.
        card.addProperty("VoucherCardAmount", 20000);
        card.addProperty("RemainAmount", 20000);
        card.addProperty("MoneyAmount", 20000);
        card.addProperty("ActiveStatus", 0);
        card.addProperty("VoucherDate", "2024-01-02T08:00:00.000+07:00");
        server.get().receive("VoucherCard", card);
        PaymentJobTest.loginToTheMainScreen();
        PwdPaymentJobTest.national("th", "Thailand", "th-TH");
        // a card's payment prints the card's slip: the bill printed through the cashier PC, its hub the stand-in
        PrintInfoList viaPc = new PrintInfoList();
        viaPc.setPrintOrderType(PrintOrderMethod.PRINT_ORDER_VIA_PC);
        viaPc.setPrinterHubIPPC("127.0.0.1");
        viaPc.setPrinterHubIPIDPC("6f1d2c3b-0000-4000-8000-00000000a001");
        viaPc.setPrinterHubPortPC(String.valueOf(hub.port()));
        CukcukCache.getInstance().putBoolean("Setting_Printer", true);
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getGson().toJson(viaPc));
        Order order = saveOrder(1, 0, PHO_BO, 1, CA_PHE, 1);

        Fragment fragment = openPayment(order);
        // Cleared after openPayment, so loggedOnThePaymentPath at 404 sees only what was logged
        // from the voucher link onward.
        ShadowLog.clear();
        View link = fragment.getView().findViewById(R.id.tvUseGiftVoucher);
        assertTrue("the voucher link is on screen", link.isShown() && link.getWidth() > 0);
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/tablet-voucher-link.png"));
        clickable(link).performClick();
        ShadowLooper.idleMainLooper();
        // PhonePaymentJobTest.applyVoucherCard types, searches and applies the card in the dialog
        // the link just opened; the path is where it saves its screenshot.
        PhonePaymentJobTest.applyVoucherCard(fragment, "target/payment/tablet-voucher-card.png");
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/tablet-voucher-applied.png"));
        // replaceAll("\\D", "") keeps only digits, so "20,000" and "20.000" both become "20000"; a
        // decimal part would be kept too, so "20,000.00" would give "2000000".
        assertEquals("20000", ((TextView) fragment.getView().findViewById(R.id.tvVoucherAmount)).getText().toString().replaceAll("\\D", ""));
        // The remainder is the total cast to long minus the card; for example, a 65,000 total must
        // show 45000.
        assertEquals(String.valueOf((long) order.getTotalAmount() - 20000),
                ((TextView) fragment.getView().findViewById(R.id.tvRemainAmount)).getText().toString().replaceAll("\\D", ""));

        // the rest in cash: the take-money dialog's cash, with the amount it offers, and done
        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialog takeMoney = find(fragment.getChildFragmentManager(), TakeMoneyDialog.class);
        assertNotNull("the take-money dialog", takeMoney);
        AppStart.png(takeMoney.getView().getRootView(), new File("target/payment/tablet-voucher-take-money.png"));
        // The take-money dialog must ask only for the same remainder, not the full total.
        assertEquals(String.valueOf((long) order.getTotalAmount() - 20000),
                ((TextView) takeMoney.getView().findViewById(R.id.tv_payables)).getText().toString().replaceAll("\\D", ""));
        RecyclerView types = takeMoney.getView().findViewById(R.id.rcv_payments);
        assertTrue("the payment types", waitFor(() -> types.getChildCount() > 0));
        // getChildAt(0) is the first laid-out row, and the wait above ensures it exists; the test
        // takes this row as the cash type.
        clickable(types.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        ShadowLooper.idleMainLooper();
        SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
        // The invoice's payment rows, looked up by its RefID, must include a VOUCHER row of
        // exactly 20000, next to the cash row.
        assertTrue("the voucher payment is stored", SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()).stream()
                .anyMatch(p -> p.getEPaymentType() == InvoicePaymentType.VOUCHER && p.getAmount() == 20000));
        // Polls the server store until the row with the same VoucherCardID shows RemainAmount 0;
        // JsonElement equals compares the ID values, not object identity.
        assertTrue("the card is used up on the company server", waitFor(() -> server.get().store().rows("VoucherCard").stream()
                .anyMatch(row -> row.get("VoucherCardID").equals(card.get("VoucherCardID")) && row.get("RemainAmount").getAsDouble() == 0)));
        // "[]" means nothing was logged on the payment path since the clear at 373.
        assertEquals("[]", loggedOnThePaymentPath());
    }
}
