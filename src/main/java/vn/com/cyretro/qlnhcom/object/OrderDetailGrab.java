/*
 * Mutable holder for one line item keyed by FoodOrderDeliveryDetailID. Each private field has a
 * direct getter and setter, and there is no constructor beyond the implicit one, no validation and
 * no computation. OrderDetailGrabWrapper groups one parent instance with a list of children, while
 * this class stores only a ParentID string and never resolves it. No accessor depends on another,
 * so calls may come in any order.
 */
package vn.com.cyretro.qlnhcom.object;

public class OrderDetailGrab {
    /**
     * Amount is not derived: with Quantity 2 and UnitPrice 30000, Amount stays 0.0 until setAmount
     * runs, so whoever fills the object must keep the figures consistent.
     */
    private double Amount;
    private String FoodOrderDeliveryDetailID;
    private String FoodOrderDeliveryID;
    private String ItemID;
    private String ItemCode;
    private String ItemName;
    private String InventoryItemID;
    private String InventoryItemName;
    /**
     * Quantity is a double, so fractional amounts such as 0.5 are kept; zero and negative values
     * are not rejected.
     */
    private double Quantity;
    private double UnitPrice;
    /**
     * Price sits beside UnitPrice with no rule linking them, and each is stored exactly as passed.
     */
    private double Price;
    /**
     * Only a String; nothing here checks it against another instance's FoodOrderDeliveryDetailID
     * or against the wrapper's parent.
     */
    private String ParentID;
    /**
     * Every instance starts with SortOrder 0 until set, so unset rows share the same value.
     */
    private int SortOrder;
    private String UnitID;
    private String UnitName;
    private String CancelReasonID;
    private String CancelReasonName;
    /**
     * Only the cancelling employee's name is held here; unlike OrderDetailCheckChanged, there is
     * no CancelEmployeeID field.
     */
    private String CancelEmployeeName;
    private String InventoryItemAdditionID;
    /**
     * Item type is a raw int; any value is accepted, and no constants for it appear in this class.
     */
    private int InventoryItemType;
    private String Description;
    private String PromotionID;
    private String PromotionName;
    private String InventoryItemCategoryID;
    /**
     * TaxRate is stored as given with no range check, and nothing here applies it to Amount or
     * Price.
     */
    private double TaxRate;
    /**
     * Defaults to false; no code here sets it from InventoryItemAdditionID or from child rows, so
     * the caller must keep it in step.
     */
    private boolean HaveAddition;
    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getFoodOrderDeliveryDetailID() {
        return FoodOrderDeliveryDetailID;
    }

    public void setFoodOrderDeliveryDetailID(String foodOrderDeliveryDetailID) {
        FoodOrderDeliveryDetailID = foodOrderDeliveryDetailID;
    }

    public String getFoodOrderDeliveryID() {
        return FoodOrderDeliveryID;
    }

    public void setFoodOrderDeliveryID(String foodOrderDeliveryID) {
        FoodOrderDeliveryID = foodOrderDeliveryID;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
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

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        CancelEmployeeName = cancelEmployeeName;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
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

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }

    public boolean isHaveAddition() {
        return HaveAddition;
    }

    public void setHaveAddition(boolean haveAddition) {
        HaveAddition = haveAddition;
    }
}
