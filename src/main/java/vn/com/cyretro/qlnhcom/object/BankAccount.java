/*
 * Plain data holder for a bank account record: holder name, account number, bank id and name,
 * address and province or city, branch, description, sort order, the Inactive and IsDefault flags,
 * and creation and modification stamps. Each accessor reads or writes a single field with no
 * checks. EditVersion here is a Date, whereas BADeposit and BAWithdraw keep EditVersion as a
 * String, so the two cannot be compared directly.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class BankAccount {
    /**
     * Tên chủ tài khoản
     **/
    private String AccountHolder;

    /**
     * Địa chỉ trên ngân hàng
     **/
    private String Address;

    /**
     * Khóa chính
     **/
    private String BankAccountID;

    /**
     * Số Tài Khoản
     **/
    private String BankAccountNumber;

    /**
     * ID ngân hàng - hoạch toán ngũ khoản
     **/
    private String BankID;

    /**
     * BankName is stored alongside BankID, so the name read from this object is whatever was set,
     * not looked up from BankID.
     */
    private String BankName;

    /**
     * ID chi nhánh
     **/
    private String BranchID;

    private String CreatedBy;

    private Date CreatedDate;

    private String Description;

    /**
     * A Date rather than a String; the setter stores the given instance and the getter returns it,
     * so mutating either object changes this record.
     */
    private Date EditVersion;

    /**
     * Ngừng theo dõi
     **/
    private boolean Inactive;

    /**
     * mặc định
     **/
    private boolean IsDefault;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String ProvinceOrCity;

    /**
     * SortOrder defaults to 0 and is not checked for uniqueness here.
     */
    private int SortOrder;

    public String getAccountHolder() {
        return AccountHolder;
    }

    public String getAddress() {
        return Address;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public String getBankID() {
        return BankID;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public Date getEditVersion() {
        return EditVersion;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    /**
     * IsDefault maps to isDefault/setDefault; the setter parameter is aDefault because default is
     * a Java keyword. Nothing here limits how many accounts are marked default.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    /**
     * Inactive defaults to false, so a new object counts as active until setInactive(true) is
     * called.
     */
    public boolean isInactive() {
        return Inactive;
    }

    public void setAccountHolder(String accountHolder) {
        AccountHolder = accountHolder;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBankAccountID(String bankAccountID) {
        BankAccountID = bankAccountID;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        BankAccountNumber = bankAccountNumber;
    }

    public void setBankID(String bankID) {
        BankID = bankID;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEditVersion(Date editVersion) {
        EditVersion = editVersion;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        ProvinceOrCity = provinceOrCity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
