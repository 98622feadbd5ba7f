package vn.com.cyretro.qlnhcom.invoice;

import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.graphics.Rect;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.CustomerCamIssueInvoiceDialog;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.screens.DialogsOpenTest;

/**
 * After paying an order the cashier opens the tablet's invoice list (as the main screen's menu does): the invoice's
 * row is on screen, and tapping it shows the invoice's printed preview beside the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class InvoiceListJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void thePaidInvoiceIsListedAndTappingItShowsItsDetail() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        PaymentJobTest.payInCash(PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1));

        // the invoice list as the main screen's menu opens it (MainActivity.openInvoiceList)
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class, new Intent(main, InvoiceListActivity.class)).setup().get();

        RecyclerView rows = list.findViewById(R.id.recSAInvoice);
        assertTrue("the invoice row on screen", waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0));
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/invoice-list.png"));
        clickable(rows.getChildAt(0)).performClick();
        ImageView preview = list.findViewById(R.id.ivInvoicePreview);
        assertTrue("the invoice's detail beside the list", waitFor(() -> preview.getDrawable() != null && preview.getHeight() > 0
                && preview.isShown()));
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/invoice-detail.png"));
    }

    @Test
    public void cambodiaInvoiceDialogShowsItsForm() throws Exception {
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        DialogsOpenTest.Host host = Robolectric.buildActivity(DialogsOpenTest.Host.class).setup().get();
        // as the invoice list opens it for an invoice with no customer yet
        CustomerCamIssueInvoiceDialog dialog = new CustomerCamIssueInvoiceDialog("ref-1", (CustomerCam) null, true, null);
        dialog.show(host.getSupportFragmentManager(), dialog.getTAG());
        assertTrue("the dialog's form on screen", waitFor(() -> dialog.getView() != null
                && dialog.getView().findViewById(R.id.actVATTIN).getGlobalVisibleRect(new Rect())));
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/screens/cambodia-invoice-dialog.png"));
    }
}
