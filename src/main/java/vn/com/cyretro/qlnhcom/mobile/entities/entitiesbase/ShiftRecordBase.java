/*
 * Holds one shift's record as a plain mutable bean: the branch, cashier, employee, user and device
 * identifiers; opening, closing, put-in and counted cash; deposit, receipt, return and invoice
 * totals split by cash, card and transfer; counts; and start, end and audit timestamps. Every
 * field is private and is read or written only through its get/set pair (is/set for the boolean).
 * No accessor validates, derives or links values, so callers must keep related totals consistent
 * with each other. The marker annotations on some fields carry metadata for code outside this
 * class, which never reads them itself. A new instance holds Java defaults, except RecordVersion.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IRefIDAnnotation;

import vn.com.cyretro.qlnhcom.common.AppConfig;

/**
 * The class is not final and has only the implicit no-argument constructor, so it can be
 * subclassed or created by reflection. After construction every field is 0, 0.0, false or null,
 * except RecordVersion. For example, a fresh instance has NumberOfPeople 0, Note null and
 * StartTime null until a setter is called.
 */
public class ShiftRecordBase {
    //khai báo các thuộc tính
    @IEditMode
    private int EditMode;
    private String BranchID;
    /**
     * ShiftRecordID carries both the primary-key and the ref-ID markers, with isPrimaryKey and
     * isRefID set to true. The key is a String that nothing here generates or checks, so it stays
     * null until setShiftRecordID supplies it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String ShiftRecordID;
    /**
     * Every money field is a double, so sums of many amounts can carry binary rounding error. For
     * example, 0.1 + 0.2 evaluates to 0.30000000000000004, so compare totals with a tolerance
     * rather than with ==.
     */
    private double ActualIncome;
    private double AmountPerCustomer;
    private String CashierID;
    private String CloseDeviceID;
    private double ClosedCash;
    /**
     * CreatedDate, ModifiedDate, StartTime and EndTime are java.util.Date objects, which are
     * mutable, and each accessor hands over the same reference it stores. Changing a Date after
     * passing it to a setter, or after reading it from a getter, also changes this record.
     */
    private Date CreatedDate;
    private double CustomerReceiptAmount;
    private double CustomerReceiptCardAmount;
    private double CustomerReceiptCashAmount;
    private double DebitAmount;
    private double DeliveryPromotionAmount;
    private double DeliveryPromotionDebitAmount;
    private double DepositAmount;
    private double DepositCardAmount;
    private double DepositCashAmount;
    private double DepositTransferAmount;
    private String DeviceID;
    private String DeviceName;
    private String EmployeeID;
    private String HandOverEmployeeName;
    private String HardwareID;
    private double Income;
    private double Incomebycash;
    private String Note;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String CreatedBy;
    private String OpenDeviceID;
    private double OpeningCash;
    private double PutInCash;
    private double ReturnDepositCashAmount;
    private double ReturnDepositTransferAmount;
    /**
     * The initializer runs once per construction and copies AppConfig.localPort as it is at that
     * moment. Instances created before a later change to that value keep the old number, and
     * setRecordVersion overwrites it at any time.
     */
    private int RecordVersion = AppConfig.localPort;
    private String ShiftID;
    private Date StartTime;
    private String UserID;
    private double Unequal;
    private int UnequalDispose;
    private Date EndTime;
    private double SAInvoiceAmount;
    private double SAInvoiceCardAmount;
    private double SAInvoicePaymentAmount;
    private double SAInvoiceTransferAmount;
    /**
     * SAInvoiceQuantity, VoucherQuantity, CardQuantity, NumberOfPeople and UnequalDispose are
     * plain ints with no range check. Negative values are stored as given, and arithmetic past
     * 2,147,483,647 wraps to a negative number.
     */
    private int SAInvoiceQuantity;
    private int VoucherQuantity;
    private double SAInvoiceVoucherAmount;
    private int CardQuantity;
    private double SAInvoiceUsedPointAmount;
    private double RealAmountPerCustomer;
    private double TotalReturnDepositAmount;
    private int NumberOfPeople;
    /**
     * Exactly eight fields carry the ignore marker: EmployeeCloseBookID, MINCode, RegisterNumber,
     * EmployeeCloseBookName, VATREGTIN, StoreName, SerialNumber and SAInvoicePromotionAmount. They
     * still have normal accessors and hold values like any other field; the marker only sets them
     * apart for code that reads annotations.
     */
    @IIgnoreAnnotation
    private String EmployeeCloseBookID;
    /**
     * The accessors are isExamineDetail and setExamineDetail, so bean tools see a property named
     * examineDetail. Anything that maps by field name sees IsExamineDetail instead. The field
     * defaults to false.
     */
    private boolean IsExamineDetail;

    @IIgnoreAnnotation
    private String MINCode;

    @IIgnoreAnnotation
    private String RegisterNumber;

    @IIgnoreAnnotation
    private String EmployeeCloseBookName;

    /**
     * The VATREGTIN field is declared below this getter. Java allows that, because members can
     * refer to fields declared anywhere in the class.
     */
    public String getVATREGTIN() {
        return VATREGTIN;
    }

    public void setVATREGTIN(String VATREGTIN) {
        this.VATREGTIN = VATREGTIN;
    }

    @IIgnoreAnnotation
    private String VATREGTIN;

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    @IIgnoreAnnotation
    private String StoreName;

    public String getMINCode() {
        return MINCode;
    }

    public void setMINCode(String MINCode) {
        this.MINCode = MINCode;
    }

    public String getEmployeeCloseBookID() {
        return EmployeeCloseBookID;
    }

    public boolean isExamineDetail() {
        return IsExamineDetail;
    }

    public void setExamineDetail(boolean examineDetail) {
        IsExamineDetail = examineDetail;
    }

    public void setEmployeeCloseBookID(String employeeCloseBookID) {
        EmployeeCloseBookID = employeeCloseBookID;
    }

    public String getEmployeeCloseBookName() {
        return EmployeeCloseBookName;
    }

    public void setEmployeeCloseBookName(String employeeCloseBookName) {
        EmployeeCloseBookName = employeeCloseBookName;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        RegisterNumber = registerNumber;
    }

    /**
     * SerialNumber is also declared after its accessors and carries the ignore marker. It stays
     * null unless it is set.
     */
    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    @IIgnoreAnnotation
    private String SerialNumber;

    public double getSAInvoicePromotionAmount() {
        return SAInvoicePromotionAmount;
    }

    public void setSAInvoicePromotionAmount(double SAInvoicePromotionAmount) {
        this.SAInvoicePromotionAmount = SAInvoicePromotionAmount;
    }

    /**
     * This is the only double among the ignore-marked fields, so it reads as 0.0 rather than null
     * when it has not been set.
     */
    @IIgnoreAnnotation
    private double SAInvoicePromotionAmount;

    public double getActualIncome() {
        return ActualIncome;
    }

    public void setActualIncome(double actualIncome) {
        ActualIncome = actualIncome;
    }

    public double getAmountPerCustomer() {
        return AmountPerCustomer;
    }

    public void setAmountPerCustomer(double amountPerCustomer) {
        AmountPerCustomer = amountPerCustomer;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public int getCardQuantity() {
        return CardQuantity;
    }

    public void setCardQuantity(int cardQuantity) {
        CardQuantity = cardQuantity;
    }

    public String getCashierID() {
        return CashierID;
    }

    public void setCashierID(String cashierID) {
        CashierID = cashierID;
    }

    public String getCloseDeviceID() {
        return CloseDeviceID;
    }

    public void setCloseDeviceID(String closeDeviceID) {
        CloseDeviceID = closeDeviceID;
    }

    public double getClosedCash() {
        return ClosedCash;
    }

    public void setClosedCash(double closedCash) {
        ClosedCash = closedCash;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Returns the stored Date object itself, not a copy. Calling setTime on the result changes
     * this record's CreatedDate.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * Stores the caller's reference as it is, null included.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public double getCustomerReceiptAmount() {
        return CustomerReceiptAmount;
    }

    public void setCustomerReceiptAmount(double customerReceiptAmount) {
        CustomerReceiptAmount = customerReceiptAmount;
    }

    public double getCustomerReceiptCardAmount() {
        return CustomerReceiptCardAmount;
    }

    public void setCustomerReceiptCardAmount(double customerReceiptCardAmount) {
        CustomerReceiptCardAmount = customerReceiptCardAmount;
    }

    public double getCustomerReceiptCashAmount() {
        return CustomerReceiptCashAmount;
    }

    public void setCustomerReceiptCashAmount(double customerReceiptCashAmount) {
        CustomerReceiptCashAmount = customerReceiptCashAmount;
    }

    public double getDebitAmount() {
        return DebitAmount;
    }

    public void setDebitAmount(double debitAmount) {
        DebitAmount = debitAmount;
    }

    public double getDeliveryPromotionAmount() {
        return DeliveryPromotionAmount;
    }

    public void setDeliveryPromotionAmount(double deliveryPromotionAmount) {
        DeliveryPromotionAmount = deliveryPromotionAmount;
    }

    public double getDeliveryPromotionDebitAmount() {
        return DeliveryPromotionDebitAmount;
    }

    public void setDeliveryPromotionDebitAmount(double deliveryPromotionDebitAmount) {
        DeliveryPromotionDebitAmount = deliveryPromotionDebitAmount;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public double getDepositCardAmount() {
        return DepositCardAmount;
    }

    public void setDepositCardAmount(double depositCardAmount) {
        DepositCardAmount = depositCardAmount;
    }

    public double getDepositCashAmount() {
        return DepositCashAmount;
    }

    public void setDepositCashAmount(double depositCashAmount) {
        DepositCashAmount = depositCashAmount;
    }

    public double getDepositTransferAmount() {
        return DepositTransferAmount;
    }

    public void setDepositTransferAmount(double depositTransferAmount) {
        DepositTransferAmount = depositTransferAmount;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    /**
     * EditMode carries the edit-mode marker and is an unchecked int that starts at 0. Any value
     * passed to setEditMode is kept without validation.
     */
    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    /**
     * setEndTime and setStartTime accept any Date, null included. No ordering between StartTime
     * and EndTime is enforced here, so callers that compute a duration must handle either being
     * null.
     */
    public Date getEndTime() {
        return EndTime;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    public String getHandOverEmployeeName() {
        return HandOverEmployeeName;
    }

    public void setHandOverEmployeeName(String handOverEmployeeName) {
        HandOverEmployeeName = handOverEmployeeName;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public void setHardwareID(String hardwareID) {
        HardwareID = hardwareID;
    }

    public double getIncome() {
        return Income;
    }

    public void setIncome(double income) {
        Income = income;
    }

    public double getIncomebycash() {
        return Incomebycash;
    }

    public void setIncomebycash(double incomebycash) {
        Incomebycash = incomebycash;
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

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public String getOpenDeviceID() {
        return OpenDeviceID;
    }

    public void setOpenDeviceID(String openDeviceID) {
        OpenDeviceID = openDeviceID;
    }

    public double getOpeningCash() {
        return OpeningCash;
    }

    public void setOpeningCash(double openingCash) {
        OpeningCash = openingCash;
    }

    public double getPutInCash() {
        return PutInCash;
    }

    public void setPutInCash(double putInCash) {
        PutInCash = putInCash;
    }

    public double getRealAmountPerCustomer() {
        return RealAmountPerCustomer;
    }

    public void setRealAmountPerCustomer(double realAmountPerCustomer) {
        RealAmountPerCustomer = realAmountPerCustomer;
    }

    /**
     * Returns the value set by the field initializer unless setRecordVersion has replaced it.
     */
    public int getRecordVersion() {
        return RecordVersion;
    }

    public void setRecordVersion(int recordVersion) {
        RecordVersion = recordVersion;
    }

    public double getReturnDepositCashAmount() {
        return ReturnDepositCashAmount;
    }

    public void setReturnDepositCashAmount(double returnDepositCashAmount) {
        ReturnDepositCashAmount = returnDepositCashAmount;
    }

    public double getReturnDepositTransferAmount() {
        return ReturnDepositTransferAmount;
    }

    public void setReturnDepositTransferAmount(double returnDepositTransferAmount) {
        ReturnDepositTransferAmount = returnDepositTransferAmount;
    }

    public double getSAInvoiceAmount() {
        return SAInvoiceAmount;
    }

    public void setSAInvoiceAmount(double SAInvoiceAmount) {
        this.SAInvoiceAmount = SAInvoiceAmount;
    }

    public double getSAInvoiceCardAmount() {
        return SAInvoiceCardAmount;
    }

    public void setSAInvoiceCardAmount(double SAInvoiceCardAmount) {
        this.SAInvoiceCardAmount = SAInvoiceCardAmount;
    }

    public double getSAInvoicePaymentAmount() {
        return SAInvoicePaymentAmount;
    }

    public void setSAInvoicePaymentAmount(double SAInvoicePaymentAmount) {
        this.SAInvoicePaymentAmount = SAInvoicePaymentAmount;
    }

    public int getSAInvoiceQuantity() {
        return SAInvoiceQuantity;
    }

    public void setSAInvoiceQuantity(int SAInvoiceQuantity) {
        this.SAInvoiceQuantity = SAInvoiceQuantity;
    }

    public double getSAInvoiceUsedPointAmount() {
        return SAInvoiceUsedPointAmount;
    }

    public void setSAInvoiceUsedPointAmount(double SAInvoiceUsedPointAmount) {
        this.SAInvoiceUsedPointAmount = SAInvoiceUsedPointAmount;
    }

    public double getSAInvoiceVoucherAmount() {
        return SAInvoiceVoucherAmount;
    }

    public void setSAInvoiceVoucherAmount(double SAInvoiceVoucherAmount) {
        this.SAInvoiceVoucherAmount = SAInvoiceVoucherAmount;
    }

    public String getShiftID() {
        return ShiftID;
    }

    public void setShiftID(String shiftID) {
        ShiftID = shiftID;
    }

    /**
     * Returns null for a record whose key has not been assigned yet.
     */
    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public double getTotalReturnDepositAmount() {
        return TotalReturnDepositAmount;
    }

    public void setTotalReturnDepositAmount(double totalReturnDepositAmount) {
        TotalReturnDepositAmount = totalReturnDepositAmount;
    }

    /**
     * Unequal is a double and UnequalDispose an int; both are stored exactly as set. No
     * computation in this class produces or uses either of them.
     */
    public double getUnequal() {
        return Unequal;
    }

    public void setUnequal(double unequal) {
        Unequal = unequal;
    }

    public int getUnequalDispose() {
        return UnequalDispose;
    }

    public void setUnequalDispose(int unequalDispose) {
        UnequalDispose = unequalDispose;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public int getVoucherQuantity() {
        return VoucherQuantity;
    }

    public void setVoucherQuantity(int voucherQuantity) {
        VoucherQuantity = voucherQuantity;
    }

}
