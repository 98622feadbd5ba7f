package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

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
import java.util.function.Supplier;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.ServeOrderDetailFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Serving on the tablet: the waiter takes an order on Bàn 1 and sends it to the kitchen; the kitchen (another device)
 * returns the cooked dish through the company server, whose hub makes the tablet sync; the Serve tab lists the dish,
 * the waiter taps its serve button: the line is served in the tablet's database, leaves the list, and the served line
 * reaches the company server. PhoneServeJobTest does the same on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ServeJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        System.setProperty("stand-in.hub", "true");
        return LoginJobTest.lanServer();
    });

    @Test
    public void waiterServesTheDishTheKitchenReturned() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue("the tablet is on the hub", waitFor(() -> server.get().hubConnections() > 0));
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 1);
        clickable(addOrder.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
        String id = kitchenReturns(server.get(), () -> server.get().store().rows("OrderDetail").stream().findFirst().orElse(null));

        // the Serve tab lists it; its serve button
        main.getViewPager().setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        ServeOrderDetailFragment serve = find(main.getSupportFragmentManager(), ServeOrderDetailFragment.class);
        RecyclerView dishes = serve.getView().findViewById(R.id.recycler_view_dish);
        assertTrue("the returned dish", waitFor(() -> dishes.getChildCount() == 1 && dishes.getChildAt(0).isShown()));
        AppStart.png(main.getWindow().getDecorView(), new File("target/serve/serve-list.png"));
        assertEquals("1", ((TextView) dishes.getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
        dishes.getChildAt(0).findViewById(R.id.imgServe).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/serve/serve-served.png"));

        assertServed(server.get(), id, dishes);
    }

    /** The kitchen (another device) cooks the sent line and returns it through the company server; the device syncs it. */
    static String kitchenReturns(CompanyServer server, Supplier<JsonObject> line) throws Exception {
        assertTrue("the sent line reaches the company server", waitFor(() -> line.get() != null
                && line.get().get("OrderDetailStatus").getAsInt() == OrderDetailStatus.SENT.getValue()));
        JsonObject returned = line.get();
        returned.addProperty("OrderDetailStatus", OrderDetailStatus.RETURNED.getValue());
        returned.addProperty("CookedQuantity", returned.get("Quantity").getAsDouble());
        server.receive("OrderDetail", returned);
        String id = returned.get("OrderDetailID").getAsString();
        assertTrue("the device syncs the returned line", waitFor(() -> status(id) == OrderDetailStatus.RETURNED.getValue()));
        return id;
    }

    /** The line is served in the device's database, the list is empty, and the served line reaches the company server. */
    static void assertServed(CompanyServer server, String id, RecyclerView dishes) throws Exception {
        OrderDetail served = SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(id);
        assertEquals(OrderDetailStatus.SERVED.getValue(), served.getOrderDetailStatus());
        assertEquals(1, served.getServedQuantity(), 0.001);
        assertTrue("the list empties", waitFor(() -> dishes.getAdapter().getItemCount() == 0));
        assertTrue("the served line reaches the company server", waitFor(() ->
                server.store().find("OrderDetail", id).get("OrderDetailStatus").getAsInt() == OrderDetailStatus.SERVED.getValue()));
    }

    private static int status(String orderDetailId) {
        try {
            OrderDetail detail = SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(orderDetailId);
            return detail == null ? -1 : detail.getOrderDetailStatus();
        } catch (Exception e) {
            return -1;
        }
    }
}
