/*
 * Drives a USB-attached printer through Android's USB host API. open() parses the port name, picks
 * a device either by a 1-based index or by serial number or bus address, claims interface 0 and
 * records its bulk IN and OUT endpoints. write() and read() move bytes over those endpoints, and
 * getStatus(), waitForPrintEnd() and waitForResponse() build polling exchanges on top of them,
 * branching on whether the emulation selected StarLine or ESCPOS. Each I/O method calls open()
 * first, so a port cleared by releaseConnection() is looked up and claimed again on its next use.
 * Below Android N, serial and device numbers are taken from sysfs through scanStarDevices()
 * instead of from UsbDevice.
 */
package printer.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.starmicronics.stario.StarIOPortException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeoutException;

class UsbPrinterPort extends PrinterPort {

    /**
     * Product IDs, checked only on devices with vendor ID 0x0519, that are opened as
     * vendor-request interfaces. A match sets vendorRequest to true, which makes read() ask the
     * device with a control transfer before each bulk read and makes open() claim the interface
     * without forcing.
     */
    private static final int         VENDOR_PRODUCT_IDS[] = { 0x0002, 0x0004, 0x0006, 0x000A, 0x000C, 0x000E };
    /**
     * Product IDs opened as printer-class interfaces. PRINTER mode tests only this list, and
     * EITHER mode tests it before VENDOR_PRODUCT_IDS.
     */
    private static final int         PRINTER_PRODUCT_IDS[] = { };
    /**
     * Static, so every instance shares it and each constructor call overwrites it. open(),
     * hasDuplicateSerial() calls from open() and findDeviceBySerial() all take the USB service and
     * permission requests from it.
     */
    private static Context           appContext;
    private static Context           listingContext;
    /**
     * Non-null once open() has found a device, and open() returns at once while it is set.
     * releaseConnection() and a failed permission check clear it, so the next I/O call runs the
     * whole search again.
     */
    private UsbDevice                device;
    private UsbManager               usbManager;
    /**
     * Filled by open() from interface 0; when several endpoints share a direction, the last one
     * listed wins.
     */
    private UsbEndpoint              inEndpoint;
    private UsbEndpoint              outEndpoint;
    private UsbInterface             usbInterface;
    private UsbDeviceConnection      connection;
    /**
     * In milliseconds. It is the timeout of every bulk and control transfer on the open connection
     * and the base of the polling limit in waitForPrintEnd().
     */
    private int                      timeout;
    /**
     * Starts equal to timeout. Only waitForResponse() reads it, and setCommandTimeout() changes
     * it.
     */
    private int                      commandTimeout;
    /**
     * Limit in milliseconds for waitForPrintEnd() while paper is still present. It is measured
     * from the same start time as the overall polling limit, not from when the paper appeared.
     */
    private int                      paperTimeout;
    private String                   portName;
    private String                   emulation;
    /**
     * open() sets this to ESCPOS when the emulation contains that word in any case, otherwise to
     * StarLine. getStatus() and both wait methods branch on it.
     */
    private String                   protocol = "StarLine";
    /**
     * True when the chosen device matched VENDOR_PRODUCT_IDS, false when it matched
     * PRINTER_PRODUCT_IDS. The find methods set it before open() claims the interface, and the
     * claim's force flag is its negation.
     */
    private boolean                  vendorRequest;
    /**
     * The text after the first colon of the port name when it is not a positive number, e.g.
     * "SN:1234" from "USB:SN:1234" or "1-7" from "USB:1-7".
     */
    private String                   targetSerial = "";
    private String                   portSuffix = "";
    private boolean                  legacyDevice = false;
    /**
     * Set by open() from the port name prefix and read by both find methods to decide which
     * product ID lists they test.
     */
    private InterfaceMode            interfaceMode;

    /**
     * PRINTER tests only PRINTER_PRODUCT_IDS, VENDOR tests only VENDOR_PRODUCT_IDS, and EITHER
     * tests both, printer list first, so a device in both lists would be treated as printer-class.
     */
    private enum InterfaceMode {
        PRINTER, VENDOR,
        EITHER
    }

    /**
     * All three timeouts start from the same value. open() runs here, so an unknown, duplicated or
     * unpermitted device fails the construction with StarIOPortException instead of the first
     * write.
     */
    UsbPrinterPort(String portName, String emulation, int timeout, Context context) throws StarIOPortException {

        this.portName = portName;
        this.emulation = emulation;
        this.timeout = timeout;
        this.commandTimeout = timeout;
        this.paperTimeout = timeout;
        appContext = context;
        device = null;

        open();
    }

    /**
     * Takes the three characters after the last slash of the device name: "/dev/bus/usb/001/007"
     * gives "007" and so 7. Fewer than three characters there make substring throw, and non-digits
     * make parseInt throw NumberFormatException.
     */
    private static int getDeviceNumber(UsbDevice usbDevice) {
        int separatorPos = usbDevice.getDeviceName().lastIndexOf("/");
        return Integer.parseInt(usbDevice.getDeviceName().substring(separatorPos + 1, separatorPos + 4));
    }

    /**
     * Searches for the three-byte marker 0x1b 0x1d 0x03 and returns the byte six places after its
     * start, as a signed value. The bound length - 6 keeps position + 6 inside the array; for a
     * 64-byte buffer positions 0 to 57 are tried. Returns -1 when no marker is found.
     */
    private int findStatusByte(byte[] status) {
        for (int position = 0; position < (status.length - 6); position++) {
            if (status[position] == 0x1b &&
                status[position + 1] == 0x1d &&
                status[position + 2] == 0x03) {
                return (status[position + 6]);
            }
        }

        return -1;
    }

    /**
     * Reads once through read() and copies everything except embedded four-byte status blocks into
     * readBuffer at offset, returning how many bytes were kept. Example: six bytes 0x10 0x00 0x00
     * 0x00 0x41 0x42 match the block test at index 0, so only 0x41 and 0x42 are stored and 2 is
     * returned. Every caller in this class passes offset 0.
     */
    private int readFiltered(byte[] readBuffer, int offset, int size) throws StarIOPortException {

        int length = 0;
        int i, j;

        byte[] temp = new byte[size];

        length = read(temp, offset, size);

        //skip four-byte status blocks mixed into the read data
        for (i = 0, j = 0; i < length; i++) {
            // A pattern is only tested when all four bytes lie inside what was read, so a block
            // cut off at the end is copied through as ordinary data.
            if ((i + 3) < length) {
                // The first byte masked with 0x93 must equal 0x10, and the next three must each
                // have bits 0x90 clear.
                if ((temp[i] & 0x93) == 0x10 &&
                    (temp[i + 1] & 0x90) == 0x00 &&
                    (temp[i + 2] & 0x90) == 0x00 &&
                    (temp[i + 3] & 0x90) == 0x00) {
                    // Together with the loop's own increment this skips exactly the four bytes of
                    // the block.
                    i += 3;
                    continue;
                }
            }

            // j trails i by the number of bytes dropped, so kept bytes are packed toward the start
            // of the destination.
            readBuffer[offset + j] = temp[i];
            j++;
        }

        return j;
    }

    /**
     * Walks the devices in portKeys order and counts each vendor 0x0519 device whose product ID is
     * in the lists allowed by interfaceMode; the device that brings the count to keyIndex is
     * returned. keyIndex counts from 1, so "USB:1" asks for the first match. Returns null when
     * fewer devices match, and sets vendorRequest according to the list that matched.
     */
    private UsbDevice findDeviceByIndex(int keyIndex, String portKeys[], HashMap<String, UsbDevice> deviceList) {
        int targetDevice = 0;

        for (int i = 0; i < portKeys.length; i++) {
            UsbDevice btmpUsbDevice = deviceList.get(portKeys[i]);

            if (btmpUsbDevice.getVendorId() == 0x0519) {
                if (interfaceMode == InterfaceMode.EITHER
                        || interfaceMode == InterfaceMode.PRINTER) {
                    for (int j = 0; j < PRINTER_PRODUCT_IDS.length; j++) {
                        if (PRINTER_PRODUCT_IDS[j] == btmpUsbDevice.getProductId()) {
                            targetDevice++;
                        }

                        if (targetDevice == keyIndex) {
                            vendorRequest = false;
                            return btmpUsbDevice;
                        }
                    }
                }

                if (interfaceMode == InterfaceMode.EITHER
                        || interfaceMode == InterfaceMode.VENDOR) {
                    for (int j = 0; j < VENDOR_PRODUCT_IDS.length; j++) {
                        if (VENDOR_PRODUCT_IDS[j] == btmpUsbDevice.getProductId()) {
                            targetDevice++;
                        }

                        if (targetDevice == keyIndex) {
                            vendorRequest = true;
                            return btmpUsbDevice;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tries each vendor 0x0519 device whose product ID fits interfaceMode, whose permission
     * request succeeds and that has at least one interface. On N and later it compares
     * searchSerial with the reported serial and bus address; before N it reads the serial by
     * control transfer and also matches through sysfs entries. Returns the first match with
     * vendorRequest set, or null.
     */
    private UsbDevice findDeviceBySerial(String searchSerial, String portKeys[], HashMap<String, UsbDevice> deviceList) {
        for (int i = 0; i < portKeys.length; i++) {
            UsbDevice btmpUsbDevice = deviceList.get(portKeys[i]);

            if (btmpUsbDevice.getVendorId() == 0x0519) {
                if (interfaceMode == InterfaceMode.EITHER ||
                    interfaceMode == InterfaceMode.PRINTER) {
                    for (int j = 0; j < PRINTER_PRODUCT_IDS.length; j++) {
                        if (PRINTER_PRODUCT_IDS[j] == btmpUsbDevice.getProductId() &&
                            requestPermission(appContext, btmpUsbDevice) && (btmpUsbDevice.getInterfaceCount() > 0)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String serialNumber = btmpUsbDevice.getSerialNumber();
                                String usbID = getBusAddress(btmpUsbDevice.getDeviceName());

                                // searchSerial holds the text after the port name's first colon,
                                // so "USB:SN:1234" arrives as "SN:1234" and dropping three
                                // characters leaves "1234" to compare with the reported serial.
                                if (searchSerial.substring(3).equals(serialNumber)) {
                                    vendorRequest = false;
                                    return btmpUsbDevice;
                                }

                                // Also accepts a bare serial in the port name, e.g. "USB:1234".
                                if (searchSerial.equals(serialNumber)) {
                                    vendorRequest = false;
                                    return btmpUsbDevice;
                                }

                                // Bus address as built by getBusAddress(), e.g. "1-7" for
                                // /dev/bus/usb/001/007, which is the form listPorts() emits as
                                // "USB:1-7" for devices without a serial.
                                if (searchSerial.equals(usbID)) {
                                    vendorRequest = false;
                                    return btmpUsbDevice;
                                }
                            } else {
                                // On versions before N the device is opened just long enough to
                                // ask for its serial with a class-specific IN control request
                                // (bmRequestType 0xa1) and a 200 ms timeout, then the interface is
                                // released and the connection closed.
                                UsbInterface usbInterface = btmpUsbDevice.getInterface(0);
                                UsbDeviceConnection usbConnection = usbManager.openDevice(btmpUsbDevice);

                                usbConnection.claimInterface(usbInterface, true);
                                //Read the serial number through a control transfer
                                byte[] byteArray = new byte[257];
                                int status = usbConnection.controlTransfer(0xa1, 0, 0, 0, byteArray, 257, 200);
                                usbConnection.releaseInterface(usbInterface);
                                usbConnection.close();

                                String readSerial = "";
                                // The first two reply bytes are skipped. A failed transfer returns
                                // a negative count, which leaves readSerial empty.
                                for (int k = 2; k < status; k++) {
                                    readSerial += (char) byteArray[k];
                                }

                                // Matching through sysfs: the device number parsed from the device
                                // name must equal the number stored for a scanned entry, and that
                                // entry's serial must be non-empty and contained in searchSerial,
                                // so "SN:1234" matches a stored serial "1234".
                                HashMap<String, HashMap<String, String>> targetUsbDevices = scanStarDevices();
                                int targetDeviceNumber = getDeviceNumber(btmpUsbDevice);
                                for (String sharedState: targetUsbDevices.keySet()) {
                                    HashMap<String, String> targetUsbDevice = targetUsbDevices.get(sharedState);
                                    if (targetDeviceNumber == Integer.parseInt(targetUsbDevice.get(""))) {
                                        String serialNo = targetUsbDevice.get("serial");
                                        if (serialNo.length() != 0) {
                                            if (searchSerial.contains(serialNo)) {
                                                vendorRequest = false;
                                                return btmpUsbDevice;
                                            }
                                        }
                                    }
                                }

                                if (!searchSerial.startsWith("")) {
                                    if (readSerial.contains(searchSerial)) {
                                        vendorRequest = false;
                                        return btmpUsbDevice;
                                    }
                                }

                                // Also accepts searchSerial as a sysfs directory name. A missing
                                // key or an unparsable stored number throws, and the catch turns
                                // that into no match so the search moves on.
                                try {
                                    if (getDeviceNumber(btmpUsbDevice) == Integer.parseInt(scanStarDevices().get(searchSerial).get(""))) {
                                        vendorRequest = false;
                                        return btmpUsbDevice;
                                    }
                                } catch (Exception mayNotExist) {
                                    //nop
                                }
                            }
                        }
                    }
                }

                // The vendor half mirrors the printer half above, except that the serial is read
                // with a vendor IN request (bmRequestType 0xc0) and every match sets vendorRequest
                // to true.
                if (interfaceMode == InterfaceMode.EITHER ||
                    interfaceMode == InterfaceMode.VENDOR) {
                    for (int j = 0; j < VENDOR_PRODUCT_IDS.length; j++) {
                        if (VENDOR_PRODUCT_IDS[j] == btmpUsbDevice.getProductId() &&
                            requestPermission(appContext, btmpUsbDevice) && (btmpUsbDevice.getInterfaceCount() > 0)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                String serialNumber = btmpUsbDevice.getSerialNumber();
                                String usbID = getBusAddress(btmpUsbDevice.getDeviceName());

                                if (searchSerial.substring(3).equals(serialNumber)) {
                                    vendorRequest = true;
                                    return btmpUsbDevice;
                                }

                                if (searchSerial.equals(serialNumber)) {
                                    vendorRequest = true;
                                    return btmpUsbDevice;
                                }

                                if (searchSerial.equals(usbID)) {
                                    vendorRequest = true;
                                    return btmpUsbDevice;
                                }
                            } else {
                                UsbInterface usbInterface = btmpUsbDevice.getInterface(0);
                                UsbDeviceConnection usbConnection = usbManager.openDevice(btmpUsbDevice);

                                usbConnection.claimInterface(usbInterface, true);
                                //Read the serial number through a control transfer
                                byte[] byteArray = new byte[257];
                                int status = usbConnection.controlTransfer(0xc0, 0, 0, 0, byteArray, 257, 200);
                                usbConnection.releaseInterface(usbInterface);
                                usbConnection.close();

                                String readSerial = "";
                                for (int k = 2; k < status; k++) {
                                    readSerial += (char) byteArray[k];
                                }

                                HashMap<String, HashMap<String, String>> targetUsbDevices = scanStarDevices();
                                int targetDeviceNumber = getDeviceNumber(btmpUsbDevice);
                                for (String sharedState: targetUsbDevices.keySet()) {
                                    HashMap<String, String> targetUsbDevice = targetUsbDevices.get(sharedState);
                                    if ((targetDeviceNumber == Integer.parseInt(targetUsbDevice.get(""))) &&
                                        (targetUsbDevice.get("serial").length() != 0)) {
                                        if (searchSerial.contains(targetUsbDevice.get("serial"))) {
                                            vendorRequest = true;
                                            return btmpUsbDevice;
                                        }
                                    }
                                }

                                if (!searchSerial.startsWith("")) {
                                    if (readSerial.contains(searchSerial)) {
                                        vendorRequest = true;
                                        return btmpUsbDevice;
                                    }
                                }

                                try {
                                    if (getDeviceNumber(btmpUsbDevice) == Integer.parseInt(scanStarDevices().get(searchSerial).get(""))) {
                                        vendorRequest = true;
                                        return btmpUsbDevice;
                                    }
                                } catch (Exception mayNotExist) {
                                    //nop
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects the serial numbers of all vendor 0x0519 devices and reports whether any non-empty
     * serial occurs twice. Both listPorts() and open() refuse to continue when it returns true,
     * because a serial could then name two devices.
     */
    private static boolean hasDuplicateSerial(Context context) throws StarIOPortException {
        ArrayList<String> serialNumbers = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            UsbManager mngr = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = mngr.getDeviceList();

            for (UsbDevice item : deviceList.values()) {
                // Check Vendor ID to confirm it is a Star Micronics Product
                if (item.getVendorId() != 0x0519) {
                    continue;
                }

                // From Q on each matching device must be granted permission here before its serial
                // is read, and a refusal throws for the whole check.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    UsbPermissionRequester usbPermissionRequester = new UsbPermissionRequester(context, 10000);

                    if (!(usbPermissionRequester.requestPermission(item))) {
                        throw new StarIOPortException("Permission denied");
                    }
                }

                String serialNumber = item.getSerialNumber();
                if (serialNumber == null) {
                    continue;
                }
                serialNumbers.add(serialNumber);
            }
        } else {
            // Below N the serials come from the sysfs scan instead of UsbDevice.
            HashMap<String, HashMap<String, String>> targetUsbDevices = scanStarDevices();
            for (HashMap<String, String> targetUsbDevice : targetUsbDevices.values()) {
                serialNumbers.add(targetUsbDevice.get("serial"));
            }
        }

        // Pairwise comparison that skips blank entries: ["A", "", "A"] gives true, while two blank
        // entries never count as a duplicate. The loop does not stop at the first duplicate, so
        // cost stays quadratic in the device count.
        boolean duplicate = false;
        for (int i = 0; i < serialNumbers.size()  ; i++) {
            if (serialNumbers.get(i).isEmpty()) {
                continue;
            }

            for (int j = i + 1; j < serialNumbers.size() ; j++) {
                if (serialNumbers.get(i).equals(serialNumbers.get(j))) {
                    duplicate = true;
                }
            }
        }

        return duplicate;
    }

    /**
     * Hands the device to UsbPermissionRequester with 20000, or 10000 from O on, and returns its
     * boolean answer.
     */
    private boolean requestPermission(Context context, UsbDevice usbDevice) {
        int requestTime = 20000;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            requestTime = 10000;
        }

        UsbPermissionRequester usbPermissionRequester = new UsbPermissionRequester(context, requestTime);

        return usbPermissionRequester.requestPermission(usbDevice);
    }

    /**
     * True when every character is a digit, e.g. "2" is numeric while "SN:12" and "1-7" are not.
     * An all-digit value too large for an int still passes here and fails later in parseInt.
     */
    private boolean isNumeric(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Works on a copy so the caller's buffer is unchanged. First it zeroes eight bytes from each
     * 0x1b 0x1d 0x03 marker, so marker blocks cannot be taken for status, then it looks for a byte
     * that, masked with 0x93, equals 0x12.
     */
    private byte extractStatusByte(byte[] readBuffer) {
        byte[] filteredBuffer = readBuffer.clone();
        byte status = 0;

        for (int i = 0; i < filteredBuffer.length; i++) {
            if (filteredBuffer[i] == 0x1b &&
                filteredBuffer[i + 1] == 0x1d &&
                filteredBuffer[i + 2] == 0x03) {
                for (int j = i; j < i + 8; j++) {
                    filteredBuffer[j] = 0;
                }
                i += 8;
            }
        }

        // Scans from the end so the most recent matching byte wins. 0 is returned when none
        // matches, and the wait methods treat 0 as no status found.
        for (int i = filteredBuffer.length - 1; i >= 0; i--) {
            if ((filteredBuffer[i] & 0x93) == 0x12) {
                status = (byte) filteredBuffer[i];
                break;
            }
        }

        return status;
    }


    /**
     * Builds one PrinterInfo per vendor 0x0519 device that has an interface, naming it
     * "USB:SN:<serial>" when a serial is known and otherwise by bus address or sysfs number.
     * Throws when serials are duplicated or when no USB device is attached at all; an empty list
     * is returned when devices exist but none match.
     */
    public static ArrayList<PrinterInfo> listPorts(Context context) throws StarIOPortException {

        if (hasDuplicateSerial(context)) {
            throw new StarIOPortException("USB serial number is duplicated.");
        }

        ArrayList<PrinterInfo> portList = new ArrayList<>();

        listingContext = context;

        UsbManager mngr = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = mngr.getDeviceList();

        if (deviceList.isEmpty()) {
            throw new StarIOPortException("Cannot find printer");
        }

        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            while (deviceIterator.hasNext()) {

                UsbDevice device = deviceIterator.next();


                if (device.getInterfaceCount() == 0) {
                    continue;
                }

                // Check Vendor ID to confirm it is a Star Micronics Product
                if (device.getVendorId() == 0x0519) {
                    String serialNumber = device.getSerialNumber();

                    if (serialNumber != null) {
                         portList.add(new PrinterInfo("USB:SN:" + device.getSerialNumber(), "", device.getProductName(), device.getSerialNumber() + ""));
                    } else {
                        String id = getBusAddress(device.getDeviceName());
                        if (id != null) {
                            // Used when the device reports no serial. The name is built from the
                            // bus address, which open() can match through findDeviceBySerial() on
                            // N and later; devices whose name is not under /dev/bus/usb/ are left
                            // out.
                            portList.add( new PrinterInfo( "USB:" + id, "", device.getProductName(), device.getSerialNumber() + "" ) );
                        }
                    }
                }
            }
        } else {
            // Below N, each vendor 0x0519 device is paired with every sysfs entry whose stored
            // number equals its device number, and one entry is added per pairing, named by serial
            // when the sysfs serial is non-empty.
            HashMap<String, HashMap<String, String>> targetUsbDevices = scanStarDevices();

            while (deviceIterator.hasNext()) {
                UsbDevice device = deviceIterator.next();

                if (device.getInterfaceCount() == 0) {
                    continue;
                }

                // Check Vendor ID to confirm it is a Star Micronics Product
                if (device.getVendorId() == 0x0519) {
                    int usbDeviceNumber = getDeviceNumber(device);
                    for (String key : targetUsbDevices.keySet()) {
                        HashMap<String, String> info = targetUsbDevices.get(key);
                        if (usbDeviceNumber == Integer.parseInt(info.get(""))) {
                            if(!info.get("serial").isEmpty()) {
                                portList.add(new PrinterInfo("USB:SN:" + info.get("serial"), "", info.get("product"), info.get("serial") + ""));
                            } else {
                                portList.add(new PrinterInfo("USB:" + info.get(""), "", info.get("product"), info.get("serial") + ""));
                            }
                        }
                    }
                }
            }
        }

        return portList;
    }

    /**
     * Runs the whole connect sequence once: choose the interface mode from the prefix, reject
     * duplicated serials, parse the suffix, choose the protocol, find the device, collect
     * endpoints, check permission, open, claim, and for some product IDs read the device
     * descriptor. Every I/O method calls it, so it must stay cheap when device is already set.
     */
    private void open() throws StarIOPortException {

        if (device != null) {
            return;
        }

        // Prefixes are compared case-insensitively, so "usbven:1" selects VENDOR mode. "USBVEN:"
        // does not start with "USB:", so the first test does not capture it.
        if (portName.toUpperCase().startsWith("USB:")) {
            interfaceMode = InterfaceMode.EITHER;
        } else if (portName.toUpperCase().startsWith("USBVEN:")) {
            interfaceMode = InterfaceMode.VENDOR;
        } else if (portName.toUpperCase().startsWith("")) {
            interfaceMode = InterfaceMode.PRINTER;
        }

        // Runs on every full open, so two attached devices sharing a serial block opening any
        // port, even one chosen by index.
        if (hasDuplicateSerial(appContext)) {
            throw new StarIOPortException("USB serial number is duplicated.");
        }

        // Examples: "USB:2" gives suffix 2 and an index search; "USB:SN:1234" is not numeric, so
        // suffix stays 0 and targetSerial becomes "SN:1234"; "USB:" has nothing after the colon
        // and gives suffix 1; "USB:0" gives suffix 0 and targetSerial "0".
        int suffix = 0;
        int idx = portName.indexOf(":") + 1;
        targetSerial = "";

        if (portName.length() > idx) {
            String portSuffix = portName.substring(idx);
            try {
                if ( isNumeric( portSuffix ) ) {
                    suffix = Integer.parseInt( portSuffix );
                }

                if (suffix == 0) {
                    targetSerial = portSuffix;
                }
            } catch (NumberFormatException e) {
                // Reached when the digits overflow an int, e.g. "USB:99999999999", and the first
                // device by index is used instead.
                suffix = 1;
            }
        } else {
            suffix = 1;
        }

        // Locale.US keeps the upper-casing independent of the device's language settings.
        if ( emulation.toUpperCase(Locale.US).contains( "ESCPOS" ) ) {
            protocol = "ESCPOS";
        } else {
            protocol = "StarLine";
        }

        usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        if (deviceList.isEmpty()) {
            throw new StarIOPortException("Cannot find printer");
        }

        // Key order follows HashMap iteration, which HashMap does not define, so an index such as
        // 2 is not tied to a fixed physical socket.
        Set<String> deviceNames = deviceList.keySet();

        String[] portKeys = new String[deviceNames.size()];
        deviceNames.toArray(portKeys);

        // Positive suffixes select the n-th matching device counting from 1; zero means
        // targetSerial names the device.
        if (suffix > 0) {
            device = findDeviceByIndex(suffix, portKeys, deviceList);
        } else {
            device = findDeviceBySerial(targetSerial, portKeys, deviceList);
        }

        if (device == null) {
            throw new StarIOPortException("Cannot find star micronics printer");
        }

        if (device.getInterfaceCount() == 0) {
            throw new StarIOPortException("Cannot find printer");
        }

        // Only interface 0 is used, both for the endpoints and for the claim below.
        usbInterface = device.getInterface(0);

        int endPointCount = usbInterface.getEndpointCount();

        for (int i = 0; i < endPointCount; i++) {
            UsbEndpoint endPoint = usbInterface.getEndpoint(i);

            if (endPoint.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = endPoint;
            } else if (endPoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                outEndpoint = endPoint;
            }
        }

        // Both directions are needed, since write() uses the OUT endpoint and read() the IN
        // endpoint.
        if (inEndpoint == null || outEndpoint == null) {
            throw new StarIOPortException("Missing usb endpiont");
        }

        // The returned value is not used here; hasPermission() below decides, and clearing device
        // on refusal makes the next call start the search again.
        requestPermission(appContext, device);

        if (!usbManager.hasPermission(device)) {
            device = null;
            throw new StarIOPortException("Permission denied");
        }

        connection = usbManager.openDevice(device);

        if (connection == null) {
            throw new StarIOPortException("unable to connect to printer");
        }

        // Android's force flag is true for printer-class devices, so a kernel driver holding the
        // interface is detached; vendor-request devices are claimed without forcing.
        if (!connection.claimInterface(usbInterface, !vendorRequest)) {
            throw new StarIOPortException("unable to claim interface");
        }

        //Read bcdDevice from the device descriptor
        if ((device.getProductId() == 0x0003) ||
            (device.getProductId() == 0x0004) ||
            (device.getProductId() == 0x0005) ||
            (device.getProductId() == 0x0006)) {
            byte[] deviceDescriptor = new byte[18];

            // Standard GET_DESCRIPTOR request for the 18-byte device descriptor (bmRequestType
            // 0x80, request 6, value 0x0100) with a 200 ms timeout; any other returned length
            // aborts the open.
            if (connection.controlTransfer(0x80, 0x06, 0x0100, 0x0000, deviceDescriptor, 18, 200) != 18) {
                throw new StarIOPortException("unable to get device descriptor");
            }

            // bcdDevice sits little-endian at offsets 12 and 13 of the device descriptor, so bytes
            // 0x00 and 0x01 give 0x0100.
            int bcdDevice = (int) (deviceDescriptor[12] + (deviceDescriptor[13] << 8));
            if ((bcdDevice == 0x0001) || (bcdDevice == 0x0100)) {
                legacyDevice = true;
            } else {
                legacyDevice = false;
            }
        }
    }

    /**
     * Checks the port name prefixes case-insensitively, e.g. "usb:1" and "USBVEN:SN:12" are both
     * accepted.
     */
    static boolean isUsbPort(String portName) {
        if (portName.toUpperCase().startsWith("USB:")) {
            return true;
        }

        if (portName.toUpperCase().startsWith("USBVEN:")) {
            return true;
        }

        if (portName.toUpperCase().startsWith("")) {
            return true;
        }

        return false;
    }

    /**
     * Releases interface 0 and closes the connection if one is open, then clears device so the
     * next read, write or status call goes through open() and searches again. The endpoint fields
     * are left as they are and open() overwrites them.
     */
    @Override
    protected void releaseConnection() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }

        device = null;
        usbInterface = null;
        connection = null;
    }

    /**
     * Checks that the printer is online, sends the protocol's commands, then polls until the print
     * is reported finished or a limit passes. StarLine polls getStatus() until printing has ended
     * and the paper is taken; ESC/POS reads replies directly and watches for a completion notice.
     * The final status is returned, and timeouts surface as StarIOPortException.
     */
    @Override
    public PrinterStatus waitForPrintEnd() throws StarIOPortException {

        try {
            PrinterStatus status = getStatus();

            if (status.offline) {
                throw new StarIOPortException("Printer is offline");
            }

            // StarLine waiting depends on the printer's checked-block support, so it is rejected
            // up front when the status does not report it.
            if ("StarLine".equals(protocol) && !status.checkedBlock) {
                throw new StarIOPortException("Checked block is not available for this printer");
            }

            byte[] rawBytes;

            if( "StarLine".equals(protocol) ) {
                rawBytes = new byte[] {};
            } else {
                rawBytes = new byte[] {};
            }

            write( rawBytes, 0, rawBytes.length );

            if ("StarLine".equals(protocol)) {
                rawBytes = new byte[] {  };
            } else if ("ESCPOS".equals(protocol)) {
                rawBytes = new byte[] {  };
            } else {
                rawBytes = null;
            }

            write( rawBytes, 0, rawBytes.length );

            // The polling limit is never below 10 s: a timeout of 3000 becomes 10000, while 15000
            // stays 15000.
            int checkTimeout = timeout;
            if (checkTimeout <= 10000) {
                checkTimeout = 10000;
            }

            long checkTime = System.currentTimeMillis();

            if ("StarLine".equals(protocol)) {
                rawBytes = new byte[] {};
                write(rawBytes, 0, 1);

                // Polls every 500 ms. The loop ends when printState is 1 and no paper is present;
                // going offline throws at once.
                while (true) {
                    status = getStatus();

                    if (status.offline) {
                        throw new StarIOPortException("Printer is offline");
                    } else {
                        if( status.printState == 1 && !status.paperPresent ) {
                            break;
                        }

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupt only prints a stack trace and polling continues.
                            e.printStackTrace();
                        }
                        long nowTime = System.currentTimeMillis();
                        // While paper is present the paperTimeout limit applies instead of
                        // checkTimeout; exceeding it throws with code -3, which callers can tell
                        // apart from a plain timeout.
                        if (status.paperPresent) {
                            if (nowTime - checkTime > paperTimeout) {
                                throw new StarIOPortException("Paper was not removed.", -3);
                            }
                        } else {
                            if (nowTime - checkTime > checkTimeout) {
                                throw new TimeoutException("There was no response of the printer within the timeout period.");
                            }
                        }
                    }
                }
            } else {
                // The ESC/POS path asks for status with each round of the outer loop and reads the
                // replies itself, because the completion notice arrives mixed with plain status
                // bytes.
                rawBytes = new byte[] {  };

                write(rawBytes, 0, 6 );

                int howStatus = 0;

                //Poll the printer until the print has completed
                while (true) {
                    byte[] howbuf = new byte[64];
                    int printEnd = 0;
                    int readBytes = 0;

                    rawBytes = new byte[] {  };
                    write(rawBytes, 0, 3);

                    // Polls every 10 ms until some data other than status blocks arrives;
                    // readFiltered() returns 0 when everything read was four-byte status blocks.
                    while (readBytes == 0) {
                        readBytes = readFiltered(howbuf, printEnd, howbuf.length - printEnd);
                        long nowTime = System.currentTimeMillis();
                        if (nowTime - checkTime > checkTimeout) {
                            throw new TimeoutException("There was no response of the printer within the timeout period.");
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            //Do nothing.
                        }
                    }
                    printEnd = readBytes;

                    // A reply of 8 or more bytes whose marked status byte is zero counts as the
                    // completion notice. With 9 or more bytes, a trailing status byte found by
                    // extractStatusByte() ends the wait at once; with exactly 8, another reply is
                    // read first.
                    if ((printEnd >= 8) && (findStatusByte(howbuf) == 0)) {
                        if (printEnd >= 9) {
                            if (extractStatusByte(howbuf) != 0) {
                                break;
                            }
                        } else {
                            readBytes = 0;
                            while (readBytes == 0) {
                                howbuf = new byte[64];
                                printEnd = 0;

                                readBytes = readFiltered(howbuf, printEnd, howbuf.length - printEnd);

                                long nowTime = System.currentTimeMillis();
                                if( nowTime - checkTime > checkTimeout ) {
                                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                                }

                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    //Do nothing.
                                }
                            }
                        }

                        // Remembers the completion notice so that a later short status reply ends
                        // the loop.
                        howStatus = 1;
                    }

                    // A reply of 1 to 7 bytes is taken as plain status. Bit 0x08 of its status
                    // byte means offline and aborts; otherwise it ends the wait only after
                    // completion was seen.
                    if( readBytes >= 1 && readBytes < 8 ) {
                        int tmpStatus = extractStatusByte(howbuf);
                        if (tmpStatus != 0 && (tmpStatus & 0x08) == 0x08) {
                            throw new StarIOPortException( "Printer is offline" );
                        }

                        if (howStatus != 0) {
                            break;
                        }
                    }

                    // Checked once per round as well, because a round can end without reaching
                    // either inner timeout check.
                    long nowTime = System.currentTimeMillis();
                    if( nowTime - checkTime > checkTimeout ) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        //Do nothing.
                    }
                }

                // Status is read again so the caller gets the state after printing, not the one
                // from before the wait.
                status = getStatus();
            }

            rawBytes = new byte[] {};

            write( rawBytes, 0, 6 );

            return status;

        } catch (TimeoutException e) {
            // Timeouts from the polling loops are converted here, keeping the message, so callers
            // only see StarIOPortException.
            throw new StarIOPortException(e.getMessage());
        }

    }

    /**
     * Sends the protocol's commands, then waits for the printer's answer within commandTimeout, at
     * least 10 s. StarLine polls getStatus() every 500 ms until offline or printState 2; ESC/POS
     * reads replies until a completion notice and a status byte arrive or offline is seen. Unlike
     * waitForPrintEnd(), offline ends the wait normally and is reported in the returned status.
     */
    @Override
    public PrinterStatus waitForResponse() throws StarIOPortException {

        try {
            byte[] rawBytes;

            if( "StarLine".equals(protocol) ) {
                rawBytes = new byte[] {};
                write( rawBytes, 0, 4 );
            }

            if ("StarLine".equals(protocol)) {
                rawBytes = new byte[] { 0x17 };
            } else if ("ESCPOS".equals(protocol)) {
                rawBytes = new byte[] {  };
            } else {
                rawBytes = null;
            }

            write( rawBytes, 0, rawBytes.length );

            rawBytes = new byte[] {  };

            write( rawBytes, 0, 6 );

            // Same 10 s floor as waitForPrintEnd(), but starting from commandTimeout, so
            // setCommandTimeout() only affects this method.
            int checkTimeout = commandTimeout;
            if (checkTimeout <= 10000) {
                checkTimeout = 10000;
            }

            long checkTime = System.currentTimeMillis();

            if( "StarLine".equals(protocol) ) {
                // The first status read is discarded; only the replies read inside the loop decide
                // the result.
                getStatus();

                while (true) {
                    PrinterStatus status = getStatus();

                    if( status.offline ) {
                        return status;
                    }

                    if( status.printState == 2 ) {
                        return status;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    long nowTime = System.currentTimeMillis();

                    if( nowTime - checkTime > checkTimeout ) {
                        throw new TimeoutException( "There was no response of the printer within the timeout period." );
                    }
                }
            } else {
                int howStatus = 0;

                while (true) {
                    byte[] howbuf = new byte[64];
                    int printEnd = 0;
                    int readBytes = 0;

                    write(new byte[] { }, 0, 3);

                    while (readBytes == 0) {
                        readBytes = readFiltered(howbuf, printEnd, howbuf.length - printEnd);

                        long nowTime = System.currentTimeMillis();

                        if( nowTime - checkTime > checkTimeout ) {
                            throw new TimeoutException( "There was no response of the printer within the timeout period." );
                        }

                        try {
                            Thread.sleep( 10 );
                        } catch (InterruptedException e) {
                            //Do nothing
                        }
                    }

                    printEnd = readBytes;

                    // Here the completion notice needs a positive marked status byte, where
                    // waitForPrintEnd() requires zero.
                    if ((printEnd >= 8) && (findStatusByte(howbuf) > 0)) {
                        if (printEnd >= 9) {
                            if (extractStatusByte(howbuf) != 0) {
                                break;
                            }
                        } else {
                            // Unlike the first inner loop, this one sleeps before checking the
                            // time, so a timeout can be detected up to 10 ms later.
                            readBytes = 0;
                            while (readBytes == 0) {
                                howbuf = new byte[64];
                                printEnd = 0;

                                readBytes = readFiltered(howbuf, printEnd, howbuf.length - printEnd);

                                try {
                                    Thread.sleep( 10 );
                                } catch (InterruptedException e) {
                                    //Do nothing
                                }

                                long nowTime = System.currentTimeMillis();

                                if( nowTime - checkTime > checkTimeout ) {
                                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                                }
                            }
                        }

                        howStatus = 1;
                    }

                    if (readBytes >= 1 && readBytes < 8) {
                        int tmpStatus = extractStatusByte(howbuf);
                        if (tmpStatus != 0 && (tmpStatus & 0x08) == 0x08) {
                            // Offline does not throw here; it leaves the loop and the final
                            // getStatus() reports it.
                            break;
                        }

                        if (howStatus != 0) {
                            break;
                        }
                    }

                    long nowTime = System.currentTimeMillis();

                    if( nowTime - checkTime > checkTimeout ) {
                        throw new TimeoutException( "There was no response of the printer within the timeout period." );
                    }

                    try {
                        Thread.sleep( 200 );
                    } catch (InterruptedException e) {
                        //Do nothing
                    }
                }
            }

            // A fresh status is read after either protocol's wait so the returned flags reflect
            // the printer at the end.
            PrinterStatus status = getStatus();

            return status;
        } catch( TimeoutException e ) {
            throw new StarIOPortException( e.getMessage() );
        } catch( StarIOPortException e ) {
            // Every port error raised inside the try, from write(), read(), readFiltered() or
            // getStatus(), is replaced by this single message, so the original text is lost.
            throw new StarIOPortException( "can not write to printer" );
        }
    }

    /**
     * Returns the number of bytes received. Calls open() first, so reading after
     * releaseConnection() reconnects.
     */
    @Override
    public int read(byte[] readBuffer, int offset, int size) throws StarIOPortException {

        open();

        int readByte = 0;

        //On vendor-request interfaces, ask the device first and return 0 when it reports nothing
        byte[] temp = new byte[2];

        // size is sent in the request's value field. temp starts zeroed, so a control transfer
        // that writes nothing also looks like "nothing waiting" and returns 0.
        if( vendorRequest) {
            connection.controlTransfer(0xc0, 0x03, size, 0x0000, temp, 2, timeout);

            if( temp[0] == 0x00 && temp[1] == 0x00 ) {
                return 0;
            }
        }

        // With offset 0 the whole buffer length is requested and size is not used; a negative
        // transfer result becomes 0.
        if (offset == 0) {
            int readSize = readBuffer.length;

            readByte = connection.bulkTransfer(inEndpoint, readBuffer, readSize, timeout);

            if (readByte < 0) {
                readByte = 0;
            }
        } else {
            // With a non-zero offset the data goes into a scratch buffer and is copied in behind
            // offset. A negative result is returned unchanged, and the copy loop then does
            // nothing.
            int readSize = readBuffer.length - offset;

            byte[] wBuffer = new byte[readSize];

            readByte = connection.bulkTransfer(inEndpoint, wBuffer, readSize, timeout);

            for (int i = 0; i < readByte; i++) {
                readBuffer[offset + i] = wBuffer[i];
            }
        }

        return readByte;
    }


    /**
     * Builds a PrinterStatus for the current protocol. StarLine reads a status block and hands it
     * to StatusParser.parseStatusBytes; ESC/POS sends three queries in turn and combines their
     * answers. Each phase gives up after 3 s with StarIOPortException; a protocol other than those
     * two returns the status untouched.
     */
    @Override
    public PrinterStatus getStatus() throws StarIOPortException {

        open();

        PrinterStatus status = new PrinterStatus();

        byte[] readBuffer;
        long startTime;
        boolean afterRaw = false;

        if( "StarLine".equals(protocol) ) {
            // Drains up to 100 bytes left over from earlier traffic so the next read sees a fresh
            // status.
            byte[] clearBuffer = new byte[100];

            read( clearBuffer, 0, clearBuffer.length );

            readBuffer = status.buffer;
            status.length = read( readBuffer, 0, readBuffer.length );

            // Seven or more bytes are treated as a complete StarLine status; shorter replies fall
            // through to an explicit request below.
            if( status.length >= 7 ) {
                StatusParser.parseStatusBytes( status );
                return status;
            }

            byte[] rawBytes = new byte[] {  };
            write( rawBytes, 0, 4 );

            startTime = System.currentTimeMillis();

            // Busy-polls without sleeping for up to 3 s. The first complete reply after the
            // request is skipped and the second one is parsed.
            while( true ) {
                readBuffer = status.buffer;

                status.length = read( readBuffer, 0, readBuffer.length );

                if( status.length >= 7 ) {

                    if (afterRaw == false) {
                        afterRaw = true;
                        continue;
                    } else {
                        StatusParser.parseStatusBytes(status);
                        return status;
                    }
                }

                if ( 3 *1000 < System.currentTimeMillis() - startTime ) {
                    throw new StarIOPortException( "unable to read status" );
                }
            }
        } else if ( "ESCPOS".equals(protocol) ) {
            // One start time covers all three ESC/POS queries, so together they share a single 3 s
            // limit rather than 3 s each.
            startTime = System.currentTimeMillis();
            byte[] rawBytes;

            boolean online, coverOpen, coverOffline, cashDrawerOpen, paperEmpty;
            rawBytes = new byte[] {  };
            write( rawBytes, 0, 6 );

            rawBytes = new byte[] {  };
            write( rawBytes, 0, 3 );

            while(true) {
                readBuffer = status.buffer;

                status.length = readFiltered(readBuffer, 0, readBuffer.length);

                // A reply is accepted only when its first byte masked with 0x93 equals 0x12;
                // anything else keeps polling every 10 ms.
                if (status.length >= 1 && ((status.buffer[0] & 0x93) == 0x12)) {
                    StatusParser.applyStatusEvent(status, "Online/CashDrawer");

                    // The flags are copied out at once because the next query reuses status.buffer
                    // and the following applyStatusEvent calls overwrite the status fields.
                    online = status.offline;
                    cashDrawerOpen = status.drawerOpen;

                    break;
                }

                if (3 * 1000 < System.currentTimeMillis() - startTime) {
                    throw new StarIOPortException("There was no response of the printer within the timeout period.");
                }

                try {
                    Thread.sleep( 10 );
                } catch (InterruptedException e) {
                    //Do nothing
                }
            }

            rawBytes = new byte[] {  };

            write( rawBytes, 0, 3 );

            while (true) {
                readBuffer = status.buffer;

                status.length = readFiltered(readBuffer, 0, readBuffer.length);

                if( status.length >= 1 && ( ( status.buffer[0] & 0x93 ) == 0x12 ) ) {
                    StatusParser.applyStatusEvent( status, "CoverOpen" );

                    coverOpen = status.coverOpen;
                    coverOffline = status.offline;

                    break;
                }
                
                if (3 * 1000 < System.currentTimeMillis() - startTime) {
                    throw new StarIOPortException("There was no response of the printer within the timeout period.");
                }

                try {
                    Thread.sleep( 10 );
                } catch (InterruptedException e) {
                    //Do nothing
                }
            }

            rawBytes = new byte[] {};
            write( rawBytes, 0, 3 );

            while( true ) {
                readBuffer = status.buffer;

                status.length = readFiltered(readBuffer, 0, readBuffer.length);

                if( status.length >= 1 && ( ( status.buffer[0] & 0x93 ) == 0x12 ) ) {
                    StatusParser.applyStatusEvent( status, "PaperEmpty" );

                    // After the paper query the offline flag is saved as paperEmpty.
                    paperEmpty = status.offline;
                    break;
                }

                if (3 * 1000 < System.currentTimeMillis() - startTime) {
                    throw new StarIOPortException("There was no response of the printer within the timeout period.");
                }

                try {
                    Thread.sleep( 10 );
                } catch (InterruptedException e) {
                    //Do nothing
                }
            }

            status.drawerOpen = cashDrawerOpen;
            status.coverOpen = coverOpen;
            // The printer counts as offline when any of the three queries set status.offline.
            status.offline = online || coverOffline || paperEmpty;
        }

        return status;
    }

    /**
     * Affects only the polling limit of waitForResponse(); transfers keep using timeout.
     */
    @Override
    public void setCommandTimeout(int timeout) {
        commandTimeout = timeout;
    }

    /**
     * Sends size bytes from writeBuffer starting at offset, in bulk transfers of at most 16384
     * bytes: 40000 bytes go out as 16384, 16384 and 7232. offset + size must lie within
     * writeBuffer, otherwise arraycopy throws IndexOutOfBoundsException. Calls open() first, so
     * writing after releaseConnection() reconnects.
     */
    @Override
    public void write(byte[] writeBuffer, int offset, int size) throws StarIOPortException {

        open();

        int writerSize;
        int totalWriteCount = 0;

        byte[] writerBuffer = new byte[size];

        System.arraycopy(writeBuffer, offset, writerBuffer, 0, size);

        while (totalWriteCount < size) {
            // writerBuffer always holds exactly the unsent bytes, so its length is the remaining
            // count.
            if (16384 < writerBuffer.length) {
                writerSize = 16384;
            } else {
                writerSize = writerBuffer.length;
            }

            int writeCount = connection.bulkTransfer(outEndpoint, writerBuffer, writerSize, timeout);

            // A zero count ends the write without an error, leaving any remaining bytes unsent.
            if( writeCount == 0 ) {
                break;
            }

            if (writeCount < 0) {
                throw new StarIOPortException("unable to claim write");
            }

            totalWriteCount = totalWriteCount + writeCount;

            // Rebuilt from the unsent tail each round, so the next transfer starts at offset +
            // totalWriteCount.
            writerBuffer = new byte[size - totalWriteCount];
            System.arraycopy(writeBuffer, offset + totalWriteCount, writerBuffer, 0, size - totalWriteCount);
        }
    }


    /**
     * Turns a device name into "bus-device" form: "/dev/bus/usb/001/007" becomes "001/007" after
     * the 13-character prefix, splits into "001" and "007", and gives "1-7". Names outside
     * /dev/bus/usb/ give null; a name with no second part makes the array access throw.
     */
    private static String getBusAddress(String mDeviceName) {
        if (!mDeviceName.startsWith("/dev/bus/usb/")) {
            return null;
        }

        String[] mDeviceNameArray = (mDeviceName.substring(13)).split("/");
        String mBusAddressBus = mDeviceNameArray[0];
        String mBusAddressDev = mDeviceNameArray[1];

        // Leading zeros are removed so "001" becomes "1", matching the unpadded numbers used in
        // the port names listPorts() builds.
        mBusAddressBus = mBusAddressBus.replaceFirst("^0+", "");
        mBusAddressDev = mBusAddressDev.replaceFirst("^0+", "");

        if (mBusAddressBus != null && mBusAddressDev != null) {
            return mBusAddressBus +  "-" + mBusAddressDev;
        }

        return null;
    }



    /**
     * Reads a whole text file and returns it trimmed, or an empty string when the path is missing,
     * is a directory or cannot be read. Reading goes in 1024-character chunks into one growing
     * buffer.
     */
    private static  String readFileText (String pathString) {
        File    targetFile;
        StringBuffer    resultString;
        BufferedReader  reader;
        final String NULL_STRING = "";

        targetFile = new File (pathString);

        if (!targetFile.exists ()) {
            return NULL_STRING;
        }

        if (targetFile.isDirectory ()) {
            return NULL_STRING;
        }

        resultString = new StringBuffer (1000);
        try {
            reader = new BufferedReader (new FileReader (pathString));

            char[] buffer;
            final int bufferSize = 1024;
            while (true) {
                buffer = new char[bufferSize];
                int readBufSize = reader.read(buffer);
                if (readBufSize == -1) {
                    break;
                }
                resultString.append(String.valueOf(buffer, 0, readBufSize));
            }
            // Only closed on the normal path; after an IOException the reader is left for garbage
            // collection.
            reader.close ();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace ();
            return NULL_STRING;
        } catch (IOException e) {
            e.printStackTrace();
            return NULL_STRING;
        }

        String result = resultString.toString ();

        if (null == result) {
            result = NULL_STRING;
        }
        else  {
            // Trimming removes the trailing newline that sysfs attribute files end with.
            result = result.trim (); // delete surrounding whitespace
        }

        return result;
    }

    /**
     * Lists /sys/bus/usb/devices/ and, for each entry whose idVendor file contains 0519, records
     * its busnum, idProduct, product, serial and idVendor values plus its path. The result maps
     * each directory name, e.g. "1-1", to those values, which is why findDeviceBySerial() can look
     * an entry up by such a name. Used below N, where UsbDevice data is not used.
     */
    private static HashMap<String, HashMap<String, String>> scanStarDevices () {
        HashMap<String, HashMap<String, String>>     deviceListConf;

        deviceListConf = new HashMap<String, HashMap<String, String>>();

        final String USB_DEVICES_DIRECTORY    = "/sys/bus/usb/devices/";
        File    usbDevicesDirectory;

        usbDevicesDirectory = new File(USB_DEVICES_DIRECTORY);
        deviceListConf.clear ();

        // Interface directories and devices from other vendors have no matching idVendor value, so
        // they are not recorded.
        for (File file: usbDevicesDirectory.listFiles ()) {
            HashMap<String, String> deviceConf = new HashMap<String, String>();

            if (".".equals (file.getName ())) {
                continue;
            }

            if ("..".equals (file.getName ())) {
                continue;
            }

            final String   information[] = {
                "busnum",
                "",
                "idProduct",
                "product",
                "serial",
                "idVendor",
                "parentPath",
                ""};

            final String   path = file.getAbsolutePath () + File.separator;

            final String   busnum          = path + information[0];
            final String   deviceNumber    = path + information[1];
            final String   idProduct          = path + information[2];
            final String   product          = path + information[3];
            final String   serial          = path + information[4];
            final String   idVendor                = path + information[5];

            String ffbusnum            = readFileText(busnum);
            String ffdeviceNumber      = readFileText(deviceNumber);
            String ffidProduct            = readFileText(idProduct);
            String ffproduct            = readFileText(product);
            String ffserial            = readFileText(serial);
            String ffidVendor                  = readFileText(idVendor);

            final String STAR_ID = "0519";

            if (ffidVendor.contains(STAR_ID)) {
                String usbDevice = file.getName ();
                deviceConf.put (information[0], ffbusnum);
                deviceConf.put (information[1], ffdeviceNumber);
                deviceConf.put (information[4], ffserial);
                deviceConf.put (information[2], ffidProduct);
                deviceConf.put (information[5], ffidVendor);
                deviceConf.put (information[3], ffproduct);
                // parentPath holds the directory path with a trailing separator, not the contents
                // of a file.
                deviceConf.put (information[6], path);
                deviceConf.put (information[7], usbDevice);

                deviceListConf.put (usbDevice, deviceConf);
                // conclusion:  "logicalName"(usbDevice) -> deviceConf(HashMap)
            }
        }

        return deviceListConf;
    }
}
