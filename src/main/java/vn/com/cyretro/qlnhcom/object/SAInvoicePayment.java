/*
 * Models one payment line of a sale invoice: amount and currency conversion, card, voucher and
 * loyalty data, bank reconciliation and mobile POS details, with field names matching the API.
 * Three int codes, PaymentType, EditMode and ApplyVoucherType, each have an enum view that its
 * getter builds on first call and then caches. The enum setters write both the enum and its int,
 * so the two stay in step. getDisplayString formats the card details for display, and
 * isKhrOrLakNotMain reads the national setting and main currency to flag riel or kip payments made
 * in a non-main currency.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.VoucherApplyType;

/**
 * tên các trường phải giống với tên các trường bên API
 */
public class SAInvoicePayment {

    /**
     * tên phương thức thanh toán
     */
    private String PaymentName;
    private String CardID;
    /**
     * tên thẻ
     */
    private String CardName;
    /**
     * kiểu thanh toán
     */
    private int PaymentType;
    /**
     * số thẻ
     */
    private String CardNo;
    /**
     * id tiền tệ
     */
    private String CurrencyID;
    /**
     * mã phiếu voucher
     */
    private String VoucherCode;
    /**
     * tỉ lệ quy đổi
     */
    private double ExchangeRate;
    /**
     * tỉ lệ quy đổi mới
     */
    private double ExchangeRateNew;

    /**
     * số tiền
     */
    private double Amount;

    /**
     * số tiền quy đổi
     */
    private double ExchangeAmount;
    /**
     * id khách hàng
     */
    private String CustomerID;
    /**
     * id bill
     */
    private String RefID;
    /**
     * mã xác thực
     */
    private String ApprovalCode;
    /**
     * thứ tự sắp xếp
     */
    private int SortOrder;

    private String CustomerName;
    /**
     * Int code behind EEditMode; the enum is derived from it lazily in getEEditMode.
     */
    private int EditMode;
    /**
     * The cached enum views stay null until first read through their getters or set through the
     * enum setters. Changing only the int afterwards does not clear them, so use the enum setter
     * when both forms must change.
     */
    private VoucherApplyType EApplyVoucherFor;
    private EditMode EEditMode;

    private String ModifiedBy;
    private Date ModifiedDate;

    private String BankAccountID;

    /**
     * Đã gạch nợ chưa?
     */
    private boolean BankReconside;

    /**
     * Ngày gạch nợ.
     */
    private Date BankReconsideDate;

    /**
     * Có thanh toán MPOS hay k?
     */
    private boolean MPOSPayment;

    /**
     * Số tiền MPOS.
     */
    private double MPOSAmount;

    /**
     * Mã giao dịch.
     */
    private String MPOSCode;

    /**
     * Ngày giao dịch.
     */
    private Date MPOSDate;

    /**
     * Tổng tiền voucher
     */
    private double VoucherAmount;

    /**
     * Tổng tiền voucher Đồ ăn
     */
    private double VoucherAmountDish;

    /**
     * Tổng tiền voucher Đồ uống
     */
    private double VoucherAmountDrink;

    //region loyalty
    private String VoucherCardID;

    private String VoucherCardCode;

    private String VoucherID;

    private String VoucherName;

    /**
     * Voucher quantity and the amounts split by food, drink and whole bill are stored as given;
     * nothing here checks that they add up.
     */
    private double VoucherQuantity;

    private double VoucherFoodAmount;

    private double VoucherDrinkAmount;

    private double VoucherAllAmount;

    /**
     * Int code behind EApplyVoucherFor, converted by VoucherApplyType.getApplyVoucherFor on first
     * read.
     */
    private int ApplyVoucherType;

    /**
     * Có phải là đơn đặt hàng online thanh toán hay không
     */
    private boolean IsPaymentOrderOnline;

    /**
     * Picks a format by which of CardNo and ApprovalCode are non-empty, then formats CardName,
     * CardNo and ApprovalCode in that order; String.format ignores unused trailing arguments. With
     * CardName Card, CardNo 1234 and ApprovalCode AB, true gives Card (1234/AB) and false gives
     * Card (1234). With ApprovalCode empty the result is Card (1234) either way, and with both
     * empty it is just Card. displayFormatType is unboxed only when ApprovalCode is non-empty, and
     * a null there throws NullPointerException.
     */
    public String getDisplayString(Boolean displayFormatType) {
        String displayString = "%s";

        if (!TextUtils.isEmpty(CardNo) || !TextUtils.isEmpty(ApprovalCode)) {
            if (TextUtils.isEmpty(CardNo) || !TextUtils.isEmpty(ApprovalCode)) {
                if (displayFormatType) {
                    displayString = "%s (%s/%s)";
                } else {
                    displayString = "%s (%s)";
                }
            } else {
                displayString = "%s (%s)";
            }

        }


        return String.format(displayString, CardName, CardNo, ApprovalCode);
    }

    public VoucherApplyType getEApplyVoucherFor() {
        // Null means the enum is not yet derived; after the first call the same enum is returned
        // without reading ApplyVoucherType again.
        if (EApplyVoucherFor == null) {
            EApplyVoucherFor = VoucherApplyType.getApplyVoucherFor(ApplyVoucherType);
        }
        return EApplyVoucherFor;
    }

    public EditMode getEEditMode() {
        if (EEditMode == null) {
            // The fully qualified name is needed because inside this class the simple name
            // EditMode in an expression resolves to the int field, which hides the enum type.
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    //kiểu thanh toán
    private InvoicePaymentType EPaymentType;

    public InvoicePaymentType getEPaymentType() {
        // Same lazy conversion as the other two enum views, here from PaymentType.
        if (EPaymentType == null) {
            EPaymentType = InvoicePaymentType.getPaymentType(PaymentType);
        }
        return EPaymentType;
    }

    //Kiểm tra xem riêng các tiền KH, Lào khi không sử dụng tiền chính hay không
    public boolean isKhrOrLakNotMain() {
        // True only under a Cambodia or Lao national setting, and only when CurrencyID is set, is
        // KHR or LAK, and differs from the configured main currency. Example: Lao setting, main
        // currency USD and CurrencyID LAK give true; a main currency of LAK gives false; any other
        // national setting gives false whatever the currency.
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA || PermissionManager.getNationalType() == NationalLanguage2.LAO) {
            // The null check comes first so equals is never called on a null CurrencyID; because
            // the main currency is the argument, a null main currency just counts as different.
            if (CurrencyID != null && !CurrencyID.equals(MISACommon.dbOptionValues.getMainCurrency()) && (CurrencyID.equals("KHR") || CurrencyID.equals("LAK"))) {
                return true;
            }
        }
        return false;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setEApplyVoucherFor(VoucherApplyType voucherApplyType) {
        // Keeps the enum and ApplyVoucherType in step; the argument must not be null, since
        // getValue is called on it.
        EApplyVoucherFor = voucherApplyType;
        ApplyVoucherType = voucherApplyType.getValue();
    }

    public void setEEditMode(EditMode EEditMode) {
        // this. is needed because the parameter EEditMode shadows the field; the int EditMode is
        // then taken from the same enum, so both forms agree.
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    public void setEPaymentType(InvoicePaymentType EPaymentType) {
        // Writes both forms of the payment type so that getEPaymentType and getPaymentType agree;
        // the argument must not be null.
        this.EPaymentType = EPaymentType;
        this.PaymentType = EPaymentType.getValue();
    }

    /**
     * Float overload that stores into the same double field; a float argument picks this overload
     * and keeps only float precision, so 0.1f is stored as about 0.10000000149, not 0.1.
     */
    public void setAmount(float amount) {
        Amount = amount;
    }

    public double getAmount() {
        return Amount;
    }

    public int getApplyVoucherType() {
        return ApplyVoucherType;
    }

    public String getApprovalCode() {
        return ApprovalCode;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public Date getBankReconsideDate() {
        return BankReconsideDate;
    }

    public String getCardID() {
        return CardID;
    }

    public String getCardName() {
        return CardName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public int getEditMode() {
        return EditMode;
    }

    public double getExchangeAmount() {
        return ExchangeAmount;
    }

    public double getExchangeRate() {
        return ExchangeRate;
    }

    public double getExchangeRateNew() {
        return ExchangeRateNew;
    }

    public double getMPOSAmount() {
        return MPOSAmount;
    }

    public String getMPOSCode() {
        return MPOSCode;
    }

    public Date getMPOSDate() {
        return MPOSDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public String getRefID() {
        return RefID;
    }

    public String getSAInvoicePaymentID() {
        return SAInvoicePaymentID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public double getVoucherAllAmount() {
        return VoucherAllAmount;
    }

    public double getVoucherAmount() {
        return VoucherAmount;
    }

    public double getVoucherAmountDish() {
        return VoucherAmountDish;
    }

    public double getVoucherAmountDrink() {
        return VoucherAmountDrink;
    }

    public String getVoucherCardCode() {
        return VoucherCardCode;
    }

    public String getVoucherCardID() {
        return VoucherCardID;
    }

    public String getVoucherCode() {
        return VoucherCode;
    }

    public double getVoucherDrinkAmount() {
        return VoucherDrinkAmount;
    }

    public double getVoucherFoodAmount() {
        return VoucherFoodAmount;
    }

    public String getVoucherID() {
        return VoucherID;
    }

    public String getVoucherName() {
        return VoucherName;
    }

    public double getVoucherQuantity() {
        return VoucherQuantity;
    }

    public boolean isBankReconside() {
        return BankReconside;
    }

    public boolean isMPOSPayment() {
        return MPOSPayment;
    }

    public boolean isPaymentOrderOnline() {
        return IsPaymentOrderOnline;
    }

    public void setApplyVoucherType(int applyVoucherType) {
        ApplyVoucherType = applyVoucherType;
    }

    public void setApprovalCode(String approvalCode) {
        ApprovalCode = approvalCode;
    }

    public void setBankAccountID(String bankAccountID) {
        BankAccountID = bankAccountID;
    }

    public void setBankReconside(boolean bankReconside) {
        BankReconside = bankReconside;
    }

    public void setBankReconsideDate(Date bankReconsideDate) {
        BankReconsideDate = bankReconsideDate;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setExchangeAmount(double exchangeAmount) {
        ExchangeAmount = exchangeAmount;
    }

    public void setExchangeRate(double exchangeRate) {
        ExchangeRate = exchangeRate;
    }

    public void setExchangeRateNew(double exchangeRateNew) {
        ExchangeRateNew = exchangeRateNew;
    }

    public void setMPOSAmount(double MPOSAmount) {
        this.MPOSAmount = MPOSAmount;
    }

    public void setMPOSCode(String MPOSCode) {
        this.MPOSCode = MPOSCode;
    }

    public void setMPOSDate(Date MPOSDate) {
        this.MPOSDate = MPOSDate;
    }

    public void setMPOSPayment(boolean MPOSPayment) {
        this.MPOSPayment = MPOSPayment;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPaymentName(String paymentName) {
        PaymentName = paymentName;
    }

    public void setPaymentOrderOnline(boolean paymentOrderOnline) {
        IsPaymentOrderOnline = paymentOrderOnline;
    }

    /**
     * Changes only the int; an EPaymentType already cached by getEPaymentType keeps its earlier
     * value.
     */
    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    /**
     * this. is needed because the parameter shares the field's name; the id is stored as given,
     * with no format check.
     */
    public void setSAInvoicePaymentID(String SAInvoicePaymentID) {
        this.SAInvoicePaymentID = SAInvoicePaymentID;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setVoucherAllAmount(double voucherAllAmount) {
        VoucherAllAmount = voucherAllAmount;
    }

    public void setVoucherAmount(double VoucherAmount) {
        this.VoucherAmount = VoucherAmount;
    }

    public void setVoucherAmountDish(double voucherAmountDish) {
        VoucherAmountDish = voucherAmountDish;
    }

    public void setVoucherAmountDrink(double voucherAmountDrink) {
        VoucherAmountDrink = voucherAmountDrink;
    }

    public void setVoucherCardCode(String voucherCardCode) {
        VoucherCardCode = voucherCardCode;
    }

    public void setVoucherCardID(String voucherCardID) {
        VoucherCardID = voucherCardID;
    }

    public void setVoucherCode(String VoucherCode) {
        this.VoucherCode = VoucherCode;
    }

    public void setVoucherDrinkAmount(double voucherDrinkAmount) {
        VoucherDrinkAmount = voucherDrinkAmount;
    }

    public void setVoucherFoodAmount(double voucherFoodAmount) {
        VoucherFoodAmount = voucherFoodAmount;
    }

    public void setVoucherID(String voucherID) {
        VoucherID = voucherID;
    }

    public void setVoucherName(String voucherName) {
        VoucherName = voucherName;
    }

    public void setVoucherQuantity(double voucherQuantity) {
        VoucherQuantity = voucherQuantity;
    }

    /**
     * These audit fields are declared after the methods; declaration order has no effect on their
     * use in Java.
     */
    private String CreatedBy;
    private Date CreatedDate;
    /**
     * id của thanh toán
     */
    private String SAInvoicePaymentID;
}
