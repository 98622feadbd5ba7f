package vn.com.cyretro.qlnhcom.invoice;

import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.CompanyServer;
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
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginJobTest.lanServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Saves what the window shows as target/screens/NAME.png. */
    public static void png(Window window, String name) throws Exception {
        View root = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void thePaidInvoiceIsListedAndTappingItShowsItsDetail() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        PaymentJobTest.payInCash(PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1));

        // the invoice list as the main screen's menu opens it (MainActivity.openInvoiceList)
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class, new Intent(main, InvoiceListActivity.class)).setup().get();

        RecyclerView rows = list.findViewById(R.id.recSAInvoice);
        assertTrue("the invoice row on screen", waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0));
        png(list.getWindow(), "invoice-list");
        clickable(rows.getChildAt(0)).performClick();
        ImageView preview = list.findViewById(R.id.ivInvoicePreview);
        assertTrue("the invoice's detail beside the list", waitFor(() -> preview.getDrawable() != null && preview.getHeight() > 0
                && preview.isShown()));
        png(list.getWindow(), "invoice-detail");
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
        png(dialog.getDialog().getWindow(), "cambodia-invoice-dialog");
    }
}
