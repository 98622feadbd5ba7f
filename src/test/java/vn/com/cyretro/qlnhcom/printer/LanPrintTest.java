package vn.com.cyretro.qlnhcom.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.view;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.FileOutputStream;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import vn.com.cyretro.qlnhcom.dialog.RePrintKitchenBarDialog;
import vn.com.cyretro.qlnhcom.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnhcom.dialog.ServingDialog;
import vn.com.cyretro.qlnhcom.fragment.ListOrderSendKitchenBarFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.object.MenuSlidingItem;
import android.widget.ImageView;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintKitchenSettingMobileActivity;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import android.provider.Settings;
import org.robolectric.RuntimeEnvironment;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;
import static org.junit.Assert.assertNotNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.printer.PrinterStandIn;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.business.PrintOptionManager;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import app.printing.PrintFormatUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelData;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;

/**
 * An invoice printed to a LAN printer: the bill printer is saved as the invoice print setting
 * saves it, pointed at the printer stand-in on 127.0.0.1 (the app always prints to port 9100),
 * and the invoice print dialog the screens open sends the bill's ESC/POS bytes to it.
 *
 * Kitchen tickets to LAN kitchen printers: behind the login the waiter opens table 3 on the floor plan, takes a drink
 * of the bar and a dish of the kitchen on the add-order screen and taps send-to-kitchen; the main screen's print-order
 * fragment prints one ticket per kitchen printer (both kitchens' printers saved as the kitchen printer setting saves
 * them, on the stand-in). Kitchen tickets are views captured as bitmaps: the printer gets ESC @ and the ticket as
 * GS v 0 raster blocks. The send history's reprint prints a kitchen's ticket again, with its print count. The kitchen
 * printer setting's print draft prints its preview ticket the same way. With label printing on, the kitchen's label
 * printer (on the stand-in too) gets a TSPL label of each dish sent to the kitchen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanPrintTest {
    /** The kitchen and the bar of the stand-in company's data (company.json). */
    public static final String KITCHEN = "2ab18c3a-2ef3-51f0-944c-8f1c2a668aac";
    public static final String BAR = "2ac5f2ca-89ac-52cb-b9e2-b86e4ba40dac";
    @Rule
    public final PrinterRule stand = new PrinterRule();
    private PrinterStandIn printer;

    /** The printer stand-in on the port the app prints to (9100), for the tests of a class. */
    public static class PrinterRule extends ExternalResource {
        private PrinterStandIn printer;

        @Override
        protected void before() throws Exception {
            printer = PrinterStandIn.start(PrinterStandIn.DEFAULT_PORT);
        }

        @Override
        protected void after() {
            printer.stop();
        }

        public PrinterStandIn get() {
            return printer;
        }
    }

    @Before
    public void setUp() {
        printer = stand.get();
    }

    /** The bill printer as the invoice print setting saves it: LAN at the host, template 1 (text). */
    public static void billPrinter(String host) {
        PrintInfo setting = new PrintInfo();
        setting.setEConnectType(ConnectType.WIFI);
        setting.setIpMac(host);
        setting.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_1);
        setting.setEPrintType(PrintOutputType.PRINT_DEFAULT);
        setting.setPageNum(1);
        setting.setOnPrint(true);
        saveBillPrinter(setting);
    }

    /** The bill printer's setting saved as the invoice print setting saves it. */
    public static void saveBillPrinter(PrintInfo setting) {
        PrintData data = new PrintData();
        data.setESendType(ESendType.SEND_BILL);
        data.setPrintInfo(setting);
        PrintInfoList list = new PrintInfoList();
        list.setPrintDatas(new ArrayList<>(Collections.singletonList(data)));
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getGson().toJson(list));
    }

    /** A word that, with its joining space, fills the line to its last character stays on that line. */
    @Test
    public void aWordThatFillsTheLineStaysOnIt() {
        assertEquals(List.of("ab cd"), PrinterUtil.getArrayText("ab cd", 5));
        // and so after the cut of a word longer than the line
        assertEquals(List.of("abcdefg", "h ijklm"), PrinterUtil.getArrayText("abcdefgh ijklm", 7));
    }

    @Test
    public void invoiceReachesTheLanPrinter() throws Exception {
        billPrinter(printer.host());

        SAInvoice invoice = new SAInvoice();
        invoice.setRefID("b1c1a7a4-0000-4000-8000-000000000001");
        invoice.setRefNo("HD000123");
        invoice.setRefDate(new Date());
        invoice.setOrderDate(invoice.getRefDate());
        invoice.setOrderNo("000001");
        invoice.setTableName("1");
        invoice.setFullName("Nguyễn Văn An");
        invoice.setWaiterEmployeeName("Nguyễn Văn An");
        invoice.setCustomerName("Trần Thị Bình");
        invoice.setShippingDueDate(invoice.getRefDate());
        invoice.setAmount(100000);
        invoice.setTotalAmount(100000);
        SAInvoiceDetail detail = new SAInvoiceDetail();
        detail.setRefDetailID("b1c1a7a4-0000-4000-8000-000000000002");
        detail.setRefID(invoice.getRefID());
        detail.setItemName("Pho bo tai");
        detail.setQuantity(2);
        detail.setUnitPrice(50000);
        detail.setAmount(100000);
        List<SAInvoiceDetail> details = new ArrayList<>(Collections.singletonList(detail));

        // As the screens do: the bill printer from the saved setting, then the print dialog.
        PrintInfoWrapper wrapper = new PrintInfoWrapper();
        wrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
        wrapper.setSendPrintType(ESendType.SEND_BILL);
        wrapper.setIsEditInvoiceCancelled(true);
        wrapper.setInvoice(invoice);
        wrapper.setListDetail(details);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // on the setting's 80 mm paper, then on 58 mm paper, whose waiter and cashier have their short labels
        for (PageType paper : new PageType[]{PageType.K80, PageType.K58}) {
            wrapper.getPrintInfo().setPageType(paper.getValue());
            int from = printer.received().length;
            AtomicReference<String> outcome = new AtomicReference<>();
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(wrapper, new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog d) {
                    outcome.set("printed");
                }

                @Override
                public void onPrintError() {
                    outcome.set("print error");
                }
            });
            dialog.show(host.getSupportFragmentManager());
            for (int i = 0; i < 200 && outcome.get() == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }

            assertTrue("outcome " + outcome.get(), "printed".equals(outcome.get()));
            for (int i = 0; i < 40 && !new String(printer.received(), from, printer.received().length - from, StandardCharsets.UTF_8).contains("Pho bo tai"); i++) {
                Thread.sleep(50);
            }
            String received = new String(printer.received(), from, printer.received().length - from, StandardCharsets.UTF_8);
            assertTrue(received, received.contains("Pho bo tai"));
            // the header's rows, the printer's commands taken out: each label, its separator, then its value (Vietnamese
            // is printed without its marks)
            String header = received.replaceAll("\u001b[!aE].", "");
            boolean k58 = paper == PageType.K58;
            Object[][] rows = {{R.string.print_common_order_date, DateTimeUtils.formatDateWithPattern(invoice.getRefDate())},
                    {R.string.print_common_table_name, "1"},
                    {k58 ? R.string.print_common_waiter_employee : R.string.print_common_waiter_employee_80, "Nguyen Van An"},
                    {k58 ? R.string.print_common_cashier : R.string.print_common_cashier_80, "Nguyen Van An"},
                    {R.string.print_common_customer_name, "Tran Thi Binh"},
                    {k58 ? R.string.print_common_delivery_date : R.string.print_common_delivery_date_time, DateTimeUtils.formatDateWithPattern(invoice.getShippingDueDate())},
                    {k58 ? R.string.print_common_delivery_time : R.string.print_common_delivery_date_time,
                            (k58 ? "(" : DateTimeUtils.formatDateWithPattern(invoice.getShippingDueDate()) + " ") + DateTimeUtils.formatWithConfiguredPattern(invoice.getShippingDueDate())}};
            java.util.function.IntFunction<String> plain = text -> Normalizer.normalize(PrintFormatUtils.getLocalizedText(host,
                    wrapper.getPrintInfo().getEPrintTemplate(), wrapper.getPrintInfo().getEPrintDisplayLanguageType(), text, "/"),
                    Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
            for (Object[] row : rows) {
                String label = plain.apply((Integer) row[0]);
                assertTrue(header, label.endsWith(": ") && header.contains(label + row[1]));
            }
            // the dish table's head: one line of the paper's width, a head over each column in their order
            String price = plain.apply(R.string.print_common_header_unit_price);
            String head = java.util.Arrays.stream(header.split("[\r\n]")).filter(l -> l.contains(price)).findFirst().orElse("");
            int[] heads = k58 ? new int[]{R.string.print_shift_handover_col_qty, R.string.print_common_header_unit_price, R.string.print_common_header_amount}
                    : new int[]{R.string.print_common_header_item_name, R.string.print_shift_handover_col_qty, R.string.print_common_header_unit_price, R.string.print_common_preview_amount_80};
            int at = 0;
            for (int text : heads) {
                at = head.indexOf(plain.apply(text), at);
                assertTrue("|" + head + "|", at >= 0);
            }
            assertTrue("|" + head + "|", head.length() <= (k58 ? 32 : 48));
        }
        assertTrue("ESC/POS alignment command", indexOf(printer.received(), new byte[]{27, 97}) >= 0);
        assertTrue("bill starts with ESC @", indexOf(printer.received(), new byte[]{27, 64}) == 0);
        assertTrue("bill has line feeds", indexOf(printer.received(), new byte[]{10}) >= 0);
    }

    /** The entertainment receipt of an invoice ordered one day and paid the next: its second date row is the check-out. */
    @Test
    public void entertainReceiptOverTwoDaysLabelsItsCheckOut() throws Exception {
        CompanyServer server = LoginJobTest.lanServer();
        try {
            LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
            billPrinter(printer.host());
            SAInvoice invoice = new SAInvoice();
            invoice.setRefID("b1c1a7a4-0000-4000-8000-000000000003");
            invoice.setRefNo("HD000124");
            invoice.setRefDate(new Date());
            invoice.setOrderDate(new Date(invoice.getRefDate().getTime() - TimeUnit.DAYS.toMillis(1)));
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            wrapper.setSendPrintType(ESendType.SEND_ENTERTAIN);
            wrapper.setIsEditInvoiceCancelled(true);
            wrapper.setInvoice(invoice);
            wrapper.setListDetail(new ArrayList<>());
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            AtomicReference<String> outcome = new AtomicReference<>();
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(wrapper, new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog d) {
                    outcome.set("printed");
                }

                @Override
                public void onPrintError() {
                    outcome.set("print error");
                }
            });
            dialog.show(host.getSupportFragmentManager());
            assertTrue("the receipt printed", waitFor(() -> outcome.get() != null));
            assertEquals("printed", outcome.get());
            // the receipt's rows, the printer's commands taken out: the check-out label, then the paying day
            String received = new String(printer.received(), StandardCharsets.UTF_8).replaceAll("\u001b[!aE].", "");
            String checkOut = Normalizer.normalize(PrintFormatUtils.getLocalizedText(host, wrapper.getPrintInfo().getEPrintTemplate(),
                    wrapper.getPrintInfo().getEPrintDisplayLanguageType(), R.string.print_entertain_date_out_k80, "/"),
                    Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            assertTrue(received, received.contains(checkOut + DateTimeUtils.formatDateLocalized(invoice.getRefDate(),
                    vn.com.cyretro.qlnhcom.common.MISACommon.getDateFormat().getActualValue(), true)));
        } finally {
            server.stop();
        }
    }

    /** A label read for a Khmer print template leaves the app's own language and its resources as they were. */
    @Test
    public void aLabelInThePrintTemplatesLanguageLeavesTheAppLanguage() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale shown = app.getResources().getConfiguration().getLocales().get(0);
        PrintFormatUtils.getLocalizedText(app, PrintTemplate.PRINT_TEMPLATE_3,
                vn.com.cyretro.qlnhcom.enums.DisplayLanguageType.LANGUAGE_BY_DEVICE, R.string.print_common_cashier, "/");
        assertEquals(before, java.util.Locale.getDefault());
        assertEquals(shown, app.getResources().getConfiguration().getLocales().get(0));
    }

    /** A ticket for a kitchen with no printer set is left out, and the outcome of the others still comes back. */
    @Test
    public void aKitchenWithoutPrinterLeavesTheOthersOutcome() throws Exception {
        PrintInfo lan = new PrintInfo();
        lan.setEConnectType(ConnectType.WIFI);
        lan.setIpMac(printer.host());
        lan.setPageNum(1);
        PrintData kitchen = new PrintData();
        kitchen.setPrintInfo(lan);
        PrintData none = new PrintData();
        none.setPrintInfo(new PrintInfo());
        List<Bitmap> ticket = List.of(Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888));
        AtomicReference<String> outcome = new AtomicReference<>();
        new PrinterManager((successes, failures) -> outcome.set(successes.size() + " printed, " + failures.size() + " failed"))
                .printGrouped(List.of(new util.Pair2<>(none, ticket), new util.Pair2<>(kitchen, ticket)));
        assertTrue("the outcome", waitFor(() -> outcome.get() != null));
        assertEquals("1 printed, 0 failed", outcome.get());
    }

    @Test
    public void sendToKitchenPrintsOneTicketPerKitchen() throws Exception {
        CompanyServer server = LoginJobTest.lanServer();
        ActivityController<MainActivity> screen = mainWithKitchenPrinters();
        try {
            MainActivity main = screen.get();
            AddOrderFragment addOrder = openTable(main, "3");
            RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
            assertTrue("the dishes of the menu", waitFor(() -> menu.getChildCount() > 0));
            tapRow(menu, "Cà phê sữa đá");
            // a dish of the kitchen, found by the menu's search
            ((TextView) addOrder.getView().findViewById(R.id.atSearchInventory)).setText("Phở bò");
            GridView found = addOrder.getView().findViewById(R.id.frag_order_recycleview_product_search);
            assertTrue("the dish found", waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
            found.performItemClick(null, 0, 0);
            ShadowLooper.idleMainLooper();
            AppStart.png(main.getWindow().getDecorView(), new File("target/lanprint/lan-print-order.png"));
            clickable(addOrder.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
            assertTrue("two tickets cut", waitFor(() -> cuts(printer.received()) == 2));

            // one ticket per kitchen, each with its dish; those views are what was printed
            PrintOrderParentFragment printing = find(main.getSupportFragmentManager(), PrintOrderParentFragment.class);
            assertEquals(2, printing.lnRoot.getChildCount());
            for (int i = 0; i < 2; i++) {
                AppStart.png(printing.lnRoot.getChildAt(i), new File("target/lanprint/lan-print-ticket-" + i + ".png"));
            }
            String kitchenTicket = texts(printing.lnRoot.getChildAt(0));
            String barTicket = texts(printing.lnRoot.getChildAt(1));
            assertTrue(kitchenTicket, kitchenTicket.contains("|Bàn|3|") && kitchenTicket.contains("|Phở bò|1|") && !kitchenTicket.contains("Cà phê"));
            assertTrue(barTicket, barTicket.contains("|Bàn|3|") && barTicket.contains("|Cà phê sữa đá|1|") && !barTicket.contains("Phở"));
            // the ticket's labels read as the ticket's words, none of the layout's placeholders
            assertTrue(kitchenTicket, kitchenTicket.contains("|" + main.getString(R.string.common_label_table) + "|3|")
                    && !kitchenTicket.contains("Order No Center") && !kitchenTicket.contains("Times Send Kitchen"));
            byte[] received = printer.received();
            assertTrue("each ticket starts with ESC @", indexOf(received, new byte[]{27, 64}) == 0);
            int at = indexOf(received, new byte[]{29, 118, 48, 0});
            assertTrue("the tickets are GS v 0 raster images", at > 0);
            assertEquals("raster width in bytes", (printing.lnRoot.getChildAt(0).getWidth() + 7) / 8, (received[at + 4] & 0xff) + 256 * (received[at + 5] & 0xff));
            int[] image = raster(received);
            assertEquals("raster rows", printing.lnRoot.getChildAt(0).getHeight() + printing.lnRoot.getChildAt(1).getHeight(), image[0]);
            assertTrue("the raster has black dots", image[1] > 0);

            // the menu's send history lists the send with its dishes
            SendKitChenBarHistoryDialog history = sendHistory(main);
            RecyclerView sent = history.getView().findViewById(R.id.rcvSendKitchenBar);
            assertTrue("the send history's row", waitFor(() -> sent.getChildCount() == 1));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the pager's scroll to the page ends
            AppStart.png(history.getDialog().getWindow().getDecorView(), new File("target/lanprint/lan-print-send-history.png"));
            assertTrue(texts(sent), texts(sent).contains("Bàn 3") && texts(sent).contains("|Cà phê sữa đá, Phở bò|"));
            // the row's reprint (RePrintKitchenBarDialog) at the kitchen: its ticket again, with its print count, and with
            // label printing on, the label of the kitchen's dish alone at the kitchen's label printer
            kitchenLabelPrinter();
            int reprinted = printer.received().length;
            clickable(sent.getChildAt(0).findViewById(R.id.tvRePrint)).performClick();
            ShadowLooper.idleMainLooper();
            RePrintKitchenBarDialog reprint = find(history.getChildFragmentManager(), RePrintKitchenBarDialog.class);
            AppStart.png(reprint.getDialog().getWindow().getDecorView(), new File("target/lanprint/lan-print-reprint.png"));
            reprint.getView().findViewById(R.id.btnRePrintKitchen).performClick();
            assertTrue("the reprint cut and its label", waitFor(() -> cuts(printer.received()) == 3 && labels(printer.received(), reprinted) > 0));
            Thread.sleep(500);
            assertEquals("the kitchen's dish's label alone", 1, labels(printer.received(), reprinted));
            labelPicture(printer.received(), new File("target/lanprint/lan-print-reprint-labels.png"));
            PrintLabelManager.setPrintLabelSelected(false);
            Bitmap printed = printedPicture(printer.received(), reprinted, new File("target/lanprint/lan-print-ticket-reprint.png"));
            assertEquals("the dish row's box closed at its foot", Color.BLACK, printed.getPixel(printed.getWidth() / 2, printed.getHeight() - 1));
            String reprintTicket = texts(printing.lnRoot);
            assertTrue(reprintTicket, printing.lnRoot.getChildCount() == 1 && reprintTicket.contains("|Phở bò|1|") && !reprintTicket.contains("Cà phê")
                    && reprintTicket.contains("|" + main.getString(R.string.print_common_1st) + "|"));
            history.dismiss();

            // the table that holds the sent order lists it and opens it; the menu's Food tab adds a dish to it
            AddOrderFragment again = openTable(main, "3");
            RecyclerView lines = again.getView().findViewById(R.id.rvOrderDetail);
            assertTrue(texts(lines), texts(lines).contains("|Phở bò") && texts(lines).contains("|Cà phê sữa đá"));
            tapRow(again.getView().findViewById(R.id.rvMasterCategory), "Món ăn");
            tapRow(again.getView().findViewById(R.id.frag_order_recycleview_product), "Bún chả");
            AppStart.png(main.getWindow().getDecorView(), new File("target/lanprint/lan-print-order-again.png"));
            assertTrue(texts(lines), texts(lines).contains("|Bún chả"));

            // sent again, the kitchen gets only the added dish: one more ticket
            int before = printer.received().length;
            clickable(again.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
            assertTrue("one more ticket cut", waitFor(() -> cuts(printer.received()) == 4));
            Thread.sleep(500);
            assertEquals("one ticket cut", 4, cuts(printer.received()));
            assertEquals(1, printing.lnRoot.getChildCount());
            AppStart.png(printing.lnRoot.getChildAt(0), new File("target/lanprint/lan-print-ticket-added.png"));
            String added = texts(printing.lnRoot.getChildAt(0));
            assertTrue(added, added.contains("|Bàn|3|") && added.contains("|Bún chả|1|") && !added.contains("Phở") && !added.contains("Cà phê"));
            assertTrue("a raster after the first send", indexOf(printer.received(), new byte[]{29, 118, 48, 0}, before) > before);
        } finally {
            PrintLabelManager.setPrintLabelSelected(false);
            screen.pause().stop().destroy();
            server.stop();
        }
    }

    /** Label printing on, the kitchen's label printer on the stand-in, as the label printer setting saves them. */
    private void kitchenLabelPrinter() {
        PrintLabelManager.setPrintLabelSelected(true);
        PrintLabelData label = PrintLabelManager.findByKitchenId(KITCHEN);
        label.getPrintInfo().setConnectType(ConnectType.WIFI.getValue());
        label.getPrintInfo().setIpMac(printer.host());
        PrintLabelManager.updatePrintLabelData(label);
    }

    /** The labels printed (TSPL PRINT 1,1) from the byte at {@code from} on. */
    private static int labels(byte[] data, int from) {
        return new String(data, from, data.length - from, StandardCharsets.ISO_8859_1).split("PRINT 1,1", -1).length - 1;
    }

    /**
     * Label printing on, the kitchen's label printer on the stand-in (as the label printer setting saves them): Cà phê
     * sữa đá x2, Phở bò and Bún chả sent with Gửi bếp print both kitchens' tickets and a label for each dish of the
     * kitchen, in TSPL (a BITMAP of each label, then PRINT 1,1).
     */
    @Test
    public void sendToKitchenAlsoPrintsTheDishesLabels() throws Exception {
        CompanyServer server = LoginJobTest.lanServer();
        ActivityController<MainActivity> screen = mainWithKitchenPrinters();
        try {
            MainActivity main = screen.get();
            kitchenLabelPrinter();
            AddOrderFragment addOrder = openTable(main, "5");
            RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
            assertTrue("the dishes of the menu", waitFor(() -> menu.getChildCount() > 0));
            tapRow(menu, "Cà phê sữa đá");
            tapRow(menu, "Cà phê sữa đá");
            tapRow(addOrder.getView().findViewById(R.id.rvMasterCategory), "Món ăn");
            tapRow(menu, "Phở bò");
            tapRow(menu, "Bún chả");
            clickable(addOrder.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
            assertTrue("two tickets cut and two labels printed", waitFor(() -> cuts(printer.received()) >= 2
                    && labels(printer.received(), 0) == 2));

            String ticket = texts(find(main.getSupportFragmentManager(), PrintOrderParentFragment.class).lnRoot);
            assertTrue(ticket, ticket.contains("|Phở bò|1|") && ticket.contains("|Bún chả|1|") && ticket.contains("|Cà phê sữa đá|1|"));
            printedPicture(printer.received(), 0, new File("target/lanprint/lan-print-label-tickets.png"));
            labelPicture(printer.received(), new File("target/lanprint/lan-print-labels.png"));
            // each BITMAP holds all its rows' bytes: the line end follows them
            String text = new String(printer.received(), StandardCharsets.ISO_8859_1);
            Matcher bitmap = Pattern.compile("BITMAP \\d+,\\d+,(\\d+),(\\d+),0,").matcher(text);
            while (bitmap.find()) {
                assertEquals("the line end after a BITMAP's rows", '\n', text.charAt(bitmap.end() + Integer.parseInt(bitmap.group(1)) * Integer.parseInt(bitmap.group(2))));
            }
        } finally {
            // the app's cache and event bus outlive a test: the class's other tests print no labels, nor on this screen
            // (the database too: this test runs after the one-ticket-per-kitchen test, on a table of its own)
            PrintLabelManager.setPrintLabelSelected(false);
            screen.pause().stop().destroy();
            server.stop();
        }
    }

    /**
     * The kitchen's printer set to print each unit of a dish on its own ticket (template 1), as the kitchen printer
     * setting saves it: the ticket of a Phở bò with its addition still shows the addition.
     */
    @Test
    public void eachUnitsTicketKeepsTheDishsAddition() throws Exception {
        CompanyServer server = LoginJobTest.lanServer();
        try {
            LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
            PrintData kitchen = kitchenPrinter(KITCHEN, "Bep");
            kitchen.getPrintInfo().setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_1);
            kitchen.getPrintInfo().setIsPrintInOneTicket(false);
            kitchen.getPrintInfo().setIsPrintOnceItem(true);
            kitchen.getPrintInfo().setIsPrintSplitItems(true);
            PrintInfoList list = new PrintInfoList();
            list.setPrintDatas(new ArrayList<>(List.of(kitchen)));
            CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getGson().toJson(list));
            Order order = new Order();
            order.setOrderType(OrderType.AT_RESTAURANT.getValue());
            OrderDetail pho = new OrderDetail();
            pho.setOrderDetailID("6b1d2c3e-4f5a-4b6c-8d7e-9f0a1b2c3d4e");
            pho.setItemName("Phở bò");
            pho.setQuantity(1);
            pho.setEInventoryItemType(InventoryItemType.DISH);
            pho.setPrintKitchenBarID(KITCHEN);
            InventoryItemDetailAddition egg = new InventoryItemDetailAddition();
            egg.setInventoryItemDetailAdditionID("7c2e3d4f-5a6b-4c7d-9e8f-0a1b2c3d4e5f");
            egg.setDescription("Thêm trứng");
            egg.setPrice(0d);
            LinearLayout tickets = new LinearLayout(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
            PrintOrderParentFragment.addKitchenTicketViews(tickets.getContext(), tickets, order,
                    new ArrayList<>(List.of(pho, OrderConverter.createAdditionOrderDetail(egg, null, pho))));
            assertTrue(texts(tickets), texts(tickets).contains("|Phở bò|") && texts(tickets).contains("Thêm trứng"));
        } finally {
            server.stop();
        }
    }

    /** The menu's send history, on its page of the sends. */
    static SendKitChenBarHistoryDialog sendHistory(MainActivity main) {
        ListView menuList = main.findViewById(R.id.listview_navigation);
        for (int i = 0; i < menuList.getCount(); i++) {
            if (menuList.getItemAtPosition(i) instanceof MenuSlidingItem
                    && ((MenuSlidingItem) menuList.getItemAtPosition(i)).getType() == CommonEnum.MenuItemType.SEND_KITCHEN_BAR_HISTORY) {
                menuList.performItemClick(null, i, 0);
            }
        }
        ShadowLooper.idleMainLooper();
        SendKitChenBarHistoryDialog history = find(main.getSupportFragmentManager(), SendKitChenBarHistoryDialog.class);
        ((ViewPager) history.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        return history;
    }

    /** Behind the login, the LAN kitchen printers of both kitchens saved as the kitchen printer setting saves them: the main screen. */
    static ActivityController<MainActivity> mainWithKitchenPrinters() throws Exception {
        // a device has an id (the order's save looks its invoice up by it)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        kitchenPrinters();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The LAN kitchen printers of both kitchens on the stand-in, and kitchen tickets on, as the kitchen printer setting saves them. */
    public static void kitchenPrinters() {
        PrintInfoList list = new PrintInfoList();
        list.setPrintDatas(new ArrayList<>(List.of(kitchenPrinter(KITCHEN, "Bep"), kitchenPrinter(BAR, "Quay bar"))));
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getGson().toJson(list));
        CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", true);
    }

    /** A delivery order saved with no shipping time, then given one: the kitchen's change slip tells the new shipping time. */
    @Test
    public void changeSlipTellsAShippingTimeSetLater() {
        OrderChangedHistory saved = new OrderChangedHistory();
        saved.setRefType(OrderType.DELIVERY.getValue());
        Order now = new Order();
        now.setOrderType(OrderType.DELIVERY.getValue());
        now.setShippingDueDate(new Date());
        String text = OrderChangedHistoryBusiness.buildOrderChangeText(saved, now);
        assertTrue(text, text.contains(RuntimeEnvironment.getApplication().getString(R.string.print_order_change_shipping_date_title)));
    }

    /** The kitchen's all-in-one ticket set to show the sender, as the kitchen printer setting saves it: the cached kitchen printer shows it. */
    @Test
    public void senderNameOfTheAllInOneTicketReachesTheKitchenPrinter() throws Exception {
        CompanyServer server = LoginJobTest.lanServer();
        try {
            LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
            kitchenPrinters();
            PrintOptionDetailBase sender = new PrintOptionDetailBase();
            sender.setPrintOptionDetailID("5d0c7a1e-2b3f-4c5d-8e6f-7a8b9c0d1e2f");
            sender.setKitchenBarID(KITCHEN);
            sender.setOptionkey("IsDisplaySenderNameAllInOne80");
            sender.setOptionValue("1");
            sender.setValueType(5);
            assertTrue(PrintOptionManager.getInstance().saveOptions(new ArrayList<>(List.of(sender))));
            assertTrue(PrintOptionManager.getInstance().applyPrintOptions());
            PrintInfoList cached = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", ""), PrintInfoList.class);
            assertTrue("the kitchen printer shows the sender", cached.getPrintDatas().stream()
                    .anyMatch(d -> KITCHEN.equals(d.getKitchenID()) && d.getPrintInfo().isDisplaySenderOneTicket()));
        } finally {
            server.stop();
        }
    }

    /**
     * The kitchen printer setting (as the printer settings open it for a kitchen): LAN, the stand-in's address typed,
     * "print draft" before PREVIEW is opened. The preview's ticket reaches the printer as a GS v 0 raster.
     */
    @Test
    public void kitchenPrinterPrintDraftReachesTheLanPrinterAsARaster() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        PrintInfoList list = new PrintInfoList();
        list.setPrintDatas(new ArrayList<>(List.of(kitchenPrinter(KITCHEN, "Bep"))));
        list.getPrintDatas().get(0).getPrintInfo().setIpMac(null);
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getGson().toJson(list));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintKitchenSettingMobileActivity.class);
        intent.putExtra("KITCHEN_ID", KITCHEN);
        Activity setting = Robolectric.buildActivity(PrintKitchenSettingMobileActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        clickable(setting.findViewById(R.id.rbLAN)).performClick();
        ((MISAAutoCompleteTextView) setting.findViewById(R.id.edtIP)).setText(printer.host());
        ImageView preview = setting.findViewById(R.id.ivPreview);
        assertTrue("the preview's ticket", waitFor(() -> preview.getDrawable() != null));
        AppStart.png(setting.getWindow().getDecorView(), new File("target/lanprint/lan-print-kitchen-setting.png"));
        assertTrue("the typed address has room", setting.findViewById(R.id.etAutoCompleteSearch).getWidth() > 200);
        setting.findViewById(R.id.btnPrintDraff).performClick();
        assertTrue("the draft cut", waitFor(() -> cuts(printer.received()) == 1));

        byte[] received = printer.received();
        assertTrue("the draft starts with ESC @", indexOf(received, new byte[]{27, 64}) == 0);
        assertTrue("the draft is a GS v 0 raster image", indexOf(received, new byte[]{29, 118, 48, 0}) > 0);
        assertTrue("the raster has black dots", raster(received)[1] > 0);
        // each block holds all its rows' bytes: the next block's header follows them
        int first = indexOf(received, new byte[]{29, 118, 48, 0});
        int size = ((received[first + 4] & 0xff) + 256 * (received[first + 5] & 0xff)) * ((received[first + 6] & 0xff) + 256 * (received[first + 7] & 0xff));
        assertEquals("the second block follows the first one's rows", first + 8 + size, indexOf(received, new byte[]{29, 118, 48, 0}, first + 8));
    }

    /** The table of the floor plan whose name ends with the number, tapped; its add-order screen. */
    static AddOrderFragment openTable(MainActivity main, String number) throws Exception {
        assertTrue("the main screen's tabs", waitFor(() -> find(main.getSupportFragmentManager(), DiagramFragment.class) != null));
        main.getViewPager().setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue("the tables", waitFor(() -> {
            DiagramFragment d = find(main.getSupportFragmentManager(), DiagramFragment.class);
            TableMapView map = d == null || d.getView() == null ? null : view(d.getView(), TableMapView.class);
            return map != null && !map.getAllTables().isEmpty();
        }));
        DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
        for (TableShapeView table : view(diagram.getView(), TableMapView.class).getAllTables()) {
            if (table.getTableName().endsWith(number)) {
                table.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // a table that holds an order lists it: its row is tapped
        ServingDialog orders = find(diagram.getChildFragmentManager(), ServingDialog.class);
        if (orders != null) {
            AppStart.png(orders.getDialog().getWindow().getDecorView(), new File("target/lanprint/lan-print-table-" + number + "-orders.png"));
            assertTrue("the order's row", !texts(orders.getDialog().findViewById(R.id.recyclerViewOrder)).contains("|Customer Name|"));
            clickable(orders.getDialog().findViewById(R.id.relRootOrderMap)).performClick();
            ShadowLooper.idleMainLooper();
        }
        AddOrderFragment addOrder = find(main.getSupportFragmentManager(), AddOrderFragment.class);
        assertNotNull("the add-order screen", addOrder);
        return addOrder;
    }

    public static PrintData kitchenPrinter(String kitchenID, String name) {
        PrintInfo setting = new PrintInfo();
        setting.setEConnectType(ConnectType.WIFI);
        setting.setIpMac("127.0.0.1");
        setting.setEPageType(PageType.K80);
        setting.setIsPrintInOneTicket(true);
        setting.setPageNum(1);
        setting.setOnPrint(true);
        PrintData data = new PrintData();
        data.setId("127.0.0.1#" + kitchenID);
        data.setKitchenID(kitchenID);
        data.setKitchenName(name);
        data.setESendType(ESendType.SEND_KITCHEN);
        data.setPrintInfo(setting);
        return data;
    }

    /** Taps the row of the list that shows the name, scrolling the list on to it. */
    static void tapRow(RecyclerView menu, String name) {
        menu.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        for (int page = 0; page < 10; page++) {
            for (int i = 0; i < menu.getChildCount(); i++) {
                if (texts(menu.getChildAt(i)).contains("|" + name + "|")) {
                    clickable(menu.getChildAt(i)).performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
            menu.scrollToPosition(Math.min(page * 4 + 4, menu.getAdapter().getItemCount() - 1));
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no dish " + name + " in " + texts(menu));
    }

    public static int cuts(byte[] data) {
        int n = 0;
        for (int at = indexOf(data, new byte[]{29, 86, 0}); at >= 0; at = indexOf(data, new byte[]{29, 86, 0}, at + 3)) {
            n++;
        }
        return n;
    }

    /** The ticket ends with the paper cut (GS V 0), followed at most by the printer's beep (ESC B). */
    private static boolean cutAtTheEnd(byte[] data) {
        int cut = indexOf(data, new byte[]{29, 86, 0}, data.length - 7);
        return cut >= 0 && (cut + 3 == data.length || indexOf(data, new byte[]{27, 66, 2, 2}, cut + 3) == cut + 3);
    }

    /**
     * Rows and set dots over all GS v 0 blocks: the image's height and its black dots.
     */
    public static int[] raster(byte[] data) {
        int rows = 0;
        int dots = 0;
        int at = indexOf(data, new byte[]{29, 118, 48, 0});
        while (at >= 0) {
            int size = ((data[at + 4] & 0xff) + 256 * (data[at + 5] & 0xff)) * ((data[at + 6] & 0xff) + 256 * (data[at + 7] & 0xff));
            rows += (data[at + 6] & 0xff) + 256 * (data[at + 7] & 0xff);
            for (int i = at + 8; i < at + 8 + size && i < data.length; i++) {
                dots += Integer.bitCount(data[i] & 0xff);
            }
            at = indexOf(data, new byte[]{29, 118, 48, 0}, at + 8 + size);
        }
        return new int[]{rows, dots};
    }

    /**
     * The printed picture drawn back: the GS v 0 raster blocks from the byte at {@code from} on, stacked top to
     * bottom (a set bit a black dot, as on paper), saved as a PNG.
     */
    public static Bitmap printedPicture(byte[] data, int from, File png) throws Exception {
        List<int[]> blocks = new ArrayList<>();
        int width = 0;
        int height = 0;
        for (int at = indexOf(data, new byte[]{29, 118, 48, 0}, from); at >= 0; ) {
            int bytesPerRow = (data[at + 4] & 0xff) + 256 * (data[at + 5] & 0xff);
            int rows = (data[at + 6] & 0xff) + 256 * (data[at + 7] & 0xff);
            blocks.add(new int[]{at + 8, bytesPerRow, rows, height});
            width = Math.max(width, bytesPerRow * 8);
            height += rows;
            at = indexOf(data, new byte[]{29, 118, 48, 0}, at + 8 + bytesPerRow * rows);
        }
        Bitmap picture = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int[] block : blocks) {
            int end = Math.min(data.length, block[0] + block[1] * block[2]);
            for (int i = block[0]; i < end; i++) {
                for (int bit = 0; bit < 8; bit++) {
                    if ((data[i] & (0x80 >> bit)) != 0) {
                        int n = i - block[0];
                        picture.setPixel(n % block[1] * 8 + bit, block[3] + n / block[1], Color.BLACK);
                    }
                }
            }
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /**
     * The printed labels drawn back: each TSPL block "BITMAP x,y,bytes a row,rows,0," (a 0 bit a black dot) at its
     * row, each label (ended by PRINT 1,1) below the one before, saved as a PNG.
     */
    public static void labelPicture(byte[] data, File png) throws Exception {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        Matcher block = Pattern.compile("BITMAP \\d+,(\\d+),(\\d+),(\\d+),0,").matcher(text);
        List<int[]> blocks = new ArrayList<>();
        int top = 0;
        int bottom = 0;
        int width = 0;
        for (int print = text.indexOf("PRINT 1,1"); block.find(); ) {
            for (; print >= 0 && print < block.start(); print = text.indexOf("PRINT 1,1", print + 1)) {
                top = bottom;
            }
            int[] b = {block.end(), Integer.parseInt(block.group(2)), Integer.parseInt(block.group(3)), top + Integer.parseInt(block.group(1))};
            blocks.add(b);
            width = Math.max(width, b[1] * 8);
            bottom = Math.max(bottom, b[3] + b[2]);
        }
        Bitmap picture = Bitmap.createBitmap(Math.max(1, width), Math.max(1, bottom), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int[] b : blocks) {
            for (int i = 0; i < b[1] * b[2] && b[0] + i < data.length; i++) {
                for (int bit = 0; bit < 8; bit++) {
                    if ((data[b[0] + i] & (0x80 >> bit)) == 0) {
                        picture.setPixel(i % b[1] * 8 + bit, b[3] + i / b[1], Color.BLACK);
                    }
                }
            }
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The share of white dots in the rows from top to bottom (exclusive) of the picture. */
    public static double whiteShare(Bitmap picture, int top, int bottom) {
        int white = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                white += picture.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        return white / (double) Math.max(1, picture.getWidth() * (bottom - top));
    }

    /** The texts shown in the view and its children (hidden ones left out), each between '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder("|");
        if (view.getVisibility() != View.VISIBLE) {
            return out.toString();
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)).substring(1));
            }
        }
        return out.toString();
    }

    private static int indexOf(byte[] data, byte[] part) {
        return indexOf(data, part, 0);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
