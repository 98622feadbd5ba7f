/*
 * Holds one coupon record as read from JSON, where each @SerializedName binds a field to its
 * capitalised key, covering the code itself, its validity dates and times, its discount terms and
 * the member or customer it belongs to. Getters and setters only copy values. The one piece of
 * logic, convertToCustomer, reads the contact and membership fields and turns them into a new
 * Customer flagged for insertion. Keys absent from the JSON leave primitives at 0 or false and
 * object fields null, so "not sent" can be told apart from zero only where a boxed type such as
 * membershipId is used.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;

/**
 * object response  mã giảm giá
 */

public class SAInvoiceCouponObject {
    /**
     * Numeric id of the coupon, kept separate from the couponCode text.
     */
    @SerializedName("CouponCodeId")
    private int couponCodeId ;
    @SerializedName("CouponStatus")
    private int couponStatus ;
    @SerializedName("CouponCode")
    private String couponCode ;
    @SerializedName("CouponName")
    private String couponName ;
    /**
     * Start of the validity range that applyToDate closes; how the JSON date text is parsed
     * depends on how the reading Gson instance is configured, not on this class.
     */
    @SerializedName("ApplyFromDate")
    private Date applyFromDate ;
    @SerializedName("ApplyToDate")
    private Date applyToDate ;

    /**
     * Kept as raw strings, as is applyDay below; nothing in this class parses or checks their
     * content.
     */
    @SerializedName("DayExclude")
    private String dayExclude ;
    @SerializedName("ApplyDay")
    private String applyDay ;
    /**
     * fromTime and toTime are plain ints with no unit or range checked here, and both stay 0 when
     * their keys are absent.
     */
    @SerializedName("FromTime")
    private int fromTime ;

    @SerializedName("ToTime")
    private int toTime ;
    /**
     * An int code stored next to both discountPercent and discountAmount; this class neither reads
     * it nor picks one of the two values.
     */
    @SerializedName("DiscountType")
    private int discountType ;
    @SerializedName("DiscountPercent")
    private double discountPercent ;
    @SerializedName("DiscountAmount")
    private double discountAmount ;

    @SerializedName("ApplyCondition")
    private String applyCondition ;
    /**
     * Capitalised boolean field names here and below keep their spelling, and their setters assign
     * them without "this." because the parameter names differ in case.
     */
    @SerializedName("ApplyUnReleaseCode")
    private boolean ApplyUnReleaseCode ;
    @SerializedName("HideCodeForCashier")
    private boolean HideCodeForCashier ;
    @SerializedName("IsUnlimitedApply")
    private boolean isUnlimitedApply ;

    @SerializedName("ApplyFor")
    private String applyFor ;
    @SerializedName("ApplyForRecipient")
    private boolean ApplyForRecipient ;
    /**
     * Boxed Long, so a missing MembershipId stays null, unlike CustomerId below, which is a
     * primitive long and reads 0 when absent.
     */
    @SerializedName("MembershipId")
    private Long membershipId ;
    @SerializedName("MembershipCode")
    private String membershipCode ;

    @SerializedName("MembershipCardName")
    private String membershipCardName ;
    /**
     * Bound to a JSON key that differs from the field name; convertToCustomer copies it to the
     * customer's member level id.
     */
    @SerializedName("CUKCUKMemberLevelID")
    private String memberLevelID ;

    @SerializedName("CustomerId")
    private long CustomerId ;
    @SerializedName("FullName")
    private String fullName ;
    /**
     * Primitive double, so it is 0.0 when the key is absent, even though the getter hands it out
     * as a boxed Double.
     */
    @SerializedName("DiscountMax")
    private double discountMax ;
    @SerializedName("MembershipCardId")
    private String membershipCardId ;
    @SerializedName("Address")
    private String address ;

    /**
     * Three forms of the phone number sit side by side; convertToCustomer maps phoneNumber to tel,
     * normalizedPhoneNumber to normalizedTel and standardPhoneNumber to standardTel.
     */
    @SerializedName("NormalizedPhoneNumber")
    private String normalizedPhoneNumber;
    @SerializedName("StandardPhoneNumber")
    private String standardPhoneNumber;
    @SerializedName("PhoneNumber")
    private String phoneNumber;

    /**
     * Nested membership object, null when the key is absent; convertToCustomer does not copy it.
     */
    @SerializedName("MemberShipInfoObj")
    private MembershipInfo MemberShipInfoObj ;


    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Double getDiscountMax() {
        return discountMax;
    }

    public void setDiscountMax(double discountMax) {
        this.discountMax = discountMax;
    }
    /**
     * Boxed overload: the value is unboxed on assignment, so passing null throws
     * NullPointerException. A literal null argument resolves to this overload because the
     * primitive one cannot take it.
     */
    public void setDiscountMax(Double discountMax) {
        this.discountMax = discountMax;
    }

    public String getAddress() {
        return address;
    }

    public String getApplyCondition() {
        return applyCondition;
    }

    public String getApplyDay() {
        return applyDay;
    }

    public String getApplyFor() {
        return applyFor;
    }

    public Date getApplyFromDate() {
        return applyFromDate;
    }

    public Date getApplyToDate() {
        return applyToDate;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getCouponCodeId() {
        return couponCodeId;
    }

    /**
     * Returns couponCodeTimeout, which is declared near the end of the class rather than with the
     * other fields.
     */
    public int getCouponCodeTimeout() {
        return couponCodeTimeout;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public long getCustomerId() {
        return CustomerId;
    }

    public String getDayExclude() {
        return dayExclude;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getDiscountPercent() {
        return discountPercent;
    }

    public int getDiscountType() {
        return discountType;
    }

    public int getFromTime() {
        return fromTime;
    }

    public String getFullName() {
        return fullName;
    }


    public String getMemberLevelID() {
        return memberLevelID;
    }

    public MembershipInfo getMemberShipInfoObj() {
        return MemberShipInfoObj;
    }

    public String getMembershipCardId() {
        return membershipCardId;
    }

    public String getMembershipCardName() {
        return membershipCardName;
    }

    public String getMembershipCode() {
        return membershipCode;
    }

    public Long getMembershipId() {
        return membershipId;
    }

    public String getNormalizedPhoneNumber() {
        return normalizedPhoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStandardPhoneNumber() {
        return standardPhoneNumber;
    }

    public int getToTime() {
        return toTime;
    }

    public boolean isApplyForRecipient() {
        return ApplyForRecipient;
    }

    public boolean isApplyUnReleaseCode() {
        return ApplyUnReleaseCode;
    }

    public boolean isHideCodeForCashier() {
        return HideCodeForCashier;
    }

    /**
     * The getter shares its name with the isUnlimitedApply field, while the matching setter is
     * setUnlimitedApply.
     */
    public boolean isUnlimitedApply() {
        return isUnlimitedApply;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplyCondition(String applyCondition) {
        this.applyCondition = applyCondition;
    }

    public void setApplyDay(String applyDay) {
        this.applyDay = applyDay;
    }

    public void setApplyFor(String applyFor) {
        this.applyFor = applyFor;
    }

    public void setApplyForRecipient(boolean applyForRecipient) {
        ApplyForRecipient = applyForRecipient;
    }

    public void setApplyFromDate(Date applyFromDate) {
        this.applyFromDate = applyFromDate;
    }

    public void setApplyToDate(Date applyToDate) {
        this.applyToDate = applyToDate;
    }

    public void setApplyUnReleaseCode(boolean applyUnReleaseCode) {
        ApplyUnReleaseCode = applyUnReleaseCode;
    }


    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponCodeId(int couponCodeId) {
        this.couponCodeId = couponCodeId;
    }

    public void setCouponCodeTimeout(int couponCodeTimeout) {
        this.couponCodeTimeout = couponCodeTimeout;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCustomerId(long customerId) {
        CustomerId = customerId;
    }

    public void setDayExclude(String dayExclude) {
        this.dayExclude = dayExclude;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setFromTime(int fromTime) {
        this.fromTime = fromTime;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setHideCodeForCashier(boolean hideCodeForCashier) {
        HideCodeForCashier = hideCodeForCashier;
    }

    public void setMemberLevelID(String memberLevelID) {
        this.memberLevelID = memberLevelID;
    }

    public void setMemberShipInfoObj(MembershipInfo memberShipInfoObj) {
        MemberShipInfoObj = memberShipInfoObj;
    }

    public void setMembershipCardId(String membershipCardId) {
        this.membershipCardId = membershipCardId;
    }

    public void setMembershipCardName(String membershipCardName) {
        this.membershipCardName = membershipCardName;
    }

    public void setMembershipCode(String membershipCode) {
        this.membershipCode = membershipCode;
    }

    public void setMembershipId(Long membershipId) {
        this.membershipId = membershipId;
    }

    public void setNormalizedPhoneNumber(String normalizedPhoneNumber) {
        this.normalizedPhoneNumber = normalizedPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setStandardPhoneNumber(String standardPhoneNumber) {
        this.standardPhoneNumber = standardPhoneNumber;
    }

    public void setToTime(int toTime) {
        this.toTime = toTime;
    }

    public void setUnlimitedApply(boolean unlimitedApply) {
        isUnlimitedApply = unlimitedApply;
    }

    private int couponCodeTimeout ;

    /**
     * Builds a fresh Customer from this coupon's holder data. The id is generated anew on each
     * call, so two calls yield two customers with different ids, both marked with the Add edit
     * mode. membershipCode fills both the membership code and the member card number, and
     * membershipCardName becomes the member level name. Coupon fields such as couponCode, the
     * discounts and MemberShipInfoObj are not copied.
     */
    public Customer convertToCustomer(){
        Customer customer = new Customer();
        customer.setCustomerID(MISACommon.generateUuid());
        customer.setCustomerName(this.fullName);
        customer.setTel(this.phoneNumber);


        customer.setNormalizedTel(this.normalizedPhoneNumber);
        customer.setStandardTel(this.standardPhoneNumber);
        customer.setAddress(this.address);
        customer.setEditMode(CommonEnum.EditMode.Add.getValue());
        // membershipId is a Long and may be null here; it is passed on unchanged.
        customer.setMemberShipID(this.membershipId);
        customer.setMemberShipCode(this.membershipCode);
        customer.setMemberLevelName(this.membershipCardName);
        customer.setMemberCardNo(this.membershipCode);
        customer.setMemberLevelID(this.memberLevelID);
        return customer;
    }


}
