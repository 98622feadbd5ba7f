/*
 * Robolectric tests on a landscape tablet-sized screen that log in, pay an order in cash through
 * the PaymentJobTest helpers, and then open InvoiceListActivity the way the main screen does. They
 * check the invoice rows, the preview image beside the list, and actions in the list's More menu.
 * Each test gets its own LAN server and printer from the two rules, and tearDown resets the stored
 * country because the Cambodia test changes it. openInvoice and tapMoreItem are public so other
 * tests can reuse them; openInvoice selects an invoice, and tapMoreItem then works from that
 * selected invoice's More button.
 */
package vn.com.cyretro.qlnhcom.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.printer.LanPrintTest;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.fragment.InvoiceListFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.CustomerCamIssueInvoiceDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.payment.PwdPaymentJobTest;

/**
 * After paying an order the cashier opens the tablet's invoice list (as the main screen's menu does): the invoice's
 * row is on screen, and tapping it shows the invoice's printed preview beside the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class InvoiceListJobTest {
    /**
     * The LAN server each test logs in against; the tests hand it DBOption and FeatureApply
     * records with receive before logging in, and read what the app uploaded through store().find.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    /**
     * The LAN printer for the test: host() is the address the app is pointed at, and received()
     * returns every byte sent to it so far.
     */
    @Rule
    public final LanPrintTest.PrinterRule stand = new LanPrintTest.PrinterRule();

    /**
     * Runs after every test, including failed ones, so a country changed by one test (Cambodia
     * below) does not carry into the next.
     */
    @After
    public void tearDown() throws Exception {
        // the country kept in the database the next test finds: Việt Nam, as the company server has it
        PwdPaymentJobTest.national("cb1090c7-5ca9-5b07-bf61-3af54b94c860", "Việt Nam", "vi-VN");
    }

    @Test
    public void thePaidInvoiceIsListedAndTappingItShowsItsDetail() throws Exception {
        // Logs in, then saves and pays one order so that exactly one invoice exists for the list
        // to show.
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        PaymentJobTest.payInCash(PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1));

        // the invoice list as the main screen's menu opens it (MainActivity.openInvoiceList)
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class, new Intent(main, InvoiceListActivity.class)).setup().get();

        // The row is tapped only once it is laid out with a non-zero height, because a child still
        // at height 0 would take no click.
        RecyclerView rows = list.findViewById(R.id.recSAInvoice);
        assertTrue("the invoice row on screen", waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0));
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/invoice-list.png"));
        // With a single paid invoice, the first child is that invoice's row.
        clickable(rows.getChildAt(0)).performClick();
        ImageView preview = list.findViewById(R.id.ivInvoicePreview);
        // The preview counts as shown only when it has a drawable, has been measured and is
        // visible on screen.
        assertTrue("the invoice's detail beside the list", waitFor(() -> preview.getDrawable() != null && preview.getHeight() > 0
                && preview.isShown()));
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/invoice-detail.png"));
    }

    /**
     * A Cambodia restaurant that issues Cambodia invoices (its option IsUseInvoiceCampuchia; continuous numbering): the
     * paid invoice has its number on the device and the company server, is listed, and the list's More menu opens its
     * Cambodia invoice dialog.
     */
    @Test
    public void aCambodiaInvoiceIsNumberedListedAndItsDialogOpensFromTheList() throws Exception {
        // Both Cambodia options go onto the server before login, so they arrive with the login
        // download.
        server.get().receive("DBOption", EInvoiceJobTest.optionOn("3b9e2d41-7c6a-5f08-a1d2-6e4f8b0c9a17", "IsUseInvoiceCampuchia"));
        // This option carries its value as a JSON string holding the restaurant's English name,
        // address and phone.
        JsonObject shop = EInvoiceJobTest.optionOn("5d2c8e13-9a4f-4b7e-8c61-0f3a7b2d9e45", "InvoiceCampuchiaSettingInfo");
        shop.addProperty("OptionValue", "{\"RestaurantNameEn\":\"Angkor Noodle House\",\"AddressEn\":\"12 Sisowath Quay, Phnom Penh\",\"PhoneNumber\":\"023 456 789\"}");
        server.get().receive("DBOption", shop);
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        // The country is switched to Cambodia after login; the next line confirms that
        // PermissionManager then reports Cambodia invoices as enabled.
        PwdPaymentJobTest.national("kh", "Cambodia", "km-KH");
        assertTrue("Cambodia invoices on", PermissionManager.getInstance().isCambodiaInvoiceEnabled());
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 1);
        PaymentJobTest.payInCash(order);
        // Reads the invoice back from the local database by the paid order's id, to get the number
        // the device gave it.
        SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        assertNotNull("the invoice's number", invoice.getRefNo());
        // The upload runs asynchronously, so this polls until the server's SAInvoice record with
        // the same RefID exists and carries the same RefNo.
        assertTrue("the same number on the company server", waitFor(() -> server.get().store().find("SAInvoice", invoice.getRefID()) != null
                && invoice.getRefNo().equals(server.get().store().find("SAInvoice", invoice.getRefID()).get("RefNo").getAsString())));

        // Same flow as the first test: open the list, wait for a laid-out first row, tap it, and
        // wait for the preview.
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class, new Intent(main, InvoiceListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recSAInvoice);
        assertTrue("the invoice row on screen", waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0));
        clickable(rows.getChildAt(0)).performClick();
        ImageView preview = list.findViewById(R.id.ivInvoicePreview);
        assertTrue("the invoice's detail beside the list", waitFor(() -> preview.getDrawable() != null && preview.isShown()));
        AppStart.png(list.getWindow().getDecorView(), new File("target/screens/cambodia-invoice-list.png"));
        // the preview reads as the printed invoice: dark text on white paper, its number on it
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Counts the light pixels, those with luminance above 0.8 on a 0 to 1 scale.
        int light = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                light += Color.luminance(shown.getPixel(x, y)) > 0.8f ? 1 : 0;
            }
        }
        // More than three quarters must be light. For a 400×600 bitmap that is 240000 pixels, so
        // more than 180000 must be light; the product is formed before dividing by 4.
        assertTrue("the preview on white", light > shown.getWidth() * shown.getHeight() * 3 / 4);
        // The number shown on the invoice must equal the local RefNo checked against the server
        // above.
        assertEquals("the invoice's number on it", invoice.getRefNo(), ((TextView) list.findViewById(R.id.tvInvoiceNo)).getText().toString());
        // The title must be one or more characters, all within the Khmer block U+1780–U+17FF.
        assertTrue("its title in Khmer", ((TextView) list.findViewById(R.id.tvReceiptTitleKh)).getText().toString().matches("[\\u1780-\\u17FF]+"));
        AppStart.png(preview, new File("target/screens/cambodia-invoice-preview.png"));
        // Opens the More menu of the selected invoice and taps the item that edits guest info on a
        // taxed bill.
        InvoiceListFragment fragment = tapMoreItem(list, R.string.invoice_cam_edit_guest_info_on_taxed_bill, "cambodia-invoice-more");

        // The dialog is looked up in the fragment's child fragment manager, where the More menu's
        // item shows it.
        CustomerCamIssueInvoiceDialog dialog = CashPaymentJobTest.shown(fragment.getChildFragmentManager(), CustomerCamIssueInvoiceDialog.class);
        // The form counts as on screen once the actVATTIN field has a visible rectangle.
        assertTrue("the dialog's form on screen", waitFor(() -> dialog.getView() != null
                && dialog.getView().findViewById(R.id.actVATTIN).getGlobalVisibleRect(new Rect())));
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/screens/cambodia-invoice-dialog.png"));
        // tvDesc is taken as the form's last line: its visible height must equal its full height,
        // so the dialog does not clip it at the bottom.
        View note = dialog.getView().findViewById(R.id.tvDesc);
        Rect whole = new Rect();
        assertTrue("the form down to its last line whole on screen", note.getGlobalVisibleRect(whole) && whole.height() == note.getHeight());
    }

    /** The invoice list as the main screen's menu opens it, the invoice of that amount tapped (the class's tests keep their invoices): its detail shown. */
    public static InvoiceListActivity openInvoice(MainActivity main, String amount) throws Exception {
        // Takes no invoice id; the row is found by the amount text shown in it.
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class, new Intent(main, InvoiceListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recSAInvoice);
        // A one-element array lets the polling lambda store the row, because a captured local must
        // be effectively final.
        View[] row = new View[1];
        assertTrue("the invoice of " + amount + " on screen", waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Each poll rescans every row for the amount between bars in LanPrintTest.texts;
                // if several rows match, the last one is kept.
                if (LanPrintTest.texts(rows.getChildAt(i)).contains("|" + amount + "|")) row[0] = rows.getChildAt(i);
            }
            // The row must also be laid out before it can be tapped.
            return row[0] != null && row[0].getHeight() > 0;
        }));
        clickable(row[0]).performClick();
        // Returns only once the tapped invoice's preview has a drawable, so callers can act on a
        // selected invoice.
        assertTrue("the invoice's detail", waitFor(() -> ((ImageView) list.findViewById(R.id.ivInvoicePreview)).getDrawable() != null));
        return list;
    }

    /** The invoice's More button, then its item of that label; the More menu saved as a PNG of that name. */
    public static InvoiceListFragment tapMoreItem(InvoiceListActivity list, int label, String png) throws Exception {
        // Callers select an invoice first, as openInvoice does, and this asserts that the More
        // button is visible.
        View more = list.findViewById(R.id.imgMoreMenu);
        assertTrue("the More button", more.isShown());
        clickable(more).performClick();
        // Runs the main looper so the click's posted work shows the popup before it is read.
        ShadowLooper.idleMainLooper();
        InvoiceListFragment fragment = CashPaymentJobTest.shown(list.getSupportFragmentManager(), InvoiceListFragment.class);
        // The popup is a private field named moreMenuPopup; reflection reaches its ListPopupWindow
        // and ListView, so renaming that field breaks this helper.
        Field popup = InvoiceListFragment.class.getDeclaredField("moreMenuPopup");
        popup.setAccessible(true);
        ListView items = ((ListPopupWindow) popup.get(fragment)).getListView();
        AppStart.png(items.getRootView(), new File("target/screens/" + png + ".png"));
        int item = 0;
        // Linear search over the list's laid-out children, comparing each child's tvName text with
        // the label string resolved in the activity's language.
        while (item < items.getChildCount() && !((TextView) items.getChildAt(item).findViewById(R.id.tvName)).getText().toString().equals(list.getString(label))) {
            item++;
        }
        // Reaching the child count means no item carried that label.
        assertTrue("the item " + list.getString(label), item < items.getChildCount());
        // Clicks through the ListView with the view, position and id, as a tap would, so the
        // fragment's item listener runs.
        items.performItemClick(items.getChildAt(item), item, items.getItemIdAtPosition(item));
        // Drains the main looper so the item's action has run before the fragment is returned.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /**
     * With the entertainment note (the restaurant's EntertainmentNote feature) and a LAN bill printer: the paid invoice
     * tapped in the list, More → In phiếu tiếp khách prints that invoice's note on the printer and counts it.
     */
    @Test
    public void theSelectedInvoicesEntertainmentNoteIsPrintedAndCounted() throws Exception {
        // A FeatureApply record turning on EntertainmentNote, given to the server before login so
        // the app downloads it.
        JsonObject feature = new JsonObject();
        feature.addProperty("FeatureApplyID", "4e8a2c6d-1f3b-4d5e-9a7c-0b2d4f6a8c13");
        feature.addProperty("FeatureCode", "EntertainmentNote");
        feature.addProperty("Language", "vi-VN");
        server.get().receive("FeatureApply", feature);
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        // This order's invoice is the one the list shows as 110.000, the amount openInvoice looks
        // for below.
        Order order = PaymentJobTest.saveOrder(1, 0, PaymentJobTest.PHO_BO, 2);
        PaymentJobTest.payInCash(order);
        SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
        // Points the bill printer at the rule's printer and turns printing on; without the cache
        // flag nothing is sent.
        LanPrintTest.billPrinter(stand.get().host());
        CukcukCache.getInstance().putBoolean("Setting_Printer", true);
        tapMoreItem(openInvoice(main, "110.000"), R.string.invoice_detail_button_print_entertainment_note, "entertainment-note-more");
        // Polls the printer's received bytes, decoded as UTF-8, until they contain the invoice's
        // number.
        assertTrue("the note of " + invoice.getRefNo() + " printed", waitFor(() ->
                new String(stand.get().received(), StandardCharsets.UTF_8).contains(invoice.getRefNo())));
        // One print must leave the entertainment print count at exactly 1 in the invoice's
        // extension record.
        assertEquals("its count kept", 1, SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID()).getPrintCountEntertainment());
    }
}
