/*
 * Holds one voucher card: its code and id, customer, employee and creator details, issue, purchase
 * and expiry dates, three money amounts and audit fields. Besides plain getters and setters,
 * getStatus derives a status from the expiry date, the remaining amount and the current clock
 * without storing it. The EditMode field carries the IEditMode annotation from libraries.sqlite.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import libraries.sqlite.IEditMode;

import vn.com.cyretro.qlnhcom.enums.VoucherStatus;

public class VoucherCard {

    @IEditMode
    private int EditMode;

    /**
     * ActiveStatus and Inactive are stored separately, and getStatus reads neither of them.
     */
    private int ActiveStatus;

    private String BranchID;

    private String CreatedBy;

    private Date CreatedDate;

    private String CustomerAddress;

    private String CustomerID;

    private String CustomerName;

    private String EmployeeID;

    private String EmployeeName;

    private Date ExpiredDate;

    private boolean Inactive;

    private String ModifiedBy;

    private Date ModifiedDate;

    private double MoneyAmount;

    private Date PurchaseDate;

    /**
     * The only amount getStatus reads; MoneyAmount and VoucherCardAmount play no part in it.
     */
    private double RemainAmount;

    private double VoucherCardAmount;

    private String VoucherCardCode;

    private String VoucherCardID;

    private String VoucherCreator;

    private String VoucherCreatorID;

    private Date VoucherDate;

    /**
     * Checks expiry before balance, so a card that is both past its expiry and empty reports
     * Expired. Example: with ExpiredDate one day ago and RemainAmount 50 the result is Expired;
     * with no ExpiredDate and RemainAmount 0 it is Useless; with ExpiredDate tomorrow and
     * RemainAmount 50 it is Valid.
     */
    public VoucherStatus getStatus() {
        // The clock is read on each call, so the same object can move from Valid to Expired with
        // no setter involved.
        Date nowDate = new Date();
        // A null ExpiredDate means the card never expires here. The comparison is strict, so at
        // exactly the expiry millisecond the card still counts as not expired.
        boolean isExpired = ExpiredDate != null && nowDate.compareTo(ExpiredDate) > 0;
        // A balance of zero or any negative balance counts as used up.
        boolean isUseless = RemainAmount <= 0;
        if (isExpired) return VoucherStatus.Expired;
        if (isUseless) return VoucherStatus.Useless;
        return VoucherStatus.Valid;
    }

    public int getActiveStatus() {
        return ActiveStatus;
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

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public Date getExpiredDate() {
        return ExpiredDate;
    }

    /**
     * This boolean getter uses the get prefix rather than is.
     */
    public boolean getInactive() {
        return Inactive;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public double getMoneyAmount() {
        return MoneyAmount;
    }

    public Date getPurchaseDate() {
        return PurchaseDate;
    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    public double getVoucherCardAmount() {
        return VoucherCardAmount;
    }

    public String getVoucherCardCode() {
        return VoucherCardCode;
    }

    public String getVoucherCardID() {
        return VoucherCardID;
    }

    public String getVoucherCreator() {
        return VoucherCreator;
    }

    public String getVoucherCreatorID() {
        return VoucherCreatorID;
    }

    public Date getVoucherDate() {
        return VoucherDate;
    }

    /**
     * Each setter's parameter has its field's exact name, so dropping the this. prefix would
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setActiveStatus(int ActiveStatus) {
        this.ActiveStatus = ActiveStatus;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setCustomerAddress(String CustomerAddress) {
        this.CustomerAddress = CustomerAddress;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public void setExpiredDate(Date ExpiredDate) {
        this.ExpiredDate = ExpiredDate;
    }

    public void setInactive(boolean Inactive) {
        this.Inactive = Inactive;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setMoneyAmount(double MoneyAmount) {
        this.MoneyAmount = MoneyAmount;
    }

    public void setPurchaseDate(Date PurchaseDate) {
        this.PurchaseDate = PurchaseDate;
    }

    public void setRemainAmount(double RemainAmount) {
        this.RemainAmount = RemainAmount;
    }

    public void setVoucherCardAmount(double VoucherCardAmount) {
        this.VoucherCardAmount = VoucherCardAmount;
    }

    public void setVoucherCardCode(String VoucherCardCode) {
        this.VoucherCardCode = VoucherCardCode;
    }

    public void setVoucherCardID(String VoucherCardID) {
        this.VoucherCardID = VoucherCardID;
    }

    public void setVoucherCreator(String VoucherCreator) {
        this.VoucherCreator = VoucherCreator;
    }

    public void setVoucherCreatorID(String VoucherCreatorID) {
        this.VoucherCreatorID = VoucherCreatorID;
    }

    public void setVoucherDate(Date VoucherDate) {
        this.VoucherDate = VoucherDate;
    }

}
