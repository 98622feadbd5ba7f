/*
 * Handles printer connection events for one booking image. On success it starts a new thread that
 * prints the bitmap and passes a BookingPrintTextCallback to receive the outcome. On failure it
 * reports a generic localized error to the listener and disconnects. Cancellation and
 * start-of-connection events are ignored, so a cancelled connection never reaches the listener.
 */
package vn.com.cyretro.qlnhcom.printer.printbooking;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;

import util.Pair2;

class BookingPrintConnectCallback implements IConnectCallback {
    final Bitmap bitmap;
    final InvoicePrinter printer;
    final PrintInvoiceDialog.OnPrintListener listener;
    final Context context;

    BookingPrintConnectCallback(Bitmap bitmap, InvoicePrinter printer, PrintInvoiceDialog.OnPrintListener onPrintListener, Context context) {
        this.bitmap = bitmap;
        this.printer = printer;
        this.listener = onPrintListener;
        this.context = context;
    }

    /**
     * The library's message is ignored, and the listener is notified before the printer is
     * disconnected.
     */
    @Override
    public void onConnectionFailed(String macImpactedAddress, String message) {
        try {
            listener.onPrintError(context.getString(R.string.print_common_message_error));
            printer.disconnectPrinter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onConnectionCancelled(String macImpactedAddress) {
    }

    @Override
    public void onConnectionSuccess(String ip) {
        try {
            List<Pair2<Bitmap, Integer>> listBitmaps = new ArrayList<>();
            listBitmaps.add(new Pair2<>(bitmap, 1));
            // Printing runs on a separate thread so this callback returns straight away.
            // Exceptions thrown on that thread are caught and logged in printBitmapPages.
            new Thread(() -> BookingPrintConnectCallback.this.printBitmapPages(printer, listBitmaps, listener)).start();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The printer argument is the same InvoicePrinter as the field, passed on to the text callback
     * so that it can disconnect.
     */
    private void printBitmapPages(InvoicePrinter printer, List<Pair2<Bitmap, Integer>> listBitmaps, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            printer.printBitmaps(listBitmaps, new BookingPrintTextCallback(this, printer, onPrintListener));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStartConnecting(String ip) {
    }
}
