package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.*;

import android.app.Activity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.adapter.OrderDetailAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDetailDialog;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.fragment.DetailOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintKitchenSettingMobileActivity;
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
 * confirmed, and the cancelled order keeps it, on the device and on the company server after the sync. Cancelled after
 * Gửi bếp, a dish and then the order print their cancel slips at the kitchen printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class OrderCancelReasonTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    /** The test's main screen, closed after it: a screen left open would print the next test's slips too. */
    private ActivityController<MainActivity> screen;

    @After
    public void closeTheMainScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() throws Exception {
        // the device id the invoice lookups pass, which a device has and Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
    }

    @Test
    public void orderCancelledWithTheReasonPickedFromTheList() throws Exception {
        MainActivity main = (screen = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456"))).setup().get();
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

    /**
     * Cancelled after Gửi bếp, the kitchen printers on the stand-in (as LanPrintTest saves them): one of the three drinks
     * from the order's lines (the card's "Trả món", the row's cancel, a reason), then the order from its card (a reason).
     * The bar's printer gets the dish's slip, its cancel title over its cancelled dish; set then in its printer setting
     * to print each dish on its own ticket, it gets the order's two dishes on a slip each.
     */
    @Test
    public void sentDishThenOrderCancelledPrintTheirSlips() throws Exception {
        JsonObject cardButtons = server.get().store().where("DBOption", r -> "SortOrderMenuMobileCashier".equals(r.get("OptionID").getAsString())).get(0);
        cardButtons.addProperty("OptionValue", OrderButtonType.DETAIL_ORDER.getValue() + ";" + cardButtons.get("OptionValue").getAsString());
        server.get().receive("DBOption", cardButtons);
        PrintInfoList printers = new PrintInfoList();
        printers.setPrintDatas(new ArrayList<>(List.of(LanPrintTest.kitchenPrinter(LanPrintTest.KITCHEN, "Bep"), LanPrintTest.kitchenPrinter(LanPrintTest.BAR, "Quay bar"))));
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getGson().toJson(printers));
        CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", true);
        MainActivity main = (screen = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456"))).setup().get();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 3);
        clickable(addOrder.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
        assertTrue("the sent lines", waitFor(() -> server.get().store().rows("OrderDetail").size() == 3 && server.get().store().rows("OrderDetail").stream()
                .allMatch(r -> r.get("OrderDetailStatus").getAsInt() == OrderDetailStatus.SENT.getValue())));
        for (JsonObject line : server.get().store().rows("OrderDetail")) {
            assertTrue("the sent line printed", waitFor(() -> {
                try {
                    return SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(line.get("OrderDetailID").getAsString()).isPrintStatus();
                } catch (Exception e) {
                    return false;
                }
            }));
        }
        PrintOrderParentFragment printing = find(main.getSupportFragmentManager(), PrintOrderParentFragment.class);

        // the order's lines from its card; the first row's cancel, its reason
        RecyclerView cards = OrderCardServeJobTest.openOrderLines(main, "target/screens/cancel-card-menu.png");
        DetailOrderFragment detail = find(main.getSupportFragmentManager(), DetailOrderFragment.class);
        RecyclerView rows = detail.getView().findViewById(R.id.frag_detail_bill_recycleview);
        assertTrue("the order's lines", waitFor(() -> rows.getChildCount() == 3 && rows.getChildAt(0).getHeight() > 0));
        String cancelledDish = ((OrderDetailAdapter) rows.getAdapter()).getData().get(0).getItemName();
        String keptDish = ((OrderDetailAdapter) rows.getAdapter()).getData().get(1).getItemName();
        String lastDish = ((OrderDetailAdapter) rows.getAdapter()).getData().get(2).getItemName();
        int from = printer.get().received().length;
        clickable(rows.getChildAt(0).findViewById(rows.getChildAt(0).findViewById(R.id.item_detail_bill_layout_button_vn).isShown()
                ? R.id.item_detail_order_btnCancel_vn : R.id.item_detail_order_btnCancel)).performClick();
        ShadowLooper.idleMainLooper();
        pickReasonAndAccept(find(main.getSupportFragmentManager(), CancelOrderDetailDialog.class).getView());
        assertTrue("the dish's slip", waitFor(() -> LanPrintTest.cuts(Arrays.copyOfRange(printer.get().received(), from, printer.get().received().length)) == 1));
        LanPrintTest.printedPicture(printer.get().received(), from, new File("target/screens/cancel-dish-slip.png"));
        String slip = LanPrintTest.texts(printing.lnRoot);
        assertTrue(slip, slip.contains("|" + main.getString(R.string.print_common_header_cancel_item) + "|")
                && slip.contains(main.getString(R.string.print_order_common_cancel) + " " + cancelledDish) && !slip.contains(keptDish));

        // the bar's printer set to print each dish on its own ticket, not all on one, in its printer setting
        Activity setting = Robolectric.buildActivity(PrintKitchenSettingMobileActivity.class,
                new Intent(main, PrintKitchenSettingMobileActivity.class).putExtra("KITCHEN_ID", LanPrintTest.BAR)).setup().get();
        ShadowLooper.idleMainLooper();
        clickable(setting.findViewById(R.id.cbPrintOnceItem)).performClick();
        clickable(setting.findViewById(R.id.cbPrintInOneTicket)).performClick();
        setting.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the setting saved", setting.isFinishing());

        // the order from its card, its reason
        clickable(detail.getView().findViewById(R.id.frag_detail_order_btnBack)).performClick();
        ShadowLooper.idleMainLooper();
        int next = printer.get().received().length;
        assertTrue("the order's card", waitFor(() -> cards.getChildCount() == 1 && cards.getChildAt(0).isShown()));
        cancelButton(cards.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        pickReasonAndAccept(find(main.getSupportFragmentManager(), CancelOrderDialog.class).getView());
        assertTrue("the order's slips", waitFor(() -> LanPrintTest.cuts(Arrays.copyOfRange(printer.get().received(), next, printer.get().received().length)) == 2));
        LanPrintTest.printedPicture(printer.get().received(), next, new File("target/screens/cancel-order-slips.png"));
        slip = LanPrintTest.texts(printing.lnRoot.getChildAt(0));
        String other = LanPrintTest.texts(printing.lnRoot.getChildAt(1));
        String cancel = main.getString(R.string.print_order_common_cancel) + " ";
        assertTrue(slip + other, printing.lnRoot.getChildCount() == 2 && slip.contains(main.getString(R.string.print_common_header_cancel_order))
                && (slip.contains(cancel + keptDish) && other.contains(cancel + lastDish) || slip.contains(cancel + lastDish) && other.contains(cancel + keptDish))
                && !(slip + other).contains(cancelledDish));
    }

    /** The cancel dialog's first reason ticked, then its accept button. */
    private static void pickReasonAndAccept(View dialog) throws Exception {
        ListView reasons = dialog.findViewById(R.id.dialog_question_delete_order_listview);
        assertTrue("the reasons", waitFor(() -> reasons.getChildCount() > 0 && reasons.getChildAt(0).getHeight() > 0));
        reasons.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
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
