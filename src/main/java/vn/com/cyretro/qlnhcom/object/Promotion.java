/*
 * Holds the rules of one promotion: its validity dates and times, weekday flags, discount amount
 * or rate, purchase and gift conditions, target customer category or member level, usage limits
 * and priority. Seven coded settings are stored twice, once as an int and once as an enum. A
 * getter for each turns the int into the enum on its first call and caches the result. The enum
 * setters keep each pair in step, but the int setters, seteConditionType and
 * setePromotionCondition write only one side of the pair.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.GiftItemCondition;
import vn.com.cyretro.qlnhcom.enums.BuyItemCondition;
import vn.com.cyretro.qlnhcom.enums.ConditionType;
import vn.com.cyretro.qlnhcom.enums.DiscountItemType;
import vn.com.cyretro.qlnhcom.enums.PromotionConditionType;
import vn.com.cyretro.qlnhcom.enums.PromotionObjectType;
import vn.com.cyretro.qlnhcom.enums.PromotionType;

public class Promotion {

    private String PromotionID;
    /**
     * The enum fields start as null and act as caches of their matching int fields; they are
     * filled by the enum setters or by the lazy getters below.
     */
    private PromotionType EPromotionType;
    private String PromotionName;
    private Date FromDate;
    /**
     * FromTimeAsInt and ToTimeAsInt are kept apart from the FromTime and ToTime dates. No code
     * here converts between them, so each pair has to be set separately.
     */
    private int FromTimeAsInt;
    private int ToTimeAsInt;
    private Date ToDate;
    private Date FromTime;
    private Date ToTime;
    /**
     * There is one flag per weekday, each read and written on its own; nothing here combines them
     * with the date range.
     */
    private boolean Monday;
    private boolean Tuesday;
    private boolean Wednesday;
    private boolean Thursday;
    private boolean Friday;
    private boolean Saturday;
    private boolean Sunday;
    private boolean InActive;
    private String Description;
    private ConditionType eConditionType;
    private DiscountItemType EDiscountItemType;
    private BuyItemCondition EBuyItemCondition;
    private GiftItemCondition EGiftItemCondition;
    private PromotionObjectType EPromotionObject;
    /**
     * ApplyType has no enum counterpart here and is only read and written as an int.
     */
    private int ApplyType;
    /**
     * ConditionAmount, DiscountAmount and DiscountRate are floats while MaxAmountPromotion is a
     * double. None of them is rounded or range-checked.
     */
    private float ConditionAmount;
    private float DiscountAmount;
    private float DiscountRate;
    private double MaxAmountPromotion;
    private int MaxQuantityCustomer;
    private int MaxQuantityInvoice;
    /**
     * Each Is... flag is a separate field from the limit it names, so isMaxQuantityInvoice() and
     * getMaxQuantityInvoice() return two independent values. The setter overloads below write
     * either the flag or the limit.
     */
    private boolean IsMaxAmountPromotion;
    private boolean IsMaxQuantityCustomer;
    private boolean IsMaxQuantityInvoice;
    /**
     * These int codes share their names with enum types. Because of that, the lazy getters below
     * must refer to some of those enums by their fully qualified names.
     */
    private int ConditionType;
    private PromotionConditionType ePromotionCondition;
    private int DiscountItemType;
    private int BuyItemCondition;
    private int GiftItemCondition;
    private int PromotionObject;
    private int PromotionCondition;
    private int PromotionType;
    /**
     * isChecked is a plain flag; no other field or method here reads it or changes it.
     */
    private boolean isChecked;
    private String CustomerCategoryID;
    private String CustomerCategoryName;
    private String MemberLevelID;
    private String MemberLevelName;
    /**
     * Priority is stored as given; nothing in this class sorts or compares promotions by it.
     */
    private int Priority;
    private boolean IsAutoApplyPromotion;
    private boolean IsApplyForNoPromotion;

    private String CreatedBy;
    private String CreatedDate;
    private String ModifiedBy;
    private String ModifiedDate;

    public DiscountItemType getDiscountItemType() {
        // Derives the enum from the int code only while the cached field is null. For example, if
        // DiscountItemType holds n, the first call stores the lookup result for n. A later
        // setDiscountItemType(m) does not touch that cache, so this method keeps returning the
        // enum for n. If the lookup returns null, nothing is cached and the next call looks up
        // again.
        if (EDiscountItemType == null) {
            // The fully qualified name is required here. Inside this class, the simple name
            // DiscountItemType in an expression resolves to the int field, not the enum type, so
            // the static call would not compile.
            EDiscountItemType = vn.com.cyretro.qlnhcom.enums.DiscountItemType.getDiscountItemType(this.DiscountItemType);
        }
        return EDiscountItemType;
    }


    public BuyItemCondition getEBuyItemCondition() {
        if (EBuyItemCondition == null) {
            EBuyItemCondition = vn.com.cyretro.qlnhcom.enums.BuyItemCondition.getBuyItemCondition(this.BuyItemCondition);
        }
        return EBuyItemCondition;
    }

    public ConditionType getEConditionType() {
        if (eConditionType == null) {
            // Uses the same lookup-and-cache pattern: the int ConditionType is read only while the
            // cache is empty.
            eConditionType = vn.com.cyretro.qlnhcom.enums.ConditionType.getConditionType(this.ConditionType);
        }
        return eConditionType;
    }

    public GiftItemCondition getEGiftItemCondition() {
        if (EGiftItemCondition == null) {
            EGiftItemCondition = vn.com.cyretro.qlnhcom.enums.GiftItemCondition.getGiftItemCondition(this.GiftItemCondition);
        }
        return EGiftItemCondition;
    }

    public PromotionConditionType getEPromotionCondition() {
        if (ePromotionCondition == null) {
            // No qualifier is needed because no field in this class is named
            // PromotionConditionType.
            ePromotionCondition = PromotionConditionType.getPromotionCondition(this.PromotionCondition);
        }
        return ePromotionCondition;
    }

    /**
     * Cached on first call; setEPromotionObject writes both the enum and the int PromotionObject.
     */
    public PromotionObjectType getEPromotionObject() {
        if (EPromotionObject == null) {
            EPromotionObject = PromotionObjectType.getPromotionObject(this.PromotionObject);
        }
        return EPromotionObject;
    }

    public PromotionType getEPromotionType() {
        if (EPromotionType == null) {
            // Qualified for the same reason as above: the int field PromotionType hides the enum
            // type's simple name inside expressions.
            EPromotionType = vn.com.cyretro.qlnhcom.enums.PromotionType.getPromotionType(this.PromotionType);
        }
        return EPromotionType;
    }

    public void setEBuyItemCondition(BuyItemCondition EBuyItemCondition) {
        this.EBuyItemCondition = EBuyItemCondition;
        // Calls getValue() on the argument after the enum field has been assigned. So in every
        // enum setter here, passing null first sets the cache to null and then throws
        // NullPointerException.
        this.BuyItemCondition = EBuyItemCondition.getValue();
    }

    public void setEConditionType(ConditionType eConditionType) {
        this.eConditionType = eConditionType;
        this.ConditionType = eConditionType.getValue();
    }

    public void setEDiscountItemType(DiscountItemType EDiscountItemType) {
        this.EDiscountItemType = EDiscountItemType;
        this.DiscountItemType = EDiscountItemType.getValue();
    }

    public void setEGiftItemCondition(GiftItemCondition EGiftItemCondition) {
        this.EGiftItemCondition = EGiftItemCondition;
        this.GiftItemCondition = EGiftItemCondition.getValue();
    }

    public void setEPromotionCondition(PromotionConditionType ePromotionCondition) {
        this.ePromotionCondition = ePromotionCondition;
        this.PromotionCondition = ePromotionCondition.getValue();
    }

    public void setEPromotionType(PromotionType EPromotionType) {
        this.EPromotionType = EPromotionType;
        this.PromotionType = EPromotionType.getValue();
    }

    /**
     * Overloaded with setMaxAmountPromotion(boolean): a double argument sets the limit value and a
     * boolean sets IsMaxAmountPromotion. So setMaxAmountPromotion(500.0) and
     * setMaxAmountPromotion(true) change different fields, and the two quantity setters work the
     * same way with int versus boolean.
     */
    public void setMaxAmountPromotion(double maxAmountPromotion) {
        MaxAmountPromotion = maxAmountPromotion;
    }

    public void setMaxQuantityCustomer(int maxQuantityCustomer) {
        MaxQuantityCustomer = maxQuantityCustomer;
    }

    public void setMaxQuantityInvoice(int maxQuantityInvoice) {
        MaxQuantityInvoice = maxQuantityInvoice;
    }

    public void setMaxAmountPromotion(boolean maxAmountPromotion) {
        IsMaxAmountPromotion = maxAmountPromotion;
    }

    public void setMaxQuantityCustomer(boolean maxQuantityCustomer) {
        IsMaxQuantityCustomer = maxQuantityCustomer;
    }

    public void setMaxQuantityInvoice(boolean maxQuantityInvoice) {
        IsMaxQuantityInvoice = maxQuantityInvoice;
    }

    public int getApplyType() {
        return ApplyType;
    }

    public int getBuyItemCondition() {
        return BuyItemCondition;
    }

    public float getConditionAmount() {
        return ConditionAmount;
    }

    public int getConditionType() {
        return ConditionType;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * CreatedDate and ModifiedDate are strings here, unlike the Date fields used for the promotion
     * period.
     */
    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerCategoryID() {
        return CustomerCategoryID;
    }

    public String getCustomerCategoryName() {
        return CustomerCategoryName;
    }

    public String getDescription() {
        return Description;
    }

    public float getDiscountAmount() {
        return DiscountAmount;
    }

    public float getDiscountRate() {
        return DiscountRate;
    }

    /**
     * Returns the cached enum without deriving it, so the result is null until
     * getDiscountItemType() or setEDiscountItemType() has filled it. geteConditionType() and
     * getePromotionCondition() below behave the same way.
     */
    public DiscountItemType getEDiscountItemType() {
        return EDiscountItemType;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public int getFromTimeAsInt() {
        return FromTimeAsInt;
    }

    public int getGiftItemCondition() {
        return GiftItemCondition;
    }

    public double getMaxAmountPromotion() {
        return MaxAmountPromotion;
    }

    public int getMaxQuantityCustomer() {
        return MaxQuantityCustomer;
    }

    public int getMaxQuantityInvoice() {
        return MaxQuantityInvoice;
    }

    public String getMemberLevelID() {
        return MemberLevelID;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public int getPriority() {
        return Priority;
    }

    public int getPromotionCondition() {
        return PromotionCondition;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public int getPromotionObject() {
        return PromotionObject;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public Date getToDate() {
        return ToDate;
    }

    public Date getToTime() {
        return ToTime;
    }

    public int getToTimeAsInt() {
        return ToTimeAsInt;
    }

    public ConditionType geteConditionType() {
        return eConditionType;
    }

    public PromotionConditionType getePromotionCondition() {
        return ePromotionCondition;
    }

    public boolean isApplyForNoPromotion() {
        return IsApplyForNoPromotion;
    }

    public boolean isAutoApplyPromotion() {
        return IsAutoApplyPromotion;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isFriday() {
        return Friday;
    }

    public boolean isInActive() {
        return InActive;
    }

    public boolean isMaxAmountPromotion() {
        return IsMaxAmountPromotion;
    }

    public boolean isMaxQuantityCustomer() {
        return IsMaxQuantityCustomer;
    }

    public boolean isMaxQuantityInvoice() {
        return IsMaxQuantityInvoice;
    }

    public boolean isMonday() {
        return Monday;
    }

    public boolean isSaturday() {
        return Saturday;
    }

    public boolean isSunday() {
        return Sunday;
    }

    public boolean isThursday() {
        return Thursday;
    }

    public boolean isTuesday() {
        return Tuesday;
    }

    public boolean isWednesday() {
        return Wednesday;
    }

    public void setApplyForNoPromotion(boolean applyForNoPromotion) {
        IsApplyForNoPromotion = applyForNoPromotion;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public void setAutoApplyPromotion(boolean autoApplyPromotion) {
        IsAutoApplyPromotion = autoApplyPromotion;
    }

    /**
     * Sets only the int code. If getEBuyItemCondition() has already cached an enum, that cache is
     * not refreshed, so the int and the enum can then disagree. setDiscountItemType,
     * setConditionType, setGiftItemCondition, setPromotionCondition, setPromotionObject and
     * setPromotionType behave the same way.
     */
    public void setBuyItemCondition(int buyItemCondition) {
        BuyItemCondition = buyItemCondition;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setConditionAmount(float conditionAmount) {
        ConditionAmount = conditionAmount;
    }

    public void setConditionType(int conditionType) {
        ConditionType = conditionType;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerCategoryID(String customerCategoryID) {
        CustomerCategoryID = customerCategoryID;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        CustomerCategoryName = customerCategoryName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDiscountAmount(float discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setDiscountItemType(int discountItemType) {
        DiscountItemType = discountItemType;
    }

    public void setDiscountRate(float discountRate) {
        DiscountRate = discountRate;
    }

    /**
     * Writes both the enum and its int value.
     */
    public void setEPromotionObject(PromotionObjectType EPromotionObject) {
        this.EPromotionObject = EPromotionObject;
        this.PromotionObject = EPromotionObject.getValue();
    }

    public void setFriday(boolean friday) {
        Friday = friday;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public void setFromTimeAsInt(int fromTimeAsInt) {
        FromTimeAsInt = fromTimeAsInt;
    }

    public void setGiftItemCondition(int giftItemCondition) {
        GiftItemCondition = giftItemCondition;
    }

    public void setInActive(boolean inActive) {
        InActive = inActive;
    }

    public void setMemberLevelID(String memberLevelID) {
        MemberLevelID = memberLevelID;
    }

    public void setMemberLevelName(String memberLevelName) {
        MemberLevelName = memberLevelName;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setMonday(boolean monday) {
        Monday = monday;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public void setPromotionCondition(int promotionCondition) {
        PromotionCondition = promotionCondition;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public void setPromotionObject(int promotionObject) {
        PromotionObject = promotionObject;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public void setSaturday(boolean saturday) {
        Saturday = saturday;
    }

    public void setSunday(boolean sunday) {
        Sunday = sunday;
    }

    public void setThursday(boolean thursday) {
        Thursday = thursday;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

    public void setToTimeAsInt(int toTimeAsInt) {
        ToTimeAsInt = toTimeAsInt;
    }

    public void setTuesday(boolean tuesday) {
        Tuesday = tuesday;
    }

    public void setWednesday(boolean wednesday) {
        Wednesday = wednesday;
    }

    /**
     * Writes only the enum, so the int ConditionType keeps its old value, unlike
     * setEConditionType, which writes both.
     */
    public void seteConditionType(ConditionType eConditionType) {
        this.eConditionType = eConditionType;
    }

    /**
     * Writes only the enum, so the int PromotionCondition is left unchanged, unlike
     * setEPromotionCondition.
     */
    public void setePromotionCondition(PromotionConditionType ePromotionCondition) {
        this.ePromotionCondition = ePromotionCondition;
    }
}
