package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.CheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.OrderButtonView;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;

/**
 * Behind the licence check admin saves an order on Bàn 1, then cancels it from its card in the cashier's order list:
 * the cancel dialog lists the order-cancel reason of the stand-in (TypeCancelReason 2), the reason is picked and
 * confirmed, and the cancelled order keeps it, on the device and on the company server after the sync.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class OrderCancelReasonTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Before
    public void setUp() throws Exception {
        // the device id the invoice lookups pass, which a device has and Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
    }

    @Test
    public void orderCancelledWithTheReasonPickedFromTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 1);
        // the sync that uploads the order refreshes the main screen's tabs when it is done: the list is used after it
        AtomicBoolean synced = new AtomicBoolean();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced.set(true);
            }
        }, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        assertTrue(waitFor(() -> !server.get().store().rows("Order").isEmpty() && synced.get()));
        String orderID = server.get().store().rows("Order").get(0).get("OrderID").getAsString();

        // the order's card in the cashier's list, and its cancel button
        main.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        AllOrderCashierFragment cashier = find(main.getSupportFragmentManager(), AllOrderCashierFragment.class);
        RecyclerView cards = cashier.getView().findViewById(R.id.recyclerOrderList);
        assertTrue("the order's card", waitFor(() -> cards.getChildCount() == 1 && cards.getChildAt(0).isShown()
                && "1".equals(((TextView) cards.getChildAt(0).findViewById(R.id.tvTableName)).getText().toString())));
        cancelButton(cards.getChildAt(0)).performClick();
        assertTrue("the cancel dialog", waitFor(() -> find(main.getSupportFragmentManager(), CancelOrderDialog.class) != null));
        CancelOrderDialog dialog = find(main.getSupportFragmentManager(), CancelOrderDialog.class);
        ListView reasons = dialog.getView().findViewById(R.id.dialog_question_delete_order_listview);
        assertTrue("the order-cancel reasons", waitFor(() -> reasons.getChildCount() == 1 && reasons.getChildAt(0).getHeight() > 0));
        assertEquals("Khách hủy đơn", ((TextView) reasons.getChildAt(0).findViewById(R.id.item_cancel_reason_tvName)).getText().toString());
        reasons.getChildAt(0).performClick();
        assertTrue("the picked reason is ticked", waitFor(() -> ((CheckBox) reasons.getChildAt(0).findViewById(R.id.item_cancel_reason_checkbox)).isChecked()));
        AppStart.png(dialog.getView().getRootView(), new File("target/screens/order-cancel-reason.png"));
        dialog.getView().findViewById(R.id.dialog_key_btnAccept).performClick();

        assertTrue("the order cancelled with its reason", waitFor(() -> {
            try {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                return "Khách hủy đơn".equals(order.getCancelReasonName());
            } catch (Exception e) {
                return false;
            }
        }));
        assertTrue("the reason reaches the company server", waitFor(() -> {
            JsonObject row = server.get().store().rows("Order").get(0);
            return row.has("CancelReasonID") && "1fe72dd0-c3bd-538f-bb7f-026ccde66154".equals(row.get("CancelReasonID").getAsString());
        }));
    }

    /** The card's cancel button: the card lays out its buttons from the SortOrderMenuMobileCashier option. */
    private static View cancelButton(View view) throws Exception {
        if (view instanceof OrderButtonView) {
            Field button = OrderButtonView.class.getDeclaredField("button");
            button.setAccessible(true);
            return ((OrderMenuButton) button.get(view)).getButtonType() == OrderButtonType.CANCEL_ORDER ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cancelButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
