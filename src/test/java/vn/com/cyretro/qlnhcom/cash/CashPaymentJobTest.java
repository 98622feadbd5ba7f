package vn.com.cyretro.qlnhcom.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CashPaymentActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.dialog.AddEditCAPaymentDetailDialog;
import vn.com.cyretro.qlnhcom.dialog.AddEditCashPaymentInDrawerDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.invoice.InvoiceListJobTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.mobile.db.CAPaymentDB;
import vn.com.cyretro.qlnhcom.mobile.db.CAPaymentDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAPaymentBase;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import stubs.server.CompanyServer;
import java.io.File;

/**
 * Online, the admin opens Cash payment from the tablet's menu, adds a cash-out: a line of 50,000 typed on the amount
 * keypad under a budget item of the business API's dictionary, then OK. The business API stores the payment and its
 * line, and the screen lists it with the number the API gave. On the LAN the same with two lines, stored on the device
 * too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class CashPaymentJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    public static <T> T shown(FragmentManager manager, Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        assertTrue(type.getSimpleName(), waitFor(() -> {
            for (Fragment fragment : manager.getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        }));
        return type.cast(found[0]);
    }

    /**
     * From the main screen: the shift opened, Cash payment opened from the menu, a cash-out added with a line per
     * amount (the keys typed on its amount keypad, under the next budget item of the business API's dictionary) and
     * saved with OK; the stand-in stores it and the screen lists it with its number. Each step's screen is saved as
     * &lt;png&gt;-*.png. Returns the stored payment.
     */
    static JsonObject saveCashOut(CompanyServer server, MainActivity main, String png, String[]... amounts) throws Exception {
        // the cash-out belongs to the working shift: the shift is opened first (Work shift on the menu)
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        shown(main.getSupportFragmentManager(), OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CashPaymentActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.cash_payment));
        CashPaymentActivity screen = Robolectric.buildActivity(CashPaymentActivity.class, new Intent(main, CashPaymentActivity.class)).setup().get();

        screen.findViewById(R.id.btnAdd).performClick();
        AddEditCashPaymentInDrawerDialog form = shown(screen.getSupportFragmentManager(), AddEditCashPaymentInDrawerDialog.class);
        for (int i = 0; i < amounts.length; i++) {
            form.getView().findViewById(R.id.iv_add_ca_payment_detail).performClick();
            AddEditCAPaymentDetailDialog line = shown(screen.getSupportFragmentManager(), AddEditCAPaymentDetailDialog.class);
            Spinner budget = line.getView().findViewById(R.id.spn_payout_category);
            assertTrue("the budget items of the business API", waitFor(() -> budget.getAdapter() != null && budget.getAdapter().getCount() == 3));
            budget.setSelection(i + 1);
            line.getView().findViewById(R.id.tv_totalAmount).performClick();
            DialogFragment keypad = shown(line.getChildFragmentManager(), DialogFragment.class);
            for (String key : amounts[i]) {
                LoginJobTest.tapKey(keypad.getDialog().getWindow().getDecorView(), key);
            }
            AppStart.png(keypad.getDialog().getWindow().getDecorView(), new File(png + "-amount" + (i + 1) + ".png"));
            keypad.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            AppStart.png(line.getDialog().getWindow().getDecorView(), new File(png + "-line" + (i + 1) + ".png"));
            line.getView().findViewById(R.id.btnOk).performClick();
            ShadowLooper.idleMainLooper();
        }
        AppStart.png(form.getDialog().getWindow().getDecorView(), new File(png + "-form.png"));
        form.getView().findViewById(R.id.btnOk).performClick();

        assertTrue("stored by the business API", waitFor(() -> server.store().rows("CAPayment").size() == 1));
        JsonObject payment = server.store().rows("CAPayment").get(0);
        RecyclerView rows = screen.findViewById(R.id.rvData);
        assertTrue("listed on the screen", waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).getHeight() > 0));
        AppStart.png(screen.getWindow().getDecorView(), new File(png + "-list.png"));
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_number_document)).getText().toString().contains(payment.get("RefNo").getAsString()));
        return payment;
    }

    @Test
    public void aCashOutOf50000IsSavedAndListed() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        JsonObject payment = saveCashOut(server.get(), main, "target/screens/cash-out", new String[] {"5", "0", "000"});
        assertEquals(50000, payment.get("TotalAmount").getAsDouble(), 0.001);
        List<JsonObject> lines = server.get().store().rows("CAPaymentDetail");
        assertEquals(1, lines.size());
        assertEquals("Mua nguyên liệu", lines.get(0).get("BudgetItemName").getAsString());
    }

    /**
     * On the LAN the business API's token comes through the restaurant server (PCService GetBusinessApiToken) and the
     * API is reached at the address of ServerUrls' LAN row: a cash-out of two lines is stored there and on the device.
     */
    @Test
    public void aCashOutOfTwoLinesIsSavedOnTheLan() throws Exception {
        LoginJobTest.lanServer(server.get());
        // a token of an earlier login would skip the LAN's way to it
        CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        JsonObject payment = saveCashOut(server.get(), main, "target/screens/cash-out-lan", new String[] {"5", "0", "000"}, new String[] {"2", "0", "000"});
        assertEquals(70000, payment.get("TotalAmount").getAsDouble(), 0.001);
        assertEquals(2, server.get().store().rows("CAPaymentDetail").size());
        List<CAPaymentBase> local = CAPaymentDB.getInstance().getAll("SELECT * FROM CAPayment");
        assertEquals(1, local.size());
        assertEquals(payment.get("RefNo").getAsString(), local.get(0).getRefNo());
        assertEquals(2, CAPaymentDetailDB.getInstance().getAll("SELECT * FROM CAPaymentDetail").size());
    }
}
