package vn.com.cyretro.qlnhcom.shift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.screens.ScreensJoinedTest.shown;

import android.content.Intent;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CloseShiftsActivity;
import vn.com.cyretro.qlnhcom.DetailIncomeActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.dialog.DetailIncomeCloseShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.EditWorkingShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;

/**
 * A work shift on the tablet, behind the licence check: opened from the menu's work shift, two orders paid in cash
 * (55,000 and 110,000); the menu's shift report shows their 165,000 of sales, three guests and 55,000 a guest; then the shift is
 * closed from the same menu. The close-shift screen's income detail shows the shift's 165,000
 * of sales, all cash, and the closed shift reaches the company server with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloseShiftJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** The label of the row that shows the value (the first view of the value's row). */
    static String labelOf(TextView value) {
        return ((TextView) ((ViewGroup) value.getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void closedShiftShowsItsTakingsAndUploadsThem() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        shown(main.getSupportFragmentManager(), OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        PaymentJobTest.payInCash(PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1));
        PaymentJobTest.payInCash(PaymentJobTest.saveOrder(2, 0, PaymentJobTest.PHO_BO, 2));

        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(androidx.core.view.GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/shift-report-menu.png"));
        // the shift report from the menu: the open shift's sales on screen
        assertEquals(DetailIncomeActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_shift_report));
        DetailIncomeActivity report = Robolectric.buildActivity(DetailIncomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View reportView = shown(report.getSupportFragmentManager(), DetailIncomeCloseShiftDialog.class).getDialog().getWindow().getDecorView();
        AppStart.png(reportView, new File("target/screens/shift-report.png"));
        TextView revenue = reportView.findViewById(R.id.txtTotalIncomeSell);
        assertEquals("165.000", revenue.getText().toString());
        assertTrue(revenue.isShown() && revenue.getHeight() > 0);
        assertEquals(report.getString(R.string.print_shift_handover_shift_sales), labelOf(revenue));
        // its three guests (1 + 2) and the revenue per guest
        assertEquals("3", ((TextView) reportView.findViewById(R.id.tvNumberOfPeopleValue)).getText().toString());
        assertEquals("55.000", ((TextView) reportView.findViewById(R.id.tvRevenueCustomerValue)).getText().toString());
        reportView.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("closing the report closes its screen", report.isFinishing());

        // the work shift again: its close-shift button opens the close-shift screen
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        shown(main.getSupportFragmentManager(), EditWorkingShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept_and_print).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CloseShiftsActivity.class.getName(), next.getComponent().getClassName());
        CloseShiftsActivity close = Robolectric.buildActivity(CloseShiftsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        close.findViewById(R.id.btn_detail_income).performClick();
        ShadowLooper.idleMainLooper();
        DetailIncomeCloseShiftDialog detail = shown(close.getSupportFragmentManager(), DetailIncomeCloseShiftDialog.class);
        assertNotNull("the income detail", detail);
        View dialog = detail.getDialog().getWindow().getDecorView();
        AppStart.png(dialog, new File("target/screens/close-shift-income.png"));
        TextView sales = dialog.findViewById(R.id.txtTotalIncomeSell);
        TextView cash = dialog.findViewById(R.id.txtIncomeMoney);
        assertEquals("165.000", sales.getText().toString());
        assertEquals("165.000", cash.getText().toString());
        // each amount on screen, on the row of its label
        assertTrue(sales.isShown() && sales.getHeight() > 0 && cash.isShown() && cash.getHeight() > 0);
        assertEquals(close.getString(R.string.print_shift_handover_shift_sales), labelOf(sales));
        assertEquals(close.getString(R.string.shift_report_label_cash), labelOf(cash));
        dialog.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        close.findViewById(R.id.dialog_key_btnAccept).performClick();
        java.util.function.Supplier<JsonObject> closed = () -> server.get().store().rows("ShiftRecord").stream()
                .filter(row -> row.has("EndTime") && !row.get("EndTime").isJsonNull()).findFirst().orElse(null);
        assertTrue("the closed shift reaches the company server", OrderUploadJobTest.waitFor(() -> closed.get() != null));
        JsonObject shift = closed.get();
        assertEquals(165000, shift.get("SAInvoiceAmount").getAsDouble(), 0.001);
        assertEquals(165000, shift.get("Incomebycash").getAsDouble(), 0.001);
    }
}
