package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import libraries.sqlite.IEditMode;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IRefIDAnnotation;

/**
 * Per-currency totals for one shift record, linked to the parent shift by ShiftRecordID. Amounts
 * are plain doubles that default to 0 until set.
 */
public class ShiftRecordByCurrency {
    /** Khởi tạo lớp
     * */
    public ShiftRecordByCurrency()
    {

    }
    /** Check KHR, LAK có hiển thị không **/
    public boolean isKhrOrLakNotMain(){
        // Only Cambodian or Lao deployments can return true. Every other national type returns
        // false whatever the currency is.
        if(PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA
                || PermissionManager.getNationalType() == NationalLanguage2.LAO){
            // The null check runs first so equals is never called on a null currency. A currency
            // that is the main currency is excluded even when it is KHR or LAK.
            if(CurrencyID != null && !CurrencyID.equals(MISACommon.dbOptionValues.getMainCurrency())
                    && (CurrencyID.equals("KHR") || CurrencyID.equals("LAK"))){
                // Example: a Cambodia deployment whose main currency is USD returns true for KHR
                // and false for USD.
                return true;
            }
        }
        return false;
    }
    /** Khóa chính
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ShiftRecordByCurrencyID;
    /** get Khóa chính
     * */
    public String getShiftRecordByCurrencyID()
    {
        return this.ShiftRecordByCurrencyID;
    }
    /** Set Khóa chính
     * */
    public void setShiftRecordByCurrencyID(String id)
    {
        this.ShiftRecordByCurrencyID = id;
    }


    /** Khóa ngoại
     */
    @IRefIDAnnotation
    private String ShiftRecordID;

    /** get Khóa ngoại
     * */
    public String getShiftRecordID()
    {
        return this.ShiftRecordID;
    }

    /** set Khóa ngoại
     * */
    public void setShiftRecordID(String id)
    {
        this.ShiftRecordID = id;
    }






    /** Loại tiền
     */
    private String CurrencyID;



    /** Get Loại tiền
     */
    public String getCurrencyID()
    {
        return this.CurrencyID;
    }

    /** Set Loại tiền
     * */
    public void setCurrencyID(String currencyID)
    {
        this.CurrencyID = currencyID;
    }


    /** Tỷ giá
     */
    private double ExchangeRate ;



    /** Get Tỷ giá
     */
    public double getExchangeRate()
    {
        return this.ExchangeRate;
    }

    /** Set Tỷ giá
     * */
    public void setExchangeRate(double exchangeRate)
    {
        this.ExchangeRate = exchangeRate;
    }


    /** Tiền mặt đầu kỳ
     */
    private double OpeningCash  ;



    /** Get Tiền mặt đầu kỳ
     */
    public double getOpeningCash()
    {
        return this.OpeningCash;
    }

    /** Set Tiền mặt đầu kỳ
     * */
    public void setOpeningCash(double openingCash)
    {
        this.OpeningCash = openingCash;
    }


    /** Tiền mặt cuối kỳ
     */
    private double ClosedCash ;



    /** Get Tiền mặt cuối kỳ
     */
    public double getClosedCash()
    {
        return this.ClosedCash;
    }

    /** Set Tiền mặt cuối kỳ
     * */
    public void setClosedCash(double closedCash)
    {
        this.ClosedCash = closedCash;
    }


    /** Số tiền cần nộp
     */
    private double CashByCurrency;



    /** Get Số tiền cần nộp
     */
    public double getCashByCurrency()
    {
        return this.CashByCurrency;
    }

    /** Set Số tiền cần nộp
     * */
    public void setCashByCurrency(double cashByCurrency)
    {
        this.CashByCurrency = cashByCurrency;
    }



    /** Tiền mặt thu (nộp trong ca)
     */
    private double PutInCash ;



    /** Get Tiền mặt thu (nộp trong ca)
     */
    public double getPutInCash()
    {
        return this.PutInCash;
    }

    /** Set Tiền mặt thu (nộp trong ca)
     * */
    public void setPutInCash(double putInCash)
    {
        this.PutInCash = putInCash;
    }


    /** Tổng doanh thu
     */
    private double Income ;



    /** Get Tổng doanh thu
     */
    public double getIncome()
    {
        return this.Income;
    }

    /** Set Tổng doanh thu
     * */
    public void setIncome(double income)
    {
        this.Income = income;
    }


    /** Doanh thu thực thu
     */
    private double ActualIncome;



    /** Get Doanh thu thực thu
     */
    public double getActualIncome()
    {
        return this.ActualIncome;
    }

    /** Set Doanh thu thực thu
     * */
    public void setActualIncome(double actualIncome)
    {
        this.ActualIncome = actualIncome;
    }


    /** Is chi tiết ca kiểm
     */
    private boolean IsExamineDetail;



    /** Get Is chi tiết ca kiểm
     */
    public boolean isExamineDetail()
    {
        return this.IsExamineDetail;
    }

    /** Set Is chi tiết ca kiểm
     * */
    public void setExamineDetail(boolean isExamineDetail)
    {
        this.IsExamineDetail = isExamineDetail;
    }


    /** Người tạo
     */
    private String CreatedBy  ;



    /** Get Người tạo
     */
    public String getCreatedBy()
    {
        return this.CreatedBy;
    }

    /** Set Người tạo
     * */
    public void setCreatedBy(String createdBy)
    {
        this.CreatedBy = createdBy;
    }


    /** Ngày tạo
     */
    private Date CreatedDate  ;



    /** Get Ngày tạo
     */
    public Date getCreatedDate()
    {
        return this.CreatedDate;
    }

    /** Set Ngày tạo
     * */
    public void setCreatedDate(Date createdDate)
    {
        this.CreatedDate = createdDate;
    }


    /** Người sửa
     */
    private String ModifiedBy  ;



    /** Get Người sửa
     */
    public String getModifiedBy()
    {
        return this.ModifiedBy;
    }

    /** Set Người sửa
     * */
    public void setModifiedBy(String modifiedBy)
    {
        this.ModifiedBy = modifiedBy;
    }


    /** Ngày sửa
     */
    private Date ModifiedDate  ;



    /** Get Ngày sửa
     */
    public Date getModifiedDate()
    {
        return this.ModifiedDate;
    }

    /** Set Ngày sửa
     * */
    public void setModifiedDate(Date modifiedDate)
    {
        this.ModifiedDate = modifiedDate;
    }


    /** Tổng số tiền đệm trong ca
     */
    private double ReceiveInShift  ;



    /** Get Tổng số tiền đệm trong ca
     */
    public double getReceiveInShift()
    {
        return this.ReceiveInShift;
    }

    /** Set Tổng số tiền đệm trong ca
     * */
    public void setReceiveInShift(double receiveInShift)
    {
        this.ReceiveInShift = receiveInShift;
    }


    /** Tổng doanh thu tiền mặt
     */
    private double Incomebycash  ;



    /** Get Tổng doanh thu tiền mặt
     */
    public double getIncomebycash()
    {
        return this.Incomebycash;
    }

    /** Set Tổng doanh thu tiền mặt
     * */
    public void setIncomebycash(double incomebycash)
    {
        this.Incomebycash = incomebycash;
    }

    @IEditMode
    private int EditMode  ;



    /** Get EditMode
     */
    public int getEditMode()
    {
        return this.EditMode;
    }

    /** Set EditMode
     * */
    public void setEditMode(int editMode)
    {
        this.EditMode = editMode;
    }

    /** Tiền khách đưa sau khi trừ tiền hàng (tính bằng loại tiền)
     */
    private double SAInvoiceCashAmount  ;



    /** Get Tiền khách đưa sau khi trừ tiền hàng (tính bằng loại tiền)
     */
    public double getSAInvoiceCashAmount()
    {
        return this.SAInvoiceCashAmount;
    }

    /** Set Tiền khách đưa sau khi trừ tiền hàng (tính bằng loại tiền)
     * */
    public void setSAInvoiceCashAmount(double sAInvoiceCashAmount)
    {
        this.SAInvoiceCashAmount = sAInvoiceCashAmount;
    }

    /** Doanh thu tiền mặt thực thu
     */
    private double SAInvoiceAmount  ;



    /** Get Doanh thu tiền mặt thực thu (tính bằng loại tiền)
     */
    public double getSAInvoiceAmount()
    {
        return this.SAInvoiceAmount;
    }

    /** Set Doanh thu tiền mặt thực thu (tính bằng loại tiền)
     * */
    public void setSAInvoiceAmount(double sAInvoiceAmount)
    {
        this.SAInvoiceAmount = sAInvoiceAmount;
    }

    /** Số tiền thu thẻ sau khi trừ tiền hàng (tính bằng loại tiền)
     */
    private double SAInvoiceCardAmount  ;



    /** Get Số tiền thu thẻ sau khi trừ tiền hàng (tính bằng loại tiền)
     */
    public double getSAInvoiceCardAmount()
    {
        return this.SAInvoiceCardAmount;
    }

    /** Set Số tiền thu thẻ sau khi trừ tiền hàng (tính bằng loại tiền)
     * */
    public void setSAInvoiceCardAmount(double sAInvoiceCardAmount)
    {
        this.SAInvoiceCardAmount = sAInvoiceCardAmount;
    }

    /** Tổng tiền hàng của hóa đơn (tính bằng loại tiền)
     */
    private double SAInvoicePaymentAmount  ;



    /** Get Tổng tiền hàng của hóa đơn (tính bằng loại tiền)
     */
    public double getSAInvoicePaymentAmount()
    {
        return this.SAInvoicePaymentAmount;
    }

    /** Set Tổng tiền hàng của hóa đơn (tính bằng loại tiền)
     * */
    public void setSAInvoicePaymentAmount(double sAInvoicePaymentAmount)
    {
        this.SAInvoicePaymentAmount = sAInvoicePaymentAmount;
    }

    /** Chênh lệch (tính bằng loại tiền)
     */
    private double Unequal;



    /** Get Chênh lệch (tính bằng loại tiền)
     */
    public double getUnequal()
    {
        return this.Unequal;
    }

    /** Set Chênh lệch (tính bằng loại tiền)
     * */
    public void setUnequal(double unequal)
    {
        this.Unequal = unequal;
    }

    /** Cách xử lý chênh lệch (nếu có)
     */
    private int UnequalDispose;



    /** Get Cách xử lý chênh lệch (nếu có)
     */
    public int getUnequalDispose()
    {
        return this.UnequalDispose;
    }

    /** Set Cách xử lý chênh lệch (nếu có)
     * */
    public void setUnequalDispose(int unequalDispose)
    {
        this.UnequalDispose = unequalDispose;
    }

    /** Số tiền mặt thực tế trong ca
     */
    private double realCashAmount;

    /**
     * This field has no capitalised name, unlike the other fields. Any code that maps fields by
     * name will treat it differently.
     */
    public double getRealCashAmount() {

        return realCashAmount;
    }

    public void setRealCashAmount(double realCashAmount) {

        this.realCashAmount = realCashAmount;
    }
    /**
     * Số tiền bán trong nhà hàng
     */
    private double SellByRestaurantAmount;

    /**
     * This value is a double that defaults to 0 and is not derived from the other amounts in this
     * class.
     */
    public double getSellByRestaurantAmount() {
        return SellByRestaurantAmount;
    }

    public void setSellByRestaurantAmount(double sellByRestaurantAmount) {
        SellByRestaurantAmount = sellByRestaurantAmount;
    }
}
