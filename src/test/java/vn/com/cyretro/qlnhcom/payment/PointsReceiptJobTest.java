package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.CA_PHE;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.PHO_BO;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loginToTheMainScreen;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.openPayment;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.saveOrder;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;

/**
 * On the tablet, in a restaurant with LOMAS membership and the LAN bill printer, a member pays with points from the
 * payment screen's option pane and the cashier taps Print and finish (a class of its own: a second membership login
 * in one JVM no longer gets the member's points).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsReceiptJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    /** With the LAN printer, Print and finish of a payment with 20 of the member's 500 points: the receipt the printer is given shows her points beside their labels. */
    @Test
    public void theReceiptOfAPaymentWithPointsShowsThePoints() throws Exception {
        loginToTheMainScreen();
        MISACommonFormatTest.restaurantSettings("IsPublishCoupon", "1", "IsUseMemberShipLOMAS", "1");
        DraftBillJobTest.pictureBillPrinter(printer.get().host());
        Fragment payment = openPayment(saveOrder(1, 0, PHO_BO, 2, CA_PHE, 1));
        CouponAndPointsPaneJobTest.usePoints(payment, "20");
        String receipt = DraftBillJobTest.printAndFinish(payment, printer.get(), "points");
        for (Object[] row : new Object[][] {{R.string.use_point_label_print_point_initial_no_quote, 500}, {R.string.use_point_label_print_point_used_no_quote, 20},
                {R.string.use_point_label_print_current_point_no_quote, 480}}) {
            assertTrue(receipt, receipt.contains("|" + DraftBillJobTest.text((Integer) row[0]) + "|" + row[1] + "|"));
        }
    }
}
