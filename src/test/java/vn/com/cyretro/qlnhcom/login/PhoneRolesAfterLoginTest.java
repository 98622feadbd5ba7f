package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import android.app.Activity;
import java.io.File;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.service.CommonService;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.service;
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
import vn.com.cyretro.qlnhcom.CashPaymentActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.controller.AboutActivityMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderListFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;
import static vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest.*;

/**
 * The phone admin after a LAN login: the floor plan's tables with their names, the Order tab's card of an order synced
 * from the server, the invoice list from Utilities; About's help row opens the help page. A class of its own, as a second main screen in one JVM finds the
 * database locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneRolesAfterLoginTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    @Config(qualifiers = "sw411dp-w411dp-h891dp-port")
    public void adminOnThePhoneTakesPaymentAndOpensTheInvoiceList() throws Exception {
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // an order another device saved on the server, on Bàn 1; the phone's start syncs it down
        OrderBase order = new OrderBase();
        order.setOrderID(UUID.randomUUID().toString());
        order.setBranchID("ace20980-52c6-5280-92a7-ad69946b8be6");
        order.setOrderNo("000777");
        order.setEmployeeID("280b828a-80e2-5b2a-9985-6b67dce0366d");
        order.setOrderType(1);
        order.setOrderStatus(1);
        order.setTableName("Bàn 1");
        order.setTotalAmount(30000);
        order.setOrderDate(new Date());
        order.setCreatedDate(new Date());
        AtomicReference<Object> saved = new AtomicReference<>();
        CommonService.getInstance().saveOrder(Collections.singletonList(new OrderData(order, new ArrayList<>())), OrderEditAction.ADD_ORDER, service(saved));
        await(saved);
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        assertEquals(LoginRoleType.ORDER_PAYMENT, AppController.currentRole);
        assertEquals(LoginRoleType.ADMIN, AppController.previousRole);
        android.widget.TabHost tabs = main.findViewById(android.R.id.tabhost);
        // the floor plan tab: its tables carry their names, and the loading view is gone once they are shown
        tabs.setCurrentTabByTag(MapMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        View map = main.getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getName()).getView();
        assertTrue("the tables", waitFor(() -> { RecyclerView tables = map.findViewById(R.id.recyclerMapObject); return tables != null && tables.getChildCount() == 6; }));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/phone-table-map.png"));
        RecyclerView tables = map.findViewById(R.id.recyclerMapObject);
        for (int i = 0; i < tables.getChildCount(); i++) {
            View table = tables.getChildAt(i).findViewById(R.id.ivTable);
            assertTrue(table.isShown() && table.getWidth() >= 64 && table.getHeight() >= 64);
            // the name is drawn in white: the table is filled in another colour
            android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(table.getWidth(), table.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            table.draw(new android.graphics.Canvas(shot));
            assertNotEquals(android.graphics.Color.WHITE, shot.getPixel(table.getWidth() / 2, table.getHeight() / 5));
        }
        assertFalse(map.findViewById(R.id.viewLoading).isShown());
        // back on the Order tab: one list title, the search bar above the list, which has the room of the tab
        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        View orders = main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView();
        View list = orders.findViewById(R.id.recycler);
        int[] search = new int[2], rows = new int[2];
        orders.findViewById(R.id.frag_all_receipt_txtSearch).getLocationInWindow(search);
        list.getLocationInWindow(rows);
        assertTrue(search[1] < rows[1]);
        assertTrue(list.getHeight() > orders.getHeight() / 2);
        assertNull(find(main.getSupportFragmentManager(), OrderListFragment.class).getView().findViewById(R.id.title_toolbar));
        // the order's card: the table's name, and the amount on its line
        RecyclerView cards = (RecyclerView) list;
        assertTrue("the order's card", waitFor(() -> cards.getChildCount() == 1 && cards.getChildAt(0).isShown()));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/phone-order-list.png"));
        TextView name = cards.getChildAt(0).findViewById(R.id.item_table_txtName);
        assertEquals("Bàn 1", name.getText().toString());
        assertEquals(name.getTop(), cards.getChildAt(0).findViewById(R.id.item_table_txtMoney).getTop(), 16);
        tabs.setCurrentTabByTag(UtilitiesFragment.class.getName());
        ShadowLooper.idleMainLooper();
        UtilitiesFragment utilities = (UtilitiesFragment) main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        // the menu list has the room of its tab
        assertTrue(utilities.getView().findViewById(R.id.lvData).getHeight() > utilities.getView().getHeight() * 3 / 4);
        assertEquals(InvoiceListActivity.class.getName(), tap(main, utilities.getView().findViewById(R.id.lvData), R.string.sliding_menu_item_list_bill));
        // About: its help row opens the app's help page
        AboutActivityMobile about = Robolectric.buildActivity(AboutActivityMobile.class).setup().get();
        AppStart.png(about.getWindow().getDecorView(), new File("target/screens/phone-about.png"));
        about.findViewById(R.id.rlHelp).performClick();
        assertEquals(about.getString(R.string.common_link_help_mobile), shadowOf(about).getNextStartedActivity().getDataString());
    }
}
