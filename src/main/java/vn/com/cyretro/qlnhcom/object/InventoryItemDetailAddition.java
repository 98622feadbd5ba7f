/*
 * Holds one priced record identified by InventoryItemDetailAdditionID, with a base price, an
 * optional sale-policy price, nullable tax rates per order type, after-tax and before-tax unit
 * prices per order type, and list and import bookkeeping flags. Pricing starts in
 * getUnitPriceByTimeOrOrderType. It returns the sale-policy price when one is set. Otherwise it
 * defers to getUnitPriceIncludeVAT, which swaps Price for the after-tax field matching the order
 * type when the PermissionManager singleton reports VAT-inclusive inventory prices.
 * getTaxRateByTimeOrOrderType maps the same order types to the nullable rate fields, but only when
 * PaymentBusiness and the shared MISACommon.dbOptionValues allow it.
 */
package vn.com.cyretro.qlnhcom.object;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.OrderNoteType;

/**
 * Every field is mutable through a plain setter that does no validation, so the pricing methods
 * work with whatever values the last caller stored.
 */
public class InventoryItemDetailAddition {
    private boolean Checked;
    private double DeliveryTaxAmount;
    /**
     * A null rate is passed straight through by getTaxRateByTimeOrOrderType, so callers cannot
     * tell "no rate stored" apart from the case where the method's VAT gate is closed.
     */
    @Nullable
    private Double DeliveryTaxRate;
    private String Description;
    private int EditMode;
    private int GroupSortOrder;
    private String ImportErrorDetail;
    private int ImportRowIndex;
    private boolean InActive;
    private String InventoryItemAdditionID;
    private String InventoryItemCategoryAdditionID;
    private String InventoryItemCategoryAdditionName;
    private String InventoryItemCode;
    private String InventoryItemDetailAdditionID;
    private String InventoryItemID;
    private String InventoryItemNameForKitchen;
    private boolean IsGenerate;
    private boolean IsLoadServer;
    private boolean IsMenu;
    private boolean IsSelected;
    private String LocalInventoryItemCategoryAdditionID;
    private String Note;
    private String OrderDetailDescription;
    /**
     * The field is boxed and unannotated, but both pricing methods unbox it on entry. It must
     * therefore be non-null before either method is called, or they throw NullPointerException.
     */
    private Double Price;
    @Nullable
    private Double PriceSalePolicy;
    /**
     * Quantity starts at 1.0, so a newly built instance counts as one unit until setQuantity
     * changes it.
     */
    private double Quantity = 1.0D;
    private double ServeAtRestaurantTaxAmount;
    @Nullable
    private Double ServeAtRestaurantTaxRate;
    private int SortOrder;
    private String SourceInventoryItemID;
    private double TakeAwayTaxAmount;
    @Nullable
    private Double TakeAwayTaxRate;
    private String UnitName;
    /**
     * These three after-tax prices are read only by getUnitPriceIncludeVAT, and only when prices
     * are VAT-inclusive. As primitives they default to 0.0, and a matching order type returns that
     * 0.0 if they were never set.
     */
    private double UnitPriceAfterTaxDeliveryTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    /**
     * The before-tax prices are only stored and returned; no method in this class reads them.
     */
    private double UnitPriceBeforeTaxDeliveryTaxRate;
    private double UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    private double UnitPriceBeforeTaxTakeAwayTaxRate;
    private int UsedCount;
    private OrderNoteType detailType;
    private boolean isUserAddManual;

    public InventoryItemDetailAddition() {
    }

    /**
     * Compares by InventoryItemDetailAdditionID alone. This overloads Object.equals rather than
     * overriding it, so List.contains or HashSet still use reference identity. It throws
     * NullPointerException if this record's ID or the argument is null.
     */
    public boolean equals(InventoryItemDetailAddition paramInventoryItemDetailAddition) {
        return this.InventoryItemDetailAdditionID.equals(paramInventoryItemDetailAddition.getInventoryItemDetailAdditionID());
    }

    /**
     * Returns null unless three conditions hold: the order type is non-null, PaymentBusiness
     * reports VAT as applicable for its numeric value, and the multi-VAT-rate option is on. Only
     * then do AT_RESTAURANT and BOOKING read ServeAtRestaurantTaxRate, BRING_HOME read
     * TakeAwayTaxRate and DELIVERY read DeliveryTaxRate.
     */
    @Nullable
    public Double getTaxRateByTimeOrOrderType(OrderType paramOrderType) {
        // The null check must come first in this short-circuit chain, because getValue would throw
        // on a null order type.
        if (paramOrderType != null && PaymentBusiness.isVATApplicable(paramOrderType.getValue()) && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
            if (paramOrderType == OrderType.AT_RESTAURANT || paramOrderType == OrderType.BOOKING)
                return this.ServeAtRestaurantTaxRate;
            if (paramOrderType == OrderType.BRING_HOME)
                return this.TakeAwayTaxRate;
            if (paramOrderType == OrderType.DELIVERY)
                return this.DeliveryTaxRate;
        }
        // Reached for a null order type, for a closed VAT gate, or for any order type other than
        // the four handled above.
        return null;
    }

    /**
     * Example: PriceSalePolicy 45000 returns 45000 for any order type. With PriceSalePolicy null,
     * Price 50000 and the VAT-inclusive setting off, the result is 50000 from
     * getUnitPriceIncludeVAT.
     */
    public double getUnitPriceByTimeOrOrderType(OrderType paramOrderType) {
        double price = this.Price;
        Double priceSalePolicy = this.PriceSalePolicy;
        // The policy price is returned exactly as stored, without the after-tax substitution that
        // getUnitPriceIncludeVAT applies.
        if (priceSalePolicy != null)
            return priceSalePolicy;
        double d = this.getUnitPriceIncludeVAT(paramOrderType);

        return d;
    }

    /**
     * Falls back to Price unless PermissionManager reports VAT-inclusive inventory prices.
     * Example: Price 50000 and UnitPriceAfterTaxTakeAwayTaxRate 55000 give 55000 for BRING_HOME
     * with the setting on, and 50000 with it off. Unlike getTaxRateByTimeOrOrderType, this method
     * does not check whether VAT applies or whether the multi-rate option is on.
     */
    public double getUnitPriceIncludeVAT(OrderType paramOrderType) {
        double d = this.Price;
        if (PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat()) {
            // A null or unlisted order type enters this branch, matches neither check below, and
            // falls through to return Price.
            if (paramOrderType != OrderType.AT_RESTAURANT && paramOrderType != OrderType.BOOKING) {
                if (paramOrderType == OrderType.BRING_HOME)
                    return this.UnitPriceAfterTaxTakeAwayTaxRate;
                if (paramOrderType == OrderType.DELIVERY)
                    return this.UnitPriceAfterTaxDeliveryTaxRate;
            } else {
                // AT_RESTAURANT and BOOKING share the serve-at-restaurant after-tax price,
                // matching how getTaxRateByTimeOrOrderType groups them.
                d = this.UnitPriceAfterTaxServeAtRestaurantTaxRate;
            }
        }

        return d;
    }

    /**
     * String overload of the ID comparison. A null argument gives false through String.equals,
     * while a null stored ID throws NullPointerException.
     */
    public boolean equals(String inventoryItemDetailAdditionID) {
        return this.InventoryItemDetailAdditionID.equals(inventoryItemDetailAdditionID);
    }

    public double getDeliveryTaxAmount() {
        return this.DeliveryTaxAmount;
    }

    public Double getDeliveryTaxRate() {
        return this.DeliveryTaxRate;
    }

    public String getDescription() {
        return this.Description;
    }

    public OrderNoteType getDetailType() {
        return detailType;
    }

    public int getEditMode() {
        return this.EditMode;
    }

    public int getGroupSortOrder() {
        return this.GroupSortOrder;
    }

    public String getImportErrorDetail() {
        return this.ImportErrorDetail;
    }

    public int getImportRowIndex() {
        return this.ImportRowIndex;
    }

    public String getInventoryItemAdditionID() {
        return this.InventoryItemAdditionID;
    }

    public String getInventoryItemCategoryAdditionID() {
        return this.InventoryItemCategoryAdditionID;
    }

    public String getInventoryItemCategoryAdditionName() {
        return this.InventoryItemCategoryAdditionName;
    }

    public String getInventoryItemCode() {
        return this.InventoryItemCode;
    }

    public String getInventoryItemDetailAdditionID() {
        return this.InventoryItemDetailAdditionID;
    }

    public String getInventoryItemID() {
        return this.InventoryItemID;
    }

    public String getInventoryItemNameForKitchen() {
        return this.InventoryItemNameForKitchen;
    }

    public String getLocalInventoryItemCategoryAdditionID() {
        return this.LocalInventoryItemCategoryAdditionID;
    }

    public String getNote() {
        return this.Note;
    }

    public String getOrderDetailDescription() {
        return this.OrderDetailDescription;
    }

    /**
     * Returns the boxed field unchanged, so this getter can return null, unlike the pricing
     * methods, which unbox it.
     */
    public Double getPrice() {
        return this.Price;
    }

    /**
     * Null means no sale-policy override is active, and pricing falls back to the VAT-aware path.
     */
    public Double getPriceSalePolicy() {
        return this.PriceSalePolicy;
    }

    public double getQuantity() {
        return this.Quantity;
    }

    public double getServeAtRestaurantTaxAmount() {
        return this.ServeAtRestaurantTaxAmount;
    }

    public Double getServeAtRestaurantTaxRate() {
        return this.ServeAtRestaurantTaxRate;
    }

    public int getSortOrder() {
        return this.SortOrder;
    }

    public String getSourceInventoryItemID() {
        return this.SourceInventoryItemID;
    }

    public double getTakeAwayTaxAmount() {
        return this.TakeAwayTaxAmount;
    }

    public Double getTakeAwayTaxRate() {
        return this.TakeAwayTaxRate;
    }

    public String getUnitName() {
        return this.UnitName;
    }

    public double getUnitPriceAfterTaxDeliveryTaxRate() {
        return this.UnitPriceAfterTaxDeliveryTaxRate;
    }

    public double getUnitPriceAfterTaxServeAtRestaurantTaxRate() {
        return this.UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceAfterTaxTakeAwayTaxRate() {
        return this.UnitPriceAfterTaxTakeAwayTaxRate;
    }

    public double getUnitPriceBeforeTaxDeliveryTaxRate() {
        return this.UnitPriceBeforeTaxDeliveryTaxRate;
    }

    public double getUnitPriceBeforeTaxServeAtRestaurantTaxRate() {
        return this.UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceBeforeTaxTakeAwayTaxRate() {
        return this.UnitPriceBeforeTaxTakeAwayTaxRate;
    }

    public int getUsedCount() {
        return this.UsedCount;
    }

    public boolean isChecked() {
        return this.Checked;
    }

    public boolean isInActive() {
        return this.InActive;
    }

    public boolean isIsGenerate() {
        return this.IsGenerate;
    }

    public boolean isIsSelected() {
        return this.IsSelected;
    }

    public boolean isLoadServer() {
        return this.IsLoadServer;
    }

    public boolean isMenu() {
        return this.IsMenu;
    }

    public boolean isUserAddManual() {
        return isUserAddManual;
    }

    public void setChecked(boolean checked) {
        this.Checked = checked;
    }

    public void setDeliveryTaxAmount(double deliveryTaxAmount) {
        this.DeliveryTaxAmount = deliveryTaxAmount;
    }

    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        this.DeliveryTaxRate = deliveryTaxRate;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setDetailType(OrderNoteType detailType) {
        this.detailType = detailType;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public void setGroupSortOrder(int groupSortOrder) {
        this.GroupSortOrder = groupSortOrder;
    }

    public void setImportErrorDetail(String importErrorDetail) {
        this.ImportErrorDetail = importErrorDetail;
    }

    public void setImportRowIndex(int importRowIndex) {
        this.ImportRowIndex = importRowIndex;
    }

    public void setInActive(boolean inActive) {
        this.InActive = inActive;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setInventoryItemCategoryAdditionID(String inventoryItemCategoryAdditionID) {
        this.InventoryItemCategoryAdditionID = inventoryItemCategoryAdditionID;
    }

    public void setInventoryItemCategoryAdditionName(String inventoryItemCategoryAdditionName) {
        this.InventoryItemCategoryAdditionName = inventoryItemCategoryAdditionName;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        this.InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemDetailAdditionID(String inventoryItemDetailAdditionID) {
        this.InventoryItemDetailAdditionID = inventoryItemDetailAdditionID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        this.InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public void setIsGenerate(boolean isGenerate) {
        this.IsGenerate = isGenerate;
    }

    public void setIsSelected(boolean isSelected) {
        this.IsSelected = isSelected;
    }

    public void setLoadServer(boolean loadServer) {
        this.IsLoadServer = loadServer;
    }

    public void setLocalInventoryItemCategoryAdditionID(String localInventoryItemCategoryAdditionID) {
        this.LocalInventoryItemCategoryAdditionID = localInventoryItemCategoryAdditionID;
    }

    public void setMenu(boolean menu) {
        this.IsMenu = menu;
    }

    public void setNote(String note) {
        this.Note = note;
    }

    public void setOrderDetailDescription(String orderDetailDescription) {
        this.OrderDetailDescription = orderDetailDescription;
    }

    /**
     * A null is accepted and stored here. Until a non-null price replaces it, both pricing methods
     * throw on unboxing.
     */
    public void setPrice(Double price) {
        this.Price = price;
    }

    /**
     * Setting null removes the override, so getUnitPriceByTimeOrOrderType defers to
     * getUnitPriceIncludeVAT again.
     */
    public void setPriceSalePolicy(Double priceSalePolicy) {
        this.PriceSalePolicy = priceSalePolicy;
    }

    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    public void setServeAtRestaurantTaxAmount(double serveAtRestaurantTaxAmount) {
        this.ServeAtRestaurantTaxAmount = serveAtRestaurantTaxAmount;
    }

    public void setServeAtRestaurantTaxRate(Double serveAtRestaurantTaxRate) {
        this.ServeAtRestaurantTaxRate = serveAtRestaurantTaxRate;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public void setSourceInventoryItemID(String sourceInventoryItemID) {
        this.SourceInventoryItemID = sourceInventoryItemID;
    }

    public void setTakeAwayTaxAmount(double takeAwayTaxAmount) {
        this.TakeAwayTaxAmount = takeAwayTaxAmount;
    }

    public void setTakeAwayTaxRate(Double takeAwayTaxRate) {
        this.TakeAwayTaxRate = takeAwayTaxRate;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }

    /**
     * Read only when the VAT-inclusive setting is on and the order type is DELIVERY.
     */
    public void setUnitPriceAfterTaxDeliveryTaxRate(double unitPriceAfterTaxDeliveryTaxRate) {
        this.UnitPriceAfterTaxDeliveryTaxRate = unitPriceAfterTaxDeliveryTaxRate;
    }

    /**
     * Read for both AT_RESTAURANT and BOOKING when the VAT-inclusive setting is on.
     */
    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double unitPriceAfterTaxServeAtRestaurantTaxRate) {
        this.UnitPriceAfterTaxServeAtRestaurantTaxRate = unitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    /**
     * Read only when the VAT-inclusive setting is on and the order type is BRING_HOME.
     */
    public void setUnitPriceAfterTaxTakeAwayTaxRate(double unitPriceAfterTaxTakeAwayTaxRate) {
        this.UnitPriceAfterTaxTakeAwayTaxRate = unitPriceAfterTaxTakeAwayTaxRate;
    }

    /**
     * Stored only; no pricing method in this class reads the before-tax values.
     */
    public void setUnitPriceBeforeTaxDeliveryTaxRate(double unitPriceBeforeTaxDeliveryTaxRate) {
        this.UnitPriceBeforeTaxDeliveryTaxRate = unitPriceBeforeTaxDeliveryTaxRate;
    }

    public void setUnitPriceBeforeTaxServeAtRestaurantTaxRate(double unitPriceBeforeTaxServeAtRestaurantTaxRate) {
        this.UnitPriceBeforeTaxServeAtRestaurantTaxRate = unitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceBeforeTaxTakeAwayTaxRate(double unitPriceBeforeTaxTakeAwayTaxRate) {
        this.UnitPriceBeforeTaxTakeAwayTaxRate = unitPriceBeforeTaxTakeAwayTaxRate;
    }

    public void setUsedCount(int usedCount) {
        this.UsedCount = usedCount;
    }

    /**
     * The flag is stored only; no logic in this class reads it.
     */
    public void setUserAddManual(boolean userAddManual) {
        isUserAddManual = userAddManual;
    }
}
