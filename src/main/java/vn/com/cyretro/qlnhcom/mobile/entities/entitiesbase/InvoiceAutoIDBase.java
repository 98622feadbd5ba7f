/*
 * Holds one row of invoice auto-numbering settings as a mutable bean. It stores a key, the branch
 * and device it belongs to, the numbering pieces (Prefix, Suffix, LengthOfValue, Value, ResetMode,
 * NextResetTime), and book and serial details. Every field is private and is reached only through
 * a getter/setter pair that reads or writes it directly, with no checks, conversion or defaulting.
 * Any value, including null, is accepted and returned exactly as stored. The annotations on
 * InvoiceAutoID and EditMode only mark those fields; nothing in this class acts on them.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * No constructor is declared, so a new instance starts with null references, 0 in every int and
 * double field and false in Inactive until setters fill them.
 */
public class InvoiceAutoIDBase {
    /**
     * InvoiceAutoID is the only field marked both as primary key and as ref ID; no other field
     * carries a key annotation.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String InvoiceAutoID;
    private String BranchID;
    private String DeviceID; //Mac Address
    private String LastDeviceID; //serial
    private String LastDeviceName; //Build.MODEL
    /**
     * A fresh instance holds 0 here, which is neither of the two codes in the note, until
     * setDeviceType is called.
     */
    private int DeviceType; //1:Mobile, 2:PC
    private String DeviceSupplier;
    private String RegisterNumber;
    private String MINCode;
    private String VATREGTINCode;
    private int RefType;
    private String EmployeeID;
    private String LastUserName;
    private String Prefix;
    private String Suffix;
    private int LengthOfValue;
    /**
     * A new instance starts at 0, which is the no-reset mode in the list above.
     */
    private int ResetMode; //0 - There is no value reset.,1 - Daily reset value.,2 - Monthly reset value.,3 - Yearly reset value.
    /**
     * Kept as a double, so whole counter values stay exact only up to 2^53; the setter stores any
     * value, including negatives or NaN.
     */
    private double Value;
    /**
     * The getter and setter share the Date object itself, so changing a returned Date also changes
     * this entity's NextResetTime.
     */
    private Date NextResetTime;
    private Date ModifiedDate;
    private String RefTypeName;
    private String SerialNumber;
    private int AutoNumber;
    private String BookNumber;
    private String BookName;
    /**
     * Stored as a String rather than a boolean; getIsUsed returns whatever text was set, or null.
     */
    private String IsUsed;
    private boolean Inactive;
    /**
     * Marked with IEditMode from libraries.sqlite; the class itself only reads or writes EditMode
     * through its accessors.
     */
    @IEditMode
    private int EditMode;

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

    /**
     * This boolean accessor uses the get prefix, not is, so callers look for getInactive.
     */
    public boolean getInactive() {
        return Inactive;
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
     * The parameter shadows the field, so this.MINCode is needed; without it the assignment would
     * only overwrite the parameter and the field would stay unchanged.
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
     * Same shadowing as setMINCode: the parameter has the field's own name, so this. is what makes
     * the write reach the field.
     */
    public void setVATREGTINCode(String VATREGTINCode) {
        this.VATREGTINCode = VATREGTINCode;
    }

    public void setValue(double value) {
        Value = value;
    }
}
