/*
 * Holds one cash receipt header as mutable fields, with a getter and setter for each that pass
 * values through unchanged. It mirrors the payment header, adds InvNoHistory and has no debt flag.
 * Field declarations are spread between the accessor pairs, which has no effect on behaviour.
 * Fields start at Java defaults (null, 0, 0.0) until set. RefID and EditMode carry annotations for
 * code that reads them.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class CAReceiptBase {
    /**
     * RefID has both the ref-ID and the primary-key flags set to true. It is never generated here,
     * so a new receipt has a null key until setRefID is called.
     */
    @IRefIDAnnotation(isRefID = true)
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefID;
    private String RefNo;
    private int RefType;
    private Date RefDate;
    private String EditVersion;
    /**
     * InvNoHistory is a single String that is stored and returned as is. No splitting or parsing
     * happens here.
     */
    private String InvNoHistory;
    private String ObjectName;
    private String EmployeeName;
    private int ReasonType;
    private String BookingID;
    /**
     * TotalAmount is not derived from receipt detail amounts inside this class. It holds whatever
     * value was last passed to setTotalAmount.
     */
    private double TotalAmount;

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    /**
     * ShiftRecordID is declared after its accessors, which Java allows for fields used inside
     * methods.
     */
    private String ShiftRecordID;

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

    private String ObjectID;

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     * EditMode is an annotated int. The setter stores any value, and an entity that was never set
     * reads 0.
     */
    @IEditMode
    private int EditMode;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    private String BranchID;

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    /**
     * ModifiedDate, CreatedDate and RefDate hold Date references. Their getters return the same
     * mutable object, so editing a returned Date edits this receipt.
     */
    private Date ModifiedDate;
    private String ModifiedBy;
    private String CreatedBy;
    private Date CreatedDate;
    private String ContactName;
    /**
     * Reason holds free text, while ReasonType holds a number. The two are stored independently
     * and never kept in step.
     */
    private String Reason;
    private String OrderID;
    private String Address;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    private String EmployeeID;
    private int ObjectType;

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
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

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public String getInvNoHistory() {
        return InvNoHistory;
    }

    public void setInvNoHistory(String invNoHistory) {
        InvNoHistory = invNoHistory;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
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

    /**
     * Returns the stored reference or null, never a copy.
     */
    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }
}
