/*
 * Holds one inventory item's data: codes and names, category and menu category, kitchens, unit,
 * stock figures, expiration values, image file details, display and pricing flags, tax rates, and
 * unit prices before and after tax for serving in the restaurant, take-away and delivery. Nearly
 * every member is a plain getter or setter with no checks or derived values. The exception is the
 * edit mode, which is held both as the int EditMode and as the enum EEditMode. getEEditMode builds
 * the enum from the int on first use and caches it, and setEEditMode writes both forms. Three name
 * fields carry IIgnoreAnnotation from the sqlite library.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import java.util.Date;

import libraries.sqlite.IIgnoreAnnotation;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class InventoryItem {
    private boolean AllowAdjustPrice;
    private int ApplyType;
    private String BranchID;
    private double ClosingAmount;
    private double ClosingQuantity;
    private int CourseType;
    private String CreatedBy;
    /**
     * Boxed Double, so it can be null, unlike the primitive TaxRate, which reads 0 when never set.
     * ServeAtRestaurantTaxRate and TakeAwayTaxRate follow the same rule.
     */
    private Double DeliveryTaxRate;
    private String Description;
    /**
     * Primitive form of the edit mode, 0 by default; it is turned into the enum only inside
     * getEEditMode.
     */
    private int EditMode;
    /**
     * Enum form of EditMode, null until getEEditMode or setEEditMode fills it.
     */
    private EditMode EEditMode;
    /**
     * Three independent ints, all 0 by default; nothing in this class links or converts between
     * them.
     */
    private int Expiration;
    private int ExpirationDate;
    private int ExpirationType;

    /**
     * Stored apart from FileName and FileResourceID; no value here is derived from another.
     */
    private String Extension;

    private String FileName;
    private String FileResourceID;
    private int FileType;
    private boolean HideInMenu;
    private int ImageType;
    private boolean Inactive;
    private String InventoryItemCategoryID;
    private String InventoryItemCode;
    private String InventoryItemID;
    private String InventoryItemMenuCategoryID;
    private String InventoryItemName;
    private String InventoryItemNameForKitchen;
    private String InventoryItemNameNonUnicode;
    private int InventoryItemType;
    /**
     * Fields with an Is prefix get accessors without it: IsCustomCombo, for instance, is read by
     * isCustomCombo and written by setCustomCombo.
     */
    private boolean IsAutoShowInventoryItemAddition;
    private boolean IsCustomCombo;
    private boolean IsEnterOutwardPrice;
    private boolean IsFeature;
    private boolean IsSameTaxRate;
    private boolean IsSeftPrice;
    /**
     * Together with KitchenName and ListKitchenName, this is one of the only fields marked with
     * IIgnoreAnnotation. Each of the three sits next to its matching ID field.
     */
    @IIgnoreAnnotation
    private String ItemCategoryName;
    private int ItemType;
    private String KitchenID;
    @IIgnoreAnnotation
    private String KitchenName;
    /**
     * A mutable java.util.Date held by reference: the getter and setter pass the same object, so
     * changing it outside also changes this item.
     */
    private Date LastInwardDate;
    /**
     * A single String, not a list type; no splitting or joining happens in this class.
     */
    private String ListKitchenID;
    @IIgnoreAnnotation
    private String ListKitchenName;
    private String MaterialID;
    private double MinimumStock;
    private String ModifiedBy;
    /**
     * OutwardPrice and Price are stored separately; neither is computed from the other or from the
     * tax rates.
     */
    private double OutwardPrice;
    private double Price;
    private int RefType;
    private Double ServeAtRestaurantTaxRate;
    private Double TakeAwayTaxRate;
    private double TaxRate;
    private String UnitID;
    private String UnitName;
    /**
     * Six unit prices, before and after tax, for each of delivery, serve-at-restaurant and
     * take-away, all stored as given. Setting UnitPriceBeforeTaxTakeAwayTaxRate to 100 and
     * TakeAwayTaxRate to 10 leaves UnitPriceAfterTaxTakeAwayTaxRate at 0 until its own setter is
     * called.
     */
    private double UnitPriceAfterTaxDeliveryTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    private double UnitPriceBeforeTaxDeliveryTaxRate;
    private double UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    private double UnitPriceBeforeTaxTakeAwayTaxRate;
    /**
     * Plain int, 0 by default; no method here changes it except setUsedCount.
     */
    private int UsedCount;
    private boolean UsedSalePriceByArea;
    private boolean UsedSalePriceByTimeSlot;

    /**
     * Converts lazily: when EEditMode is null, it passes the stored int to EditMode.getEditMode
     * and caches the result. With EditMode 2, for example, later calls return the cached result of
     * getEditMode(2) without converting again.
     */
    public EditMode getEEditMode() {
        // If getEditMode returns null, nothing is cached, so the lookup runs again on every call.
        if (EEditMode == null)
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
        return EEditMode;
    }

    /**
     * Writes both the enum and its int value so that getEditMode and getEEditMode agree. A null
     * argument throws NullPointerException at getValue, after EEditMode has already been set to
     * null.
     */
    public void setEEditMode(vn.com.cyretro.qlnhcom.enums.EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    public int getApplyType() {
        return ApplyType;
    }

    public String getBranchID() {
        return BranchID;
    }

    public double getClosingAmount() {
        return ClosingAmount;
    }

    public double getClosingQuantity() {
        return ClosingQuantity;
    }

    public int getCourseType() {
        return CourseType;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * May return null; unboxing the result into a double throws NullPointerException when the
     * field is null.
     */
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public String getDescription() {
        return Description;
    }

    public int getEditMode() {
        return EditMode;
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

    public String getExtension() {
        return Extension;
    }

    public String getFileName() {
        return FileName;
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

    public String getInventoryItemMenuCategoryID() {
        return InventoryItemMenuCategoryID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public String getInventoryItemNameNonUnicode() {
        return InventoryItemNameNonUnicode;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getKitchenID() {
        return KitchenID;
    }


    public String getKitchenName() {
        return KitchenName;
    }

    /**
     * Returns the stored Date object itself, or null if it was never set.
     */
    public Date getLastInwardDate() {
        return LastInwardDate;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public String getListKitchenName() {
        return ListKitchenName;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public double getMinimumStock() {
        return MinimumStock;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public double getPrice() {
        return Price;
    }

    public int getRefType() {
        return RefType;
    }

    /**
     * Same null rule as getDeliveryTaxRate.
     */
    public Double getServeAtRestaurantTaxRate() {
        return ServeAtRestaurantTaxRate;
    }

    public Double getTakeAwayTaxRate() {
        return TakeAwayTaxRate;
    }

    /**
     * Primitive, so an unset rate reads 0 instead of null.
     */
    public double getTaxRate() {
        return TaxRate;
    }

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPriceAfterTaxDeliveryTaxRate() {
        return UnitPriceAfterTaxDeliveryTaxRate;
    }

    public double getUnitPriceAfterTaxServeAtRestaurantTaxRate() {
        return UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceAfterTaxTakeAwayTaxRate() {
        return UnitPriceAfterTaxTakeAwayTaxRate;
    }

    public double getUnitPriceBeforeTaxDeliveryTaxRate() {
        return UnitPriceBeforeTaxDeliveryTaxRate;
    }

    public double getUnitPriceBeforeTaxServeAtRestaurantTaxRate() {
        return UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceBeforeTaxTakeAwayTaxRate() {
        return UnitPriceBeforeTaxTakeAwayTaxRate;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public boolean isAutoShowInventoryItemAddition() {
        return IsAutoShowInventoryItemAddition;
    }

    public boolean isCustomCombo() {
        return IsCustomCombo;
    }

    public boolean isEnterOutwardPrice() {
        return IsEnterOutwardPrice;
    }

    public boolean isFeature() {
        return IsFeature;
    }

    public boolean isHideInMenu() {
        return HideInMenu;
    }

    public boolean isInactive() {
        return Inactive;
    }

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

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public void setAutoShowInventoryItemAddition(boolean autoShowInventoryItemAddition) {
        IsAutoShowInventoryItemAddition = autoShowInventoryItemAddition;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setClosingAmount(double closingAmount) {
        ClosingAmount = closingAmount;
    }

    /**
     * Set independently of ClosingAmount; no price-times-quantity calculation happens here.
     */
    public void setClosingQuantity(double closingQuantity) {
        ClosingQuantity = closingQuantity;
    }

    public void setCourseType(int courseType) {
        CourseType = courseType;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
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

    /**
     * Updates only the int. An EEditMode already cached by getEEditMode is left as it was, so
     * getEEditMode keeps returning the earlier enum.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEnterOutwardPrice(boolean enterOutwardPrice) {
        IsEnterOutwardPrice = enterOutwardPrice;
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

    public void setExtension(String extension) {
        Extension = extension;
    }

    public void setFeature(boolean feature) {
        IsFeature = feature;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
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

    /**
     * Inactive and HideInMenu are separate flags; neither setter touches the other.
     */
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
     * Accepts null or an empty string; no format check is made.
     */
    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemMenuCategoryID(String inventoryItemMenuCategoryID) {
        InventoryItemMenuCategoryID = inventoryItemMenuCategoryID;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public void setInventoryItemNameNonUnicode(String inventoryItemNameNonUnicode) {
        InventoryItemNameNonUnicode = inventoryItemNameNonUnicode;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }


    public void setKitchenName(String kitchenName) {
        KitchenName = kitchenName;
    }

    /**
     * Keeps the caller's Date object itself, so later changes the caller makes to it show through
     * getLastInwardDate.
     */
    public void setLastInwardDate(Date lastInwardDate) {
        LastInwardDate = lastInwardDate;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    public void setListKitchenName(String listKitchenName) {
        ListKitchenName = listKitchenName;
    }

    public void setMaterialID(String materialID) {
        MaterialID = materialID;
    }

    /**
     * Stored without any check against ClosingQuantity; no stock comparison happens in this class.
     */
    public void setMinimumStock(double minimumStock) {
        MinimumStock = minimumStock;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setSameTaxRate(boolean sameTaxRate) {
        IsSameTaxRate = sameTaxRate;
    }

    public void setSeftPrice(boolean seftPrice) {
        IsSeftPrice = seftPrice;
    }

    /**
     * Accepts null, which getServeAtRestaurantTaxRate then returns as is.
     */
    public void setServeAtRestaurantTaxRate(Double serveAtRestaurantTaxRate) {
        ServeAtRestaurantTaxRate = serveAtRestaurantTaxRate;
    }

    public void setTakeAwayTaxRate(Double takeAwayTaxRate) {
        TakeAwayTaxRate = takeAwayTaxRate;
    }

    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    /**
     * No check ties this value to UnitPriceBeforeTaxDeliveryTaxRate or DeliveryTaxRate; whatever
     * is passed is stored, negatives included.
     */
    public void setUnitPriceAfterTaxDeliveryTaxRate(double unitPriceAfterTaxDeliveryTaxRate) {
        UnitPriceAfterTaxDeliveryTaxRate = unitPriceAfterTaxDeliveryTaxRate;
    }

    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double unitPriceAfterTaxServeAtRestaurantTaxRate) {
        UnitPriceAfterTaxServeAtRestaurantTaxRate = unitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceAfterTaxTakeAwayTaxRate(double unitPriceAfterTaxTakeAwayTaxRate) {
        UnitPriceAfterTaxTakeAwayTaxRate = unitPriceAfterTaxTakeAwayTaxRate;
    }

    /**
     * Stored as given; nothing here computes the matching after-tax price from it.
     */
    public void setUnitPriceBeforeTaxDeliveryTaxRate(double unitPriceBeforeTaxDeliveryTaxRate) {
        UnitPriceBeforeTaxDeliveryTaxRate = unitPriceBeforeTaxDeliveryTaxRate;
    }

    public void setUnitPriceBeforeTaxServeAtRestaurantTaxRate(double unitPriceBeforeTaxServeAtRestaurantTaxRate) {
        UnitPriceBeforeTaxServeAtRestaurantTaxRate = unitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceBeforeTaxTakeAwayTaxRate(double unitPriceBeforeTaxTakeAwayTaxRate) {
        UnitPriceBeforeTaxTakeAwayTaxRate = unitPriceBeforeTaxTakeAwayTaxRate;
    }

    /**
     * Any int is accepted, including negatives. There is no increment helper, so callers compute
     * the new count themselves.
     */
    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }

    /**
     * UsedSalePriceByArea and UsedSalePriceByTimeSlot are independent flags; setting one does not
     * change the other.
     */
    public void setUsedSalePriceByArea(boolean usedSalePriceByArea) {
        UsedSalePriceByArea = usedSalePriceByArea;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }
}
