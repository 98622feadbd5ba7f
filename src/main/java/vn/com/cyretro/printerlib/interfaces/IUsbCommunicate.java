/*
 * Declares USB printer access through Android UsbDevice objects. It covers permission requests and
 * connecting, listing attached devices and finding a printer by vendor and product id. It also
 * prints one bitmap or a list of bitmaps paired with an Integer, reporting through IPrintCallback,
 * and cancels a pending connect.
 */
package vn.com.cyretro.printerlib.interfaces;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import java.util.List;

import util.Pair2;

public interface IUsbCommunicate {
    void requestUsbDevicePermission(UsbDevice usbDevice, IConnectCallback connectCallback);

    void connect(UsbDevice usbDevice, IConnectCallback connectCallback);

    void disConnected();

    boolean isConnected();

    void findDevicePrinterFromDeviceList(IFindPrinterDeviceCallback findPrinterDeviceCallback);

    boolean hasUsbDeviceConnected();

    List<UsbDevice> fetchUsbDeviceConnectedList();

    List<UsbDevice> getUsbDeviceConnectedList();

    UsbDevice findDevicePrinterByVidAndPid(int vid, int pid);

    boolean isUsbPrinter(UsbDevice usbDevice);

    boolean printBitmaps(Bitmap bitmap, IPrintCallback printCallback);

    /**
     * The overload takes pairs of a bitmap and an Integer, the same shape StarPrintDriver treats
     * as an image and its copy count.
     */
    boolean printBitmaps(List<Pair2<Bitmap, Integer>> pairs, IPrintCallback printCallback);

    void cancelConnectTask();
}
