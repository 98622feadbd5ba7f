/*
 * Describes a device's hardware and operating system as nine strings. Gson maps each one to the
 * capitalised JSON key in its @SerializedName, while the Java fields use lower camel case. There
 * is no logic: each accessor reads or writes one field, and every field stays null until set. With
 * Gson's default settings, fields that are still null are left out when the object is written to
 * JSON.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

public class DeviceCapabilityObject {
	/** Chip CPU */
	@SerializedName("CPUABI01")
	private String cPUABI01;
	/** Chip CPU */
	@SerializedName("CPUABI02")
	private String cPUABI02;
	/** Tên thương hiệu máy */
	@SerializedName("BrandName")
	private String brandName;
	
	/** Tên máy */
	@SerializedName("DeviceModel")
	private String deviceModel;
	
	/** Tên máy */
	@SerializedName("DeviceName")
	private String deviceName;
	
	/** Tên sản phẩm*/
	@SerializedName("DeviceProductName")
	private String deviceProductName;
	
	/** tên nhà sản xuất*/
	@SerializedName("Manufacturer")
	private String manufacturer;
	
	/** phiên bản Android */
	@SerializedName("OSVersion")
	private String osVersion;
	
	/** Chỉ sô Android */
	@SerializedName("ReleaseVersion")
	private String releaseVersion;
	
	
	public String getBrandName() {
		return brandName;
	}
	/**
	 * DeviceModel and DeviceName are separate keys, and this class never fills one from the other.
	 */
	public String getDeviceModel() {
		return deviceModel;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public String getDeviceProductName() {
		return deviceProductName;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	/**
	 * osVersion and releaseVersion are plain strings; no format or numeric check is done here.
	 */
	public String getOsVersion() {
		return osVersion;
	}
	public String getReleaseVersion() {
		return releaseVersion;
	}
	/**
	 * The getter and setter names keep the field's lowercase leading c, giving getcPUABI01 and
	 * setcPUABI01 rather than getCPUABI01.
	 */
	public String getcPUABI01() {
		return cPUABI01;
	}
	public String getcPUABI02() {
		return cPUABI02;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public void setDeviceProductName(String deviceProductName) {
		this.deviceProductName = deviceProductName;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}
	public void setcPUABI01(String cPUABI01) {
		this.cPUABI01 = cPUABI01;
	}
	public void setcPUABI02(String cPUABI02) {
		this.cPUABI02 = cPUABI02;
	}
}
