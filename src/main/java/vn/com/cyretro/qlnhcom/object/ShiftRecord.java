package vn.com.cyretro.qlnhcom.object;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.controller.PermissionManager;

/**
 * Shift record holding the opening, closing and per-payment-method totals for one cashier shift,
 * plus a few fields that updateForPrint fills only for printing.
 */
public class ShiftRecord {

    /**
     * Field names start with a capital letter and match the getter and setter names, so code that
     * maps these objects by field name depends on this exact spelling.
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
    private int EditMode;
    private String EmployeeCloseBookID;
    private String EmployeeCloseBookName;
    private String EmployeeID;
    private Date EndTime;
    private String FullName;
    private String HandOverEmployeeName;
    private String HardwareID;
    private double Income;
    private double Incomebycash;
    /**
     * Not set by any setter; only updateForPrint assigns it.
     */
    private boolean InventoryItemUnitPriceIncludedVAT;
    private boolean IsExamineDetail;
    private String MINCode;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String Note;
    private int NumberOfPeople;
    private String OpenDeviceID;
    private double OpeningCash;
    /**
     * PLTAmount and VATPLTAmount have no setter and are assigned only from a sale in
     * updateForPrint.
     */
    private double PLTAmount;
    private double PutInCash;
    private double RealAmountPerCustomer;
    private double RealMoneyAmount;
    private int RecordVersion;
    /**
     * May be null until updateForPrint is called, or after it is called with a null list.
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
     * Assigned only by updateForPrint from the sale's VAT amount; zero until then or when the sale
     * is null.
     */
    private double SalesTax;
    private double SellByRestaurantAmount;
    /**
     * Assigned only by updateForPrint; zero until a non-null sale is passed.
     */
    private double ServiceAmount;
    private Date ShiftEndTime;
    /**
     * Kept beside ShiftEndTime as a separate int; nothing in this class keeps the two in
     * agreement, so set both when either changes.
     */
    private int ShiftEndTimeAsInt;
    private String ShiftID;
    private String ShiftName;
    private String ShiftRecordID;
    private Date ShiftStartTime;
    /**
     * Kept beside ShiftStartTime as a separate int; nothing in this class keeps the two in
     * agreement.
     */
    private int ShiftStartTimeAsInt;
    private Date StartTime;
    private String StoreName;
    private double TipCardAmount;
    /**
     * TipCardNN and TipCashNN have no setters; they change only when updateForPrint copies them
     * from TipCardAmount and TipCashAmount.
     */
    private double TipCardNN;
    private double TipCashAmount;
    private double TipCashNN;
    private double TotalAmount;
    private double TotalReturnDepositAmount;
    private double TransferMoneyAmount;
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
     * Fills the print-only fields just before a shift record is printed, so call it after the tip
     * amounts and other stored fields are set; it copies values at call time and does not keep
     * them in step afterwards.
     */
    public void updateForPrint(DetailRevenueSale sale, List<TaxByLevel> reportDataDetailTaxRate) {
        // A null sale is allowed: SalesTax, ServiceAmount, PLTAmount and VATPLTAmount then keep
        // whatever they held before, which is zero on a fresh record, while the tip, VAT-flag and
        // tax-rate steps below still run.
        if (sale != null) {
            // SalesTax is taken from the sale's VAT amount, so a sale with a VAT amount of 1500
            // prints a sales tax of 1500 regardless of any earlier value here.
            this.SalesTax = sale.getVATAmount();
            this.ServiceAmount = sale.getServiceAmount();
            this.PLTAmount = sale.getPLTAmount();
            this.VATPLTAmount = sale.getVATPLTAmount();
        }

        // TipCashNN and TipCardNN are snapshots of the tip amounts at this moment; a later
        // setTipCashAmount or setTipCardAmount does not change them until this method runs again.
        // For example, a cash tip of 20000 set before the call prints 20000 in both fields.
        this.TipCashNN = this.TipCashAmount;
        this.TipCardNN = this.TipCardAmount;
        // Read from the shared PermissionManager instance on every call, so the printed VAT flag
        // follows the current permission setting rather than any value stored with the record.
        this.InventoryItemUnitPriceIncludedVAT = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();

        // Stores the caller's list reference as given, null included; changes the caller makes to
        // that list afterwards show through getReportDataDetailTaxRate.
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

    public double getTipCardNN() {
        return this.TipCardNN;
    }

    public double getTipCashAmount() {
        return this.TipCashAmount;
    }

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

    /**
     * The getter drops the "Is" prefix of the IsExamineDetail field, and setExamineDetail matches
     * this getter name rather than the field name.
     */
    public boolean isExamineDetail() {
        return this.IsExamineDetail;
    }

    /**
     * False until updateForPrint has run.
     */
    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return this.InventoryItemUnitPriceIncludedVAT;
    }

    public void setActualIncome(double d) {
        this.ActualIncome = d;
    }

    public void setAmountPerCustomer(double d) {
        this.AmountPerCustomer = d;
    }

    public void setBranchID(String str) {
        this.BranchID = str;
    }

    public void setCardQuantity(int i) {
        this.CardQuantity = i;
    }

    public void setCashPayoutAmount(double d) {
        this.CashPayoutAmount = d;
    }

    public void setCashierID(String str) {
        this.CashierID = str;
    }

    public void setCashierName(String str) {
        this.CashierName = str;
    }

    public void setCashierPersonName(String str) {
        this.CashierPersonName = str;
    }

    public void setCloseDeviceID(String str) {
        this.CloseDeviceID = str;
    }

    public void setClosedCash(double d) {
        this.ClosedCash = d;
    }

    public void setCreatedBy(String str) {
        this.CreatedBy = str;
    }

    public void setCreatedDate(Date date) {
        this.CreatedDate = date;
    }

    public void setCustomerReceiptAmount(double d) {
        this.CustomerReceiptAmount = d;
    }

    public void setCustomerReceiptCardAmount(double d) {
        this.CustomerReceiptCardAmount = d;
    }

    public void setCustomerReceiptCashAmount(double d) {
        this.CustomerReceiptCashAmount = d;
    }

    public void setDebitAmount(double d) {
        this.DebitAmount = d;
    }

    public void setDebitCardAmount(double d) {
        this.DebitCardAmount = d;
    }

    public void setDebitCashAmount(double d) {
        this.DebitCashAmount = d;
    }

    public void setDebitTransferAmount(double d) {
        this.DebitTransferAmount = d;
    }

    public void setDeliveryPromotionAmount(double d) {
        this.DeliveryPromotionAmount = d;
    }

    public void setDeliveryPromotionDebitAmount(double d) {
        this.DeliveryPromotionDebitAmount = d;
    }

    public void setDeliveryPromotionDebitCashAmount(double d) {
        this.DeliveryPromotionDebitCashAmount = d;
    }

    public void setDepositAmount(double d) {
        this.DepositAmount = d;
    }

    public void setDepositCardAmount(double d) {
        this.DepositCardAmount = d;
    }

    public void setDepositCashAmount(double d) {
        this.DepositCashAmount = d;
    }

    public void setDepositCreditTransfer(double d) {
        this.DepositCreditTransfer = d;
    }

    public void setDepositTransferAmount(double d) {
        this.DepositTransferAmount = d;
    }

    public void setDescription(String str) {
        this.Description = str;
    }

    public void setDeviceID(String str) {
        this.DeviceID = str;
    }

    public void setDeviceName(String str) {
        this.DeviceName = str;
    }

    public void setEditMode(int i) {
        this.EditMode = i;
    }

    public void setEmployeeCloseBookID(String str) {
        this.EmployeeCloseBookID = str;
    }

    public void setEmployeeCloseBookName(String str) {
        this.EmployeeCloseBookName = str;
    }

    public void setEmployeeID(String str) {
        this.EmployeeID = str;
    }

    public void setEndTime(Date date) {
        this.EndTime = date;
    }

    public void setExamineDetail(boolean z) {
        this.IsExamineDetail = z;
    }

    public void setFullName(String str) {
        this.FullName = str;
    }

    public void setHandOverEmployeeName(String str) {
        this.HandOverEmployeeName = str;
    }

    public void setHardwareID(String str) {
        this.HardwareID = str;
    }

    public void setIncome(double d) {
        this.Income = d;
    }

    public void setIncomebycash(double d) {
        this.Incomebycash = d;
    }

    public void setMINCode(String str) {
        this.MINCode = str;
    }

    public void setModifiedBy(String str) {
        this.ModifiedBy = str;
    }

    public void setModifiedDate(Date date) {
        this.ModifiedDate = date;
    }

    public void setNote(String str) {
        this.Note = str;
    }

    public void setNumberOfPeople(int i) {
        this.NumberOfPeople = i;
    }

    public void setOpenDeviceID(String str) {
        this.OpenDeviceID = str;
    }

    public void setOpeningCash(double d) {
        this.OpeningCash = d;
    }

    public void setPutInCash(double d) {
        this.PutInCash = d;
    }

    public void setRealAmountPerCustomer(double d) {
        this.RealAmountPerCustomer = d;
    }

    public void setRealMoneyAmount(double d) {
        this.RealMoneyAmount = d;
    }

    public void setRecordVersion(int i) {
        this.RecordVersion = i;
    }

    public void setReturnDepositCashAmount(double d) {
        this.ReturnDepositCashAmount = d;
    }

    public void setReturnDepositCreditTransfer(double d) {
        this.ReturnDepositCreditTransfer = d;
    }

    public void setReturnDepositTransferAmount(double d) {
        this.ReturnDepositTransferAmount = d;
    }

    public void setSAInvoiceAmount(double d) {
        this.SAInvoiceAmount = d;
    }

    public void setSAInvoiceCardAmount(double d) {
        this.SAInvoiceCardAmount = d;
    }

    public void setSAInvoicePaymentAmount(double d) {
        this.SAInvoicePaymentAmount = d;
    }

    public void setSAInvoicePromotionAmount(double d) {
    }

    public void setSAInvoiceQuantity(int i) {
        this.SAInvoiceQuantity = i;
    }

    public void setSAInvoiceTransferAmount(double d) {
        this.SAInvoiceTransferAmount = d;
    }

    public void setSAInvoiceUsedPointAmount(double d) {
        this.SAInvoiceUsedPointAmount = d;
    }

    public void setSAInvoiceVoucherAmount(double d) {
        this.SAInvoiceVoucherAmount = d;
    }

    public void setSaleDepositCardAmount(double d) {
        this.SaleDepositCardAmount = d;
    }

    public void setSaleDepositCashAmount(double d) {
        this.SaleDepositCashAmount = d;
    }

    public void setSellByRestaurantAmount(double d) {
        this.SellByRestaurantAmount = d;
    }

    public void setShiftEndTime(Date date) {
        this.ShiftEndTime = date;
    }

    public void setShiftEndTimeAsInt(int i) {
        this.ShiftEndTimeAsInt = i;
    }

    public void setShiftID(String str) {
        this.ShiftID = str;
    }

    public void setShiftName(String str) {
        this.ShiftName = str;
    }

    public void setShiftRecordID(String str) {
        this.ShiftRecordID = str;
    }

    public void setShiftStartTime(Date date) {
        this.ShiftStartTime = date;
    }

    public void setShiftStartTimeAsInt(int i) {
        this.ShiftStartTimeAsInt = i;
    }

    public void setStartTime(Date date) {
        this.StartTime = date;
    }

    public void setStoreName(String str) {
        this.StoreName = str;
    }

    public void setTipCardAmount(double d) {
        this.TipCardAmount = d;
    }

    public void setTipCashAmount(double d) {
        this.TipCashAmount = d;
    }

    public void setTotalAmount(double d) {
        this.TotalAmount = d;
    }

    public void setTotalReturnDepositAmount(double d) {
        this.TotalReturnDepositAmount = d;
    }

    public void setUnequal(double d) {
        this.Unequal = d;
    }

    public void setUnequalDispose(int i) {
        // Stored as an int with no range check; any value the caller passes is kept.
        this.UnequalDispose = i;
    }

    public void setUserID(String str) {

        this.UserID = str;
    }

    public void setVATREGTIN(String str) {
        this.VATREGTIN = str;
    }

    public void setVoucherMoneyAmount(double d) {
        this.VoucherMoneyAmount = d;
    }

    public void setVoucherPurchaseCardAmount(double d) {
        this.VoucherPurchaseCardAmount = d;
    }

    public void setVoucherPurchaseCashAmount(double d) {
        this.VoucherPurchaseCashAmount = d;
    }

    public void setVoucherQuantity(int i) {
        this.VoucherQuantity = i;
    }

    public void setRegisterNumber(String registerNumber) {
        RegisterNumber = registerNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

}
