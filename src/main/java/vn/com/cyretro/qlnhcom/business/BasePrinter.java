/*
 * Abstract base for receipt printers. The constructor picks one PrintDriver from the connection
 * type in PrintInfo: Wi-Fi, Bluetooth, SunMiPrintDriver, USB, or StarPrintDriver when the IP/MAC
 * matches its address check. It then clears that driver's buffer and derives line widths per text
 * size from the page type. Callers pass a callback to connect, which dispatches on the driver's
 * runtime class and pairs a Bluetooth device first when needed. Subclasses print through
 * printDriver using the maxChars widths and the write helpers, then call disconnect. Errors are
 * logged or reported through the callback instead of being thrown.
 */
package vn.com.cyretro.qlnhcom.business;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import vn.com.cyretro.printerlib.BluetoothPrintDriver;
import vn.com.cyretro.printerlib.PrintDriver;
import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.printerlib.enums.Printer;
import vn.com.cyretro.printerlib.enums.TextSize;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.LanguageType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public abstract class BasePrinter {
    protected Context context;
    protected PrintInfo printInfo;
    protected PageType paperType;

    /**
     * Maximum characters per line for text sizes 1 to 4 on the configured paper. Only
     * configurePrinter sets them, so they keep Java's default of 0 if construction throws before
     * it runs.
     */
    protected int maxCharsSize1, maxCharsSize2, maxCharsSize3, maxCharsSize4;
    /**
     * Chosen once in the constructor; connect and disconnect branch on its runtime class.
     */
    protected PrintDriver printDriver;
    /**
     * The callback from the most recent connect call, stored before any connection attempt starts.
     */
    protected IConnectCallback connectCallback;
    /**
     * Resolved from the IP/MAC in connect, and only for the Bluetooth driver.
     */
    protected BluetoothDevice bluetoothDevice;

    public BasePrinter(Context context, PrintInfo printInfo) {
        this.context = context;
        this.printInfo = printInfo;
        // Branch order matters: the StarPrintDriver address check is reached only when the connect
        // type is none of WIFI, BLUETOOTH, SUNMI or USB.
        try {
            // kiểm tra nếu là wifi
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                this.printDriver = new WifiPrintDriver(context);
            }
            // kiểm tra nếu là Bluetooth
            else if (this.printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                this.printDriver = new BluetoothPrintDriver(context);
            }else if (this.printInfo.getEConnectType() == ConnectType.SUNMI) {
                // Obtained through getInstance instead of being constructed like the other
                // drivers.
                this.printDriver = SunMiPrintDriver.getInstance();
            }
            // KIỂM TRA NẾU LÀ USB
            else if (this.printInfo.getEConnectType() == ConnectType.USB) {
                this.printDriver = new UsbPrintDriver(context);
            }
            // kiểm tra nếu là SDK của hãng StarPrinter thì khởi tạo dùng chung interface PrintDriver
            else if (StarPrintDriver.isStarPrinterAddress(this.printInfo.getIpMac())) {
                this.printDriver = new StarPrintDriver(context);
            }

            // clear bộ đệm máy in
            this.printDriver.clearDataPrint();
            // Runs after the driver exists so setLanguageVN reaches it; the constructor itself
            // never throws, because any exception from driver creation or configuration is caught
            // and logged.
            configurePrinter(this.printInfo);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Calls BluetoothDevice.createBond through reflection. Any failure is printed and rethrown so
     * that connect can report it through onConnectionFailed and stop.
     */
    private void createBond(BluetoothDevice btDevice) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try {
            Class<?> deviceClass = Class.forName("android.bluetooth.BluetoothDevice");
            Method method = deviceClass.getMethod("createBond");
            method.invoke(btDevice);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The DIACRITIC language type turns on Vietnamese mode. K80 takes the K80 widths, and every
     * other page type, null included, falls back to K58 and its widths.
     */
    private void configurePrinter(PrintInfo info) {
        this.printInfo = info;
        this.printDriver.setLanguageVN(this.printInfo.getELanguageType() == LanguageType.DIACRITIC);
        if (this.printInfo.getEPageType() == PageType.K80) {
            this.paperType = PageType.K80;
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, Printer.K80);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, Printer.K80);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, Printer.K80);
            maxCharsSize4 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_4, Printer.K80);
        } else {
            this.paperType = PageType.K58;
            maxCharsSize1 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, Printer.K58);
            maxCharsSize2 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, Printer.K58);
            maxCharsSize3 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, Printer.K58);
            maxCharsSize4 = PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_4, Printer.K58);
        }
    }

    /**
     * A null callback makes this a no-op, since every outcome is reported through it. A driver
     * that matches none of the four instanceof checks gets no connect call and no callback. Any
     * exception from the Wi-Fi, SunMi or USB branches becomes onConnectionFailed with the IP/MAC
     * and a generic message string.
     */
    public void connect(IConnectCallback connectCallback) {
        if (connectCallback == null) {
            return;
        }
        //Kiểm tra nếu là máy in wifi
        this.connectCallback = connectCallback;
        try {
            if (this.printDriver instanceof WifiPrintDriver) {
                WifiPrintDriver wifiDriver = (WifiPrintDriver) this.printDriver;
                wifiDriver.connect(this.printInfo.getIpMac(), this.printInfo.getPort(), this.connectCallback);
            }
            // Kiểm tra nếu là máy in bluetooth
            else if (this.printDriver instanceof BluetoothPrintDriver) {
                BluetoothPrintDriver btDriver = (BluetoothPrintDriver) this.printDriver;
                // The stored IP/MAC is treated as a Bluetooth address; a null result means the
                // device could not be resolved and is reported as a failure.
                this.bluetoothDevice = PrinterUtil.getBluetoothDevice(this.printInfo.getIpMac());
                // kiểm tra device có khởi tạo được hay không
                if (bluetoothDevice == null) {
                    this.connectCallback.onConnectionFailed(this.printInfo.getIpMac(),
                            context.getString(R.string.print_common_message_error));
                    return;
                }

                // Nếu chưa pair mới tạo pair, nếu device unpairable sẽ throw lỗi
                if (this.bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        createBond(this.bluetoothDevice);
                    } catch (Exception ex) {
                        this.connectCallback.onConnectionFailed(this.printInfo.getIpMac(),
                                context.getString(R.string.print_common_message_error));
                        MISACommon.logException(ex);
                        return;
                    }
                }

                // Sau khi tạo xong pair thì tiến hành kết nối tới máy in
                try {
                    // Kept in its own try so a connect failure is reported and logged here, with
                    // the same message as the other failure paths.
                    btDriver.connect(this.bluetoothDevice, this.connectCallback);
                } catch (Exception ex) {
                    this.connectCallback.onConnectionFailed(this.printInfo.getIpMac(),
                            context.getString(R.string.print_common_message_error));
                    MISACommon.logException(ex);
                }
            }
            // Kiểm tra nếu là máy in SDK của hãng sunmi

            else if (this.printDriver instanceof SunMiPrintDriver) {
                SunMiPrintDriver btDriver = (SunMiPrintDriver) this.printDriver;
                // Connects with the application context, not the context given to the constructor.
                btDriver.connect(MyApplication.getAppContext(), this.connectCallback);
            } else if (this.printDriver instanceof UsbPrintDriver) {
                UsbPrintDriver usbDriver = (UsbPrintDriver) this.printDriver;
                // The IP/MAC field holds an identifier that the USB driver maps back to a
                // UsbDevice.
                UsbDevice usbDevice = usbDriver.getUsbDeviceFromFakeAddress(this.printInfo.getIpMac());
                usbDriver.connect(usbDevice, this.connectCallback); // Truyền IConnectCallback
            }
        } catch (Exception e) {
            this.connectCallback.onConnectionFailed(this.printInfo.getIpMac(),
                    context.getString(R.string.print_common_message_error));
            MISACommon.logException(e);
        }
    }


    /**
     * Uses the same dispatch as connect; the SunMi driver needs the application context to
     * disconnect. Any other driver class is left alone, and errors are only logged.
     */
    public void disconnect() {
        try {
            // Kiểm tra nếu là wifi
            if (this.printDriver instanceof WifiPrintDriver) {
                ((WifiPrintDriver) this.printDriver).disconnect();
            }
            // Kiểm tra nếu là bluetooth
            else if (this.printDriver instanceof BluetoothPrintDriver) {
                ((BluetoothPrintDriver) this.printDriver).disconnect();
            }// Kiểm tra nếu là sunmi
            else if (this.printDriver instanceof SunMiPrintDriver) {
                ((SunMiPrintDriver) this.printDriver).disconnect(MyApplication.getAppContext());
            } else if (this.printDriver instanceof UsbPrintDriver) {
                ((UsbPrintDriver) this.printDriver).disconnect();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Splits text into lines with PrinterUtil.getArrayText, using maxChars as the width, and
     * writes each line followed by a carriage return.
     */
    protected void writeTextLines(String text, int maxChars) {
        for (String line : PrinterUtil.getArrayText(text, maxChars)) {
            printDriver.BT_Write(line);
            printDriver.CR();
        }
    }

    protected void writeWrappedText(String text, int maxChars, int contentMargin) {
        List<String> lines = PrinterUtil.getArrayText(text, maxChars);
        for (int i = 0; i < lines.size(); i++) {
            String contentToWrite = (i > 0) ? PrinterUtil.getContent(lines.get(i), contentMargin) : lines.get(i);
            printDriver.BT_Write(contentToWrite);
            printDriver.CR();
        }
    }

    /**
     * Writes each line from PrinterUtil.getArrayText at width maxChars, with one carriage return
     * after each line.
     */
    protected void writeLines(String text, int maxChars) {
        for (String line : PrinterUtil.getArrayText(text, maxChars)) {
            printDriver.BT_Write(line);
            printDriver.CR();
        }
    }

}
