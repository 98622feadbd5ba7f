package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentFragment;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * A waiter on the phone pays a saved order in cash (Vietnam market): behind the licence check the user logs in, an
 * order of one dish is saved the way the phone's add-order screen saves it (SaveOrderDataBussines through the company
 * server), the phone payment screen opens from the intent the phone's order list builds, the user takes the money
 * (the take-money dialog's accept) and pays, opening the shift the pay button asks for. The invoice is saved with the
 * order's total, the order is paid, and the invoice reaches the stand-in company server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhonePaymentJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    private static <T> T query(java.util.concurrent.Callable<T> read) {
        try {
            return read.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cashPaymentOfASavedOrderSavesItsInvoice() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");

        Order order = PaymentJobTest.newOrder(1);
        CommonParam param = MobileCommonUtils.getCommonParam();
        InventoryItem dish = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID("a812969b-293a-5c39-8def-8e69af445938");
        OrderDetail detail = OrderConverter.createOrderDetailByOrderType(dish, order.getOrderID(), OrderType.AT_RESTAURANT);
        detail.setSortOrder(1);
        detail.setBranchID(param.getBranchID());
        order.setTotalAmount(MISACommon.calculateTotalAmount(List.of(detail)));
        saveAsThePhone(order, detail, null);

        ShadowLog.clear();
        Fragment fragment = openPayment(order);
        assertTrue(String.valueOf(fragment), fragment instanceof PaymentFragment);
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-payment-screen.png"));
        // the receipt shows the ordered line, and the total beside its label, on screen
        ListView receipt = fragment.getView().findViewById(R.id.lvReceipt);
        TextView line = receipt.getChildAt(receipt.getHeaderViewsCount()).findViewById(R.id.tvItemName);
        TextView total = fragment.getView().findViewById(R.id.tvTotalMoney);
        Rect lineRect = new Rect(), totalRect = new Rect(), labelRect = new Rect();
        assertTrue("the ordered line is on screen", line.getGlobalVisibleRect(lineRect) && detail.getItemName().equals(line.getText().toString()));
        assertTrue("the total and its label are on screen, on one row", total.getGlobalVisibleRect(totalRect)
                && fragment.getView().findViewById(R.id.tvLabelTotalAmount).getGlobalVisibleRect(labelRect) && totalRect.centerY() == labelRect.centerY());
        assertEquals(String.valueOf((long) order.getTotalAmount()), total.getText().toString().replaceAll("\\D", ""));

        // the voucher card's link opens the card dialog, where an issued card is redeemed (closed again here)
        fragment.getView().findViewById(R.id.tvLinkVoucherPrint).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment voucher = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("UseVoucherCardDialog");
        assertNotNull("the voucher card dialog", voucher);
        voucher.dismiss();
        ShadowLooper.idleMainLooper();
        // the customer's money: the take-money dialog, accepted with the amount it offers
        fragment.getView().findViewById(R.id.lnCustomerTake).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment takeMoney = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogPhilippines");
        AppStart.png(takeMoney.getDialog().getWindow().getDecorView().getRootView(), new File("target/payment/phone-take-money.png"));
        takeMoney.getDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // pay
        fragment.getView().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // no shift is open yet: the open-shift dialog the pay button shows, confirmed
        DialogFragment openShift = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("OpenShiftDialog");
        assertNotNull("the open-shift dialog", openShift);
        openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue("the invoice is saved", waitFor(() -> query(() -> SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID())) != null));
        SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        assertEquals(order.getTotalAmount(), invoice.getTotalAmount(), 0.001);
        assertTrue("the order is paid", waitFor(() -> query(() -> SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID())).getEOrderStatus() == OrderStatus.PAID));

        assertTrue("the invoice reaches the company server", waitFor(() -> server.get().store().rows("SAInvoice").stream()
                .anyMatch(row -> order.getOrderID().equals(row.get("OrderID").getAsString()))));

        // the paid screen's own guarded step that reloads the floor-plan tab fails when that tab is not open (here no
        // main screen is); any other exception the app logs fails the test
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.ERROR && item.throwable != null
                    && !String.valueOf(item.throwable.getMessage()).contains("MapMainFragment.instance")) {
                logged.add(item.throwable.toString());
            }
        }
        assertEquals("[]", logged.toString());
    }

    /** The phone payment screen of the order (the phone's PaymentActivity with "KEY_ORDER"), as the phone's order list opens it. */
    public static Fragment openPayment(Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("KEY_ORDER", order.getOrderID());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return payment.getSupportFragmentManager().findFragmentById(R.id.frContent);
    }

    /**
     * The phone's add-order save of a new order of one line (on those tables, or none): the prepared data goes to the
     * company server, then into the local database (a new order has no details loaded before the change).
     */
    public static void saveAsThePhone(Order order, OrderDetail detail, List<DinningTableReference> tables) throws Exception {
        saveAsThePhone(order, List.of(detail), tables);
    }

    /** The same for an order of several lines. */
    public static void saveAsThePhone(Order order, List<OrderDetail> details, List<DinningTableReference> tables) throws Exception {
        AtomicBoolean saved = new AtomicBoolean();
        SaveOrderDataBussines.getInstance().saveOrderWithChangeInfo(false,
                SQLiteOrderBL.getInstance().prepareOrderDataBeforeSaveForMobile(true, order, new ArrayList<>(details), tables),
                new ArrayList<>(), EnumEventType.EnumOrderEventType.OrderCreated_Map_Android, OrderEditAction.ADD_ORDER,
                new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderSuccess(Order newOrder, List<OrderDetail> served, List<OrderDetail> savedDetails,
                                                   EnumEventType.EnumOrderEventType eventType) {
                        saved.set(true);
                    }

                    @Override
                    public void onSaveOrderFailed() {
                    }

                    @Override
                    public void onSaveOrderFailedWithErrorType(int failedType) {
                    }
                });
        assertTrue("the order is saved", waitFor(saved::get));
    }
}
