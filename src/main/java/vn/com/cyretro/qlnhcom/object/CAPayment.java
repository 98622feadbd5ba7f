/*
 * Holds one payment voucher as a plain mutable record. It carries the voucher's IDs, reference
 * number and type, date, reason and counterpart object, along with links to a shift, order and
 * booking, the total, the employee, audit data, device data and a version string. Every field is
 * private and reached through a getter and setter pair with no checks, so nulls, negative totals
 * and any int codes pass through unchanged. The one coupled pair is the edit mode: setEEditMode
 * stores the enum and copies its int value, while setEditMode stores the int alone.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class CAPayment {
    /**
     * Enum form of the edit mode; it stays null until setEEditMode is called, because setEditMode
     * never assigns it.
     */
    private EditMode EEditMode;
    /**
     * Int form of the edit mode, written by both setEEditMode and setEditMode; after a call to
     * setEditMode it can differ from EEditMode.getValue().
     */
    private int EditMode;
    private String RefID;
    /**
     * Chứng từ được đảo nợ tính công nợ.
     */
    private boolean IsCalculatorDebt;
    private String RefNo;
    private String BranchID;
    private int RefType;
    private Date RefDate;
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
     * Total of the voucher as a double; nothing in this class derives it from detail lines, so it
     * holds exactly what the caller last set.
     */
    private double TotalAmount;
    private String EmployeeID;
    private String EmployeeName;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int TotalRowCount;
    /**
     * Mã máy SPOS.
     * Khóa thiết bị.
     */
    private String DeviceID;
    /**
     * Loại thiết bị.
     */
    private int DeviceType;
    /**
     * lưu version khi load lên từ server.
     */
    private String EditVersion;
    
    /**
     * Keeps both edit-mode fields in step: passing a constant whose getValue() is 2 sets EEditMode
     * to that constant and EditMode to 2. A null argument throws NullPointerException at
     * getValue() after EEditMode has already been set to null, leaving EditMode unchanged.
     */
    public void setEEditMode(EditMode eEditMode) {
        EEditMode = eEditMode;
        this.EditMode = eEditMode.getValue();
    }

    public EditMode getEEditMode() {
        return EEditMode;
    }

    /**
     * Returns the int field, which reflects whichever setter ran last, so it is not always equal
     * to getEEditMode().getValue().
     */
    public int getEditMode() {
        return EditMode;
    }

    public String getRefID() {
        return RefID;
    }

    public boolean isCalculatorDebt() {
        return IsCalculatorDebt;
    }

    public String getRefNo() {
        return RefNo;
    }

    public String getBranchID() {
        return BranchID;
    }

    public int getRefType() {
        return RefType;
    }

    /**
     * Returns the stored Date object itself rather than a copy, so mutating the returned value
     * changes this record; the other Date getters behave the same way.
     */
    public Date getRefDate() {
        return RefDate;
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

    public int getTotalRowCount() {
        return TotalRowCount;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public String getEditVersion() {
        return EditVersion;
    }


    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setCalculatorDebt(boolean calculatorDebt) {
        IsCalculatorDebt = calculatorDebt;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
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

    public void setTotalRowCount(int totalRowCount) {
        TotalRowCount = totalRowCount;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    /**
     * Updates only the int; EEditMode keeps its previous value, including null, so code that reads
     * getEEditMode() does not see this change.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }
}
