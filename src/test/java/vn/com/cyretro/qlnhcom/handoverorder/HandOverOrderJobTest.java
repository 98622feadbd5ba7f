/*
 * Drives the order hand-over flow end to end under Robolectric against the LAN server that the
 * rule supplies. Each test logs in as admin and gets two orders onto the device. On the tablet the
 * orders are saved on the server and pulled down by a full sync; on the phone they are written by
 * phoneOrder. The test then opens the hand-over screen from a menu list, selects both rows and
 * passes them to the waiter through the shared toTheWaiter helper. Finally it syncs and polls the
 * server's Order rows until both carry WAITER as EmployeeID, saving screenshots under
 * target/handover along the way.
 */
package vn.com.cyretro.qlnhcom.handoverorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.service;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderActivity;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderMobileActivity;
import vn.com.cyretro.qlnhcom.module.handoverorder.dialog.TakeOverOrderDialog;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.order.PhoneMergeOrderJobTest;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

/**
 * Orders handed over on the tablet in LAN mode (the menu's hand-over item, HandOverOrderActivity, then
 * TakeOverOrderDialog: without the serve-through-server permission the hand-over is a local update and a sync item)
 * reach the stand-in with their new employee on the next sync; on the phone from Utilities (HandOverOrderMobileActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandOverOrderJobTest {
    /**
     * Employee ID that serverOrder puts on every order it creates, so the tablet test's orders
     * start out belonging to it.
     */
    private static final String ADMIN = "280b828a-80e2-5b2a-9985-6b67dce0366d";
    /**
     * Employee ID both tests expect on the Order rows after the hand-over. It must be the ID of
     * the employee whose row toTheWaiter picks by display name, or the polls never succeed.
     */
    private static final String WAITER = "dc9932a5-a3f9-5210-9d08-c4d42c5f0ba3";

    /**
     * Supplies the server through LoginJobTest::lanServer; server.get() returns the instance whose
     * store the final assertions poll.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * Depth-first search of the view tree. It returns true when the view itself is a TextView
     * whose text equals the string exactly, or when any descendant matches, and it stops at the
     * first match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Because the instanceof test is part of the loop condition, a plain view runs zero
        // iterations, so the cast inside is only reached for ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first attached row whose subtree shows the text, or null. Only rows currently
     * laid out count, since getChildCount covers attached views and not all adapter items, so
     * callers poll until the row appears.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Admin's order at the table, kept on the server (the call the order screens make when they serve through the server). */
    private static OrderBase serverOrder(String orderNo, String table) throws InterruptedException {
        // Builds the order fields locally; nothing reaches the server until saveOrder below.
        OrderBase order = new OrderBase();
        // A random UUID per call keeps the two orders distinct, and the test later looks them up
        // on the server by this ID.
        order.setOrderID(UUID.randomUUID().toString());
        order.setBranchID("ace20980-52c6-5280-92a7-ad69946b8be6");
        order.setOrderNo(orderNo);
        order.setEmployeeID(ADMIN);
        order.setEmployeeName("Nguyễn Văn An");
        order.setOrderStatus(1);
        order.setTableName(table);
        order.setOrderDate(new Date());
        order.setCreatedDate(new Date());
        // saved receives the result through the callback made by service(saved), and await(saved)
        // holds the test until then. This has to happen before the caller's sync pulls the orders.
        AtomicReference<Object> saved = new AtomicReference<>();
        CommonService.getInstance().saveOrder(Collections.singletonList(new OrderData(order, new ArrayList<>())), OrderEditAction.ADD_ORDER, service(saved));
        await(saved);
        return order;
    }

    /** The hand-over item of the tablet's menu (on with the company's OrderHandoverFeature) opens the screen; both orders go to the waiter. */
    @Test
    public void ordersHandedOverFromTheMenuShowTheirNewEmployeeOnTheServer() throws Exception {
        // setup() runs create, start and resume, so the main screen and its navigation list are
        // live for the taps below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        OrderBase first = serverOrder("000777", "Bàn 1");
        OrderBase second = serverOrder("000778", "Bàn 2");
        // The full sync pulls both server orders onto the tablet. The poll below watches the local
        // store until the hand-over query returns exactly 2.
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        assertTrue("the orders on the tablet", OrderUploadJobTest.waitFor(() -> {
            try {
                // Exceptions from the local query while the sync is writing count as not ready, so
                // the poll keeps trying instead of failing.
                return SQLiteOrderBL.getInstance().selectOrderForHandOver().size() == 2;
            } catch (Exception e) {
                return false;
            }
        }));

        AppStart.png(main.getWindow().getDecorView(), new File("target/handover/0-menu.png"));
        // Taps the hand-over item of the navigation list by its label. tap returns the class name
        // of the activity that was started, which must be HandOverOrderActivity.
        assertEquals(HandOverOrderActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.handover_order_title));
        // Robolectric records the started intent without launching it, so ordersScreen builds the
        // screen itself and waits for both rows.
        HandOverOrderActivity screen = ordersScreen(HandOverOrderActivity.class, "target/handover/1-orders.png").get();
        screen.findViewById(R.id.cbCheckAll).performClick();
        // ButterKnife lets one click through a frame
        ShadowLooper.idleMainLooper();
        // Hand-over shows the take-over dialog. Idling lets that fragment commit before
        // toTheWaiter searches the fragment manager for it.
        screen.findViewById(R.id.btnHandOver).performClick();
        ShadowLooper.idleMainLooper();
        toTheWaiter(screen, "target/handover/2-employee.png");

        // A second full sync sends the local hand-over up. The poll then reads the server's Order
        // rows by the IDs that serverOrder generated.
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        assertTrue("the server's orders have the waiter", OrderUploadJobTest.waitFor(
                () -> WAITER.equals(server.get().store().find("Order", first.getOrderID()).get("EmployeeID").getAsString())
                        && WAITER.equals(server.get().store().find("Order", second.getOrderID()).get("EmployeeID").getAsString())));
    }

    /** The phone: two orders taken on Bàn 1 and Bàn 2; Utilities' hand-over item, select all, Bàn giao, the waiter, OK. */
    @Test
    @Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
    public void phoneOrdersHandedOverFromUtilitiesReachTheWaiter() throws Exception {
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        List<MapObject> tables = SQLiteAreaBL.getInstance().getAllMapObjectIsTable();
        // Sorting by name makes tables 0 and 1 the same two tables on every run, whatever order
        // the store returns them in.
        tables.sort((a, b) -> a.getMapObjectName().compareTo(b.getMapObjectName()));
        // phoneOrder returns the ID of the order it stores; these IDs drive both the local and the
        // server lookups below.
        String first = PhoneMergeOrderJobTest.phoneOrder(tables.get(0), "a812969b-293a-5c39-8def-8e69af445938");
        String second = PhoneMergeOrderJobTest.phoneOrder(tables.get(1), "04916c90-9dfd-546b-a813-b373adf99a9a");
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(UtilitiesFragment.class.getName());
        // Idling runs the pending tab switch, so the Utilities fragment is attached before the
        // lookup by the same tag.
        ShadowLooper.idleMainLooper();
        UtilitiesFragment utilities = (UtilitiesFragment) main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        // On the phone the hand-over item sits in the Utilities list lvData, and it must start
        // HandOverOrderMobileActivity.
        assertEquals(HandOverOrderMobileActivity.class.getName(), RolesAfterLoginTest.tap(main, utilities.getView().findViewById(R.id.lvData), R.string.handover_order_title));
        HandOverOrderMobileActivity screen = ordersScreen(HandOverOrderMobileActivity.class, "target/handover/phone-1-orders.png").get();
        // The phone's select-all is the tvCheckAll view and its confirm is btnOk, in place of the
        // tablet's checkbox and hand-over button.
        screen.findViewById(R.id.tvCheckAll).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/handover/phone-2-selected.png"));
        screen.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        toTheWaiter(screen, "target/handover/phone-3-employee.png");

        // The phone's own store must show the waiter on both orders before the sync starts, so the
        // sync carries the updated rows.
        assertTrue("the phone's orders have the waiter", OrderUploadJobTest.waitFor(() -> {
            try {
                return WAITER.equals(SQLiteOrderBL.getInstance().getOrderByOrderID(first).getEmployeeID())
                        && WAITER.equals(SQLiteOrderBL.getInstance().getOrderByOrderID(second).getEmployeeID());
            } catch (Exception e) {
                return false;
            }
        }));
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        assertTrue("the server's orders have the waiter", OrderUploadJobTest.waitFor(
                () -> WAITER.equals(server.get().store().find("Order", first).get("EmployeeID").getAsString())
                        && WAITER.equals(server.get().store().find("Order", second).get("EmployeeID").getAsString())));
        // the sync ends before the stand-in stops (the next test's sync would wait for it)
        assertTrue(OrderUploadJobTest.waitFor(() -> !SynchronizeController.isSynchronizing));
    }

    /** The hand-over screen the menu item started, listing the two orders. */
    static <T extends FragmentActivity> ActivityController<T> ordersScreen(Class<T> type, String png) throws Exception {
        // Builds a fresh instance of the given activity without the menu's intent and returns its
        // controller. The wait demands exactly two laid-out rows, so an extra or missing order
        // fails here.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        T screen = controller.get();
        RecyclerView orders = screen.findViewById(R.id.rcHandOver);
        assertTrue("the orders to hand over", OrderUploadJobTest.waitFor(() -> orders.getChildCount() == 2));
        AppStart.png(screen.getWindow().getDecorView(), new File(png));
        return controller;
    }

    /** The take-over dialog the screen opened: the waiter picked from its list, OK. */
    static void toTheWaiter(FragmentActivity screen, String png) throws Exception {
        // Scans every fragment of the screen and keeps the last TakeOverOrderDialog found; if none
        // is found, dialog stays null and the assertion fails.
        TakeOverOrderDialog dialog = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            dialog = fragment instanceof TakeOverOrderDialog ? (TakeOverOrderDialog) fragment : dialog;
        }
        assertNotNull("the dialog that picks the employee", dialog);
        RecyclerView employees = dialog.getView().findViewById(R.id.rcTakeOver);
        // Employee rows load asynchronously, so the row is polled for by the employee's display
        // name, then the view that OrderUploadJobTest.clickable returns for it is clicked.
        assertTrue("the waiter in the list", OrderUploadJobTest.waitFor(() -> row(employees, "Lê Văn Cường") != null));
        OrderUploadJobTest.clickable(row(employees, "Lê Văn Cường")).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File(png));
        // Also checks that the search field's hint is the find-employee string.
        assertTrue(screen.getString(R.string.handover_order_hint_find_employee).contentEquals(((TextView) dialog.getView().findViewById(R.id.edSearch)).getHint()));
        // OK hands the selected orders to the picked employee. Idling runs what the click posts on
        // the main looper before the caller continues.
        dialog.getView().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
    }
}
