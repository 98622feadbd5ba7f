/*
 * Holds the header of one receipt-style document. It keeps the reference ID, type, number and
 * date, the payer, reason and total amount, and the card or bank account used. It also keeps the
 * bank reconciliation state, the collecting employee, and links to a shift, an order and a
 * booking. All accessors only pass values through, so nothing keeps TotalAmount equal to the sum
 * of the detail lines in BADepositDetailBase, which point back here through their RefID. Nothing
 * ties the reconciliation date to the reconciliation flag either.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class BADepositBase {
    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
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

    public Date getBankReconsideDate() {
        return BankReconsideDate;
    }

    public void setBankReconsideDate(Date bankReconsideDate) {
        BankReconsideDate = bankReconsideDate;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getCardID() {
        return CardID;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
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

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     * EditVersion is held as a String rather than a number, and no method here increments it, so a
     * caller bumping the version must parse and rewrite it.
     */
    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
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

    /**
     * BankReconside and BankReconsideDate are set independently, so a record can read true with a
     * null date or false with a date; callers should set both together.
     */
    public boolean isBankReconside() {
        return BankReconside;
    }

    public void setBankReconside(boolean bankReconside) {
        BankReconside = bankReconside;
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

    /**
     * ObjectType, ReasonType and RefType are bare ints with no range check, and each is 0 on a new
     * instance.
     */
    public int getObjectType() {
        return ObjectType;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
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

    public int getReasonType() {
        return ReasonType;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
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

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    /**
     * TotalAmount is stored as given and is never recomputed from the detail lines, so if a detail
     * Amount changes the caller must update this total itself.
     */
    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
    /**
     * RefID carries both the primary-key and reference-ID annotations, and detail rows hold the
     * same value in their own RefID, so it must be assigned before details are linked to this
     * header.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String RefID; //ID phiếu thu
    private int RefType;  //Kiểu phiếu
    private Date RefDate; //Ngày phiếu thu
    private String RefNo;   //Số phiếu thu
    private String Address; //Địa chỉ
    private String ObjectID;    //Người nộp/chi
    private String ObjectName;  //Tên người nộp chi
    private int ObjectType; //Kiểu người nộp chi
    private String Reason;  //Lý do nộp chi
    private double TotalAmount; //Tổng tiền
    private String ShiftRecordID;   //ID ca
    private String BranchID;   //ID chi nhánh
    /**
     * CardID and CardName, and likewise BankAccountID and BankAccountName, are kept as ID and name
     * pairs with no link between them, so a caller changing an ID must also update its name.
     */
    private String CardID;   //ID thẻ
    private String CardName; //Tên thẻ
    private String BankAccountID;    //ID tài khoản Ngân hàng
    private String BankAccountName; //Tài khoản ngân hàng
    private boolean BankReconside; //Đã đối chiếu ngân hàng
    private Date BankReconsideDate; //Ngày đối chiếu
    private String EmployeeID;  //ID người thu tiền
    private String EmployeeName;    //Tên người thu tiền
    private String EditVersion; //Số lần sửa  
    private String OrderID;   //ID đơn hàng
    private int ReasonType; //Loại lý do
    /**
     * OrderID, BookingID and ShiftRecordID start as null, and nothing here requires any of them to
     * be set.
     */
    private String BookingID;    //ID đặt cọc
    private String CreatedBy;     //Người tạo
    private Date CreatedDate;   //Ngày tạo
    private String ModifiedBy;  //Người sửa cuối cùng
    private Date ModifiedDate;  //Ngày sửa cuối cùng
    /**
     * The edit-mode field has no initializer, so it starts at the int default of 0, unlike
     * AuditingLogBase, which starts at 1.
     */
    @IEditMode
    private int EditMode;
}
