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
import android.widget.TextView;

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
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.mobile.db.NationalDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileKeyboardNumberPersonPhilippines;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NationalBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.screens.DialogsOpenTest;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;

/**
 * A Philippines login on the phone takes an order of 2 x 55,000 + 1 x 25,000 on Bàn 1; the order screen's guests button
 * opens the Philippines guests keypad, where 4 guests and 1 PWD are typed, and the order is saved. Its payment: the
 * PWD's share of each dish (a quarter) gets the 20 % PWD discount, and the paid invoice is stored with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the PWD order first: after the pay-and-print test in the same JVM, its order's save does not reach the stand-in
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class PwdPaymentJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    @Rule
    public final vn.com.cyretro.qlnhcom.printer.LanPrintTest.PrinterRule printer = new vn.com.cyretro.qlnhcom.printer.LanPrintTest.PrinterRule();

    private final vn.com.cyretro.qlnhcom.object.DBOptionValues options = MISACommon.dbOptionValues;

    @After
    public void tearDown() throws Exception {
        MISACommon.dbOptionValues = options;
        // the country kept in the database the next test finds: Việt Nam, as the company server has it
        national("cb1090c7-5ca9-5b07-bf61-3af54b94c860", "Việt Nam", "vi-VN");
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
     * A Philippines phone whose restaurant requires the invoice printed: on the cash step, the only finishing
     * button says it prints and finishes, and it pays the order and prints its paid receipt on the LAN printer (with no
     * shift open yet, the tap opens one, which pays that order without a print, as the first commit's shift dialog does).
     */
    @Test
    public void philippinesPayAndPrintPrintsThePaidReceipt() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        server.get().receive("DBOption", vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest.optionOn("5c0e7a2b-91d4-5f3a-8b6e-2d7c4a9f1e03", "RequirePrintInvoice"));
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MISACommon.reloadDBOptions();
        PhonePaymentJobTest.phoneBillPrinter(printer.get().host());
        philippines();
        for (int i = 0; i < 2; i++) {
            Order order = PhonePaymentJobTest.savedOrderOfPhoBo();
            Fragment fragment = PhonePaymentJobTest.openPayment(order);
            fragment.getView().findViewById(R.id.btnPaymentTypeCash).performClick();
            ShadowLooper.idleMainLooper();
            TextView payAndPrint = fragment.getView().findViewById(R.id.btn_print_invoice);
            AppStart.png(fragment.getView().getRootView(), new File("target/payment/philippines-phone-pay-and-print.png"));
            assertTrue(payAndPrint.isShown() && !fragment.getView().findViewById(R.id.btnAccept).isShown());
            assertEquals(fragment.getString(R.string.take_money_btn_print_and_finish), payAndPrint.getText().toString());
            int before = printer.get().received().length;
            payAndPrint.performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment openShift = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("OpenShiftDialog");
            if (openShift != null) {
                openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
                ShadowLooper.idleMainLooper();
                savedInvoice(order);
                continue;
            }
            String printed = DraftBillJobTest.printed(fragment.getChildFragmentManager(), printer.get(), before, "philippines-phone-paid");
            SAInvoice invoice = savedInvoice(order);
            // the Philippines rows beside their labels: the OR number and the VATable sales
            assertTrue(printed, printed.contains("|" + fragment.getString(R.string.invoice_OR_number_title) + "|" + invoice.getRefNo() + "|")
                    && printed.contains("|" + fragment.getString(R.string.print_VATable_sale) + "|"));
            assertEquals(OrderStatus.PAID, SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getEOrderStatus());
            return;
        }
        throw new AssertionError("the second order printed nothing");
    }

    /**
     * A Philippines phone with auto rounding on and a service charge of 1,234: Phở bò's receipt shows the total before
     * the rounding, then the rounding, which together make the amount the customer pays.
     */
    @Test
    public void theRoundedReceiptCountsTheRoundingOnce() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        vn.com.cyretro.qlnhcom.common.MISACommonFormatTest.restaurantSettings("IsAutoRoudingRemainAmount", "1", "HasCalcService", "1", "HasAmountService", "1", "AmountService", "1234");
        philippines();
        Fragment fragment = PhonePaymentJobTest.openPayment(PhonePaymentJobTest.savedOrderOfPhoBo());
        android.widget.ListView receipt = fragment.getView().findViewById(R.id.lvReceipt);
        receipt.setSelection(receipt.getCount() - 1);
        ShadowLooper.idleMainLooper();
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/philippines-phone-rounded.png"));
        double[] shown = new double[3];
        int[] rows = {R.id.tvTotalMoney, R.id.tvRoundAmount, R.id.tvMoneyCustomerTake};
        for (int i = 0; i < rows.length; i++) {
            shown[i] = MISACommon.parseNumber(((TextView) fragment.getView().findViewById(rows[i])).getText().toString().replaceAll("[^0-9.,-]", ""));
        }
        assertTrue("a rounding: " + shown[1], shown[1] != 0);
        assertEquals(shown[2], shown[0] + shown[1], 0.001);
    }

    /**
     * A Philippines phone, an order of 150,000 (Phở bò, Cơm rang dưa bò, Bún chả) with a deposit of 60,000 by the QRIS card
     * into the restaurant's bank account, taken as the order screen takes one (DepositProcessor.depositForOrder) and saved as
     * the phone saves it: its card button opens the card sheet; on the card step the deposit's bank account is chosen and
     * locked; Tính tiền saves the invoice, here and on the company server. (The sample restaurant has no bank account: this
     * company server has one, synced with the cards.)
     */
    @Test
    public void cardDepositOnThePhilippinesPhoneIsPaidByCard() throws Exception {
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(java.nio.file.Paths.get("stubs/server/company.json"))).getAsJsonObject();
        for (com.google.gson.JsonElement group : data.getAsJsonArray("SyncGroups")) {
            if (group.getAsJsonObject().get("Tables").toString().contains("\"Card\"")) group.getAsJsonObject().getAsJsonArray("Tables").add("BankAccount");
        }
        com.google.gson.JsonObject account = new com.google.gson.JsonObject();
        account.addProperty("BankAccountID", "6b1f2e3d-4c5a-5b6c-8d7e-9f0a1b2c3d4e");
        account.addProperty("BankAccountNumber", "0123456789");
        account.addProperty("BankName", "Ngân hàng Mẫu");
        account.addProperty("BranchID", "ace20980-52c6-5280-92a7-ad69946b8be6");
        account.addProperty("Inactive", false);
        com.google.gson.JsonArray accounts = new com.google.gson.JsonArray();
        accounts.add(account);
        data.getAsJsonObject("Tables").add("BankAccount", accounts);
        java.nio.file.Path dataFile = java.nio.file.Files.createTempFile("company", ".json");
        java.nio.file.Files.writeString(dataFile, data.toString());
        stubs.server.CompanyServer company = LoginJobTest.lanServer(stubs.server.CompanyServer.start(0, dataFile, null));
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
            LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
            MISACommon.reloadDBOptions();
            philippines();
            vn.com.cyretro.qlnhcom.object.Card qris = SQLiteSAInvoiceBL.getInstance().getAllCard().get(0);
            qris.setDepositeRefType(CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue());
            Order order = orderWithDeposit(qris, SQLiteBankAccountBL.getInstance().getAllBankAccount().get(0).getBankAccountID());

            Fragment fragment = PhonePaymentJobTest.openPayment(order);
            assertTrue(String.valueOf(fragment), fragment instanceof PaymentFragmentPhilippines);
            fragment.getView().findViewById(R.id.btnPaymentCard).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment sheet = (DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("BSPaymentOptionDialog");
            assertNotNull("the card sheet", sheet);
            RecyclerView cards = sheet.getDialog().findViewById(R.id.rcPaymentOptionList);
            assertTrue("the cards of the sheet", waitFor(() -> cards.getChildCount() > 0));
            assertEquals("QRIS", ((TextView) cards.getChildAt(0).findViewById(R.id.tvCardName)).getText().toString());
            cards.getChildAt(0).findViewById(R.id.rootView).performClick();
            ShadowLooper.idleMainLooper();
            AppStart.png(sheet.getDialog().getWindow().getDecorView(), new File("target/payment/philippines-phone-card-deposit-card-sheet.png"));
            sheet.getDialog().findViewById(R.id.btnContinue).performClick();
            ShadowLooper.idleMainLooper();
            AppStart.png(fragment.getView().getRootView(), new File("target/payment/philippines-phone-card-deposit-card-step.png"));
            android.widget.Spinner bankAccount = fragment.getView().findViewById(R.id.spnBankAccount);
            assertTrue("the bank account on the card step", bankAccount.isShown());
            assertEquals(0, bankAccount.getSelectedItemPosition());
            assertTrue("the deposit's bank account locked", !bankAccount.isEnabled());

            PhonePaymentJobTest.payOpeningTheShiftIfAsked(fragment);
            SAInvoice invoice = savedInvoice(order);
            assertEquals(60000, invoice.getDepositAmount(), 0.001);
            assertTrue("the invoice on the company server", waitFor(() -> company.store().find("SAInvoice", invoice.getRefID()) != null));
        } finally {
            company.stop();
            MSDBManager.getSingleton().database.delete("[BankAccount]", null, null);
        }
    }

    /**
     * An order of 150,000 (Phở bò, Cơm rang dưa bò, Bún chả) with a deposit of 60,000 paid as the deposit dialog's card
     * (and bank account) says, taken as the order screen takes one (DepositProcessor.depositForOrder) and saved as the
     * phone saves it.
     */
    private static Order orderWithDeposit(vn.com.cyretro.qlnhcom.object.Card card, String bankAccountID) throws Exception {
        // the deposit dialog's accept: the card, its amount and the bank account it went into
        DepositTakeMoneyObject deposit = new DepositTakeMoneyObject();
        deposit.setDate(java.util.Calendar.getInstance());
        deposit.setPaymentType(card);
        deposit.setRefType(card.getDepositeRefType());
        deposit.setAmount(60000);
        deposit.setBankAccountID(bankAccountID);
        return PhonePaymentJobTest.savedOrderOf(deposit, PaymentJobTest.PHO_BO, "89c48f4e-0283-54bc-a8ad-3d28d8468528", PaymentJobTest.BUN_CHA);
    }

    /** A cash deposit on the Philippines phone: Tiền mặt opens the cash step and Tính tiền saves the invoice with the deposit. */
    @Test
    public void cashDepositOnThePhilippinesPhoneIsPaidInCash() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MISACommon.reloadDBOptions();
        philippines();
        vn.com.cyretro.qlnhcom.object.Card cash = new vn.com.cyretro.qlnhcom.object.Card();
        cash.setCardID("CASH");
        cash.setDepositeRefType(CashVoucherType.DEPOSIT_BY_CASH.getValue());
        Order order = orderWithDeposit(cash, null);
        Fragment fragment = PhonePaymentJobTest.openPayment(order);
        fragment.getView().findViewById(R.id.btnPaymentTypeCash).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/philippines-phone-cash-deposit-cash-step.png"));
        assertTrue("the cash step", fragment.getView().findViewById(R.id.btnAccept).isShown());
        assertEquals(60000, payOnThePhone(fragment, order, null).getDepositAmount(), 0.001);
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
        PhonePaymentJobTest.payOpeningTheShiftIfAsked(payment);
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

    /** 1 then 2 typed on the phone's guests keypad: 12 guests, not the last digit alone. */
    @Test
    public void twoDigitsOnThePhoneGuestsKeypadMakeOneCount() throws Exception {
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        DialogsOpenTest.Host host = Robolectric.buildActivity(DialogsOpenTest.Host.class).setup().get();
        int[] guests = new int[1];
        MobileKeyboardNumberPersonPhilippines keypad = new MobileKeyboardNumberPersonPhilippines(host, new Order(), (customers, students, pwd) -> guests[0] = customers);
        keypad.show(host.getSupportFragmentManager(), "guests");
        ShadowLooper.idleMainLooper();
        for (int key : new int[] {R.id.btnKey1, R.id.btnKey2, R.id.dialog_key_btnAccept}) {
            keypad.getView().findViewById(key).performClick();
        }
        assertEquals(12, guests[0]);
    }
}
