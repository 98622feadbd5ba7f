/*
 * Holds one promotion detail row that ties a promotion to an inventory item or category, with
 * quantity, amount and discount figures, audit fields, and screen-state flags for selection,
 * header rows, unchecking and stock. The three comparison methods each match two rows on a single
 * string key through TextUtils.equals, so rows are matched by key rather than by their other
 * fields. The selected quantity is kept apart from the stored Quantity and is marked transient, so
 * it holds only in-memory state.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import java.util.Date;

public class PromotionDetailByItem {
    private String PromotionDetailID;
    private String PromotionID;
    private String InventoryItemID;
    private String InventoryItemCategoryID;
    private double Quantity;
    private double Amount;
    private double DiscountRate;
    private double DiscountAmount;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String PromotionName;
    private int ItemType;
    /**
     * isSelected, isHeader and isUnCheck change only through their setters; no method in this
     * class derives them from the promotion or item fields.
     */
    private boolean isSelected;
    private boolean isHeader;
    private int SortOrder;
    private String UnitName;
    private boolean isUnCheck;
    private boolean IsOutOfStock;
    private String InventoryItemCode;
    private String InventoryItemName;

    /**
     * Returns the transient selected quantity, which reads 0.0 until setSelectedQuantity is called
     * and is independent of getQuantity.
     */
    public double getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(double selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    /**
     * Declared after its accessors but used the same way; serializers that honour the transient
     * modifier skip it, so a round trip through them resets it to 0.0.
     */
    transient double selectedQuantity;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * This overload takes PromotionDetailByItem, not Object, so it does not override Object.equals
     * and List.contains or HashMap lookups still use identity; a null argument throws
     * NullPointerException, and two rows whose PromotionDetailID is null compare as equal under
     * TextUtils.equals.
     */
    public boolean equals(PromotionDetailByItem item) {
        return TextUtils.equals(PromotionDetailID, item.getPromotionDetailID());
    }

    /**
     * Matches on InventoryItemID alone, so two rows from different promotions that name the same
     * item return true; both IDs null also gives true.
     */
    public boolean isSameInventoryItem(PromotionDetailByItem item) {
        return TextUtils.equals(InventoryItemID, item.getInventoryItemID());
    }

    /**
     * Matches on PromotionID alone, so all detail rows of one promotion match each other whatever
     * item they name; a null argument throws NullPointerException.
     */
    public boolean isSamePromotion(PromotionDetailByItem item) {
        return TextUtils.equals(PromotionID, item.getPromotionID());
    }

    public double getAmount() {
        return Amount;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getPromotionDetailID() {
        return PromotionDetailID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPromotionDetailID(String promotionDetailID) {
        PromotionDetailID = promotionDetailID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionName(String name) {
        PromotionName = name;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public boolean isUnCheck() {
        return isUnCheck;
    }

    public void setUnCheck(boolean unCheck) {
        isUnCheck = unCheck;
    }

    public boolean isIsOutOfStock() {
        return IsOutOfStock;
    }

    public void setIsOutOfStock(boolean isOutOfStock) {
        IsOutOfStock = isOutOfStock;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }
}
