/*
 * Describes one printer hub using only string fields: its branch, computer name, description,
 * device, IP address, port and hub ID. It has only the implicit no-argument constructor, so every
 * field starts as null and is filled through setters.
 */
package vn.com.cyretro.qlnhcom.object;

public class PrinterHub {
    private String BranchID;
    private String ComputerName;
    private String Description;
    private String DeviceID;
    /**
     * IPAddress and Port are plain strings with no format or numeric range check. The IPAddress
     * setter needs this. because its parameter has the same name as the field.
     */
    private String IPAddress;
    private String Port;
    private String PrinterHubID;

    public String getBranchID() {
        return BranchID;
    }

    public String getComputerName() {
        return ComputerName;
    }

    public String getDescription() {
        return Description;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public String getPort() {
        return Port;
    }

    public String getPrinterHubID() {
        return PrinterHubID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setComputerName(String computerName) {
        ComputerName = computerName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setPort(String port) {
        Port = port;
    }

    public void setPrinterHubID(String printerHubID) {
        PrinterHubID = printerHubID;
    }
}
