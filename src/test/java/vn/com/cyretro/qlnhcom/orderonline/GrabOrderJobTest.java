/*
 * Turns on the IsConnectGrab branch option on the LAN server, logs in, follows the popup menu row
 * to GrabOrderActivityForTab and waits until the list inside the vp container shows one laid-out
 * row while rvDetail has content. The waiting order itself comes from the server's sample data;
 * this test only adds the option. The first detail row's customer line is then checked.
 */
package vn.com.cyretro.qlnhcom.orderonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.UUID;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Tablet, LAN: the restaurant connected to Grab; the 5Food menu's Grab row lists the sample's waiting Grab order
 * beside its detail (customer, dish and total).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrabOrderJobTest {
    /**
     * A JUnit rule, so a LAN server from LoginJobTest::lanServer is set up around each test
     * method.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** The company's branch option that connects the restaurant to Grab (IsConnectGrab), which the sample leaves off. */
    @Test
    public void theWaitingGrabOrderIsListed() throws Exception {
        // Only the option is added; without it the menu row checked below is not expected to lead
        // here.
        server.get().receive("DBOption", EInvoiceJobTest.optionOn(UUID.randomUUID().toString(), "IsConnectGrab"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        Intent next = SelfOrderJobTest.openFrom5FoodMenu(main, R.string.order_online_from_grab);
        assertEquals(GrabOrderActivityForTab.class.getName(), next.getComponent().getClassName());

        GrabOrderActivityForTab screen = Robolectric.buildActivity(GrabOrderActivityForTab.class, next).setup().get();
        RecyclerView detail = screen.findViewById(R.id.rvDetail);
        boolean listed = waitFor(() -> {
            // Looked up again on every poll, as the list sits inside vp and may not be there yet;
            // the null check covers that.
            RecyclerView list = screen.findViewById(R.id.vp).findViewById(R.id.rcv);
            return list != null && list.getChildCount() == 1 && list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0
                    && detail.getChildCount() > 0;
        });
        // Pending main-thread work is run so the screenshot shows the settled screen.
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/grab/1-list.png"));
        // Asserted only after the screenshot, so the picture exists even when the wait failed.
        assertTrue("the Grab order listed beside its detail", listed);
        TextView customer = detail.getChildAt(0).findViewById(R.id.tvCustomerInfo);
        // The customer's name is followed directly by the phone in parentheses, with no space
        // between.
        assertEquals("Phạm Dung(0912000003)", customer.getText().toString());
        assertTrue(customer.isShown());
    }
}
