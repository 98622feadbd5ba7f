/*
 * Holds one payment record as a plain mutable bean: amounts, payment type, bank, card, customer,
 * voucher and audit fields. Each field is private and is reached through a getter and setter that
 * read or write it directly, with no validation, rounding or derived values. Setters may be called
 * in any order. An unset number reads 0, an unset boolean reads false and an unset reference reads
 * null. Annotations mark the primary-key field, the RefID field, EditMode and the four MPOS
 * fields; the class itself reads none of them.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;

public class SAInvoicePaymentBase {
	/**
	 * Marked as the primary key. As a String it starts null, so a new instance has no identity
	 * value until setSAInvoicePaymentID is called.
	 */
	@IPrimaryKeyAnnotation(isPrimaryKey = true)
	private String SAInvoicePaymentID;
	private int PaymentType;
	private double Amount;
	private int ApplyVoucherType;
	private String BankAccountID;
	private boolean BankReconside;
	private Date BankReconsideDate;
	private String CardID;
	private String CurrencyID;
	/**
	 * EditMode is the only field here carrying the IEditMode marker. Its accessors sit beside it
	 * rather than with the rest, and a new instance holds 0.
	 */
	@IEditMode
	private int EditMode;
	public int getEditMode() {
		return EditMode;
	}

	public void setEditMode(int editMode) {
		EditMode = editMode;
	}

	private double ExchangeRate;
	private double ExchangeAmount;
	/**
	 * The field keeps the Is prefix but its accessors are isPaymentOrderOnline and
	 * setPaymentOrderOnline, so under JavaBeans naming the property is paymentOrderOnline.
	 */
	private boolean IsPaymentOrderOnline;
	private int SortOrder;
	private String ApprovalCode;
	private String CardName;
	private String CardNo;
	private String CustomerID;
	private String CustomerName;
	private Date CreatedDate;
	private String CreatedBy;
	private Date ModifiedDate;
	private String ModifiedBy;
	private String PaymentName;
	/**
	 * Marked with IRefIDAnnotation. Nothing in the class checks it against any other field, and it
	 * stays null until setRefID runs.
	 */
	@IRefIDAnnotation(isRefID = true)
	private String RefID;
	private String VoucherCardCode;
	private String VoucherCardID;
	private String VoucherCode;
	private double VoucherAllAmount;
	private double VoucherAmount;
	private String VoucherID;
	private String VoucherName;
	private double VoucherQuantity;
	private double ExchangeRateNew;
	/**
	 * Nothing here sums the drink and food parts into VoucherAmount or VoucherAllAmount. Each
	 * voucher amount is set and read on its own, so keeping them consistent is left to callers.
	 */
	private double VoucherDrinkAmount;// so tien voucher do uong
	private double VoucherFoodAmount;// so tien voucher do an
	/**
	 * Only these four MPOS fields carry IIgnoreAnnotation; their getters and setters behave
	 * exactly like all the others.
	 */
	@IIgnoreAnnotation
	private boolean MPOSPayment;// thanh toan qua MPOS
	@IIgnoreAnnotation
	private String MPOSCode;// ma giao dich
	@IIgnoreAnnotation
	private Date MPOSDate;// ngay giao dich
	@IIgnoreAnnotation
	private double MPOSAmount;// so tien da giao dich tren MPOS

	/**
	 * Several overloads exist so callers holding a float compile without a cast; all store into
	 * the same double field.
	 */
	public void setAmount(double amount) {
		this.Amount = amount;
	}

	/**
	 * Whole amounts passed as int or long resolve here rather than to the float version, so they
	 * keep their exact value.
	 */
	public void setAmount(long amount) {
		// An int argument always converts to double exactly. A long converts exactly only up to
		// 2^53 in magnitude, so 9007199254740993L is stored as 9007199254740992.0.
		this.Amount = amount;
	}

	/**
	 * Widening a float to double keeps the float's own binary error, so setAmount(0.1f) stores
	 * 0.10000000149011612, and getAmount returns that value rather than 0.1.
	 */
	public void setAmount(float amount) {
		this.Amount = amount;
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

	/**
	 * Returns the stored Date object itself, not a copy, so mutating the result changes this
	 * record; every other Date getter here behaves the same way.
	 */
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

	public double getExchangeAmount() {
		return ExchangeAmount;
	}

	public double getExchangeRate() {
		return ExchangeRate;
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

	public String getVoucherCardCode() {
		return VoucherCardCode;
	}

	public String getVoucherCardID() {
		return VoucherCardID;
	}

	public String getVoucherCode() {
		return VoucherCode;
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

	/**
	 * Boolean getters use the is prefix, and BankReconside, like the other flags, reads false
	 * until set.
	 */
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

	/**
	 * Stores the caller's Date reference, so later changes to that Date show up here. It does not
	 * touch the BankReconside flag.
	 */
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

	public void setExchangeAmount(double exchangeAmount) {
		ExchangeAmount = exchangeAmount;
	}

	public void setExchangeRate(double exchangeRate) {
		ExchangeRate = exchangeRate;
	}

	public void setMPOSAmount(double mPOSAmount) {
		MPOSAmount = mPOSAmount;
	}

	public void setMPOSCode(String mPOSCode) {
		MPOSCode = mPOSCode;
	}

	public void setMPOSDate(Date mPOSDate) {
		MPOSDate = mPOSDate;
	}

	public void setMPOSPayment(boolean mPOSPayment) {
		MPOSPayment = mPOSPayment;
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

	public void setPaymentOrderOnline(boolean isPaymentOrderOnline) {
		IsPaymentOrderOnline = isPaymentOrderOnline;
	}

	public void setPaymentType(int paymentType) {
		PaymentType = paymentType;
	}

	public void setRefID(String refID) {
		RefID = refID;
	}

	public void setSAInvoicePaymentID(String sAInvoicePaymentID) {
		SAInvoicePaymentID = sAInvoicePaymentID;
	}

	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}

	public void setVoucherAllAmount(double voucherAllAmount) {
		VoucherAllAmount = voucherAllAmount;
	}

	public void setVoucherAmount(double voucherAmount) {
		VoucherAmount = voucherAmount;
	}

	public void setVoucherCardCode(String voucherCardCode) {
		VoucherCardCode = voucherCardCode;
	}

	public void setVoucherCardID(String voucherCardID) {
		VoucherCardID = voucherCardID;
	}

	public void setVoucherCode(String voucherCode) {
		VoucherCode = voucherCode;
	}

	public void setVoucherID(String voucherID) {
		VoucherID = voucherID;
	}

	public void setVoucherName(String voucherName) {
		VoucherName = voucherName;
	}

	/**
	 * VoucherQuantity is a double, so fractional quantities such as 1.5 are kept exactly as given.
	 */
	public void setVoucherQuantity(double voucherQuantity) {
		VoucherQuantity = voucherQuantity;
	}

	/**
	 * ExchangeRateNew is stored apart from ExchangeRate and ExchangeAmount. Setting one never
	 * changes the others, and no method here multiplies Amount by any rate.
	 */
	public double getExchangeRateNew() {
		return ExchangeRateNew;
	}

	public void setExchangeRateNew(double exchangeRateNew) {
		ExchangeRateNew = exchangeRateNew;
	}

	public double getVoucherDrinkAmount() {
		return VoucherDrinkAmount;
	}

	public void setVoucherDrinkAmount(double voucherDrinkAmount) {
		VoucherDrinkAmount = voucherDrinkAmount;
	}

	public double getVoucherFoodAmount() {
		return VoucherFoodAmount;
	}

	public void setVoucherFoodAmount(double voucherFoodAmount) {
		VoucherFoodAmount = voucherFoodAmount;
	}
}
