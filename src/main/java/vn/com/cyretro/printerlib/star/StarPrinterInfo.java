/*
 * Holds a printer's port name, MAC address, model name and USB serial number, either given
 * directly or copied from a PrinterInfo and then rewritten by prefix checks on its port name;
 * getters and setters expose each value unchanged.
 */
package vn.com.cyretro.printerlib.star;

import printer.usb.PrinterInfo;

public class StarPrinterInfo {

    public StarPrinterInfo(String PortName, String MacAddress, String ModelName, String USBSerialNumber) {
        this.PortName = PortName;
        this.MacAddress = MacAddress;
        this.ModelName = ModelName;
        this.USBSerialNumber = USBSerialNumber;
    }
    /**
     * Copies all four values first, then the prefix branches below overwrite some of them;
     * printerInfo and its port name must be non-null, since startsWith is called on the port name
     * directly.
     */
    public StarPrinterInfo(PrinterInfo printerInfo) {
        this.PortName = printerInfo.getPortName();
        this.MacAddress = printerInfo.getMacAddress();
        this.ModelName = printerInfo.getModelName();
        this.USBSerialNumber = printerInfo.getUSBSerialNumber();
        if (printerInfo.getPortName().startsWith("")){
            // This branch makes the port name after its first three characters the model name, and
            // the MAC address the port name.
            this.ModelName = printerInfo.getPortName().substring(3);
            this.PortName = ""+printerInfo.getMacAddress();
        }else
        if (printerInfo.getPortName().startsWith("TCP:")){
            // Keeps what follows the four-character prefix, so "TCP:host1" becomes "host1".
            this.PortName=""+printerInfo.getPortName().substring(4);
        }else
        if (printerInfo.getPortName().startsWith("USB:")){
            // Same stripping for USB ports: "USB:dev0" becomes "dev0".
            this.PortName=""+printerInfo.getPortName().substring(4);
        }
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public String getModelName() {
        return ModelName;
    }

    public String getPortName() {
        return PortName;
    }

    public String getUSBSerialNumber() {
        return USBSerialNumber;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public void setPortName(String portName) {
        PortName = portName;
    }

    public void setUSBSerialNumber(String USBSerialNumber) {
        this.USBSerialNumber = USBSerialNumber;
    }

    private String PortName;
    private String MacAddress;
    private String ModelName;
    private String USBSerialNumber;

}
