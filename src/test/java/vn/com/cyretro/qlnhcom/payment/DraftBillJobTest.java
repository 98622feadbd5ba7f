package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.CA_PHE;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.PHO_BO;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loggedOnThePaymentPath;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.loginToTheMainScreen;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.openPayment;
import static vn.com.cyretro.qlnhcom.payment.PaymentJobTest.saveOrder;

import android.content.Intent;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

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
}
