/*
 * Drives the printer settings screens under Robolectric after a login: it types printer addresses,
 * picks toggles and saves, then checks what the list rows, the app's cache and the reopened
 * screens show. Each test opens Settings on its print-settings page through printSettings, finds a
 * row with lanRow, and builds the activity that the row's tap started, either with openSetting or
 * directly with Robolectric, because the runner does not launch started activities itself. Results
 * are handed back to SettingsActivity by hand with receiveResult so its rows reload. Tests that
 * must read printed bytes type the printer rule's host, and the others type ADDRESS.
 */
package vn.com.cyretro.qlnhcom.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.printing.CashDrawerOpener;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintKitchenSettingMobileActivity;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.printer.object.ECashBoxType;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingControlFragment;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelSettingActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import stubs.server.CompanyServer;

/**
 * The invoice printer saved on the tablet: behind the login, Settings > printer settings, the invoice printer's LAN
 * row opens its print setting; the printer's address typed and the 58 mm paper picked, saved. The printer-settings
 * list shows the address on the LAN row, the app's cache holds it as the bill printer, and the setting reopened
 * shows the address and the paper size. Nothing listens on the address (saving does not print).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintSettingsJobTest {
    /**
     * Typed only where nothing is printed or read back from a printer; the tests that check output
     * type the printer rule's host instead, so their bytes reach something that records them.
     */
    private static final String ADDRESS = "127.0.0.2";

    /**
     * Supplies the server that the login in printSettings talks to, built by
     * LoginJobTest::lanServer for each test.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);
    /**
     * Gives a printer whose host() the tests type into a setting and whose received() bytes they
     * read after a test print or a drawer command.
     */
    @Rule
    public final LanPrintTest.PrinterRule printer = new LanPrintTest.PrinterRule();

    @Test
    public void invoicePrinterSavedWithItsAddressAndPaperSize() throws Exception {
        SettingsActivity settings = printSettings();
        // Clicks only when the switch is off, because a click on a switch that is already on would
        // turn invoice printing off again.
        if (!((SwitchCompat) settings.findViewById(R.id.swUsePrintInvoice)).isChecked()) {
            clickable(settings.findViewById(R.id.swUsePrintInvoice)).performClick();
        }
        RecyclerView printers = settings.findViewById(R.id.rvPrintInvoice);
        AppStart.png(settings.getWindow().getDecorView(), new File("target/lanprint/print-settings-list.png"));
        lanRow(printers).performClick();

        PrintSettingActivity setting = openSetting(settings);
        AppStart.png(setting.getWindow().getDecorView(), new File("target/lanprint/print-settings-invoice.png"));
        ((MISAAutoCompleteTextView) setting.findViewById(R.id.edtIP)).setText(ADDRESS);
        MultiStateToggleButton paper = setting.findViewById(R.id.mstbPageSize);
        // The paper toggle is indexed by PageType values, so K58's value picks its child here, and
        // the same value is compared with the toggle's getValue after reopening.
        paper.getChildAt(PageType.K58.getValue()).performClick();
        // The 58 mm preview is filled in after the click, so the test polls until its drawable is
        // set.
        assertTrue("the 58 mm preview", waitFor(() -> ((ImageView) setting.findViewById(R.id.ivInvoicePreviewK58)).getDrawable() != null));
        AppStart.png(setting.getWindow().getDecorView(), new File("target/lanprint/print-settings-invoice-typed.png"));
        assertEquals("the save button says it saves", setting.getString(R.string.common_dialog_btn_save),
                ((TextView) setting.findViewById(R.id.dialog_key_btnAccept)).getText().toString());
        setting.findViewById(R.id.dialog_key_btnAccept).performClick();
        // Runs the main-thread work the save posted, so isFinishing reflects it.
        ShadowLooper.idleMainLooper();
        assertTrue("the setting saved and closed", setting.isFinishing());
        // Robolectric does not deliver activity results on its own, so this takes the intent the
        // LAN row started and hands SettingsActivity RESULT_OK for it, which lets the list reload
        // from the saved settings.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        // the list's LAN row shows the address; the cache holds the LAN bill printer, 58 mm
        AppStart.png(settings.getWindow().getDecorView(), new File("target/lanprint/print-settings-list-saved.png"));
        // lanRow is looked up again rather than reused, because the reload may bind new row views.
        assertEquals(ADDRESS, ((TextView) lanRow(printers).findViewById(R.id.tvSubName)).getText().toString());
        // The bill printer list can hold more than one printer, so the saved LAN one is the entry
        // whose connect type is WIFI; get() fails the test if there is none.
        PrintData saved = MISACommon.getCachedBillPrintInfo().getPrintDatas().stream()
                .filter(p -> p.getPrintInfo().getEConnectType() == ConnectType.WIFI).findFirst().get();
        assertEquals(ADDRESS, saved.getPrintInfo().getIpMac());
        assertEquals(PageType.K58, saved.getPrintInfo().getEPageType());
        assertTrue("the LAN printer prints the bills", saved.getPrintInfo().isOnPrint());

        // reopened, the setting shows them
        lanRow(printers).performClick();
        PrintSettingActivity again = openSetting(settings);
        AppStart.png(again.getWindow().getDecorView(), new File("target/lanprint/print-settings-invoice-reopened.png"));
        assertEquals(ADDRESS, ((MISAAutoCompleteTextView) again.findViewById(R.id.edtIP)).getText());
        // The toggle's getValue must equal K58's value, the same index that was clicked before the
        // save.
        assertEquals(PageType.K58.getValue(), ((MultiStateToggleButton) again.findViewById(R.id.mstbPageSize)).getValue());

        // a kitchen's row: its setting offers "Cách in" once (the tabs below it say whose settings follow) and saves with Lưu
        RecyclerView kitchens = settings.findViewById(R.id.rvPrintKitchen);
        // Kitchen rows are bound after the list is filled, so the test waits for at least one
        // child before it taps the first one.
        assertTrue("the kitchens' rows", waitFor(() -> kitchens.getChildCount() > 0));
        clickable(kitchens.getChildAt(0)).performClick();
        // The kitchen row starts its setting for a result; that intent is taken off the queue and
        // built here, since nothing launches it.
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        PrintKitchenSettingMobileActivity kitchen = Robolectric.buildActivity(PrintKitchenSettingMobileActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        AppStart.png(kitchen.getWindow().getDecorView(), new File("target/lanprint/print-settings-kitchen.png"));
        // The tab row is reached as the parent of frmOnceTicket, and its first child is the label
        // checked next.
        ViewGroup tabs = (ViewGroup) kitchen.findViewById(R.id.frmOnceTicket).getParent();
        assertEquals(kitchen.getString(R.string.print_setting_label_settings_for), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(kitchen.getString(R.string.common_dialog_btn_save), ((TextView) kitchen.findViewById(R.id.dialog_key_btnAccept)).getText().toString());
    }

    /**
     * The check-item slip's LAN printer: Settings > printer settings, the check-item slip switched on, its LAN row; the
     * address typed, 58 mm paper and a large header picked on the slip's toggles, saved: the cached check-item printer
     * holds them.
     */
    @Test
    public void checkItemSlipSavedWithItsAddressPaperAndHeaderSize() throws Exception {
        SettingsActivity settings = printSettings();
        // Turns the check-item slip on only when it is off, so the click never switches it back
        // off.
        if (!((SwitchCompat) settings.findViewById(R.id.swUserPrintCheckListItem)).isChecked()) {
            clickable(settings.findViewById(R.id.swUserPrintCheckListItem)).performClick();
        }
        lanRow(settings.findViewById(R.id.rvPrintCheckListItem)).performClick();
        // getNextStartedActivityForResult takes the intent off the queue, and the class check
        // makes a tap that opened some other screen fail here rather than when the activity is
        // built.
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PrintCheckListItemSettingActivity.class.getName(), next.getComponent().getClassName());
        PrintCheckListItemSettingActivity slip = Robolectric.buildActivity(PrintCheckListItemSettingActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ((MISAAutoCompleteTextView) slip.findViewById(R.id.edt_ip_address)).setText(ADDRESS);
        MultiStateToggleButton paper = slip.findViewById(R.id.mstb_page_size);
        MultiStateToggleButton header = slip.findViewById(R.id.mstb_header_text_size);
        // Requires exactly two paper choices with a laid-out height, so the click lands on a
        // visible first choice; the save then proves that index 0 stores PageType.K58.
        assertTrue("the paper sizes have room", paper.getChildCount() == 2 && paper.getChildAt(0).getHeight() > 0);
        paper.getChildAt(0).performClick();
        // Clicks the third header choice, at index 2, which the save stores as header size type 3.
        header.getChildAt(2).performClick();
        AppStart.png(slip.getWindow().getDecorView(), new File("target/lanprint/check-item-slip-setting.png"));
        slip.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the setting saved and closed", slip.isFinishing());
        // The first entry of the cached check-item printer list is the one this setting saved.
        PrintInfo saved = MISACommon.getPrintInfoListFromCache().getPrintDatas().get(0).getPrintInfo();
        assertEquals(ADDRESS, saved.getIpMac());
        assertEquals(PageType.K58, saved.getEPageType());
        assertEquals(3, saved.getSizeTypeHeaderOneTicket());
    }

    /**
     * The kitchen's label printer: Settings > printer settings, labels switched on, the kitchen's row; the printer
     * stand-in's address typed, the test print sends it one label; Đồng ý saves it and the row shows the address.
     */
    @Test
    public void labelPrinterSavedShowsOnItsRowAndItsTestPrintIsOneLabel() throws Exception {
        SettingsActivity settings = printSettings();
        if (!((SwitchCompat) settings.findViewById(R.id.swUserPrintLabelItem)).isChecked()) {
            clickable(settings.findViewById(R.id.swUserPrintLabelItem)).performClick();
        }
        RecyclerView kitchens = settings.findViewById(R.id.rvPrintLabelKitchen);
        assertTrue("the kitchens' rows", waitFor(() -> kitchens.getChildCount() > 0));
        TextView state = kitchens.getChildAt(0).findViewById(R.id.tvState);
        // Before the save, the first kitchen's state reads the no-printer text, so the host that
        // appears later in the same view proves the save changed it.
        assertEquals(settings.getString(R.string.print_common_no_printer), state.getText().toString());
        clickable(kitchens.getChildAt(0)).performClick();
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        PrintLabelSettingActivity label = Robolectric.buildActivity(PrintLabelSettingActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ((MISAAutoCompleteTextView) label.findViewById(R.id.edtIP)).setText(printer.get().host());
        clickable(label.findViewById(R.id.btnPrintDraff)).performClick();
        // collections while it prints, as a device makes them: the message must not be lost to one
        for (int g = 0; g < 20; g++) {
            System.gc();
            Thread.sleep(20);
        }
        // the app's message once the print is done
        assertTrue("the test print done", waitFor(() -> ShadowToast.getLatestToast() != null));
        AppStart.png(label.getWindow().getDecorView(), new File("target/lanprint/label-setting.png"));
        // texts collects every text in the toast's view, and the success string must be one of
        // them.
        assertTrue(PhoneOrderJobTest.texts(ShadowToast.getLatestToast().getView()).contains(label.getString(R.string.printer_lan_msg_print_success)));
        // Reads the bytes as ISO-8859-1, which maps each byte to one char, and counts the
        // occurrences of "PRINT 1,1". Split with a limit of -1 keeps trailing empty parts, so the
        // number of parts minus one is the count; for example "aPRINT 1,1" splits into "a" and "",
        // which gives 1.
        assertEquals("one label", 1, new String(printer.get().received(), StandardCharsets.ISO_8859_1).split("PRINT 1,1", -1).length - 1);

        // The accept button is looked up inside frmPrintContainer, so the button in that container
        // is the one pressed.
        clickable(label.findViewById(R.id.frmPrintContainer).findViewById(R.id.dialog_key_btnAccept)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the setting saved and closed", label.isFinishing());
        // Passes the label screen's own result code back with the same intent, so SettingsActivity
        // handles whatever the screen actually set.
        shadowOf(settings).receiveResult(next, shadowOf(label).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        AppStart.png(settings.getWindow().getDecorView(), new File("target/lanprint/label-setting-saved.png"));
        // The same state view that showed the no-printer text must now show the host that was
        // typed.
        assertEquals(printer.get().host(), ((TextView) kitchens.getChildAt(0).findViewById(R.id.tvState)).getText().toString());
    }

    /**
     * Templates 3 and 4 picked on the invoice printer's setting (Settings > printer settings, its LAN row), the sample
     * receipt printed with "print draft": template 3 prints its title in Khmer, template 4 in Khmer then English.
     */
    @Test
    public void templatesThreeAndFourPrintTheReceiptInKhmer() throws Exception {
        SettingsActivity settings = printSettings();
        if (!((SwitchCompat) settings.findViewById(R.id.swUsePrintInvoice)).isChecked()) {
            clickable(settings.findViewById(R.id.swUsePrintInvoice)).performClick();
        }
        lanRow(settings.findViewById(R.id.rvPrintInvoice)).performClick();
        PrintSettingActivity setting = openSetting(settings);
        ((MISAAutoCompleteTextView) setting.findViewById(R.id.edtIP)).setText(printer.get().host());
        AtomicReference<PrintInvoiceFragment> printed = new AtomicReference<>();
        // Registers recursively on the control fragment's child manager, so the
        // PrintInvoiceFragment created for each draft is caught at any depth of nesting and its
        // invoice view can be read.
        find(setting.getSupportFragmentManager(), PrintSettingControlFragment.class).getChildFragmentManager()
                .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager m, Fragment f, View v, Bundle state) {
                        if (f instanceof PrintInvoiceFragment) printed.set((PrintInvoiceFragment) f);
                    }
                }, true);
        // Toggle children are zero-based, so template t is child t-1; for example, template 3 is
        // child 2.
        for (int template = 3; template <= 4; template++) {
            clickable(((MultiStateToggleButton) setting.findViewById(R.id.mstbPrintTemplate)).getChildAt(template - 1)).performClick();
            // from is the byte count before this draft, so each round measures and saves only its
            // own output.
            int from = printer.get().received().length;
            // Cleared so that the wait below sees the fragment of this draft and not the one left
            // from the previous template.
            printed.set(null);
            clickable(setting.findViewById(R.id.btnPrintDraff)).performClick();
            assertTrue("the receipt drawn", waitFor(() -> printed.get() != null && printed.get().getInvoiceView() != null));
            View receipt = printed.get().getInvoiceView();
            // Waits until the first value that LanPrintTest.raster returns for the new bytes
            // reaches the drawn receipt's height, before the picture is written.
            assertTrue("the whole receipt printed", waitFor(() -> LanPrintTest.raster(Arrays.copyOfRange(printer.get().received(), from,
                    printer.get().received().length))[0] >= receipt.getHeight()));
            LanPrintTest.printedPicture(printer.get().received(), from, new File("target/lanprint/template-" + template + "-printed.png"));
            String title = ((TextView) receipt.findViewById(R.id.tvReceipt)).getText().toString();
            // U+1780 to U+17FF is the Unicode Khmer block: template 3's title must consist only of
            // Khmer letters, and template 4's must be Khmer letters followed by /INVOICE.
            assertTrue(title, title.matches(template == 3 ? "[\\u1780-\\u17FF]+" : "[\\u1780-\\u17FF]+/INVOICE"));
        }
    }

    /**
     * The invoice printer saved, then its setting reopened with the company name filled from the restaurant's
     * head-office option and left with Back untouched: it closes without asking to save.
     */
    @Test
    public void invoiceSettingLeftUntouchedClosesWithoutAskingToSave() throws Exception {
        SettingsActivity settings = printSettings();
        if (!((SwitchCompat) settings.findViewById(R.id.swUsePrintInvoice)).isChecked()) {
            clickable(settings.findViewById(R.id.swUsePrintInvoice)).performClick();
        }
        RecyclerView printers = settings.findViewById(R.id.rvPrintInvoice);
        lanRow(printers).performClick();
        PrintSettingActivity setting = openSetting(settings);
        ((MISAAutoCompleteTextView) setting.findViewById(R.id.edtIP)).setText(ADDRESS);
        // The first save stores the LAN printer, so the reopened screen loads saved values.
        setting.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // Set after the first save, so only the reopened screen fills the company name from this
        // option.
        MISACommonFormatTest.restaurantSettings("PrintHeadquarters", "Head office");

        lanRow(printers).performClick();
        PrintSettingActivity again = openSetting(settings);
        // Back is pressed with no edits, so the screen must finish directly instead of asking
        // about unsaved changes.
        again.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue("closed without the unsaved-changes question", again.isFinishing());
    }

    /** Online with multi-serve on and kitchen printing saved as on: the printer settings open with the switch on and its direct-print choices usable. */
    @Test
    public void kitchenPrintingSavedOnOpensWithItsDirectPrintChoicesEnabled() throws Exception {
        // Started before the login so the online login has a server to reach; it is stopped in
        // finally so a failed assertion does not leave it running.
        CompanyServer online = OnlineLoginJobTest.onlineServer();
        try {
            OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456");
            MISACommonFormatTest.restaurantSettings("IsAllowMutilServeDishNew", "1");
            // Stored before the screen is built, so the saved kitchen-printing state is already in
            // place when the screen opens.
            CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", true);
            SettingsActivity settings = openPrintSettings();
            assertTrue(((SwitchCompat) settings.findViewById(R.id.swPrintKitchen)).isChecked());
            // The direct-to-tablet choice must be enabled, not merely present.
            assertTrue(settings.findViewById(R.id.rbConnectDirectToTabletPrinter).isEnabled());
        } finally {
            online.stop();
        }
    }

    /**
     * The invoice setting's test of the cash drawer, at a LAN printer (a drawer of the other type): the drawer's
     * command reaches the printer and the opener reports it opened.
     */
    @Test
    public void cashDrawerTestOpenAtTheLanPrinterReportsItOpened() throws Exception {
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // Saved before the opener is created, so the drawer type is already stored when the opener
        // sends its command.
        CashDrawerOpener.saveCashBoxType(ECashBoxType.OTHER);
        // Built by hand with a WIFI connection and the printer rule's host, with no settings
        // screen involved.
        PrintInfo lan = new PrintInfo();
        lan.setEConnectType(ConnectType.WIFI);
        lan.setIpMac(printer.get().host());
        AtomicReference<String> outcome = new AtomicReference<>();
        // Each final callback records its outcome, while onStartConnecting records nothing, so the
        // wait below ends only on cancel, failure or success.
        IConnectCallback result = new IConnectCallback() {
            @Override
            public void onConnectionCancelled(String address) {
                outcome.set("cancelled");
            }

            @Override
            public void onConnectionFailed(String address, String message) {
                outcome.set("failed");
            }

            @Override
            public void onConnectionSuccess(String address) {
                outcome.set("opened");
            }

            @Override
            public void onStartConnecting(String address) {
            }
        };
        new CashDrawerOpener(RuntimeEnvironment.getApplication(), lan).connectWithCallback(result);
        assertTrue("the outcome", waitFor(() -> outcome.get() != null));
        assertEquals("opened", outcome.get());
        // The received bytes and the expected sequence are both read as ISO-8859-1, which maps
        // each byte from 0 to 255 to one char, so contains() matches the exact byte run, including
        // the 255.
        assertTrue("the drawer's command", new String(printer.get().received(), StandardCharsets.ISO_8859_1)
                .contains(new String(new byte[]{27, 112, 0, 25, (byte) 255}, StandardCharsets.ISO_8859_1)));
        assertTrue(result != null);
    }

    /** Behind the login, Settings opened on its printer settings. */
    private static SettingsActivity printSettings() throws Exception {
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        return openPrintSettings();
    }

    /** Settings opened on its printer settings. */
    public static SettingsActivity openPrintSettings() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // The extra picks which page Settings opens on; every lookup of a printer row depends on
        // it.
        open.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // Runs the posted work so the printer lists start filling before a caller reads them.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** The invoice printers' row named LAN. */
    public static ViewGroup lanRow(RecyclerView printers) throws Exception {
        String lan = printers.getContext().getString(R.string.printer_setting_label_lan);
        // Waits for more than one row before scanning; only the rows currently laid out as
        // children are searched.
        assertTrue("the invoice printers' rows", waitFor(() -> printers.getChildCount() > 1));
        for (int i = 0; i < printers.getChildCount(); i++) {
            // contentEquals compares the label with the row's CharSequence text without converting
            // that text to a String first.
            if (lan.contentEquals(((TextView) printers.getChildAt(i).findViewById(R.id.tvName)).getText())) {
                return (ViewGroup) printers.getChildAt(i);
            }
        }
        // Fails the test when no laid-out row carries the LAN label.
        throw new AssertionError("no LAN row");
    }

    /** The invoice print setting the row's tap started. */
    public static PrintSettingActivity openSetting(SettingsActivity settings) throws Exception {
        // peek leaves the intent in the queue, so a caller can later take it with
        // getNextStartedActivityForResult and pass it to receiveResult.
        Intent next = shadowOf(settings).peekNextStartedActivityForResult().intent;
        assertEquals(PrintSettingActivity.class.getName(), next.getComponent().getClassName());
        PrintSettingActivity setting = Robolectric.buildActivity(PrintSettingActivity.class, next).setup().get();
        // Accepts either paper's preview, since the setting can open on either paper size.
        assertTrue("the sample invoice's preview", waitFor(() -> ((ImageView) setting.findViewById(R.id.ivInvoicePreviewK80)).getDrawable() != null
                || ((ImageView) setting.findViewById(R.id.ivInvoicePreviewK58)).getDrawable() != null));
        return setting;
    }
}
