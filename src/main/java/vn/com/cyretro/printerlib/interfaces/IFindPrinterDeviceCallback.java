/*
 * Declares a single hook that receives the USB devices found by a printer search.
 */
package vn.com.cyretro.printerlib.interfaces;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface IFindPrinterDeviceCallback {
    void onReceive(List<UsbDevice> list);
}
