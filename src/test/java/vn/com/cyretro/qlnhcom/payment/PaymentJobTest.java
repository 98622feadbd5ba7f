package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.*;

import android.content.Intent;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.provider.Settings;
import android.util.Log;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;

/**
 * A cashier pays an order in cash on the tablet: the checkout button of the order screen (after the open-shift
 * dialog) opens the payment screen of the order (PaymentActivity with "order_id"), the take-money button opens the
 * take-money dialog; the cashier types the cash received on its keypad,
 * taps cash and finishes. The invoice of the order's total is stored with the change, and the order is paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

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

    public static final String PHO_BO = "a812969b-293a-5c39-8def-8e69af445938";
    static final String CA_PHE = "4c053e91-c30f-5438-bffe-5b60949214e0";
    static final String BUN_CHA = "04916c90-9dfd-546b-a813-b373adf99a9a";

    /** Behind the login, the main screen the login opens (it loads the restaurant's options, e.g. the cash payment type). */
    public static MainActivity loginToTheMainScreen() throws Exception {
        // a device has an id; the invoice of an order is looked up by it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** A new order at the restaurant for that many people, of the logged-in branch and employee, as the add-order screens start one. */
    public static Order newOrder(int people) {
        Order order = new Order();
        order.setOrderID(MISACommon.generateUuid());
        order.setEOrderType(OrderType.AT_RESTAURANT);
        order.setEOrderStatus(OrderStatus.SERVING);
        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        order.setEEditMode(EditMode.ADD);
        order.setNumberOfPeople(people);
        order.setOrderDate(MISACommon.getCurrentDate());
        CommonParam param = MobileCommonUtils.getCommonParam();
        order.setBranchID(param.getBranchID());
        order.setEmployeeID(param.getUserID());
        return order;
    }

    /** An order at the restaurant (people, of them PWD) saved as the tablet saves it: dishes of the menu, each id followed by its quantity. */
    public static Order saveOrder(int people, int pwd, Object... dishAndQuantity) throws Exception {
        Order order = newOrder(people);
        order.setNumberOfPWD(pwd);
        CommonParam param = MobileCommonUtils.getCommonParam();
        List<OrderDetail> details = new ArrayList<>();
        for (int i = 0; i < dishAndQuantity.length; i += 2) {
            InventoryItem dish = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID((String) dishAndQuantity[i]);
            OrderDetail detail = OrderConverter.createOrderDetailByOrderType(dish, order.getOrderID(), OrderType.AT_RESTAURANT);
            detail.setQuantity((Integer) dishAndQuantity[i + 1]);
            detail.setSortOrder(details.size() + 1);
            detail.setBranchID(param.getBranchID());
            details.add(detail);
        }
        order.setTotalAmount(MISACommon.calculateTotalAmount(details));
        assertTrue(SQLiteOrderTabletBL.getInstance().saveOrderTablet(order, details, new ArrayList<>(),
                EnumEventType.EnumOrderEventType.OrderCreated_Map_Android, SaveType.SAVE, new ArrayList<>()));
        return order;
    }

    /** The order screen of Bàn 1, opened from the floor plan, with the first dishes of the menu tapped. */
    public static AddOrderFragment takeOrder(MainActivity main, int dishes) throws Exception {
        return takeOrder(main, 0, dishes);
    }

    /** The same for the table at that place of the floor plan. */
    public static AddOrderFragment takeOrder(MainActivity main, int table, int dishes) throws Exception {
        assertTrue(waitFor(() -> find(main.getSupportFragmentManager(), DiagramFragment.class) != null));
        main.getViewPager().setCurrentItem(1);
        assertTrue(waitFor(() -> {
            DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
            return diagram.getView() != null && view(diagram.getView(), TableMapView.class).getAllTables().size() == 6;
        }));
        view(find(main.getSupportFragmentManager(), DiagramFragment.class).getView(), TableMapView.class).getAllTables().get(table).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = find(main.getSupportFragmentManager(), AddOrderFragment.class);
        RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
        assertTrue(waitFor(() -> menu.getChildCount() >= dishes));
        for (int i = 0; i < dishes; i++) clickable(menu.getChildAt(i)).performClick();
        return addOrder;
    }

    /** The tablet payment screen of the order (PaymentActivity with "order_id"), as the main screen opens it. */
    public static Fragment openPayment(Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("order_id", order.getOrderID());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return payment.getSupportFragmentManager().findFragmentById(R.id.frContent);
    }

    /** The app's exceptions logged on the payment path since the log was cleared. */
    static String loggedOnThePaymentPath() {
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.ERROR && item.throwable != null && onThePaymentPath(item.throwable)) logged.add(describe(item.throwable));
        }
        return logged.toString();
    }

    @Test
    public void cashierPaysASavedOrderInCashAndTheInvoiceIsSaved() throws Exception {
        MainActivity main = loginToTheMainScreen();
        // the order screen of Bàn 1 with a dish of the menu, then its checkout button
        AddOrderFragment addOrder = takeOrder(main, 1);
        ShadowLog.clear();
        clickable(addOrder.getView().findViewById(R.id.viewBtnPayment)).performClick();
        ShadowLooper.idleMainLooper();
        // the admin has no open work shift: checkout asks to open one first
        OpenShiftDialog openShift = shown(addOrder.getChildFragmentManager(), OpenShiftDialog.class);
        AppStart.png(openShift.getDialog().getWindow().getDecorView(), new File("target/payment/checkout-open-shift.png"));
        assertEquals(main.getString(R.string.open_shift_title), ((android.widget.TextView) openShift.getDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        assertTrue("the payment screen opens", waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(next.getStringExtra("order_id"));
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        payInCash(order, screen.getSupportFragmentManager().findFragmentById(R.id.frContent));

        assertEquals("[]", loggedOnThePaymentPath());

        SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        assertNotNull("the stored invoice", invoice);
        assertEquals(order.getTotalAmount(), invoice.getTotalAmount(), 0.001);
        assertEquals(135000 - order.getTotalAmount(), invoice.getReturnAmount(), 0.001);
        assertEquals(OrderStatus.PAID, SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getEOrderStatus());
    }

    /**
     * 5,000 in cash, the rest by transfer, on the take-money dialog: its list shows the cash line and the transfer
     * line together, and the invoice stores both payments.
     */
    @Test
    public void cashAndTransferLinesShowTogether() throws Exception {
        loginToTheMainScreen();
        Order order = saveOrder(1, 0, PHO_BO, 1);
        Fragment fragment = openPayment(order);
        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialog takeMoney = find(fragment.getChildFragmentManager(), TakeMoneyDialog.class);
        for (String key : new String[] {"5", "000"}) {
            LoginJobTest.tapKey(takeMoney.getView(), key);
        }
        RecyclerView types = takeMoney.getView().findViewById(R.id.rcv_payments);
        for (int type = 0; type < 2; type++) {
            // cash, then transfer
            clickable(types.getChildAt(type)).performClick();
            ShadowLooper.idleMainLooper();
        }
        AppStart.png(takeMoney.getView().getRootView(), new File("target/payment/take-money-cash-transfer.png"));
        RecyclerView lines = takeMoney.getView().findViewById(R.id.rcv_payments_details);
        String[] names = {takeMoney.getString(R.string.take_money_item_title_cash), takeMoney.getString(R.string.take_money_item_title_tranfer)};
        assertEquals(2, lines.getChildCount());
        for (int i = 0; i < 2; i++) {
            View line = lines.getChildAt(i);
            assertTrue("line " + i + " drawn inside the list", line.getHeight() > 0 && line.getTop() >= 0 && line.getBottom() <= lines.getHeight());
            assertEquals(names[i], ((android.widget.TextView) line.findViewById(R.id.tv_payments_name)).getText().toString());
        }
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        ShadowLooper.idleMainLooper();
        SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
        assertEquals(2, SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()).size());
    }

    /** The order's payment screen: take money (135,000 typed on its keypad), cash, finish; waits until the invoice is stored. */
    public static void payInCash(Order order) throws Exception {
        payInCash(order, openPayment(order));
    }

    /** The same on the payment screen's fragment of the order. */
    static void payInCash(Order order, Fragment fragment) throws Exception {
        assertTrue(String.valueOf(fragment), fragment instanceof PaymentFragment);
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/payment-screen.png"));
        // the order's line is on the screen, with its dish
        View line = ((RecyclerView) fragment.getView().findViewById(R.id.recyclerOrderDetail)).getChildAt(0);
        assertTrue("the order's line on screen", line != null && line.isShown() && line.getHeight() > 0
                && ((android.widget.TextView) line.findViewById(R.id.tvName)).getText().length() > 0);

        // the take-money button; 135,000 typed on the take-money dialog's keypad (1, 3, 5, 000) for the 55,000 order, cash,
        // then the finish button
        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialog takeMoney = null;
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof TakeMoneyDialog) {
                takeMoney = (TakeMoneyDialog) child;
            }
        }
        assertNotNull("the take-money dialog", takeMoney);
        for (String key : new String[] {"1", "3", "5", "000"}) {
            LoginJobTest.tapKey(takeMoney.getView(), key);
        }
        // cash is the first of the payment types: the typed amount becomes a cash payment
        clickable(((RecyclerView) takeMoney.getView().findViewById(R.id.rcv_payments)).getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(takeMoney.getView().getRootView(), new File("target/payment/take-money.png"));
        // the change is on screen, on the row of its label
        android.widget.TextView change = takeMoney.getView().findViewById(R.id.tv_money_return);
        assertTrue(change.isShown() && change.getHeight() > 0);
        assertEquals(takeMoney.getString(R.string.print_common_return_amount),
                ((android.widget.TextView) ((android.view.ViewGroup) change.getParent()).getChildAt(0)).getText().toString());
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

}
