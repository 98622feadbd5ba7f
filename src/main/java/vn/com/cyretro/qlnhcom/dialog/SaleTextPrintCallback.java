/*
 * Turns print results from the printer library into messages for the dialog's handler: 0 for an
 * error and 1 for success. The handler then dismisses the dialog and releases the printer on its
 * own thread.
 */
package vn.com.cyretro.qlnhcom.dialog;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;

class SaleTextPrintCallback implements IPrintTextCallback {
    final SaleBitmapPrintThread printThread;

    SaleTextPrintCallback(SaleBitmapPrintThread printThread) {
        this.printThread = printThread;
    }

    @Override
    public void printError(String ipMac, String error) {
        printThread.connectCallback.dialog.handler.sendEmptyMessage(0);
    }

    @Override
    public void printSuccess(String ipMac) {
        printThread.connectCallback.dialog.handler.sendEmptyMessage(1);
    }

    @Override
    public void prePrint(String ipMac) {

    }
}
