package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.payment.ConcurrencyNoticeJobTest.backTo;
import static vn.com.cyretro.qlnhcom.payment.ConcurrencyNoticeJobTest.letTheSyncRun;
import static vn.com.cyretro.qlnhcom.payment.ConcurrencyNoticeJobTest.notices;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The "another device" notice on the phone, with the company server's hub on (each change makes the devices sync). A
 * class of its own, as a second main screen in one JVM finds the database locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneConcurrencyNoticeJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        System.setProperty("stand-in.hub", "true");
        return LoginJobTest.lanServer();
    });

    /**
     * On the phone, with the hub on: Bàn 1's order taken on the order screen (the first dish), checked out (opening the
     * shift), paid in cash on the phone payment screen: the order is paid on the company server, and back on the main
     * screen no notice while the phone syncs its own payment.
     */
    @Test
    public void aCashPaymentOnThePhoneRaisesNoAnotherDeviceNotice() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        ActivityController<MobileTabMainActivity> main = Robolectric.buildActivity(MobileTabMainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("cashier", "123456")).setup();
        assertTrue("the phone is on the hub", waitFor(() -> server.get().hubConnections() > 0));
        ActivityController<PaymentActivity> payment = phoneCheckout(main, 1);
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

    /** The phone payment screen's cash payment: the take-money dialog accepted with the amount it offers, then pay. */
    static void payOnThePhone(Fragment screen) {
        screen.getView().findViewById(R.id.lnCustomerTake).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) screen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogPhilippines")).getDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        screen.getView().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Bàn 1 on the phone's floor plan, the first dishes of its menu, the order screen's checkout (opening the shift): the phone payment screen, over the main screen. */
    static ActivityController<PaymentActivity> phoneCheckout(ActivityController<MobileTabMainActivity> main, int dishes) throws Exception {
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
        ActivityController<PaymentActivity> payment =
                Robolectric.buildActivity(PaymentActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return payment;
    }

}
