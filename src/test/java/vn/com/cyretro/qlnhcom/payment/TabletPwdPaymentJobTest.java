package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.CA_PHE;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.PHO_BO;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.saveOrder;

import android.provider.Settings;
import android.view.View;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogPhilippines;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.fragment.PaymentOptionFragmentPhilippines;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * A Philippines login on the tablet pays the order of PwdPaymentJobTest (4 persons, 1 PWD) on the Philippines screen,
 * whose option pane and take-money dialog are the Philippines ones; the take-money dialog's finish stores the invoice
 * with the PWD discount and the service charge the phone gives: 6,750 off 135,000 is 128,250, and the 10 % service is
 * worked out on that (12,825), 141,075 in all. With a foreign currency set up, the Philippines dialog is still the one
 * that opens and shows the converted amount.
 * (A class of its own: each test class runs in a JVM of its own, and the app keeps its database handle in a static.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletPwdPaymentJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @After
    public void tearDown() {
        PermissionManager.getInstance().resetCache();
    }

    @Test
    public void theTabletPhilippinesScreenPaysOnItsOwnDialog() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        PwdPaymentJobTest.philippines();
        // the restaurant's options (the cash payment type), as the main screen loads them at its start, with one
        // foreign currency (USD at 25,000) and a 10 % service charge
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"Active\":true}]",
                "HasCalcService", "1", "ServiceRate", "10");
        Order order = saveOrder(4, 1, PHO_BO, 2, CA_PHE, 1);
        ShadowLog.clear();
        Fragment fragment = PaymentJobTest.openPayment(order);
        assertTrue(String.valueOf(fragment), fragment instanceof PaymentFragmentPhilippines);
        Fragment pane = fragment.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption);
        assertTrue(String.valueOf(pane), pane instanceof PaymentOptionFragmentPhilippines && pane.getView() != null);
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/pwd-tablet-payment.png"));
        // the side arrow opens the option pane: customer and card beside their icons, the promotions with room, its buttons
        clickable(fragment.getView().findViewById(R.id.imgShowPaymentOption)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/pwd-tablet-payment-options.png"));
        for (int id : new int[] {R.id.autoTextCustomer, R.id.autoTextCardNo, R.id.imgBtnSearchCardCode, R.id.recyclerPromotion,
                R.id.btnAddPromotion, R.id.btnAddCustomerCard}) {
            View v = pane.getView().findViewById(id);
            assertTrue(v.isShown() && v.getHeight() >= 40 && v.getWidth() >= 40);
        }

        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment takeMoney = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogPhilippines");
        assertTrue(String.valueOf(takeMoney), takeMoney instanceof TakeMoneyDialogPhilippines);
        AppStart.png(takeMoney.getDialog().getWindow().getDecorView(), new File("target/payment/pwd-tablet-take-money.png"));
        assertEquals(MISACommon.formatConvertedAmount(141075 / 25000d, false),
                ((TextView) takeMoney.getDialog().findViewById(R.id.tvConvertAmount)).getText().toString());
        clickable(takeMoney.getDialog().findViewById(R.id.btnFinish)).performClick();
        ShadowLooper.idleMainLooper();
        SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
        assertEquals("[]", PaymentJobTest.loggedOnThePaymentPath());
        assertEquals(1, invoice.getNumberOfPWD());
        assertEquals(6750, invoice.getDiscountOfPWD(), 0.001);
        assertEquals(0, invoice.getTaxAmountOfPWD(), 0.001);
        assertEquals(12825, invoice.getServiceAmount(), 0.001);
        assertEquals(141075, invoice.getTotalAmount(), 0.001);
    }

}
