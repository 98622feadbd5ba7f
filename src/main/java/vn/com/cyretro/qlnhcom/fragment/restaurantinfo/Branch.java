/*
 * Holds one branch's identity, address parts, time-zone fields and restaurant and menu type
 * strings as plain nullable fields. Each setter stores its argument as given and each getter
 * returns the field unchanged, with no validation, trimming or conversion. InfoRestaurantOutput
 * carries one Branch.
 */
package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

/**
 * Thông tin nhà hàng / chi nhánh trong màn hình cập nhật thông tin nhà hàng: địa chỉ, múi giờ,
 * loại hình nhà hàng và loại thực đơn (các loại ngăn cách bằng dấu phẩy).
 */
public class Branch {
    /**
     * Every field starts null until a setter assigns it; BranchID can be set here but no getter
     * returns it.
     */
    private String BranchID;
    /**
     * No method in this class assigns BranchName, so getBranchName returns whatever the field
     * holds, null by default.
     */
    private String BranchName;
    private String Country;
    private String City;
    private String District;
    private String Commune;
    private String Street;
    private String AddressNo;
    private String PostalCode;
    /**
     * TimeZoneID and TimeZoneValue have setters only, while TimeZoneCode has both a getter and a
     * setter.
     */
    private String TimeZoneID;
    private String TimeZoneCode;
    private String TimeZoneValue;
    /**
     * RestaurantType and RestaurantTypeDetail are separate strings; setting one leaves the other
     * as it was, and nothing checks that they agree.
     */
    private String RestaurantType;
    private String RestaurantTypeDetail;
    private String MenuType;
    private String MenuTypeDetail;

    /**
     * Accepts null or empty values as they are.
     */
    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setCountry(String country) {
        this.Country = country;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public String getCommune() {
        return Commune;
    }

    public void setCommune(String commune) {
        this.Commune = commune;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        this.Street = street;
    }

    public String getAddressNo() {
        return AddressNo;
    }

    public void setAddressNo(String addressNo) {
        this.AddressNo = addressNo;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        this.PostalCode = postalCode;
    }

    public void setTimeZoneID(String timeZoneID) {
        this.TimeZoneID = timeZoneID;
    }

    public String getTimeZoneCode() {
        return TimeZoneCode;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.TimeZoneCode = timeZoneCode;
    }

    public void setTimeZoneValue(String timeZoneValue) {
        this.TimeZoneValue = timeZoneValue;
    }

    public String getRestaurantType() {
        return RestaurantType;
    }

    public void setRestaurantType(String restaurantType) {
        this.RestaurantType = restaurantType;
    }

    public String getRestaurantTypeDetail() {
        return RestaurantTypeDetail;
    }

    public void setRestaurantTypeDetail(String restaurantTypeDetail) {
        this.RestaurantTypeDetail = restaurantTypeDetail;
    }

    public String getMenuType() {
        return MenuType;
    }

    public void setMenuType(String menuType) {
        this.MenuType = menuType;
    }

    public String getMenuTypeDetail() {
        return MenuTypeDetail;
    }

    public void setMenuTypeDetail(String menuTypeDetail) {
        this.MenuTypeDetail = menuTypeDetail;
    }
}
