/*
 * Shows an amount on a USB customer display held as a single lazily created instance. print starts
 * a PrintTask and cancels any earlier one. The task finds and connects the USB device, and after
 * the connect buildPrintData formats the line that is sent. usbAvailable, usbDevice and usbDriver
 * are package-level state shared with PrintTask and its callbacks.
 */
package app.printing;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import util.Pair2;

public final class CustomerDisplay {
    private static CustomerDisplay instance;
    /**
     * Cleared by PrintTask when no matching device is found, after which print returns early.
     */
    boolean                        usbAvailable = true;
    UsbDevice                                  usbDevice;
    UsbPrintDriver                             usbDriver;
    private AsyncTask                          printTask;

    private CustomerDisplay() {
        usbDriver = new UsbPrintDriver(MyApplication.getInstance());
    }

    public static CustomerDisplay getInstance() {
        if (instance == null)
            instance = new CustomerDisplay();
        return instance;
    }

    @SuppressLint({"StaticFieldLeak"})
    public void print(final String data){
        try {
            if (!usbAvailable) {
                return;
            }
            // Only the latest amount matters, so an earlier task still queued or running is
            // cancelled with interruption.
            if (printTask != null) {
                printTask.cancel(true);
            }

            printTask = new PrintTask(this, data).execute();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds one line of at most 32 characters: the accent-stripped amount label padded to 16,
     * then the value padded to 16. For example, a 6-character label gets 10 spaces, and so does
     * "120000". A label longer than 16 pushes the value right, and anything past character 32 is
     * cut off.
     */
    final List<Pair2<byte[], Integer>> buildPrintData(String data) {
        List<Pair2<byte[], Integer>> dataList = new ArrayList<>();

        StringBuilder str = new StringBuilder(MISACommon.removeAccents(MyApplication.getAppContext().getString(R.string.common_label_amount)));
        int length = str.length();
        if (length < 16) {
            for (int i = 0; i < 16 - length; i++) {
                str.append(" ");
            }
        }

        StringBuilder valueText = new StringBuilder(data);
        length = valueText.length();
        if (length < 16) {
            for (int i = 0; i < 16 - length; i++) {
                valueText.append(" ");
            }
        }

        str.append(valueText);
        if (str.length() > 32) {
            str = new StringBuilder(str.substring(0, 32));
        }
        dataList.add(new Pair2<>(str.toString().getBytes(), 1));
        return dataList;
    }
}
