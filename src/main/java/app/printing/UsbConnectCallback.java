/*
 * Continues a PrintTask after the USB connect: on success it sends the display line built from the
 * task's data, on failure it disconnects the driver, and cancel and start events are ignored.
 */
package app.printing;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnhcom.common.MISACommon;

class UsbConnectCallback implements IConnectCallback {
    final PrintTask printTask;

    UsbConnectCallback(PrintTask task) {
        this.printTask = task;
    }

    /**
     * Phương thức cancel kết nối
     */
    @Override
    public void onConnectionCancelled(String address) {
    }

    /**
     * Phương thức kết nối thất bại
     */
    @Override
    public void onConnectionFailed(String address, String error) {
        try {
            // Exceptions from the disconnect are logged and swallowed here.
            printTask.customerDisplay.usbDriver.disconnect();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onStartConnecting(String address) {

    }

    /**
     * Phương thức kết nối thành công
     */
    @Override
    public void onConnectionSuccess(String address) {
        try {
            // The line is built only now, from the data captured when print was called;
            // UsbPrintCallback closes the connection once the write finishes or fails.
            printTask.customerDisplay.usbDriver.printDatas(printTask.customerDisplay.buildPrintData(printTask.data), new UsbPrintCallback(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
