/*
 * Holds the working state of one deposit operation for a customer: amounts, customer, date, notes,
 * card or bank account, plus three enum values for the deposit action, the cancel adjustment and
 * the edit mode. Every member is a plain getter or setter with no checks. The three enum fields
 * start with non-null defaults, while the other fields start as null or 0 until set.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Calendar;

import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;

public class DepositTakeMoneyObject {
	/**
	 * amount and depositOrderAmount are separate doubles. Nothing here checks that either is
	 * positive or that one stays within the other.
	 */
	private double amount;
	private String BankAccountID;
	/**
	 * CardID and the Card held in paymentType are set independently, so changing one does not
	 * update the other.
	 */
	private String CardID;
	private String DepositTakeMoneyObjectId;
	private int RefType;
	private double depositOrderAmount;
	private String customerId;
	private String customerName;
	/**
	 * The Calendar is kept by reference. getDate returns the stored instance, so calling add or
	 * set on it changes this object's date.
	 */
	private Calendar date;
	private String notes;
	private Card paymentType;
	/**
	 * Starts as TAKE_DEPOSIT_MONEY, and mCancelDepositType starts as NONE. A new object therefore
	 * describes taking a deposit with no cancel adjustment until the setters change them.
	 */
	private DepositAction mTakeDepositEditType = DepositAction.TAKE_DEPOSIT_MONEY;
	private PaymentAdjustType mCancelDepositType = PaymentAdjustType.NONE;

	public double getAmount() {
		return amount;
	}

	public String getBankAccountID() {
		return BankAccountID;
	}

	public PaymentAdjustType getCancelDepositType() {
		return mCancelDepositType;
	}

	public String getCardID() {
		return CardID;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public Calendar getDate() {
		return date;
	}

	public double getDepositOrderAmount() {
		return depositOrderAmount;
	}

	public String getDepositTakeMoneyObjectId() {
		return DepositTakeMoneyObjectId;
	}

	public EditMode getEditMode() {
		return mEditMode;
	}

	public String getNotes() {
		return notes;
	}

	public Card getPaymentType() {
		return paymentType;
	}

	public int getRefType() {
		return RefType;
	}

	public DepositAction getTakeDepositEditType() {
		return mTakeDepositEditType;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setBankAccountID(String bankAccountID) {
		BankAccountID = bankAccountID;
	}

	public void setCancelDepositType(PaymentAdjustType cancelDepositType) {
		mCancelDepositType = cancelDepositType;
	}

	public void setCardID(String cardID) {
		CardID = cardID;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public void setDepositOrderAmount(double depositOrderAmount) {
		this.depositOrderAmount = depositOrderAmount;
	}

	public void setDepositTakeMoneyObjectId(String depositTakeMoneyObjectId) {
		DepositTakeMoneyObjectId = depositTakeMoneyObjectId;
	}

	public void setEditMode(EditMode mEditMode) {
		this.mEditMode = mEditMode;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPaymentType(Card paymentType) {
		this.paymentType = paymentType;
	}

	public void setRefType(int refType) {
		RefType = refType;
	}

	public void setTakeDepositEditType(DepositAction takeDepositEditType) {
		mTakeDepositEditType = takeDepositEditType;
	}

	/**
	 * Declared after the methods, but still set to EditMode.NONE for each new instance, because
	 * field initializers run during construction wherever they sit in the class. getEditMode
	 * returns null only after setEditMode is passed null.
	 */
	private EditMode mEditMode = EditMode.NONE;

}
