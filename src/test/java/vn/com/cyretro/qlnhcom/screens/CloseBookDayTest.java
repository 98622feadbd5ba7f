package vn.com.cyretro.qlnhcom.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.screens.ScreensJoinedTest.shown;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;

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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CloseShiftsActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.business.CloseBookCalculator;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.EditWorkingShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.ClosingDetailType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnhcom.mobile.db.CloseBookDB;
import vn.com.cyretro.qlnhcom.mobile.db.FeatureApplyDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.FeatureApplyBase;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.CloseBookDetail;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.AddCloseShiftByDayDialog;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.CloseBookActivity;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.payment.PwdPaymentJobTest;

/** Close book of the Philippines on the tablet (a class of its own: one main screen per JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloseBookDayTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    @Rule
    public final vn.com.cyretro.qlnhcom.printer.LanPrintTest.PrinterRule printer = new vn.com.cyretro.qlnhcom.printer.LanPrintTest.PrinterRule();

    /** The day book screen as MainActivity.openCloseDayBook opens it. */
    private static CloseBookActivity dayBooks(MainActivity main) {
        Intent day = new Intent(main, CloseBookActivity.class);
        day.putExtra("KEY_CLOSE_BOOK_TYPE", vn.com.cyretro.qlnhcom.enums.CloseBookType.CLOSE_BOOK_DAY.getValue());
        return Robolectric.buildActivity(CloseBookActivity.class, day).setup().get();
    }

    /** The day books (type 1) on the stand-in. */
    private static java.util.List<JsonObject> storedDayBooks(LoginJobTest.ServerRule server) {
        return server.get().store().where("CloseBook", row -> row.get("CloseBookType").getAsInt() == 1);
    }

    /** Thêm, then Lưu on the new day book's dialog, whose preview shows the book's number, the day's net sales, cash transactions and Z-Count. */
    private static void addDayBook(CloseBookActivity books, String png, String number, String netSales, String cashTransactions, String zCount) throws Exception {
        clickable(books.findViewById(R.id.btnAdd)).performClick();
        ShadowLooper.idleMainLooper();
        AddCloseShiftByDayDialog add = shown(books.getSupportFragmentManager(), AddCloseShiftByDayDialog.class);
        assertNotNull("the new day book", add);
        AppStart.png(add.getDialog().getWindow().getDecorView(), new File("target/screens/" + png + ".png"));
        assertEquals(netSales, ((TextView) add.getDialog().findViewById(R.id.tvNetSalesValue)).getText().toString());
        assertEquals(cashTransactions, ((TextView) add.getDialog().findViewById(R.id.tvCashTransactionValue)).getText().toString());
        assertEquals(zCount, ((TextView) add.getDialog().findViewById(R.id.tvZCountValue)).getText().toString());
        assertTrue(((TextView) add.getDialog().findViewById(R.id.tvCloseBookNumber)).getText().toString().contains("(" + number + ")"));
        // the preview's amounts beside their labels
        assertTrue(add.getDialog().findViewById(R.id.tvNetSalesValue).getWidth() > 0);
        clickable(add.getDialog().findViewById(R.id.btnSave)).performClick();
    }

    /** A day whose PWD customers only had their VAT exempted, with no promotion invoice: that VAT is the book's PWD discount. */
    @Test
    public void pwdExemptedVatCountsWithoutPromotionInvoices() {
        CloseBookDetail row = new CloseBookDetail();
        row.setCloseBookDetailType(ClosingDetailType.PWD_DISCOUNT.getValue());
        row.setRevenueAfterTaxAmount(1200);
        CloseBook book = new CloseBook();
        CloseBookCalculator.calculateCloseBookTotals(book, java.util.Collections.singletonList(row), null);
        assertEquals(1200, book.getPWDDiscount(), 0);
        assertEquals(1200, book.getTotalDiscount(), 0);
    }

    /**
     * Philippines: a shift opened from the menu, two invoices paid on this device in it, the shift closed (its book with
     * it), then close book on day from its screen: the preview sums the shift's book, the day's book is saved on the
     * stand-in (for this device's Android ID) and listed; a second close has nothing left and is refused. Lock book
     * opens from the menu.
     */
    @Test
    public void philippinesBookIsClosedForTheDayAndLockBookOpens() throws Exception {
        // a device has an id; the day book is gathered by it
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent intent = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // the restaurant's options (cash among the payment types), as they are read before the main screen loads
        vn.com.cyretro.qlnhcom.common.MISACommon.initCommonData();
        MainActivity shift = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RolesAfterLoginTest.tap(shift, shift.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        shown(shift.getSupportFragmentManager(), OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        PaymentJobTest.payInCash(PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1));
        PaymentJobTest.payInCash(PaymentJobTest.saveOrder(2, 0, PaymentJobTest.PHO_BO, 2));
        assertTrue("the paid invoices on the stand-in", waitFor(() -> server.get().store().rows("SAInvoice").size() == 2));
        // the rows the sync writes for a Philippines company with the close-book feature
        PwdPaymentJobTest.philippines();
        FeatureApplyBase closeBook = new FeatureApplyBase();
        closeBook.setFeatureApplyID(java.util.UUID.randomUUID().toString());
        closeBook.setFeatureCode("CloseBook");
        closeBook.setLanguage("tl-PH");
        FeatureApplyDB.getInstance().insertSync(closeBook);
        PermissionManager.getInstance().resetCache();
        // the shift closed from the menu's work shift (outside Vietnam its book is closed with it), which logs out; a new login
        RolesAfterLoginTest.tap(shift, shift.findViewById(R.id.listview_navigation), R.string.sliding_menu_work_shift);
        shown(shift.getSupportFragmentManager(), EditWorkingShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept_and_print).performClick();
        ShadowLooper.idleMainLooper();
        CloseShiftsActivity close = Robolectric.buildActivity(CloseShiftsActivity.class, shadowOf(shift).getNextStartedActivity()).setup().get();
        TextView handed = close.findViewById(R.id.txt_handed_name);
        assertTrue(waitFor(() -> handed.getText().length() > 0));
        AppStart.png(close.getWindow().getDecorView(), new File("target/screens/closebook-0-close-shift.png"));
        close.findViewById(R.id.dialog_key_btnAccept).performClick();
        assertTrue("the shift's book", waitFor(() -> !CloseBookDB.getInstance().getAll("SELECT * FROM CloseBook WHERE CloseBookType = 5").isEmpty()));
        intent = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        android.widget.ListView menu = main.findViewById(R.id.listview_navigation);
        assertEquals(vn.com.cyretro.qlnhcom.mobile.controller.closebook.CloseBookActivity.class.getName(),
                RolesAfterLoginTest.tap(main, menu, R.string.sliding_menu_lock_book));
        assertEquals(CloseBookActivity.class.getName(), RolesAfterLoginTest.tap(main, menu, R.string.close_book_on_day));
        CloseBookActivity books = dayBooks(main);
        addDayBook(books, "closebook-1-add", "Z1000001", "165.000", "2", "1");
        String saved = books.getString(R.string.close_book_success);
        assertTrue(waitFor(() -> saved.equals(LoginJobTest.latestToastText())));
        assertEquals(1, storedDayBooks(server).size());
        JsonObject book = storedDayBooks(server).get(0);
        assertEquals("5e1f0c2a9b3d4e67", book.get("HardwareID").getAsString());
        assertEquals(165000, book.get("NetSales").getAsDouble(), 0);
        // the number the preview showed, the day's Z-Count and the accumulated grand total
        assertEquals("Z1000001", book.get("CloseBookNo").getAsString());
        assertEquals(1, book.get("ZCount").getAsInt());
        assertEquals(165000, book.get("GrandTotalSale").getAsDouble(), 0);

        // the book comes to the device with the sync, and its number to the device's day-book counter, and it is listed when the screen opens again
        assertTrue("the book on the device", waitFor(() -> !CloseBookDB.getInstance().getAll("SELECT * FROM CloseBook WHERE CloseBookType = 1").isEmpty()
                && !AutoIDDB.getInstance().getAll("SELECT * FROM AutoID WHERE RefType = 6000 AND Value = 1").isEmpty()));
        books.finish();
        // the lock book's report of the day: the groups without data hide with their rows
        vn.com.cyretro.qlnhcom.mobile.controller.closebook.CloseBookActivity lock = Robolectric.buildActivity(
                vn.com.cyretro.qlnhcom.mobile.controller.closebook.CloseBookActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AppStart.png(lock.getWindow().getDecorView(), new File("target/screens/closebook-lock-book-report.png"));
        assertTrue("the report", lock.findViewById(R.id.llContent).isShown());
        assertFalse("no cancel rows", lock.findViewById(R.id.tvTotalCancel).isShown());
        assertTrue("the cash beside its label", vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.texts(lock.findViewById(R.id.llRawMoney))
                .matches("\\|" + lock.getString(R.string.cash) + "\\|.*\\|165.000\\|"));
        // the cashier computer: the device that closed the shift
        TextView computer = lock.findViewById(R.id.tvComputerName);
        assertTrue("the cashier computer", computer.isShown() && computer.getText().length() > 0);
        assertEquals(vn.com.cyretro.qlnhcom.common.MISACommon.getDeviceManufacturerAndModel(), computer.getText().toString());
        lock.finish();
        // the bill printer on text template 1, its print on in the settings
        vn.com.cyretro.qlnhcom.printer.LanPrintTest.billPrinter(printer.get().host());
        vn.com.cyretro.qlnhcom.common.CukcukCache.getInstance().putBoolean("Setting_Printer", true);
        CloseBookActivity again = dayBooks(main);
        RecyclerView list = again.findViewById(R.id.rvData);
        assertTrue("the book listed", waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0));
        assertEquals("165.000", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvNetSales)).getText().toString());
        // the listed book selected: its figures in the preview pane, from its detail rows
        clickable(list.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        View preview = again.findViewById(R.id.previewCloseBookView);
        assertEquals("165.000", ((TextView) preview.findViewById(R.id.tvNetSalesValue)).getText().toString());
        assertTrue(((TextView) preview.findViewById(R.id.tvCloseBookNumber)).getText().toString().contains("(Z1000001)"));
        assertEquals("1", ((TextView) preview.findViewById(R.id.tvZCountValue)).getText().toString());
        assertEquals(vn.com.cyretro.qlnhcom.common.MISACommon.formatAmountWithMinDigits(165000),
                ((TextView) preview.findViewById(R.id.tvAccumulatedGrandTotalSalesValue)).getText().toString());
        AppStart.png(again.getWindow().getDecorView(), new File("target/screens/closebook-2-listed.png"));
        // In: the book's text print, each label with its separator before its value
        clickable(again.findViewById(R.id.btnPrint)).performClick();
        ShadowLooper.idleMainLooper();
        java.util.function.Supplier<String> printed = () -> new String(printer.get().received(), java.nio.charset.StandardCharsets.UTF_8)
                .replaceAll("\u001b[!aE].", "");
        assertTrue("the text print", waitFor(() -> printed.get().contains("Z-Count")));
        assertTrue(printed.get(), printed.get().contains("Z-Count: 1") && java.util.regex.Pattern.compile("Thoi gian chot so: \\d\\d/\\d\\d/\\d{4}").matcher(printed.get()).find());

        addDayBook(again, "closebook-3-add-again", "Z1000002", "0", "0", "2");
        String error = again.getString(R.string.common_msg_error);
        assertTrue(waitFor(() -> error.equals(LoginJobTest.latestToastText())));
        assertEquals(1, storedDayBooks(server).size());
        PermissionManager.getInstance().resetCache();
    }
}
