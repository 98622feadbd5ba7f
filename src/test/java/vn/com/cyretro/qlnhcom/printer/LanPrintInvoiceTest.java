package vn.com.cyretro.qlnhcom.printer;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.printer.PrinterStandIn;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintType2;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

/**
 * An invoice printed to a LAN printer: the bill printer is saved as the invoice print setting
 * saves it, pointed at the printer stand-in on 127.0.0.1 (the app always prints to port 9100),
 * and the invoice print dialog the screens open sends the bill's ESC/POS bytes to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanPrintInvoiceTest {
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

    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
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
