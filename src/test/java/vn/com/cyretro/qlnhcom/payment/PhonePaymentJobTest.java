package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.fragment.DiscountInvoiceFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.fragment.PromotionListFragment;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.object.DBOptionValues;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

/**
 * A waiter on the phone pays a saved order in cash (Vietnam market): behind the licence check the user logs in, an
 * order of one dish is saved the way the phone's add-order screen saves it (SaveOrderDataBussines through the company
 * server), the phone payment screen opens from the intent the phone's order list builds, a 20,000 voucher card issued
 * to a customer is redeemed through the voucher link (its code typed in the card dialog), the user takes the money
 * for the rest (the take-money dialog's accept) and pays, opening the shift the pay button asks for. The invoice is
 * saved with the order's total and the voucher payment, the order is paid, the invoice reaches the stand-in company
 * server, and the card's balance there is used up. Then orders are paid by a card picked on the card sheet, in Vietnam
 * and in the Philippines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhonePaymentJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    private final DBOptionValues options = MISACommon.dbOptionValues;

    @After
    public void tearDown() {
        MISACommon.dbOptionValues = options;
        PermissionManager.getInstance().resetCache();
    }

    private static <T> T query(java.util.concurrent.Callable<T> read) {
        try {
            return read.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cashPaymentOfASavedOrderSavesItsInvoice() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        JsonObject card = storeVoucherCard();
        storeVisa();
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");

        Order order = PaymentJobTest.newOrder(1);
        CommonParam param = MobileCommonUtils.getCommonParam();
        InventoryItem dish = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID("a812969b-293a-5c39-8def-8e69af445938");
        OrderDetail detail = OrderConverter.createOrderDetailByOrderType(dish, order.getOrderID(), OrderType.AT_RESTAURANT);
        detail.setSortOrder(1);
        detail.setBranchID(param.getBranchID());
        order.setTotalAmount(MISACommon.calculateTotalAmount(List.of(detail)));
        saveAsThePhone(order, detail, null);

        ShadowLog.clear();
        Fragment fragment = openPayment(order);
        assertTrue(String.valueOf(fragment), fragment instanceof PaymentFragment);
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-payment-screen.png"));
        // the receipt shows the ordered line, and the total beside its label, on screen
        ListView receipt = fragment.getView().findViewById(R.id.lvReceipt);
        TextView line = receipt.getChildAt(receipt.getHeaderViewsCount()).findViewById(R.id.tvItemName);
        TextView total = fragment.getView().findViewById(R.id.tvTotalMoney);
        Rect lineRect = new Rect(), totalRect = new Rect(), labelRect = new Rect();
        assertTrue("the ordered line is on screen", line.getGlobalVisibleRect(lineRect) && detail.getItemName().equals(line.getText().toString()));
        assertTrue("the total and its label are on screen, on one row", total.getGlobalVisibleRect(totalRect)
                && fragment.getView().findViewById(R.id.tvLabelTotalAmount).getGlobalVisibleRect(labelRect) && totalRect.centerY() == labelRect.centerY());
        assertEquals(String.valueOf((long) order.getTotalAmount()), total.getText().toString().replaceAll("\\D", ""));

        // the voucher card's link opens the card dialog: the card's code typed and searched, the card applied
        fragment.getView().findViewById(R.id.tvLinkVoucherPrint).performClick();
        ShadowLooper.idleMainLooper();
        applyVoucherCard(fragment, "target/payment/phone-voucher-card.png");
        for (int amount : new int[]{R.id.tvReceivableTotal, R.id.tvMoneyCustomerTake}) {
            assertEquals(String.valueOf((long) order.getTotalAmount() - 20000), ((TextView) fragment.getView().findViewById(amount)).getText().toString().replaceAll("\\D", ""));
        }
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-payment-voucher.png"));
        // the customer's money: the take-money dialog, accepted with the amount it offers
        fragment.getView().findViewById(R.id.lnCustomerTake).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment takeMoney = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("TakeMoneyDialogPhilippines");
        AppStart.png(takeMoney.getDialog().getWindow().getDecorView().getRootView(), new File("target/payment/phone-take-money.png"));
        takeMoney.getDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // pay
        fragment.getView().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // no shift is open yet: the open-shift dialog the pay button shows, confirmed
        DialogFragment openShift = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("OpenShiftDialog");
        assertNotNull("the open-shift dialog", openShift);
        openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue("the invoice is saved", waitFor(() -> query(() -> SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID())) != null));
        SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        assertEquals(order.getTotalAmount(), invoice.getTotalAmount(), 0.001);
        assertTrue("the voucher payment is stored", SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()).stream()
                .anyMatch(p -> p.getEPaymentType() == InvoicePaymentType.VOUCHER && p.getAmount() == 20000 && "AB12CD34".equals(p.getVoucherCardCode())));
        assertTrue("the order is paid", waitFor(() -> query(() -> SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID())).getEOrderStatus() == OrderStatus.PAID));

        assertTrue("the invoice reaches the company server", waitFor(() -> server.get().store().rows("SAInvoice").stream()
                .anyMatch(row -> order.getOrderID().equals(row.get("OrderID").getAsString()))));
        assertTrue("the order is paid on the company server: " + server.get().store().find("Order", order.getOrderID()), waitFor(() -> server.get().store().find("Order", order.getOrderID())
                .get("OrderStatus").getAsInt() == OrderStatus.PAID.getValue()));
        assertTrue("the card is used up on the company server", waitFor(() -> server.get().store().rows("VoucherCard").stream()
                .anyMatch(row -> row.get("VoucherCardID").equals(card.get("VoucherCardID")) && row.get("RemainAmount").getAsDouble() == 0)));

        // the paid screen's own guarded step that reloads the floor-plan tab fails when that tab is not open (here no
        // main screen is); any other exception the app logs fails the test
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.ERROR && item.throwable != null
                    && !String.valueOf(item.throwable.getMessage()).contains("MapMainFragment.instance")) {
                logged.add(item.throwable.toString());
            }
        }
        assertEquals("[]", logged.toString());

        // card payment (on in the restaurant's options, read as the phone's main screen reads them at its start): the
        // card button opens the card sheet, which lists Chuyển khoản and the stored cards; Visa picked and TIẾP TỤC, an
        // order is paid, and its invoice's payment row names Visa. The same on a Philippines phone, whose sheet lists the
        // stored cards alone.
        MISACommon.reloadDBOptions();
        payByVisa(R.id.imbPaymentWithCard, List.of("Chuyển khoản", "QRIS", "Visa"), "phone");
        PwdPaymentJobTest.philippines();
        try {
            payByVisa(R.id.btnPaymentCard, List.of("QRIS", "Visa"), "philippines-phone");
        } finally {
            // the country kept in the database the next test finds: Việt Nam, as the company server has it
            PwdPaymentJobTest.national("cb1090c7-5ca9-5b07-bf61-3af54b94c860", "Việt Nam", "vi-VN");
        }
    }

    /**
     * The bill's discount row opens the promotion screen: its list tab, then the free-entry tab, where 10 % typed on
     * the keypad with a reason lowers the amount to pay of one Phở bò (55,000) to 49,500.
     */
    @Test
    public void aTenPercentBillDiscountTypedOnTheKeypadLowersTheAmountToPay() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        Fragment fragment = openPayment(savedOrderOfPhoBo());
        fragment.getView().findViewById(R.id.layoutPromotionByInvoiceContent).performClick();
        ShadowLooper.idleMainLooper();
        FragmentManager screens = fragment.getParentFragmentManager();
        Fragment promotion = screens.findFragmentByTag("PromotionPaymentFragment");
        assertNotNull("the promotion screen", promotion);
        PromotionListFragment list = find(promotion.getChildFragmentManager(), PromotionListFragment.class);
        assertTrue("the promotion list with its buttons", waitFor(() -> list.getView() != null && list.getView().findViewById(R.id.dialog_key_btnAccept).isShown()));
        AppStart.png(promotion.getView().getRootView(), new File("target/payment/phone-promotion-list.png"));
        // the promotion screen, added over the payment screen, hides it
        android.graphics.drawable.Drawable cover = promotion.getView().getBackground();
        assertTrue(String.valueOf(cover), cover != null && cover.getOpacity() == android.graphics.PixelFormat.OPAQUE);

        ((TabLayout) promotion.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        DiscountInvoiceFragment discount = find(promotion.getChildFragmentManager(), DiscountInvoiceFragment.class);
        View pad = discount.getView();
        RadioButton percent = pad.findViewById(R.id.rdPercent);
        percent.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the percent choice", percent.isChecked());
        LoginJobTest.tapKey(pad, "1");
        LoginJobTest.tapKey(pad, "0");
        ((TextView) pad.findViewById(R.id.autoTextReason)).setText("Khách quen");
        assertEquals("10", ((TextView) pad.findViewById(R.id.tvValueInput)).getText().toString());
        AppStart.png(pad.getRootView(), new File("target/payment/phone-discount.png"));
        pad.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // the receipt's footer: the discount and the amount of the goods after it, each beside its label
        String after = "|" + fragment.getString(R.string.print_common_promotion_amount) + "|" + MISACommon.formatAmount(5500d) + "|"
                + fragment.getString(R.string.phone_invoice_footer_subtotal_amount) + "|" + MISACommon.formatAmount(49500d) + "|";
        boolean lowered = waitFor(() -> PhoneOrderJobTest.texts(fragment.getView()).contains(after));
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-discount-total.png"));
        assertTrue(after + " in " + PhoneOrderJobTest.texts(fragment.getView()), lowered);
    }

    /**
     * LOMAS membership: the bill of Trần Thị Bình's order shows her in the customer field; a 10 % discount shows the bill
     * again, and a name then typed in the field is searched: Lê Văn Cường is offered.
     */
    @Test
    public void aNameTypedAfterTheBillIsShownAgainIsSearched() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        vn.com.cyretro.qlnhcom.common.MISACommonFormatTest.restaurantSettings("IsUseMemberShipLOMAS", "1");
        Order order = PaymentJobTest.newOrder(1);
        order.setCustomerID("3b1e3f3e-1d12-5cfc-b8a8-cb0ce307f7e8");
        order.setCustomerName("Trần Thị Bình");
        InventoryItem dish = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(PaymentJobTest.PHO_BO);
        OrderDetail detail = OrderConverter.createOrderDetailByOrderType(dish, order.getOrderID(), OrderType.AT_RESTAURANT);
        detail.setSortOrder(1);
        detail.setBranchID(MobileCommonUtils.getCommonParam().getBranchID());
        order.setTotalAmount(MISACommon.calculateTotalAmount(List.of(detail)));
        saveAsThePhone(order, detail, null);
        Fragment fragment = openPayment(order);
        android.widget.AutoCompleteTextView field = fragment.getView().findViewById(R.id.etAutoCompleteSearch);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("the customer field", field.isShown());
        assertEquals("Trần Thị Bình", field.getText().toString());
        // a 10 % discount typed on the promotion screen's free-entry tab
        fragment.getView().findViewById(R.id.layoutPromotionByInvoiceContent).performClick();
        ShadowLooper.idleMainLooper();
        Fragment promotion = fragment.getParentFragmentManager().findFragmentByTag("PromotionPaymentFragment");
        ((TabLayout) promotion.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        View pad = find(promotion.getChildFragmentManager(), DiscountInvoiceFragment.class).getView();
        pad.findViewById(R.id.rdPercent).performClick();
        LoginJobTest.tapKey(pad, "1");
        LoginJobTest.tapKey(pad, "0");
        ((TextView) pad.findViewById(R.id.autoTextReason)).setText("Khách quen");
        pad.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("the discount on the bill", PhoneOrderJobTest.texts(fragment.getView()).contains(MISACommon.formatAmount(5500d)));
        assertEquals("Trần Thị Bình", field.getText().toString());
        field.setText("Cường");
        assertTrue("Lê Văn Cường offered", waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0
                && "Lê Văn Cường".equals(((vn.com.cyretro.qlnhcom.object.Customer) field.getAdapter().getItem(0)).getCustomerName())));
    }

    /**
     * On the free-entry tab in money mode, the keypad takes no digit that would make the discount more than the amount to
     * pay of one Phở bò (55,000): 6,000 stays when the next 0 would make it 60,000.
     */
    @Test
    public void aMoneyDiscountStopsAtTheAmountToPay() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        Fragment fragment = openPayment(savedOrderOfPhoBo());
        fragment.getView().findViewById(R.id.layoutPromotionByInvoiceContent).performClick();
        ShadowLooper.idleMainLooper();
        Fragment promotion = fragment.getParentFragmentManager().findFragmentByTag("PromotionPaymentFragment");
        ((TabLayout) promotion.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        DiscountInvoiceFragment discount = find(promotion.getChildFragmentManager(), DiscountInvoiceFragment.class);
        assertTrue("the free-entry keypad", waitFor(() -> discount.getView() != null && discount.getView().isShown()));
        View pad = discount.getView();
        pad.findViewById(R.id.rdMoney).performClick();
        ShadowLooper.idleMainLooper();
        for (String key : List.of("6", "0", "0", "0", "0")) {
            LoginJobTest.tapKey(pad, key);
        }
        assertEquals(MISACommon.formatAmountPlain(6000d), ((TextView) pad.findViewById(R.id.tvValueInput)).getText().toString());
    }

    /**
     * A promotion picked by hand (10 % of a bill from 50,000) tried on the promotion screen of a Phở bò (55,000): Back
     * leaves the bill as it was when the screen opened.
     */
    @Test
    public void backFromThePromotionsLeavesTheBillAsItWas() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        JsonObject byHand = billPromotionByHand("5d0c7e2a-3b14-4c8e-9f21-6a7b8c9d0e1f", "Giảm 10% hóa đơn từ 50.000đ", 50000);
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        Order order = savedOrderOfPhoBo();
        Fragment fragment = openPayment(order);
        Fragment promotion = pickPromotion(fragment, byHand.get("PromotionName").getAsString(), "phone-promotion-tried");
        promotion.getView().findViewById(R.id.imgBack).performClick();
        ShadowLooper.idleMainLooper();
        // paid in cash (opening the shift if asked): the bill of 55,000 as it was
        fragment.getView().findViewById(R.id.imbPaymentWithCash).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-promotion-back.png"));
        payOpeningTheShiftIfAsked(fragment);
        SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
        assertEquals(0d, invoice.getPromotionAmount(), 0.001);
        assertEquals(55000d, invoice.getTotalAmount(), 0.001);
    }

    /**
     * On the LAN printer (a picture), IN PHIẾU TẠM TÍNH prints the bill of a saved Phở bò and leaves the order unpaid; the
     * cash step's pay-and-print button says that it prints and finishes; no button shown on either step does nothing.
     */
    @Test
    public void theDraftPrintsWithoutPayingAndNoShownButtonIsIdle() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        phoneBillPrinter(printer.get().host());
        Order order = savedOrderOfPhoBo();
        Fragment fragment = openPayment(order);
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-payment-draft-button.png"));
        assertEquals("[]", idleButtons(fragment.getView()).toString());

        int before = printer.get().received().length;
        View draft = fragment.getView().findViewById(R.id.ll_print_tem);
        assertTrue(draft.isShown() && PhoneOrderJobTest.texts(draft).contains(fragment.getString(R.string.take_bill_btn_print_draft_invoice)));
        draft.performClick();
        ShadowLooper.idleMainLooper();
        String printed = DraftBillJobTest.printed(fragment.getChildFragmentManager(), printer.get(), before, "phone-draft");
        String price = MISACommon.formatAmount(55000d);
        assertTrue(printed, printed.contains("|" + fragment.getString(R.string.print_common_invoice_draff) + "|")
                && printed.contains("|1. Phở bò|1|" + price + "|" + price + "|"));
        // printed, the bill waits for payment
        assertEquals(OrderStatus.REQUEST_PAYMENT, SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getEOrderStatus());

        // the cash step: pay, and pay and print, which says so
        fragment.getView().findViewById(R.id.imbPaymentWithCash).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-payment-cash-step.png"));
        TextView payAndPrint = fragment.getView().findViewById(R.id.btn_print_invoice);
        assertTrue(payAndPrint.isShown() && fragment.getView().findViewById(R.id.btnAccept).isShown());
        assertEquals(fragment.getString(R.string.take_money_btn_print_and_finish), payAndPrint.getText().toString());
        assertEquals("[]", idleButtons(fragment.getView()).toString());
    }

    /**
     * IN PHIẾU TẠM TÍNH on the LAN printer whose "footer on provisional bills" is off prints a draft: the amount still to
     * pay in US dollars, not the paid bill's exchange.
     */
    @Test
    public void theDraftPrintsAsADraftWithThePayFooterOff() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        phoneBillPrinter(printer.get().host());
        PrintInforList printers = MISACommon.getLanPrintInfoFromCache();
        printers.getPrintInfoList().get(0).setHasPayFooter(false);
        CukcukCache.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getGson().toJson(printers));
        MISACommonFormatTest.restaurantSettings("CurrencyConverter", "[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"Active\":true}]");
        Fragment fragment = openPayment(savedOrderOfPhoBo());
        int before = printer.get().received().length;
        fragment.getView().findViewById(R.id.ll_print_tem).performClick();
        ShadowLooper.idleMainLooper();
        String printed = DraftBillJobTest.printed(fragment.getChildFragmentManager(), printer.get(), before, "phone-draft-no-pay-footer");
        assertTrue(printed, printed.contains("|" + fragment.getString(R.string.print_common_remain_amount) + " (USD)|"));
    }

    /**
     * Back from the card step (Visa picked on the card sheet, TIẾP TỤC) brings the payment-type bar back; its cash button
     * and TÍNH TIỀN then pay the bill in cash: the invoice's payment is cash, here and on the company server.
     */
    @Test
    public void backFromTheCardStepPaysInCash() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        storeVisa();
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MISACommon.reloadDBOptions();
        Order order = savedOrderOfPhoBo();
        Fragment fragment = openPayment(order);
        toTheCardStep(fragment, R.id.imbPaymentWithCard, List.of("Chuyển khoản", "QRIS", "Visa"), "phone-back");
        fragment.getView().findViewById(R.id.ivBack).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-card-step-back.png"));
        View cash = fragment.getView().findViewById(R.id.imbPaymentWithCash);
        assertTrue("the payment-type bar is back, TÍNH TIỀN hidden", cash.isShown() && !fragment.getView().findViewById(R.id.btnAccept).isShown());
        cash.performClick();
        ShadowLooper.idleMainLooper();
        payOpeningTheShiftIfAsked(fragment);
        SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
        java.util.concurrent.Callable<String> payments = () -> SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()).stream()
                .map(p -> String.valueOf(p.getEPaymentType())).collect(java.util.stream.Collectors.toList()).toString();
        waitFor(() -> !"[]".equals(query(payments)));
        assertEquals("[CASH]", payments.call());
        java.util.concurrent.Callable<String> served = () -> server.get().store().rows("SAInvoicePayment").stream()
                .filter(row -> invoice.getRefID().equals(row.get("RefID").getAsString()))
                .map(row -> row.get("PaymentType").getAsString()).collect(java.util.stream.Collectors.toList()).toString();
        waitFor(() -> !"[]".equals(query(served)));
        assertEquals("[" + InvoicePaymentType.CASH.getValue() + "]", served.call());
    }

    /**
     * In the sample restaurant, which has no VAT, with its prices given after tax: a bill promotion picked by hand (10 % of
     * a bill from 100,000) applies to a Phở bò and a Bún chả (105,000) with no refusal, and the invoice paid in cash
     * carries it (10,500 off, 94,500 paid), here and on the company server.
     */
    @Test
    public void billPromotionAppliesToABillWithoutVat() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        JsonObject byHand = billPromotionByHand("6e1d8f3b-4c25-4d9f-8a32-7b8c9d0e1f2a", "Giảm 10% hóa đơn từ 100.000đ", 100000);
        server.get().receive("DBOption", vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest.optionOn("8b2e4c6a-1d3f-4a5b-9c7e-0f1a2b3c4d5e", "IsInventoryItemUnitPriceAfterTax"));
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        try {
            MISACommon.reloadDBOptions();
            Order order = savedOrderOf(PHO_BO, "04916c90-9dfd-546b-a813-b373adf99a9a");
            Fragment fragment = openPayment(order);
            Fragment promotion = pickPromotion(fragment, byHand.get("PromotionName").getAsString(), "phone-promotion-no-vat");
            android.widget.Toast refused = org.robolectric.shadows.ShadowToast.getLatestToast();
            assertTrue("no refusal", refused == null || !PhoneOrderJobTest.texts(refused.getView())
                    .contains(fragment.getString(R.string.take_bill_invoice_not_apply_promotion)));
            promotion.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-promotion-no-vat-bill.png"));
            fragment.getView().findViewById(R.id.imbPaymentWithCash).performClick();
            ShadowLooper.idleMainLooper();
            payOpeningTheShiftIfAsked(fragment);
            SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
            String promotionID = byHand.get("PromotionID").getAsString();
            assertEquals(promotionID, invoice.getPromotionID());
            assertEquals(10500d, invoice.getPromotionAmount(), 0.001);
            assertEquals(94500d, invoice.getTotalAmount(), 0.001);
            assertTrue("the promotion on the company server's invoice", waitFor(() -> server.get().store().rows("SAInvoice").stream()
                    .anyMatch(row -> invoice.getRefID().equals(row.get("RefID").getAsString()) && String.valueOf(row.get("PromotionID")).contains(promotionID)
                            && row.get("PromotionAmount").getAsDouble() == 10500)));
        } finally {
            dropOptions("IsInventoryItemUnitPriceAfterTax");
        }
    }

    /** The sample stays: the options gone again from the database the next test finds. */
    private static void dropOptions(String... optionIDs) {
        vn.com.cyretro.qlnhcom.database.MSDBManager db = vn.com.cyretro.qlnhcom.database.MSDBManager.getSingleton();
        db.openDB();
        for (String id : optionIDs) {
            db.database.delete("[DBOption]", "OptionID = ?", new String[]{id});
        }
    }

    /** TÍNH TIỀN, and the open-shift dialog it shows when no shift is open yet confirmed. */
    static void payOpeningTheShiftIfAsked(Fragment fragment) {
        fragment.getView().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment openShift = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("OpenShiftDialog");
        if (openShift != null) {
            openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** A bill promotion like the sample's, not applied by itself: a percent of a bill from that amount, on the company server. */
    private JsonObject billPromotionByHand(String id, String name, int from) throws Exception {
        JsonObject byHand = server.get().store().rows("Promotion").get(0).deepCopy();
        byHand.addProperty("PromotionID", id);
        byHand.addProperty("PromotionName", name);
        byHand.addProperty("ConditionAmount", from);
        byHand.addProperty("IsAutoApplyPromotion", false);
        server.get().receive("Promotion", byHand);
        return byHand;
    }

    /** The bill's promotion row opens the promotion screen, whose list's row of that name is ticked; the promotion screen. */
    private static Fragment pickPromotion(Fragment fragment, String name, String png) throws Exception {
        fragment.getView().findViewById(R.id.layoutPromotionByInvoiceContent).performClick();
        ShadowLooper.idleMainLooper();
        Fragment promotion = fragment.getParentFragmentManager().findFragmentByTag("PromotionPaymentFragment");
        PromotionListFragment list = find(promotion.getChildFragmentManager(), PromotionListFragment.class);
        assertTrue("the promotion list", waitFor(() -> list.getView() != null && list.getView().<ViewGroup>findViewById(R.id.rcvPromotion).getChildCount() > 0));
        ViewGroup rows = list.getView().findViewById(R.id.rcvPromotion);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (PhoneOrderJobTest.texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).findViewById(R.id.root).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        AppStart.png(promotion.getView().getRootView(), new File("target/payment/" + png + ".png"));
        return promotion;
    }

    private static final String VISA = "0b6f3c1e-7d2a-4e59-9a84-3c5e1f7b2d60";

    /** A 20,000 voucher card the tablet issued to Trần Thị Bình, on the company server. */
    private JsonObject storeVoucherCard() throws Exception {
        JsonObject card = new JsonObject();
        card.addProperty("VoucherCardID", "7c2d9e10-4b3a-4f5e-8a61-0d9c8b7a6e01");
        card.addProperty("VoucherCardCode", "CN01-010124-AB12CD34");
        card.addProperty("BranchID", "ace20980-52c6-5280-92a7-ad69946b8be6");
        card.addProperty("CustomerID", "3b1e3f3e-1d12-5cfc-b8a8-cb0ce307f7e8");
        card.addProperty("CustomerName", "Trần Thị Bình");
        card.addProperty("VoucherCardAmount", 20000);
        card.addProperty("RemainAmount", 20000);
        card.addProperty("MoneyAmount", 20000);
        card.addProperty("ActiveStatus", 0);
        card.addProperty("VoucherDate", "2024-01-02T08:00:00.000+07:00");
        server.get().receive("VoucherCard", card);
        return card;
    }

    /** A Visa card stored beside the company's QRIS, on the company server. */
    private void storeVisa() throws Exception {
        JsonObject visa = new JsonObject();
        visa.addProperty("CardID", VISA);
        visa.addProperty("CardName", "Visa");
        visa.addProperty("CardType", 0);
        visa.addProperty("Icon", 2);
        visa.addProperty("SortOrder", 2);
        visa.addProperty("Inactive", false);
        visa.addProperty("IsSystem", false);
        server.get().receive("Card", visa);
    }

    /** A saved Phở bò paid (in the open shift) on the card sheet, which lists those cards, by Visa; its invoice's payment row names Visa. */
    private void payByVisa(int cardButton, List<String> listed, String name) throws Exception {
        Order order = savedOrderOfPhoBo();
        Fragment fragment = openPayment(order);
        toTheCardStep(fragment, cardButton, listed, name);
        fragment.getView().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        SAInvoice invoice = PwdPaymentJobTest.savedInvoice(order);
        java.util.concurrent.Callable<String> payments = () -> SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()).stream()
                .map(p -> p.getEPaymentType() + " " + p.getPaymentName() + " " + p.getCardID()).collect(java.util.stream.Collectors.toList()).toString();
        waitFor(() -> !"[]".equals(query(payments)));
        assertEquals("[CARD Visa " + VISA + "]", payments.call());
    }

    /** The payment screen's card button, the card sheet (which lists those cards), Visa picked and TIẾP TỤC: the card step. */
    private static void toTheCardStep(Fragment fragment, int cardButton, List<String> listed, String name) throws Exception {
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/" + name + "-card-button.png"));
        assertTrue("the card button", fragment.getView().findViewById(cardButton).isShown());
        fragment.getView().findViewById(cardButton).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("BSPaymentOptionDialog");
        assertNotNull("the card sheet", sheet);
        androidx.recyclerview.widget.RecyclerView list = sheet.getDialog().findViewById(R.id.rcPaymentOptionList);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cards.add(((TextView) list.getChildAt(i).findViewById(R.id.tvCardName)).getText().toString());
        }
        assertEquals(listed, cards);
        list.getChildAt(listed.indexOf("Visa")).findViewById(R.id.rootView).performClick();
        ShadowLooper.idleMainLooper();
        View next = sheet.getDialog().findViewById(R.id.btnContinue);
        AppStart.png(sheet.getDialog().getWindow().getDecorView(), new File("target/payment/" + name + "-card-sheet.png"));
        assertTrue("TIẾP TỤC", next.isEnabled());
        next.performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(fragment.getView().getRootView(), new File("target/payment/" + name + "-card-step.png"));
    }

    /** The LAN bill printer at that host (a picture, on the printer stand-in), picked as the phone's print setting caches it. */
    static void phoneBillPrinter(String host) {
        DraftBillJobTest.pictureBillPrinter(host);
        PrintInfo lan = MISACommon.getCachedBillPrintInfo().getPrintDatas().get(0).getPrintInfo();
        lan.setSelected(true);
        CukcukCache.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getGson().toJson(new PrintInforList(List.of(lan))));
    }

    /** The texts of the shown buttons that nothing handles: no click listener on them or on a view around them. */
    private static List<String> idleButtons(View view) {
        List<String> idle = new ArrayList<>();
        if (view instanceof android.widget.Button && view.isShown()) {
            boolean handled = false;
            for (View at = view; at != null && !handled; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                handled = at.hasOnClickListeners();
            }
            if (!handled) {
                idle.add(((TextView) view).getText().toString());
            }
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            idle.addAll(idleButtons(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return idle;
    }

    private static final String PHO_BO = "a812969b-293a-5c39-8def-8e69af445938";

    /** A new order of one Phở bò (55,000), saved as the phone saves it. */
    static Order savedOrderOfPhoBo() throws Exception {
        return savedOrderOf(PHO_BO);
    }

    /** A new order of one of each of those dishes, saved as the phone saves it. */
    static Order savedOrderOf(String... dishes) throws Exception {
        return savedOrderOf((vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject) null, dishes);
    }

    /** The same with the deposit, if one is given, taken on the order before it is saved, as the order screen takes one. */
    static Order savedOrderOf(vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject deposit, String... dishes) throws Exception {
        Order order = PaymentJobTest.newOrder(1);
        // the flag the phone's add-order screen gives the order it saves
        order.setInventoryItemUnitPriceIncludedVAT(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat());
        List<OrderDetail> details = new ArrayList<>();
        for (String id : dishes) {
            InventoryItem dish = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(id);
            OrderDetail detail = OrderConverter.createOrderDetailByOrderType(dish, order.getOrderID(), OrderType.AT_RESTAURANT);
            detail.setSortOrder(details.size() + 1);
            detail.setBranchID(MobileCommonUtils.getCommonParam().getBranchID());
            details.add(detail);
        }
        order.setTotalAmount(MISACommon.calculateTotalAmount(details));
        if (deposit != null) {
            assertTrue("the deposit", vn.com.cyretro.qlnhcom.common.DepositProcessor.depositForOrder(null, null, order, deposit, false));
        }
        saveAsThePhone(order, details, null);
        return order;
    }

    /** The phone payment screen of the order (the phone's PaymentActivity with "KEY_ORDER"), as the phone's order list opens it. */
    public static Fragment openPayment(Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("KEY_ORDER", order.getOrderID());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return payment.getSupportFragmentManager().findFragmentById(R.id.frContent);
    }

    /**
     * The phone's add-order save of a new order of one line (on those tables, or none): the prepared data goes to the
     * company server, then into the local database (a new order has no details loaded before the change).
     */
    public static void saveAsThePhone(Order order, OrderDetail detail, List<DinningTableReference> tables) throws Exception {
        saveAsThePhone(order, List.of(detail), tables);
    }

    /** The same for an order of several lines. */
    public static void saveAsThePhone(Order order, List<OrderDetail> details, List<DinningTableReference> tables) throws Exception {
        AtomicBoolean saved = new AtomicBoolean();
        SaveOrderDataBussines.getInstance().saveOrderWithChangeInfo(false,
                SQLiteOrderBL.getInstance().prepareOrderDataBeforeSaveForMobile(true, order, new ArrayList<>(details), tables),
                new ArrayList<>(), EnumEventType.EnumOrderEventType.OrderCreated_Map_Android, OrderEditAction.ADD_ORDER,
                new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderSuccess(Order newOrder, List<OrderDetail> served, List<OrderDetail> savedDetails,
                                                   EnumEventType.EnumOrderEventType eventType) {
                        saved.set(true);
                    }

                    @Override
                    public void onSaveOrderFailed() {
                    }

                    @Override
                    public void onSaveOrderFailedWithErrorType(int failedType) {
                    }
                });
        assertTrue("the order is saved", waitFor(saved::get));
    }

    /** The voucher card dialog the payment screen opened: card AB12CD34's code typed and searched, its 20,000 applied. */
    static void applyVoucherCard(Fragment fragment, String png) throws Exception {
        DialogFragment voucher = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("UseVoucherCardDialog");
        assertNotNull("the voucher card dialog", voucher);
        voucher.getDialog().<MISAAutoCompleteTextViewSearch>findViewById(R.id.actVoucherCodeSearch).getAutoCompleteTextView().setText("AB12CD34");
        voucher.getDialog().findViewById(R.id.imgSearch).performClick();
        TextView useNow = voucher.getDialog().findViewById(R.id.tvVoucherAmountUseNow);
        assertTrue("the card found", waitFor(() -> useNow.getText().toString().replaceAll("\\D", "").equals("20000")));
        AppStart.png(voucher.getDialog().getWindow().getDecorView(), new File(png));
        voucher.getDialog().findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * VAT per dish, prices after tax: Phở bò (55,000) at 8 %, Bún chả (50,000) at 10 %. The VAT row's list, its title at
     * the top, gives each rate its tax; a promotion picked by hand (10 % of a bill from 50,000) and Đồng ý shows the new
     * total and the promotion on the payment screen at once; with a voucher card taken, the list still gives each rate's tax.
     */
    @Test
    public void eachVATRateShowsItsTaxAndAnAcceptedPromotionShowsAtOnce() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        String[][] rates = {{"a812969b-293a-5c39-8def-8e69af445938", "8"}, {"04916c90-9dfd-546b-a813-b373adf99a9a", "10"}};
        for (String[] rate : rates) {
            JsonObject dish = server.get().store().find("InventoryItem", rate[0]).deepCopy();
            dish.addProperty("TaxRate", Double.parseDouble(rate[1]));
            server.get().receive("InventoryItem", dish);
        }
        String[] vat = {"HasVATRate", "ApplyVATType", "IsInventoryItemUnitPriceAfterTax"};
        for (int i = 0; i < vat.length; i++) {
            server.get().receive("DBOption", vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest.optionOn("6a1b2c3d-4e5f-5a6b-8c7d-9e0f1a2b3c4" + i, vat[i]));
        }
        JsonObject byHand = billPromotionByHand("5d0c7e2a-3b14-4c8e-9f21-6a7b8c9d0e1f", "Giảm 10% hóa đơn từ 50.000đ", 50000);
        storeVoucherCard();
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        try {
            // the options, read as the phone's main screen reads them at its start
            MISACommon.reloadDBOptions();
            Order order = savedOrderOf(rates[0][0], rates[1][0]);
            Fragment fragment = openPayment(order);
            // 4,074 + 4,545 = the screen's 8,619
            assertEquals("|Chi tiết thuế GTGT (2)|VAT 10% (1 món)|Tiền thuế: 4.545|VAT 8% (1 món)|Tiền thuế: 4.074|Hủy bỏ|",
                    vatRates(fragment, "target/payment/phone-vat-rates.png"));

            Fragment promotion = pickPromotion(fragment, byHand.get("PromotionName").getAsString(), "phone-vat-promotion-picked");
            promotion.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            String shown = PhoneOrderJobTest.texts(fragment.getView());
            AppStart.png(fragment.getView().getRootView(), new File("target/payment/phone-vat-promotion-accepted.png"));
            assertTrue(shown, shown.contains("|Thuế|đ7.757|Tiền khuyến mại|đ10.500|Tổng tiền hàng|đ94.500|Tiền khách đưa|đ94.500|"));

            fragment.getView().findViewById(R.id.tvLinkVoucherPrint).performClick();
            ShadowLooper.idleMainLooper();
            applyVoucherCard(fragment, "target/payment/phone-vat-voucher-card.png");
            assertEquals("|Chi tiết thuế GTGT (2)|VAT 10% (1 món)|Tiền thuế: 4.090|VAT 8% (1 món)|Tiền thuế: 3.667|Hủy bỏ|",
                    vatRates(fragment, "target/payment/phone-vat-rates-voucher.png"));
        } finally {
            dropOptions(vat);
        }
    }

    /** The texts of the per-rate VAT list the payment screen's VAT row opens, its title above the rates; closed again. */
    private static String vatRates(Fragment fragment, String png) throws Exception {
        fragment.getView().findViewById(R.id.lnTotalAmountVAT).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment rates = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("TaxInventoryItemListDialog");
        assertNotNull("the per-rate VAT list", rates);
        View window = rates.getDialog().getWindow().getDecorView();
        AppStart.png(window, new File(png));
        Rect title = new Rect(), first = new Rect();
        assertTrue("the title above the rates", window.findViewById(R.id.tv_dialog_title).getGlobalVisibleRect(title)
                && window.<ViewGroup>findViewById(R.id.expTaxList).getChildAt(0).getGlobalVisibleRect(first) && title.bottom <= first.top);
        String texts = PhoneOrderJobTest.texts(window);
        rates.getDialog().findViewById(R.id.dialog_key_btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        return texts;
    }
}
