/*
 * Handles the result of a bitmap print started by PrintBitmapConnectCallback, disconnecting the
 * owner's printer in both cases. An error also shows a toast, posted to the main looper because
 * the print is sent from a background thread. A success records the printer's IP in the shared
 * cache.
 */
package vn.com.cyretro.qlnhcom.printer.printchecklistitem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;

/**
 * callback in
 */

class PrintBitmapTextCallback implements IPrintTextCallback {
    final PrintBitmapConnectCallback owner;
    final Context activity;

    PrintBitmapTextCallback(PrintBitmapConnectCallback owner, Context activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void printError(String errCode, String ip) {
        try {
            owner.printer.disconnectPrinter();
            new Handler(Looper.getMainLooper()).post(() -> showPrintErrorToast(activity));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the toast on the application context, taking only the message text from the given
     * context.
     */
    private static void showPrintErrorToast(Context activity) {
        new MISAToastPrint(MyApplication.getAppContext(), activity.getString(R.string.print_common_message_error)).show();
    }

    @Override
    public void printSuccess(String ip) {
        try {
            // The printer is disconnected and the IP of a printer that printed successfully is
            // cached.
            owner.printer.disconnectPrinter();
            MISACommon.addCachedPrinterIp(ip);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void prePrint(String ip) {

    }
}
