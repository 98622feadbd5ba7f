/*
 * Reacts to a printer connection for a bitmap print whose outcome the caller wants to hear about.
 * On success it sends the one bitmap from a new thread, and PrintListenerTextCallback reports the
 * print result. On a connection failure, or if sending throws, it reports an error to the listener
 * and disconnects. The listener and printer are passed on to the text callback, so print results
 * reach the same listener.
 */
package vn.com.cyretro.qlnhcom.printer.printchecklistitem;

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

/**
 * callback connect máy in
 */

class PrintListenerConnectCallback implements IConnectCallback {
    final Bitmap currentBitmap;
    final InvoicePrinter printer;
    final PrintInvoiceDialog.OnPrintListener onPrintListener;
    final Context context;

    PrintListenerConnectCallback(Bitmap currentBitmap, InvoicePrinter printer, PrintInvoiceDialog.OnPrintListener onPrintListener, Context context) {
        this.currentBitmap = currentBitmap;
        this.printer = printer;
        this.onPrintListener = onPrintListener;
        this.context = context;
    }

    @Override
    public void onConnectionSuccess(String macAddress) {
        try {
            List<Pair2<Bitmap, Integer>> mListBitmapPrint = new ArrayList<>();
            Pair2<Bitmap, Integer> pairBitmap = new Pair2<>(currentBitmap, 1);
            mListBitmapPrint.add(pairBitmap);
            // Sending runs on its own thread, so this callback returns without waiting for the
            // print.
            new Thread(() -> sendBitmap(printer, mListBitmapPrint, onPrintListener)).start();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void sendBitmap(InvoicePrinter printInvoice, List<Pair2<Bitmap, Integer>> listBitmap, PrintInvoiceDialog.OnPrintListener printListener) {
        try {
            printInvoice.printBitmaps(listBitmap, new PrintListenerTextCallback(this, printInvoice, printListener));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // A send exception is treated like a failed connection, with a null MAC address, so
            // the listener still hears of the error and the printer is disconnected.
            onConnectionFailed(null, ex.getMessage());
        }
    }

    @Override
    public void onConnectionFailed(String macAddress, String message) {
        try {
            // The listener receives the generic print-error text rather than the library's
            // message.
            onPrintListener.onPrintError(context.getString(R.string.print_common_message_error));
            printer.disconnectPrinter();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cancellation and connection start report nothing to the listener.
     */
    @Override
    public void onConnectionCancelled(String macAddress) {

    }

    @Override
    public void onStartConnecting(String macAddress) {

    }
}
