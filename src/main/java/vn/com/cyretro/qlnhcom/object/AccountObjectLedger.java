/*
 * Mutable data holder for one ledger entry tied to an account object: reference identifiers and
 * type, monetary amounts, audit data, and customer, employee and branch details. Each getter
 * returns its field and each setter stores its argument, with no computation or checks. Nothing
 * keeps RemainAmount in step with Amount and PayAmount, so whoever fills the object must set all
 * three. RefDate is kept as a String while the audit dates are Date objects. Unset fields hold
 * Java defaults: null, 0, 0.0 or false.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Object sổ ghi nợ
 */
public class AccountObjectLedger {

    /**
     * This entry's own identifier. RefID and AccountObjectID are separate keys, and none of them
     * is generated in this class.
     */
    private String AccountObjectLedgerID;
    private String RefID;
    private int RefType;
    private String RefNo;
    /**
     * Held as text rather than Date, so this class does no parsing or format check.
     */
    private String RefDate;
    private String AccountObjectID;
    private String AccountObjectName;
    private String JournalMemo;
    /**
     * Amounts are doubles, so a value such as 0.1 is held as a binary approximation, and sums done
     * by callers can show small rounding differences.
     */
    private double Amount;
    private double PayAmount;
    /**
     * Not derived from the other amounts. For example, with Amount 100 and PayAmount 30,
     * RemainAmount keeps whatever was last set, or 0 if it was never set.
     */
    private double RemainAmount;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int EditMode;
    /**
     * Backs isGenerate and setGenerate; those accessor names drop the Is prefix of the field.
     */
    private boolean IsGenerate;
    private String BranchID;
    private String DeviceID;
    /**
     * Customer, contact and employee details sit on the entry alongside AccountObjectName; no code
     * here relates them or keeps them in sync.
     */
    private String CustomerCode;
    private String CustomerName;
    private String Address;
    private String Tel;
    private String EmployeeID;
    private String EmployeeName;
    private String CompanyName;

    public String getAccountObjectID() {
        return AccountObjectID;
    }

    public String getAccountObjectLedgerID() {
        return AccountObjectLedgerID;
    }

    public String getAccountObjectName() {
        return AccountObjectName;
    }

    public String getAddress() {
        return Address;
    }

    public double getAmount() {
        return Amount;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the mutable Date held in the field, so changes a caller makes to it alter this
     * entry.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getJournalMemo() {
        return JournalMemo;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public double getPayAmount() {
        return PayAmount;
    }

    public String getRefDate() {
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

    public double getRemainAmount() {
        return RemainAmount;
    }

    public String getTel() {
        return Tel;
    }

    public boolean isGenerate() {
        return IsGenerate;
    }

    public void setAccountObjectID(String accountObjectID) {
        AccountObjectID = accountObjectID;
    }

    public void setAccountObjectLedgerID(String accountObjectLedgerID) {
        AccountObjectLedgerID = accountObjectLedgerID;
    }

    public void setAccountObjectName(String accountObjectName) {
        AccountObjectName = accountObjectName;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setGenerate(boolean isGenerate) {
        IsGenerate = isGenerate;
    }

    public void setJournalMemo(String journalMemo) {
        JournalMemo = journalMemo;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    /**
     * Does not update RemainAmount; adjust it separately when the paid amount changes.
     */
    public void setPayAmount(double payAmount) {
        PayAmount = payAmount;
    }

    public void setRefDate(String refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    /**
     * RefType is an unchecked int code whose allowed values are decided by callers.
     */
    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setRemainAmount(double remainAmount) {
        RemainAmount = remainAmount;
    }

    public void setTel(String tel) {
        Tel = tel;
    }
}
