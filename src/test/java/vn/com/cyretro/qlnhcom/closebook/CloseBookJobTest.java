/*
 * Exercises the Philippines close-book service call in LAN mode and the close-book print dialog.
 * Each test instance gets its own server rule, whose store the first test reads back. closeBook
 * turns the callback-style service call into a blocking one: it waits for the answer, then parses
 * it into a CloseBookResult. The first test saves two invoices, closes once and checks the totals
 * and the stored row, then closes again. The second test shows the print dialog with a printer
 * connection it cannot use and records which listener callback fires.
 */
package vn.com.cyretro.qlnhcom.closebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.service;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.printer.dialog.CloseBookPrintDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.CommonServiceTest;
import vn.com.cyretro.qlnhcom.service.entites.CloseBookResult;

/**
 * The Philippines close book in LAN mode, through the call the close-book dialog makes (AddCloseShiftByDayDialog:
 * closeBookPhilippines): the stand-in closes the invoices paid since the last close; a second close has nothing to close.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseBookJobTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method;
     * server.get().store() later reads the rows this server kept.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(CommonServiceTest::lanServer);

    /**
     * The service reports through a callback, so the answer lands in this reference from another
     * path and await blocks until it is filled.
     */
    private static CloseBookResult closeBook() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        CommonService.getInstance().closeBookPhilippines(service(answer));
        // The answer's toString is taken as JSON text and mapped onto CloseBookResult with the
        // app's shared Gson instance.
        return GsonHelper.getGson().fromJson(await(answer).toString(), CloseBookResult.class);
    }

    @Test
    public void bookIsClosedOnce() throws Exception {
        // Two invoices of 100,000 and 150,000 give the close its expected net sales of 250,000 and
        // its last reference HD000002.
        CommonServiceTest.savedInvoice("HD000001", 100000);
        CommonServiceTest.savedInvoice("HD000002", 150000);
        CloseBookResult closed = closeBook();
        assertTrue(closed.isSuccess());
        assertEquals("HD000002", closed.getCloseBook().getLastRefNo());
        assertEquals(250000, closed.getCloseBook().getNetSales(), 0);
        // Exactly one CloseBook row shows the close was stored once, not once per invoice.
        assertEquals(1, server.get().store().rows("CloseBook").size());
        // Nothing has been paid since the first close, so the second close reports no success.
        assertFalse(closeBook().isSuccess());
    }

    /** The close book printed on a printer the print dialog cannot connect to (AnyPos) ends with a print error. */
    @Test
    public void printOnAPrinterTypeItCannotReachEndsWithAnError() {
        // Only the connection type and print type are set; the dialog is expected to fail on the
        // ANYPOS connection before the empty CloseBook matters.
        PrintInfo anyPos = new PrintInfo();
        anyPos.setEConnectType(ConnectType.ANYPOS);
        anyPos.setEPrintType(PrintOutputType.PRINT_DEFAULT);
        PrintCloseBookWrapper wrapper = new PrintCloseBookWrapper();
        wrapper.setPrintInfo(anyPos);
        wrapper.setCloseBook(new CloseBook());
        AtomicReference<String> outcome = new AtomicReference<>();
        CloseBookPrintDialog dialog = new CloseBookPrintDialog();
        // Each callback writes its own word, so outcome tells which one fired; it stays null if
        // neither fires within the idle time.
        dialog.setData(wrapper, new CloseBookPrintDialog.IDialogListener() {
            @Override
            public void onClose(CloseBookPrintDialog d) {
                outcome.set("printed");
            }

            @Override
            public void onPrintError() {
                outcome.set("print error");
            }
        });
        dialog.show(Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager());
        // Runs the main looper's queued work for 500 ms so the dialog's posted print attempt can
        // finish and report.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("print error", outcome.get());
    }
}
