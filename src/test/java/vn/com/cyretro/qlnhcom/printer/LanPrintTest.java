package vn.com.cyretro.qlnhcom.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.printer.PrinterStandIn;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintType2;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

/**
 * An invoice printed to a LAN printer: the bill printer is saved as the invoice print setting
 * saves it, pointed at the printer stand-in on 127.0.0.1 (the app always prints to port 9100),
 * and the invoice print dialog the screens open sends the bill's ESC/POS bytes to it.
 *
 * A kitchen ticket printed to a LAN kitchen printer: the kitchen's printer is saved as the LAN kitchen
 * printer setting saves it (CACHED_LIST_PRINT_INFO), pointed at the printer stand-in on 127.0.0.1 (the app
 * always prints to port 9100); the order is sent to the kitchen as the list of unsent orders sends it, and the
 * print-order fragment of the main screens prints the ticket. Kitchen tickets are views captured as a bitmap,
 * so the printer gets ESC @ and the ticket as GS v 0 raster blocks, not the item's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanPrintTest {
    private static final String KITCHEN_ID = "6b0d1f1e-0000-4000-8000-00000000000a";
    private static final String ITEM_ID = "6b0d1f1e-0000-4000-8000-00000000000b";
    private static final String ORDER_ID = "6b0d1f1e-0000-4000-8000-00000000000c";
    private static final String DETAIL_ID = "6b0d1f1e-0000-4000-8000-00000000000d";
    private PrinterStandIn printer;

    @Before
    public void setUp() throws Exception {
        printer = PrinterStandIn.start(PrinterStandIn.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        printer.stop();
    }

    @Test
    public void invoiceReachesTheLanPrinter() throws Exception {
        // The bill printer as the invoice print setting saves it (LAN, template 1 = text).
        PrintInfo setting = new PrintInfo();
        setting.setEConnectType(ConnectType.WIFI);
        setting.setIpMac(printer.host());
        setting.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_1);
        setting.setEPrintType(PrintType2.PRINT_DEFAULT);
        setting.setPageNum(1);
        setting.setOnPrint(true);
        PrintData data = new PrintData();
        data.setESendType(ESendType.SEND_BILL);
        data.setPrintInfo(setting);
        PrintInfoList list = new PrintInfoList();
        list.setPrintDatas(new ArrayList<>(Collections.singletonList(data)));
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_DATA_BILL", GsonHelper.getGson().toJson(list));

        SAInvoice invoice = new SAInvoice();
        invoice.setRefID("b1c1a7a4-0000-4000-8000-000000000001");
        invoice.setRefNo("HD000123");
        invoice.setRefDate(new Date());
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
        AtomicReference<String> outcome = new AtomicReference<>();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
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
        for (int i = 0; i < 40 && !new String(printer.received(), StandardCharsets.UTF_8).contains("Pho bo tai"); i++) {
            Thread.sleep(50);
        }
        String received = new String(printer.received(), StandardCharsets.UTF_8);
        assertTrue(received, received.contains("Pho bo tai"));
        assertTrue("ESC/POS alignment command", indexOf(printer.received(), new byte[]{27, 97}) >= 0);
        assertTrue("bill starts with ESC @", indexOf(printer.received(), new byte[]{27, 64}) == 0);
        assertTrue("bill has line feeds", indexOf(printer.received(), new byte[]{10}) >= 0);
    }

    @Test
    public void kitchenTicketReachesTheLanKitchenPrinter() throws Exception {
        // The app's start creates its database; the user and branch a login leaves; an order with one
        // unsent item of the kitchen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        CukcukCache.getInstance().putString("Cache_UserID", "6b0d1f1e-0000-4000-8000-000000000001");
        CukcukCache.getInstance().putString("Cache_BranchID", "6b0d1f1e-0000-4000-8000-000000000002");
        MSDBManager.getSingleton().openDB();
        SQLiteDatabase db = MSDBManager.getSingleton().database;
        db.execSQL("INSERT INTO Kitchen (KitchenID, KitchenName, KitchenType, Inactive) VALUES (?, ?, 1, 0)",
                new Object[]{KITCHEN_ID, "Bep chinh"});
        db.execSQL("INSERT INTO InventoryItem (InventoryItemID, InventoryItemCode, InventoryItemName, InventoryItemType, Price, Inactive)"
                + " VALUES (?, ?, ?, 1, 50000, 0)", new Object[]{ITEM_ID, "PHO01", "Pho bo tai"});
        db.execSQL("INSERT INTO [Order] (OrderID, OrderNo, OrderType, OrderStatus, TableName, OrderDate, CreatedDate)"
                + " VALUES (?, ?, 1, 1, ?, datetime('now'), datetime('now'))", new Object[]{ORDER_ID, "DH000123", "Ban 5"});
        db.execSQL("INSERT INTO OrderDetail (OrderDetailID, OrderID, OrderDetailStatus, ItemID, ItemName, Quantity, UnitPrice, Amount,"
                        + " InventoryItemType, PrintKitchenBarID, SortOrder, CreatedDate) VALUES (?, ?, 1, ?, ?, 2, 50000, 100000, 1, ?, 1, datetime('now'))",
                new Object[]{DETAIL_ID, ORDER_ID, ITEM_ID, "Pho bo tai", KITCHEN_ID});

        // The kitchen printer as the LAN kitchen printer setting saves it (one ticket for all items, K80).
        PrintInfo setting = new PrintInfo();
        setting.setEConnectType(ConnectType.WIFI);
        setting.setIpMac(printer.host());
        setting.setEPageType(PageType.K80);
        setting.setIsPrintInOneTicket(true);
        setting.setPageNum(1);
        setting.setOnPrint(true);
        PrintData data = new PrintData();
        data.setId(printer.host() + "#" + KITCHEN_ID);
        data.setKitchenID(KITCHEN_ID);
        data.setKitchenName("Bep chinh");
        data.setESendType(ESendType.SEND_KITCHEN);
        data.setPrintInfo(setting);
        PrintInfoList list = new PrintInfoList();
        list.setPrintDatas(new ArrayList<>(Collections.singletonList(data)));
        CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getGson().toJson(list));
        CukcukCache.getInstance().putBoolean("KEY_SELECT_PRINT_ORDER", true);

        // The main screen's print-order fragment, then the send as the list of unsent orders does it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrintOrderParentFragment fragment = new PrintOrderParentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "print").commitNow();
        assertEquals(PrintCommon.PrintAction.PROCESS_PRINT, new PrintCommon().checkPrintState(host, host.getSupportFragmentManager(), true));
        SendKitchenResult result = SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(
                ORDER_ID, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);
        assertTrue(result.isSucess());
        EventBus.getDefault().post(new WeighItemPrintData(ORDER_ID, true, null));
        for (int i = 0; i < 200 && !cutAtTheEnd(printer.received()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        // The ticket the fragment laid out shows the item and its quantity; that view is what was printed.
        View ticket = fragment.lnRoot.getChildAt(0);
        String shown = texts(ticket);
        assertTrue(shown, shown.contains("|Pho bo tai|"));
        assertTrue(shown, shown.contains("|2|"));

        byte[] received = printer.received();
        assertTrue("ticket starts with ESC @", indexOf(received, new byte[]{27, 64}) == 0);
        int at = indexOf(received, new byte[]{29, 118, 48, 0});
        assertTrue("ticket has a GS v 0 raster image", at > 0);
        assertEquals("raster width in bytes", (ticket.getWidth() + 7) / 8, (received[at + 4] & 0xff) + 256 * (received[at + 5] & 0xff));
        int[] image = raster(received);
        assertEquals("raster rows", ticket.getHeight(), image[0]);
        assertTrue("the raster has black dots", image[1] > 0);
    }

    /** The ticket ends with the paper cut (GS V 0), followed at most by the printer's beep (ESC B). */
    private static boolean cutAtTheEnd(byte[] data) {
        int cut = indexOf(data, new byte[]{29, 86, 0}, data.length - 7);
        return cut >= 0 && (cut + 3 == data.length || indexOf(data, new byte[]{27, 66, 2, 2}, cut + 3) == cut + 3);
    }

    /**
     * Rows and set dots over all GS v 0 blocks: the image's height and its black dots. The driver sends a
     * line feed as the last byte of every block but the last one, so a block's last byte is not counted.
     */
    private static int[] raster(byte[] data) {
        int rows = 0;
        int dots = 0;
        int at = indexOf(data, new byte[]{29, 118, 48, 0});
        while (at >= 0) {
            int size = ((data[at + 4] & 0xff) + 256 * (data[at + 5] & 0xff)) * ((data[at + 6] & 0xff) + 256 * (data[at + 7] & 0xff));
            rows += (data[at + 6] & 0xff) + 256 * (data[at + 7] & 0xff);
            for (int i = at + 8; i < at + 8 + size - 1 && i < data.length; i++) {
                dots += Integer.bitCount(data[i] & 0xff);
            }
            at = indexOf(data, new byte[]{29, 118, 48, 0}, at + 8 + size - 1);
        }
        return new int[]{rows, dots};
    }

    /** The texts shown in the view and its children, each between '|'. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder("|");
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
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
