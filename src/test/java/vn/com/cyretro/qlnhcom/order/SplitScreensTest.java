package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.app.Activity;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.invoice.InvoiceListJobTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;

/**
 * The split-order screen (opened from the order list) and the split-bill screen (opened from the payment screen) of a
 * saved order lay out the order's lines in its source card and the split cards beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class SplitScreensTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** Opens the screen for a saved order with the extra its caller gives; its lines and split cards are on screen. */
    private void opensWithItsLines(Class<? extends Activity> screen, String name) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(main, screen);
        intent.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1)));
        Activity split = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView lines = split.findViewById(R.id.rcvOrderDetail);
        RecyclerView cards = split.findViewById(R.id.rvcSplitOrder);
        assertTrue("the order's lines and the split cards", waitFor(() -> lines.getChildCount() > 0 && lines.getChildAt(0).getHeight() > 0
                && cards.getChildCount() > 0 && cards.getChildAt(0).getWidth() > 0 && cards.getChildAt(0).getHeight() > 0));
        AppStart.png(split.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }

    @Test
    public void splitOrderScreenShowsTheOrdersLines() throws Exception {
        opensWithItsLines(SplitOrderControlActivity.class, "split-order");
    }

    @Test
    public void splitBillScreenShowsTheOrdersLines() throws Exception {
        opensWithItsLines(PaymentParticularControlActivity.class, "split-bill");
    }
}
