/*
 * Holds one coupon entry tied to a sales invoice as a plain mutable object. It stores its own
 * primary key, a reference id, the coupon's identity and its discount terms. Getters return fields
 * directly and setters overwrite them with no checks or calculation, so discount values are only
 * what callers store.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class SAInvoiceCouponBase {
	/**
	 * SAInvoiceCouponID, not RefID, is the primary key here, so the key itself does not stop
	 * several coupon rows from sharing one RefID.
	 */
	@IPrimaryKeyAnnotation(isPrimaryKey = true)
	private String SAInvoiceCouponID;

	/**
	 * RefID carries the same reference-id annotation as the primary key field of SAInvoiceBase.
	 */
	@IRefIDAnnotation(isRefID = true)
	private String RefID;
	/**
	 * CouponID is an int here, defaulting to 0, while SAInvoiceBase stores CouponID as a String.
	 */
	private int CouponID;
	private String CouponName;
	private String CouponCode;
	/**
	 * CouponCodeTimeoutDateTime, ApplyFromDate and ApplyToDate are only stored. This class never
	 * compares them with the current time or with each other.
	 */
	private Date CouponCodeTimeoutDateTime;
	private String CreatedBy;
	private Date CreatedDate;
	private String ModifiedBy;
	private Date ModifiedDate;
	private String DeviceID;
	@IEditMode
	private int EditMode;
	private String ApplyFor;
	private String ApplyCondition;
	/**
	 * DiscountPercent, DiscountAmount and DiscountType are kept side by side, and no code here
	 * chooses between them. InvoiceDiscountAmount is likewise stored rather than derived from
	 * them.
	 */
	private double DiscountPercent;
	private double DiscountAmount;
	private int DiscountType;
	private Date ApplyFromDate;
	private Date ApplyToDate;
	/**
	 * IsUnlimitedApply defaults to false until setUnlimitedApply(true) is called.
	 */
	private boolean IsUnlimitedApply;
	private double InvoiceDiscountAmount;

	public String getApplyCondition() {
		return ApplyCondition;
	}

	public String getApplyFor() {
		return ApplyFor;
	}

	public Date getApplyFromDate() {
		return ApplyFromDate;
	}

	public Date getApplyToDate() {
		return ApplyToDate;
	}

	public String getCouponCode() {
		return CouponCode;
	}

	public Date getCouponCodeTimeoutDateTime() {
		return CouponCodeTimeoutDateTime;
	}

	public int getCouponID() {
		return CouponID;
	}

	public String getCouponName() {
		return CouponName;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public Date getCreatedDate() {
		return CreatedDate;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public double getDiscountAmount() {
		return DiscountAmount;
	}

	public double getDiscountPercent() {
		return DiscountPercent;
	}

	public int getDiscountType() {
		return DiscountType;
	}

	public int getEditMode() {
		return EditMode;
	}

	public double getInvoiceDiscountAmount() {
		return InvoiceDiscountAmount;
	}

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public Date getModifiedDate() {
		return ModifiedDate;
	}

	public String getRefID() {
		return RefID;
	}

	public String getSAInvoiceCouponID() {
		return SAInvoiceCouponID;
	}

	/**
	 * The accessor drops the field's Is prefix, so JavaBeans naming calls this property
	 * unlimitedApply.
	 */
	public boolean isUnlimitedApply() {
		return IsUnlimitedApply;
	}

	public void setApplyCondition(String applyCondition) {
		ApplyCondition = applyCondition;
	}

	public void setApplyFor(String applyFor) {
		ApplyFor = applyFor;
	}

	public void setApplyFromDate(Date applyFromDate) {
		ApplyFromDate = applyFromDate;
	}

	public void setApplyToDate(Date applyToDate) {
		ApplyToDate = applyToDate;
	}

	public void setCouponCode(String couponCode) {
		CouponCode = couponCode;
	}

	public void setCouponCodeTimeoutDateTime(Date couponCodeTimeoutDateTime) {
		CouponCodeTimeoutDateTime = couponCodeTimeoutDateTime;
	}

	public void setCouponID(int couponID) {
		CouponID = couponID;
	}

	public void setCouponName(String couponName) {
		CouponName = couponName;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public void setDiscountAmount(double discountAmount) {
		DiscountAmount = discountAmount;
	}

	public void setDiscountPercent(double discountPercent) {
		DiscountPercent = discountPercent;
	}

	public void setDiscountType(int discountType) {
		DiscountType = discountType;
	}

	public void setEditMode(int editMode) {
		EditMode = editMode;
	}

	public void setInvoiceDiscountAmount(double invoiceDiscountAmount) {
		InvoiceDiscountAmount = invoiceDiscountAmount;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}

	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}

	public void setRefID(String refID) {
		RefID = refID;
	}

	/**
	 * this. is needed because the parameter has the same name as the field it assigns.
	 */
	public void setSAInvoiceCouponID(String SAInvoiceCouponID) {
		this.SAInvoiceCouponID = SAInvoiceCouponID;
	}

	public void setUnlimitedApply(boolean unlimitedApply) {
		IsUnlimitedApply = unlimitedApply;
	}

}
