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
import java.io.File;

/**
 * Online, the admin opens Cash payment from the tablet's menu, adds a cash-out: a line of 50,000 typed on the amount
 * keypad under a budget item of the business API's dictionary, then OK. The business API stores the payment and its
 * line, and the screen lists it with the number the API gave.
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

    @Test
    public void aCashOutOf50000IsSavedAndListed() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        // the cash-out belongs to the working shift: the shift is opened first (Work shift on the menu)
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        shown(main.getSupportFragmentManager(), OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CashPaymentActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.cash_payment));
        CashPaymentActivity screen = Robolectric.buildActivity(CashPaymentActivity.class, new Intent(main, CashPaymentActivity.class)).setup().get();

        screen.findViewById(R.id.btnAdd).performClick();
        AddEditCashPaymentInDrawerDialog form = shown(screen.getSupportFragmentManager(), AddEditCashPaymentInDrawerDialog.class);
        form.getView().findViewById(R.id.iv_add_ca_payment_detail).performClick();
        AddEditCAPaymentDetailDialog line = shown(screen.getSupportFragmentManager(), AddEditCAPaymentDetailDialog.class);
        Spinner budget = line.getView().findViewById(R.id.spn_payout_category);
        assertTrue("the budget items of the business API", waitFor(() -> budget.getAdapter() != null && budget.getAdapter().getCount() == 3));
        budget.setSelection(1);
        line.getView().findViewById(R.id.tv_totalAmount).performClick();
        DialogFragment keypad = shown(line.getChildFragmentManager(), DialogFragment.class);
        for (String key : new String[] {"5", "0", "000"}) {
            LoginJobTest.tapKey(keypad.getDialog().getWindow().getDecorView(), key);
        }
        AppStart.png(keypad.getDialog().getWindow().getDecorView(), new File("target/screens/cash-out-amount.png"));
        keypad.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(line.getDialog().getWindow().getDecorView(), new File("target/screens/cash-out-line.png"));
        line.getView().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(form.getDialog().getWindow().getDecorView(), new File("target/screens/cash-out-form.png"));
        form.getView().findViewById(R.id.btnOk).performClick();

        assertTrue("stored by the business API", waitFor(() -> server.get().store().rows("CAPayment").size() == 1));
        JsonObject payment = server.get().store().rows("CAPayment").get(0);
        assertEquals(50000, payment.get("TotalAmount").getAsDouble(), 0.001);
        List<JsonObject> lines = server.get().store().rows("CAPaymentDetail");
        assertEquals(1, lines.size());
        assertEquals("Mua nguyên liệu", lines.get(0).get("BudgetItemName").getAsString());

        RecyclerView rows = screen.findViewById(R.id.rvData);
        assertTrue("listed on the screen", waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).getHeight() > 0));
        AppStart.png(screen.getWindow().getDecorView(), new File("target/screens/cash-out-list.png"));
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_number_document)).getText().toString().contains(payment.get("RefNo").getAsString()));
    }
}
