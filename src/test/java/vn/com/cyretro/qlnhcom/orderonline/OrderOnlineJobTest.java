package vn.com.cyretro.qlnhcom.orderonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.OrderOnlineDetailFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * A customer's web order confirmed in LAN mode on the tablet's online-order screen (OrderOnlineManagementActivity, as
 * the main screen's 5Food menu opens it): the waiting order's detail, then its confirm button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderOnlineJobTest {
    private static final String DH0001 = "4c44b9d0-616e-55bd-b776-8b9f9a54f789";

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * DH0001 waits; tapped, its detail shows its lines and the confirm button; confirmed, it is saved on the device and the
     * waiting tab no longer lists it, and no order's detail shows beside the empty list.
     */
    @Test
    public void onlineOrderIsConfirmedFromItsDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        OrderOnlineManagementActivity screen = Robolectric.buildActivity(OrderOnlineManagementActivity.class,
                OrderOnlineManagementActivity.newIntent(main)).setup().get();
        RecyclerView waiting = screen.findViewById(R.id.recyclerView);
        assertTrue("the waiting order", waitFor(() -> waiting.getChildCount() == 1 && waiting.getChildAt(0).getHeight() > 0));
        RadioButton waitingTab = screen.findViewById(R.id.rbUnConfirm);
        assertTrue(waitFor(() -> waitingTab.getText().toString().equals(screen.getString(R.string.label_waiting_confirm) + " (1)")));
        AppStart.png(screen.getWindow().getDecorView(), new File("target/orderonline/1-waiting.png"));

        clickable(waiting.getChildAt(0)).performClick();
        View confirm = screen.findViewById(R.id.llConfirm);
        RecyclerView lines = screen.findViewById(R.id.rcvListItem);
        assertTrue("the detail's lines and its confirm button", waitFor(() -> confirm.isShown() && confirm.getHeight() > 0
                && lines.getChildCount() > 0 && lines.getChildAt(0).getHeight() > 0));
        assertTrue(screen.findViewById(R.id.llCancel).isShown());
        // two Phở bò at 55000: the lines' amounts count in the item total
        assertEquals(110000d, find(screen.getSupportFragmentManager(), OrderOnlineDetailFragment.class)
                .getOrderOnlinePackage().getPaymentInfo().getTotalItemAmount(), 0d);
        AppStart.png(screen.getWindow().getDecorView(), new File("target/orderonline/2-detail.png"));

        clickable(confirm).performClick();
        assertTrue("confirmed on the stand-in", waitFor(() -> server.get().store().find("OrderOnline", DH0001).get("ConfirmStatus").getAsInt() == 1));
        assertTrue("saved on the device", waitFor(() -> SQLiteOrderBL.getInstance().getOrderByOrderOnlineID(DH0001) != null));
        // the waiting tab reloads: no order left, its empty message instead of the list
        TextView empty = screen.findViewById(R.id.tvEmpty);
        assertTrue("gone from the waiting list", waitFor(() -> !waiting.isShown() && empty.isShown()
                && empty.getText().toString().equals(screen.getString(R.string.label_empty_order_online_list))));
        assertTrue("no order's detail nor its buttons beside the empty list", !confirm.isShown() && !screen.findViewById(R.id.llCancel).isShown());
        AppStart.png(screen.getWindow().getDecorView(), new File("target/orderonline/3-confirmed.png"));
        assertEquals(screen.getString(R.string.label_waiting_confirm), waitingTab.getText().toString());
    }
}
