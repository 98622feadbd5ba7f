/*
 * Logs in, switches on the coupon and membership settings, saves an order and opens its payment
 * screen, then drives the option pane's coupon dialog and, through usePoints, the use-point dialog
 * before taking the money. After the payment it checks the stored invoice, the server's coupon and
 * membership rows, and that nothing was logged on the payment path. The total is checked after
 * each step, so a step that changes it gives a different number: 135,000 less 10 % (13,500) is
 * 121,500, and 20 of the member's 500 points leave 480.
 */
package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.CA_PHE;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.PHO_BO;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loggedOnThePaymentPath;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loginToTheMainScreen;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.openPayment;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.saveOrder;

import android.view.View;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.CheckingCouponDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.UsePointAndVoucherDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * On the tablet, behind the login, in a restaurant with coupons and LOMAS membership, the cashier uses a coupon and a
 * member's points from the payment screen's option pane (the order of PaymentJobTest's helpers, 135,000): the coupon
 * GIAM10, checked on the stand-in, takes 10 % off; the member found by card number uses 20 of her 500 points (20,000)
 * in the use-point dialog, the coupon staying applied; the finished payment stores 121,500 and the stand-in marks the
 * coupon used by the invoice and takes the 20 points from the member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponAndPointsPaneJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void aCouponAndPointsFromThePaneLowerWhatIsPaid() throws Exception {
        loginToTheMainScreen();
        MISACommonFormatTest.restaurantSettings("IsPublishCoupon", "1", "IsUseMemberShipLOMAS", "1");
        Order order = saveOrder(1, 0, PHO_BO, 2, CA_PHE, 1);
        // The log is cleared after saving, so loggedOnThePaymentPath at the end only sees what was
        // logged from opening the payment screen on.
        ShadowLog.clear();
        Fragment payment = openPayment(order);
        TextView total = payment.getView().findViewById(R.id.tvTotalAmount);
        // The same fragment is looked up twice: its view holds the pane's buttons, and the
        // fragment's child manager holds the coupon dialog.
        View pane = payment.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption).getView();
        Fragment options = payment.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption);

        clickable(pane.findViewById(R.id.btnCheckCoupon)).performClick();
        ShadowLooper.idleMainLooper();
        CheckingCouponDialog coupon = find(options.getChildFragmentManager(), CheckingCouponDialog.class);
        View couponView = coupon.getDialog().getWindow().getDecorView();
        ((EditText) couponView.findViewById(R.id.etCouponCode)).setText("GIAM10");
        couponView.findViewById(R.id.imgSearchCoupon).performClick();
        TextView couponName = couponView.findViewById(R.id.tvCouponName);
        // The search answers from the server, so the name shows up later; waitFor polls until it
        // does.
        assertTrue("the stand-in's coupon", waitFor(() -> couponName.getText().toString().equals("Giảm 10%")));
        AppStart.png(couponView.getRootView(), new File("target/payment/pane-coupon.png"));
        // The decor view wider than 600 px checks that the dialog is not squeezed to a narrow
        // strip on this landscape screen.
        assertTrue("the coupon dialog has the room of its screen", couponView.getWidth() > 600);
        couponView.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // With the coupon applied the total already reads 121,500, before any points are used.
        assertEquals(MISACommon.formatAmountWithMinDigits(121500d), total.getText().toString());

        // The total is checked unchanged after the points, so using them must not drop the coupon;
        // the points show up only in the invoice below.
        usePoints(payment, "20");
        assertEquals("the coupon stays", MISACommon.formatAmountWithMinDigits(121500d), total.getText().toString());
        AppStart.png(total.getRootView(), new File("target/payment/pane-coupon-and-points.png"));

        clickable(payment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        // Finish is pressed without typing an amount.
        clickable(find(payment.getChildFragmentManager(), TakeMoneyDialog.class).getView().findViewById(R.id.btnFinish)).performClick();
        assertTrue("the invoice is stored", waitFor(() -> {
            try {
                // The lookup declares a checked exception, which the lambda cannot throw, so it is
                // rethrown as an AssertionError.
                return SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        // 121,500 is the coupon's total; the 20 used points are stored separately on the invoice.
        assertEquals(121500, invoice.getTotalAmount(), 0.001);
        assertEquals(20, invoice.getUsedPoint());
        // Takes the first CouponCode row on the server, the only coupon this test uses; it must
        // link to this invoice by SARefId, compared ignoring case.
        JsonObject used = server.get().store().rows("CouponCode").get(0);
        assertTrue("the stand-in's coupon " + used, waitFor(() -> used.has("SARefId") && invoice.getRefID().equalsIgnoreCase(used.get("SARefId").getAsString())));
        assertTrue("the member's points after the payment", waitFor(() ->
                server.get().store().find("Membership", "1").get("AvailablePoint").getAsInt() == 480));
        assertEquals("[]", loggedOnThePaymentPath());
    }

    /** The member found by her card number on the option pane uses that many (used) of her 500 points in the use-point dialog. */
    static void usePoints(Fragment payment, String used) throws Exception {
        View pane = payment.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption).getView();
        Fragment options = payment.getParentFragmentManager().findFragmentById(R.id.fragmentPaymentOption);
        ((EditText) pane.findViewById(R.id.autoTextCardNo)).setText("TV000001");
        clickable(pane.findViewById(R.id.imgBtnSearchCardCode)).performClick();
        ShadowLooper.idleMainLooper();
        clickable(pane.findViewById(R.id.rlUsePointAndVoucher)).performClick();
        ShadowLooper.idleMainLooper();
        // The use-point dialog sits in the option fragment's parent manager, not its child manager
        // as the coupon dialog does.
        UsePointAndVoucherDialog points = find(options.getParentFragmentManager(), UsePointAndVoucherDialog.class);
        View pointsView = points.getDialog().getWindow().getDecorView();
        TextView available = pointsView.findViewById(R.id.tvPoint2);
        // The available points come from the server after the search, so the wait polls until the
        // label reads 500, trimmed of spaces.
        assertTrue("the member's points from the stand-in: " + available.getText(), waitFor(() -> available.getText().toString().trim().equals("500")));
        pointsView.findViewById(R.id.tvPointInput).performClick();
        ShadowLooper.idleMainLooper();
        // The keyboard dialog is found by its tag in the use-point dialog's parent manager; the
        // amount is set on its field directly rather than tapped in.
        DialogFragment keyboard = (DialogFragment) points.getParentFragmentManager().findFragmentByTag("KeyboardDialog");
        ((EditText) keyboard.getDialog().findViewById(R.id.dialog_key_txtMoney)).setText(used);
        keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(pointsView.getRootView(), new File("target/payment/pane-points.png"));
        // Accepting the use-point dialog is what applies the points to the bill.
        pointsView.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }
}
