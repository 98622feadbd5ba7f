package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.tapRow;

import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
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
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.mobile.db.NationalDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NationalBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * A Philippines login on the phone takes an order of 2 x 55,000 + 1 x 25,000 on Bàn 1; the order screen's guests button
 * opens the Philippines guests keypad, where 4 guests and 1 PWD are typed, and the order is saved. Its payment: the
 * PWD's share of each dish (a quarter) gets the 20 % PWD discount, and the paid invoice is stored with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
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
        national("ph", "Philippines", "tl-PH");
    }

    /** The restaurant's country as the sync writes it: its National row of that language. */
    public static void national(String locationId, String name, String language) throws Exception {
        MSDBManager db = MSDBManager.getSingleton();
        db.openDB();
        db.database.delete("[National]", "Language = ?", new String[]{SQLiteFeatureBL.getInstance().getMyNational().getLanguage()});
        NationalBase national = new NationalBase();
        national.setLocationID(locationId);
        national.setNationalName(name);
        national.setLanguage(language);
        NationalDB.getInstance().insertSync(national);
        PermissionManager.getInstance().resetCache();
    }

    @Test
    public void aPwdOfFourPersonsGetsThePwdDiscount() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        philippines();
        Order order = takeOrderWithGuests(Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get());

        Fragment fragment = PhonePaymentJobTest.openPayment(order);
        assertTrue(String.valueOf(fragment), fragment instanceof PaymentFragmentPhilippines);
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/pwd-phone-payment.png"));

        SAInvoice invoice = payOnThePhone(fragment, order, new File("target/payment/pwd-phone-take-money.png"));
        // a quarter of each dish is the PWD's: 20 % of 27,500 and of 6,250
        assertEquals(6750, invoice.getDiscountOfPWD(), 0.001);
        assertNotNull("the invoice's number", invoice.getRefNo());
    }

    /**
     * The phone payment screen's pay: the take-money dialog accepted with the amount it offers (its picture saved to the
     * file, if one is named), the pay button, the open-shift dialog if it asks; the order's saved invoice.
     */
    public static SAInvoice payOnThePhone(Fragment payment, Order order, File takeMoneyPicture) throws Exception {
        payment.getView().findViewById(R.id.lnCustomerTake).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment takeMoney = (DialogFragment) payment.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogPhilippines");
        if (takeMoneyPicture != null) {
            AppStart.png(takeMoney.getDialog().getWindow().getDecorView(), takeMoneyPicture);
        }
        takeMoney.getDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        payment.getView().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment openShift = (DialogFragment) payment.getChildFragmentManager().findFragmentByTag("OpenShiftDialog");
        if (openShift != null) {
            openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
        }
        return savedInvoice(order);
    }

    /** The order's invoice, once its payment has saved it. */
    public static SAInvoice savedInvoice(Order order) throws Exception {
        assertTrue("the invoice is saved", waitFor(() -> invoiceOf(order) != null));
        return invoiceOf(order);
    }

    private static SAInvoice invoiceOf(Order order) {
        try {
            return SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Bàn 1 tapped on the phone's floor plan: the menu of its new order, with its dishes shown. */
    public static MobileAddOrderInventoryFragment openTableOne(MobileTabMainActivity main) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MapMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        View map = main.getSupportFragmentManager().findFragmentByTag(MapMainFragment.class.getName()).getView();
        assertTrue("the tables", waitFor(() -> { RecyclerView t = map.findViewById(R.id.recyclerMapObject); return t != null && t.getChildCount() == 6; }));
        clickable(((RecyclerView) map.findViewById(R.id.recyclerMapObject)).getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        MobileAddOrderInventoryFragment menu = find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class);
        RecyclerView dishes = menu.getView().findViewById(R.id.recycler);
        assertTrue("the dishes of the menu", waitFor(() -> dishes.getChildCount() > 0));
        return menu;
    }

    /** Bàn 1 on the phone's floor plan, Phở bò twice and Cà phê sữa đá; 4 guests, 1 of them PWD, typed on the guests keypad; saved. */
    private Order takeOrderWithGuests(MobileTabMainActivity main) throws Exception {
        MobileAddOrderInventoryFragment menu = openTableOne(main);
        RecyclerView dishes = menu.getView().findViewById(R.id.recycler);
        clickable(tapRow(dishes, "Phở bò").findViewById(R.id.viewAdd)).performClick();
        tapRow(dishes, "Cà phê sữa đá");
        clickable(menu.getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper();

        AddOrderFragmentMobile addOrder = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class);
        clickable(addOrder.getView().findViewById(R.id.ivPeople)).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment guests = (DialogFragment) addOrder.getChildFragmentManager().findFragmentByTag("MobileKeyboardNumberPersonPhilippines");
        for (int key : new int[] {R.id.btnKey4, R.id.layoutStudent}) {
            clickable(guests.getView().findViewById(key)).performClick();
        }
        // the chosen Học sinh, sinh viên tile: its white words readable on its colour
        View student = guests.getView().findViewById(R.id.layoutStudent);
        int tile = ((android.graphics.drawable.GradientDrawable) student.getBackground().getCurrent()).getColor().getDefaultColor();
        int words = ((android.widget.TextView) guests.getView().findViewById(R.id.tvTitleStudent)).getCurrentTextColor();
        assertTrue("the chosen tile's words readable: " + Integer.toHexString(words) + " on " + Integer.toHexString(tile), androidx.core.graphics.ColorUtils.calculateContrast(words, tile) >= 4.5);
        for (int key : new int[] {R.id.layoutHandicap, R.id.btnKey1}) {
            clickable(guests.getView().findViewById(key)).performClick();
        }
        AppStart.png(guests.getDialog().getWindow().getDecorView(), new File("target/payment/pwd-phone-guests.png"));
        guests.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        clickable(addOrder.getView().findViewById(R.id.ivSave)).performClick();
        assertTrue("the order reaches the company server", waitFor(() -> server.get().store().rows("Order").size() == 1));
        String orderID = server.get().store().rows("Order").get(0).get("OrderID").getAsString();
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
        assertEquals(4, order.getNumberOfPeople());
        assertEquals(1, order.getNumberOfPWD());
        // both dishes are in the saved order (the discount below is read from its lines)
        assertEquals(2 * 55000 + 25000, order.getTotalAmount(), 0.001);
        return order;
    }
}
