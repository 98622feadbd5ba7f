/*
 * Holds one auto-numbering record: a prefix, a numeric value, a digit count and a suffix. These
 * are scoped by reference type, branch and book, and the record also keeps the device and user
 * that last touched it. The class only stores these parts. Nothing here builds the final number,
 * increments the value or checks that the value fits the stated length. Its ID field carries both
 * the primary-key and the reference-ID annotations.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class AutoIDBase {
    public String getAutoID() {
        return AutoID;
    }

    public void setAutoID(String autoID) {
        AutoID = autoID;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getBookNumber() {
        return BookNumber;
    }

    public void setBookNumber(String bookNumber) {
        BookNumber = bookNumber;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    /**
     * Unlike the boolean accessors in sibling records, this one uses the get prefix, so callers
     * must call getIsUsed rather than an is-prefixed name.
     */
    public boolean getIsUsed() {
        return IsUsed;
    }

    public void setIsUsed(boolean isUsed) {
        IsUsed = isUsed;
    }

    public String getLastDeviceID() {
        return LastDeviceID;
    }

    public void setLastDeviceID(String lastDeviceID) {
        LastDeviceID = lastDeviceID;
    }

    public String getLastDeviceName() {
        return LastDeviceName;
    }

    public void setLastDeviceName(String lastDeviceName) {
        LastDeviceName = lastDeviceName;
    }

    public String getLastUserName() {
        return LastUserName;
    }

    public void setLastUserName(String lastUserName) {
        LastUserName = lastUserName;
    }

    public int getLengthOfValue() {
        return LengthOfValue;
    }

    public void setLengthOfValue(int lengthOfValue) {
        LengthOfValue = lengthOfValue;
    }

    public String getPrefix() {
        return Prefix;
    }

    public void setPrefix(String prefix) {
        Prefix = prefix;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public String getRefTypeName() {
        return RefTypeName;
    }

    public void setRefTypeName(String refTypeName) {
        RefTypeName = refTypeName;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public void setHardwareID(String hardwareID) {
        HardwareID = hardwareID;
    }

    /**
     * Value is a double, so a whole count such as 12 is stored as 12.0 and a caller turning it
     * into text must handle the fractional part itself; LengthOfValue is a separate int and
     * nothing here pads or trims Value to it.
     */
    public double getValue() {
        return Value;
    }

    public void setValue(double value) {
        Value = value;
    }

    public String getSuffix() {
        return Suffix;
    }

    public void setSuffix(String suffix) {
        Suffix = suffix;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     * AutoID carries both the primary-key and the reference-ID annotations on one field, whereas
     * BADepositDetailBase splits them across two fields; it is null until set.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String AutoID;  //ID số tự sinh
    private String BookName;    //Tên quyển số
    private String BookNumber;  //Kí hiệu
    private String BranchID;    //ID chi nhánh
    private Date CreatedDate;   //Ngày tạo
    private String EmployeeID;  //ID người sửa
    /**
     * IsUsed starts false on a new instance, and nothing in this class sets it when the value is
     * consumed.
     */
    private boolean IsUsed; //Đã được sử dụng
    private String LastDeviceID;//ID thiết bị cuối cùng
    private String LastDeviceName; //Tên thiết bị Mobile
    private String LastUserName;    //Tên người dùng
    private int LengthOfValue;  //Số kí tự của phần số
    private String Prefix;  //Phần tiền tố
    private int RefType;    //Kiểu đối tượng
    private String RefTypeName; //Tên đối tượng
    private Date ModifiedDate;  //Ngày sửa cuối cùng
    private double Value;  //Giá trị đang có
    private String HardwareID;  //Địa chỉ thiết bị
    private String Suffix; //Phần hậu tố
    /**
     * The edit-mode field has no initializer, so it starts at the int default of 0.
     */
    @IEditMode
    private int EditMode;
}
