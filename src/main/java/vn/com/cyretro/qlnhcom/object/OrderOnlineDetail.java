/*
 * Holds one detail line of an online order as a mutable bean. It carries string IDs tying the line
 * to its order, a parent line, an item, an addition and a unit, plus quantity, price, sort order,
 * note, promotion values, a tax flag and rate, display names, two status codes and
 * created/modified audit fields. No method computes or checks anything: each getter returns its
 * field and each setter overwrites it, so totals, discounts and tax are left to the callers. A new
 * instance starts with null strings and dates, zero numbers and a false tax flag.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class OrderOnlineDetail {
    private String OrderOnlineDetailID;
    private String OrderOnlineID;
    /**
     * Only a string reference; nothing here checks that it names another detail line of the same
     * order, and null is the unset value.
     */
    private String ParentID;
    private String ItemID;
    private String InventoryItemAdditionID;
    /**
     * Quantity and Price are doubles, so fractional quantities are accepted as given. No sign or
     * range check is made, and the class never multiplies them into a line amount.
     */
    private double Quantity;
    private double Price;
    private int SortOrder;
    private String Note;
    /**
     * ItemType, PromotionType, EditMode and OrderStatus are bare int codes. This class holds no
     * table for their meaning, accepts any int and defaults to 0.
     */
    private int ItemType;
    private String PromotionID;
    private int PromotionType;
    /**
     * PromotionAmount, PromotionQuantity and PromotionRate are stored independently; nothing
     * derives one from another or from Price, so a caller changing one must update the others
     * itself.
     */
    private double PromotionAmount;
    private double PromotionQuantity;
    private double PromotionRate;
    private String UnitID;
    private String ItemName;
    /**
     * The tax flag and PLTTaxRate are separate: a rate may be set while the flag is false, and the
     * class applies neither to Price.
     */
    private boolean IsApplyPLTTax;
    private double PLTTaxRate;
    private String UnitName;
    private String PromotionName;
    private int EditMode;
    private int OrderStatus;
    private String CreatedBy;
    /**
     * Date fields keep the reference passed to the setter, and getters return that same object, so
     * mutating a Date afterwards changes what this instance reports.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public boolean getIsApplyPLTTax() {
        return IsApplyPLTTax;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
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

    public String getNote() {
        return Note;
    }

    public String getOrderOnlineDetailID() {
        return OrderOnlineDetailID;
    }

    public String getOrderOnlineID() {
        return OrderOnlineID;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public double getPLTTaxRate() {
        return PLTTaxRate;
    }

    public String getParentID() {
        return ParentID;
    }

    public double getPrice() {
        return Price;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getPromotionQuantity() {
        return PromotionQuantity;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public double getQuantity() {
        return Quantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setIsApplyPLTTax(boolean isApplyPLTTax) {
        this.IsApplyPLTTax = isApplyPLTTax;
    }

    public void setItemID(String itemID) {
        this.ItemID = itemID;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }

    public void setItemType(int itemType) {
        this.ItemType = itemType;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public void setNote(String note) {
        this.Note = note;
    }

    public void setOrderOnlineDetailID(String orderOnlineDetailID) {
        this.OrderOnlineDetailID = orderOnlineDetailID;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        this.OrderOnlineID = orderOnlineID;
    }

    public void setOrderStatus(int orderStatus) {
        this.OrderStatus = orderStatus;
    }

    public void setPLTTaxRate(double PLTTaxRate) {
        this.PLTTaxRate = PLTTaxRate;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public void setPromotionAmount(double promotionAmount) {
        this.PromotionAmount = promotionAmount;
    }

    public void setPromotionID(String promotionID) {
        this.PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        this.PromotionName = promotionName;
    }

    public void setPromotionQuantity(double promotionQuantity) {
        this.PromotionQuantity = promotionQuantity;
    }

    public void setPromotionRate(double promotionRate) {
        this.PromotionRate = promotionRate;
    }

    public void setPromotionType(int promotionType) {
        this.PromotionType = promotionType;
    }

    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public void setUnitID(String unitID) {
        this.UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }
}
