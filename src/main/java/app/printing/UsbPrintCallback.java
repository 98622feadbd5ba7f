/*
 * Closes the USB display connection after a write, whether it succeeded or failed, reaching the
 * driver through the chain of connect callback, task and display.
 */
package app.printing;

import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

class UsbPrintCallback implements IPrintCallback {
    final UsbConnectCallback usbConnectCallback;

    UsbPrintCallback(UsbConnectCallback callback) {
        this.usbConnectCallback = callback;
    }

    /**
     * Phương thức sẽ gọi trước khi in.
     */
    @Override
    public void prePrint(String address) {

    }

    /**
     * In thành công
     */
    @Override
    public void printSuccess(String address) {
        usbConnectCallback.printTask.customerDisplay.usbDriver.disconnect();
    }

    /**
     * In lỗi
     */
    @Override
    public void printError(String address, String error) {
        // Unlike in the connect callback, this disconnect is not wrapped in a try, so an exception
        // from it reaches whatever invoked the callback.
        usbConnectCallback.printTask.customerDisplay.usbDriver.disconnect();
    }
}
