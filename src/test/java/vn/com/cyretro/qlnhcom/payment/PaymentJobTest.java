package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;

/**
 * A cashier pays a saved order in cash on the tablet: the payment screen of the order opens (PaymentActivity with
 * "order_id"), the take-money button opens the take-money dialog, whose finish button saves the invoice in full cash.
 * The invoice of the order's total is stored and the order is paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class PaymentJobTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginJobTest.lanServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper, its clock going on with the wall clock, until done (about 30 s at most). */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return done.getAsBoolean();
    }

    /** An exception thrown in the payment screen, its take-money dialog or the invoice's save (not the main screen behind). */
    private static boolean onThePaymentPath(Throwable t) {
        for (StackTraceElement frame : t.getStackTrace()) {
            if (!frame.getClassName().startsWith(PaymentJobTest.class.getName()) && frame.getClassName().matches("vn\\.com\\.cyretro\\.qlnhcom\\..*(Payment|TakeMoney|SAInvoice|Invoice).*")) {
                return true;
            }
        }
        return false;
    }

    private static String describe(Throwable t) {
        for (StackTraceElement frame : t.getStackTrace()) {
            if (frame.getClassName().startsWith("vn.com.cyretro.")) {
                return t + " at " + frame;
            }
        }
        return t.toString();
    }

    /** An order of one dish at the restaurant, saved on the tablet as the add-order screen saves it. */
    public static Order savedOrder() throws Exception {
        Order order = new Order();
        order.setOrderID(MISACommon.generateUuid());
        order.setEOrderType(OrderType.AT_RESTAURANT);
        order.setEOrderStatus(OrderStatus.SERVING);
        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        order.setEEditMode(EditMode.ADD);
        order.setNumberOfPeople(1);
        order.setOrderDate(MISACommon.getCurrentDate());
        CommonParam param = MobileCommonUtils.getCommonParam();
        order.setBranchID(param.getBranchID());
        order.setEmployeeID(param.getUserID());
        InventoryItem dish = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID("a812969b-293a-5c39-8def-8e69af445938");
        OrderDetail detail = OrderConverter.createOrderDetailByOrderType(dish, order.getOrderID(), OrderType.AT_RESTAURANT);
        detail.setSortOrder(1);
        detail.setBranchID(param.getBranchID());
        order.setTotalAmount(MISACommon.sumOrderDetailsAmount(List.of(detail)));
        assertTrue(SQLiteOrderTabletBL.getInstance().saveOrderTablet(order, new ArrayList<>(List.of(detail)), new ArrayList<>(),
                EnumEventType.EnumOrderEventType.OrderCreated_Map_Android, SaveType.SAVE, new ArrayList<>()));
        return order;
    }

    /** The order's payment screen: take money, then finish in cash; waits until the invoice is stored. */
    public static void payInCash(Order order) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("order_id", order.getOrderID());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment fragment = payment.getSupportFragmentManager().findFragmentById(R.id.frContent);
        assertTrue(String.valueOf(fragment), fragment instanceof PaymentFragment);

        // the take-money button, then the finish button of the take-money dialog (cash, the whole amount)
        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialog takeMoney = null;
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof TakeMoneyDialog) {
                takeMoney = (TakeMoneyDialog) child;
            }
        }
        assertNotNull("the take-money dialog", takeMoney);
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        ShadowLooper.idleMainLooper();
        boolean stored = waitFor(() -> {
            try {
                return SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue("the invoice is stored", stored);
    }

    @Test
    public void cashierPaysASavedOrderInCashAndTheInvoiceIsSaved() throws Exception {
        // a device has an id; the invoice of an order is looked up by it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // the main screen the login opens (it loads the restaurant's options, e.g. the cash payment type)
        Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();

        Order order = savedOrder();
        ShadowLog.clear();
        payInCash(order);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.ERROR && item.throwable != null && onThePaymentPath(item.throwable)) logged.add(describe(item.throwable));
        }
        assertEquals("[]", logged.toString());

        SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        assertNotNull("the stored invoice", invoice);
        assertEquals(order.getTotalAmount(), invoice.getTotalAmount(), 0.001);
        assertEquals(OrderStatus.PAID, SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getEOrderStatus());
    }
}
