package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.CA_PHE;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.PHO_BO;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loggedOnThePaymentPath;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loginToTheMainScreen;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.openPayment;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.saveOrder;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.takeOrder;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TabWidget;
import com.google.gson.JsonObject;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.dialog.SendRequestDraftBill5FoodDialog;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.SendRequestDraftBillBy5FoodIdFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.SendRequestDraftBillByScanCodeFragment;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.OrderButtonView;
import android.widget.EditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import android.provider.Settings;
import vn.com.cyretro.qlnhcom.printer.PrintSettingsJobTest;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import stubs.printer.PrinterStandIn;

/**
 * On the tablet, behind the login and with no printer set up, the cashier opens the draft bill of an order of two dishes
 * from the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftBillJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    /** With no printer set up, the draft-bill button saves the draft and opens the provisional receipt of both dishes. */
    @Test
    public void theDraftBillOpensWithBothDishesWithoutAPrinter() throws Exception {
        loginToTheMainScreen();
        Order order = saveOrder(1, 0, PHO_BO, 2, CA_PHE, 1);
        ShadowLog.clear();
        Fragment payment = openPayment(order);
        clickable(payment.getView().findViewById(R.id.btnPrintBillDraft)).performClick();
        ShadowLooper.idleMainLooper();

        Intent receipt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProvisionalReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        ProvisionalReceiptActivity screen = Robolectric.buildActivity(ProvisionalReceiptActivity.class, receipt).setup().get();
        ShadowLooper.idleMainLooper();
        View shown = screen.getWindow().getDecorView();
        AppStart.png(shown.getRootView(), new File("target/payment/draft-bill.png"));
        // the draft is saved with both dishes, and the receipt's preview is drawn from it
        SAInvoice draft = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        List<String> dishes = new ArrayList<>();
        for (SAInvoiceDetail detail : SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(draft.getRefID())) {
            dishes.add(detail.getItemName() + " x " + (int) detail.getQuantity());
        }
        assertEquals("[Phở bò x 2, Cà phê sữa đá x 1]", dishes.toString());
        assertNotNull(((ImageView) shown.findViewById(R.id.ivInvoicePreview)).getDrawable());
        assertEquals("[]", loggedOnThePaymentPath());
        clickable(shown.findViewById(R.id.dialog_key_btnCancel)).performClick();
        assertTrue("Hủy bỏ closes the receipt", screen.isFinishing());
    }

    /**
     * With the admin's confirm on edits and on tax/fee changes, a cashier who gives a 10 % discount on an order whose
     * draft bill was already printed is asked for the admin's confirm before the draft bill prints again.
     */
    @Test
    public void aDiscountOnAnOrderWithADraftBillAsksForTheAdminsConfirm() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("cashier", "123456")).setup();
        ShadowLooper.idleMainLooper();
        MISACommonFormatTest.restaurantSettings("ConfirmAdminWhenEditSAInvoice", "1", "ConfirmWhenChangeTaxFeeVoucher", "1");
        Order order = saveOrder(1, 0, PHO_BO, 2, CA_PHE, 1);
        clickable(openPayment(order).getView().findViewById(R.id.btnPrintBillDraft)).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("the draft saved", SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()));

        Fragment payment = openPayment(order);
        Fragment options = payment.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption);
        clickable(options.getView().findViewById(R.id.btnAddPromotion)).performClick();
        ShadowLooper.idleMainLooper();
        View discount = ((DialogFragment) options.getChildFragmentManager().findFragmentByTag("BaseDialog")).getDialog().getWindow().getDecorView();
        ((EditText) discount.findViewById(R.id.edDiscountValue)).setText("10");
        ((EditText) discount.findViewById(R.id.autoTextReason)).setText("Khách quen");
        discount.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        clickable(payment.getView().findViewById(R.id.btnPrintBillDraft)).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("the admin's confirm", find(payment.getChildFragmentManager(), ConfirmCancelOrderDialog.class));
    }

    /**
     * With the LAN printer (a picture) and the draft print on, the draft bill the printer is given shows each row with
     * its value and hides the rows that have none; with rounding on, the rounding rows show the rounding and the total
     * after it.
     */
    @Test
    public void thePrintedDraftBillShowsLabelsBesideTheirValues() throws Exception {
        loginToTheMainScreen();
        pictureBillPrinter(printer.get().host());
        MISACommonFormatTest.restaurantSettings("HasPrintSAInvoiceTemporary", "1", "HasCalcService", "1", "HasAmountService", "1", "AmountService", "1234");
        String plain = printedDraft("plain");
        assertTrue(plain, plain.contains("|" + text(R.string.print_common_header_quantity) + "|") && !plain.contains(text(R.string.round_amount_title))
                && !plain.contains(text(R.string.use_point_label_print_point_stored_no_quote)) && !plain.contains(text(R.string.shift_report_label_transfer)));

        MISACommonFormatTest.restaurantSettings("IsAutoRoudingRemainAmount", "1");
        String rounded = printedDraft("rounded");
        assertTrue(rounded, rounded.contains("|" + text(R.string.round_amount_title) + "|" + MISACommon.formatAmountWithMinDigits(1d) + "|"
                + text(R.string.total) + "|" + MISACommon.formatAmountWithMinDigits(136235d) + "|"));
    }

    /**
     * Template 4 picked on the invoice printer's setting (Settings > printer settings, its LAN row): Print and finish of
     * a bill with a 10 % discount prints the receipt's number and the bill discount in both of the template's languages,
     * with no placeholder left in them.
     */
    @Test
    public void templateFourPrintsTheReceiptNumberAndTheBillDiscount() throws Exception {
        loginToTheMainScreen();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the main screen started
        }
        SettingsActivity settings = PrintSettingsJobTest.openPrintSettings();
        if (!((SwitchCompat) settings.findViewById(R.id.swUsePrintInvoice)).isChecked()) {
            clickable(settings.findViewById(R.id.swUsePrintInvoice)).performClick();
        }
        PrintSettingsJobTest.lanRow(settings.findViewById(R.id.rvPrintInvoice)).performClick();
        PrintSettingActivity setting = PrintSettingsJobTest.openSetting(settings);
        ((MISAAutoCompleteTextView) setting.findViewById(R.id.edtIP)).setText(printer.get().host());
        clickable(((MultiStateToggleButton) setting.findViewById(R.id.mstbPrintTemplate)).getChildAt(3)).performClick();
        // the sample bill's preview redrawn in the template's two languages
        String[] preview = {""};
        assertTrue("the template-4 preview", waitFor(() -> {
            PrintInvoiceFragment sample = find(setting.getSupportFragmentManager(), PrintInvoiceFragment.class);
            preview[0] = sample == null || sample.getInvoiceView() == null ? "" : PhoneOrderJobTest.texts(sample.getInvoiceView());
            return preview[0].contains("/Receipt no.: ") && !setting.findViewById(R.id.pbLoading).isShown();
        }));
        assertFalse(preview[0], preview[0].contains("$s"));
        AppStart.png(setting.getWindow().getDecorView(), new File("target/payment/template-4-setting.png"));
        clickable(setting.findViewById(R.id.dialog_key_btnAccept)).performClick();
        ShadowLooper.idleMainLooper();

        Order order = saveOrder(1, 0, PHO_BO, 2, CA_PHE, 1);
        Fragment payment = openPayment(order);
        Fragment options = payment.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption);
        clickable(options.getView().findViewById(R.id.btnAddPromotion)).performClick();
        ShadowLooper.idleMainLooper();
        View discount = ((DialogFragment) options.getChildFragmentManager().findFragmentByTag("BaseDialog")).getDialog().getWindow().getDecorView();
        ((EditText) discount.findViewById(R.id.edDiscountValue)).setText("10");
        ((EditText) discount.findViewById(R.id.autoTextReason)).setText("Khách quen");
        discount.findViewById(R.id.btnOk).performClick();
        String receipt = printAndFinish(payment, printer.get(), "template-4");
        String refNo = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()).getRefNo();
        assertFalse(receipt, receipt.contains("$s"));
        assertTrue(receipt, receipt.contains("|លេខបង្កាន់ដៃ/Receipt no.: " + refNo + "|") && receipt.contains("|បញ្ចុះតម្លៃវិក្កយបត្រ/Bill discount: "));
        // the bill discount line at the size of the rows beside it
        ViewGroup promotions = DraftBillJobTest.receipt.findViewById(R.id.lnOrderPromotion);
        assertEquals(((TextView) DraftBillJobTest.receipt.findViewById(R.id.tvLabelMoney)).getTextSize(),
                ((TextView) promotions.getChildAt(promotions.getChildCount() - 1)).getTextSize(), 0.01);
        // a dish row's name and amount inside its box's left and right lines, not on them (#90.4)
        View row = ((ViewGroup) DraftBillJobTest.receipt.findViewById(R.id.lvReceipt)).getChildAt(0).findViewById(R.id.layout_root);
        assertTrue("the row's text off its box's lines", row.findViewById(R.id.tvItemName).getLeft() > 1 && row.findViewById(R.id.tvMoney).getRight() < row.getWidth() - 1);
    }

    /**
     * A waiter's order card, its "send the draft bill by 5Food" button (the company puts it on the waiters' cards): the
     * dialog shows its 5Food-ID page and its scan page; on the 5Food-ID page the member found by phone gets the draft
     * bill, and the order reaches the company server asking for payment. TabHost as Android runs it (AppStart).
     */
    @Test
    @Config(shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
    public void theWaiterSendsTheDraftBillBy5FoodFromTheOrderCard() throws Exception {
        JsonObject cardButtons = server.get().store().where("DBOption", r -> "SortOrderMenuMobileOrder".equals(r.get("OptionID").getAsString())).get(0);
        cardButtons.addProperty("OptionValue", OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue() + ";" + cardButtons.get("OptionValue").getAsString());
        server.get().receive("DBOption", cardButtons);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = takeOrder(main, 1);
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        assertTrue("the order on the company server", waitFor(() -> server.get().store().rows("Order").size() == 1));
        String orderID = server.get().store().rows("Order").get(0).get("OrderID").getAsString();

        main.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        RecyclerView cards = find(main.getSupportFragmentManager(), OrderListFragment.class).getView().findViewById(R.id.frag_all_table_recycleview_grid);
        assertTrue("the order's card", waitFor(() -> cards.getChildCount() == 1));
        ArrayList<View> named = new ArrayList<>();
        cards.getChildAt(0).findViewsWithText(named, OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getName(main), View.FIND_VIEWS_WITH_TEXT);
        View button = named.get(0);
        while (!(button instanceof OrderButtonView)) button = (View) button.getParent();
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the 5Food dialog", waitFor(() -> find(main.getSupportFragmentManager(), SendRequestDraftBill5FoodDialog.class) != null));
        SendRequestDraftBill5FoodDialog dialog = find(main.getSupportFragmentManager(), SendRequestDraftBill5FoodDialog.class);
        View window = dialog.getDialog().getWindow().getDecorView();
        TabWidget tabs = window.findViewById(android.R.id.tabs);
        assertTrue("its two pages", tabs != null && tabs.getTabCount() == 2);
        tabs.getChildTabViewAt(1).performClick();
        assertTrue("the scan page", waitFor(() -> shownIn(dialog, SendRequestDraftBillByScanCodeFragment.class)));
        AppStart.png(window, new File("target/payment/draft-bill-5food-scan.png"));
        tabs.getChildTabViewAt(0).performClick();
        assertTrue("the 5Food-ID page", waitFor(() -> shownIn(dialog, SendRequestDraftBillBy5FoodIdFragment.class)));
        View page = find(dialog.getChildFragmentManager(), SendRequestDraftBillBy5FoodIdFragment.class).getView();
        MISAAutoCompleteTextViewSearch phone = page.findViewById(R.id.mctvPhoneNumber);
        // the page puts the caret and the keyboard in the phone field 300 ms after it opens; the waiter types after it
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        phone.getAutoCompleteTextView().setText("0912000001");
        phone.findViewById(R.id.imgSearch).performClick();
        assertTrue("the member found", waitFor(() -> page.findViewById(R.id.lnCustomerInfo).isShown()
                && "TV000001".equals(((TextView) page.findViewById(R.id.et5FoodID)).getText().toString())));
        AppStart.png(window, new File("target/payment/draft-bill-5food-id.png"));
        assertEquals("its phone and e-mail", "0912000001 binh.tran@mail.example", ((TextView) page.findViewById(R.id.etPhone)).getText()
                + " " + ((TextView) page.findViewById(R.id.etEmailName)).getText());
        clickable(page.findViewById(R.id.btnSendRequestPayment)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the order asks for payment on the company server, for the member by 5Food", waitFor(() ->
                server.get().store().find("Order", orderID).get("OrderStatus").getAsInt() == OrderStatus.REQUEST_PAYMENT.getValue()
                        && server.get().store().where("OrderExtension", r -> orderID.equals(r.get("OrderID").getAsString())
                        && "TV000001".equals(r.get("MembershipCode").getAsString())).size() == 1));
        assertFalse("the dialog closed", dialog.isAdded());
    }

    private static boolean shownIn(SendRequestDraftBill5FoodDialog dialog, Class<? extends Fragment> page) {
        Fragment shown = find(dialog.getChildFragmentManager(), page);
        return shown != null && shown.getView() != null && shown.getView().isShown() && shown.getView().getHeight() > 0;
    }

    /** Print and finish of the payment screen's bill: the receipt the printer is given, as printed() reads it. */
    static String printAndFinish(Fragment payment, PrinterStandIn printer, String name) throws Exception {
        clickable(payment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialog takeMoney = find(payment.getChildFragmentManager(), TakeMoneyDialog.class);
        clickable(takeMoney.getView().findViewById(R.id.btnPrintAndFinish)).performClick();
        return printed(takeMoney.getChildFragmentManager(), printer, 0, name);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The bill printer as the print setting saves it: LAN, printed as a picture, at the host. */
    public static void pictureBillPrinter(String host) {
        PrintInfo setting = new PrintInfo();
        setting.setEConnectType(ConnectType.WIFI);
        setting.setIpMac(host);
        setting.setEPrintType(PrintOutputType.PRINT_BITMAP);
        setting.setPageNum(1);
        setting.setOnPrint(true);
        LanPrintTest.saveBillPrinter(setting);
        CukcukCache.getInstance().putBoolean("Setting_Printer", true);
    }

    /**
     * The draft bill of a new order printed from the payment screen's draft-bill button. The receipt is taken as the
     * print dialog creates it: once printed, the screen closes the dialog, which on a busy machine happens before a
     * look for the open dialog.
     */
    private String printedDraft(String name) throws Exception {
        Fragment payment = openPayment(saveOrder(1, 0, PHO_BO, 2, CA_PHE, 1));
        int before = printer.get().received().length;
        java.util.concurrent.atomic.AtomicReference<PrintInvoiceFragment> receipt = new java.util.concurrent.atomic.AtomicReference<>();
        payment.getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, android.os.Bundle state) {
                if (fragment instanceof PrintInvoiceFragment) receipt.set((PrintInvoiceFragment) fragment);
            }
        }, true);
        clickable(payment.getView().findViewById(R.id.btnPrintBillDraft)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the print dialog", waitFor(() -> receipt.get() != null));
        return printed(receipt.get(), printer.get(), before, name);
    }

    /** The receipt the print dialog (of the screen's fragments) gives the printer: once it reaches the printer, its texts, each row's label beside its value. */
    /** The view of the receipt {@link #printed} read last. */
    public static View receipt;

    public static String printed(FragmentManager screen, PrinterStandIn printer, int before, String name) throws Exception {
        assertTrue("the print dialog", waitFor(() -> find(screen, PrintInvoiceDialog.class) != null));
        return printed(find(find(screen, PrintInvoiceDialog.class).getChildFragmentManager(), PrintInvoiceFragment.class), printer, before, name);
    }

    /** The same for the receipt of the print dialog. */
    private static String printed(PrintInvoiceFragment printed, PrinterStandIn printer, int before, String name) throws Exception {
        assertTrue("the receipt is drawn", waitFor(() -> printed.getInvoiceView() != null));
        View drawn = receipt = printed.getInvoiceView();
        assertTrue("the whole receipt printed", waitFor(() -> LanPrintTest.raster(
                java.util.Arrays.copyOfRange(printer.received(), before, printer.received().length))[0] >= drawn.getHeight()));
        LanPrintTest.printedPicture(printer.received(), before, new File("target/payment/receipt-" + name + "-printed.png"));
        AppStart.png(drawn, new File("target/payment/receipt-" + name + ".png"));
        labelsBesideValues(drawn);
        return PhoneOrderJobTest.texts(drawn);
    }

    /** Each shown row of a label and a value shows both or neither (the receipt visible down to it: it may have left its closed dialog). */
    private static void labelsBesideValues(View view) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        if (group instanceof LinearLayout && group.getChildCount() == 2 && group.getChildAt(0) instanceof TextView
                && group.getChildAt(1) instanceof TextView && group.getChildAt(0).getVisibility() == View.VISIBLE
                && group.getChildAt(1).getVisibility() == View.VISIBLE) {
            String label = ((TextView) group.getChildAt(0)).getText().toString();
            String value = ((TextView) group.getChildAt(1)).getText().toString();
            assertEquals("|" + label + "|" + value + "|", label.trim().isEmpty(), value.trim().isEmpty());
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            labelsBesideValues(group.getChildAt(i));
        }
    }
}
