/*
 * Carries one invoice numbering record as a plain bean: reference type and name, prefix and
 * suffix, an int AutoNumber and a double Value with a LengthOfValue, reset fields, device and book
 * details, branch and employee, and the last user and device recorded on it. There is no declared
 * constructor or logic, so every field starts at its Java default (0, 0.0, false or null). Each
 * field is then written and read one by one through its setter and getter. No method here formats
 * a number from Prefix, AutoNumber and Suffix, or advances or resets the counter; that is left to
 * callers.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class InvoiceAutoID{
    /**
     * RefType, EditMode, DeviceType and ResetMode are plain ints with no named constants here.
     * Their setters accept any int, and an unset one reads as 0.
     */
    private int RefType;
    private String RefTypeName;
    private String Prefix;
    private String Suffix;
    private int AutoNumber;
    private int EditMode;
    private int DeviceType;
    private String DeviceSupplier;
    private String SerialNumber;
    private String VATREGTINCode;
    private String BookNumber;
    private String BookName;
    private String RegisterNumber;
    private String DeviceID;
    /**
     * Unlike Inactive, which is a boolean, IsUsed is a String, so it may be null or any text. No
     * method here turns it into a flag.
     */
    private String IsUsed;
    /**
     * Stays null until setNextResetTime runs, and then holds the caller's Date reference rather
     * than a copy. No method compares it with the current time or resets AutoNumber.
     */
    private Date NextResetTime;
    private String LastUserName;
    private String LastDeviceID;
    private String LastDeviceName;
    private Date ModifiedDate;
    private String BranchID;
    private String EmployeeID;
    /**
     * This field shares the class's name. Its accessors are getInvoiceAutoID and setInvoiceAutoID,
     * and it is a String that stays null until set.
     */
    private String InvoiceAutoID;
    private String MINCode;
    /**
     * An int separate from AutoNumber and Value. Nothing here pads or checks a number against it.
     */
    private int LengthOfValue;
    private boolean Inactive;
    private int ResetMode;
    /**
     * Value is a double while AutoNumber is an int. The two are independent fields, and no setter
     * keeps them in step.
     */
    private double Value;

    public int getAutoNumber() {
        return AutoNumber;
    }

    public String getBookName() {
        return BookName;
    }

    public String getBookNumber() {
        return BookNumber;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDeviceSupplier() {
        return DeviceSupplier;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getInvoiceAutoID() {
        return InvoiceAutoID;
    }

    public String getIsUsed() {
        return IsUsed;
    }

    public String getLastDeviceID() {
        return LastDeviceID;
    }

    public String getLastDeviceName() {
        return LastDeviceName;
    }

    public String getLastUserName() {
        return LastUserName;
    }

    public int getLengthOfValue() {
        return LengthOfValue;
    }

    public String getMINCode() {
        return MINCode;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public Date getNextResetTime() {
        return NextResetTime;
    }

    public String getPrefix() {
        return Prefix;
    }

    public int getRefType() {
        return RefType;
    }

    public String getRefTypeName() {
        return RefTypeName;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public int getResetMode() {
        return ResetMode;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getSuffix() {
        return Suffix;
    }

    public String getVATREGTINCode() {
        return VATREGTINCode;
    }

    public double getValue() {
        return Value;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setAutoNumber(int autoNumber) {
        AutoNumber = autoNumber;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public void setBookNumber(String bookNumber) {
        BookNumber = bookNumber;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceSupplier(String deviceSupplier) {
        DeviceSupplier = deviceSupplier;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setInvoiceAutoID(String invoiceAutoID) {
        InvoiceAutoID = invoiceAutoID;
    }

    public void setIsUsed(String isUsed) {
        IsUsed = isUsed;
    }

    public void setLastDeviceID(String lastDeviceID) {
        LastDeviceID = lastDeviceID;
    }

    public void setLastDeviceName(String lastDeviceName) {
        LastDeviceName = lastDeviceName;
    }

    public void setLastUserName(String lastUserName) {
        LastUserName = lastUserName;
    }

    public void setLengthOfValue(int lengthOfValue) {
        LengthOfValue = lengthOfValue;
    }

    /**
     * The parameter has the same name as the field, so this. is required. Without it, the
     * assignment would write the parameter to itself and leave the field null.
     */
    public void setMINCode(String MINCode) {
        this.MINCode = MINCode;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNextResetTime(Date nextResetTime) {
        NextResetTime = nextResetTime;
    }

    public void setPrefix(String prefix) {
        Prefix = prefix;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setRefTypeName(String refTypeName) {
        RefTypeName = refTypeName;
    }

    public void setRegisterNumber(String registerNumber) {
        RegisterNumber = registerNumber;
    }

    public void setResetMode(int resetMode) {
        ResetMode = resetMode;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setSuffix(String suffix) {
        Suffix = suffix;
    }

    /**
     * For the same reason as setMINCode, this. is needed because the parameter shadows the field
     * of the same name.
     */
    public void setVATREGTINCode(String VATREGTINCode) {
        this.VATREGTINCode = VATREGTINCode;
    }

    public void setValue(double value) {
        Value = value;
    }

}
