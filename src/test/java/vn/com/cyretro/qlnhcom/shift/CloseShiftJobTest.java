package vn.com.cyretro.qlnhcom.shift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.screens.ScreensJoinedTest.shown;

import android.app.Dialog;
import android.content.Intent;
import java.io.File;
import java.util.TimeZone;
import java.util.function.Supplier;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CloseShiftsActivity;
import vn.com.cyretro.qlnhcom.DetailIncomeActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.DetailIncomeCloseShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.EditWorkingShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintShiftHandOverDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.payment.DraftBillJobTest;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;

/**
 * A work shift on the tablet, behind the licence check, with a USD currency option (25,000): opened from the menu's
 * work shift with VND 300,000 and USD 20 (800,000 in all), two orders paid in cash (55,000 and 110,000); the menu's
 * shift report shows their 165,000 of sales, all cash, three guests and 55,000 a guest; the shift's VND row edited to
 * 400,000 (900,000 in all), then the shift is closed from the same menu. The close-shift screen's VND row ends with
 * 565,000 (400,000 and the cash sales), handed over by the logged-in employee; its income detail shows the 165,000 of
 * sales, all cash, and the closed shift and its VND row reach the company server with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloseShiftJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    /** Taps the amount, types the keys on the keypad it opens (after clearing it) and accepts it. */
    static void typeAmount(DialogFragment owner, View amount, int... keys) throws Exception {
        amount.performClick();
        ShadowLooper.idleMainLooper();
        Dialog keypad = shown(owner.getChildFragmentManager(), KeyboardGeneralDialog.class).getDialog();
        keypad.findViewById(R.id.dialog_key_btnKeyClear).performClick();
        for (int key : keys) {
            keypad.findViewById(key).performClick();
        }
        AppStart.png(keypad.getWindow().getDecorView(), new File("target/screens/keypad.png"));
        keypad.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The amount of the currency's row (its label reads the currency) in the rows of the dialog. */
    static TextView currencyAmount(View rows, String currency) {
        for (int i = 0; i < ((ViewGroup) rows).getChildCount(); i++) {
            View row = ((ViewGroup) rows).getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvOpenCashCurrency)).getText().toString().contains(currency)) {
                return row.findViewById(R.id.tvOpenCashAmount);
            }
        }
        throw new AssertionError("no row of " + currency);
    }

    static ShiftRecordByCurrency currencyRow(String currency) throws Exception {
        String shift = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
        return SQLiteSAInvoiceBL.getInstance().getShiftRecordCurrencyByShiftRecordID(shift).stream()
                .filter(row -> currency.equals(row.getCurrencyID())).findFirst().orElse(null);
    }

    /**
     * The order paid in cash on the take-money dialog that a foreign currency brings: it opens with the amount due in
     * cash (the main currency); the finish button.
     */
    static void payInCash(Order order) throws Exception {
        Fragment fragment = PaymentJobTest.openPayment(order);
        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialogInternational takeMoney = (TakeMoneyDialogInternational) fragment.getChildFragmentManager().getFragments()
                .stream().filter(child -> child instanceof TakeMoneyDialogInternational).findFirst().orElse(null);
        assertNotNull("the take-money dialog", takeMoney);
        AppStart.png(takeMoney.getView().getRootView(), new File("target/screens/take-money-currencies.png"));
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the invoice is stored", OrderUploadJobTest.waitFor(() -> {
            try {
                return SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    /** The label of the row that shows the value (the first view of the value's row). */
    static String labelOf(TextView value) {
        return ((TextView) ((ViewGroup) value.getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void closedShiftShowsItsTakingsAndUploadsThem() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent loggedIn = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // the restaurant's foreign currency: USD at 25,000
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"Active\":true}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, loggedIn).setup().get();
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        OpenShiftDialog open = shown(main.getSupportFragmentManager(), OpenShiftDialog.class);
        View openRows = open.getDialog().findViewById(R.id.llOpenCashCurrency);
        typeAmount(open, currencyAmount(openRows, "VND"), R.id.dialog_key_btnKey3, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000);
        typeAmount(open, currencyAmount(openRows, "USD"), R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey0);
        AppStart.png(open.getDialog().getWindow().getDecorView(), new File("target/screens/open-shift-currencies.png"));
        open.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(800000, SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getOpeningCash(), 0.001);

        payInCash(PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1));
        payInCash(PaymentJobTest.saveOrder(2, 0, PaymentJobTest.PHO_BO, 2));

        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(androidx.core.view.GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/shift-report-menu.png"));
        // the shift report from the menu: the open shift's sales on screen
        assertEquals(DetailIncomeActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_shift_report));
        DetailIncomeActivity report = Robolectric.buildActivity(DetailIncomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View reportView = shown(report.getSupportFragmentManager(), DetailIncomeCloseShiftDialog.class).getDialog().getWindow().getDecorView();
        TextView revenue = reportView.findViewById(R.id.txtTotalIncomeSell);
        assertEquals("165.000", revenue.getText().toString());
        assertTrue(revenue.isShown() && revenue.getHeight() > 0);
        assertEquals(report.getString(R.string.print_shift_handover_shift_sales), labelOf(revenue));
        // its three guests (1 + 2) and the revenue per guest
        assertEquals("3", ((TextView) reportView.findViewById(R.id.tvNumberOfPeopleValue)).getText().toString());
        assertEquals("55.000", ((TextView) reportView.findViewById(R.id.tvRevenueCustomerValue)).getText().toString());
        // and the real revenue per guest: the money the sales took (all cash), a guest
        assertEquals("55.000", ((TextView) reportView.findViewById(R.id.tvRevenueCustomerRealValue)).getText().toString());
        // its cash lines: the VND cash of the sales, none in USD
        assertTrue(OrderUploadJobTest.waitFor(() -> ((ViewGroup) reportView.findViewById(R.id.llTotalCashCurrency)).getChildCount() == 2));
        AppStart.png(reportView, new File("target/screens/shift-report.png"));
        assertEquals("165.000", ((TextView) reportView.findViewById(R.id.txtIncomeMoney)).getText().toString());
        assertEquals(report.getString(R.string.detail_income_total_cash_currency, "VND", "165.000"),
                ((TextView) ((ViewGroup) reportView.findViewById(R.id.llTotalCashCurrency)).getChildAt(0).findViewById(R.id.tvTotalCashCurrency)).getText().toString());
        reportView.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("closing the report closes its screen", report.isFinishing());
        // the report again, and the screen turned while it is shown: the report shows again, and closing it closes the screen
        ActivityController<DetailIncomeActivity> turned = Robolectric.buildActivity(DetailIncomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        turned.recreate();
        ShadowLooper.idleMainLooper();
        View turnedView = shown(turned.get().getSupportFragmentManager(), DetailIncomeCloseShiftDialog.class).getDialog().getWindow().getDecorView();
        assertEquals("165.000", ((TextView) turnedView.findViewById(R.id.txtTotalIncomeSell)).getText().toString());
        turnedView.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("closing the turned report closes its screen", turned.get().isFinishing());

        // the work shift again: the VND row edited to 400,000, the shift's opening cash follows it
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        EditWorkingShiftDialog edit = shown(main.getSupportFragmentManager(), EditWorkingShiftDialog.class);
        typeAmount(edit, currencyAmount(edit.getDialog().findViewById(R.id.llOpenCashCurrency), "VND"),
                R.id.dialog_key_btnKey4, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000);
        AppStart.png(edit.getDialog().getWindow().getDecorView(), new File("target/screens/edit-shift-currencies.png"));
        edit.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(400000, currencyRow("VND").getOpeningCash(), 0.001);
        assertEquals(900000, SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getOpeningCash(), 0.001);
        // and again: its close-shift button opens the close-shift screen
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        shown(main.getSupportFragmentManager(), EditWorkingShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept_and_print).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CloseShiftsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CloseShiftsActivity> closing = Robolectric.buildActivity(CloseShiftsActivity.class, next).setup();
        CloseShiftsActivity close = closing.get();
        ShadowLooper.idleMainLooper();
        // the VND row ends with its opening cash and the cash sales; the logged-in employee hands over
        ViewGroup handOver = close.findViewById(R.id.llHandOverShiftCurrency);
        assertTrue(OrderUploadJobTest.waitFor(() -> handOver.getChildCount() == 2));
        AppStart.png(close.getWindow().getDecorView(), new File("target/screens/close-shift.png"));
        // one hand-over row: the currencies' row; the single row goes with the single-currency figures
        assertTrue(close.findViewById(R.id.rbgShiftTypeCurrency).isShown() && !close.findViewById(R.id.rbgShiftType).isShown());
        assertEquals("565.000", ((TextView) handOver.getChildAt(0).findViewById(R.id.txt_close_shift)).getText().toString());
        assertEquals(close.getString(R.string.close_shift_handed_name, MISACommon.getEmployeeFullName(MISACommon.getUserId())),
                ((TextView) close.findViewById(R.id.txt_handed_name)).getText().toString());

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

        // the hand-over slip printed from its button (the bill printer a picture): its preview shows each label whole
        DraftBillJobTest.pictureBillPrinter(printer.get().host());
        clickable(close.findViewById(R.id.btnPrintHandOver)).performClick();
        ShadowLooper.idleMainLooper();
        PrintShiftHandOverDialog print = shown(close.getSupportFragmentManager(), PrintShiftHandOverDialog.class);
        // the screen covered and shown again while the slip is made: the preview holds one slip, not two
        closing.pause().resume();
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        View preview = print.getDialog().getWindow().getDecorView();
        assertEquals(1, ((ViewGroup) preview.findViewById(R.id.lnContainerK58)).getChildCount()
                + ((ViewGroup) preview.findViewById(R.id.lnContainerK80)).getChildCount());
        AppStart.png(preview, new File("target/screens/close-shift-handover-preview.png"));
        TextView opened = preview.findViewById(R.id.tvOpenShift);
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue("the opening time is on the preview", opened.getGlobalVisibleRect(seen));
        assertEquals("the opening time's label whole, not cut at the left", opened.getWidth(), seen.width());
        assertTrue("the slip reaches the printer", OrderUploadJobTest.waitFor(() -> LanPrintTest.raster(printer.get().received())[0] > 0));
        LanPrintTest.printedPicture(printer.get().received(), 0, new File("target/screens/close-shift-handover-printed.png"));
        // the slip's real revenue per guest, beside its label
        java.util.ArrayList<View> real = new java.util.ArrayList<>();
        preview.findViewsWithText(real, close.getString(R.string.revenue_customer_real), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("55.000", ((TextView) ((View) real.get(0).getParent()).findViewById(R.id.tvValue)).getText().toString());

        close.findViewById(R.id.dialog_key_btnAccept).performClick();
        java.util.function.Supplier<JsonObject> closed = () -> server.get().store().rows("ShiftRecord").stream()
                .filter(row -> row.has("EndTime") && !row.get("EndTime").isJsonNull()).findFirst().orElse(null);
        assertTrue("the closed shift reaches the company server", OrderUploadJobTest.waitFor(() -> closed.get() != null));
        JsonObject shift = closed.get();
        assertEquals(165000, shift.get("SAInvoiceAmount").getAsDouble(), 0.001);
        assertEquals(165000, shift.get("Incomebycash").getAsDouble(), 0.001);
        assertEquals(900000, shift.get("OpeningCash").getAsDouble(), 0.001);
        java.util.function.Supplier<JsonObject> vnd = () -> server.get().store().rows("ShiftRecordByCurrency").stream()
                .filter(row -> "VND".equals(row.get("CurrencyID").getAsString()) && row.get("ClosedCash").getAsDouble() > 0).findFirst().orElse(null);
        assertTrue("the closed VND row reaches the company server", OrderUploadJobTest.waitFor(() -> vnd.get() != null));
        assertEquals(565000, vnd.get().get("ClosedCash").getAsDouble(), 0.001);
        assertEquals(165000, vnd.get().get("Income").getAsDouble(), 0.001);
    }

    /**
     * Shifts required (MustCloseShiftRecord): the shift the main screen asks for is opened, then the device's clock
     * moves a day on (its time zone from UTC-12 to UTC+14, 26 hours). Back on the main screen the app asks to close
     * the shift of the day before; ĐỒNG Ý opens the close-shift screen, and once it is closed the main screen asks
     * for a new shift.
     */
    @Test
    public void shiftOfTheDayBeforeIsClosedAndANewOneAsked() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        try {
            Intent loggedIn = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
            MISACommonFormatTest.restaurantSettings("MustCloseShiftRecord", "1");
            ActivityController<MainActivity> yesterday = Robolectric.buildActivity(MainActivity.class, loggedIn).setup();
            assertTrue("the main screen asks for a shift", OrderUploadJobTest.waitFor(() -> OrderUploadJobTest.find(yesterday.get().getSupportFragmentManager(), OpenShiftDialog.class) != null));
            OrderUploadJobTest.find(yesterday.get().getSupportFragmentManager(), OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull("the shift is open", SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord());
            yesterday.pause().stop().destroy();

            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
            ActivityController<MainActivity> today = Robolectric.buildActivity(MainActivity.class, loggedIn).setup();
            Supplier<Dialog> ask = ShadowDialog::getLatestDialog;
            assertTrue("the main screen asks to close the shift of the day before", OrderUploadJobTest.waitFor(() -> ask.get() != null && ask.get().isShowing()
                    && ask.get().findViewById(R.id.tvMessage) != null && ((TextView) ask.get().findViewById(R.id.tvMessage)).getText().toString()
                    .equals(today.get().getString(R.string.close_shift_message_confirm_close_shift))));
            AppStart.png(ask.get().getWindow().getDecorView(), new File("target/screens/close-shift-of-the-day-before.png"));
            ask.get().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(today.get()).getNextStartedActivity();
            assertEquals(CloseShiftsActivity.class.getName(), next.getComponent().getClassName());
            today.pause();
            CloseShiftsActivity close = Robolectric.buildActivity(CloseShiftsActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            AppStart.png(close.getWindow().getDecorView(), new File("target/screens/close-shift-forced.png"));
            close.findViewById(R.id.dialog_key_btnAccept).performClick();
            assertTrue("the close-shift screen closes", OrderUploadJobTest.waitFor(close::isFinishing));
            today.resume();
            ShadowLooper.idleMainLooper();
            OpenShiftDialog open = shown(today.get().getSupportFragmentManager(), OpenShiftDialog.class);
            assertNotNull("the main screen asks for a new shift", open);
            AppStart.png(open.getDialog().getWindow().getDecorView(), new File("target/screens/open-shift-after-forced-close.png"));
        } finally {
            TimeZone.setDefault(zone);
            MISACommonFormatTest.restaurantSettings("MustCloseShiftRecord", "0");
        }
    }
}
