package vn.com.cyretro.qlnhcom.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.texts;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The admin edits a paid invoice on the tablet: the invoice list's edit opens the invoice's payment screen in edit
 * mode, whose edit-order button opens the order's edit screen; a Cà phê sữa đá is tapped on its menu, its payment
 * button returns the changed order to the payment screen, and the invoice is paid again: it is stored with both lines
 * (55,000 + 25,000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditInvoiceJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void aPaidInvoiceIsEditedWithAChangedLineAndSaved() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);
        PaymentJobTest.payInCash(order);
        SAInvoice paid = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());

        // the invoice list's edit (InvoiceListFragment.openEditInvoice): the invoice's payment screen in edit mode
        Intent intent = new Intent(main, PaymentActivity.class);
        intent.putExtra("KEY_SAINVOICE", GsonHelper.getGson().toJson(paid));
        intent.putExtra("order_id", paid.getOrderID());
        intent.putExtra("sa_ref_id", paid.getRefID());
        intent.putExtra("KEY_EDIT_INVOICE_CANCELLED", true);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment paymentFragment = payment.getSupportFragmentManager().findFragmentById(R.id.frContent);
        clickable(paymentFragment.getView().findViewById(R.id.imgBtnEditInvoice)).performClick();
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(payment).getNextStartedActivityForResult().intent;
        assertEquals(EditOrderInvoicePaymentActivity.class.getName(), edit.getComponent().getClassName());

        EditOrderInvoicePaymentActivity editScreen = Robolectric.buildActivity(EditOrderInvoicePaymentActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment editFragment = editScreen.getSupportFragmentManager().findFragmentById(R.id.frContent);
        View screen = editFragment.getView();
        RecyclerView lines = screen.findViewById(R.id.rvOrderDetail);
        GridView menu = screen.findViewById(R.id.frag_order_recycleview_product);
        assertTrue("the invoice's line and the menu", waitFor(() -> lines.getChildCount() == 1 && menu.getChildCount() > 0));
        AppStart.png(editScreen.getWindow().getDecorView(), new File("target/payment/edit-invoice-1-screen.png"));
        int dish = 0;
        while (!texts(menu.getChildAt(dish)).contains("|Cà phê sữa đá|")) dish++;
        menu.performItemClick(menu.getChildAt(dish), dish, menu.getItemIdAtPosition(dish));
        ShadowLooper.idleMainLooper();
        AppStart.png(editScreen.getWindow().getDecorView(), new File("target/payment/edit-invoice-2-changed.png"));
        clickable(screen.findViewById(R.id.viewBtnPayment)).performClick();
        ShadowLooper.idleMainLooper();
        // no shift is open yet: the open-shift dialog the payment button shows, confirmed
        OpenShiftDialog openShift = shown(editFragment.getChildFragmentManager(), OpenShiftDialog.class);
        openShift.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the edit screen returns the order", editScreen.isFinishing());

        shadowOf(payment).receiveResult(edit, shadowOf(editScreen).getResultCode(), shadowOf(editScreen).getResultIntent());
        ShadowLooper.idleMainLooper();
        AppStart.png(payment.getWindow().getDecorView(), new File("target/payment/edit-invoice-3-payment.png"));
        PaymentJobTest.payInCash(order, paymentFragment);
        assertTrue("the invoice is stored with the changed line", waitFor(() -> {
            try {
                SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                return invoice != null && invoice.getTotalAmount() == 80000;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }
}
