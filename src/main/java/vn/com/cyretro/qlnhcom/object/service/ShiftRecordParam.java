/*
 * Holds a shift-close summary as plain mutable state: money totals, counts, cashier and employee
 * names, shift times, and a set of print-option flags. Callers fill it through the setters, or
 * copy a handful of tax, service and tip values from a ShiftRecord with updateForPrint, then read
 * it back through the getters. No method here computes one value from another or validates
 * anything, so every total is exactly what the caller stored. A new instance starts with 0 in
 * every number, false in every flag and null in every string and date.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.Date;

import vn.com.cyretro.qlnhcom.object.ShiftRecord;

/**
 * There is no explicit constructor, so the implicit no-argument one is used and nothing is
 * required before any getter is called; an unset double reads as 0.0, not as "unknown".
 */
public class ShiftRecordParam {
    /**
     * Income, ActualIncome and the other totals are independent fields; setting Income does not
     * change ActualIncome or any derived figure, so a caller that changes one must set the related
     * ones itself.
     */
    private double Income;
    private double ActualIncome;
    private double TotalCardMoney;
    private double ReturnDepositCashAmount;
    private double CashTopUpAmount;
    private double PreTaxAmount;
    private double SalesTax;
    private double ServiceAmount;
    /**
     * Counts such as CardQuantity, NumberOfPeople, VoucherQuantity and the SAInvoice quantities
     * are int, while money is double, so amounts can carry fractions and are subject to binary
     * floating-point rounding.
     */
    private int CardQuantity;
    private double DebitAmount;
    private double PutInCash;
    private double OpeningCash;
    private double ClosedCash;
    /**
     * Cashier and CashierName are stored separately and never kept in step; setting one leaves the
     * other unchanged.
     */
    private String Cashier;
    private String CashierName;
    private double AmountPerCustomer;
    private double SellByRestaurantAmount;
    private double DepositAmount;
    private double DepositCashAmount;
    private double TotalTransfer;
    private double CurrentCashAmount;
    private int NumberOfPeople;
    private double TotalReceiptMoney;
    private String EmployeeID;
    private String FullName;
    /**
     * Date fields keep the reference passed to their setter, so a caller that later mutates that
     * Date object changes what this instance returns.
     */
    private Date HandOverDate;
    private Date EndTime;
    private Date StartTime;
    private String ShiftName;
    private String Note;
    /**
     * Unequal is not derived from OpeningCash, ClosedCash or CurrentCashAmount here; it holds
     * whatever the caller last set, 0.0 if never set.
     */
    private double Unequal;
    private boolean IsRestaurantTypeQS;
    private double DeliveryPromotionDebitCashAmount;
    private double CustomerReceiptCashAmount;
    private double TotalPayCash;
    /**
     * PromotionMoneyAmount is read and written only through getSAInvoicePromotionAmount and
     * setSAInvoicePromotionAmount, so the bean property name differs from the field name.
     */
    private double PromotionMoneyAmount;
    private int VoucherQuantity;
    private double VATAmount;
    private double PLTAmount;
    private double VATPLTAmount;
    private double RealAmountPerCustomer;
    private double SAInvoiceAmount;
    private String HandOverEmployeeName;
    private int SAInvoiceQuantity;
    /**
     * TipCashNN and TipCardNN, like SalesTax, ServiceAmount, VATPLTAmount and
     * InventoryItemUnitPriceIncludedVAT, are assigned in this class only by updateForPrint.
     */
    private double TipCashNN;
    private double TipCardNN;
    private boolean IsPrintReceipt;

    /**
     * The SAInvoice amounts and counts are separate stored values; nothing checks that, for
     * example, SAInvoicePaymentAmount plus the voucher and point amounts adds up to
     * SAInvoiceAmount.
     */
    private double SAInvoicePaymentAmount;
    private double SAInvoiceUsedPointAmount;
    private double SAInvoiceVoucherAmount;
    private int SAInvoiceCancelQuantity;
    private boolean InventoryItemUnitPriceIncludedVAT;
    /**
     * The explicit "= false" initializers have the same effect as Java's default for boolean
     * fields, so these flags and the uninitialized IsPrintShiftRecordDetail and IsPrintReceipt all
     * start false.
     */
    private boolean IsPrintOrderNotPayment = false;
    private boolean IsPrintDetailRevenueByArea = false;
    private boolean IsPrintShiftRecordDetail;
    private boolean IsPrintDetailPayment = false;
    private boolean IsPrintPaymentDebitDetail = false;
    private boolean IsPrintCAPaymentDetail = false;
    private boolean IsPrintTipAmount = false;

    /**
     * Copies seven values from the given ShiftRecord into this object, overwriting what was there;
     * p must not be null, since its getters are called immediately. Fields not listed keep their
     * current values, so the caller fills the rest through setters.
     */
    public void updateForPrint(ShiftRecord p) {
        SalesTax = p.getSalesTax();
        ServiceAmount = p.getServiceAmount();
        // This overwrites any value earlier stored with setPLTAmount; call setPLTAmount after
        // updateForPrint if a different value must win.
        PLTAmount = p.getPLTAmount();
        VATPLTAmount = p.getVATPLTAmount();
        TipCashNN = p.getTipCashNN();
        TipCardNN = p.getTipCardNN();
        InventoryItemUnitPriceIncludedVAT = p.isInventoryItemUnitPriceIncludedVAT();
    }

    public double getActualIncome() {
        return ActualIncome;
    }

    public double getAmountPerCustomer() {
        return AmountPerCustomer;
    }

    public int getCardQuantity() {
        return CardQuantity;
    }

    public double getCashTopUpAmount() {
        return CashTopUpAmount;
    }

    public String getCashier() {
        return Cashier;
    }

    public String getCashierName() {
        return CashierName;
    }

    public double getClosedCash() {
        return ClosedCash;
    }

    public double getCurrentCashAmount() {
        return CurrentCashAmount;
    }

    public double getCustomerReceiptCashAmount() {
        return CustomerReceiptCashAmount;
    }

    public double getDebitAmount() {
        return DebitAmount;
    }

    public double getDeliveryPromotionDebitCashAmount() {
        return DeliveryPromotionDebitCashAmount;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public double getDepositCashAmount() {
        return DepositCashAmount;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public String getFullName() {
        return FullName;
    }

    public Date getHandOverDate() {
        return HandOverDate;
    }

    public String getHandOverEmployeeName() {
        return HandOverEmployeeName;
    }

    public double getIncome() {
        return Income;
    }

    public String getNote() {
        return Note;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public double getOpeningCash() {
        return OpeningCash;
    }

    public double getPLTAmount() {
        return PLTAmount;
    }

    public double getPreTaxAmount() {
        return PreTaxAmount;
    }

    public double getPutInCash() {
        return PutInCash;
    }

    public double getRealAmountPerCustomer() {
        return RealAmountPerCustomer;
    }

    public double getReturnDepositCashAmount() {
        return ReturnDepositCashAmount;
    }

    public double getSAInvoiceAmount() {
        return SAInvoiceAmount;
    }

    public int getSAInvoiceCancelQuantity() {
        return SAInvoiceCancelQuantity;
    }

    public double getSAInvoicePaymentAmount() {
        return SAInvoicePaymentAmount;
    }

    /**
     * Returns the PromotionMoneyAmount field; there is no separate SAInvoicePromotionAmount field.
     */
    public double getSAInvoicePromotionAmount() {
        return PromotionMoneyAmount;
    }

    public int getSAInvoiceQuantity() {
        return SAInvoiceQuantity;
    }

    public double getSAInvoiceUsedPointAmount() {
        return SAInvoiceUsedPointAmount;
    }

    public double getSAInvoiceVoucherAmount() {
        return SAInvoiceVoucherAmount;
    }

    public double getSellByRestaurantAmount() {
        return SellByRestaurantAmount;
    }

    public String getShiftName() {
        return ShiftName;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public double getTotalCardMoney() {
        return TotalCardMoney;
    }

    public double getTotalPayCash() {
        return TotalPayCash;
    }

    public double getTotalReceiptMoney() {
        return TotalReceiptMoney;
    }

    public double getTotalTransfer() {
        return TotalTransfer;
    }

    public double getUnequal() {
        return Unequal;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public int getVoucherQuantity() {
        return VoucherQuantity;
    }

    /**
     * Boolean getters follow the JavaBeans "is" form and drop the field's Is prefix, so
     * isPrintCAPaymentDetail reads IsPrintCAPaymentDetail.
     */
    public boolean isPrintCAPaymentDetail() {
        return IsPrintCAPaymentDetail;
    }

    public boolean isPrintDetailPayment() {
        return IsPrintDetailPayment;
    }

    public boolean isPrintDetailRevenueByArea() {
        return IsPrintDetailRevenueByArea;
    }

    public boolean isPrintOrderNotPayment() {
        return IsPrintOrderNotPayment;
    }

    public boolean isPrintPaymentDebitDetail() {
        return IsPrintPaymentDebitDetail;
    }

    public boolean isPrintReceipt() {
        return IsPrintReceipt;
    }

    public boolean isPrintShiftRecordDetail() {
        return IsPrintShiftRecordDetail;
    }

    public boolean isPrintTipAmount() {
        return IsPrintTipAmount;
    }

    public boolean isRestaurantTypeQS() {
        return IsRestaurantTypeQS;
    }

    /**
     * Each setter stores its argument unchanged, with no range or sign check; a negative or NaN
     * amount is kept as given.
     */
    public void setActualIncome(double ActualIncome) {
        this.ActualIncome = ActualIncome;
    }

    public void setAmountPerCustomer(double AmountPerCustomer) {
        this.AmountPerCustomer = AmountPerCustomer;
    }

    public void setCardQuantity(int CardQuantity) {
        this.CardQuantity = CardQuantity;
    }

    public void setCashTopUpAmount(double CashTopUpAmount) {
        this.CashTopUpAmount = CashTopUpAmount;
    }

    public void setCashier(String Cashier) {
        this.Cashier = Cashier;
    }

    public void setCashierName(String CashierName) {
        this.CashierName = CashierName;
    }

    public void setClosedCash(double ClosedCash) {
        this.ClosedCash = ClosedCash;
    }

    public void setCurrentCashAmount(double CurrentCashAmount) {
        this.CurrentCashAmount = CurrentCashAmount;
    }

    public void setCustomerReceiptCashAmount(double CustomerReceiptCashAmount) {
        this.CustomerReceiptCashAmount = CustomerReceiptCashAmount;
    }

    public void setDebitAmount(double DebitAmount) {
        this.DebitAmount = DebitAmount;
    }

    public void setDeliveryPromotionDebitCashAmount(double DeliveryPromotionDebitCashAmount) {
        this.DeliveryPromotionDebitCashAmount = DeliveryPromotionDebitCashAmount;
    }

    public void setDepositAmount(double DepositAmount) {
        this.DepositAmount = DepositAmount;
    }

    public void setDepositCashAmount(double DepositCashAmount) {
        this.DepositCashAmount = DepositCashAmount;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public void setEndTime(Date EndTime) {
        this.EndTime = EndTime;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public void setHandOverDate(Date HandOverDate) {
        this.HandOverDate = HandOverDate;
    }

    public void setHandOverEmployeeName(String HandOverEmployeeName) {
        this.HandOverEmployeeName = HandOverEmployeeName;
    }

    public void setIncome(double Income) {
        this.Income = Income;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public void setNumberOfPeople(int NumberOfPeople) {
        this.NumberOfPeople = NumberOfPeople;
    }

    public void setOpeningCash(double OpeningCash) {
        this.OpeningCash = OpeningCash;
    }

    public void setPLTAmount(double PLTAmount) {
        this.PLTAmount = PLTAmount;
    }

    public void setPreTaxAmount(double PreTaxAmount) {
        this.PreTaxAmount = PreTaxAmount;
    }

    public void setPrintCAPaymentDetail(boolean IsPrintCAPaymentDetail) {
        this.IsPrintCAPaymentDetail = IsPrintCAPaymentDetail;
    }

    public void setPrintDetailPayment(boolean IsPrintDetailPayment) {
        this.IsPrintDetailPayment = IsPrintDetailPayment;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the assignment
     * needs no "this." to reach the field.
     */
    public void setPrintDetailRevenueByArea(boolean isPrintDetailRevenueByArea) {
        IsPrintDetailRevenueByArea = isPrintDetailRevenueByArea;
    }

    public void setPrintOrderNotPayment(boolean IsPrintOrderNotPayment) {
        this.IsPrintOrderNotPayment = IsPrintOrderNotPayment;
    }

    public void setPrintPaymentDebitDetail(boolean IsPrintPaymentDebitDetail) {
        this.IsPrintPaymentDebitDetail = IsPrintPaymentDebitDetail;
    }

    public void setPrintReceipt(boolean IsPrintReceipt) {
        this.IsPrintReceipt = IsPrintReceipt;
    }

    /**
     * Same pattern: the lowercase parameter name leaves the capitalized field unshadowed, so it is
     * assigned directly.
     */
    public void setPrintShiftRecordDetail(boolean printShiftRecordDetail) {
        IsPrintShiftRecordDetail = printShiftRecordDetail;
    }

    public void setPrintTipAmount(boolean IsPrintTipAmount) {
        this.IsPrintTipAmount = IsPrintTipAmount;
    }

    public void setPutInCash(double PutInCash) {
        this.PutInCash = PutInCash;
    }

    public void setRealAmountPerCustomer(double RealAmountPerCustomer) {
        this.RealAmountPerCustomer = RealAmountPerCustomer;
    }

    public void setRestaurantTypeQS(boolean IsRestaurantTypeQS) {
        this.IsRestaurantTypeQS = IsRestaurantTypeQS;
    }

    public void setReturnDepositCashAmount(double ReturnDepositCashAmount) {
        this.ReturnDepositCashAmount = ReturnDepositCashAmount;
    }

    public void setSAInvoiceAmount(double SAInvoiceAmount) {
        this.SAInvoiceAmount = SAInvoiceAmount;
    }

    public void setSAInvoiceCancelQuantity(int SAInvoiceCancelQuantity) {
        this.SAInvoiceCancelQuantity = SAInvoiceCancelQuantity;
    }

    public void setSAInvoicePaymentAmount(double SAInvoicePaymentAmount) {
        this.SAInvoicePaymentAmount = SAInvoicePaymentAmount;
    }

    /**
     * Writes the PromotionMoneyAmount field, pairing with getSAInvoicePromotionAmount.
     */
    public void setSAInvoicePromotionAmount(double PromotionMoneyAmount) {
        this.PromotionMoneyAmount = PromotionMoneyAmount;
    }

    public void setSAInvoiceQuantity(int SAInvoiceQuantity) {
        this.SAInvoiceQuantity = SAInvoiceQuantity;
    }

    public void setSAInvoiceUsedPointAmount(double SAInvoiceUsedPointAmount) {
        this.SAInvoiceUsedPointAmount = SAInvoiceUsedPointAmount;
    }

    public void setSAInvoiceVoucherAmount(double SAInvoiceVoucherAmount) {
        this.SAInvoiceVoucherAmount = SAInvoiceVoucherAmount;
    }

    public void setSellByRestaurantAmount(double SellByRestaurantAmount) {
        this.SellByRestaurantAmount = SellByRestaurantAmount;
    }

    public void setShiftName(String ShiftName) {
        this.ShiftName = ShiftName;
    }

    public void setStartTime(Date StartTime) {
        this.StartTime = StartTime;
    }

    public void setTotalCardMoney(double TotalCardMoney) {
        this.TotalCardMoney = TotalCardMoney;
    }

    public void setTotalPayCash(double TotalPayCash) {
        this.TotalPayCash = TotalPayCash;
    }

    public void setTotalReceiptMoney(double TotalReceiptMoney) {
        this.TotalReceiptMoney = TotalReceiptMoney;
    }

    public void setTotalTransfer(double TotalTransfer) {
        this.TotalTransfer = TotalTransfer;
    }

    public void setUnequal(double Unequal) {
        this.Unequal = Unequal;
    }

    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }

    public void setVoucherQuantity(int VoucherQuantity) {
        this.VoucherQuantity = VoucherQuantity;
    }
}
