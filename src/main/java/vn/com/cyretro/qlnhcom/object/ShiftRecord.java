/*
 * Holds the figures and identities of one cashier shift as a mutable record: opening and closing
 * cash, sales invoice totals split by card, cash, transfer, voucher and points, deposits and their
 * returns, debts, tips, taxes, and the staff and devices involved. Each field is private and
 * reached through getters and setters that store and return values without checks or conversions.
 * The one method with logic, updateForPrint, fills the tax, service and tip print fields from a
 * DetailRevenueSale, the stored tip amounts and the current PermissionManager setting. It must
 * therefore run after the tip setters and before the record is read for printing.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.controller.PermissionManager;

/**
 * Fields start at Java defaults until a setter runs: 0.0 for amounts, 0 for counts, modes and
 * versions, false for the two flags, and null for strings, dates and the tax list. A getter called
 * before its setter returns that default, and callers that format strings or dates must handle
 * null themselves.
 */
public class ShiftRecord {

    /**
     * Money is held as double, so totals built by adding these fields can carry binary rounding.
     * For example, 0.1 + 0.2 yields 0.30000000000000004, so code comparing sums such as ClosedCash
     * against an expected cash figure should compare within a tolerance or after rounding.
     */
    private double ActualIncome;
    private double AmountPerCustomer;
    private String BranchID;
    private double CardMoneyAmount;
    private int CardQuantity;
    private double CashPayoutAmount;
    private String CashierID;
    private String CashierName;
    private String CashierPersonName;
    private String CloseDeviceID;
    /**
     * ClosedCash and OpeningCash are independent values; nothing in this class derives one from
     * the other or from the cash movement fields.
     */
    private double ClosedCash;
    private String CreatedBy;
    private Date CreatedDate;
    private double CustomerReceiptAmount;
    private double CustomerReceiptCardAmount;
    private double CustomerReceiptCashAmount;
    private double DebitAmount;
    private double DebitCardAmount;
    private double DebitCashAmount;
    private double DebitTransferAmount;
    private double DeliveryPromotionAmount;
    private double DeliveryPromotionDebitAmount;
    private double DeliveryPromotionDebitCashAmount;
    private double DepositAmount;
    private double DepositCardAmount;
    private double DepositCashAmount;
    private double DepositCreditTransfer;
    private double DepositTransferAmount;
    private String Description;
    private String DeviceID;
    private String DeviceName;
    /**
     * Stored and returned as any int with no range or meaning enforced here; its accepted values
     * are decided by the code that sets and reads it.
     */
    private int EditMode;
    private String EmployeeCloseBookID;
    private String EmployeeCloseBookName;
    private String EmployeeID;
    private Date EndTime;
    private String FullName;
    private String HandOverEmployeeName;
    private String HardwareID;
    /**
     * Income and Incomebycash are separate stored values; setting one never updates the other, and
     * nothing here checks that the cash part stays within the total.
     */
    private double Income;
    private double Incomebycash;
    private boolean InventoryItemUnitPriceIncludedVAT;
    /**
     * Backs the boolean pair isExamineDetail and setExamineDetail, so the accessor names drop the
     * Is prefix that the field keeps.
     */
    private boolean IsExamineDetail;
    private String MINCode;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String Note;
    /**
     * NumberOfPeople and the per-customer amounts below are stored separately; AmountPerCustomer
     * and RealAmountPerCustomer are not recomputed here when NumberOfPeople changes, so a caller
     * changing the count must also reset those amounts.
     */
    private int NumberOfPeople;
    private String OpenDeviceID;
    private double OpeningCash;
    private double PLTAmount;
    private double PutInCash;
    private double RealAmountPerCustomer;
    private double RealMoneyAmount;
    private int RecordVersion;
    /**
     * Within this class, only updateForPrint assigns this list, and it keeps the reference it is
     * given. Changes the caller later makes to that list therefore show through
     * getReportDataDetailTaxRate.
     */
    private List<TaxByLevel> ReportDataDetailTaxRate;
    private double ReturnDepositCashAmount;
    private double ReturnDepositCreditTransfer;
    private double ReturnDepositTransferAmount;
    private double SAInvoiceAmount;
    private double SAInvoiceCardAmount;
    private double SAInvoicePaymentAmount;
    private double SAInvoicePromotionAmount;
    private int SAInvoiceQuantity;
    private double SAInvoiceTransferAmount;
    private double SAInvoiceUsedPointAmount;
    private double SAInvoiceVoucherAmount;
    private double SaleDepositCardAmount;
    private double SaleDepositCashAmount;
    private double SaleDepositCreditTransfer;
    /**
     * SalesTax, ServiceAmount, PLTAmount and VATPLTAmount are written in this class only by
     * updateForPrint, copied from a DetailRevenueSale, and keep their earlier values when that
     * method gets a null sale.
     */
    private double SalesTax;
    private double SellByRestaurantAmount;
    private double ServiceAmount;
    /**
     * Each start and end time exists as both a Date and an int. The two forms are set by separate
     * setters and never kept in step here, so code that changes one must also set the other.
     */
    private Date ShiftEndTime;
    private int ShiftEndTimeAsInt;
    private String ShiftID;
    private String ShiftName;
    private String ShiftRecordID;
    private Date ShiftStartTime;
    private int ShiftStartTimeAsInt;
    private Date StartTime;
    private String StoreName;
    private double TipCardAmount;
    /**
     * TipCardNN and TipCashNN are copies of TipCardAmount and TipCashAmount taken when
     * updateForPrint runs. They are not refreshed when the tip amounts change afterwards.
     */
    private double TipCardNN;
    private double TipCashAmount;
    private double TipCashNN;
    private double TotalAmount;
    private double TotalReturnDepositAmount;
    private double TransferMoneyAmount;
    /**
     * Unequal holds a money difference as a double, and UnequalDispose holds an int code set
     * separately. Neither is computed or checked against the other in this class.
     */
    private double Unequal;
    private int UnequalDispose;
    private String RegisterNumber;
    private String SerialNumber;

    private String UserID;

    private double VATPLTAmount;
    private String VATREGTIN;
    private double VoucherMoneyAmount;
    private double VoucherPurchaseCardAmount;
    private double VoucherPurchaseCashAmount;
    private int VoucherQuantity;

    /**
     * Prepares the record for printing by overwriting seven fields and storing the tax-rate list.
     * It reads TipCashAmount and TipCardAmount as they stand, so the tip setters must be called
     * first. Calling it again repeats the copies from the current values, replacing the previous
     * results.
     */
    public void updateForPrint(DetailRevenueSale sale, List<TaxByLevel> reportDataDetailTaxRate) {
        // With a null sale, the four sale-derived fields are left as they were instead of being
        // cleared. For example, a record that already holds SalesTax 10000 still reports 10000
        // after updateForPrint(null, list), while the tip copies, the VAT flag and the tax list
        // are still updated.
        if (sale != null) {
            this.SalesTax = sale.getVATAmount();
            this.ServiceAmount = sale.getServiceAmount();
            this.PLTAmount = sale.getPLTAmount();
            this.VATPLTAmount = sale.getVATPLTAmount();
        }

        // The copies take the tip amounts at this moment. For example, with TipCashAmount 50000
        // and TipCardAmount 20000 set beforehand, TipCashNN becomes 50000 and TipCardNN 20000; if
        // setTipCashAmount(60000) runs afterwards, TipCashNN stays 50000 until updateForPrint is
        // called again.
        this.TipCashNN = this.TipCashAmount;
        this.TipCardNN = this.TipCardAmount;
        // Takes a snapshot of the shared PermissionManager setting at call time. A later change to
        // that setting is not reflected in this record until updateForPrint runs again, and
        // PermissionManager.getInstance() must be usable at this point.
        this.InventoryItemUnitPriceIncludedVAT = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();

        // Stores the argument as given, including null, so a null list replaces any list stored
        // earlier.
        this.ReportDataDetailTaxRate = reportDataDetailTaxRate;
    }

    public double getActualIncome() {
        return this.ActualIncome;
    }

    public double getAmountPerCustomer() {
        return this.AmountPerCustomer;
    }

    public String getBranchID() {
        return this.BranchID;
    }

    public double getCardMoneyAmount() {
        return this.CardMoneyAmount;
    }

    public int getCardQuantity() {
        return this.CardQuantity;
    }

    public double getCashPayoutAmount() {
        return this.CashPayoutAmount;
    }

    public String getCashierID() {
        return this.CashierID;
    }

    public String getCashierName() {
        return this.CashierName;
    }

    public String getCashierPersonName() {
        return this.CashierPersonName;
    }

    public String getCloseDeviceID() {
        return this.CloseDeviceID;
    }

    public double getClosedCash() {
        return this.ClosedCash;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    /**
     * Returns the stored Date object itself; because Date is mutable, changing the returned value
     * with setTime also changes this record's CreatedDate.
     */
    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public double getCustomerReceiptAmount() {
        return this.CustomerReceiptAmount;
    }

    public double getCustomerReceiptCardAmount() {
        return this.CustomerReceiptCardAmount;
    }

    public double getCustomerReceiptCashAmount() {
        return this.CustomerReceiptCashAmount;
    }

    public double getDebitAmount() {
        return this.DebitAmount;
    }

    public double getDebitCardAmount() {
        return this.DebitCardAmount;
    }

    public double getDebitCashAmount() {
        return this.DebitCashAmount;
    }

    public double getDebitTransferAmount() {
        return this.DebitTransferAmount;
    }

    public double getDeliveryPromotionAmount() {
        return this.DeliveryPromotionAmount;
    }

    public double getDeliveryPromotionDebitAmount() {
        return this.DeliveryPromotionDebitAmount;
    }

    public double getDeliveryPromotionDebitCashAmount() {
        return this.DeliveryPromotionDebitCashAmount;
    }

    public double getDepositAmount() {
        return this.DepositAmount;
    }

    public double getDepositCardAmount() {
        return this.DepositCardAmount;
    }

    public double getDepositCashAmount() {
        return this.DepositCashAmount;
    }

    public double getDepositCreditTransfer() {
        return this.DepositCreditTransfer;
    }

    public double getDepositTransferAmount() {
        return this.DepositTransferAmount;
    }

    public String getDescription() {
        return this.Description;
    }

    public String getDeviceID() {
        return this.DeviceID;
    }

    public String getDeviceName() {
        return this.DeviceName;
    }

    public int getEditMode() {
        return this.EditMode;
    }

    public String getEmployeeCloseBookID() {
        return this.EmployeeCloseBookID;
    }

    public String getEmployeeCloseBookName() {
        return this.EmployeeCloseBookName;
    }

    public String getEmployeeID() {
        return this.EmployeeID;
    }

    public Date getEndTime() {
        return this.EndTime;
    }

    public String getFullName() {
        return this.FullName;
    }

    public String getHandOverEmployeeName() {
        return this.HandOverEmployeeName;
    }

    public String getHardwareID() {
        return this.HardwareID;
    }

    public double getIncome() {
        return this.Income;
    }

    /**
     * Reads only the stored cash income; it is not derived from Income or from any of the
     * per-method amounts.
     */
    public double getIncomebycash() {
        return this.Incomebycash;
    }

    public String getMINCode() {
        return this.MINCode;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public String getNote() {
        return this.Note;
    }

    public int getNumberOfPeople() {
        return this.NumberOfPeople;
    }

    public String getOpenDeviceID() {
        return this.OpenDeviceID;
    }

    public double getOpeningCash() {
        return this.OpeningCash;
    }

    public double getPLTAmount() {
        return this.PLTAmount;
    }

    public double getPutInCash() {
        return this.PutInCash;
    }

    public double getRealAmountPerCustomer() {
        return this.RealAmountPerCustomer;
    }

    public double getRealMoneyAmount() {
        return this.RealMoneyAmount;
    }

    public int getRecordVersion() {
        return this.RecordVersion;
    }

    public String getRegisterNumber() {
        return this.RegisterNumber;
    }

    /**
     * Returns the list stored by the last updateForPrint call, or null before that call or when it
     * was given null.
     */
    public List<TaxByLevel> getReportDataDetailTaxRate() {
        return this.ReportDataDetailTaxRate;
    }

    public double getReturnDepositCashAmount() {
        return this.ReturnDepositCashAmount;
    }

    public double getReturnDepositCreditTransfer() {
        return this.ReturnDepositCreditTransfer;
    }

    public double getReturnDepositTransferAmount() {
        return this.ReturnDepositTransferAmount;
    }

    public double getSAInvoiceAmount() {
        return this.SAInvoiceAmount;
    }

    public double getSAInvoiceCardAmount() {
        return this.SAInvoiceCardAmount;
    }

    public double getSAInvoicePaymentAmount() {
        return this.SAInvoicePaymentAmount;
    }

    public double getSAInvoicePromotionAmount() {
        return this.SAInvoicePromotionAmount;
    }

    public int getSAInvoiceQuantity() {
        return this.SAInvoiceQuantity;
    }

    public double getSAInvoiceTransferAmount() {
        return this.SAInvoiceTransferAmount;
    }

    public double getSAInvoiceUsedPointAmount() {
        return this.SAInvoiceUsedPointAmount;
    }

    public double getSAInvoiceVoucherAmount() {
        return this.SAInvoiceVoucherAmount;
    }

    public double getSaleDepositCardAmount() {
        return this.SaleDepositCardAmount;
    }

    public double getSaleDepositCashAmount() {
        return this.SaleDepositCashAmount;
    }

    public double getSaleDepositCreditTransfer() {
        return this.SaleDepositCreditTransfer;
    }

    /**
     * Holds the VAT amount copied from the sale in updateForPrint, or 0.0 if that method never ran
     * with a non-null sale.
     */
    public double getSalesTax() {
        return this.SalesTax;
    }

    public double getSellByRestaurantAmount() {
        return this.SellByRestaurantAmount;
    }

    public String getSerialNumber() {
        return this.SerialNumber;
    }

    public double getServiceAmount() {
        return this.ServiceAmount;
    }

    public Date getShiftEndTime() {
        return this.ShiftEndTime;
    }

    public int getShiftEndTimeAsInt() {
        return this.ShiftEndTimeAsInt;
    }

    public String getShiftID() {
        return this.ShiftID;
    }

    public String getShiftName() {
        return this.ShiftName;
    }

    public String getShiftRecordID() {
        return this.ShiftRecordID;
    }

    public Date getShiftStartTime() {
        return this.ShiftStartTime;
    }

    public int getShiftStartTimeAsInt() {
        return this.ShiftStartTimeAsInt;
    }

    public Date getStartTime() {
        return this.StartTime;
    }

    public String getStoreName() {
        return this.StoreName;
    }

    public double getTipCardAmount() {
        return this.TipCardAmount;
    }

    /**
     * Reflects TipCardAmount as of the last updateForPrint call, not its current value.
     */
    public double getTipCardNN() {
        return this.TipCardNN;
    }

    public double getTipCashAmount() {
        return this.TipCashAmount;
    }

    /**
     * Reflects TipCashAmount as of the last updateForPrint call, so it can differ from
     * getTipCashAmount if the amount was set again afterwards.
     */
    public double getTipCashNN() {
        return this.TipCashNN;
    }

    public double getTotalAmount() {
        return this.TotalAmount;
    }

    public double getTotalReturnDepositAmount() {
        return this.TotalReturnDepositAmount;
    }

    public double getTransferMoneyAmount() {
        return this.TransferMoneyAmount;
    }

    public double getUnequal() {
        return this.Unequal;
    }

    public int getUnequalDispose() {
        return this.UnequalDispose;
    }

    public String getUserID() {
        return this.UserID;
    }

    public double getVATPLTAmount() {
        return this.VATPLTAmount;
    }

    public String getVATREGTIN() {
        return this.VATREGTIN;
    }

    public double getVoucherMoneyAmount() {
        return this.VoucherMoneyAmount;
    }

    public double getVoucherPurchaseCardAmount() {
        return this.VoucherPurchaseCardAmount;
    }

    public double getVoucherPurchaseCashAmount() {
        return this.VoucherPurchaseCashAmount;
    }

    public int getVoucherQuantity() {
        return this.VoucherQuantity;
    }

    public boolean isExamineDetail() {
        return this.IsExamineDetail;
    }

    /**
     * False until updateForPrint runs, because this flag is assigned only there from the
     * PermissionManager setting.
     */
    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return this.InventoryItemUnitPriceIncludedVAT;
    }

    public void setActualIncome(double actualIncome) {
        this.ActualIncome = actualIncome;
    }

    public void setAmountPerCustomer(double amountPerCustomer) {
        this.AmountPerCustomer = amountPerCustomer;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public void setCardQuantity(int cardQuantity) {
        this.CardQuantity = cardQuantity;
    }

    public void setCashPayoutAmount(double cashPayoutAmount) {
        this.CashPayoutAmount = cashPayoutAmount;
    }

    public void setCashierID(String cashierID) {
        this.CashierID = cashierID;
    }

    public void setCashierName(String cashierName) {
        this.CashierName = cashierName;
    }

    public void setCashierPersonName(String cashierPersonName) {
        this.CashierPersonName = cashierPersonName;
    }

    public void setCloseDeviceID(String closeDeviceID) {
        this.CloseDeviceID = closeDeviceID;
    }

    public void setClosedCash(double closedCash) {
        this.ClosedCash = closedCash;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    /**
     * Stores the caller's Date reference rather than a copy, so later mutation of that Date by the
     * caller changes this record too; the same holds for every Date setter in this class.
     */
    public void setCreatedDate(Date date) {
        this.CreatedDate = date;
    }

    public void setCustomerReceiptAmount(double customerReceiptAmount) {
        this.CustomerReceiptAmount = customerReceiptAmount;
    }

    public void setCustomerReceiptCardAmount(double customerReceiptCardAmount) {
        this.CustomerReceiptCardAmount = customerReceiptCardAmount;
    }

    public void setCustomerReceiptCashAmount(double customerReceiptCashAmount) {
        this.CustomerReceiptCashAmount = customerReceiptCashAmount;
    }

    public void setDebitAmount(double debitAmount) {
        this.DebitAmount = debitAmount;
    }

    public void setDebitCardAmount(double debitCardAmount) {
        this.DebitCardAmount = debitCardAmount;
    }

    public void setDebitCashAmount(double debitCashAmount) {
        this.DebitCashAmount = debitCashAmount;
    }

    public void setDebitTransferAmount(double debitTransferAmount) {
        this.DebitTransferAmount = debitTransferAmount;
    }

    public void setDeliveryPromotionAmount(double deliveryPromotionAmount) {
        this.DeliveryPromotionAmount = deliveryPromotionAmount;
    }

    public void setDeliveryPromotionDebitAmount(double deliveryPromotionDebitAmount) {
        this.DeliveryPromotionDebitAmount = deliveryPromotionDebitAmount;
    }

    public void setDeliveryPromotionDebitCashAmount(double deliveryPromotionDebitCashAmount) {
        this.DeliveryPromotionDebitCashAmount = deliveryPromotionDebitCashAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.DepositAmount = depositAmount;
    }

    public void setDepositCardAmount(double depositCardAmount) {
        this.DepositCardAmount = depositCardAmount;
    }

    public void setDepositCashAmount(double depositCashAmount) {
        this.DepositCashAmount = depositCashAmount;
    }

    public void setDepositCreditTransfer(double depositCreditTransfer) {
        this.DepositCreditTransfer = depositCreditTransfer;
    }

    public void setDepositTransferAmount(double depositTransferAmount) {
        this.DepositTransferAmount = depositTransferAmount;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        this.DeviceName = deviceName;
    }

    /**
     * Accepts any int; no check ties it to a set of modes here.
     */
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public void setEmployeeCloseBookID(String employeeCloseBookID) {
        this.EmployeeCloseBookID = employeeCloseBookID;
    }

    public void setEmployeeCloseBookName(String employeeCloseBookName) {
        this.EmployeeCloseBookName = employeeCloseBookName;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public void setEndTime(Date date) {
        this.EndTime = date;
    }

    /**
     * Sets the field named IsExamineDetail, which isExamineDetail returns.
     */
    public void setExamineDetail(boolean examineDetail) {
        this.IsExamineDetail = examineDetail;
    }

    public void setFullName(String fullName) {
        this.FullName = fullName;
    }

    public void setHandOverEmployeeName(String handOverEmployeeName) {
        this.HandOverEmployeeName = handOverEmployeeName;
    }

    public void setHardwareID(String hardwareID) {
        this.HardwareID = hardwareID;
    }

    public void setIncome(double income) {
        this.Income = income;
    }

    public void setIncomebycash(double incomebycash) {
        this.Incomebycash = incomebycash;
    }

    public void setMINCode(String minCode) {
        this.MINCode = minCode;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date date) {
        this.ModifiedDate = date;
    }

    public void setNote(String note) {
        this.Note = note;
    }

    /**
     * Accepts any int, including 0 or negative values. Code dividing an amount by this count must
     * handle 0 itself, since nothing here rejects it.
     */
    public void setNumberOfPeople(int numberOfPeople) {
        this.NumberOfPeople = numberOfPeople;
    }

    public void setOpenDeviceID(String openDeviceID) {
        this.OpenDeviceID = openDeviceID;
    }

    public void setOpeningCash(double openingCash) {
        this.OpeningCash = openingCash;
    }

    public void setPutInCash(double putInCash) {
        this.PutInCash = putInCash;
    }

    public void setRealAmountPerCustomer(double realAmountPerCustomer) {
        this.RealAmountPerCustomer = realAmountPerCustomer;
    }

    public void setRealMoneyAmount(double realMoneyAmount) {
        this.RealMoneyAmount = realMoneyAmount;
    }

    /**
     * Stored as given; this class never increments or compares the version, so any versioning rule
     * lives with the callers.
     */
    public void setRecordVersion(int recordVersion) {
        this.RecordVersion = recordVersion;
    }

    public void setReturnDepositCashAmount(double returnDepositCashAmount) {
        this.ReturnDepositCashAmount = returnDepositCashAmount;
    }

    public void setReturnDepositCreditTransfer(double returnDepositCreditTransfer) {
        this.ReturnDepositCreditTransfer = returnDepositCreditTransfer;
    }

    public void setReturnDepositTransferAmount(double returnDepositTransferAmount) {
        this.ReturnDepositTransferAmount = returnDepositTransferAmount;
    }

    public void setSAInvoiceAmount(double saInvoiceAmount) {
        this.SAInvoiceAmount = saInvoiceAmount;
    }

    public void setSAInvoiceCardAmount(double saInvoiceCardAmount) {
        this.SAInvoiceCardAmount = saInvoiceCardAmount;
    }

    public void setSAInvoicePaymentAmount(double saInvoicePaymentAmount) {
        this.SAInvoicePaymentAmount = saInvoicePaymentAmount;
    }

    public void setSAInvoicePromotionAmount(double d) {
    }

    public void setSAInvoiceQuantity(int saInvoiceQuantity) {
        this.SAInvoiceQuantity = saInvoiceQuantity;
    }

    public void setSAInvoiceTransferAmount(double saInvoiceTransferAmount) {
        this.SAInvoiceTransferAmount = saInvoiceTransferAmount;
    }

    public void setSAInvoiceUsedPointAmount(double saInvoiceUsedPointAmount) {
        this.SAInvoiceUsedPointAmount = saInvoiceUsedPointAmount;
    }

    public void setSAInvoiceVoucherAmount(double saInvoiceVoucherAmount) {
        this.SAInvoiceVoucherAmount = saInvoiceVoucherAmount;
    }

    public void setSaleDepositCardAmount(double saleDepositCardAmount) {
        this.SaleDepositCardAmount = saleDepositCardAmount;
    }

    public void setSaleDepositCashAmount(double saleDepositCashAmount) {
        this.SaleDepositCashAmount = saleDepositCashAmount;
    }

    public void setSellByRestaurantAmount(double sellByRestaurantAmount) {
        this.SellByRestaurantAmount = sellByRestaurantAmount;
    }

    public void setShiftEndTime(Date date) {
        this.ShiftEndTime = date;
    }

    /**
     * Sets only the int form of the end time; ShiftEndTime keeps whatever Date it held.
     */
    public void setShiftEndTimeAsInt(int shiftEndTimeAsInt) {
        this.ShiftEndTimeAsInt = shiftEndTimeAsInt;
    }

    public void setShiftID(String shiftID) {
        this.ShiftID = shiftID;
    }

    public void setShiftName(String shiftName) {
        this.ShiftName = shiftName;
    }

    public void setShiftRecordID(String shiftRecordID) {
        this.ShiftRecordID = shiftRecordID;
    }

    public void setShiftStartTime(Date date) {
        this.ShiftStartTime = date;
    }

    /**
     * Sets only the int form of the start time; ShiftStartTime is left unchanged, so the two can
     * disagree unless both are set.
     */
    public void setShiftStartTimeAsInt(int shiftStartTimeAsInt) {
        this.ShiftStartTimeAsInt = shiftStartTimeAsInt;
    }

    public void setStartTime(Date date) {
        this.StartTime = date;
    }

    public void setStoreName(String storeName) {
        this.StoreName = storeName;
    }

    /**
     * Changes only TipCardAmount; TipCardNN picks up the new value only on the next
     * updateForPrint.
     */
    public void setTipCardAmount(double tipCardAmount) {
        this.TipCardAmount = tipCardAmount;
    }

    /**
     * Changes only TipCashAmount; call updateForPrint afterwards if the printed TipCashNN must
     * match it.
     */
    public void setTipCashAmount(double tipCashAmount) {
        this.TipCashAmount = tipCashAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public void setTotalReturnDepositAmount(double totalReturnDepositAmount) {
        this.TotalReturnDepositAmount = totalReturnDepositAmount;
    }

    /**
     * Stores the difference as given; it is not computed from ClosedCash, RealMoneyAmount or any
     * other field here.
     */
    public void setUnequal(double unequal) {
        this.Unequal = unequal;
    }

    /**
     * Stores the int as given, with no range check.
     */
    public void setUnequalDispose(int i) {
        this.UnequalDispose = i;
    }

    public void setUserID(String userID) {

        this.UserID = userID;
    }

    public void setVATREGTIN(String vatregtin) {
        this.VATREGTIN = vatregtin;
    }

    public void setVoucherMoneyAmount(double voucherMoneyAmount) {
        this.VoucherMoneyAmount = voucherMoneyAmount;
    }

    public void setVoucherPurchaseCardAmount(double voucherPurchaseCardAmount) {
        this.VoucherPurchaseCardAmount = voucherPurchaseCardAmount;
    }

    public void setVoucherPurchaseCashAmount(double voucherPurchaseCashAmount) {
        this.VoucherPurchaseCashAmount = voucherPurchaseCashAmount;
    }

    public void setVoucherQuantity(int voucherQuantity) {
        this.VoucherQuantity = voucherQuantity;
    }

    /**
     * Assigns the field without the this prefix, which has the same effect because the parameter
     * name differs in case from the field.
     */
    public void setRegisterNumber(String registerNumber) {
        RegisterNumber = registerNumber;
    }

    /**
     * Like setRegisterNumber, this writes the field directly and accepts null or any string
     * unchanged.
     */
    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

}
