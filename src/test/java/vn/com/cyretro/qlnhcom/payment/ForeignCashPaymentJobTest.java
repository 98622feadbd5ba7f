/*
 * Drives the tablet's international take-money dialog (TakeMoneyDialogInternational) through
 * foreign-currency setups: converting cash and change, a transfer line, a printer that must stay
 * silent, and Cambodia invoice numbering. Each test gives the device an id, logs in against the
 * LAN server rule and writes the restaurant's options. Only then does it save an order with
 * saveOrder and open its PaymentActivity fragment with openPayment. The take-money dialog is then
 * found in that fragment's child fragment manager. After each click the main looper is idled so
 * that the fragment transactions and posted work it queued have run before the next lookup or
 * assertion.
 */
package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.CA_PHE;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.PHO_BO;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loggedOnThePaymentPath;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.openPayment;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.saveOrder;

import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Cash in a foreign currency on the tablet. (A class of its own: the currency option it sets stays in the app's
 * database for the rest of the JVM, and each test class runs in a JVM of its own.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForeignCashPaymentJobTest {
    /**
     * The LAN server that the login talks to; the Cambodia test also reads the stored invoice back
     * from this server's store to compare numbers.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    /**
     * A printer listener: the printer test points the bill printer at this rule's host and then
     * counts the bytes it received.
     */
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    /**
     * With USD set up (25,000), the cashier pays 80,000 in 6 US dollars on the international take-money dialog (the
     * dollar line of its cash list, 6 typed on the keypad); the change's convert button opens the currency dialog,
     * which shows the 70,000 change in dollars; picked, the change reads in dollars. "Done" stores the payment under
     * the cash name, and with no printer set up nothing is printed.
     */
    @Test
    public void foreignCashChangeShowsInTheChosenCurrency() throws Exception {
        // The payment path looks the order's invoice up by the device id, so the id is set before
        // logging in, as loginToTheMainScreen does.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        // The returned intent is not used: these tests never build the main screen and open the
        // payment screen straight from the order.
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // One active currency at 25,000 per dollar; with a single currency the cash list carries a
        // dollar line.
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"Active\":true}]");
        // One dish of each, an 80,000 bill in all.
        Order order = saveOrder(1, 0, PHO_BO, 1, CA_PHE, 1);
        Fragment fragment = openPayment(order);
        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        // Lets the take-money click's fragment transaction commit, or find would not see the
        // dialog yet.
        ShadowLooper.idleMainLooper();
        TakeMoneyDialogInternational takeMoney = find(fragment.getChildFragmentManager(), TakeMoneyDialogInternational.class);
        assertNotNull("the international take-money dialog", takeMoney);
        RecyclerView cash = takeMoney.getView().findViewById(R.id.rcvCash);
        // Child 1 of the cash list is the dollar line; tapping it opens the take-money keypad.
        clickable(cash.getChildAt(1)).performClick();
        ShadowLooper.idleMainLooper();
        // The keypad is a child of the take-money dialog, so it is looked up under that dialog's
        // manager by its tag.
        DialogFragment keypad = (DialogFragment) takeMoney.getChildFragmentManager().findFragmentByTag("KeyboardTakeMoneyDialog");
        // "C" clears whatever the keypad starts with, so 6 is the whole amount: 6 × 25,000 =
        // 150,000 received against 80,000, leaving 70,000 change.
        for (String key : new String[] {"C", "6"}) {
            LoginJobTest.tapKey(keypad.getView(), key);
        }
        keypad.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // Saves a picture of the dialog under target/payment so the layout can be looked at after
        // the run.
        AppStart.png(takeMoney.getView().getRootView(), new File("target/payment/foreign-take-money.png"));
        View convert = takeMoney.getView().findViewById(R.id.ivShowCurrencyConvertReturnAmount);
        // isShown alone does not prove layout; a positive width means the button was measured and
        // placed.
        assertTrue("the change's convert button", convert.isShown() && convert.getWidth() > 0);
        // Width between the paddings must fit the drawable's intrinsic width, so the icon is not
        // squeezed below its own size.
        assertTrue("its word drawn at the picture's own size", convert.getWidth() - convert.getPaddingLeft() - convert.getPaddingRight()
                >= ((ImageView) convert).getDrawable().getIntrinsicWidth());
        clickable(convert).performClick();
        ShadowLooper.idleMainLooper();
        // The currency dialog is also a child of the take-money dialog, found by its tag.
        DialogFragment currencies = (DialogFragment) takeMoney.getChildFragmentManager().findFragmentByTag("ConvertCurrencyDialog");
        assertNotNull("the currency dialog", currencies);
        RecyclerView rows = currencies.getView().findViewById(R.id.rcvCurrencyConvert);
        AppStart.png(currencies.getDialog().getWindow().getDecorView(), new File("target/payment/foreign-convert-currency.png"));
        // Each array gets the view's x then y in the window.
        int[] cancel = new int[2], accept = new int[2];
        currencies.getView().findViewById(R.id.btnCancel).getLocationInWindow(cancel);
        currencies.getView().findViewById(R.id.btnAccept).getLocationInWindow(accept);
        // Same y and a smaller x for cancel: the two buttons sit on one row with Hủy bỏ on the
        // left.
        assertTrue("Hủy bỏ beside Đồng ý", cancel[1] == accept[1] && cancel[0] < accept[0]);
        View dollars = rows.getChildAt(1);
        // The change in dollars: 70,000 / 25,000d = 2.8, formatted by formatPrice. The d keeps the
        // division in floating point; integer division would give 2.
        assertEquals(MISACommon.formatPrice(70000 / 25000d) + " USD", ((TextView) dollars.findViewById(R.id.tvCurrencyConvert)).getText().toString());
        // a finger on the dollar row's currency picks the row
        View code = dollars.findViewById(R.id.rbCurrencyConvert);
        // The touch is sent to the row, so its coordinates must be relative to the row: the
        // radio's window position minus the row's.
        int[] at = new int[2], row = new int[2];
        code.getLocationInWindow(at);
        dollars.getLocationInWindow(row);
        // Down then up at 5 px inside the radio's left edge and half its height makes one tap on
        // the currency code; event times of 0 are enough for a tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dollars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] - row[0] + 5, at[1] - row[1] + code.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
        // Picking the dollar row also clears row 0, so only one currency is chosen at a time.
        assertTrue("the dollar row picked", ((RadioButton) rows.getChildAt(1).findViewById(R.id.rbCurrencyConvert)).isChecked()
                && !((RadioButton) rows.getChildAt(0).findViewById(R.id.rbCurrencyConvert)).isChecked());
        currencies.getView().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // After accepting, the change text names USD instead of the local amount.
        assertTrue(((TextView) takeMoney.getView().findViewById(R.id.tv_money_return)).getText().toString().contains("USD"));

        // Clears the log so loggedOnThePaymentPath reports only errors raised by finishing.
        ShadowLog.clear();
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        ShadowLooper.idleMainLooper();
        SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
        List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
        // The payment is stored under the plain cash name, not under a currency-specific name.
        assertEquals(takeMoney.getString(R.string.take_money_item_title_cash), payments.get(0).getPaymentName());
        // Advances the looper a full second so that a print retry dialog posted with a delay would
        // have appeared.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("no print", ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof RetryPrintDialog));
        // "[]" is the empty list's text: no error with a stack on the payment path was logged.
        assertEquals("[]", loggedOnThePaymentPath());
    }

    /**
     * With USD set up, the cashier takes the 80,000 by transfer, typed as 100,000 on the transfer keypad: the
     * transfer line is listed alone, with no cash line, on the take-money dialog.
     */
    @Test
    public void aTransferLargerThanTheBillIsListed() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"Active\":true}]");
        Order order = saveOrder(1, 0, PHO_BO, 1, CA_PHE, 1);
        Fragment fragment = openPayment(order);
        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialogInternational takeMoney = find(fragment.getChildFragmentManager(), TakeMoneyDialogInternational.class);
        // The transfer tile is found by its title text rather than by its position in the payment
        // types.
        String transfer = takeMoney.getString(R.string.take_money_item_title_tranfer);
        RecyclerView types = takeMoney.getView().findViewById(R.id.rcv_payments);
        View tile = null;
        // Scans every laid-out tile; if several contain the text, the last one wins.
        for (int i = 0; i < types.getChildCount(); i++) {
            if (LanPrintTest.texts(types.getChildAt(i)).contains(transfer)) {
                tile = types.getChildAt(i);
            }
        }
        assertNotNull("the transfer tile", tile);
        clickable(tile).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment keypad = (DialogFragment) takeMoney.getChildFragmentManager().findFragmentByTag("KeyboardTakeMoneyDialog");
        // After the clear, 1, 0, 0 and 000 type 100,000, which is 20,000 over the bill.
        for (String key : new String[] {"C", "1", "0", "0", "000"}) {
            LoginJobTest.tapKey(keypad.getView(), key);
        }
        keypad.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView lines = takeMoney.getView().findViewById(R.id.rcv_payments_details);
        // Exactly one line, the transfer: the overpayment does not produce a cash line.
        assertEquals(1, lines.getChildCount());
        assertEquals(transfer, ((TextView) lines.getChildAt(0).findViewById(R.id.tv_payments_name)).getText().toString());
        // Overpaying by transfer leaves the dialog open instead of finishing the payment.
        assertTrue("the take-money dialog stays", takeMoney.isVisible());
    }

    /** With a bill printer set up, "Done" (finish without printing) saves the invoice and sends no receipt to the printer. */
    @Test
    public void doneWithAPrinterSetPrintsNoReceipt() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"Active\":true}]");
        // Sets up a bill printer at the rule's host, so a receipt, if one were sent, would reach
        // it.
        DraftBillJobTest.pictureBillPrinter(printer.get().host());
        // A single dish; nothing is typed before Done, since only the printing matters here.
        Order order = saveOrder(1, 0, PHO_BO, 1);
        Fragment fragment = openPayment(order);
        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialogInternational takeMoney = find(fragment.getChildFragmentManager(), TakeMoneyDialogInternational.class);
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        ShadowLooper.idleMainLooper();
        // The returned invoice is not needed; the call stands before the wait, so the invoice is
        // saved before any printing could start.
        PwdPaymentJobTest.savedInvoice(order);
        // About two seconds in all: each round advances the looper 100 ms and also sleeps 100 ms
        // of real time, so work on other threads, such as a socket write to the printer, has time
        // to arrive.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Zero bytes at the printer: Done sends no receipt.
        assertEquals("bytes printed", 0, printer.get().received().length);
    }

    /**
     * With two currencies set up (USD 25,000 and EUR 27,000), the dialog shows no single converted row; the convert
     * button beside the amount to collect opens the conversion of the 80,000 into each of them.
     */
    @Test
    public void twoCurrenciesConvertFromTheButton() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // Two active currencies; with more than one, the conversion moves behind the button beside
        // the amount to collect.
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"Active\":true},"
                + "{\"CurrencyID\":\"EUR\",\"ExchangeRate\":27000,\"Active\":true}]");
        Order order = saveOrder(1, 0, PHO_BO, 1, CA_PHE, 1);
        Fragment fragment = openPayment(order);
        clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialogInternational takeMoney = find(fragment.getChildFragmentManager(), TakeMoneyDialogInternational.class);
        AppStart.png(takeMoney.getView().getRootView(), new File("target/payment/two-currencies-take-money.png"));
        // each cash row's currency beside its amount, on one line
        View cash = ((RecyclerView) takeMoney.getView().findViewById(R.id.rcvCash)).getChildAt(1);
        assertEquals(cash.findViewById(R.id.tvCashName).getTop(), cash.findViewById(R.id.tvAmount).getTop());
        View convert = takeMoney.getView().findViewById(R.id.ivShowCurrencyConvert);
        assertTrue("the convert button", convert.isShown() && convert.getWidth() > 0);
        clickable(convert).performClick();
        ShadowLooper.idleMainLooper();
        // The conversion opens as a PopupWindow, not a dialog fragment; Robolectric's application
        // shadow keeps the most recent popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the conversion", popup != null && popup.isShowing());
        AppStart.png(popup.getContentView().getRootView(), new File("target/payment/two-currencies-convert.png"));
        RecyclerView rows = popup.getContentView().findViewById(R.id.rcvContent);
        // One row per currency, in the order they were set up.
        assertEquals(2, rows.getChildCount());
        // 80,000 / 25,000 = 3.2 USD and, on the next row, 80,000 / 27,000 ≈ 2.96 EUR, each
        // formatted by formatPrice.
        assertEquals(MISACommon.formatPrice(80000 / 25000d) + " USD", ((TextView) rows.getChildAt(0).findViewById(R.id.tvCurrencyRate)).getText().toString());
        assertEquals(MISACommon.formatPrice(80000 / 27000d) + " EUR", ((TextView) rows.getChildAt(1).findViewById(R.id.tvCurrencyRate)).getText().toString());
    }

    /**
     * A Cambodia restaurant (Cambodia invoices on: continuous numbering) on LAN with USD set up (4,000): a bill of
     * 135,000 paid through "Done" gets its number from the company server, on the device and there, and is listed.
     */
    @Test
    public void aCambodiaBillPaidInTheCurrencyDialogIsNumberedAndListed() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // A rate of 4,000 per dollar, with Cambodia invoices switched on in the same call.
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":4000,\"Active\":true}]",
                "IsUseInvoiceCampuchia", "1");
        // Sets the restaurant's country to Cambodia, which isCambodiaInvoiceEnabled checks below
        // together with the option.
        PwdPaymentJobTest.national("kh", "Cambodia", "km-KH");
        // The options persist in the app's database for the rest of the JVM, so the finally block
        // turns Cambodia invoices off and restores Việt Nam even if an assertion fails.
        try {
            assertTrue("Cambodia invoices on", PermissionManager.getInstance().isCambodiaInvoiceEnabled());
            // Two of the first dish and one of the second, the 135,000 bill.
            Order order = saveOrder(1, 0, PHO_BO, 2, CA_PHE, 1);
            Fragment fragment = openPayment(order);
            clickable(fragment.getView().findViewById(R.id.btnTakeMoney)).performClick();
            ShadowLooper.idleMainLooper();
            TakeMoneyDialogInternational takeMoney = find(fragment.getChildFragmentManager(), TakeMoneyDialogInternational.class);
            AppStart.png(takeMoney.getView().getRootView(), new File("target/payment/cambodia-take-money.png"));
            // Done with nothing typed: the whole bill is taken as it stands.
            clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
            ShadowLooper.idleMainLooper();
            SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
            String number = invoice.getRefNo();
            // The number must be non-empty: with Cambodia invoices on, it is assigned when the
            // payment is saved.
            assertTrue("the invoice's number: " + number, !MISACommon.isNullOrEmpty(number));
            // The server's stored RefNo for this RefID must match the device's, so both sides hold
            // the same numbering.
            assertEquals("the same number on the company server", number, server.get().store().find("SAInvoice", invoice.getRefID()).get("RefNo").getAsString());

            // A fresh invoice list, built and set up through Robolectric, which reads the saved
            // invoices.
            InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), InvoiceListActivity.class)).setup().get();
            RecyclerView rows = list.findViewById(R.id.recSAInvoice);
            // Waits until the first row has a height and shows the number, since the list fills in
            // after setup.
            assertTrue("the invoice listed with its number", waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0
                    && LanPrintTest.texts(rows.getChildAt(0)).contains(number)));
            AppStart.png(list.getWindow().getDecorView(), new File("target/payment/cambodia-invoice-list.png"));
        } finally {
            // Cambodia invoices off again for the later tests of this class.
            MISACommonFormatTest.restaurantSettings("IsUseInvoiceCampuchia", "0");
            // Back to Việt Nam, with its country id and its vi-VN culture.
            PwdPaymentJobTest.national("cb1090c7-5ca9-5b07-bf61-3af54b94c860", "Việt Nam", "vi-VN");
        }
    }
}
