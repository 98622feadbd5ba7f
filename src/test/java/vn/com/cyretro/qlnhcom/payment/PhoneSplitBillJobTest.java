/*
 * Drives the phone's split bill under Robolectric: it takes a checked-out order of two dishes,
 * splits the first line off, pays that part in cash and then checks that no notice is raised. Each
 * screen change follows one pattern. A click is made, the main looper is idled, the next started
 * Intent is taken from the shadow application, the old screen is paused and stopped, and the new
 * activity is built from that Intent. The final check reads the shared notices list only after the
 * part's invoice reaches the server and the sync has run.
 */
package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.payment.ConcurrencyNoticeJobTest.backTo;
import static vn.com.cyretro.qlnhcom.payment.ConcurrencyNoticeJobTest.letTheSyncRun;
import static vn.com.cyretro.qlnhcom.payment.ConcurrencyNoticeJobTest.notices;

import android.content.Intent;
import android.provider.Settings;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The phone's split bill (a class of its own, as a second main screen in one JVM finds the database locked), with the
 * company server's hub on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneSplitBillJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        // The property is set inside the supplier, so it is already in place when lanServer()
        // builds the server the rule holds.
        System.setProperty("stand-in.hub", "true");
        return LoginJobTest.lanServer();
    });

    /**
     * With the split bill on (the restaurant's PaymentParticular feature), Bàn 1's order of two dishes on the phone,
     * checked out; the payment screen's split bill: the first line's + puts it in a part of its own, paid in cash; back
     * on the split screen, before the second part is paid, no notice while the phone syncs that payment.
     */
    @Test
    public void aSplitBillOnThePhoneRaisesNoAnotherDeviceNoticeBeforeItsSecondPart() throws Exception {
        // The Feature and FeatureApply rows share the code PaymentParticular, and both are given
        // to the server before the main screen is set up.
        JsonObject feature = new JsonObject();
        feature.addProperty("FeatureCode", "PaymentParticular");
        feature.addProperty("FeatureName", "Tính tiền riêng");
        server.get().receive("Feature", feature);
        JsonObject apply = new JsonObject();
        apply.addProperty("FeatureApplyID", "2d6f4a1c-9b3e-5f70-8c21-4e5a6b7c8d90");
        apply.addProperty("FeatureCode", "PaymentParticular");
        apply.addProperty("Language", "vi-VN");
        server.get().receive("FeatureApply", apply);
        // A fixed ANDROID_ID gives the app the same device id on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        ActivityController<MobileTabMainActivity> main = Robolectric.buildActivity(MobileTabMainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("cashier", "123456")).setup();
        // waitFor polls until the server counts a hub connection, so the checkout starts only with
        // the phone on the hub.
        assertTrue("the phone is on the hub", waitFor(() -> server.get().hubConnections() > 0));
        // The 2 is the order's dish count, which the split screen must show as two rows below.
        ActivityController<PaymentActivity> payment = PhoneConcurrencyNoticeJobTest.phoneCheckout(main, 2);
        Fragment screen = payment.get().getSupportFragmentManager().findFragmentById(R.id.frContent);
        AppStart.png(payment.get().getWindow().getDecorView(), new File("target/notice/phone-split-payment.png"));
        clickable(screen.getView().findViewById(R.id.imbPaymentParticular)).performClick();
        // Idling runs the work the click posted, so the started activity is queued before it is
        // read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the queued Intent without launching anything, so the test
        // builds that activity itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentParticularMobileActivity.class.getName(), next.getComponent().getClassName());
        // The payment screen is paused and stopped before the split screen is set up, the way a
        // launch over it would leave it.
        payment.pause().stop();
        ActivityController<PaymentParticularMobileActivity> split = Robolectric.buildActivity(PaymentParticularMobileActivity.class, next).setup();
        RecyclerView lines = split.get().findViewById(R.id.rcvOrderDetail);
        assertTrue("the order's lines", waitFor(() -> lines.getChildCount() == 2));
        clickable(lines.getChildAt(0).findViewById(R.id.imgIncreaseQuantity)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(split.get().getWindow().getDecorView(), new File("target/notice/phone-split-bill.png"));
        // OK on the split screen starts a PaymentActivity for the part that the + made.
        split.get().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        split.pause().stop();
        ActivityController<PaymentActivity> part =
                Robolectric.buildActivity(PaymentActivity.class, next).setup();
        // This extra idle lets the work that setup posts finish before the pay button is looked
        // up.
        ShadowLooper.idleMainLooper();
        PhoneConcurrencyNoticeJobTest.payOnThePhone(part.get().getSupportFragmentManager().findFragmentById(R.id.frContent));
        assertTrue("the part's payment closes its screen", waitFor(() -> part.get().isFinishing()));
        // The part's screen has finished, so the test returns to the split screen it stopped.
        backTo(part, split);
        // One invoice, because only the first part is paid so far.
        assertTrue("the part's invoice reaches the company server", waitFor(() -> server.get().store().rows("SAInvoice").size() == 1));
        letTheSyncRun();
        // The split list is looked up again after the sync, and 2 lines minus the paid one leaves
        // 1.
        assertEquals("the second dish is left to pay", 1, ((RecyclerView) split.get().findViewById(R.id.rcvOrderDetail)).getChildCount());
        AppStart.png(split.get().getWindow().getDecorView(), new File("target/notice/phone-split-bill-after-first-part.png"));
        // "[]" is the empty list's text, so any notice fails with its contents in the message.
        assertEquals("[]", notices().toString());
    }

}
