/*
 * Holds one printer hub record as seven string properties, each read and written through a plain
 * getter and setter pair with no checks, conversion or side effects. An instance starts with every
 * field null through the implicit no-argument constructor, and the PrinterHubID field carries the
 * primary-key annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class PrinterHubBase {

	private String BranchID; // Nhà hàng
	private String ComputerName; // tên máy tính in hub

	private String Description; // mô tả
	private String DeviceID; //máy in
	private String IPAddress; // ip máy tính in hub

	/**
	 * Kept as text rather than a number, so a caller that needs a numeric port must parse it
	 * itself.
	 */
	private String Port;  //port tương ứng máy in hub
	@IPrimaryKeyAnnotation(isPrimaryKey = true)
	private String PrinterHubID; // ID bảng

	public String getBranchID() {
		return this.BranchID;
	}

	public String getComputerName() {
		return this.ComputerName;
	}

	public String getDescription() {
		return this.Description;
	}

	public String getDeviceID() {
		return this.DeviceID;
	}

	public String getIPAddress() {
		return this.IPAddress;
	}

	public String getPort() {
		return this.Port;
	}

	public String getPrinterHubID() {
		return this.PrinterHubID;
	}

	public void setBranchID(String branchID) {
		this.BranchID = branchID;
	}

	public void setComputerName(String computerName) {
		this.ComputerName = computerName;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public void setDeviceID(String deviceID) {
		this.DeviceID = deviceID;
	}

	public void setIPAddress(String iPAddress) {
		this.IPAddress = iPAddress;
	}

	public void setPort(String port) {
		this.Port = port;
	}

	public void setPrinterHubID(String printerHubID) {
		this.PrinterHubID = printerHubID;
	}

}
