package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import stubs.printer.PrinterStandIn;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.ServeMainFragment;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Serving on the phone (its own Serve tab, ServeMainFragment): the waiter's order of Bàn 2 is saved, sent to the kitchen
 * from its card, returned by the kitchen through the company server's hub, listed on the Serve tab and served there;
 * the line is served on the phone and on the company server, and the list is empty. With the kitchen's LAN printer set, a
 * second order (Bàn 4) is sent to the kitchen from its order screen: both orders reach the company server, nothing is left
 * to sync and no unsynced notice shows.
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
        // the device's id, which a device has and Robolectric leaves unset (the order's number and the sync use it)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456");
        // the LAN printers of the kitchen and the bar, as the kitchen printer setting saves them: a sent order is printed, and its lines saved again
        PrinterStandIn printer = PrinterStandIn.start(PrinterStandIn.DEFAULT_PORT);
        PrintInfoList printers = new PrintInfoList();
        printers.setPrintDatas(new ArrayList<>(List.of(LanPrintTest.kitchenPrinter(LanPrintTest.KITCHEN, "Bep"), LanPrintTest.kitchenPrinter(LanPrintTest.BAR, "Quay bar"))));
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getGson().toJson(printers));
        CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", true);
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // each sync's result, as the main screen's sync receiver gets it (an error there shows the unsynced notice)
        List<Integer> syncs = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                syncs.add(intent.getIntExtra(SynchronizeController.SynchronizeResult, -1));
            }
        }, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
        tabs.setCurrentTabByTag(MapMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        RecyclerView tables = main.getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getName()).getView().findViewById(R.id.recyclerMapObject);
        assertTrue("the tables", waitFor(() -> tables.getChildCount() == 6));
        View order = takeOrder(main, tables.getChildAt(1), "Phở bò");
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

        // a second order, Bàn 4's two dishes, sent to the kitchen from its order screen: both printed, both on the company server,
        // and no unsynced notice (an order queued twice was sent and taken off the queue twice)
        tabs.setCurrentTabByTag(MapMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        clickable(takeOrder(main, tables.getChildAt(3), "Phở bò", "Trà chanh").findViewById(R.id.ivSendBar)).performClick();
        // the clock runs on in small steps, as on a device: the kitchen print saves the two lines again (each queues the order
        // again) and the app's own sync, 2 s after a save, sends the queue
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue("both orders on the company server", waitFor(() -> server.get().store().rows("Order").size() == 2
                && server.get().store().rows("OrderDetail").stream().allMatch(l -> l.get("OrderDetailStatus").getAsInt() != OrderDetailStatus.NOT_SEND.getValue())));
        assertTrue("both printed", printer.received().length > 0);
        assertTrue("nothing left to sync", waitFor(() -> SQLiteSynchronizeConfig.getInstance().getSyncDataCount() == 0));
        AppStart.png(main.getWindow().getDecorView(), new File("target/serve/phone-two-orders-sent.png"));
        assertFalse("the printed tickets are not drawn over the floor plan", main.getSupportFragmentManager()
                .findFragmentByTag(PrintOrderParentFragment.class.getSimpleName()).getView().isShown());
        assertTrue("every sync done: " + syncs, syncs.stream().allMatch(result -> result == EnumSyncErrorType.Success.getValue()));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("no unsynced notice", shown instanceof SyncErrorDialog && shown.isShowing());
        }
        printer.stop();
    }

    /** The table tapped on the floor plan, the dishes picked from its menu, OK: the order screen with their lines. */
    private static View takeOrder(MobileTabMainActivity main, View table, String... dishes) throws Exception {
        clickable(table).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class).getView().findViewById(R.id.recycler);
        assertTrue("the dishes of the menu", waitFor(() -> menu.getChildCount() > 0));
        for (String dish : dishes) {
            PhoneOrderJobTest.tapRow(menu, dish);
        }
        clickable(find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class).getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper();
        View order = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class).getView();
        assertTrue("the ordered lines", waitFor(() -> PhoneOrderJobTest.texts(order.findViewById(R.id.recycler)).contains("|" + dishes[dishes.length - 1] + "|1 ")));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the pager's scroll to the order ends
        return order;
    }
}
