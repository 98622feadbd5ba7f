/*
 * Holds one coupon as applied to an invoice: its code, name and status, its discount amount,
 * percent, cap and type, the dates, hours and days it applies, and flags for selection and for how
 * the code is released or shown. Nearly every member is a getter or setter that reads or writes
 * one field with no checks. The one computed method, isCouponDateTimeExpired, compares the stored
 * timeout with MISACommon.getCurrentDate(), so the timeout must be set before that method is
 * called.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.MISACommon;

public class SAInvoiceCoupon {
    /**
     * CouponID is an int while SAInvoiceCouponID, RefID and OrderID are Strings; when unset it
     * reads 0.
     */
    private int CouponID;
    private String CouponCode;
    private String CouponName;
    private int CouponStatus;
    private String SAInvoiceCouponID;
    private String RefID;
    private String OrderID;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private double DiscountAmount;
    private double DiscountPercent;
    private int DiscountType;
    /**
     * The only field named in lower camel case, reached through getDiscountMax and setDiscountMax.
     * It reads 0.0 when unset, and nothing here keeps DiscountAmount or InvoiceDiscountAmount
     * under it.
     */
    private double discountMax;
    /**
     * A field named isSelected, reached through isSelected() and setSelected(boolean).
     */
    private boolean isSelected;
    private String DeviceID;
    /**
     * Read by isCouponDateTimeExpired, which calls compareTo on it, so it must be non-null before
     * that method runs.
     */
    private Date CouponCodeTimeoutDateTime;
    private Date ApplyFromDate;
    private Date ApplyToDate;
    /**
     * FromTime and ToTime are ints with no range check and no check that FromTime comes before
     * ToTime.
     */
    private int FromTime;
    private int ToTime;
    /**
     * ApplyDay, DayExclude, ApplyCondition and ApplyFor are free Strings that no method here
     * parses.
     */
    private String ApplyDay;
    private String DayExclude;
    private boolean IsUnlimitedApply;
    private String ApplyCondition;
    private double InvoiceDiscountAmount;
    private String ApplyFor;
    /**
     * A primitive long, so an unset customer reads 0 rather than null.
     */
    private long CustomerId;
    private boolean ApplyForRecipient;
    private int EditMode;
    private boolean ApplyUnReleaseCode;
    private boolean HideCodeForCashier;

    /**
     * Returns true only when the timeout is strictly earlier than the value from getCurrentDate().
     * With a timeout of 10:00 and a current value of 10:05, compareTo is negative and the result
     * is true; at exactly 10:00, compareTo is 0 and the result is false. A null timeout makes the
     * compareTo call throw NullPointerException.
     */
    public boolean isCouponDateTimeExpired() {
        if (getCouponCodeTimeoutDateTime().compareTo(MISACommon.getCurrentDate()) < 0) {
            return true;
        }
        return false;
    }

    public String getApplyCondition() {
        return ApplyCondition;
    }

    public void setApplyCondition(String applyCondition) {
        ApplyCondition = applyCondition;
    }

    public String getApplyDay() {
        return ApplyDay;
    }

    public void setApplyDay(String applyDay) {
        ApplyDay = applyDay;
    }

    public String getApplyFor() {
        return ApplyFor;
    }

    public void setApplyFor(String applyFor) {
        ApplyFor = applyFor;
    }

    public Date getApplyFromDate() {
        return ApplyFromDate;
    }

    public void setApplyFromDate(Date applyFromDate) {
        ApplyFromDate = applyFromDate;
    }

    public Date getApplyToDate() {
        return ApplyToDate;
    }

    public void setApplyToDate(Date applyToDate) {
        ApplyToDate = applyToDate;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public Date getCouponCodeTimeoutDateTime() {
        return CouponCodeTimeoutDateTime;
    }

    public void setCouponCodeTimeoutDateTime(Date couponCodeTimeoutDateTime) {
        CouponCodeTimeoutDateTime = couponCodeTimeoutDateTime;
    }

    public int getCouponID() {
        return CouponID;
    }

    public void setCouponID(int couponID) {
        CouponID = couponID;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public int getCouponStatus() {
        return CouponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        CouponStatus = couponStatus;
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

    public long getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(long customerId) {
        CustomerId = customerId;
    }

    public String getDayExclude() {
        return DayExclude;
    }

    public void setDayExclude(String dayExclude) {
        DayExclude = dayExclude;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public double getDiscountMax() {
        return discountMax;
    }

    public void setDiscountMax(double discountMax) {
        this.discountMax = discountMax;
    }

    public double getDiscountPercent() {
        return DiscountPercent;
    }

    public void setDiscountPercent(double discountPercent) {
        DiscountPercent = discountPercent;
    }

    public int getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(int discountType) {
        DiscountType = discountType;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public int getFromTime() {
        return FromTime;
    }

    public void setFromTime(int fromTime) {
        FromTime = fromTime;
    }

    public double getInvoiceDiscountAmount() {
        return InvoiceDiscountAmount;
    }

    public void setInvoiceDiscountAmount(double invoiceDiscountAmount) {
        InvoiceDiscountAmount = invoiceDiscountAmount;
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

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public String getSAInvoiceCouponID() {
        return SAInvoiceCouponID;
    }

    public void setSAInvoiceCouponID(String SAInvoiceCouponID) {
        this.SAInvoiceCouponID = SAInvoiceCouponID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getToTime() {
        return ToTime;
    }

    public void setToTime(int toTime) {
        ToTime = toTime;
    }

    /**
     * Reads the field IsUnlimitedApply; both accessor names drop its leading Is.
     */
    public boolean isUnlimitedApply() {
        return IsUnlimitedApply;
    }

    public void setUnlimitedApply(boolean unlimitedApply) {
        IsUnlimitedApply = unlimitedApply;
    }

    public boolean isApplyForRecipient() {
        return ApplyForRecipient;
    }

    public void setApplyForRecipient(boolean applyForRecipient) {
        ApplyForRecipient = applyForRecipient;
    }

    public boolean isApplyUnReleaseCode() {
        return ApplyUnReleaseCode;
    }

    public void setApplyUnReleaseCode(boolean applyUnReleaseCode) {
        ApplyUnReleaseCode = applyUnReleaseCode;
    }

    public boolean isHideCodeForCashier() {
        return HideCodeForCashier;
    }

    public void setHideCodeForCashier(boolean hideCodeForCashier) {
        HideCodeForCashier = hideCodeForCashier;
    }
}
