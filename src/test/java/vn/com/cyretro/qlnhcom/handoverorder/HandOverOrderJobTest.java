package vn.com.cyretro.qlnhcom.handoverorder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.service;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderActivity;
import vn.com.cyretro.qlnhcom.module.handoverorder.dialog.TakeOverOrderDialog;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

/**
 * An order handed over on the tablet in LAN mode (HandOverOrderActivity, then TakeOverOrderDialog: without the
 * serve-through-server permission the hand-over is a local update and a sync item) reaches the stand-in with its
 * new employee on the next sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandOverOrderJobTest {
    private static final String ADMIN = "280b828a-80e2-5b2a-9985-6b67dce0366d";
    private static final String WAITER = "dc9932a5-a3f9-5210-9d08-c4d42c5f0ba3";

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void handedOverOrderShowsItsNewEmployeeOnTheServer() throws Exception {
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // admin's order, kept on the server (the call the order screens make when they serve through the server)
        OrderBase order = new OrderBase();
        order.setOrderID(UUID.randomUUID().toString());
        order.setBranchID("ace20980-52c6-5280-92a7-ad69946b8be6");
        order.setOrderNo("000777");
        order.setEmployeeID(ADMIN);
        order.setEmployeeName("Nguyễn Văn An");
        order.setOrderStatus(1);
        order.setTableName("Bàn 1");
        order.setOrderDate(new Date());
        order.setCreatedDate(new Date());
        AtomicReference<Object> saved = new AtomicReference<>();
        CommonService.getInstance().saveOrder(Collections.singletonList(new OrderData(order, new ArrayList<>())), OrderEditAction.ADD_ORDER, service(saved));
        await(saved);
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        assertTrue("the order on the tablet", OrderUploadJobTest.waitFor(() -> {
            try {
                return !SQLiteOrderBL.getInstance().selectOrderForHandOver().isEmpty();
            } catch (Exception e) {
                return false;
            }
        }));

        HandOverOrderActivity screen = Robolectric.buildActivity(HandOverOrderActivity.class).setup().get();
        RecyclerView orders = screen.findViewById(R.id.rcHandOver);
        assertTrue("the orders to hand over", OrderUploadJobTest.waitFor(() -> orders.getChildCount() > 0));
        AppStart.png(screen.getWindow().getDecorView(), new File("target/handover/1-orders.png"));
        screen.findViewById(R.id.cbCheckAll).performClick();
        // ButterKnife lets one click through a frame
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btnHandOver).performClick();
        ShadowLooper.idleMainLooper();
        TakeOverOrderDialog dialog = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            dialog = fragment instanceof TakeOverOrderDialog ? (TakeOverOrderDialog) fragment : dialog;
        }
        assertNotNull("the dialog that picks the employee", dialog);
        RecyclerView employees = dialog.getView().findViewById(R.id.rcTakeOver);
        assertTrue("the waiter in the list", OrderUploadJobTest.waitFor(() -> row(employees, "Lê Văn Cường") != null));
        OrderUploadJobTest.clickable(row(employees, "Lê Văn Cường")).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/handover/2-employee.png"));
        assertTrue(screen.getString(R.string.handover_order_hint_find_employee).contentEquals(((TextView) dialog.getView().findViewById(R.id.edSearch)).getHint()));
        dialog.getView().findViewById(R.id.btnOk).performClick();

        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        assertTrue("the server's order has the waiter", OrderUploadJobTest.waitFor(
                () -> WAITER.equals(server.get().store().find("Order", order.getOrderID()).get("EmployeeID").getAsString())));
    }
}
