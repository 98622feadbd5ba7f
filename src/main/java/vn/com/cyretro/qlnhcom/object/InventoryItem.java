/*
 * Holds one inventory item's data as a mutable bean and works out the tax rate and unit price to
 * charge for a given order type. The tax path checks the PermissionManager singleton, the national
 * type and MISACommon.dbOptionValues. It returns either the item's single TaxRate or a nullable
 * per-order-type rate. The price path lets a sale-policy price override everything. Otherwise,
 * outside Vietnam with prices entered after VAT, it swaps the base price for a stored after-tax
 * price per order type. Three integer codes are mirrored by enum fields that getters fill lazily
 * and enum setters keep in step.
 */
package vn.com.cyretro.qlnhcom.object;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.CourseType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SelectionScope;

@SuppressWarnings("unused")
public class InventoryItem {


    private String InventoryItemID;
    private String InventoryItemCode;
    /**
     * Gson reads and writes this field under the JSON key InventoryItemName whatever field naming
     * policy the Gson instance uses; no other field here carries this annotation.
     */
    @SerializedName("InventoryItemName")

    private String InventoryItemName;
    private String InventoryItemNameNonUnicode;
    private String InventoryItemNameForSearch;
    private String InventoryItemCodeForSearch;
    private String InventoryItemCategoryID;
    private String UnitID;
    private String MaterialID;
    private double OutwardPrice;
    private double MinimumStock;
    private double Quantity;
    private double QuantityTemp;
    /**
     * Base unit price; getUnitPriceByTimeOrOrderType starts from this value unless PriceSalePolicy
     * is non-null.
     */
    private double Price;
    /**
     * Price fed through the same VAT-included substitution by getOriginalUnitPrice, so for the
     * three mapped order types it can be replaced by the stored after-tax figure.
     */
    private double OriginalPrice;
    /**
     * Single rate returned unchanged by getTaxRateByTimeOrOrderType when many VAT rates per
     * inventory item apply and the national type is Vietnam.
     */
    private double TaxRate;
    /**
     * Integer code that getEInventoryItemType turns into an enum on first call;
     * setEInventoryItemType writes both forms together.
     */
    private int InventoryItemType;
    private int ExpirationDate;
    private boolean IsFeature;
    private boolean IsOutOfStock;
    private boolean IsSeftPrice;
    private String Description;
    private boolean Inactive;
    private boolean IsAutoShowInventoryItemAddition;
    private String CreatedBy;
    private String ModifiedBy;
    private String KitchenID;
    private boolean UsedSalePriceByTimeSlot;
    private boolean UsedSalePriceByArea;
    private boolean HaveAddition;
    private String KitchenName;
    private int UsedCount;
    private String IsSaleUnitName;
    private String InventoryItemCategoryCode;
    private String UnitName;
    private String ItemCategoryName;
    private String InventoryItemTypeName;
    private String InventoryItemMenuCategoryID;
    private String InventoryItemNameForKitchen;
    /**
     * These three rates are boxed so that null can mean the item has no rate for that order type,
     * in which case getTaxRateByTimeOrOrderType returns null.
     */
    private Double DeliveryTaxRate;
    private Double ServeAtRestaurantTaxRate;
    private Double TakeAwayTaxRate;

    private int ApplyType;
    private String BranchID;
    private int FileType;
    private String FileName;
    private int ImageType;
    /**
     * The before-tax prices are only read through their own getters in this class; no price method
     * here uses them.
     */
    private double UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    private double UnitPriceBeforeTaxTakeAwayTaxRate;
    private double UnitPriceBeforeTaxDeliveryTaxRate;
    /**
     * After-tax prices per order type that getUnitPriceIncludeVAT returns in place of the base
     * price when its permission and country test passes; a primitive left unset reads as 0.0.
     */
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxDeliveryTaxRate;

    /**
     * Raw flag; isItemByTime also requires the default permission, so it can read false even after
     * setItemByTime(true).
     */
    private boolean IsItemByTime;
    /**
     * When non-null this price wins outright in getUnitPriceByTimeOrOrderType, skipping the
     * VAT-included substitution.
     */
    @Nullable
    private Double PriceSalePolicy;
    private Date LastInwardDate;
    private String ListKitchenID;
    private String ListInventoryItemCategoryID;
    private String ListKitchenName;
    private String ListInventoryItemCategoryName;
    /**
     * Lower-case field name; setSelected and setIsSelected both write it and isSelected reads it.
     */
    private boolean isSelected;
    private boolean IsCustomCombo;
    private boolean IsEnterOutwardPrice;
    private int SortOrder;
    private int RefType;
    private double PLTTaxRate;
    private boolean IsApplyPLTTax;
    private boolean IsSameTaxRate;
    private int BlockTime;
    private boolean HideInMenu;
    private boolean AllowAdjustPrice;
    private String InventoryItemDetailAdditionID;
    private int ItemType;
    private String FileResourceID;
    private String Extension;
    private String CourseTypeName;
    /**
     * CourseType and EditMode are the integer forms behind ECourseType and EEditMode below.
     */
    private int CourseType;
    private int EditMode;
    /**
     * Caches built lazily from the integer codes; once set they are not rebuilt, so a later
     * setCourseType, setEditMode or setInventoryItemType with an int leaves the cached enum as it
     * was.
     */
    private CourseType ECourseType;
    private EditMode EEditMode;
    private InventoryItemType EInventoryItemType;
    /**
     * Kept apart from ApplyType: neither setter updates the other field.
     */
    private SelectionScope EApplyType;
    /**
     * Returns a rate for orderType or null; null tells callers to fall back to a default. The
     * first branch ignores orderType entirely. Example: many-VAT-per-item on and Vietnam with
     * TaxRate 10.0 gives 10.0 for any order type, including null.
     */
    public Double getTaxRateByTimeOrOrderType(OrderType orderType) {
        // Viet Nam: dung thue suat cua mat hang
        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && PermissionManager.getNationalType() == NationalLanguage2.VIETNAM)
            return TaxRate;
        else if (orderType != null && PaymentBusiness.isVATApplicable(orderType.getValue()) && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
            // Reached only when orderType is non-null, VAT applies to its value and the database
            // option allows many VAT rates. The null test comes first so getValue is never called
            // on null.
            Double taxRateReturn = null;
            //Tai nha hang
            if (orderType == OrderType.AT_RESTAURANT || orderType == OrderType.BOOKING) {
                taxRateReturn = this.ServeAtRestaurantTaxRate;
                if (taxRateReturn != null) return taxRateReturn;
            }
            //Mang ve
            if (orderType == OrderType.BRING_HOME) {
                taxRateReturn = this.TakeAwayTaxRate;
                if (taxRateReturn != null) return taxRateReturn;
            }
            //Giao hang
            if (orderType == OrderType.DELIVERY) {
                taxRateReturn = this.DeliveryTaxRate;
                if (taxRateReturn != null) return taxRateReturn;
            }
             /*
             Khong co thue suat theo loai order => tra ve null de lay gia mac dinh
             */
            return null;
        }
        // Neither rate mode is active, or orderType is null, or VAT does not apply to it: there is
        // no rate to report.
        return null;
    }

    /**
     * Runs OriginalPrice through getUnitPriceIncludeVAT, but never consults PriceSalePolicy.
     */
    public double getOriginalUnitPrice(OrderType type) {
        return getUnitPriceIncludeVAT(type, OriginalPrice);
    }

    /**
     * Ham lay don gia theo % VAT
     * @param orderType
     * */
    private double getUnitPriceIncludeVAT(OrderType orderType, double currentPrice){
        // Both the permission flag and a non-Vietnam national type are needed; in every other case
        // the passed price is returned untouched.
        if (PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat() && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
            double resultPrice = currentPrice;
            // For these order types the result is the stored after-tax figure and currentPrice is
            // ignored. Example: DELIVERY with UnitPriceAfterTaxDeliveryTaxRate 54000 returns 54000
            // whether the caller passed Price or OriginalPrice; any other order type, or null,
            // keeps currentPrice.
            if (orderType == OrderType.AT_RESTAURANT || orderType == OrderType.BOOKING) {
                resultPrice = UnitPriceAfterTaxServeAtRestaurantTaxRate;
            } else if (orderType == OrderType.BRING_HOME) {
                resultPrice = UnitPriceAfterTaxTakeAwayTaxRate;
            } else if (orderType == OrderType.DELIVERY) {
                resultPrice = UnitPriceAfterTaxDeliveryTaxRate;
            }
            return resultPrice;
        }
        return currentPrice;
    }
    /**
     * ham lay don gia theo thoi gian
     *
     * @param type loai order
     */
    public double getUnitPriceByTimeOrOrderType(OrderType type) {
        // Example: with PriceSalePolicy 45000 the result is 45000 for every order type. With it
        // null and Price 50000, the result is 50000 unless getUnitPriceIncludeVAT substitutes an
        // after-tax price.
        double currentPrice = this.Price;
        if(this.PriceSalePolicy != null) {
            return this.PriceSalePolicy;
        } else {
            currentPrice = getUnitPriceIncludeVAT(type, currentPrice);
        }
        return currentPrice;
    }

    /**
     * True only when PermissionManager grants the default permission and the item's own flag is
     * set.
     */
    public boolean isItemByTime() {
        return PermissionManager.getInstance().isDefaultAllowed() && this.IsItemByTime;
    }

    /**
     * Converts CourseType on the first call and stores the result; the assignment inside the
     * conditional expression both caches and returns it.
     */
    public CourseType getECourseType() {
        return ECourseType == null ? ECourseType = vn.com.cyretro.qlnhcom.enums.CourseType.getCourseType(this.CourseType) : ECourseType;
    }

    /**
     * Same lazy pattern as getECourseType, using the EditMode code.
     */
    public EditMode getEEditMode() {
        return EEditMode == null ? EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(this.EditMode) : EEditMode;
    }

    /**
     * Same lazy pattern, using the InventoryItemType code.
     */
    public InventoryItemType getEInventoryItemType() {
        return EInventoryItemType == null ? EInventoryItemType = vn.com.cyretro.qlnhcom.enums.InventoryItemType.getInventoryItemType(this.InventoryItemType) : EInventoryItemType;
    }

    /**
     * Writes both the enum and its integer value so the two stay consistent; a null argument
     * throws NullPointerException at getValue after the enum field has already been set to null.
     */
    public void setECourseType(CourseType ECourseType) {
        this.ECourseType = ECourseType;
        this.CourseType = ECourseType.getValue();
    }

    /**
     * Keeps EEditMode and the EditMode code in step, with the same non-null requirement.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    /**
     * Keeps EInventoryItemType and the InventoryItemType code in step, with the same non-null
     * requirement.
     */
    public void setEInventoryItemType(InventoryItemType inventoryItemType) {
        this.EInventoryItemType = inventoryItemType;
        this.InventoryItemType = inventoryItemType.getValue();
    }

    /**
     * Plain integer code; EApplyType is not derived from it.
     */
    public int getApplyType() {
        return ApplyType;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public int getBlockTime() {
        return BlockTime;
    }

    public void setBlockTime(int blockTime) {
        BlockTime = blockTime;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public int getCourseType() {
        return CourseType;
    }

    /**
     * Changes only the integer; if getECourseType already cached an enum, that enum is not
     * updated.
     */
    public void setCourseType(int courseType) {
        CourseType = courseType;
    }

    public String getCourseTypeName() {
        return CourseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        CourseTypeName = courseTypeName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * May return null, meaning no delivery-specific rate.
     */
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public SelectionScope getEApplyType() {
        return EApplyType;
    }

    public void setEApplyType(SelectionScope EApplyType) {
        this.EApplyType = EApplyType;
    }

    public int getEditMode() {
        return EditMode;
    }

    /**
     * Changes only the integer; a cached EEditMode stays as it was.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public int getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(int expirationDate) {
        ExpirationDate = expirationDate;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public int getImageType() {
        return ImageType;
    }

    public void setImageType(int imageType) {
        ImageType = imageType;
    }

    public String getInventoryItemCategoryCode() {
        return InventoryItemCategoryCode;
    }

    public void setInventoryItemCategoryCode(String inventoryItemCategoryCode) {
        InventoryItemCategoryCode = inventoryItemCategoryCode;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public String getInventoryItemCodeForSearch() {
        return InventoryItemCodeForSearch;
    }

    public void setInventoryItemCodeForSearch(String inventoryItemCodeForSearch) {
        InventoryItemCodeForSearch = inventoryItemCodeForSearch;
    }

    public String getInventoryItemDetailAdditionID() {
        return InventoryItemDetailAdditionID;
    }

    public void setInventoryItemDetailAdditionID(String inventoryItemDetailAdditionID) {
        InventoryItemDetailAdditionID = inventoryItemDetailAdditionID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public String getInventoryItemMenuCategoryID() {
        return InventoryItemMenuCategoryID;
    }

    public void setInventoryItemMenuCategoryID(String inventoryItemMenuCategoryID) {
        InventoryItemMenuCategoryID = inventoryItemMenuCategoryID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public String getInventoryItemNameForSearch() {
        return InventoryItemNameForSearch;
    }

    public void setInventoryItemNameForSearch(String inventoryItemNameForSearch) {
        InventoryItemNameForSearch = inventoryItemNameForSearch;
    }

    public String getInventoryItemNameNonUnicode() {
        return InventoryItemNameNonUnicode;
    }

    public void setInventoryItemNameNonUnicode(String inventoryItemNameNonUnicode) {
        InventoryItemNameNonUnicode = inventoryItemNameNonUnicode;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    /**
     * Changes only the integer; a cached EInventoryItemType stays as it was.
     */
    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public String getInventoryItemTypeName() {
        return InventoryItemTypeName;
    }

    public void setInventoryItemTypeName(String inventoryItemTypeName) {
        InventoryItemTypeName = inventoryItemTypeName;
    }

    /**
     * Reads the same field as isOutOfStock.
     */
    public boolean getIsOutOfStock() {
        return IsOutOfStock;
    }

    public String getIsSaleUnitName() {
        return IsSaleUnitName;
    }

    public void setIsSaleUnitName(String isSaleUnitName) {
        IsSaleUnitName = isSaleUnitName;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public void setKitchenName(String kitchenName) {
        KitchenName = kitchenName;
    }

    public Date getLastInwardDate() {
        return LastInwardDate;
    }

    public void setLastInwardDate(Date lastInwardDate) {
        LastInwardDate = lastInwardDate;
    }

    public String getListInventoryItemCategoryID() {
        return ListInventoryItemCategoryID;
    }

    public void setListInventoryItemCategoryID(String listInventoryItemCategoryID) {
        ListInventoryItemCategoryID = listInventoryItemCategoryID;
    }

    public String getListInventoryItemCategoryName() {
        return ListInventoryItemCategoryName;
    }

    public void setListInventoryItemCategoryName(String listInventoryItemCategoryName) {
        ListInventoryItemCategoryName = listInventoryItemCategoryName;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    public String getListKitchenName() {
        return ListKitchenName;
    }

    public void setListKitchenName(String listKitchenName) {
        ListKitchenName = listKitchenName;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(String materialID) {
        MaterialID = materialID;
    }

    public double getMinimumStock() {
        return MinimumStock;
    }

    public void setMinimumStock(double minimumStock) {
        MinimumStock = minimumStock;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }

    public double getPLTTaxRate() {
        return PLTTaxRate;
    }

    public void setPLTTaxRate(double PLTTaxRate) {
        this.PLTTaxRate = PLTTaxRate;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    /**
     * May return null; a non-null value overrides the computed unit price.
     */
    public Double getPriceSalePolicy() {
        return PriceSalePolicy;
    }

    public void setPriceSalePolicy(Double priceSalePolicy) {
        PriceSalePolicy = priceSalePolicy;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getQuantityTemp() {
        return QuantityTemp;
    }

    public void setQuantityTemp(double quantityTemp) {
        QuantityTemp = quantityTemp;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    /**
     * May return null, meaning no dine-in or booking rate; both of those order types use this
     * value.
     */
    public Double getServeAtRestaurantTaxRate() {
        return ServeAtRestaurantTaxRate;
    }

    public void setServeAtRestaurantTaxRate(Double serveAtRestaurantTaxRate) {
        ServeAtRestaurantTaxRate = serveAtRestaurantTaxRate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * May return null, meaning no take-away rate.
     */
    public Double getTakeAwayTaxRate() {
        return TakeAwayTaxRate;
    }

    public void setTakeAwayTaxRate(Double takeAwayTaxRate) {
        TakeAwayTaxRate = takeAwayTaxRate;
    }

    /**
     * Primitive, so unset it reads as 0.0 rather than null, unlike the per-order-type rates.
     */
    public double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    /**
     * Returned by getUnitPriceIncludeVAT for DELIVERY when the after-VAT mode is active.
     */
    public double getUnitPriceAfterTaxDeliveryTaxRate() {
        return UnitPriceAfterTaxDeliveryTaxRate;
    }

    public void setUnitPriceAfterTaxDeliveryTaxRate(double unitPriceAfterTaxDeliveryTaxRate) {
        UnitPriceAfterTaxDeliveryTaxRate = unitPriceAfterTaxDeliveryTaxRate;
    }

    /**
     * Returned by getUnitPriceIncludeVAT for AT_RESTAURANT and BOOKING when the after-VAT mode is
     * active.
     */
    public double getUnitPriceAfterTaxServeAtRestaurantTaxRate() {
        return UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double unitPriceAfterTaxServeAtRestaurantTaxRate) {
        UnitPriceAfterTaxServeAtRestaurantTaxRate = unitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    /**
     * Returned by getUnitPriceIncludeVAT for BRING_HOME when the after-VAT mode is active.
     */
    public double getUnitPriceAfterTaxTakeAwayTaxRate() {
        return UnitPriceAfterTaxTakeAwayTaxRate;
    }

    public void setUnitPriceAfterTaxTakeAwayTaxRate(double unitPriceAfterTaxTakeAwayTaxRate) {
        UnitPriceAfterTaxTakeAwayTaxRate = unitPriceAfterTaxTakeAwayTaxRate;
    }

    public double getUnitPriceBeforeTaxDeliveryTaxRate() {
        return UnitPriceBeforeTaxDeliveryTaxRate;
    }

    public void setUnitPriceBeforeTaxDeliveryTaxRate(double unitPriceBeforeTaxDeliveryTaxRate) {
        UnitPriceBeforeTaxDeliveryTaxRate = unitPriceBeforeTaxDeliveryTaxRate;
    }

    public double getUnitPriceBeforeTaxServeAtRestaurantTaxRate() {
        return UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceBeforeTaxServeAtRestaurantTaxRate(double unitPriceBeforeTaxServeAtRestaurantTaxRate) {
        UnitPriceBeforeTaxServeAtRestaurantTaxRate = unitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceBeforeTaxTakeAwayTaxRate() {
        return UnitPriceBeforeTaxTakeAwayTaxRate;
    }

    public void setUnitPriceBeforeTaxTakeAwayTaxRate(double unitPriceBeforeTaxTakeAwayTaxRate) {
        UnitPriceBeforeTaxTakeAwayTaxRate = unitPriceBeforeTaxTakeAwayTaxRate;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        AllowAdjustPrice = allowAdjustPrice;
    }

    public boolean isApplyPLTTax() {
        return IsApplyPLTTax;
    }

    public void setApplyPLTTax(boolean applyPLTTax) {
        IsApplyPLTTax = applyPLTTax;
    }

    public boolean isAutoShowInventoryItemAddition() {
        return IsAutoShowInventoryItemAddition;
    }

    public void setAutoShowInventoryItemAddition(boolean autoShowInventoryItemAddition) {
        IsAutoShowInventoryItemAddition = autoShowInventoryItemAddition;
    }

    public boolean isCustomCombo() {
        return IsCustomCombo;
    }

    public void setCustomCombo(boolean customCombo) {
        IsCustomCombo = customCombo;
    }

    public boolean isEnterOutwardPrice() {
        return IsEnterOutwardPrice;
    }

    public void setEnterOutwardPrice(boolean enterOutwardPrice) {
        IsEnterOutwardPrice = enterOutwardPrice;
    }

    public boolean isFeature() {
        return IsFeature;
    }

    public void setFeature(boolean feature) {
        IsFeature = feature;
    }

    public boolean isHaveAddition() {
        return HaveAddition;
    }

    public void setHaveAddition(boolean haveAddition) {
        HaveAddition = haveAddition;
    }

    public boolean isHideInMenu() {
        return HideInMenu;
    }

    public void setHideInMenu(boolean hideInMenu) {
        HideInMenu = hideInMenu;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    /**
     * Reads the same field as isFeature; setFeature and setIsFeature both write it.
     */
    public boolean isIsFeature() {
        return IsFeature;
    }

    public void setIsFeature(boolean feature) {
        IsFeature = feature;
    }

    /**
     * Reads the same field as isSeftPrice.
     */
    public boolean isIsSeftPrice() {
        return IsSeftPrice;
    }

    public boolean isOutOfStock() {
        return IsOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        IsOutOfStock = outOfStock;
    }

    public boolean isSameTaxRate() {
        return IsSameTaxRate;
    }

    public void setSameTaxRate(boolean sameTaxRate) {
        IsSameTaxRate = sameTaxRate;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public void setSeftPrice(boolean seftPrice) {
        IsSeftPrice = seftPrice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Sets only the raw flag; isItemByTime still requires the default permission.
     */
    public void setItemByTime(boolean itemByTime) {
        IsItemByTime = itemByTime;
    }

    public boolean isUsedSalePriceByArea() {
        return UsedSalePriceByArea;
    }

    public void setUsedSalePriceByArea(boolean usedSalePriceByArea) {
        UsedSalePriceByArea = usedSalePriceByArea;
    }

    public boolean isUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }

    /**
     * Writes the same field as setSeftPrice.
     */
    public void setIsSeftPrice(boolean isSeftPrice) {
        IsSeftPrice = isSeftPrice;
    }

    /**
     * Writes the same field as setOutOfStock.
     */
    public void setIsOutOfStock(boolean IsOutOfStock) {
        this.IsOutOfStock = IsOutOfStock;
    }

    /**
     * Writes the same field as setSelected.
     */
    public void setIsSelected(boolean setIsSelected) {
        isSelected = setIsSelected;
    }

}
