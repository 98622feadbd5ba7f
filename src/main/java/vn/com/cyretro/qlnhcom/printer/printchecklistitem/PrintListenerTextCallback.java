/*
 * Turns the printer library's print result into a call on the caller's OnPrintListener,
 * disconnecting the printer first in both cases. On success the printer's IP is cached before the
 * listener hears of it, and errors pass the library's message through unchanged. Listener calls
 * happen on whatever thread delivers the result, with no post to the main looper.
 */
package vn.com.cyretro.qlnhcom.printer.printchecklistitem;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

/**
 * callback in
 */

class PrintListenerTextCallback implements IPrintTextCallback {
    final PrintListenerConnectCallback owner;
    /**
     * Held separately from the owner, though PrintListenerConnectCallback passes in the same
     * printer it holds.
     */
    final InvoicePrinter printer;
    final PrintInvoiceDialog.OnPrintListener onPrintListener;

    PrintListenerTextCallback(PrintListenerConnectCallback owner, InvoicePrinter printer, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        this.owner = owner;
        this.printer = printer;
        this.onPrintListener = onPrintListener;
    }

    @Override
    public void printError(String ip, String errorMessage) {
        try {
            printer.disconnectPrinter();
            onPrintListener.onPrintError(errorMessage);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void printSuccess(String ip) {
        try {
            printer.disconnectPrinter();
            MISACommon.addCachedPrinterIp(ip);
            onPrintListener.onPrintSuccess();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void prePrint(String ip) {

    }
}
