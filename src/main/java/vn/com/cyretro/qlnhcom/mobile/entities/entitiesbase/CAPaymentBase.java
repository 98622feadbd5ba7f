/*
 * Holds one cash payment header as mutable fields. Each field has a getter and setter that return
 * or store the value unchanged, with no validation, conversion or derived values. Until set,
 * fields hold Java defaults: null for String and Date, 0 for int, 0.0 for double and false for the
 * boolean. Two annotations mark RefID, and the libraries.sqlite IEditMode annotation marks
 * EditMode, for code that reads annotations. Nothing in the class reads them itself.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class CAPaymentBase {
    /**
     * Read with isCalculatorDebt and written with setCalculatorDebt, whose names drop the Is
     * prefix. Starts as false.
     */
    private boolean IsCalculatorDebt;
    private String ContactName;
    private String Address;
    private String BookingID;
    private String ObjectID;
    private int ReasonType;
    private String EditVersion;
    /**
     * The setter accepts any int, negatives included, and an entity that was never set reports 0.
     */
    @IEditMode
    private int EditMode;
    /**
     * RefID is the only field with both the ref-ID and the primary-key flags set to true. It stays
     * null until setRefID is called, because the class never generates a value.
     */
    @IRefIDAnnotation(isRefID = true)
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefID;
    private String RefNo;
    private int RefType;
    private String BranchID;
    /**
     * RefDate, ModifiedDate and CreatedDate hold java.util.Date references. The getters return the
     * stored object itself, so calling setTime on a returned Date also changes this entity.
     */
    private Date RefDate;
    private String ShiftRecordID;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String CreatedBy;
    private Date CreatedDate;
    private int ObjectType;
    /**
     * TotalAmount is stored exactly as passed in. Nothing here sums detail amounts into it, so it
     * changes only through setTotalAmount.
     */
    private double TotalAmount;
    private String EmployeeName;
    private String EmployeeID;
    private String Reason;
    private String ObjectName;

    /**
     * These OrderID accessors come before the field's declaration, which Java allows because a
     * field is in scope across the whole class body.
     */
    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    private String OrderID;

    public boolean isCalculatorDebt() {
        return IsCalculatorDebt;
    }

    public void setCalculatorDebt(boolean calculatorDebt) {
        IsCalculatorDebt = calculatorDebt;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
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

    public int getObjectType() {
        return ObjectType;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    /**
     * Reason is free text kept apart from the numeric ReasonType. Setting one never updates the
     * other, so a caller that needs both must set each.
     */
    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

}
