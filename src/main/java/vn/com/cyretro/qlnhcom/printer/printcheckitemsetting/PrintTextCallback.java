/*
 * Ends a print job: the printer is disconnected on both outcomes. An error sends 0 to the
 * fragment's messageHandler, which shows a toast. A success first caches the device name and then
 * sends 1.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemsetting;

import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.common.MISACommon;

class PrintTextCallback implements IPrintTextCallback {
    final PrintConnectCallback connectCallback;
    final InvoicePrinter printer;

    PrintTextCallback(PrintConnectCallback connectCallback, InvoicePrinter printer) {
        this.connectCallback = connectCallback;
        this.printer = printer;
    }

    @Override
    public void prePrint(String deviceName) {
    }

    @Override
    public void printError(String deviceName, String message) {
        try {
            printer.disconnectPrinter();
            // 0 reports a failed print to the fragment
            connectCallback.fragment.messageHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void printSuccess(String selectedDeviceName) {
        try {
            MISACommon.addCachedPrinterIp(selectedDeviceName);
            printer.disconnectPrinter();
            // The fragment's handler takes no action for 1.
            connectCallback.fragment.messageHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
