package vn.com.cyretro.qlnhcom.handoverorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.payment.ConcurrencyNoticeJobTest.notices;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderActivity;
import vn.com.cyretro.qlnhcom.payment.ConcurrencyNoticeJobTest;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The hand-over screen's "changed on another device" notice on the tablet, with the company server's hub on: two
 * orders just taken on the tablet (their syncs still running) and handed over raise none; an order of the list changed
 * on another device while the screen is open raises it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class HandOverNoticeJobTest {
    private static final String WAITER = "dc9932a5-a3f9-5210-9d08-c4d42c5f0ba3";

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        System.setProperty("stand-in.hub", "true");
        return LoginJobTest.lanServer();
    });

    /**
     * Runs the main looper without pause, as a device's main thread does, for at most that long or until done: the
     * sync's changed orders (which a task posted to the main thread collects) then reach its done event, as on a device.
     */
    private static boolean runAsADevice(long millis, BooleanSupplier done) {
        long last = System.currentTimeMillis();
        for (long end = last + millis; last < end && !done.getAsBoolean(); ) {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        }
        return done.getAsBoolean();
    }

    /**
     * Orders saved on Bàn 1 and Bàn 2 from the order screen, then at once the menu's hand-over item: no notice while
     * the tablet syncs them; one when another device changes one of them; handed over to the waiter, no other.
     */
    @Test
    public void twoOrdersJustTakenAndHandedOverRaiseNoAnotherDeviceNotice() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup();
        assertTrue("the tablet is on the hub", waitFor(() -> server.get().hubConnections() > 0));
        for (int table = 0; table < 2; table++) {
            clickable(PaymentJobTest.takeOrder(main.get(), table, 1).getView().findViewById(R.id.viewBtnSave)).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(HandOverOrderActivity.class.getName(), RolesAfterLoginTest.tap(main.get(), main.get().findViewById(R.id.listview_navigation), R.string.handover_order_title));
        main.pause().stop();
        ActivityController<HandOverOrderActivity> handOver = HandOverOrderJobTest.ordersScreen(HandOverOrderActivity.class, "target/handover/notice-1-orders.png");
        HandOverOrderActivity screen = handOver.get();
        // the tablet's own sync of the two orders done first (both on the server, none queued): another device's change
        // made before it would be overwritten by the tablet's upload, on a slow machine too
        assertTrue("both orders synced", runAsADevice(60000, () -> server.get().store().rows("Order").size() == 2
                && SQLiteSynchronizeConfig.getInstance().getSyncDataCount() == 0));
        runAsADevice(5000, () -> false);
        assertEquals("[]", notices().toString());

        JsonObject changed = server.get().store().rows("Order").get(0);
        changed.addProperty("Description", "Khách quen");
        server.get().receive("Order", changed);
        String expected = screen.getString(R.string.handover_order_confirm_data_change);
        assertTrue("the notice", runAsADevice(30000, () -> notices().contains(expected)));
        AppStart.png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new File("target/handover/notice-2-another-device.png"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.cbCheckAll).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btnHandOver).performClick();
        ShadowLooper.idleMainLooper();
        HandOverOrderJobTest.toTheWaiter(screen, "target/handover/notice-3-employee.png");
        ConcurrencyNoticeJobTest.backTo(handOver, main);
        assertTrue("the server's orders have the waiter", waitFor(() -> server.get().store().rows("Order").stream()
                .allMatch(order -> WAITER.equals(order.get("EmployeeID").getAsString()))));
        runAsADevice(5000, () -> false);
        AppStart.png(main.get().getWindow().getDecorView(), new File("target/handover/notice-4-main.png"));
        assertEquals("[" + expected + "]", notices().toString());
    }
}
