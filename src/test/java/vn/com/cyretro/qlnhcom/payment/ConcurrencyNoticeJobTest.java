/*
 * Robolectric tests that log the tablet in against a local server with the hub on, move through
 * the order, payment and receipt screens with hand-built activity controllers, and then read which
 * concurrency notices have been shown. mainScreen fixes the device ID, logs in and waits for a hub
 * connection. checkout turns the activity the main screen starts into a PaymentActivity
 * controller, and backTo replays the lifecycle Android runs when a finishing screen uncovers the
 * one beneath it. letTheSyncRun gives the background sync real time and main-looper turns, so that
 * any notice a push raises is shown before notices() collects it.
 */
package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The "changed / paid on another device" notice (the concurrency dialog) on the tablet, with the company server's hub
 * on (each change makes the devices sync): the tablet's own draft bill and cash payment raise none; a payment made on
 * another device while the order's payment screen is open raises it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ConcurrencyNoticeJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        // The property is set inside the supplier, before lanServer() is called in the same
        // lambda, so it is already in place when that server is built.
        System.setProperty("stand-in.hub", "true");
        return LoginJobTest.lanServer();
    });

    /** The texts of the concurrency notices shown so far. */
    public static List<String> notices() {
        List<String> texts = new ArrayList<>();
        // ShadowDialog keeps every dialog shown during the test, including ones since dismissed,
        // so an empty result means no notice was ever shown, not just none open now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts as a notice only when its layout has tvSyncNow; tvContent is then
            // cast to TextView without a check, so a notice layout without it would fail here.
            if (dialog.findViewById(R.id.tvSyncNow) != null) {
                texts.add(((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
            }
        }
        return texts;
    }

    /** Lets the app's syncs run (the hub's push, the download) for about three seconds. */
    static void letTheSyncRun() throws InterruptedException {
        // Each of the 30 rounds advances the main looper's clock by 100 ms and runs what falls
        // due, then sleeps 100 ms of real time so the network and hub threads can progress: 30 ×
        // 100 ms gives about 3,000 ms of each.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** Logged in on the tablet, the main screen on the hub. */
    private ActivityController<MainActivity> mainScreen() throws Exception {
        // Written before the activity is built, so anything the login reads from ANDROID_ID gets
        // this value and not an empty one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup();
        // Without a hub connection the server's pushes would not reach the tablet, and a test
        // expecting a notice could only time out.
        assertTrue("the tablet is on the hub", waitFor(() -> server.get().hubConnections() > 0));
        return main;
    }

    /** The order screen's checkout button (the open-shift dialog the first time): the payment screen, over the main screen. */
    private static ActivityController<PaymentActivity> checkout(ActivityController<MainActivity> main, AddOrderFragment addOrder) throws Exception {
        clickable(addOrder.getView().findViewById(R.id.viewBtnPayment)).performClick();
        // Lets the click's posted work run before checking whether a screen was started or the
        // open-shift dialog came up instead.
        ShadowLooper.idleMainLooper();
        // peek does not consume the recorded start: nothing started means the shift is not open
        // yet, so its dialog must be accepted first; a later checkout in the same test skips this
        // branch.
        if (shadowOf(main.get()).peekNextStartedActivity() == null) {
            OpenShiftDialog openShift = shown(addOrder.getChildFragmentManager(), OpenShiftDialog.class);
            openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        }
        assertTrue("the payment screen opens", waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the start, so the peek in a later checkout only sees
        // starts made after this one.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused and stopped before the payment screen is built, as Android
        // does when a screen covers it; backTo later relies on it being stopped so restart()
        // applies.
        main.pause().stop();
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return payment;
    }

    /** The finished screen gives way to the one under it, as Android does. */
    public static void backTo(ActivityController<?> finished, ActivityController<?> under) {
        // Fails unless the screen called finish(), which is what the back press has to do.
        assertTrue(finished.get().isFinishing());
        // Android's order on going back: pause the finishing screen, bring the one beneath through
        // restart, start and resume, and only then stop and destroy the finished one.
        finished.pause();
        under.restart().start().resume();
        finished.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Bàn 1's order on the order screen, checkout, draft bill (its receipt, then back), back to the order screen;
     * checkout again and a cash payment: no notice, while the tablet syncs its own changes.
     */
    @Test
    public void aDraftBillAndACashPaymentOnTheTabletRaiseNoAnotherDeviceNotice() throws Exception {
        ActivityController<MainActivity> main = mainScreen();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main.get(), 1);
        ActivityController<PaymentActivity> payment = checkout(main, addOrder);
        Fragment screen = payment.get().getSupportFragmentManager().findFragmentById(R.id.frContent);
        // The draft-bill button starts the receipt screen rather than changing this one.
        clickable(screen.getView().findViewById(R.id.btnPrintBillDraft)).performClick();
        ShadowLooper.idleMainLooper();
        // Read from the application's shadow, which records the receipt screen's start here.
        Intent receipt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProvisionalReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // The payment screen is stopped before the receipt screen is built, as with main in
        // checkout, so backTo can restart it.
        payment.pause().stop();
        ActivityController<ProvisionalReceiptActivity> receiptScreen = Robolectric.buildActivity(ProvisionalReceiptActivity.class, receipt).setup();
        ShadowLooper.idleMainLooper();
        receiptScreen.get().onBackPressed();
        backTo(receiptScreen, payment);
        // The sync runs after each return, so that an upload from the draft bill or from leaving
        // the screen has time to come back as a notice before the check.
        letTheSyncRun();
        payment.get().onBackPressed();
        backTo(payment, main);
        letTheSyncRun();
        Order order = addOrder.getOrder();
        AppStart.png(main.get().getWindow().getDecorView(), new File("target/notice/order-after-draft-bill.png"));
        assertEquals("[]", notices().toString());
        // The draft bill leaves the order in REQUEST_PAYMENT in the local database, not yet paid.
        assertEquals(OrderStatus.REQUEST_PAYMENT, SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getEOrderStatus());

        payment = checkout(main, addOrder);
        // The second checkout gives a fresh payment controller; the cash is taken by
        // PaymentJobTest's helper on its content fragment.
        PaymentJobTest.payInCash(order, payment.get().getSupportFragmentManager().findFragmentById(R.id.frContent));
        backTo(payment, main);
        // find is called twice because the first call may still return null; only a row whose
        // OrderStatus is PAID's value ends the wait.
        assertTrue("the payment reaches the company server", waitFor(() -> server.get().store().find("Order", order.getOrderID()) != null
                && server.get().store().find("Order", order.getOrderID()).get("OrderStatus").getAsInt() == OrderStatus.PAID.getValue()));
        // The check below only counts once the server's row is paid and the sync has run, so an
        // echo of the tablet's own payment has had time to raise a notice.
        letTheSyncRun();
        AppStart.png(main.get().getWindow().getDecorView(), new File("target/notice/main-after-payment.png"));
        assertEquals("[]", notices().toString());
    }

    /**
     * With USD set up (25,000), Bàn 1's order paid in 6 US dollars on the international take-money dialog (its dollar
     * line, 6 typed on the keypad), then Xong: no notice, while the tablet syncs its own payment.
     */
    @Test
    public void aForeignCashPaymentOnTheTabletRaisesNoAnotherDeviceNotice() throws Exception {
        ActivityController<MainActivity> main = mainScreen();
        // One active currency, USD at 25,000 per dollar; the finally block puts back an empty list
        // so later tests in the same run see no foreign currency.
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"Active\":true}]");
        try {
            AddOrderFragment addOrder = PaymentJobTest.takeOrder(main.get(), 1);
            ActivityController<PaymentActivity> payment = checkout(main, addOrder);
            Order order = addOrder.getOrder();
            Fragment screen = payment.get().getSupportFragmentManager().findFragmentById(R.id.frContent);
            clickable(screen.getView().findViewById(R.id.btnTakeMoney)).performClick();
            ShadowLooper.idleMainLooper();
            TakeMoneyDialogInternational takeMoney = find(screen.getChildFragmentManager(), TakeMoneyDialogInternational.class);
            // getChildAt(1) is the second row laid out in the cash list; the test takes it to be
            // the dollar line, so a change in that list's order would pick another currency.
            clickable(((RecyclerView) takeMoney.getView().findViewById(R.id.rcvCash)).getChildAt(1)).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment keypad = (DialogFragment) takeMoney.getChildFragmentManager().findFragmentByTag("KeyboardTakeMoneyDialog");
            // C clears what the keypad holds before 6 is tapped, so the amount is 6 dollars, at
            // the set rate 6 × 25,000 = 150,000.
            for (String key : new String[] {"C", "6"}) {
                LoginJobTest.tapKey(keypad.getView(), key);
            }
            keypad.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            AppStart.png(takeMoney.getView().getRootView(), new File("target/notice/usd-take-money.png"));
            clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
            ShadowLooper.idleMainLooper();
            // The wait runs while the payment screen is still open, so the notice, if raised, can
            // come both there and after going back to the main screen.
            assertTrue("the payment reaches the company server", waitFor(() -> server.get().store().find("Order", order.getOrderID()) != null
                    && server.get().store().find("Order", order.getOrderID()).get("OrderStatus").getAsInt() == OrderStatus.PAID.getValue()));
            letTheSyncRun();
            backTo(payment, main);
            letTheSyncRun();
            AppStart.png(main.get().getWindow().getDecorView(), new File("target/notice/main-after-usd-payment.png"));
            assertEquals("[]", notices().toString());
        } finally {
            MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[]");
        }
    }

    /** With the order's payment screen open, another device pays it through the company server: the notice shows. */
    @Test
    public void aPaymentOnAnotherDeviceRaisesTheNotice() throws Exception {
        ActivityController<MainActivity> main = mainScreen();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main.get(), 1);
        ActivityController<PaymentActivity> payment = checkout(main, addOrder);
        String id = addOrder.getOrder().getOrderID();
        // The server must hold the order before its copy can be edited and sent back as another
        // device's change.
        assertTrue("the order reaches the company server", waitFor(() -> server.get().store().find("Order", id) != null));
        letTheSyncRun();
        // Guards the last step: the tablet's own upload of the order must not already have raised
        // a notice.
        assertEquals("[]", notices().toString());

        // The server's own row is changed to PAID and fed back through receive(), as if another
        // device had paid it, which makes the hub push the change to the tablet.
        JsonObject paid = server.get().store().find("Order", id);
        paid.addProperty("OrderStatus", OrderStatus.PAID.getValue());
        server.get().receive("Order", paid);
        // The expected text is the app's paid-invoice message formatted with this order's number,
        // so it matches whatever language the resources give.
        String expected = payment.get().getString(R.string.concurency_dialog_invoice_paid, addOrder.getOrder().getOrderNo());
        assertTrue("the notice", waitFor(() -> notices().contains(expected)));
        AppStart.png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new File("target/notice/paid-on-another-device.png"));
    }
}
