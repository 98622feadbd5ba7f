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
import android.view.View;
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
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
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
        System.setProperty("stand-in.hub", "true");
        return LoginJobTest.lanServer();
    });

    /** The texts of the concurrency notices shown so far. */
    public static List<String> notices() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tvSyncNow) != null) {
                texts.add(((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
            }
        }
        return texts;
    }

    /** Lets the app's syncs run (the hub's push, the download) for about three seconds. */
    private static void letTheSyncRun() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** Logged in on the tablet, the main screen on the hub. */
    private ActivityController<MainActivity> mainScreen() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup();
        assertTrue("the tablet is on the hub", waitFor(() -> server.get().hubConnections() > 0));
        return main;
    }

    /** The order screen's checkout button (the open-shift dialog the first time): the payment screen, over the main screen. */
    private static ActivityController<PaymentActivity> checkout(ActivityController<MainActivity> main, AddOrderFragment addOrder) throws Exception {
        clickable(addOrder.getView().findViewById(R.id.viewBtnPayment)).performClick();
        ShadowLooper.idleMainLooper();
        if (shadowOf(main.get()).peekNextStartedActivity() == null) {
            OpenShiftDialog openShift = shown(addOrder.getChildFragmentManager(), OpenShiftDialog.class);
            openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        }
        assertTrue("the payment screen opens", waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return payment;
    }

    /** The finished screen gives way to the one under it, as Android does. */
    public static void backTo(ActivityController<?> finished, ActivityController<?> under) {
        assertTrue(finished.get().isFinishing());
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
        clickable(screen.getView().findViewById(R.id.btnPrintBillDraft)).performClick();
        ShadowLooper.idleMainLooper();
        Intent receipt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProvisionalReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        payment.pause().stop();
        ActivityController<ProvisionalReceiptActivity> receiptScreen = Robolectric.buildActivity(ProvisionalReceiptActivity.class, receipt).setup();
        ShadowLooper.idleMainLooper();
        receiptScreen.get().onBackPressed();
        backTo(receiptScreen, payment);
        letTheSyncRun();
        payment.get().onBackPressed();
        backTo(payment, main);
        letTheSyncRun();
        Order order = addOrder.getOrder();
        AppStart.png(main.get().getWindow().getDecorView(), new File("target/notice/order-after-draft-bill.png"));
        assertEquals("[]", notices().toString());
        assertEquals(OrderStatus.REQUEST_PAYMENT, SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getEOrderStatus());

        payment = checkout(main, addOrder);
        PaymentJobTest.payInCash(order, payment.get().getSupportFragmentManager().findFragmentById(R.id.frContent));
        backTo(payment, main);
        assertTrue("the payment reaches the company server", waitFor(() -> server.get().store().find("Order", order.getOrderID()) != null
                && server.get().store().find("Order", order.getOrderID()).get("OrderStatus").getAsInt() == OrderStatus.PAID.getValue()));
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
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"Active\":true}]");
        try {
            AddOrderFragment addOrder = PaymentJobTest.takeOrder(main.get(), 1);
            ActivityController<PaymentActivity> payment = checkout(main, addOrder);
            Order order = addOrder.getOrder();
            Fragment screen = payment.get().getSupportFragmentManager().findFragmentById(R.id.frContent);
            clickable(screen.getView().findViewById(R.id.btnTakeMoney)).performClick();
            ShadowLooper.idleMainLooper();
            TakeMoneyDialogInternational takeMoney = find(screen.getChildFragmentManager(), TakeMoneyDialogInternational.class);
            clickable(((RecyclerView) takeMoney.getView().findViewById(R.id.rcvCash)).getChildAt(1)).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment keypad = (DialogFragment) takeMoney.getChildFragmentManager().findFragmentByTag("KeyboardTakeMoneyDialog");
            for (String key : new String[] {"C", "6"}) {
                LoginJobTest.tapKey(keypad.getView(), key);
            }
            keypad.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            AppStart.png(takeMoney.getView().getRootView(), new File("target/notice/usd-take-money.png"));
            clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
            ShadowLooper.idleMainLooper();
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

    /**
     * On the phone, with the hub on: Bàn 1's order taken on the order screen (the first dish), checked out (opening the
     * shift), paid in cash on the phone payment screen; back on the order screen no notice, while the phone syncs its
     * own payment; the order is paid on the company server.
     */
    @Test
    @Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
    public void aCashPaymentOnThePhoneRaisesNoAnotherDeviceNotice() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        ActivityController<MobileTabMainActivity> main = Robolectric.buildActivity(MobileTabMainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("cashier", "123456")).setup();
        assertTrue("the phone is on the hub", waitFor(() -> server.get().hubConnections() > 0));
        ActivityController<vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity> payment = phoneCheckout(main, 1);
        Fragment screen = payment.get().getSupportFragmentManager().findFragmentById(R.id.frContent);
        String id = payment.get().getIntent().getStringExtra("KEY_ORDER");
        payOnThePhone(screen);
        assertTrue("the payment reaches the company server", waitFor(() -> server.get().store().find("Order", id) != null
                && server.get().store().find("Order", id).get("OrderStatus").getAsInt() == OrderStatus.PAID.getValue()));
        assertTrue("the payment screen closes", waitFor(() -> payment.get().isFinishing()));
        backTo(payment, main);
        letTheSyncRun();
        AppStart.png(main.get().getWindow().getDecorView(), new File("target/notice/phone-after-payment.png"));
        assertEquals("[]", notices().toString());
    }

    /**
     * With the split bill on (the restaurant's PaymentParticular feature), Bàn 1's order of two dishes on the phone,
     * checked out; the payment screen's split bill: the first line's + puts it in a part of its own, paid in cash; back
     * on the split screen, before the second part is paid, no notice while the phone syncs that payment.
     */
    @Test
    @Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
    public void aSplitBillOnThePhoneRaisesNoAnotherDeviceNoticeBeforeItsSecondPart() throws Exception {
        JsonObject feature = new JsonObject();
        feature.addProperty("FeatureCode", "PaymentParticular");
        feature.addProperty("FeatureName", "Tính tiền riêng");
        server.get().receive("Feature", feature);
        JsonObject apply = new JsonObject();
        apply.addProperty("FeatureApplyID", "2d6f4a1c-9b3e-5f70-8c21-4e5a6b7c8d90");
        apply.addProperty("FeatureCode", "PaymentParticular");
        apply.addProperty("Language", "vi-VN");
        server.get().receive("FeatureApply", apply);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        ActivityController<MobileTabMainActivity> main = Robolectric.buildActivity(MobileTabMainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("cashier", "123456")).setup();
        assertTrue("the phone is on the hub", waitFor(() -> server.get().hubConnections() > 0));
        ActivityController<vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity> payment = phoneCheckout(main, 2);
        Fragment screen = payment.get().getSupportFragmentManager().findFragmentById(R.id.frContent);
        AppStart.png(payment.get().getWindow().getDecorView(), new File("target/notice/phone-split-payment.png"));
        clickable(screen.getView().findViewById(R.id.imbPaymentParticular)).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentParticularMobileActivity.class.getName(), next.getComponent().getClassName());
        payment.pause().stop();
        ActivityController<PaymentParticularMobileActivity> split = Robolectric.buildActivity(PaymentParticularMobileActivity.class, next).setup();
        RecyclerView lines = split.get().findViewById(R.id.rcvOrderDetail);
        assertTrue("the order's lines", waitFor(() -> lines.getChildCount() == 2));
        clickable(lines.getChildAt(0).findViewById(R.id.imgIncreaseQuantity)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(split.get().getWindow().getDecorView(), new File("target/notice/phone-split-bill.png"));
        split.get().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity.class.getName(), next.getComponent().getClassName());
        split.pause().stop();
        ActivityController<vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity> part =
                Robolectric.buildActivity(vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        payOnThePhone(part.get().getSupportFragmentManager().findFragmentById(R.id.frContent));
        assertTrue("the part's payment closes its screen", waitFor(() -> part.get().isFinishing()));
        backTo(part, split);
        letTheSyncRun();
        AppStart.png(split.get().getWindow().getDecorView(), new File("target/notice/phone-split-bill-after-first-part.png"));
        assertEquals("[]", notices().toString());
    }

    /** The phone payment screen's cash payment: the take-money dialog accepted with the amount it offers, then pay. */
    private static void payOnThePhone(Fragment screen) {
        screen.getView().findViewById(R.id.lnCustomerTake).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) screen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogPhilippines")).getDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        screen.getView().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Bàn 1 on the phone's floor plan, the first dishes of its menu, the order screen's checkout (opening the shift): the phone payment screen, over the main screen. */
    private static ActivityController<vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity> phoneCheckout(ActivityController<MobileTabMainActivity> main, int dishes) throws Exception {
        MobileAddOrderInventoryFragment menu = PwdPaymentJobTest.openTableOne(main.get());
        for (int i = 0; i < dishes; i++) {
            clickable(((RecyclerView) menu.getView().findViewById(R.id.recycler)).getChildAt(i)).performClick();
            ShadowLooper.idleMainLooper();
        }
        clickable(menu.getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragmentMobile addOrder = find(main.get().getSupportFragmentManager(), AddOrderFragmentMobile.class);
        View checkout = addOrder.getView().findViewById(R.id.ivCaculate);
        assertTrue("the checkout button", waitFor(() -> checkout.isShown() && checkout.getWidth() > 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        checkout.performClick();
        assertTrue("the open-shift dialog", waitFor(() -> find(addOrder.getChildFragmentManager(), vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog.class) != null));
        find(addOrder.getChildFragmentManager(), vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        assertTrue("the payment screen opens", waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity> payment =
                Robolectric.buildActivity(vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return payment;
    }

    /** With the order's payment screen open, another device pays it through the company server: the notice shows. */
    @Test
    public void aPaymentOnAnotherDeviceRaisesTheNotice() throws Exception {
        ActivityController<MainActivity> main = mainScreen();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main.get(), 1);
        ActivityController<PaymentActivity> payment = checkout(main, addOrder);
        String id = addOrder.getOrder().getOrderID();
        assertTrue("the order reaches the company server", waitFor(() -> server.get().store().find("Order", id) != null));
        letTheSyncRun();
        assertEquals("[]", notices().toString());

        JsonObject paid = server.get().store().find("Order", id);
        paid.addProperty("OrderStatus", OrderStatus.PAID.getValue());
        server.get().receive("Order", paid);
        String expected = payment.get().getString(R.string.concurency_dialog_invoice_paid, addOrder.getOrder().getOrderNo());
        assertTrue("the notice", waitFor(() -> notices().contains(expected)));
        AppStart.png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new File("target/notice/paid-on-another-device.png"));
    }
}
