/*
 * Holds one entry linking ChildItemID under InventoryItemID, with quantities, group and selection
 * flags, an inventory-type int code kept alongside a lazily cached enum, and the same
 * per-order-type tax rates and after-tax prices as the addition record. Pricing has two steps.
 * getUnitPriceByTimeOrOrderType returns the sale-policy price when present. Otherwise it passes
 * Price to the private getUnitPriceIncludeVAT, which swaps in the after-tax field for the order
 * type when PermissionManager reports VAT-inclusive prices. getOriginalUnitPrice runs
 * OriginalPrice through that same step. getTaxRateByTimeOrOrderType maps order types to the
 * nullable rates, gated by PaymentBusiness and MISACommon.dbOptionValues.
 */
package vn.com.cyretro.qlnhcom.object;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;

/**
 * Nguyên vật liệu của món cha
 */

public class InventoryItemMaterial {
    private boolean AcceptExchange;
    private boolean AllowAdjustPrice;
    private String ChildItemCode;
    private String ChildItemID;
    @Nullable
    private Double DeliveryTaxRate;
    private String GroupName;
    private double GroupQuantity;
    private boolean HaveAddition;
    private String InventoryItemID;
    private String InventoryItemMaterialID;
    private String InventoryItemName;
    private String InventoryItemNameForKitchen;
    private boolean IsAutoShowInventoryItemAddition;
    private boolean IsOutOfStock;
    private boolean IsSelected;
    private boolean IsTempChecked;
    private String Note;
    /**
     * A separate base price that getOriginalUnitPrice feeds through the VAT-inclusive step. The
     * long constructor does not set it, so it stays 0.0 unless setOriginalPrice is called.
     */
    private double OriginalPrice;
    @Nullable
    private Double PriceSalePolicy;
    /**
     * Stored as a primitive although its getter, one setter and the constructor use Double. It is
     * never null, and a null Double passed in throws NullPointerException on unboxing.
     */
    private double Quantity;
    @Nullable
    private Double ServeAtRestaurantTaxRate;
    /**
     * Also a primitive behind Double accessors, so it follows the same unboxing rule as Quantity.
     */
    private double SelectedQuantity;
    private int SortOrder;
    @Nullable
    private Double TakeAwayTaxRate;
    /**
     * A single rate that no method here combines with the per-order-type rates;
     * getTaxRateByTimeOrOrderType never reads it.
     */
    private double TaxRate;
    private String UnitID;
    private String UnitName;
    private double UnitPriceAfterTaxDeliveryTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    private double UnitPriceBeforeTaxDeliveryTaxRate;
    private double UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    private double UnitPriceBeforeTaxTakeAwayTaxRate;
    /**
     * A primitive defaulting to 0.0, so unlike the addition record's Price it cannot cause an
     * unboxing failure in the pricing methods.
     */
    private double Price;
    private boolean Checked;
    /**
     * The int code and the enum describe the same type. getEInventoryItemType derives the enum
     * from the int once and caches it, while setEInventoryItemType writes both.
     */
    private int InventoryItemType;
    private InventoryItemType EInventoryItemType;
    private InventoryWrapper inventoryWrapper;

    /**
     * Converts lazily: the first call with no cached enum converts the int code and keeps the
     * result. Later calls return the cached value even if setInventoryItemType(int) has since
     * changed the code.
     */
    public InventoryItemType getEInventoryItemType() {
        if (EInventoryItemType == null)
        {
            // the int field of the same name hides the enum type here
            EInventoryItemType = vn.com.cyretro.qlnhcom.enums.InventoryItemType.getInventoryItemType(this.InventoryItemType);
        }
        return EInventoryItemType;
    }

    /**
     * Updates the enum and the int code together. A null argument leaves the enum field null and
     * then throws NullPointerException on getValue, with the int left unchanged.
     */
    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
        this.InventoryItemType = EInventoryItemType.getValue();
    }

    public InventoryItemMaterial()
    {

    }

    /**
     * Copies each argument into its field without validation. quantity, price and selectedQty are
     * unboxed into primitives, so null for any of them throws NullPointerException. The int code
     * and the enum are stored as passed, with no check that they agree. Tax rates, after-tax
     * prices, OriginalPrice and PriceSalePolicy keep their defaults.
     */
    public InventoryItemMaterial(String inventoryItemMaterialID,
                                 String inventoryItemID,
                                 String childItemID,
                                 String childItemCode,
                                 String inventoryItemName,
                                 String unitID,
                                 Double quantity,
                                 int sortOrder,
                                 Double price,
                                 boolean checked,
                                 String unitName,
                                 int inventoryItemType,
                                 InventoryItemType eInventoryItemType,
                                 boolean haveAddition,
                                 boolean isSelected,
                                 Double selectedQty,
                                 boolean acceptExchange) {
        InventoryItemMaterialID = inventoryItemMaterialID;
        InventoryItemID = inventoryItemID;
        ChildItemID = childItemID;
        ChildItemCode = childItemCode;
        InventoryItemName = inventoryItemName;
        UnitID = unitID;
        Quantity = quantity;
        SortOrder = sortOrder;
        Price = price;
        Checked = checked;
        UnitName = unitName;
        InventoryItemType = inventoryItemType;
        EInventoryItemType = eInventoryItemType;
        HaveAddition = haveAddition;
        IsSelected = isSelected;
        SelectedQuantity = selectedQty;
        AcceptExchange = acceptExchange;
    }

    /**
     * Boxes the primitive, so the result is never null.
     */
    public Double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    /**
     * This Double overload unboxes, so null throws NullPointerException. A plain double argument
     * selects the primitive overload instead.
     */
    public void setQuantity(Double quantity) {
        Quantity = quantity;
    }

    public String getChildItemCode() {
        return ChildItemCode;
    }

    public void setChildItemCode(String childItemCode) {
        ChildItemCode = childItemCode;
    }

    public String getChildItemID() {
        return ChildItemID;
    }

    public void setChildItemID(String childItemID) {
        ChildItemID = childItemID;
    }

    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public void setDeliveryTaxRate(@Nullable Double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public double getGroupQuantity() {
        return GroupQuantity;
    }

    public void setGroupQuantity(double groupQuantity) {
        GroupQuantity = groupQuantity;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public String getInventoryItemMaterialID() {
        return InventoryItemMaterialID;
    }

    public void setInventoryItemMaterialID(String inventoryItemMaterialID) {
        InventoryItemMaterialID = inventoryItemMaterialID;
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

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    /**
     * Changes only the int code. A cached enum from getEInventoryItemType is not refreshed, so
     * setEInventoryItemType is the way to keep both in step.
     */
    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public InventoryWrapper getInventoryWrapper() {
        return inventoryWrapper;
    }

    public void setInventoryWrapper(InventoryWrapper inventoryWrapper) {
        this.inventoryWrapper = inventoryWrapper;
    }

    public boolean getIsOutOfStock() {
        return IsOutOfStock;
    }

    public void setIsOutOfStock(boolean isOutOfStock) {
        IsOutOfStock = isOutOfStock;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    /**
     * Non-null means getUnitPriceByTimeOrOrderType returns this value unchanged, though
     * getOriginalUnitPrice ignores it.
     */
    @Nullable
    public Double getPriceSalePolicy() {
        return PriceSalePolicy;
    }

    public void setPriceSalePolicy(@Nullable Double priceSalePolicy) {
        PriceSalePolicy = priceSalePolicy;
    }

    @Nullable
    public Double getServeAtRestaurantTaxRate() {
        return ServeAtRestaurantTaxRate;
    }

    public void setServeAtRestaurantTaxRate(@Nullable Double serveAtRestaurantTaxRate) {
        ServeAtRestaurantTaxRate = serveAtRestaurantTaxRate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    @Nullable
    public Double getTakeAwayTaxRate() {
        return TakeAwayTaxRate;
    }

    public void setTakeAwayTaxRate(@Nullable Double takeAwayTaxRate) {
        TakeAwayTaxRate = takeAwayTaxRate;
    }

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

    public boolean isAutoShowInventoryItemAddition() {
        return IsAutoShowInventoryItemAddition;
    }

    public void setAutoShowInventoryItemAddition(boolean autoShowInventoryItemAddition) {
        IsAutoShowInventoryItemAddition = autoShowInventoryItemAddition;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public double getUnitPriceAfterTaxDeliveryTaxRate() {
        return UnitPriceAfterTaxDeliveryTaxRate;
    }

    public void setUnitPriceAfterTaxDeliveryTaxRate(double unitPriceAfterTaxDeliveryTaxRate) {
        UnitPriceAfterTaxDeliveryTaxRate = unitPriceAfterTaxDeliveryTaxRate;
    }

    public double getUnitPriceAfterTaxServeAtRestaurantTaxRate() {
        return UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double unitPriceAfterTaxServeAtRestaurantTaxRate) {
        UnitPriceAfterTaxServeAtRestaurantTaxRate = unitPriceAfterTaxServeAtRestaurantTaxRate;
    }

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

    /**
     * Boxes the primitive, so the result is never null. setPrice unboxes its argument and throws
     * NullPointerException on null.
     */
    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public double getUnitPriceBeforeTaxTakeAwayTaxRate() {
        return UnitPriceBeforeTaxTakeAwayTaxRate;
    }

    public void setUnitPriceBeforeTaxTakeAwayTaxRate(double unitPriceBeforeTaxTakeAwayTaxRate) {
        UnitPriceBeforeTaxTakeAwayTaxRate = unitPriceBeforeTaxTakeAwayTaxRate;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public boolean isHaveAddition() {
        return HaveAddition;
    }

    public void setHaveAddition(boolean haveAddition) {
        HaveAddition = haveAddition;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        AllowAdjustPrice = allowAdjustPrice;
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        IsSelected = isSelected;
    }

    public Double getSelectedQuantity() {
        return SelectedQuantity;
    }

    public void setSelectedQuantity(Double selectedQuantity) {
        SelectedQuantity = selectedQuantity;
    }

    public boolean isAcceptExchange() {
        return AcceptExchange;
    }

    public void setAcceptExchange(boolean acceptExchange) {
        AcceptExchange = acceptExchange;
    }

    public boolean isTempChecked() {
        return IsTempChecked;
    }

    public void setTempChecked(boolean tempChecked) {
        IsTempChecked = tempChecked;
    }

    /**
     * Uses the same gate as the addition record: null unless the order type is non-null,
     * PaymentBusiness says VAT applies to its value, and the multi-rate option is on. Then
     * AT_RESTAURANT and BOOKING, BRING_HOME, and DELIVERY each pick their own nullable rate, and
     * any other type gives null. A null result can mean either that the gate is closed or that no
     * rate is stored.
     */
    @Nullable
    public Double getTaxRateByTimeOrOrderType(OrderType orderType) {
        if (orderType != null &&
                PaymentBusiness.isVATApplicable(orderType.getValue()) &&
                MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
            if (orderType == OrderType.AT_RESTAURANT || orderType == OrderType.BOOKING) {
                return ServeAtRestaurantTaxRate;
            } else if (orderType == OrderType.BRING_HOME) {
                return TakeAwayTaxRate;
            } else if (orderType == OrderType.DELIVERY) {
                return DeliveryTaxRate;
            }
        }
        return null;
    }

    /**
     * Example: PriceSalePolicy null, Price 45000, UnitPriceAfterTaxServeAtRestaurantTaxRate 49500
     * and the VAT-inclusive setting on give 49500 for BOOKING, and 45000 with the setting off. A
     * non-null PriceSalePolicy of 40000 returns 40000 for every order type.
     */
    public double getUnitPriceByTimeOrOrderType(final OrderType orderType) {
        double unitPrice = this.Price;
        if (this.PriceSalePolicy != null) {
            return this.PriceSalePolicy;
        }
        unitPrice = getUnitPriceIncludeVAT(orderType, unitPrice);
        return unitPrice;
    }

    /**
     * The passed price is the fallback. It is returned unchanged when the setting is off or the
     * order type is null or outside the four handled, so each caller picks its own base price
     * while sharing the after-tax fields. After-tax fields that were never set are 0.0, and a
     * matching type returns that 0.0.
     */
    private double getUnitPriceIncludeVAT(OrderType orderType, double unitPrice) {
        if (PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat()) {
            if (orderType == OrderType.AT_RESTAURANT || orderType == OrderType.BOOKING) {
                unitPrice = this.UnitPriceAfterTaxServeAtRestaurantTaxRate;
            } else if (orderType == OrderType.BRING_HOME) {
                unitPrice = this.UnitPriceAfterTaxTakeAwayTaxRate;
            } else if (orderType == OrderType.DELIVERY) {
                unitPrice = this.UnitPriceAfterTaxDeliveryTaxRate;
            }
        }
        return unitPrice;
    }

    /**
     * Uses OriginalPrice as the fallback and skips PriceSalePolicy entirely. With the setting on
     * and a matching type, it returns the same after-tax field as getUnitPriceByTimeOrOrderType
     * would. Example: OriginalPrice 40000, Price 45000 and the setting off give 40000 here for
     * DELIVERY, against 45000 from getUnitPriceByTimeOrOrderType.
     */
    public double getOriginalUnitPrice(OrderType orderType) {
        final double unitPrice = this.OriginalPrice;
        return getUnitPriceIncludeVAT(orderType, unitPrice);
    }
}
