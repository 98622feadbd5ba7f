package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.Supplier;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.ServeMainFragment;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Serving on the phone (its own Serve tab, ServeMainFragment): the waiter's order of Bàn 2 is saved, sent to the kitchen
 * from its card, returned by the kitchen through the company server's hub, listed on the Serve tab and served there;
 * the line is served on the phone and on the company server, and the list is empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneServeJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        System.setProperty("stand-in.hub", "true");
        return LoginJobTest.lanServer();
    });

    @Test
    public void waiterServesTheReturnedDishOnThePhone() throws Exception {
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456");
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(MapMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        RecyclerView tables = main.getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getName()).getView().findViewById(R.id.recyclerMapObject);
        assertTrue("the tables", waitFor(() -> tables.getChildCount() == 6));
        clickable(tables.getChildAt(1)).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class).getView().findViewById(R.id.recycler);
        assertTrue("the dishes of the menu", waitFor(() -> menu.getChildCount() > 0));
        PhoneOrderJobTest.tapRow(menu, "Phở bò");
        clickable(find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class).getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper();
        View order = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView();
        assertTrue("the ordered line", waitFor(() -> PhoneOrderJobTest.texts(order.findViewById(R.id.recycler)).contains("|Phở bò|1 ")));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the pager's scroll to the order ends
        clickable(order.findViewById(R.id.ivSave)).performClick();
        Supplier<JsonObject> line = () -> server.get().store().rows("OrderDetail").stream().findFirst().orElse(null);
        assertTrue("the order reaches the company server", waitFor(() -> line.get() != null));
        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        RecyclerView cards = main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.recycler);
        assertTrue("the order's card", waitFor(() -> PhoneOrderJobTest.texts(cards).contains("|2|#")));
        PhoneOrderJobTest.tapRow(cards, "2");
        View send = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView().findViewById(R.id.ivSendBar);
        assertTrue("the send-kitchen button", waitFor(() -> send.getVisibility() == View.VISIBLE));
        clickable(send).performClick();
        String id = ServeJobTest.kitchenReturns(server.get(), line);

        tabs.setCurrentTabByTag(ServeMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        RecyclerView dishes = main.getSupportFragmentManager().findFragmentByTag(ServeMainFragment.class.getName()).getView().findViewById(R.id.recycler);
        assertTrue("the returned dish", waitFor(() -> dishes.getChildCount() == 1 && dishes.getChildAt(0).isShown()));
        AppStart.png(main.getWindow().getDecorView(), new File("target/serve/phone-serve-list.png"));
        assertEquals("1", ((TextView) dishes.getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
        dishes.getChildAt(0).findViewById(R.id.imgServe).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/serve/phone-serve-served.png"));
        ServeJobTest.assertServed(server.get(), id, dishes);
    }
}
