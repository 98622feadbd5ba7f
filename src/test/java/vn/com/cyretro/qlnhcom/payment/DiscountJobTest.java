/*
 * Drives the payment screen's bill and line discounts, and the order screen's giveaway, through
 * their dialogs and popup menus, and checks the total shown after each step. Most tests save an
 * order with PaymentJobTest's helpers and open its payment screen; the last one takes the order on
 * the order screen instead and also checks what reaches the server. drawnAsItsState checks that a
 * radio's picture is not still changing between states. Totals are compared through the app's own
 * amount formatter, so they follow its number format.
 */
package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.view;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.texts;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.CA_PHE;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.BUN_CHA;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.PHO_BO;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loggedOnThePaymentPath;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loginToTheMainScreen;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.openPayment;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.saveOrder;

import android.view.View;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;

/**
 * On the tablet, behind the login, the cashier gives a discount on the whole bill from the payment screen's option pane
 * (the order of PaymentJobTest's helpers: 2 x Pho bo at 55,000 and 1 x coffee at 25,000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscountJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * The add-discount button of the option pane opens the bill-discount dialog: 10 % without a reason gets the app's
     * message and leaves the total; with a reason the total of 2 x 55,000 + 25,000 drops to 121,500.
     */
    @Test
    public void aTenPercentDiscountWithAReasonLowersTheTotal() throws Exception {
        loginToTheMainScreen();
        Order order = saveOrder(1, 0, PHO_BO, 2, CA_PHE, 1);
        ShadowLog.clear();
        Fragment payment = openPayment(order);
        TextView total = payment.getView().findViewById(R.id.tvTotalAmount);
        assertEquals(MISACommon.formatAmountWithMinDigits(135000d), total.getText().toString());

        Fragment options = payment.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption);
        clickable(options.getView().findViewById(R.id.btnAddPromotion)).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is found by the shared tag BaseDialog, and the type check makes sure it is
        // the bill-discount one.
        DialogFragment discount = (DialogFragment) options.getChildFragmentManager().findFragmentByTag("BaseDialog");
        assertTrue(String.valueOf(discount), discount instanceof PaymentPromotionDialog);
        View dialog = discount.getDialog().getWindow().getDecorView();
        // Số tiền tapped: Tỷ lệ (%) is drawn unchosen at once (its selector's change does not stay half-way)
        clickable(dialog.findViewById(R.id.rdMoney)).performClick();
        AppStart.png(dialog.getRootView(), new File("target/payment/discount-dialog-money.png"));
        // Both radios must show a settled picture: the one just chosen and the one it replaced.
        assertTrue(drawnAsItsState(dialog.findViewById(R.id.rdPercent)) && drawnAsItsState(dialog.findViewById(R.id.rdMoney)));
        clickable(dialog.findViewById(R.id.rdPercent)).performClick();
        ((EditText) dialog.findViewById(R.id.edDiscountValue)).setText("10");
        dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        // The first OK without a reason is refused with the app's message, read from the custom
        // toast's own text view.
        assertEquals(payment.getString(R.string.take_bill_msg_promotion_no_reason),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.cus_toast_info_txtMessage)).getText().toString());
        AppStart.png(dialog.getRootView(), new File("target/payment/discount-dialog.png"));

        ((EditText) dialog.findViewById(R.id.autoTextReason)).setText("Khách quen");
        dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MISACommon.formatAmountWithMinDigits(121500d), total.getText().toString());
        AppStart.png(total.getRootView(), new File("target/payment/discount-total.png"));
        assertEquals("[]", loggedOnThePaymentPath());
    }

    /**
     * 3 x Cà phê sữa đá and a Bún chả (125,000): one coffee given away from its line's promotion menu leaves 100,000 to
     * pay; 10 % off the bill with a reason is 10 % of that, 10,000: 90,000.
     */
    @Test
    public void aTenPercentBillDiscountBesideAGiveawayIsTenPercentOfWhatIsPaidFor() throws Exception {
        loginToTheMainScreen();
        Fragment payment = openPayment(saveOrder(1, 0, CA_PHE, 3, BUN_CHA, 1));
        TextView total = payment.getView().findViewById(R.id.tvTotalAmount);
        RecyclerView lines = payment.getView().findViewById(R.id.recyclerOrderDetail);
        View coffee = null;
        // Only rows the RecyclerView has laid out are children, so a line scrolled out of view
        // would not be found; the assertion then prints the texts of the list.
        for (int i = 0; i < lines.getChildCount(); i++) {
            if (texts(lines.getChildAt(i)).contains("|Cà phê sữa đá|")) coffee = lines.getChildAt(i);
        }
        assertNotNull(texts(lines), coffee);
        clickable(coffee.findViewById(R.id.imgBtnPromotion)).performClick();
        ShadowLooper.idleMainLooper();
        // The promotion button opens a popup window; its giveaway item opens the giveaway dialog
        // in the payment fragment's child manager.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewGiveaway).performClick();
        ShadowLooper.idleMainLooper();
        PaymentPromotionGiveawayDialog giveaway = find(payment.getChildFragmentManager(), PaymentPromotionGiveawayDialog.class);
        assertNotNull("the giveaway dialog", giveaway);
        View given = giveaway.getDialog().getWindow().getDecorView();
        ((TextView) given.findViewById(R.id.edQuantity)).setText("1");
        ((TextView) given.findViewById(R.id.autoTextReason)).setText("Khách quen");
        given.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MISACommon.formatAmountWithMinDigits(100000d), total.getText().toString());

        Fragment options = payment.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption);
        clickable(options.getView().findViewById(R.id.btnAddPromotion)).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = ((DialogFragment) options.getChildFragmentManager().findFragmentByTag("BaseDialog")).getDialog().getWindow().getDecorView();
        clickable(dialog.findViewById(R.id.rdPercent)).performClick();
        ((EditText) dialog.findViewById(R.id.edDiscountValue)).setText("10");
        ((EditText) dialog.findViewById(R.id.autoTextReason)).setText("Khách quen");
        // 10 % of the 100,000 left to pay is 10,000, so the total goes to 90,000, not to 125,000
        // less 12,500.
        dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(total.getRootView(), new File("target/payment/discount-beside-giveaway.png"));
        assertEquals(MISACommon.formatAmountWithMinDigits(90000d), total.getText().toString());
    }

    /** The radio's selector shows the picture of its state, not one still changing to it. */
    private static boolean drawnAsItsState(android.widget.RadioButton radio) {
        // getCurrent gives the picture the selector shows now; an Animatable that is still running
        // is halfway through the change, so the radio counts as settled only when the current
        // picture is not animating.
        android.graphics.drawable.Drawable shown = radio.getButtonDrawable().getCurrent();
        return !(shown instanceof android.graphics.drawable.Animatable && ((android.graphics.drawable.Animatable) shown).isRunning());
    }

    /**
     * A line's promotion button opens its menu (Giảm giá, Tặng): the discount item opens the line-discount dialog, where
     * 10 % with a reason takes 11,000 off the 2 x 55,000 Phở bò line: the total of 135,000 drops to 124,000.
     */
    @Test
    public void aTenPercentDiscountOnOneLineLowersTheTotal() throws Exception {
        loginToTheMainScreen();
        Order order = saveOrder(1, 0, PHO_BO, 2, CA_PHE, 1);
        Fragment payment = openPayment(order);
        TextView total = payment.getView().findViewById(R.id.tvTotalAmount);
        RecyclerView lines = payment.getView().findViewById(R.id.recyclerOrderDetail);
        View pho = null;
        for (int i = 0; i < lines.getChildCount(); i++) {
            // As in the coffee search above, the last laid-out row whose texts hold the name is
            // taken.
            if (PhoneOrderJobTest.texts(lines.getChildAt(i)).contains("|Phở bò|")) {
                pho = lines.getChildAt(i);
            }
        }
        assertNotNull(PhoneOrderJobTest.texts(lines), pho);
        clickable(pho.findViewById(R.id.imgBtnPromotion)).performClick();
        ShadowLooper.idleMainLooper();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppStart.png(menu, new File("target/payment/discount-line-menu.png"));
        View discountItem = menu.findViewById(R.id.viewDiscount);
        // The discount item must be visible and at least 40 px tall, and the giveaway item visible
        // too.
        assertTrue(discountItem.isShown() && discountItem.getHeight() >= 40 && menu.findViewById(R.id.viewGiveaway).isShown());
        discountItem.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment discount = find(payment.getChildFragmentManager(), PaymentPromotionDiscountDialog.class);
        assertNotNull("the line-discount dialog", discount);
        View dialog = discount.getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edDiscountValue)).setText("10");
        ((EditText) dialog.findViewById(R.id.autoTextReason)).setText("Khách quen");
        dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        // 10 % of the 110,000 Phở bò line is 11,000, so 135,000 becomes 124,000; the coffee line
        // keeps its price.
        assertEquals(MISACommon.formatAmountWithMinDigits(124000d), total.getText().toString());
        AppStart.png(total.getRootView(), new File("target/payment/discount-line-total.png"));
    }

    /**
     * On the order screen of Bàn 1 (the restaurant lets orders give dishes away), 3 x Cà phê sữa đá at 25,000, the
     * line's Tặng món, − once and a reason: 2 are given away, and the screen's total and the total of the order saved on
     * the company server leave them out (25,000).
     */
    @Test
    public void dishesGivenAwayOnTheOrderScreenAreLeftOutOfItsTotal() throws Exception {
        MainActivity main = loginToTheMainScreen();
        // The setting lets the order screen give dishes away, which the line's popup menu depends
        // on.
        MISACommonFormatTest.restaurantSettings("IsFreeItemFromOrder", "1");
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 0);
        RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
        View coffee = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains("|Cà phê sữa đá|")) coffee = menu.getChildAt(i);
        }
        assertNotNull(texts(menu), coffee);
        clickable(coffee).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView lines = addOrder.getView().findViewById(R.id.rvOrderDetail);
        TextView total = addOrder.getView().findViewById(R.id.fragment_order_txtTotalMoney);
        // The line is added through the adapter, so the wait polls until exactly one row is laid
        // out and shown.
        assertTrue(texts(lines), waitFor(() -> lines.getChildCount() == 1 && lines.getChildAt(0).isShown()));
        // its quantity typed on the keypad the line's quantity opens
        lines.getChildAt(0).findViewById(R.id.item_detail_bill_txtQuantity).performClick();
        ShadowLooper.idleMainLooper();
        KeyboardGeneralDialog keypad = find(addOrder.getChildFragmentManager(), KeyboardGeneralDialog.class);
        LoginJobTest.tapKey(keypad.getDialog().getWindow().getDecorView(), "3");
        keypad.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // Three coffees at 25,000 make 75,000 before any giveaway.
        assertEquals(MISACommon.formatAmountWithMinDigits(75000d), total.getText().toString());

        clickable(lines.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        View giveItem = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            // The item is matched by the app's giveaway string rather than a fixed text, so it
            // follows the app's wording.
            if (texts(items.getChildAt(i)).contains("|" + main.getString(R.string.common_label_giveaway_by) + "|")) giveItem = items.getChildAt(i);
        }
        assertNotNull(texts(items), giveItem);
        clickable(giveItem).performClick();
        ShadowLooper.idleMainLooper();
        PaymentPromotionGiveawayDialog giveaway = find(addOrder.getChildFragmentManager(), PaymentPromotionGiveawayDialog.class);
        assertNotNull("the giveaway dialog", giveaway);
        View dialog = giveaway.getDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.imgBtnMinus).performClick();
        ((TextView) dialog.findViewById(R.id.autoTextReason)).setText("Khách quen");
        ShadowLooper.idleMainLooper();
        AppStart.png(dialog, new File("target/payment/giveaway-dialog.png"));
        // the picker and Quản lý beside the reason, − and + beside the quantity
        View reason = dialog.findViewById(R.id.autoTextReason);
        View quantity = dialog.findViewById(R.id.edQuantity);
        // Each control must share a parent with its field, that is, sit in the same row.
        for (int id : new int[] {R.id.imgBtnDropdown, R.id.imgManagerPromotion}) assertEquals(reason.getParent(), dialog.findViewById(id).getParent());
        for (int id : new int[] {R.id.imgBtnMinus, R.id.imgBtnPlus}) assertEquals(quantity.getParent(), dialog.findViewById(id).getParent());
        // After one tap of − the quantity box reads 2, the number given away: 2 × 25,000 is left
        // out of the 75,000, leaving 25,000.
        assertEquals("2", ((TextView) quantity).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MISACommon.formatAmountWithMinDigits(25000d), total.getText().toString());
        AppStart.png(main.getWindow().getDecorView(), new File("target/payment/giveaway-order.png"));

        // Saving uploads the order; the wait polls until the server holds any Order row.
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        assertTrue("the order reaches the company server", waitFor(() -> !server.get().store().rows("Order").isEmpty()));
        // The server's first Order row must carry the 25,000 total that leaves the given dishes
        // out, the same as the screen shows.
        assertEquals(25000d, server.get().store().rows("Order").get(0).get("TotalAmount").getAsDouble(), 0.001);
    }
}
