/*
 * Holds one use of a voucher card: the amount and date used, a used flag, a payment status, a
 * RefID and RefNo, customer and employee details, the card's code and ID, and audit fields. Each
 * accessor reads or writes one private field with no checks. The annotations put the primary key
 * on VoucherCardDetailID and the ref ID on VoucherCardID. VoucherCardID here carries the same
 * ref-ID marker that VoucherCardBase places on its key field.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class VoucherCardDetailBase {
    private String CreatedBy;
    private Date CreatedDate;
    private String CustomerID;
    private String CustomerName;
    /**
     * EditMode is marked with IEditMode as on the card class, and it stays 0 until setEditMode
     * runs.
     */
    @IEditMode
    private int EditMode;
    private String EmployeeID;
    private String EmployeeName;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * PaymentStatus is an int and UsedStatus is a boolean. The class ties neither of them to the
     * other or to UsedAmount, so a caller must set each one.
     */
    private int PaymentStatus;
    /**
     * RefID and RefNo are two separate strings, and nothing here checks that they agree.
     */
    private String RefID;
    private String RefNo;
    /**
     * UsedAmount is a double. Nothing here checks it against the card's RemainAmount or keeps it
     * non-negative.
     */
    private double UsedAmount;
    private Date UsedDate;
    private boolean UsedStatus;
    /**
     * VoucherCardCode is held here as its own string next to VoucherCardID, and changing one does
     * not update the other.
     */
    private String VoucherCardCode;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String VoucherCardDetailID;
    @IRefIDAnnotation
    private String VoucherCardID;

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

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public int getPaymentStatus() {
        return this.PaymentStatus;
    }

    public String getRefID() {
        return this.RefID;
    }

    public String getRefNo() {
        return this.RefNo;
    }

    public double getUsedAmount() {
        return this.UsedAmount;
    }

    public Date getUsedDate() {
        return this.UsedDate;
    }

    /**
     * This boolean accessor uses the get prefix, like getInactive on VoucherCardBase.
     */
    public boolean getUsedStatus() {
        return this.UsedStatus;
    }

    public String getVoucherCardCode() {
        return this.VoucherCardCode;
    }

    public String getVoucherCardDetailID() {
        return this.VoucherCardDetailID;
    }

    public String getVoucherCardID() {
        return this.VoucherCardID;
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

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.PaymentStatus = paymentStatus;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public void setRefNo(String refNo) {
        this.RefNo = refNo;
    }

    public void setUsedAmount(double usedAmount) {
        this.UsedAmount = usedAmount;
    }

    public void setUsedDate(Date usedDate) {
        this.UsedDate = usedDate;
    }

    public void setUsedStatus(boolean usedStatus) {
        this.UsedStatus = usedStatus;
    }

    public void setVoucherCardCode(String voucherCardCode) {
        this.VoucherCardCode = voucherCardCode;
    }

    public void setVoucherCardDetailID(String voucherCardDetailID) {
        this.VoucherCardDetailID = voucherCardDetailID;
    }

    public void setVoucherCardID(String voucherCardID) {
        this.VoucherCardID = voucherCardID;
    }
}
