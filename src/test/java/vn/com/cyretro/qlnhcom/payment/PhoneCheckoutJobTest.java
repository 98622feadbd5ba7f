package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The phone's checkout from the order screen. (A class of its own: a second main screen in one JVM finds the database
 * locked; the waiter's side, who has no checkout, is in PhoneOrderJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneCheckoutJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * The cashier on the phone takes an order of Bàn 1 (the first dish of the menu) and checks it out from the order
     * screen's checkout button (ivCaculate), opening the shift it asks for: the order is saved and the phone payment
     * screen of the order opens.
     */
    @Test
    public void cashierChecksOutFromThePhoneOrderScreen() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("cashier", "123456");
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        MobileAddOrderInventoryFragment menu = PwdPaymentJobTest.openTableOne(main);
        clickable(((RecyclerView) menu.getView().findViewById(R.id.recycler)).getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        clickable(menu.getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragmentMobile addOrder = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class);
        View checkout = addOrder.getView().findViewById(R.id.ivCaculate);
        assertTrue("the checkout button", waitFor(() -> checkout.isShown() && checkout.getWidth() > 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppStart.png(main.getWindow().getDecorView(), new File("target/payment/phone-cashier-order.png"));
        checkout.performClick();
        // no shift is open yet: the open-shift dialog the checkout shows, confirmed
        assertTrue("the open-shift dialog", waitFor(() -> find(addOrder.getChildFragmentManager(), OpenShiftDialog.class) != null));
        OpenShiftDialog openShift = find(addOrder.getChildFragmentManager(), OpenShiftDialog.class);
        openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        assertTrue("the payment screen opens", waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        String orderId = payment.getStringExtra("KEY_ORDER");
        assertTrue("the order is saved", waitFor(() -> server.get().store().find("Order", orderId) != null));
    }
}
