/*
 * Logs in on the LAN server, opens the self-order screen through openFrom5FoodMenu, which the
 * other screen tests here share, and waits for one listed self-order beside one detail line.
 * Accepting it is checked on the server's SelfOrderMaster row, on the device's waiting list and on
 * the order linked to the self-order. Two further tests work on FiveFoodSelfOrderActivity built
 * without login: one leaves the screen during its first second and returns, the other accepts the
 * reject dialog's last row with nothing typed.
 */
package vn.com.cyretro.qlnhcom.orderonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.view;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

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
import java.util.List;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.selforder.CancelSelfOrderDialog;
import vn.com.cyretro.qlnhcom.mobile.controller.selforder.FiveFoodSelfOrderActivity;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * A customer's 5Food self-order (Bàn 4, from the sample) accepted on the tablet: the main screen's 5Food menu, its
 * self-order row, the list and detail side by side, then the detail's accept button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfOrderJobTest {
    /**
     * SELF_ORDER is read back from the device's self-orders, MASTER from the server's
     * SelfOrderMaster rows; both come from the sample data.
     */
    private static final String SELF_ORDER = "ee1dc124-88f6-533e-8d41-1bc1271d7038";
    private static final String MASTER = "d6bfff3e-3559-5f14-8679-c9c65ac7ea47";

    /**
     * A JUnit rule, so a LAN server from LoginJobTest::lanServer is set up around each test
     * method.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** The main screen's 5Food menu opened and its row of that title tapped: the screen the row starts. */
    public static Intent openFrom5FoodMenu(MainActivity main, int title) throws Exception {
        // The tap opens a popup window; the main looper is idled so the popup is shown before it
        // is read.
        main.findViewById(R.id.imgIntroduce5Food).performClick();
        ShadowLooper.idleMainLooper();
        // The menu is taken from the most recent popup window that Robolectric's shadow of the
        // application recorded.
        ListView menu = view(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        AppStart.png(menu.getRootView(), new File("target/orderonline/5food-menu.png"));
        View row = null;
        // The loop does not stop at a match, so if two rows share a title the last one wins; with
        // none, row stays null.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.tvItemName);
            // Compared with main.getString(title), so the match follows whatever string the
            // resource resolves to.
            if (name.getText().toString().equals(main.getString(title))) {
                row = menu.getChildAt(i);
            }
        }
        // Fails with the row's title when no menu row carries it.
        assertNotNull("the row " + main.getString(title), row);
        row.performClick();
        // Robolectric records the started Intent instead of launching it; the result is null if
        // the row started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The synced self-order is listed and its detail shows its dish; accepted, the company stores the master as
     * confirmed, and the device keeps it confirmed, off the waiting list, with an order of Bàn 4.
     */
    @Test
    public void selfOrderIsAcceptedFromItsDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        Intent next = openFrom5FoodMenu(main, R.string.sliding_menu_item_self_order_5food);
        assertEquals(FiveFoodSelfOrderActivity.class.getName(), next.getComponent().getClassName());

        FiveFoodSelfOrderActivity screen = Robolectric.buildActivity(FiveFoodSelfOrderActivity.class, next).setup().get();
        // The ids are looked up on every poll as their views may not exist yet; exactly one
        // self-order and one detail line are expected.
        assertTrue("the list and the detail", waitFor(() -> screen.findViewById(R.id.rcSelfOrderList) != null
                && ((RecyclerView) screen.findViewById(R.id.rcSelfOrderList)).getChildCount() == 1
                && screen.findViewById(R.id.rcSelfOrderDetailList) != null
                && ((RecyclerView) screen.findViewById(R.id.rcSelfOrderDetailList)).getChildCount() == 1));
        RecyclerView list = screen.findViewById(R.id.rcSelfOrderList);
        RecyclerView lines = screen.findViewById(R.id.rcSelfOrderDetailList);
        View accept = screen.findViewById(R.id.btnOk);
        assertTrue(list.getChildAt(0).getHeight() > 0 && lines.getChildAt(0).getHeight() > 0 && accept.isShown());
        // The accept button must carry the confirm label.
        assertEquals(main.getString(R.string.self_order_detail_confirm_label), ((TextView) accept).getText().toString());
        // a dish on the menu is offered as it is, not struck out as stopped
        assertFalse(lines.getChildAt(0).findViewById(R.id.tvNotAvailableBanner).isShown());
        AppStart.png(screen.getWindow().getDecorView(), new File("target/selforder/2-detail.png"));

        // clickable comes from OrderUploadJobTest.
        clickable(accept).performClick();
        // Polls until the master row exists on the server and its MasterStatus reads 1.
        assertTrue("confirmed on the stand-in", waitFor(() -> {
            JsonObject master = server.get().store().find("SelfOrderMaster", MASTER);
            return master != null && master.get("MasterStatus").getAsInt() == 1;
        }));
        // The wait's lambda cannot throw a checked exception, so any failure is rethrown wrapped
        // in IllegalStateException.
        assertTrue("off the device's waiting list", waitFor(() -> {
            try {
                return SQLiteSelfOrderBL.getInstance().getSelfOrderMasterListForConfirm().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // The self-order's OrderID leads to the order made on accept; its table name must be "4".
        SelfOrder selfOrder = SQLiteSelfOrderBL.getInstance().getSelfOrderBySelfOrderID(SELF_ORDER);
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(selfOrder.getOrderID());
        assertNotNull("the order of the self-order", order);
        assertEquals("4", order.getTableName());
        // Pending main-thread work is run before the screenshot.
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/selforder/3-accepted.png"));
    }

    /** The 5Food screen left within its first second, before its list is added: the list comes, and shows on return. */
    @Test
    public void selfOrderScreenLeftWithinItsFirstSecond() {
        // Built with no Intent and no login; only the screen's own setup is exercised.
        ActivityController<FiveFoodSelfOrderActivity> screen = Robolectric.buildActivity(FiveFoodSelfOrderActivity.class).setup();
        // Pause, save state and stop, as when the user leaves the screen.
        screen.pause().saveInstanceState(new Bundle()).stop();
        // Two seconds of main-looper time pass while stopped, so work posted for the first second
        // runs then.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Back to the screen; the list fragment must sit in frmOrderList.
        screen.start().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull("the list", screen.get().getSupportFragmentManager().findFragmentById(R.id.frmOrderList));
    }

    /** The reject dialog's last row ("other") accepted with nothing typed: no reason is given and the dialog stays. */
    @Test
    public void otherRowWithNothingTypedIsNoCancelReason() {
        // Built without login, as only the dialog is under test.
        FiveFoodSelfOrderActivity screen = Robolectric.buildActivity(FiveFoodSelfOrderActivity.class).setup().get();
        List<String> reasons = new ArrayList<>();
        // reasons::add records every reason the dialog hands back, so an empty list means none was
        // given.
        CancelSelfOrderDialog dialog = new CancelSelfOrderDialog("Bàn 4", reasons::add);
        dialog.show(screen.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        ListView rows = dialog.getView().findViewById(R.id.lvCancelReasonInvoice);
        // getCount() - 1 picks the last row; the adapter makes that row's view itself and it is
        // clicked directly.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        dialog.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // The list's contents are the failure message, showing any reason that was given.
        assertTrue(reasons.toString(), reasons.isEmpty());
        assertTrue("the dialog stays", dialog.isAdded());
    }
}
