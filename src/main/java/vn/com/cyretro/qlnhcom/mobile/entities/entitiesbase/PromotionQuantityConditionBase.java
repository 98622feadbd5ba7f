/*
 * Holds one quantity condition row of a promotion: four string identifiers, including a
 * PromotionID, and a quantity. Each value sits behind a plain getter and setter with no checks.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class PromotionQuantityConditionBase {
    private String InventoryItemCategoryID;
    private String InventoryItemID;
    private String PromotionID;
    private String PromotionQuantityConditionID;
    /**
     * A double, so fractional quantities are kept as given. It is 0 after the no-argument
     * constructor, and the setter does not reject negative values.
     */
    private double Quantity;

    public PromotionQuantityConditionBase() {
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public String getPromotionQuantityConditionID() {
        return PromotionQuantityConditionID;
    }

    public void setPromotionQuantityConditionID(String promotionQuantityConditionID) {
        PromotionQuantityConditionID = promotionQuantityConditionID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }
}
