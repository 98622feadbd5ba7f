/*
 * Holds one per-currency line of a shift record as a mutable bean: opening, closing, put-in and
 * per-currency cash, income, amounts received in the shift, invoice totals by payment type, an
 * exchange rate and a mismatch value, each behind a plain get/set pair with no validation.
 * ShiftRecordByCurrencyID carries the primary-key marker and ShiftRecordID the ref-ID marker,
 * which ties each row to a shift record's key. Nothing here checks that such a record exists, and
 * no amount is converted with ExchangeRate inside this class.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IRefIDAnnotation;

public class ShiftRecordByCurrencyBase {
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ShiftRecordByCurrencyID;
    /**
     * The ref-ID marker is applied without an explicit isRefID argument, so it takes whatever
     * default the annotation declares. ShiftRecordBase and ShiftRecordDetailBase both set isRefID
     * = true explicitly.
     */
    @IRefIDAnnotation
    private String ShiftRecordID;
    private double ActualIncome;
    private double CashByCurrency;
    private double ClosedCash;
    private Date CreatedDate;
    private String CreatedBy;
    private String CurrencyID;
    /**
     * EditMode carries the edit-mode marker, as it does in the other shift-record beans. It is an
     * unchecked int that starts at 0.
     */
    @IEditMode
    private int EditMode;
    /**
     * ExchangeRate is stored as given and starts at 0.0. Nothing in this class multiplies by it or
     * checks it, so a zero or negative rate is accepted without complaint.
     */
    private double ExchangeRate;
    private double Income;
    private double Incomebycash;
    private Date ModifiedDate;
    private String ModifiedBy;
    private double OpeningCash;
    private double PutInCash;
    private double ReceiveInShift;
    private double SAInvoiceAmount;
    private double SAInvoiceCardAmount;
    private double SAInvoicePaymentAmount;
    private double Unequal;
    private int UnequalDispose;
    /**
     * The boolean defaults to false. Its accessors isExamineDetail and setExamineDetail expose it
     * as the bean property examineDetail.
     */
    private boolean IsExamineDetail;

    public double getActualIncome() {
        return ActualIncome;
    }

    public void setActualIncome(double actualIncome) {
        ActualIncome = actualIncome;
    }

    public double getCashByCurrency() {
        return CashByCurrency;
    }

    public void setCashByCurrency(double cashByCurrency) {
        CashByCurrency = cashByCurrency;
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

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     * Returns the raw stored rate; this class never applies it to any amount.
     */
    public double getExchangeRate() {
        return ExchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        ExchangeRate = exchangeRate;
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

    public double getReceiveInShift() {
        return ReceiveInShift;
    }

    public void setReceiveInShift(double receiveInShift) {
        ReceiveInShift = receiveInShift;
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

    public String getShiftRecordByCurrencyID() {
        return ShiftRecordByCurrencyID;
    }

    public void setShiftRecordByCurrencyID(String shiftRecordByCurrencyID) {
        ShiftRecordByCurrencyID = shiftRecordByCurrencyID;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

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

    public boolean isExamineDetail() {
        return IsExamineDetail;
    }

    public void setExamineDetail(boolean examineDetail) {
        IsExamineDetail = examineDetail;
    }

}
