package printer.usb;

/**
 * A printer found by PrinterPort.findPrinters: its port name (with the "BT:", "USB:" prefix), MAC
 * address, model name and USB serial number, as the port classes list them.
 */
public class PrinterInfo {

    private final String portName;
    private final String macAddress;
    private final String modelName;
    private final String usbSerialNumber;

    public PrinterInfo(String portName, String macAddress, String modelName, String usbSerialNumber) {
        this.portName = portName;
        this.macAddress = macAddress;
        this.modelName = modelName;
        this.usbSerialNumber = usbSerialNumber;
    }

    public String getPortName() {
        return portName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getModelName() {
        return modelName;
    }

    public String getUSBSerialNumber() {
        return usbSerialNumber;
    }
}
