/*
 * Carries the details of one coupon code: its identity and card fields, the customer it belongs
 * to, the date, time and day rules for when it applies, its discount settings, and its usage
 * counters and flags. It is a plain holder with one getter and one setter per field and no logic,
 * so nothing checks ranges, ordering or consistency between fields. Unset primitives read as 0 or
 * false and unset String and Date fields read as null, so a caller cannot tell a missing value
 * from a real zero or false.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.Date;

public class OpenApiCouponCodeInfoResult {
    /**
     * Address, Email, FullName, Tel and NormalizedTel are independent strings, and nothing here
     * keeps NormalizedTel in step with Tel.
     */
    private String Address;
    private boolean AllowApplyToBranch;
    private String ApplyCondition;
    /**
     * ApplyDays and ExceptDays are kept as raw strings and are not parsed here.
     */
    private String ApplyDays;
    private boolean ApplyForRecipient;
    /**
     * ApplyFromDate and ApplyToDate are Date values, while ApplyFromTime and ApplyToTime are ints.
     * The class does not combine them or check that a from value comes before its to value.
     */
    private Date ApplyFromDate;
    private int ApplyFromTime;
    private Date ApplyToDate;
    private int ApplyToTime;
    private boolean ApplyUnReleaseCode;
    /**
     * CardId, CustomerId and Id are primitive longs, so an absent value reads as 0 rather than
     * null.
     */
    private long CardId;
    private String CardName;
    private String Code;
    /**
     * CouponCodeTimeout and CouponStatus are plain ints passed through unchanged, with no range
     * checks.
     */
    private int CouponCodeTimeout;
    private int CouponStatus;
    private String Cover;
    private String CustomerCode;
    private long CustomerId;
    /**
     * DiscountAmount, DiscountMax and DiscountPercent are all held as doubles. Nothing here
     * decides which of them applies, and DiscountType is stored as given.
     */
    private double DiscountAmount;
    private double DiscountMax;
    private double DiscountPercent;
    private int DiscountType;
    private String Email;
    private String ExceptDays;
    private String FullName;
    private boolean HideCodeForCashier;
    private long Id;
    /**
     * The four Is-prefixed booleans get accessors without the prefix: isGiven() and setGiven()
     * read and write IsGiven, and isReceived, isSystemPhoto and isUsed work the same way.
     */
    private boolean IsGiven;
    private boolean IsReceived;
    private boolean IsSystemPhoto;
    private boolean IsUsed;
    private String Name;
    private String NormalizedTel;
    /**
     * NumberUseInDay, UseInDayLimit and UseTimeLimit are separate ints. No method compares a count
     * with its limit or updates a count.
     */
    private int NumberUseInDay;
    /**
     * OrderId, SARefId and SARefNo are strings, unlike the long Id and CardId.
     */
    private String OrderId;
    private String SARefId;
    private String SARefNo;
    private String Tel;
    private int Type;
    private boolean UnlimitedApply;
    private int UseInDayLimit;
    private int UseTimeLimit;
    /**
     * UsedDate and UsingDate, like the other Date fields, are stored and returned by reference.
     * Because java.util.Date is mutable, changing a returned Date changes the value held here.
     */
    private Date UsedDate;
    private Date UsingDate;

    public String getAddress() {
        return Address;
    }

    public String getApplyCondition() {
        return ApplyCondition;
    }

    public String getApplyDays() {
        return ApplyDays;
    }

    public Date getApplyFromDate() {
        return ApplyFromDate;
    }

    public int getApplyFromTime() {
        return ApplyFromTime;
    }

    public Date getApplyToDate() {
        return ApplyToDate;
    }

    public int getApplyToTime() {
        return ApplyToTime;
    }

    public long getCardId() {
        return CardId;
    }

    public String getCardName() {
        return CardName;
    }

    public String getCode() {
        return Code;
    }

    public int getCouponCodeTimeout() {
        return CouponCodeTimeout;
    }

    public int getCouponStatus() {
        return CouponStatus;
    }

    public String getCover() {
        return Cover;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public long getCustomerId() {
        return CustomerId;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public double getDiscountMax() {
        return DiscountMax;
    }

    public double getDiscountPercent() {
        return DiscountPercent;
    }

    public int getDiscountType() {
        return DiscountType;
    }

    public String getEmail() {
        return Email;
    }

    public String getExceptDays() {
        return ExceptDays;
    }

    public String getFullName() {
        return FullName;
    }

    public long getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getNormalizedTel() {
        return NormalizedTel;
    }

    public int getNumberUseInDay() {
        return NumberUseInDay;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getSARefId() {
        return SARefId;
    }

    public String getSARefNo() {
        return SARefNo;
    }

    public String getTel() {
        return Tel;
    }

    public int getType() {
        return Type;
    }

    public int getUseInDayLimit() {
        return UseInDayLimit;
    }

    public int getUseTimeLimit() {
        return UseTimeLimit;
    }

    public Date getUsedDate() {
        return UsedDate;
    }

    public Date getUsingDate() {
        return UsingDate;
    }

    /**
     * Boolean accessors for fields that have no Is prefix keep the full field name, as
     * isAllowApplyToBranch() does for AllowApplyToBranch.
     */
    public boolean isAllowApplyToBranch() {
        return AllowApplyToBranch;
    }

    public boolean isApplyForRecipient() {
        return ApplyForRecipient;
    }

    public boolean isApplyUnReleaseCode() {
        return ApplyUnReleaseCode;
    }

    public boolean isGiven() {
        return IsGiven;
    }

    public boolean isHideCodeForCashier() {
        return HideCodeForCashier;
    }

    public boolean isReceived() {
        return IsReceived;
    }

    public boolean isSystemPhoto() {
        return IsSystemPhoto;
    }

    public boolean isUnlimitedApply() {
        return UnlimitedApply;
    }

    public boolean isUsed() {
        return IsUsed;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setAllowApplyToBranch(boolean allowApplyToBranch) {
        AllowApplyToBranch = allowApplyToBranch;
    }

    public void setApplyCondition(String applyCondition) {
        ApplyCondition = applyCondition;
    }

    public void setApplyDays(String applyDays) {
        ApplyDays = applyDays;
    }

    public void setApplyForRecipient(boolean applyForRecipient) {
        ApplyForRecipient = applyForRecipient;
    }

    public void setApplyFromDate(Date applyFromDate) {
        ApplyFromDate = applyFromDate;
    }

    public void setApplyFromTime(int applyFromTime) {
        ApplyFromTime = applyFromTime;
    }

    public void setApplyToDate(Date applyToDate) {
        ApplyToDate = applyToDate;
    }

    public void setApplyToTime(int applyToTime) {
        ApplyToTime = applyToTime;
    }

    public void setApplyUnReleaseCode(boolean applyUnReleaseCode) {
        ApplyUnReleaseCode = applyUnReleaseCode;
    }

    public void setCardId(long cardId) {
        CardId = cardId;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCouponCodeTimeout(int couponCodeTimeout) {
        CouponCodeTimeout = couponCodeTimeout;
    }

    public void setCouponStatus(int couponStatus) {
        CouponStatus = couponStatus;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public void setCustomerId(long customerId) {
        CustomerId = customerId;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setDiscountMax(double discountMax) {
        DiscountMax = discountMax;
    }

    public void setDiscountPercent(double discountPercent) {
        DiscountPercent = discountPercent;
    }

    public void setDiscountType(int discountType) {
        DiscountType = discountType;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setExceptDays(String exceptDays) {
        ExceptDays = exceptDays;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setGiven(boolean given) {
        IsGiven = given;
    }

    public void setHideCodeForCashier(boolean hideCodeForCashier) {
        HideCodeForCashier = hideCodeForCashier;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNormalizedTel(String normalizedTel) {
        NormalizedTel = normalizedTel;
    }

    public void setNumberUseInDay(int numberUseInDay) {
        NumberUseInDay = numberUseInDay;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setReceived(boolean received) {
        IsReceived = received;
    }

    /**
     * The parameter has exactly the field's name, so "this." is needed to reach the field. The
     * other setters take a lower-case parameter and assign the capitalized field directly.
     */
    public void setSARefId(String SARefId) {
        this.SARefId = SARefId;
    }

    public void setSARefNo(String SARefNo) {
        this.SARefNo = SARefNo;
    }

    public void setSystemPhoto(boolean systemPhoto) {
        IsSystemPhoto = systemPhoto;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUnlimitedApply(boolean unlimitedApply) {
        UnlimitedApply = unlimitedApply;
    }

    public void setUseInDayLimit(int useInDayLimit) {
        UseInDayLimit = useInDayLimit;
    }

    public void setUseTimeLimit(int useTimeLimit) {
        UseTimeLimit = useTimeLimit;
    }

    public void setUsed(boolean used) {
        IsUsed = used;
    }

    public void setUsedDate(Date usedDate) {
        UsedDate = usedDate;
    }

    public void setUsingDate(Date usingDate) {
        UsingDate = usingDate;
    }
}
