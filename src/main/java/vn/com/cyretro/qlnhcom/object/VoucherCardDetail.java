/*
 * Holds one use record against a voucher card: the amount and date used, a used flag, a payment
 * status, a reference id and number, customer and employee details and audit fields, all behind
 * plain getters and setters. VoucherCardID and VoucherCardCode have the same names and types as
 * fields of VoucherCard, and nothing here checks that they agree with any card. EditMode carries
 * the same IEditMode annotation as in VoucherCard.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class VoucherCardDetail {

    @IEditMode
    private int EditMode;

    private String CreatedBy;

    private Date CreatedDate;

    private String CustomerID;

    private String CustomerName;

    private String EmployeeID;

    private String EmployeeName;

    private String ModifiedBy;

    private Date ModifiedDate;

    /**
     * Stored as a raw int; nothing in this class maps it to named values.
     */
    private int PaymentStatus;

    private String RefID;

    private String RefNo;

    /**
     * The primitive double and boolean fields read 0 and false until set, so an unset record shows
     * a zero amount and a false used flag.
     */
    private double UsedAmount;

    private Date UsedDate;

    private boolean UsedStatus;

    private String VoucherCardCode;

    /**
     * Not generated here; it stays null until setVoucherCardDetailID runs.
     */
    private String VoucherCardDetailID;

    private String VoucherCardID;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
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

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getPaymentStatus() {
        return PaymentStatus;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public double getUsedAmount() {
        return UsedAmount;
    }

    public Date getUsedDate() {
        return UsedDate;
    }

    /**
     * This boolean getter uses a get prefix, as in VoucherCard.
     */
    public boolean getUsedStatus() {
        return UsedStatus;
    }

    public String getVoucherCardCode() {
        return VoucherCardCode;
    }

    public String getVoucherCardDetailID() {
        return VoucherCardDetailID;
    }

    public String getVoucherCardID() {
        return VoucherCardID;
    }

    /**
     * As in VoucherCard, each parameter has its field's exact name, so the this. prefix is what
     * stores the value.
     */
    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    /**
     * Accepts any int without checking it.
     */
    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setPaymentStatus(int PaymentStatus) {
        this.PaymentStatus = PaymentStatus;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public void setRefNo(String RefNo) {
        this.RefNo = RefNo;
    }

    public void setUsedAmount(double UsedAmount) {
        this.UsedAmount = UsedAmount;
    }

    public void setUsedDate(Date UsedDate) {
        this.UsedDate = UsedDate;
    }

    public void setUsedStatus(boolean UsedStatus) {
        this.UsedStatus = UsedStatus;
    }

    public void setVoucherCardCode(String VoucherCardCode) {
        this.VoucherCardCode = VoucherCardCode;
    }

    public void setVoucherCardDetailID(String VoucherCardDetailID) {
        this.VoucherCardDetailID = VoucherCardDetailID;
    }

    public void setVoucherCardID(String VoucherCardID) {
        this.VoucherCardID = VoucherCardID;
    }

}
