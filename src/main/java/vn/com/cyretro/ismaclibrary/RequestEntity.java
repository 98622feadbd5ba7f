/*
 * Holds the parameters of one iSMAC request as private fields read through getters. It does no
 * checks and has no logic; each setter stores its argument exactly as given, including null. The
 * two int fields, UserAge and UserGender, read 0 until set, and unset String fields read null. A
 * caller fills the fields it knows with setters, then reads them back through getters when
 * building the request.
 */
package vn.com.cyretro.ismaclibrary;

/**
 * Các tham số của một yêu cầu gửi lên iSMAC (lấy thông báo hoặc ghi nhận lượt xem), đọc ra khi
 * dựng đường dẫn yêu cầu. Fields that nothing sets stay null.
 */
public class RequestEntity {
	private String RequestID;
	private String ApplicationID;
	private String ApplicationVersion;
	private String UUID;
	/**
	 * Read back as 0 when setUserAge is never called, the same as an explicit age of 0.
	 */
	private int UserAge;
	/**
	 * Like UserAge, a value of 0 cannot be told apart from "not set".
	 */
	private int UserGender;
	private String UserLanguage;
	private String UserCountry;
	/**
	 * No setter exists for UserProvince, so getUserProvince returns null on every instance.
	 */
	private String UserProvince;
	private String DeviceBrandName;
	private String DeviceModel;
	private String OSName;
	private String OSVersion;
	private String DeviceScreenResolution;
	/**
	 * DeviceScreenColor, NetworkPovicer, DeviceInputType and WPPushNotificationUri also have only
	 * getters, so each returns null on every instance.
	 */
	private String DeviceScreenColor;
	private String NetworkPovicer;
	private String DeviceInputType;
	private String WPPushNotificationUri;
	private String ViewName;
	private String GCMDeviceID;
	private String IP;
	private String OrganizationCode;
	private String UserName;

	public String getRequestID() {
		return RequestID;
	}

	public void setRequestID(String requestID) {
		// The setters take lower-camel parameter names and assign them to the capitalised fields
		// through this, so the field names stay as they are.
		this.RequestID = requestID;
	}

	public String getApplicationID() {
		return ApplicationID;
	}

	public void setApplicationID(String applicationID) {
		this.ApplicationID = applicationID;
	}

	public String getApplicationVersion() {
		return ApplicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.ApplicationVersion = applicationVersion;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uuid) {
		this.UUID = uuid;
	}

	public int getUserAge() {
		return UserAge;
	}

	public void setUserAge(int userAge) {
		this.UserAge = userAge;
	}

	public int getUserGender() {
		return UserGender;
	}

	public void setUserGender(int userGender) {
		this.UserGender = userGender;
	}

	public String getUserLanguage() {
		return UserLanguage;
	}

	public void setUserLanguage(String userLanguage) {
		this.UserLanguage = userLanguage;
	}

	public String getUserCountry() {
		return UserCountry;
	}

	public void setUserCountry(String userCountry) {
		this.UserCountry = userCountry;
	}

	public String getUserProvince() {
		return UserProvince;
	}

	public String getDeviceBrandName() {
		return DeviceBrandName;
	}

	public void setDeviceBrandName(String deviceBrandName) {
		this.DeviceBrandName = deviceBrandName;
	}

	public String getDeviceModel() {
		return DeviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.DeviceModel = deviceModel;
	}

	public String getOSName() {
		return OSName;
	}

	public void setOSName(String osName) {
		this.OSName = osName;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	public void setOSVersion(String osVersion) {
		this.OSVersion = osVersion;
	}

	public String getDeviceScreenResolution() {
		return DeviceScreenResolution;
	}

	public void setDeviceScreenResolution(String deviceScreenResolution) {
		this.DeviceScreenResolution = deviceScreenResolution;
	}

	public String getDeviceScreenColor() {
		return DeviceScreenColor;
	}

	public String getNetworkPovicer() {
		return NetworkPovicer;
	}

	public String getDeviceInputType() {
		return DeviceInputType;
	}

	public String getWPPushNotificationUri() {
		return WPPushNotificationUri;
	}

	public String getViewName() {
		return ViewName;
	}

	public void setViewName(String viewName) {
		this.ViewName = viewName;
	}

	public String getGCMDeviceID() {
		return GCMDeviceID;
	}

	public void setGCMDeviceID(String gcmDeviceID) {
		this.GCMDeviceID = gcmDeviceID;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String ip) {
		this.IP = ip;
	}

	public String getOrganizationCode() {
		return OrganizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.OrganizationCode = organizationCode;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}
}
