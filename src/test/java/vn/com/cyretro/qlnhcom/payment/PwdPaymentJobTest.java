package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.CA_PHE;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.PHO_BO;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.saveOrder;

import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.provider.Settings;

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
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.mobile.db.NationalDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NationalBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * A Philippines login on the phone pays an order for 4 persons, 1 of them a PWD (2 x 55,000 + 1 x 25,000): the PWD's
 * share of each dish (a quarter) gets the 20 % PWD discount, and the paid invoice is stored with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PwdPaymentJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @After
    public void tearDown() {
        PermissionManager.getInstance().resetCache();
    }

    /** The restaurant's country as the sync writes it: its National row says "tl-PH". */
    public static void philippines() throws Exception {
        MSDBManager db = MSDBManager.getSingleton();
        db.openDB();
        db.database.delete("[National]", "Language = ?", new String[]{SQLiteFeatureBL.getInstance().getMyNational().getLanguage()});
        NationalBase philippines = new NationalBase();
        philippines.setLocationID("ph");
        philippines.setNationalName("Philippines");
        philippines.setLanguage("tl-PH");
        NationalDB.getInstance().insertSync(philippines);
        PermissionManager.getInstance().resetCache();
    }

    @Test
    public void aPwdOfFourPersonsGetsThePwdDiscount() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        philippines();
        Order order = saveOrder(4, 1, PHO_BO, 2, CA_PHE, 1);

        Fragment fragment = PhonePaymentJobTest.openPayment(order);
        assertTrue(String.valueOf(fragment), fragment instanceof PaymentFragmentPhilippines);
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/pwd-phone-payment.png"));

        fragment.getView().findViewById(R.id.lnCustomerTake).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment takeMoney = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogPhilippines");
        AppStart.png(takeMoney.getDialog().getWindow().getDecorView(), new File("target/payment/pwd-phone-take-money.png"));
        takeMoney.getDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        fragment.getView().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment openShift = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("OpenShiftDialog");
        if (openShift != null) {
            openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the invoice is saved", waitFor(() -> {
            try {
                return SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        // a quarter of each dish is the PWD's: 20 % of 27,500 and of 6,250
        assertEquals(6750, invoice.getDiscountOfPWD(), 0.001);
        assertNotNull("the invoice's number", invoice.getRefNo());
    }
}
