/*
 * Runs the USB lookup and connect for one display update in the background, storing the found
 * device in CustomerDisplay and handing the rest to UsbConnectCallback.
 */
package app.printing;

import android.os.AsyncTask;

import vn.com.cyretro.qlnhcom.common.MISACommon;

class PrintTask extends AsyncTask<Void, Void, Void> {
    final                         CustomerDisplay customerDisplay;
    final                         String          data;

    PrintTask(CustomerDisplay customerDisplay, String data) {
        this.customerDisplay = customerDisplay;
        this.data = data;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // The device is looked up once and cached; if the lookup finds nothing, usbAvailable
            // is cleared so later print calls return immediately.
            if (customerDisplay.usbDevice == null) {
                customerDisplay.usbDevice = customerDisplay.usbDriver.getUsbDeviceFromFakeAddress("USB: VID:PID=1027:24592");
            }

            if (customerDisplay.usbDevice == null) {
                customerDisplay.usbAvailable = false;
            } else {
                customerDisplay.usbDriver.connect(customerDisplay.usbDevice, new UsbConnectCallback(this));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return null;
    }
}
