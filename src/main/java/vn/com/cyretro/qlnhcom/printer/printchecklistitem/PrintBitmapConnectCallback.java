/*
 * Reacts to the outcome of a printer connection for a bitmap print that reports nothing back to
 * its caller. On success it sends the one captured bitmap from a new thread, and
 * PrintBitmapTextCallback handles the print result. On failure it shows an error toast and
 * disconnects. The printer field is shared with that text callback, which reaches it through its
 * owner so it can disconnect after printing.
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
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;

import util.Pair2;

/**
 * callback connect máy in
 */

class PrintBitmapConnectCallback implements IConnectCallback {
    final Bitmap currentBitmap;
    final InvoicePrinter printer;
    final Context activity;

    PrintBitmapConnectCallback(Bitmap currentBitmap, InvoicePrinter printer, Context activity) {
        this.currentBitmap = currentBitmap;
        this.printer = printer;
        this.activity = activity;
    }

    @Override
    public void onConnectionSuccess(String macAddress) {
        try {
            // The bitmap goes in as a one-entry list paired with 1, the shape printBitmaps takes.
            // The new thread keeps the send off the thread that delivered the connection event.
            List<Pair2<Bitmap, Integer>> mListBitmapPrint = new ArrayList<>();
            Pair2<Bitmap, Integer> pairBitmap = new Pair2<>(currentBitmap, 1);
            mListBitmapPrint.add(pairBitmap);
            new Thread(() -> sendBitmap(printer, mListBitmapPrint, activity)).start();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void sendBitmap(InvoicePrinter printInvoice, List<Pair2<Bitmap, Integer>> listBitmap, Context activity) {
        try {
            printInvoice.printBitmaps(listBitmap, new PrintBitmapTextCallback(this, activity));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onConnectionFailed(String macAddress, String message) {
        try {
            // The toast is built on the application context, and the stored context is used only
            // to read the message string.
            new MISAToastPrint(MyApplication.getAppContext(), activity.getString(R.string.print_common_message_error)).show();
            printer.disconnectPrinter();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cancellation and connection start need no action here.
     */
    @Override
    public void onConnectionCancelled(String macAddress) {

    }

    @Override
    public void onStartConnecting(String macAddress) {

    }


}
