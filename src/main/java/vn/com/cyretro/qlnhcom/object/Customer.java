/*
 * Customer record holding contact, company, membership, category and split address data. The phone
 * number has two derived values, StandardTel and NormalizedTel. Both getTel and setTel refill them
 * from Tel through CustomerBusiness, while the all-field constructor sets Tel alone. So the
 * derived values stay null or stale until getTel or setTel runs. Most other members are plain
 * field accessors.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.business.CustomerBusiness;

public class Customer{
    private String CustomerID;
    private String RefType;
    private String CustomerCode;
    private String CustomerName;
    private String Tel;
    private Date Birthday;
    private String CompanyName;
    private String CompanyTaxCode;
    private String Address;
    private String Description;

    private String MemberCardNo;

    private String MemberLevelID;
    private String CustomerCategoryID;
    private String CustomerCategoryName;
    private String CustomerCategoryCode;
    private String MemberLevelName;
    private boolean Inactive;
    private String Email;
    /**
     * Boxed Double, so it can be null, for example when the field is absent. Unboxing a null value
     * throws.
     */
    private Double Amount;
    /**
     * Số điện thoại BH
     */
    private String StandardTel;
    private String LastName;
    private String FirstName;
    private String LocalCustomerNameNoUnicode;
    private int ContactPrefix;

    /**
     * Số điện thoại quốc tế
     */
    private String NormalizedTel;
    /**
     * A separate field from NormalizedTel, exposed as getNormalizedTelTemp and
     * setNormalizedTelTemp. getTel and setTel never touch it.
     */
    private String LocalNormalizedTel;
    /**
     * Boxed Long, so the absence of a membership id can be held as null.
     */
    private Long MemberShipID;
    private String MemberShipCode;

    /**
     * Raw int, stored and returned without the enum mapping CustomerCam applies.
     */
    private int EditMode;

    /**
     * The four address parts and PostalCode are kept apart from Address. No method here combines
     * them or keeps them in sync with it.
     */
    private String ProvinceOrCity;

    private String District;

    private String Street;

    private String HouseNumber;

    private String PostalCode;
    private boolean IsSmsSent;

    public Customer() {
    }

    /**
     * Reading the phone also recomputes StandardTel and NormalizedTel from the current Tel. So
     * every read overwrites both derived fields and calls into CustomerBusiness each time. Other
     * code that copies a customer, such as CustomerCam, triggers this refresh on the source
     * object.
     */
    public String getTel() {
        this.StandardTel  = CustomerBusiness.normalizePhoneNumber(Tel);
        this.NormalizedTel  = CustomerBusiness.buildInternationalPhone(Tel);
        return Tel;
    }

    public void setTel(String tel) {
        // Derived values are computed from the incoming argument before Tel is assigned, so all
        // three fields reflect the same number once the setter returns.
        this.StandardTel  = CustomerBusiness.normalizePhoneNumber(tel);
        this.NormalizedTel  = CustomerBusiness.buildInternationalPhone(tel);
        Tel = tel;
    }

    public Customer(String customerID, String refType, String customerCode, String customerName, String tel, Date birthday, String companyName,
                    String companyTaxCode, String address, String description, String memberCardNo, String memberLevelID,
                    String customerCategoryID, String customerCategoryName, String customerCategoryCode,
                    String memberLevelName, boolean inactive, String email, Double amount) {
        // Tel is assigned directly here, so StandardTel and NormalizedTel stay null until getTel
        // or setTel is called.
        CustomerID = customerID;
        RefType = refType;
        CustomerCode = customerCode;
        CustomerName = customerName;
        Tel = tel;
        Birthday = birthday;
        CompanyName = companyName;
        CompanyTaxCode = companyTaxCode;
        Address = address;
        Description = description;
        MemberCardNo = memberCardNo;
        MemberLevelID = memberLevelID;
        CustomerCategoryID = customerCategoryID;
        CustomerCategoryName = customerCategoryName;
        CustomerCategoryCode = customerCategoryCode;
        MemberLevelName = memberLevelName;
        Inactive = inactive;
        Email = email;
        Amount = amount;
    }

    public String getAddress() {
        return Address;
    }

    public Double getAmount() {
        return Amount;
    }

    public Date getBirthday() {
        return Birthday;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getCompanyTaxCode() {
        return CompanyTaxCode;
    }

    public int getContactPrefix() {
        return ContactPrefix;
    }

    public String getCustomerCategoryCode() {
        return CustomerCategoryCode;
    }

    public String getCustomerCategoryID() {
        return CustomerCategoryID;
    }

    public String getCustomerCategoryName() {
        return CustomerCategoryName;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * Backed by LocalCustomerNameNoUnicode rather than a field matching the accessor name. No code
     * here derives it from CustomerName.
     */
    public String getCustomerNameNoUnicodeTemp() {
        return LocalCustomerNameNoUnicode;
    }


    public String getDescription() {
        return Description;
    }


    public String getDistrict() {
        return District;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmail() {
        return Email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getHouseNumber() {
        return HouseNumber;
    }

    public String getLastName() {
        return LastName;
    }

    public String getMemberCardNo() {
        return MemberCardNo;
    }

    public String getMemberLevelID() {
        return MemberLevelID;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public String getMemberShipCode() {
        return MemberShipCode;
    }

    public Long getMemberShipID() {
        return MemberShipID;
    }

    public String getNormalizedTel() {
        return NormalizedTel;
    }

    public String getNormalizedTelTemp() {
        return LocalNormalizedTel;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public String getRefType() {
        return RefType;
    }

    public String getStandardTel() {
        return StandardTel;
    }

    public String getStreet() {
        return Street;
    }

    public boolean isInactive() {
        return Inactive;
    }

    /**
     * Reads IsSmsSent. The accessor pair is isSmsSent and setSmsSent.
     */
    public boolean isSmsSent() {
        return IsSmsSent;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }

    public void setBirthday(Date birthday) {
        Birthday = birthday;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCompanyTaxCode(String companyTaxCode) {
        CompanyTaxCode = companyTaxCode;
    }

    public void setContactPrefix(int contactPrefix) {
        ContactPrefix = contactPrefix;
    }

    public void setCustomerCategoryCode(String customerCategoryCode) {
        CustomerCategoryCode = customerCategoryCode;
    }

    public void setCustomerCategoryID(String customerCategoryID) {
        CustomerCategoryID = customerCategoryID;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        CustomerCategoryName = customerCategoryName;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerNameNoUnicodeTemp(String customerNameNoUnicodeTemp) {
        LocalCustomerNameNoUnicode = customerNameNoUnicodeTemp;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setHouseNumber(String houseNumber) {
        HouseNumber = houseNumber;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setMemberCardNo(String memberCardNo) {
        MemberCardNo = memberCardNo;
    }

    public void setMemberLevelID(String memberLevelID) {
        MemberLevelID = memberLevelID;
    }

    public void setMemberLevelName(String memberLevelName) {
        MemberLevelName = memberLevelName;
    }

    public void setMemberShipCode(String memberShipCode) {
        MemberShipCode = memberShipCode;
    }

    public void setMemberShipID(Long memberShipID) {
        MemberShipID = memberShipID;
    }

    public void setNormalizedTel(String normalizedTel) {
        NormalizedTel = normalizedTel;
    }

    public void setNormalizedTelTemp(String normalizedTelTemp) {
        LocalNormalizedTel = normalizedTelTemp;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        ProvinceOrCity = provinceOrCity;
    }

    public void setRefType(String refType) {
        RefType = refType;
    }

    public void setSmsSent(boolean smsSent) {
        IsSmsSent = smsSent;
    }

    public void setStandardTel(String standardTel) {
        StandardTel = standardTel;
    }

    public void setStreet(String street) {
        Street = street;
    }
}
