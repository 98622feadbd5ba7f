/*
 * Plain data holder for a withdrawal record: reference fields (RefID, RefNo, RefDate, RefType),
 * the bank account on this record, the receiving object with its own bank account and bank name,
 * the paying employee, the linked booking or order, the shift, a debt flag and the total amount,
 * plus creation and modification stamps. Unlike BADeposit it keeps no edit-mode field. Each
 * accessor reads or writes one field with no validation, so nulls, empty strings and negative
 * amounts pass through unchanged.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class BAWithdraw {
    /**
     * Địa chỉ
     **/
    private String Address;

    /**
     * ID tài khoản
     **/
    private String BankAccountID;

    /**
     * Tên tài khoản
     **/
    private String BankAccountName;

    /**
     * Đã đối chiếu ngân hàng
     **/
    private boolean BankReconside;

    /**
     * Ngày đối chiếu ngân hàng
     **/
    private Date BankReconsideDate;

    /**
     * ID đơn đặt bàn
     **/
    private String BookingID;

    /**
     * ID chi nhánh
     **/
    private String BranchID;

    /**
     * CreatedBy and CreatedDate, like ModifiedBy and ModifiedDate, are filled only by their
     * setters; nothing in this class stamps them.
     */
    private String CreatedBy;

    private Date CreatedDate;

    /**
     * Mã ngầm kiểm tra dissamis
     **/
    private String EditVersion;

    /**
     * ID người chi
     **/
    private String EmployeeID;

    /**
     * Tên người chi(duyệt chi)
     **/
    private String EmployeeName;

    /**
     * Tính công nợ
     **/
    private boolean IsCalculatorDebt;

    private String ModifiedBy;

    private Date ModifiedDate;

    /**
     * Tên tài khoản
     **/
    private String ObjectBankAccount;

    /**
     * Tên ngân hàng
     **/
    private String ObjectBankName;

    /**
     * ID đối tượng
     **/
    private String ObjectID;

    /**
     * Tên đối tượng
     **/
    private String ObjectName;

    /**
     * Loại đối tượng
     **/
    private int ObjectType;

    /**
     * ID đơn đặt hàng
     **/
    private String OrderID;

    /**
     * Lý do chi
     **/
    private String Reason;

    /**
     * Loại lý do
     **/
    private int ReasonType;

    /**
     * RefDate is a mutable java.util.Date; the getter returns the stored instance itself, so
     * changing the returned object changes this record.
     */
    private Date RefDate;

    /**
     * Detail lines carry a RefID of their own that names the header they belong to.
     */
    private String RefID;

    /**
     * Số tham chiếu
     **/
    private String RefNo;

    /**
     * Loại tham chiếu
     **/
    private int RefType;

    /**
     * ID ca làm việc
     **/
    private String ShiftRecordID;
    /**
     * Tổng số tiền
     **/
    private double TotalAmount;

    public String getAddress() {
        return Address;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public String getBankAccountName() {
        return BankAccountName;
    }

    public Date getBankReconsideDate() {
        return BankReconsideDate;
    }

    public String getBookingID() {
        return BookingID;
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

    public String getEditVersion() {
        return EditVersion;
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

    /**
     * ObjectBankAccount and ObjectBankName describe the receiving object's bank and are kept
     * separate from BankAccountID and BankAccountName on this record.
     */
    public String getObjectBankAccount() {
        return ObjectBankAccount;
    }

    public String getObjectBankName() {
        return ObjectBankName;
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

    public String getOrderID() {
        return OrderID;
    }

    public String getReason() {
        return Reason;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public int getRefType() {
        return RefType;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    /**
     * TotalAmount is a double with no rounding; e.g. adding 0.1 three times gives
     * 0.30000000000000004, so a sum of detail amounts may need rounding before it is compared with
     * this value.
     */
    public double getTotalAmount() {
        return TotalAmount;
    }

    public boolean isBankReconside() {
        return BankReconside;
    }

    /**
     * Getter and setter drop the Is prefix of IsCalculatorDebt, giving the property pair
     * isCalculatorDebt/setCalculatorDebt; the flag defaults to false.
     */
    public boolean isCalculatorDebt() {
        return IsCalculatorDebt;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBankAccountID(String bankAccountID) {
        BankAccountID = bankAccountID;
    }

    public void setBankAccountName(String bankAccountName) {
        BankAccountName = bankAccountName;
    }

    public void setBankReconside(boolean bankReconside) {
        BankReconside = bankReconside;
    }

    public void setBankReconsideDate(Date bankReconsideDate) {
        BankReconsideDate = bankReconsideDate;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCalculatorDebt(boolean calculatorDebt) {
        IsCalculatorDebt = calculatorDebt;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setObjectBankAccount(String objectBankAccount) {
        ObjectBankAccount = objectBankAccount;
    }

    public void setObjectBankName(String objectBankName) {
        ObjectBankName = objectBankName;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    /**
     * ObjectType is an int code with no enum or range check here; it is 0 when unset.
     */
    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
