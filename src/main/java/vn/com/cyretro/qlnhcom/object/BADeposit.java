/*
 * Plain data holder for a deposit record: reference fields (RefID, RefNo, RefDate, RefType), the
 * bank account, the payer object, the collecting employee, the linked booking or order, the card,
 * the shift and the total amount, plus creation and modification stamps. The edit state is kept
 * twice, as the EditMode enum in EEditMode and as its int value in EditMode. setEEditMode writes
 * both, while setEditMode(int) writes only the int, so code that reads getEEditMode depends on the
 * mode having been set through setEEditMode. Every other accessor reads or writes a single field
 * with no checks.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class BADeposit {
    /**
     * Enum form of the edit mode; null until setEEditMode is called, and not updated by
     * setEditMode(int).
     */
    private EditMode EEditMode;

    private String Address;

    /**
     * ID tài khoản
     **/
    private String BankAccountID;

    /**
     * Tên tại ngân hàng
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
     * BookingID and OrderID are independent nullable strings; nothing here requires exactly one of
     * them to be set.
     */
    private String BookingID;

    private String OrderID;

    private String BranchID;

    /**
     * CardID and CardName are stored separately and never checked against each other.
     */
    private String CardID;

    /**
     * Tên loại thẻ
     **/
    private String CardName;

    private String CreatedBy;

    private Date CreatedDate;

    /**
     * Chế độ sửa
     **/
    private int EditMode;

    /**
     * Mã ngầm xác định dữ liệu đã được sửa lần cuối khi nào
     **/
    private String EditVersion;

    /**
     * ID người thu
     **/
    private String EmployeeID;

    /**
     * Tên người thu(duyệt chi)
     **/
    private String EmployeeName;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String ObjectID;

    private String ObjectName;

    /**
     * Loại đối tượng
     **/
    private int ObjectType;

    private String Reason;

    /**
     * Loại lý do
     **/
    private int ReasonType;

    private Date RefDate;

    private String RefID;

    private String RefNo;

    /**
     * Int reference type code with no enum or range check in this class; it is 0 until setRefType
     * is called.
     */
    private int RefType;

    /**
     * ID ca
     * ID của bảng ShiftRecord
     **/
    private String ShiftRecordID;

    /**
     * Stored as a double, so amounts use binary floating point; e.g. 0.1 + 0.2 gives
     * 0.30000000000000004, so totals built from many detail amounts may need rounding before
     * comparison.
     */
    private double TotalAmount;

    /**
     * Stores the enum and copies its getValue() into the int EditMode, keeping the two in step. A
     * null argument sets EEditMode to null first and then throws NullPointerException, leaving the
     * int unchanged.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        EditMode=EEditMode.getValue();
    }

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

    public String getCardID() {
        return CardID;
    }

    public String getCardName() {
        return CardName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public EditMode getEEditMode() {
        return EEditMode;
    }

    /**
     * Returns the int field, which may differ from getEEditMode().getValue() if setEditMode(int)
     * was called after setEEditMode.
     */
    public int getEditMode() {
        return EditMode;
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

    public double getTotalAmount() {
        return TotalAmount;
    }

    /**
     * The boolean getter uses the is prefix, so the property pair is
     * isBankReconside/setBankReconside; it defaults to false.
     */
    public boolean isBankReconside() {
        return BankReconside;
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

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * Writes only the int; EEditMode keeps its previous value.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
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

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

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
