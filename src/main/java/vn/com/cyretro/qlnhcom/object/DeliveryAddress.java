/*
 * Holds one customer delivery address as a plain data object whose sixteen fields are bound
 * through Gson's @SerializedName to JSON keys spelled exactly like the fields, so Gson can fill it
 * from JSON or write it back out. State lives only in the private fields. Each getter returns one
 * field and each setter replaces one field, with no checks, conversion or link between fields, so
 * callers may set them in any order.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * Class đại diện cho địa chỉ khách hàng
 * 
 */
public class DeliveryAddress {
	/**
	 * Address and AddressFull are independent strings. Nothing here builds AddressFull from
	 * Address or from the district, province and ward fields, so whoever fills the object must
	 * keep them consistent.
	 */
	@SerializedName("Address")
	private String Address;
	@SerializedName("AddressFull")
	private String AddressFull;
	@SerializedName("CustomerID")
	private String CustomerID;
	/**
	 * CustomerTel and PhoneNumber are separate keys with no format checks, and either is null when
	 * its key is absent from the JSON.
	 */
	@SerializedName("CustomerTel")
	private String CustomerTel;
	@SerializedName("DeliveryAddressID")
	private String DeliveryAddressID;
	/**
	 * District and DistrictName are stored separately, as are the province and ward pairs below.
	 * Changing one value of a pair leaves the other untouched.
	 */
	@SerializedName("District")
	private String District;
	@SerializedName("DistrictName")
	private String DistrictName;
	@SerializedName("FullName")
	private String FullName;
	/**
	 * A primitive boolean, so it is false on a new object and stays false when the JSON has no
	 * IsDefault key.
	 */
	@SerializedName("IsDefault")
	private boolean IsDefault;
	@SerializedName("Note")
	private String Note;
	@SerializedName("PhoneNumber")
	private String PhoneNumber;
	@SerializedName("ProvinceOrCity")
	private String ProvinceOrCity;
	@SerializedName("ProvinceOrCityName")
	private String ProvinceOrCityName;
	@SerializedName("ShippingAddress")
	private String ShippingAddress;
	@SerializedName("WardOrCommune")
	private String WardOrCommune;
	@SerializedName("WardOrCommuneName")
	private String WardOrCommuneName;

	public String getAddress() {
		return Address;
	}

	public String getAddressFull() {
		return AddressFull;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public String getCustomerTel() {
		return CustomerTel;
	}

	public String getDeliveryAddressID() {
		return DeliveryAddressID;
	}

	public String getDistrict() {
		return District;
	}

	public String getDistrictName() {
		return DistrictName;
	}

	public String getFullName() {
		return FullName;
	}

	public String getNote() {
		return Note;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public String getProvinceOrCity() {
		return ProvinceOrCity;
	}

	public String getProvinceOrCityName() {
		return ProvinceOrCityName;
	}

	public String getShippingAddress() {
		return ShippingAddress;
	}

	public String getWardOrCommune() {
		return WardOrCommune;
	}

	public String getWardOrCommuneName() {
		return WardOrCommuneName;
	}

	/**
	 * The bean name drops the Is prefix, so isDefault() and setDefault(...) read and write the
	 * IsDefault field that Gson binds under the IsDefault key.
	 */
	public boolean isDefault() {
		return IsDefault;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setAddressFull(String addressFull) {
		AddressFull = addressFull;
	}

	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}

	public void setCustomerTel(String customerTel) {
		CustomerTel = customerTel;
	}

	public void setDefault(boolean isDefault) {
		IsDefault = isDefault;
	}

	public void setDeliveryAddressID(String deliveryAddressID) {
		DeliveryAddressID = deliveryAddressID;
	}

	public void setDistrict(String district) {
		District = district;
	}

	public void setDistrictName(String districtName) {
		DistrictName = districtName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public void setNote(String note) {
		Note = note;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public void setProvinceOrCity(String provinceOrCity) {
		ProvinceOrCity = provinceOrCity;
	}

	public void setProvinceOrCityName(String provinceOrCityName) {
		ProvinceOrCityName = provinceOrCityName;
	}

	public void setShippingAddress(String shippingAddress) {
		ShippingAddress = shippingAddress;
	}

	public void setWardOrCommune(String wardOrCommune) {
		WardOrCommune = wardOrCommune;
	}

	public void setWardOrCommuneName(String wardOrCommuneName) {
		WardOrCommuneName = wardOrCommuneName;
	}
}
