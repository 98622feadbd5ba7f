/*
 * Holds one customer record: name parts, company name and tax code, address pieces, several
 * telephone forms, membership data and status flags. Every field is private and is read and
 * written through a direct getter and setter with no normalisation. Values such as NormalizedTel
 * or LocalCustomerNameNoUnicode therefore hold exactly what a caller stored and are not computed
 * here from Tel or CustomerName. CustomerID carries both the primary-key and ref-ID annotations,
 * and EditMode carries IEditMode.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class CustomerBase {
    private String Address;
    /**
     * Birthday is a mutable java.util.Date that is stored and returned by reference. Changing the
     * object obtained from getBirthday also changes this customer.
     */
    private Date Birthday;
    private String CompanyName;
    private String CompanyTaxCode;
    /**
     * ContactPrefix is an int that defaults to 0, and no mapping of its values is defined here.
     */
    private int ContactPrefix;
    private String CustomerCategoryID;
    private String CustomerCode;
    /**
     * CustomerID is both the primary-key field and the ref-ID field. Its setter accepts any
     * String, including null, without checking uniqueness.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String CustomerID;
    /**
     * CustomerName is stored separately from FirstName and LastName. Setting FirstName and
     * LastName leaves getCustomerName() returning null until CustomerName is set itself.
     */
    private String CustomerName;
    private String Description;

    private String District;
    @IEditMode
    private int EditMode;
    private String Email;
    private String FirstName;
    private String HouseNumber;
    /**
     * Inactive and IsSmsSent both start false. IsSmsSent is exposed as isSmsSent and setSmsSent,
     * so bean-style introspection sees a property named smsSent.
     */
    private boolean Inactive;
    private boolean IsSmsSent;
    private String LastName;
    private String LocalCustomerNameNoUnicode;
    private String LocalNormalizedTel;
    private String MemberCardNo;
    private String MemberLevelID;
    private String MemberShipCode;
    /**
     * MemberShipID is a boxed Long, so unlike the primitive fields it may be null and starts as
     * null. Unboxing a null result of getMemberShipID into a long throws NullPointerException.
     */
    private Long MemberShipID;
    /**
     * Tel, StandardTel, NormalizedTel and LocalNormalizedTel are four independent Strings. Storing
     * a value in Tel changes none of the other three.
     */
    private String NormalizedTel;
    private String PostalCode;
    private String ProvinceOrCity;
    private String StandardTel;
    private String Street;
    private String Tel;

    public String getAddress() {
        return Address;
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

    public String getCustomerCategoryID() {
        return CustomerCategoryID;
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

    public String getLocalCustomerNameNoUnicode() {
        return LocalCustomerNameNoUnicode;
    }

    public String getLocalNormalizedTel() {
        return LocalNormalizedTel;
    }

    public String getMemberCardNo() {
        return MemberCardNo;
    }

    public String getMemberLevelID() {
        return MemberLevelID;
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

    public String getPostalCode() {
        return PostalCode;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public String getStandardTel() {
        return StandardTel;
    }

    public String getStreet() {
        return Street;
    }

    public String getTel() {
        return Tel;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public boolean isSmsSent() {
        return IsSmsSent;
    }

    public void setAddress(String address) {
        Address = address;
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

    public void setCustomerCategoryID(String customerCategoryID) {
        CustomerCategoryID = customerCategoryID;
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

    public void setLocalCustomerNameNoUnicode(String localCustomerNameNoUnicode) {
        LocalCustomerNameNoUnicode = localCustomerNameNoUnicode;
    }

    public void setLocalNormalizedTel(String localNormalizedTel) {
        LocalNormalizedTel = localNormalizedTel;
    }

    public void setMemberCardNo(String memberCardNo) {
        MemberCardNo = memberCardNo;
    }

    public void setMemberLevelID(String memberLevelID) {
        MemberLevelID = memberLevelID;
    }

    public void setMemberShipCode(String memberShipCode) {
        MemberShipCode = memberShipCode;
    }

    /**
     * Passing null clears the membership ID, and the setter does not turn it into 0.
     */
    public void setMemberShipID(Long memberShipID) {
        MemberShipID = memberShipID;
    }

    public void setNormalizedTel(String normalizedTel) {
        NormalizedTel = normalizedTel;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        ProvinceOrCity = provinceOrCity;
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

    public void setTel(String tel) {
        Tel = tel;
    }
}
