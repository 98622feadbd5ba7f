/*
 * Holds one bank account record as mutable fields with plain getters and setters and no logic;
 * only BankAccountID carries the primary-key annotation. BankID and BankName are separate fields,
 * and nothing here keeps the name in step with the id. A caller that changes BankID must also set
 * BankName if the two are meant to agree.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class BankAccountBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String BankAccountID;
    private String BankAccountNumber;
    private String BankID;
    private String BankName;
    /**
     * SortOrder defaults to 0 for any account that is never given one, so such accounts tie.
     */
    private int SortOrder;
    private String AccountHolder;
    private String BranchID;
    private String Address;
    private String ProvinceOrCity;
    private String Description;
    /**
     * IsDefault and Inactive are independent flags. Nothing here stops an account from being both
     * default and inactive, or several instances from each being default.
     */
    private boolean IsDefault;
    private boolean Inactive;
    /**
     * EditVersion is a Date here, unlike the String field of the same name in BAWithdrawBase. Its
     * setter keeps the caller's Date reference.
     */
    private Date EditVersion;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

    public BankAccountBase() {
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public void setBankAccountID(String bankAccountID) {
        BankAccountID = bankAccountID;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        BankAccountNumber = bankAccountNumber;
    }

    public String getBankID() {
        return BankID;
    }

    public void setBankID(String bankID) {
        BankID = bankID;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getAccountHolder() {
        return AccountHolder;
    }

    public void setAccountHolder(String accountHolder) {
        AccountHolder = accountHolder;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        ProvinceOrCity = provinceOrCity;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Under JavaBeans naming, isDefault/setDefault expose a property called default, not
     * IsDefault. The setter's parameter is named aDefault because default is a reserved word in
     * Java.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public Date getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(Date editVersion) {
        EditVersion = editVersion;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
