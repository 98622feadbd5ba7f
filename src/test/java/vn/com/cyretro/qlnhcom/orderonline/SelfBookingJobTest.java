/*
 * Turns on the UseSelfOrder branch option on the LAN server, logs in and follows the popup menu
 * row to SelfBookingActivity, keeping its ActivityController. It waits until the left container
 * lists exactly one laid-out row and the right container's list has a laid-out dish, then checks
 * that the table name is filled. The controller then recreates the activity, and the new instance
 * must list the one row again.
 */
package vn.com.cyretro.qlnhcom.orderonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.UUID;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.module.selfbooking.SelfBookingActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Tablet, LAN: the restaurant takes customers' own orders (self-booking); the 5Food menu's self-booking row lists the
 * sample's waiting self-booking beside its detail (table, time, dish and total, each beside its label), and again when
 * the screen turns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfBookingJobTest {
    /**
     * A JUnit rule, so a LAN server from LoginJobTest::lanServer is set up around each test
     * method.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** The company's branch option for customers' own orders (UseSelfOrder), which the sample leaves off. */
    @Test
    public void theWaitingSelfBookingIsListed() throws Exception {
        // Only the option is added; the waiting self-booking comes from the server's sample data.
        server.get().receive("DBOption", EInvoiceJobTest.optionOn(UUID.randomUUID().toString(), "UseSelfOrder"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        Intent next = SelfOrderJobTest.openFrom5FoodMenu(main, R.string.self_booking);
        assertEquals(SelfBookingActivity.class.getName(), next.getComponent().getClassName());

        // The controller is kept because the screen is recreated at the end of the test.
        ActivityController<SelfBookingActivity> controller = Robolectric.buildActivity(SelfBookingActivity.class, next).setup();
        SelfBookingActivity screen = controller.get();
        View list = screen.findViewById(R.id.frmLeftContent);
        View detail = screen.findViewById(R.id.frmRightContent);
        // Both containers hold a RecyclerView with the id rvData, so each is searched within its
        // own container; a search of the whole screen returns the first match only.
        boolean listed = waitFor(() -> {
            RecyclerView rows = list.findViewById(R.id.rvData);
            RecyclerView dishes = detail.findViewById(R.id.rvData);
            // Exactly one row must be listed, and a positive height shows it was laid out, not
            // just attached.
            return rows != null && rows.getChildCount() == 1 && rows.getChildAt(0).isShown() && rows.getChildAt(0).getHeight() > 0
                    && dishes != null && dishes.getChildCount() > 0 && dishes.getChildAt(0).getHeight() > 0;
        });
        // Pending main-thread work is run before the screenshot, and the assertion follows it so
        // the picture exists even when the wait failed.
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/selfbooking/1-list.png"));
        assertTrue("the self-booking listed beside its dishes", listed);
        TextView table = detail.findViewById(R.id.tvTableName);
        // Only that the table name is shown and non-empty is checked, not its value.
        assertTrue(table.isShown() && table.getText().length() > 0);

        // the screen turns: the list is made again and lists the self-booking again
        controller.recreate();
        // After recreate, controller.get() returns the new activity; the old instance's views are
        // not used, so lookups go through it.
        View turned = controller.get().findViewById(R.id.frmLeftContent);
        // After the turn only the row count is checked, not the detail.
        assertTrue("the self-booking listed after the screen turns", waitFor(() -> {
            RecyclerView rows = turned.findViewById(R.id.rvData);
            return rows != null && rows.getChildCount() == 1;
        }));
    }
}
