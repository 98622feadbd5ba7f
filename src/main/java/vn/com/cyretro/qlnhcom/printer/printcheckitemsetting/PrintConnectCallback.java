/*
 * Prints one bitmap after the printer connects. On success the bitmap is put in a single-entry
 * list paired with 1 and printed on a new thread, and the print result goes to a
 * PrintTextCallback. On failure a toast is shown and the printer is disconnected. The fragment is
 * kept so PrintTextCallback can reach its messageHandler.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemsetting;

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

class PrintConnectCallback implements IConnectCallback {
    final PrintCheckItemDetailSettingControlFragment fragment;
    final Bitmap bitmap;
    final InvoicePrinter printer;

    PrintConnectCallback(PrintCheckItemDetailSettingControlFragment fragment, Bitmap bitmap, InvoicePrinter printer) {
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.printer = printer;
    }

    /**
     * The list holds bitmap and integer pairs as built in onConnectionSuccess.
     */
    private void printItems(InvoicePrinter printer, List list) {
        try {
            printer.printBitmaps(list, new PrintTextCallback(this, printer));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStartConnecting(String deviceName) {
    }

    @Override
    public void onConnectionSuccess(String devicesName) {
        try {
            List<Pair2<Bitmap, Integer>> list = new ArrayList<>();
            list.add(new Pair2<>(bitmap, Integer.valueOf(1)));
            // The printing call runs on its own thread and not on the thread that delivered the
            // connection callback.
            new Thread(() -> {
                printItems(printer, list);
            }).start();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onConnectionFailed(String deviceName, String message) {
        try {
            MISAToastPrint printToast = new MISAToastPrint(MyApplication.getAppContext(), fragment.getString(R.string.print_common_message_error));
            printToast.show();
            printer.disconnectPrinter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onConnectionCancelled(String deviceName) {
    }
}
