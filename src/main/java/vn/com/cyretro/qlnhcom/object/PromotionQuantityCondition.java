/*
 * Carries one quantity condition of a promotion: the promotion key, an item category key, an item
 * key and a quantity, plus creation and modification audit fields. Each getter returns its field
 * as stored and each setter overwrites it with no checks, so null keys and zero or negative
 * quantities pass through unchanged.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class PromotionQuantityCondition {
    private String PromotionQuantityConditionID;
    private String PromotionID;
    /**
     * Both a category key and an item key are held side by side; nothing in this class requires
     * one, both or neither to be set.
     */
    private String InventoryItemCategoryID;
    private String InventoryItemID;
    /**
     * Stored as double, so fractional quantities such as 1.5 are kept exactly as set; it reads 0.0
     * until setQuantity is called.
     */
    private double Quantity;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    /**
     * Dates are held by reference, so changing a Date after passing it to a setter, or after
     * reading it from a getter, changes the value this object reports.
     */
    private Date ModifiedDate;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionQuantityConditionID() {
        return PromotionQuantityConditionID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionQuantityConditionID(String promotionQuantityConditionID) {
        PromotionQuantityConditionID = promotionQuantityConditionID;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }
}
