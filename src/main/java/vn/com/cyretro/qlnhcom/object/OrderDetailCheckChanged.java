/*
 * Mutable value holder for one order-detail row. Every field is private and is reached only
 * through a matching getter and setter that read or assign it directly, with no validation,
 * copying or derived values. OrderDetailID carries the primary-key marker annotation and OrderID
 * carries the ref-ID marker, but the class itself never reads either annotation. No accessor
 * depends on another, so calls may come in any order.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IRefIDAnnotation;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with numeric fields
 * at 0, AcceptExchange false and every String null until a setter runs.
 */
public class OrderDetailCheckChanged {

    /**
     * Prices and quantities are doubles, so fractional values such as 1.5 are kept as given, and
     * negative values are not rejected.
     */
    private double UnitPrice;
    private double Quantity;
    /**
     * ReturnQuantity is not checked against Quantity: setting it to 3 while Quantity is 2 stores
     * both unchanged.
     */
    private double ReturnQuantity;
      private String UnitID;
    /**
     * The isRefID = true marker changes nothing in these accessors; it only tags the field for
     * code that inspects annotations.
     */
    @IRefIDAnnotation(isRefID = true)
    private String OrderID;
    private String ItemID;
    private String UnitName;
    /**
     * Status is a raw int with no constants or range check here, and the default 0 cannot be told
     * apart from an explicit 0.
     */
    private int OrderDetailStatus;
    private String ItemName;
    /**
     * ParentID is a plain String; nothing here checks that it names another row's OrderDetailID.
     */
    private String ParentID;
    private String Description;

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public int getOrderDetailStatus() {
        return OrderDetailStatus;
    }

    public void setOrderDetailStatus(int orderDetailStatus) {
        OrderDetailStatus = orderDetailStatus;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
    /**
     * These fields are declared after the accessors above but belong to the same instance, as Java
     * allows; isPrimaryKey = true marks OrderDetailID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderDetailID;
    private String OriginalItemID;
    private String PromotionID;
    private String PromotionName;
    private String CancelReasonID;
    private String CancelReasonName;
    private String CancelEmployeeID;
    private String CancelEmployeeName;
    /**
     * InventoryItemAdditionID and InventoryItemType are stored apart, and neither is set from the
     * other.
     */
    private String InventoryItemAdditionID;
    private int InventoryItemType;
    /**
     * The three kitchen-stage quantities are independent and nothing keeps their sum within
     * Quantity, so Quantity 2 with ServedQuantity 5 is accepted as given.
     */
    private double CookingQuantity;
    private double CookedQuantity;
    private double ServedQuantity;
    /**
     * Defaults to false; its getter takes the is prefix because the field is boolean.
     */
    private boolean AcceptExchange;

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    public void setOriginalItemID(String originalItemID) {
        OriginalItemID = originalItemID;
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

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        CancelEmployeeID = cancelEmployeeID;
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

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    public void setCookingQuantity(double cookingQuantity) {
        CookingQuantity = cookingQuantity;
    }

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public void setCookedQuantity(double cookedQuantity) {
        CookedQuantity = cookedQuantity;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public void setServedQuantity(double servedQuantity) {
        ServedQuantity = servedQuantity;
    }

    public boolean isAcceptExchange() {
        return AcceptExchange;
    }

    public void setAcceptExchange(boolean acceptExchange) {
        AcceptExchange = acceptExchange;
    }
}
