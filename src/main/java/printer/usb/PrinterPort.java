package printer.usb;

import android.content.Context;

import com.starmicronics.stario.StarIOPortException;

import java.util.List;
import java.util.Locale;

/**
 * A connection to a Star printer, opened by getPort for a port name: "BT:..." gives a
 * BluetoothPort, "USB:..." a UsbPrinterPort. Subclasses write and read the raw bytes and read the
 * status; the checked block (begin, end and its timeout) and the close are reached under either
 * name the two subclasses use: printCheckedBlock / waitForPrintEnd, waitForCompletion /
 * waitForResponse, setTimeout / setCommandTimeout, close / releaseConnection.
 */
public abstract class PrinterPort {

    private static final String BLUETOOTH_PREFIX = "BT:";
    private static final String USB_PREFIX = "USB:";

    private String portName;

    public static PrinterPort getPort(String portName, String portSettings, int timeout, Context context)
            throws StarIOPortException {
        PrinterPort port;
        String upper = portName.toUpperCase(Locale.US);
        if (upper.startsWith(BLUETOOTH_PREFIX)) {
            port = new BluetoothPort(portName, portSettings, timeout);
        } else if (UsbPrinterPort.isUsbPort(portName)) {
            port = new UsbPrinterPort(portName, portSettings, timeout, context);
        } else {
            throw new StarIOPortException("Unsupported port: " + portName);
        }
        port.portName = portName;
        return port;
    }

    public static void releasePort(PrinterPort port) throws StarIOPortException {
        if (port != null) {
            port.close();
        }
    }

    /**
     * Lists the printers reachable on a port type: "BT:" the paired Bluetooth printers, "USB:" the
     * attached USB printers.
     */
    public static List<PrinterInfo> findPrinters(String target, Context context) throws StarIOPortException {
        String upper = target.toUpperCase(Locale.US);
        if (upper.startsWith(BLUETOOTH_PREFIX)) {
            return BluetoothPort.listPrinters(target);
        }
        if (upper.startsWith(USB_PREFIX)) {
            return UsbPrinterPort.listPorts(context);
        }
        throw new StarIOPortException("Printer search is not available for " + target);
    }

    public String getPortName() {
        return portName;
    }

    public abstract void write(byte[] buffer, int offset, int size) throws StarIOPortException;

    public abstract int read(byte[] buffer, int offset, int size) throws StarIOPortException;

    public abstract PrinterStatus getStatus() throws StarIOPortException;

    /** Begins a checked block. */
    public PrinterStatus printCheckedBlock() throws StarIOPortException {
        return waitForPrintEnd();
    }

    public PrinterStatus waitForPrintEnd() throws StarIOPortException {
        throw new StarIOPortException("Checked block is not available on " + portName);
    }

    /** Ends a checked block: waits until the printer has printed what was written. */
    public PrinterStatus waitForCompletion() throws StarIOPortException {
        return waitForResponse();
    }

    public PrinterStatus waitForResponse() throws StarIOPortException {
        throw new StarIOPortException("Checked block is not available on " + portName);
    }

    public void setTimeout(int millis) {
        setCommandTimeout(millis);
    }

    public void setCommandTimeout(int millis) {
        throw new UnsupportedOperationException("No timeout on " + portName);
    }

    protected void close() throws StarIOPortException {
        releaseConnection();
    }

    protected void releaseConnection() throws StarIOPortException {
        throw new StarIOPortException("Cannot close " + portName);
    }
}
