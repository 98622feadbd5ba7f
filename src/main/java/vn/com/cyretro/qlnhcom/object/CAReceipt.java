/*
 * Holds one receipt voucher as a mutable record with many of the same fields as CAPayment. These
 * are the reference IDs and number, date, branch, types, reason, counterpart object, shift, order
 * and booking links, total, employee and audit data, plus an invoice-number history string and a
 * version string. Each field has an unchecked getter and setter, so any value, including null, is
 * stored as given. The edit mode lives in two fields that only setEEditMode updates together,
 * while setEditMode changes the int alone.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class CAReceipt {
    /**
     * Null until setEEditMode is called; setEditMode never assigns it.
     */
    private EditMode EEditMode;
    /**
     * Int edit mode written by both setters, so after setEditMode it may no longer match
     * EEditMode.getValue().
     */
    private int EditMode;
    private String RefID;
    private String RefNo;
    private Date RefDate;
    private String BranchID;
    private int RefType;
    private int ReasonType;
    private String Reason;
    private String ObjectID;
    private String ObjectName;
    private int ObjectType;
    private String Address;
    private String ContactName;
    private String ShiftRecordID;
    private String OrderID;
    private String BookingID;
    /**
     * Double total set directly by the caller; it is not derived from receipt detail lines in this
     * class.
     */
    private double TotalAmount;
    private String EmployeeID;
    private String EmployeeName;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Free-form string stored as given; this class applies no format or parsing to it.
     */
    private String InvNoHistory;
    /**
     * Version string kept with the record; the class only stores and returns it, with no
     * comparison logic.
     */
    private String EditVersion;

    /**
     * Assigns the enum first, then its int value; for example, an enum whose getValue() is 1
     * leaves EditMode at 1. Passing null throws NullPointerException with EEditMode already null
     * and EditMode unchanged.
     */
    public void setEEditMode(EditMode eEditMode) {
        EEditMode = eEditMode;
        EditMode = eEditMode.getValue();
    }

    public EditMode getEEditMode() {
        return EEditMode;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    /**
     * Returns the stored Date object, not a copy, so mutating it alters this receipt.
     */
    public Date getRefDate() {
        return RefDate;
    }

    public String getBranchID() {
        return BranchID;
    }

    public int getRefType() {
        return RefType;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public String getReason() {
        return Reason;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public String getAddress() {
        return Address;
    }

    public String getContactName() {
        return ContactName;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getBookingID() {
        return BookingID;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    /**
     * Int-only update: the enum field keeps its previous value.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getInvNoHistory() {
        return InvNoHistory;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public void setInvNoHistory(String invNoHistory) {
        InvNoHistory = invNoHistory;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }
}
