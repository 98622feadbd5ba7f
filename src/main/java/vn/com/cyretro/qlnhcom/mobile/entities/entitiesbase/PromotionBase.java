/*
 * Carries one promotion definition as a mutable bean: type and condition codes, weekday flags,
 * date and time windows, per-customer, per-invoice and amount caps, and discount values, with
 * PromotionID as the annotated primary key. Each accessor only reads or writes its own field, so
 * nothing here keeps related fields consistent. A caller that sets a cap value must also set its
 * matching flag if both are read later. The caps use overloaded setters that share one name, so
 * the argument type decides which field changes.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class PromotionBase {

    private String Description;
    /**
     * ApplyType, ConditionType, PromotionType and the other int codes are stored as given, and
     * this class defines no allowed values or checks for them.
     */
    private int ApplyType;
    private boolean IsAutoApplyPromotion;
    private int ConditionType;
    /**
     * Seven weekday flags, each false after construction and set on its own; no method here reads
     * them together.
     */
    private boolean Monday;
    private boolean Tuesday;
    private boolean Wednesday;
    private boolean Thursday;
    private boolean Friday;
    private boolean Saturday;
    private boolean Sunday;
    /**
     * Each cap is a boolean switch plus a limit: IsMaxQuantityCustomer with MaxQuantityCustomer,
     * IsMaxQuantityInvoice with MaxQuantityInvoice, and IsMaxAmountPromotion with
     * MaxAmountPromotion. The limit keeps its value even when the switch is false.
     */
    private boolean IsMaxQuantityCustomer;
    private int MaxQuantityCustomer;
    private boolean IsMaxQuantityInvoice;
    private int MaxQuantityInvoice;
    private boolean IsMaxAmountPromotion;
    private double MaxAmountPromotion;
    private int GiftItemCondition;
    private int BuyItemCondition;

    private double ConditionAmount;
    private String CustomerCategoryID;
    private Date FromDate;
    /**
     * FromTime and ToTime hold the daily window as Date objects, while FromTimeAsInt and
     * ToTimeAsInt below hold it again as ints. The two forms are set separately and are never
     * derived from each other here.
     */
    private Date FromTime;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PromotionID;
    private String PromotionName;
    private int PromotionType;
    private Date ToDate;
    private Date ToTime;
    private int FromTimeAsInt;
    private int ToTimeAsInt;
    private int DiscountItemType;
    private int PromotionCondition;
    private int PromotionObject; //loại khuyễn mãi động hay tĩnh
    private double DiscountRate; //Tỉ lệ chiết khấu
    private boolean InActive; //Xác định khuyễn mãi có còn hoạt động không
    private String MemberLevelID; //Xác định loại khách hàng khi công ty có chương trình chỉ áp dụng cho 1 loại khách hàng.
    private double DiscountAmount; //Số tiền chiết khấu khi khuyến mãi theo % vượt quá số tiền cho phép.
    private boolean IsApplyForNoPromotion; //Xác định món có áp dụng khuyến mãi không.
    public PromotionBase() {
    }

    public int getApplyType() {
        return ApplyType;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public int getBuyItemCondition() {
        return BuyItemCondition;
    }

    public void setBuyItemCondition(int buyItemCondition) {
        BuyItemCondition = buyItemCondition;
    }

    public int getConditionType() {
        return ConditionType;
    }

    public void setConditionType(int conditionType) {
        ConditionType = conditionType;
    }

    public int getGiftItemCondition() {
        return GiftItemCondition;
    }

    public void setGiftItemCondition(int giftItemCondition) {
        GiftItemCondition = giftItemCondition;
    }

    /**
     * The getter and setter drop the Is prefix of IsAutoApplyPromotion, so code looking for
     * getIsAutoApplyPromotion or setIsAutoApplyPromotion will not find them.
     */
    public boolean isAutoApplyPromotion() {
        return IsAutoApplyPromotion;
    }

    public void setAutoApplyPromotion(boolean autoApplyPromotion) {
        IsAutoApplyPromotion = autoApplyPromotion;
    }

    /**
     * Returns the switch; getMaxAmountPromotion below returns the amount.
     */
    public boolean isMaxAmountPromotion() {
        return IsMaxAmountPromotion;
    }

    /**
     * Overload of setMaxAmountPromotion(double). A call with true or false lands here, while
     * setMaxAmountPromotion(50000) widens the int to double and sets the amount instead, because
     * an int never converts to boolean.
     */
    public void setMaxAmountPromotion(boolean maxAmountPromotion) {
        IsMaxAmountPromotion = maxAmountPromotion;
    }

    public boolean isMaxQuantityCustomer() {
        return IsMaxQuantityCustomer;
    }

    /**
     * setMaxQuantityCustomer(true) sets the switch and setMaxQuantityCustomer(3) sets a limit of
     * 3. Both calls share one name, so check the argument type when editing them.
     */
    public void setMaxQuantityCustomer(boolean maxQuantityCustomer) {
        IsMaxQuantityCustomer = maxQuantityCustomer;
    }

    public boolean isMaxQuantityInvoice() {
        return IsMaxQuantityInvoice;
    }

    /**
     * Same split as for the customer cap: a boolean argument sets IsMaxQuantityInvoice and an int
     * sets MaxQuantityInvoice.
     */
    public void setMaxQuantityInvoice(boolean maxQuantityInvoice) {
        IsMaxQuantityInvoice = maxQuantityInvoice;
    }


    public double getMaxAmountPromotion() {
        return MaxAmountPromotion;
    }

    public void setMaxAmountPromotion(double maxAmountPromotion) {
        MaxAmountPromotion = maxAmountPromotion;
    }

    public int getMaxQuantityCustomer() {
        return MaxQuantityCustomer;
    }

    public void setMaxQuantityCustomer(int maxQuantityCustomer) {
        MaxQuantityCustomer = maxQuantityCustomer;
    }

    public int getMaxQuantityInvoice() {
        return MaxQuantityInvoice;
    }

    public void setMaxQuantityInvoice(int maxQuantityInvoice) {
        MaxQuantityInvoice = maxQuantityInvoice;
    }

    public boolean isMonday() {
        return Monday;
    }

    public void setMonday(boolean monday) {
        Monday = monday;
    }

    public boolean isFriday() {
        return Friday;
    }

    public void setFriday(boolean friday) {
        Friday = friday;
    }

    public boolean isSaturday() {
        return Saturday;
    }

    public void setSaturday(boolean saturday) {
        Saturday = saturday;
    }

    public boolean isSunday() {
        return Sunday;
    }

    public void setSunday(boolean sunday) {
        Sunday = sunday;
    }

    public boolean isThursday() {
        return Thursday;
    }

    public void setThursday(boolean thursday) {
        Thursday = thursday;
    }

    public boolean isTuesday() {
        return Tuesday;
    }

    public void setTuesday(boolean tuesday) {
        Tuesday = tuesday;
    }

    public boolean isWednesday() {
        return Wednesday;
    }

    public void setWednesday(boolean wednesday) {
        Wednesday = wednesday;
    }

    public double getConditionAmount() {
        return ConditionAmount;
    }

    public void setConditionAmount(double conditionAmount) {
        ConditionAmount = conditionAmount;
    }

    public String getCustomerCategoryID() {
        return CustomerCategoryID;
    }

    public void setCustomerCategoryID(String customerCategoryID) {
        CustomerCategoryID = customerCategoryID;
    }

    public Date getFromDate() {
        return FromDate;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so later changes to that object show up
     * through getFromDate. The same holds for every Date setter in this class.
     */
    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public Date getToTime() {
        return ToTime;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

    public int getFromTimeAsInt() {
        return FromTimeAsInt;
    }

    public void setFromTimeAsInt(int fromTimeAsInt) {
        FromTimeAsInt = fromTimeAsInt;
    }

    public int getToTimeAsInt() {
        return ToTimeAsInt;
    }

    public void setToTimeAsInt(int toTimeAsInt) {
        ToTimeAsInt = toTimeAsInt;
    }

    public int getDiscountItemType() {
        return DiscountItemType;
    }

    public void setDiscountItemType(int discountItemType) {
        DiscountItemType = discountItemType;
    }

    public int getPromotionCondition() {
        return PromotionCondition;
    }

    public void setPromotionCondition(int promotionCondition) {
        PromotionCondition = promotionCondition;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getPromotionObject() {
        return PromotionObject;
    }

    public void setPromotionObject(int promotionObject) {
        PromotionObject = promotionObject;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public boolean isInActive() {
        return InActive;
    }

    /**
     * InActive is false after construction, and nothing here ties it to the date or time window.
     */
    public void setInActive(boolean inActive) {
        InActive = inActive;
    }

    public String getMemberLevelID() {
        return MemberLevelID;
    }

    public void setMemberLevelID(String memberLevelID) {
        MemberLevelID = memberLevelID;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    /**
     * DiscountAmount and DiscountRate are separate fields with no link in this class; setting one
     * leaves the other unchanged.
     */
    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }
}
