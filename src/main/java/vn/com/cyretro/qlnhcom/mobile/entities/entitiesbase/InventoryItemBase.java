/*
 * Holds one inventory item's catalog, pricing, tax, stock and display settings as mutable fields,
 * most with a plain getter and setter that neither validate nor derive values. Prices, tax rates
 * and stock figures are stored independently, so setting Price does not touch TaxRate,
 * OutwardPrice or the delivery, serve-at-restaurant and take-away rates. InventoryItemID is the
 * field annotated with isPrimaryKey = true. The three channel tax rates are nullable Doubles,
 * while TaxRate and PLTTaxRate are primitives that default to 0.0.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * With no explicit constructor, the default one leaves booleans false, numbers zero and references
 * null; for example, a new item reports getPrice() as 0.0 and getDeliveryTaxRate() as null.
 */
public class InventoryItemBase {
    /**
     * Cho phép thay đổi giá bán
     */
    private boolean AllowAdjustPrice;
    /**
     * ApplyType and BlockTime are plain ints with no range check, and both start at 0.
     */
    private int ApplyType;
    private int BlockTime;
    /**
     * Giá trị tồn kho
     */
    private double ClosingAmount;
    /**
     * Số lượng tồn kho
     */
    private double ClosingQuantity;
    /**
     * CourseType is stored as a raw int; nothing here restricts it to known codes.
     */
    private int CourseType;
    /**
     * Boxed Double so that null stays distinct from a 0.0 rate. Callers must null-check
     * getDeliveryTaxRate before unboxing, or a NullPointerException is thrown.
     */
    @Nullable
    private Double DeliveryTaxRate;
    /**
     * Mô tả
     */
    private String Description;
    /**
     * Expiration, ExpirationDate and ExpirationType are three independent ints. ExpirationDate is
     * an int, not a Date, and no setter relates the three.
     */
    private int Expiration;
    private int ExpirationDate;
    private int ExpirationType;
    /**
     * Holds a FileResourceID string, the same name FileResourceBase uses for its id; this class
     * stores only the string.
     */
    private String FileResourceID;
    /**
     * Ẩn trên menu
     */
    private boolean HideInMenu;
    private int ImageType;
    private boolean Inactive;
    /**
     * :Mã loại nhóm mặt hàng
     */
    private String InventoryItemCategoryID;
    /**
     * Mã mặt hàng
     */
    private String InventoryItemCode;
    /**
     * : Mã mặt hàng (sinh tự động)
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemID;
    /**
     * Tên món ăn
     */
    private String InventoryItemName;
    /**
     * Tên viết tắt của mặt hàng
     */
    private String InventoryItemNameForKitchen;
    /**
     * Set separately from InventoryItemName: setInventoryItemName does not refresh it, so callers
     * must update both.
     */
    private String InventoryItemNameNonUnicode;
    /**
     * Loại mặt hàng
     */
    private int InventoryItemType;
    /**
     * Có áp dụng thuế PLT
     */
    private boolean IsApplyPLTTax;
    private boolean IsAutoShowInventoryItemAddition;
    /**
     * Có phải combo tự chọn ?
     */
    private boolean IsCustomCombo;
    /**
     * Đặc sản của quán
     */
    private boolean IsFeature;
    private boolean IsItemByTime;
    /**
     * IsSameTaxRate is only a flag; setting it to true does not copy TaxRate into the three
     * nullable channel rates.
     */
    private boolean IsSameTaxRate;
    /**
     * IsSeftPrice has two accessor pairs, isSeftPrice/isIsSeftPrice and
     * setSeftPrice/setIsSeftPrice, and all four touch this one field.
     */
    private boolean IsSeftPrice;
    /**
     * LastInwardDate may be null, and its getter returns the stored Date object itself.
     */
    private Date LastInwardDate;
    /**
     * Nguyên vật liệu
     */
    private String MaterialID;
    /**
     * Định mức tồn thấp nhất
     */
    private double MinimumStock;
    /**
     * OutwardPrice is stored beside Price with no link between them; each setter changes only its
     * own field.
     */
    private double OutwardPrice;
    /**
     * Thuế PLT
     */
    private double PLTTaxRate;
    /**
     * Đơn giá
     */
    private double Price;
    /**
     * Null means no serve-at-restaurant rate was set, unlike the primitive TaxRate, which cannot
     * be null and starts at 0.0.
     */
    @Nullable
    private Double ServeAtRestaurantTaxRate;
    private int SortOrder;
    @Nullable
    private Double TakeAwayTaxRate;
    private double TaxRate;
    /**
     * Đơn vị tính
     */
    private String UnitID;
    private double UnitPriceAfterTaxDeliveryTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    private double UnitPriceBeforeTaxDeliveryTaxRate;
    private double UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    private double UnitPriceBeforeTaxTakeAwayTaxRate;
    /**
     * Số lần sử dụng
     */
    private int UsedCount;
    /**
     * The two price-source flags are independent booleans, both false by default; this class
     * applies neither.
     */
    private boolean UsedSalePriceByArea;
    private boolean UsedSalePriceByTimeSlot;

    public int getApplyType() {
        return ApplyType;
    }

    public int getBlockTime() {
        return BlockTime;
    }

    public double getClosingAmount() {
        return ClosingAmount;
    }

    /**
     * Returns the stored stock quantity as given; nothing compares it to MinimumStock or stops it
     * from going negative.
     */
    public double getClosingQuantity() {
        return ClosingQuantity;
    }

    public int getCourseType() {
        return CourseType;
    }

    /**
     * Returns null when no delivery rate is set, so callers unboxing to double must check first.
     */
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public String getDescription() {
        return Description;
    }

    public int getExpiration() {
        return Expiration;
    }

    public int getExpirationDate() {
        return ExpirationDate;
    }

    public int getExpirationType() {
        return ExpirationType;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public int getImageType() {
        return ImageType;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public String getInventoryItemNameNonUnicode() {
        return InventoryItemNameNonUnicode;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public Date getLastInwardDate() {
        return LastInwardDate;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public double getMinimumStock() {
        return MinimumStock;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    /**
     * Returns the PLT rate whether or not isApplyPLTTax is true; the flag and the rate are set
     * separately.
     */
    public double getPLTTaxRate() {
        return PLTTaxRate;
    }

    public double getPrice() {
        return Price;
    }

    public Double getServeAtRestaurantTaxRate() {
        return ServeAtRestaurantTaxRate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public Double getTakeAwayTaxRate() {
        return TakeAwayTaxRate;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public String getUnitID() {
        return UnitID;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public boolean isApplyPLTTax() {
        return IsApplyPLTTax;
    }

    public boolean isAutoShowInventoryItemAddition() {
        return IsAutoShowInventoryItemAddition;
    }

    public boolean isCustomCombo() {
        return IsCustomCombo;
    }

    /**
     * isFeature and isIsFeature both return IsFeature, and setFeature and setIsFeature both write
     * it, so a change made through either name shows in both getters.
     */
    public boolean isFeature() {
        return IsFeature;
    }

    public boolean isHideInMenu() {
        return HideInMenu;
    }

    public boolean isInactive() {
        return Inactive;
    }

    /**
     * A second getter for IsFeature; for example, after setFeature(true) this also returns true.
     */
    public boolean isIsFeature() {
        return IsFeature;
    }

    /**
     * Returns the same field as isSeftPrice.
     */
    public boolean isIsSeftPrice() {
        return IsSeftPrice;
    }

    /**
     * Reports only the stored flag; it does not compare the three nullable tax rates.
     */
    public boolean isSameTaxRate() {
        return IsSameTaxRate;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public boolean isUsedSalePriceByArea() {
        return UsedSalePriceByArea;
    }

    public boolean isUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        AllowAdjustPrice = allowAdjustPrice;
    }

    public void setApplyPLTTax(boolean applyPLTTax) {
        IsApplyPLTTax = applyPLTTax;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public void setAutoShowInventoryItemAddition(boolean autoShowInventoryItemAddition) {
        IsAutoShowInventoryItemAddition = autoShowInventoryItemAddition;
    }

    public void setBlockTime(int blockTime) {
        BlockTime = blockTime;
    }

    public void setClosingAmount(double closingAmount) {
        ClosingAmount = closingAmount;
    }

    public void setClosingQuantity(double closingQuantity) {
        ClosingQuantity = closingQuantity;
    }

    public void setCourseType(int courseType) {
        CourseType = courseType;
    }

    public void setCustomCombo(boolean customCombo) {
        IsCustomCombo = customCombo;
    }

    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setExpiration(int expiration) {
        Expiration = expiration;
    }

    public void setExpirationDate(int expirationDate) {
        ExpirationDate = expirationDate;
    }

    public void setExpirationType(int expirationType) {
        ExpirationType = expirationType;
    }

    public void setFeature(boolean feature) {
        IsFeature = feature;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public void setHideInMenu(boolean hideInMenu) {
        HideInMenu = hideInMenu;
    }

    public void setImageType(int imageType) {
        ImageType = imageType;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    /**
     * Sets the primary-key field; the value is stored as given, including null, with no uniqueness
     * check.
     */
    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public void setInventoryItemNameNonUnicode(String inventoryItemNameNonUnicode) {
        InventoryItemNameNonUnicode = inventoryItemNameNonUnicode;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    /**
     * Writes the same field as setFeature, so the later of the two calls wins.
     */
    public void setIsFeature(boolean isFeature) {
        IsFeature = isFeature;
    }

    public void setIsSeftPrice(boolean isSeftPrice) {
        IsSeftPrice = isSeftPrice;
    }

    public void setLastInwardDate(Date lastInwardDate) {
        LastInwardDate = lastInwardDate;
    }

    public void setMaterialID(String materialID) {
        MaterialID = materialID;
    }

    /**
     * Stores the threshold only; nothing here compares ClosingQuantity against it.
     */
    public void setMinimumStock(double minimumStock) {
        MinimumStock = minimumStock;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }

    public void setPLTTaxRate(double pltTaxRate) {
        PLTTaxRate = pltTaxRate;
    }

    /**
     * Changes only Price; TaxRate, the channel tax rates and OutwardPrice keep their values.
     */
    public void setPrice(double price) {
        Price = price;
    }

    public void setSameTaxRate(boolean sameTaxRate) {
        IsSameTaxRate = sameTaxRate;
    }

    public void setSeftPrice(boolean seftPrice) {
        IsSeftPrice = seftPrice;
    }

    public void setServeAtRestaurantTaxRate(Double serveAtRestaurantTaxRate) {
        ServeAtRestaurantTaxRate = serveAtRestaurantTaxRate;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTakeAwayTaxRate(Double takeAwayTaxRate) {
        TakeAwayTaxRate = takeAwayTaxRate;
    }

    /**
     * TaxRate is stored apart from the three nullable channel rates, so setting it leaves them
     * null or as they were.
     */
    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }

    public void setUsedSalePriceByArea(boolean usedSalePriceByArea) {
        UsedSalePriceByArea = usedSalePriceByArea;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }
}
