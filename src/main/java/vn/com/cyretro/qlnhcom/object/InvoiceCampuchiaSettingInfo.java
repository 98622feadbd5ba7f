/*
 * Holds restaurant header details for invoice settings as Strings: a name and an address in two
 * variants each (Kh and En suffixes), a phone number and a VATTIN value. It is a plain bean with
 * no logic, and every field is null until its setter runs.
 */
package vn.com.cyretro.qlnhcom.object;

public class InvoiceCampuchiaSettingInfo {

    private String RestaurantNameKh;
    private String AddressKh;
    private String RestaurantNameEn;
    private String AddressEn;
    private String PhoneNumber;
    private String VATTIN;

    public String getAddressEn() {
        return AddressEn;
    }

    public String getAddressKh() {
        return AddressKh;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getRestaurantNameEn() {
        return RestaurantNameEn;
    }

    public String getRestaurantNameKh() {
        return RestaurantNameKh;
    }

    public String getVATTIN() {
        return VATTIN;
    }

    public void setAddressEn(String addressEn) {
        AddressEn = addressEn;
    }

    public void setAddressKh(String addressKh) {
        AddressKh = addressKh;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setRestaurantNameEn(String restaurantNameEn) {
        RestaurantNameEn = restaurantNameEn;
    }

    public void setRestaurantNameKh(String restaurantNameKh) {
        RestaurantNameKh = restaurantNameKh;
    }

    /**
     * The parameter shares the field's name, so this. is required. Dropping it would make the
     * setter assign the parameter to itself and leave the field null.
     */
    public void setVATTIN(String VATTIN) {
        this.VATTIN = VATTIN;
    }
}
