package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.regex.Pattern;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The phone's checkout from the order screen. (A class of its own: a second main screen in one JVM finds the database
 * locked; the waiter's side, who has no checkout, is in PhoneOrderJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneCheckoutJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    /**
     * The cashier on the phone takes an order of Bàn 1 (the first dish of the menu) and checks it out from the order
     * screen's checkout button (ivCaculate), opening the shift it asks for: the order is saved and the phone payment
     * screen of the order opens. There, in cash, the customer's money a suggested amount above the bill, "In và hoàn
     * thành" pays the order and prints its receipt (a picture on the LAN printer): HÓA ĐƠN, with the cash taken and
     * the change, and not the draft's title or footer.
     */
    @Test
    public void cashierChecksOutFromThePhoneOrderScreen() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("cashier", "123456");
        PhonePaymentJobTest.phoneBillPrinter(printer.get().host());
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        MobileAddOrderInventoryFragment menu = PwdPaymentJobTest.openTableOne(main);
        clickable(((RecyclerView) menu.getView().findViewById(R.id.recycler)).getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        clickable(menu.getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragmentMobile addOrder = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class);
        View checkout = addOrder.getView().findViewById(R.id.ivCaculate);
        assertTrue("the checkout button", waitFor(() -> checkout.isShown() && checkout.getWidth() > 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppStart.png(main.getWindow().getDecorView(), new File("target/payment/phone-cashier-order.png"));
        checkout.performClick();
        // no shift is open yet: the open-shift dialog the checkout shows, confirmed
        assertTrue("the open-shift dialog", waitFor(() -> find(addOrder.getChildFragmentManager(), OpenShiftDialog.class) != null));
        OpenShiftDialog openShift = find(addOrder.getChildFragmentManager(), OpenShiftDialog.class);
        openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        assertTrue("the payment screen opens", waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent payment = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        String orderId = payment.getStringExtra("KEY_ORDER");
        assertTrue("the order is saved", waitFor(() -> server.get().store().find("Order", orderId) != null));

        Fragment screen = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.frContent);
        ShadowLooper.idleMainLooper();
        screen.getView().findViewById(R.id.imbPaymentWithCash).performClick();
        ShadowLooper.idleMainLooper();
        screen.getView().findViewById(R.id.lnCustomerTake).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment takeMoney = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogPhilippines");
        AppStart.png(takeMoney.getDialog().getWindow().getDecorView(), new File("target/payment/phone-cashier-take-money.png"));
        RecyclerView suggested = takeMoney.getDialog().findViewById(R.id.rcv_suggest_money);
        View above = suggested.getChildAt(suggested.getChildCount() - 1);
        double taken = MISACommon.parseNumber(PhoneOrderJobTest.texts(above).replace("|", ""));
        clickable(above).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getView().getRootView(), new File("target/payment/phone-cashier-cash-step.png"));
        int before = printer.get().received().length;
        screen.getView().findViewById(R.id.btn_print_invoice).performClick();
        ShadowLooper.idleMainLooper();
        String printed = DraftBillJobTest.printed(screen.getChildFragmentManager(), printer.get(), before, "phone-paid");
        double total = server.get().store().find("Order", orderId).get("TotalAmount").getAsDouble();
        // the title, then the cash row and the change's row beneath it
        String paid = Pattern.quote("|" + screen.getString(R.string.print_common_bill_title) + "|") + ".*"
                + Pattern.quote("|" + screen.getString(R.string.print_common_cash) + "|" + MISACommon.formatAmount(taken) + "|")
                + "[^|]+" + Pattern.quote("|" + MISACommon.formatAmount(taken - total) + "|");
        assertTrue(paid + " in " + printed, Pattern.compile(paid, Pattern.DOTALL).matcher(printed).find());
        for (int draft : new int[]{R.string.print_common_invoice_draff, R.string.printer_setting_label_please_check_content}) {
            assertFalse(printed, printed.contains(screen.getString(draft)));
        }
        assertEquals(OrderStatus.PAID, SQLiteOrderBL.getInstance().getOrderByOrderID(orderId).getEOrderStatus());
    }
}
