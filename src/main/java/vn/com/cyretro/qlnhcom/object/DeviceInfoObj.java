/*
 * Collects device and environment details (memory, storage, country, language, screen, OS and SDK
 * versions, time zone, brand) as strings bound to snake_case JSON keys through Gson's
 * @SerializedName. Two fields get values at construction: device_model starts as an empty string,
 * and brand_name is filled by calling MISACommon.getDeviceManufacturerAndModel(). The rest stay
 * null until their setters run. The accessors keep the underscore field names and add no checks.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Thông tin thiết bị
 */
public class DeviceInfoObj {
	/** bộ nhớ khả dụng */
	@SerializedName("available_memory")
	private String available_memory;
	/** ổ đĩa khả dụng */
	@SerializedName("available_storage")
	private String available_storage;
	/** quốc gia sử dụng */
	@SerializedName("country")
	private String country;
	/** tên thiết bị */
	@SerializedName("device_model")
	private String device_model = "";
	/** loại thiết bị */
	@SerializedName("device_type")
	private String device_type;
	/** ngôn ngữ sử dụng */
	@SerializedName("language")
	private String language;
	/** phiên bản hệ điều hành */
	@SerializedName("os_version")
	private String os_version;
	/** Mật độ màn hình */
	@SerializedName("screen_density")
	private String screen_density;
	/**
	 * Bound to the screen_resolution key and, like screen_density, held as free-form text with no
	 * parsing here.
	 */
	@SerializedName("screen_resolution")
	private String screen_resolution;
	/** phiên bản SDK */
	@SerializedName("sdk_version")
	private String sdk_version;
	/** múi giờ đang dùng */
	@SerializedName("time_zone")
	private String time_zone;
	/** tên hãng */
	@SerializedName("brand_name")
	private String brand_name = MISACommon.getDeviceManufacturerAndModel();

	/**
	 * Memory and storage are held as text, so this class parses no units or numbers and callers
	 * decide the format.
	 */
	public String getAvailable_memory() {
		return available_memory;
	}

	public String getAvailable_storage() {
		return available_storage;
	}

	/**
	 * Returns whatever MISACommon.getDeviceManufacturerAndModel() gave when this instance was
	 * built, unless setBrand_name replaced it. That call runs again for every new instance,
	 * including ones Gson creates through the implicit no-argument constructor; Gson then
	 * overwrites the value only if the JSON has a brand_name key.
	 */
	public String getBrand_name() {
		return brand_name;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Non-null on a fresh object because of the empty-string default, unless setDevice_model is
	 * passed null. With Gson's default settings, this field is therefore written to JSON even when
	 * no model was set.
	 */
	public String getDevice_model() {
		return device_model;
	}

	public String getDevice_type() {
		return device_type;
	}

	public String getLanguage() {
		return language;
	}

	public String getOs_version() {
		return os_version;
	}

	public String getScreen_density() {
		return screen_density;
	}

	public String getScreen_resolution() {
		return screen_resolution;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	public String getTime_zone() {
		return time_zone;
	}

	public void setAvailable_memory(String available_memory) {
		this.available_memory = available_memory;
	}

	public void setAvailable_storage(String available_storage) {
		this.available_storage = available_storage;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

	public void setScreen_density(String screen_density) {
		this.screen_density = screen_density;
	}

	public void setScreen_resolution(String screen_resolution) {
		this.screen_resolution = screen_resolution;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public void setTime_zone(String time_zone) {
		this.time_zone = time_zone;
	}

}
