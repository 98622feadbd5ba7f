/*
 * Receives the result of printing a booking image. It disconnects the printer in both the error
 * and success cases, then reports to the listener. On success it also adds the reported printer
 * identifier to the cached printer IPs; prePrint is ignored.
 */
package vn.com.cyretro.qlnhcom.printer.printbooking;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

class BookingPrintTextCallback implements IPrintTextCallback {
    final BookingPrintConnectCallback connectCallback;
    final InvoicePrinter printer;
    final PrintInvoiceDialog.OnPrintListener listener;

    BookingPrintTextCallback(BookingPrintConnectCallback connectCallback, InvoicePrinter printer, PrintInvoiceDialog.OnPrintListener listener) {
        this.connectCallback = connectCallback;
        this.printer = printer;
        this.listener = listener;
    }

    /**
     * The String parameter shadows the field, so this.printer is needed to reach the
     * InvoicePrinter.
     */
    @Override
    public void printError(String printer, String error) {
        try {
            this.printer.disconnectPrinter();
            listener.onPrintError(error);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void printSuccess(String printer) {
        // Disconnects, caches the printer identifier, then notifies the listener; an exception in
        // any step skips the steps after it.
        try {
            this.printer.disconnectPrinter();
            MISACommon.addCachedPrinterIp(printer);
            listener.onPrintSuccess();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void prePrint(String printer) {
    }
}
