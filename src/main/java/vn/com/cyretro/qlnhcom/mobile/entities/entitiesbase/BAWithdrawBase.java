/*
 * Holds one BAWithdraw header as mutable fields, with a public no-argument constructor and plain
 * getter/setter pairs. No method validates, computes or cross-checks a value, so each field keeps
 * its Java default until a setter runs: null for references, 0 or 0.0 for numbers and false for
 * booleans. RefID carries both IPrimaryKeyAnnotation and IRefIDAnnotation. BAWithdrawDetailBase
 * puts the same IRefIDAnnotation on its own RefID field, so the two classes share that field by
 * name and marking.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class BAWithdrawBase {
    /**
     * RefType is a bare int with no range check. An unset instance reports 0, so a caller cannot
     * tell an unset type from a stored 0.
     */
    private int RefType;
    /**
     * Only RefID carries these annotations. RefNo is a separate, unannotated string, so this class
     * lets two instances hold the same RefNo with different RefIDs.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    private String RefNo;
    /**
     * Each Date setter stores the reference it is given. Changing that Date object later also
     * changes what the matching getter returns.
     */
    private Date RefDate;
    private String BranchID;
    /**
     * TotalAmount is set directly and never summed here. Detail lines of 30.0 and 20.0 leave it at
     * 0.0 until setTotalAmount(50.0) is called.
     */
    private double TotalAmount;
    private String Address;
    private String ObjectID;
    private String ObjectName;
    private int ObjectType;
    private int ReasonType;
    private String Reason;
    private String BankAccountID;
    private String BankAccountName;
    private String EmployeeID;
    private String EmployeeName;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String ShiftRecordID;
    /**
     * EditVersion is a String here, while BankAccountBase keeps a field of the same name as a
     * Date. Values cannot pass between the two without conversion.
     */
    private String EditVersion;
    private String OrderID;
    /**
     * BankReconside and BankReconsideDate are set independently. Setting the flag to true does not
     * fill the date, which stays null until its own setter runs.
     */
    private boolean BankReconside;
    private Date BankReconsideDate;
    private String ObjectBankName;
    private String ObjectBankAccount;
    private boolean IsCalculatorDebt;
    /**
     * BookingID is a plain, unannotated field here, unlike the field of that name in BookingBase,
     * which carries the key annotations.
     */
    private String BookingID;

    public BAWithdrawBase() {
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        RefType = refType;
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

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public void setBankAccountID(String bankAccountID) {
        BankAccountID = bankAccountID;
    }

    public String getBankAccountName() {
        return BankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        BankAccountName = bankAccountName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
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

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public boolean isBankReconside() {
        return BankReconside;
    }

    public void setBankReconside(boolean bankReconside) {
        BankReconside = bankReconside;
    }

    public Date getBankReconsideDate() {
        return BankReconsideDate;
    }

    public void setBankReconsideDate(Date bankReconsideDate) {
        BankReconsideDate = bankReconsideDate;
    }

    public String getObjectBankName() {
        return ObjectBankName;
    }

    public void setObjectBankName(String objectBankName) {
        ObjectBankName = objectBankName;
    }

    public String getObjectBankAccount() {
        return ObjectBankAccount;
    }

    public void setObjectBankAccount(String objectBankAccount) {
        ObjectBankAccount = objectBankAccount;
    }

    /**
     * This getter and setter drop the "Is" prefix of the field name. Under JavaBeans naming the
     * property they expose is calculatorDebt.
     */
    public boolean isCalculatorDebt() {
        return IsCalculatorDebt;
    }

    public void setCalculatorDebt(boolean calculatorDebt) {
        IsCalculatorDebt = calculatorDebt;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }
}
