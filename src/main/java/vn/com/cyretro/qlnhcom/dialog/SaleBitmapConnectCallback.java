/*
 * Connection callback for the bitmap path of PrintSaleReportByItemDialog. On success it starts
 * SaleBitmapPrintThread, which prints the captured bitmap; on failure it shows the error toast and
 * closes the dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.graphics.Bitmap;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnhcom.common.MISACommon;

class SaleBitmapConnectCallback implements IConnectCallback {
    /**
     * Both fields are package-visible so the print thread and the text callback can reach the
     * dialog and the bitmap through this object.
     */
    final PrintSaleReportByItemDialog dialog;
    final Bitmap bitmap;

    SaleBitmapConnectCallback(PrintSaleReportByItemDialog dialog, Bitmap bitmap) {
        this.dialog = dialog;
        this.bitmap = bitmap;
    }

    @Override
    public void onStartConnecting(String ipMac) {

    }

    @Override
    public void onConnectionSuccess(String ipMac) {
        //Generate bitmap print
        try {
            SaleBitmapPrintThread printThread = new SaleBitmapPrintThread(this);
            printThread.start();
        } catch (Exception e) {
            MISACommon.logException(e);
            dialog.showPrintError();
            dialog.dismissAndRelease();
        }
    }

    @Override
    public void onConnectionFailed(String ipMac, String error) {
        dialog.showPrintError();
        dialog.dismissAndRelease();
    }

    @Override
    public void onConnectionCancelled(String ipMac) {

    }
}
