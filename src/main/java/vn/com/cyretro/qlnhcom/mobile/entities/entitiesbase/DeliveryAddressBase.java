/*
 * Models one customer delivery address as a mutable bean of strings plus an IsDefault flag, with a
 * getter and setter per field and no logic. Province, district and ward each appear twice, as a
 * plain field and a matching Name field, and AddressFull is stored on its own. None of these is
 * derived from the others, so a caller that changes one part must also update the related name and
 * the full text. No field carries the primary-key annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class DeliveryAddressBase {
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
     * The accessor pair is isDefault and setDefault while the field is IsDefault; the setter's
     * parameter is called aDefault because default is a reserved word in Java and cannot be used
     * as a name.
     */
    public boolean isDefault() {
        return IsDefault;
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

    /**
     * Marking this address as default does not clear IsDefault on any other address object; only
     * this instance changes.
     */
    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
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

    private String DeliveryAddressID;

    private String CustomerID;

    /**
     * CustomerTel and PhoneNumber are two separate fields; neither setter copies its value into
     * the other.
     */
    private String CustomerTel;

    private String FullName;

    private String ShippingAddress;

    private String ProvinceOrCity;

    private String ProvinceOrCityName;

    private String District;

    private String DistrictName;

    private String WardOrCommune;

    private String WardOrCommuneName;

    /**
     * AddressFull is not rebuilt when the parts change; for example, after setDistrictName with a
     * new name it still holds the old text until setAddressFull is called.
     */
    private String AddressFull;

    private String PhoneNumber;

    private boolean IsDefault;
}
