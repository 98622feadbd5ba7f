package vn.com.cyretro.qlnhcom.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.view;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.BAR;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.KITCHEN;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.cuts;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.kitchenPrinter;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.mainWithKitchenPrinters;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.openTable;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.printedPicture;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.sendHistory;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.tapRow;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.texts;

import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import stubs.printer.PrinterStandIn;
import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnhcom.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;

/**
 * The kitchen change notice (an order sent to the kitchen, then changed and sent again) at the LAN kitchen printers
 * on the printer stand-in: printed the first time online with multi-serve on the device, and reprinted from the send
 * history's change row on LAN; a class of its own, as the sends it adds change what LanPrintTest's send history lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the online test first: the LAN login's state outlasts its test
public class ChangeNoticeTest {
    @Rule
    public final LanPrintTest.PrinterRule stand = new LanPrintTest.PrinterRule();
    private PrinterStandIn printer;

    @Before
    public void setUp() {
        printer = stand.get();
    }

    /**
     * Online with multi-serve on the device and the change data kept (both options switched on): table 4's order sent
     * to the kitchen, then moved to table 6 with 4 guests and sent again; each kitchen's printer (the bar's on 58 mm
     * paper) gets the order's change notice naming the old and new table, and the guests (a dine-in order's guest count
     * is a row of the notice's head, not a change of its own).
     */
    @Test
    public void aSentOrderMovedWithItsGuestsChangedPrintsTheChangeNotices() throws Exception {
        CompanyServer server = OnlineLoginJobTest.onlineServer();
        server.receive("DBOption", EInvoiceJobTest.optionOn("4f2a6c1e-9b3d-5e70-8a1c-2d4e6f8a0b11", "IsAllowMutilServeDishNew"));
        server.receive("DBOption", EInvoiceJobTest.optionOn("4f2a6c1e-9b3d-5e70-8a1c-2d4e6f8a0b12", "IsSaveDataForChangeOrder"));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456");
        PrintInfoList printers = new PrintInfoList();
        printers.setPrintDatas(new ArrayList<>(List.of(kitchenPrinter(KITCHEN, "Bep"), kitchenPrinter(BAR, "Quay bar"))));
        printers.getPrintDatas().get(1).getPrintInfo().setEPageType(PageType.K58);
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getGson().toJson(printers));
        CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        try {
            MainActivity main = screen.get();
            AddOrderFragment addOrder = openTable(main, "4");
            RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
            assertTrue("the dishes of the menu", waitFor(() -> menu.getChildCount() > 0));
            tapRow(menu, "Cà phê sữa đá");
            tapRow(addOrder.getView().findViewById(R.id.rvMasterCategory), "Món ăn");
            tapRow(menu, "Phở bò");
            clickable(addOrder.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
            assertTrue("two tickets cut", waitFor(() -> cuts(printer.received()) == 2));

            // the order again: table 4 off and table 6 on in the table pick, 4 guests on the keypad, sent again
            AddOrderFragment again = openTable(main, "4");
            clickable(again.getView().findViewById(R.id.viewTableSelector)).performClick();
            ShadowLooper.idleMainLooper();
            AddOrderSelectTableDialog pick = find(main.getSupportFragmentManager(), AddOrderSelectTableDialog.class);
            assertTrue("the tables of the table pick", waitFor(() -> view(pick.getView(), TableMapView.class) != null
                    && view(pick.getView(), TableMapView.class).getAllTables().size() == 6));
            view(pick.getView(), TableMapView.class).getAllTables().get(3).performClick();
            view(pick.getView(), TableMapView.class).getAllTables().get(5).performClick();
            pick.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            clickable(again.getView().findViewById(R.id.viewBtnCustomer)).performClick();
            ShadowLooper.idleMainLooper();
            KeyboardNumberPersonDialog guests = find(again.getChildFragmentManager(), KeyboardNumberPersonDialog.class);
            guests.getView().findViewById(R.id.dialog_key_btnKeyClear).performClick();
            guests.getView().findViewById(R.id.dialog_key_btnKey4).performClick();
            guests.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            int before = printer.received().length;
            assertTrue("the tickets' print done", waitFor(() -> nothingToPrint(again.getOrder().getOrderID())));
            clickable(again.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
            assertTrue("two change notices cut", waitFor(() -> cuts(printer.received()) == 4));

            PrintOrderParentFragment printing = find(main.getSupportFragmentManager(), PrintOrderParentFragment.class);
            assertEquals(2, printing.lnRoot.getChildCount());
            for (int i = 0; i < 2; i++) {
                AppStart.png(printing.lnRoot.getChildAt(i), new File("target/lanprint/lan-print-change-notice-" + i + ".png"));
                String notice = texts(printing.lnRoot.getChildAt(i));
                // each change's label and value (the label's separator, if any, between them)
                java.util.function.BiPredicate<Integer, String> row = (label, value) -> notice.matches("(?s).*\\|"
                        + Pattern.quote(main.getString(label)) + ":? ?" + value + "\\|.*");
                assertTrue(notice, notice.contains("|" + main.getString(R.string.print_common_header_edit_order) + "|")
                        && row.test(R.string.print_order_change_table_old, "4") && row.test(R.string.print_order_change_table_new, "6")
                        && notice.contains("|" + main.getString(R.string.print_common_guess_quantity) + "|4|"));
            }
            assertEquals("a notice on 80 mm paper, the bar's on 58 mm", java.util.Set.of(main.getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80),
                    main.getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58)), java.util.Set.of(printing.lnRoot.getChildAt(0).getWidth(), printing.lnRoot.getChildAt(1).getWidth()));
            printedPicture(printer.received(), before, new File("target/lanprint/lan-print-change-notices.png"));
        } finally {
            screen.pause().stop().destroy();
            server.stop();
        }
    }

    /**
     * With the change data kept (the option switched on), on LAN: table 2's order sent to the kitchen, then moved to
     * table 1 and sent again; the send history's row of the order's change reprints the kitchen's change notice,
     * marked as a reprint.
     */
    @Test
    public void theSendHistorysOrderChangeRowReprintsTheChangeNotice() throws Exception {
        CompanyServer server = LoginJobTest.lanServer();
        server.receive("DBOption", EInvoiceJobTest.optionOn("4f2a6c1e-9b3d-5e70-8a1c-2d4e6f8a0b12", "IsSaveDataForChangeOrder"));
        ActivityController<MainActivity> screen = mainWithKitchenPrinters();
        try {
            MainActivity main = screen.get();
            AddOrderFragment addOrder = openTable(main, "2");
            tapRow(addOrder.getView().findViewById(R.id.rvMasterCategory), "Món ăn");
            tapRow(addOrder.getView().findViewById(R.id.frag_order_recycleview_product), "Phở bò");
            clickable(addOrder.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
            assertTrue("the ticket cut", waitFor(() -> cuts(printer.received()) == 1));
            AddOrderFragment again = openTable(main, "2");
            clickable(again.getView().findViewById(R.id.viewTableSelector)).performClick();
            ShadowLooper.idleMainLooper();
            AddOrderSelectTableDialog pick = find(main.getSupportFragmentManager(), AddOrderSelectTableDialog.class);
            assertTrue("the tables of the table pick", waitFor(() -> view(pick.getView(), TableMapView.class) != null
                    && view(pick.getView(), TableMapView.class).getAllTables().size() == 6));
            view(pick.getView(), TableMapView.class).getAllTables().get(1).performClick();
            view(pick.getView(), TableMapView.class).getAllTables().get(0).performClick();
            pick.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            // the ticket's print done first: its cut reaches the printer some 0.6 s before the driver reports the
            // print, and only then is the dish marked printed; a send before that prints the dish again
            assertTrue("the ticket's print done", waitFor(() -> nothingToPrint(again.getOrder().getOrderID())));
            // the change sent in a later second than the first send, as a user's taps come: the history reads its
            // dates back to the second, so within one second the change would sort below the send and find no
            // history before it to compare with
            Thread.sleep(1000);
            clickable(again.getView().findViewById(R.id.viewBtnSendKitchen)).performClick();
            ShadowLooper.idleMainLooper();

            SendKitChenBarHistoryDialog history = sendHistory(main);
            RecyclerView sent = history.getView().findViewById(R.id.rcvSendKitchenBar);
            assertTrue("the send and the change rows", waitFor(() -> sent.getChildCount() >= 2));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            AppStart.png(history.getDialog().getWindow().getDecorView(), new File("target/lanprint/lan-print-send-history-change.png"));
            // the newest row, the order's change, reprinted
            assertTrue(texts(sent), texts(sent.getChildAt(0)).contains(main.getString(R.string.print_order_change_table_title)));
            int from = printer.received().length;
            clickable(sent.getChildAt(0).findViewById(R.id.tvRePrint)).performClick();
            // the reprint's own notice at the printer: the cuts after the tap
            assertTrue("the notice reprinted", waitFor(() -> {
                byte[] printed = printer.received();
                return cuts(Arrays.copyOfRange(printed, from, printed.length)) == 1;
            }));
            String notice = texts(find(main.getSupportFragmentManager(), PrintOrderParentFragment.class).lnRoot);
            printedPicture(printer.received(), from, new File("target/lanprint/lan-print-change-notice-reprint.png"));
            assertTrue(notice, notice.contains("|" + main.getString(R.string.print_common_header_edit_order) + "|")
                    && notice.contains("|" + main.getString(R.string.print_common_1st) + "|") && notice.contains(main.getString(R.string.print_order_change_table_new)));
        } finally {
            screen.pause().stop().destroy();
            server.stop();
        }
    }

    /** The order's lines that a send would print: none once the app has marked its print done. */
    private static boolean nothingToPrint(String orderID) {
        try {
            return PrintOrderParentFragment.loadPrintDetails(orderID).isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
