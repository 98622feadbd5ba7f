/*
 * Checks that the tablet's main screen hears the hub and syncs without a tap. It logs in on the
 * tablet layout against a LAN server whose hub is switched on by a system property. The test waits
 * for a hub connection and reads the hub URL through private fields. It lets the start-up syncs
 * finish, then saves an order with one returned line through CommonService, as another device
 * would. Finally it polls the local database for that order number and checks that the Serve tab
 * shows a single row with count 1.
 */
package vn.com.cyretro.qlnhcom.signalrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.service;

import android.content.Intent;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.fragment.ServeOrderDetailFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.service.CommonService;

/**
 * The main screen in LAN mode opens the stand-in's SignalR hub (SignalRAndroid, signalr4j over ServerSentEvents);
 * when another device saves an order on the server, the hub's OnHasChangeData makes this tablet sync, and the
 * order is on the tablet without a tap. The other device is the kitchen, which returned the order's dish: the
 * returned line is on the Serve tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class SignalRHubJobTest {
    /**
     * The employee id the saved order is filed under.
     */
    private static final String ADMIN = "280b828a-80e2-5b2a-9985-6b67dce0366d";

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        // The property is set inside the supplier, so it is already in place when lanServer builds
        // the server.
        System.setProperty("stand-in.hub", "true");
        return LoginJobTest.lanServer();
    });

    @Test
    public void anotherDevicesSaveReachesTheTabletThroughTheHub() throws Exception {
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The connection is opened in the background after setup, so the server's hub connection
        // count is polled instead of read once.
        assertTrue("the tablet is on the hub", OrderUploadJobTest.waitFor(() -> server.get().hubConnections() > 0));
        // over TLS, as the LAN login to the same host and port
        Object hub = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(main, "signalRClient"), "connection"), "connection");
        assertTrue(((com.github.signalr4j.client.Connection) hub).getUrl().startsWith("https://"));
        // the start's own syncs end first
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        OrderBase order = new OrderBase();
        order.setOrderID(UUID.randomUUID().toString());
        order.setBranchID("ace20980-52c6-5280-92a7-ad69946b8be6");
        // This order number is the key the later poll searches the hand-over orders for.
        order.setOrderNo("000888");
        order.setEmployeeID(ADMIN);
        order.setOrderStatus(1);
        order.setOrderDate(new Date());
        order.setCreatedDate(new Date());
        OrderDetailBase line = new OrderDetailBase();
        line.setOrderDetailID(UUID.randomUUID().toString());
        line.setOrderID(order.getOrderID());
        line.setBranchID(order.getBranchID());
        line.setItemID("a812969b-293a-5c39-8def-8e69af445938");
        line.setItemName("Cà phê sữa");
        line.setQuantity(1);
        line.setCookedQuantity(1);
        // A RETURNED status with one cooked portion is what makes the line belong on the Serve
        // tab.
        line.setOrderDetailStatus(OrderDetailStatus.RETURNED.getValue());
        AtomicReference<Object> saved = new AtomicReference<>();
        // The list is wrapped in a mutable ArrayList. service(saved) stores the callback's result
        // in saved, and await blocks until it is set.
        CommonService.getInstance().saveOrder(Collections.singletonList(new OrderData(order, new ArrayList<>(List.of(line)))), OrderEditAction.ADD_ORDER, service(saved));
        await(saved);

        // A read that throws while the sync is still writing counts as not yet synced, so the poll
        // keeps going instead of failing.
        assertTrue("the order synced on the hub's push", OrderUploadJobTest.waitFor(() -> {
            try {
                return SQLiteOrderBL.getInstance().selectOrderForHandOver().stream().anyMatch(o -> "000888".equals(o.getOrderNo()));
            } catch (Exception e) {
                return false;
            }
        }));
        // the Serve tab lists the returned line
        main.getViewPager().setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        RecyclerView dishes = OrderUploadJobTest.find(main.getSupportFragmentManager(), ServeOrderDetailFragment.class).getView().findViewById(R.id.recycler_view_dish);
        // The adapter fills after the page change, so this polls until exactly one row is laid out
        // and visible.
        assertTrue("the returned line", OrderUploadJobTest.waitFor(() -> dishes.getChildCount() == 1 && dishes.getChildAt(0).isShown()));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/serve-tab.png"));
        // A count of "1" matches the line's quantity of 1.
        assertEquals("1", ((TextView) dishes.getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
    }
}
