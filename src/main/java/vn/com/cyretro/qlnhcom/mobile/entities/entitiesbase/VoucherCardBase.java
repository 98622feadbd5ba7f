/*
 * Holds one voucher card record: its ID and code, the voucher creator, customer and employee, the
 * branch, purchase, voucher and expiry dates, three money amounts, status fields and audit fields.
 * Each getter and setter just returns or stores one private field. The annotations mark EditMode
 * as the edit-mode field, and mark VoucherCardID as both primary key and ref ID. Because these
 * markers sit on the declared fields and not on the accessors, any code that reads them must
 * inspect the fields.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class VoucherCardBase {
    /**
     * ActiveStatus is an int and Inactive is a separate boolean. The class never derives one from
     * the other, so a caller must set both for them to agree.
     */
    private int ActiveStatus;
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    /**
     * CustomerName, EmployeeName and VoucherCreator are kept as separate strings next to their
     * IDs. Setting an ID never fills in or changes the matching name.
     */
    private String CustomerID;
    private String CustomerName;
    /**
     * EditMode starts at 0 on a new instance, because int fields default to zero and nothing here
     * sets it.
     */
    @IEditMode
    private int EditMode;
    private String EmployeeID;
    private String EmployeeName;
    private Date ExpiredDate;
    private boolean Inactive;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * MoneyAmount, RemainAmount and VoucherCardAmount are independent doubles. No setter reduces
     * RemainAmount or checks it against the others. As binary doubles they cannot hold every
     * decimal exactly, for example 0.1 + 0.2 gives 0.30000000000000004, so comparing amounts for
     * exact equality can fail.
     */
    private double MoneyAmount;
    private Date PurchaseDate;
    private double RemainAmount;
    private double VoucherCardAmount;
    private String VoucherCardCode;
    /**
     * VoucherCardID carries both the primary-key and the ref-ID annotations, unlike the detail
     * class, where they sit on two different fields.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation
    private String VoucherCardID;
    private String VoucherCreator;
    private String VoucherCreatorID;
    private Date VoucherDate;

    public int getActiveStatus() {
        return this.ActiveStatus;
    }

    public String getBranchID() {
        return this.BranchID;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public String getCustomerID() {
        return this.CustomerID;
    }

    public String getCustomerName() {
        return this.CustomerName;
    }

    public int getEditMode() {
        return this.EditMode;
    }

    public String getEmployeeID() {
        return this.EmployeeID;
    }

    public String getEmployeeName() {
        return this.EmployeeName;
    }

    public Date getExpiredDate() {
        return this.ExpiredDate;
    }

    /**
     * Uses the get prefix for a boolean, while UnitBase and VoucherBase use isInactive, so callers
     * must use the name that matches each class.
     */
    public boolean getInactive() {
        return this.Inactive;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public double getMoneyAmount() {
        return this.MoneyAmount;
    }

    public Date getPurchaseDate() {
        return this.PurchaseDate;
    }

    public double getRemainAmount() {
        return this.RemainAmount;
    }

    public double getVoucherCardAmount() {
        return this.VoucherCardAmount;
    }

    public String getVoucherCardCode() {
        return this.VoucherCardCode;
    }

    public String getVoucherCardID() {
        return this.VoucherCardID;
    }

    public String getVoucherCreator() {
        return this.VoucherCreator;
    }

    public String getVoucherCreatorID() {
        return this.VoucherCreatorID;
    }

    public Date getVoucherDate() {
        return this.VoucherDate;
    }

    public void setActiveStatus(int activeStatus) {
        this.ActiveStatus = activeStatus;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public void setCustomerID(String customerID) {
        this.CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    public void setExpiredDate(Date expiredDate) {
        this.ExpiredDate = expiredDate;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public void setMoneyAmount(double moneyAmount) {
        this.MoneyAmount = moneyAmount;
    }

    public void setPurchaseDate(Date purchaseDate) {
        this.PurchaseDate = purchaseDate;
    }

    public void setRemainAmount(double remainAmount) {
        this.RemainAmount = remainAmount;
    }

    public void setVoucherCardAmount(double voucherCardAmount) {
        this.VoucherCardAmount = voucherCardAmount;
    }

    public void setVoucherCardCode(String voucherCardCode) {
        this.VoucherCardCode = voucherCardCode;
    }

    public void setVoucherCardID(String voucherCardID) {
        this.VoucherCardID = voucherCardID;
    }

    public void setVoucherCreator(String voucherCreator) {
        this.VoucherCreator = voucherCreator;
    }

    public void setVoucherCreatorID(String voucherCreatorID) {
        this.VoucherCreatorID = voucherCreatorID;
    }

    public void setVoucherDate(Date voucherDate) {
        this.VoucherDate = voucherDate;
    }
}
