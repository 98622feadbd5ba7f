/*
 * Holds one area-specific sale price for a menu item, with an IsUsed flag and creation and
 * modification audit fields. Its ID field carries IPrimaryKeyAnnotation with no arguments, unlike
 * the other classes here, which pass isPrimaryKey = true. What the no-argument form means is
 * decided by the annotation type, not by this class.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class InventoryItemSalePriceByAreaBase
{
    private String AreaID;
    private String CreatedBy;
    private Date CreatedDate;
    private String InventoryItemID;
    /**
     * ID của bảng giá theo khu vực của từng món ăn
     */
    @IPrimaryKeyAnnotation
    private String InventoryItemSalePriceByAreaID;
    private boolean IsUsed;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Giá bán của từng khu vực
     */
    private double SalePrice;

    public String getAreaID() {
        return AreaID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemSalePriceByAreaID() {
        return InventoryItemSalePriceByAreaID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * A stored amount, not a difference: nothing here adds it to, or compares it with, any other
     * price.
     */
    public double getSalePrice() {
        return SalePrice;
    }

    /**
     * Under JavaBeans naming, isUsed and setUsed form a property called used, not IsUsed.
     */
    public boolean isUsed() {
        return IsUsed;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemSalePriceByAreaID(String inventoryItemSalePriceByAreaID) {
        InventoryItemSalePriceByAreaID = inventoryItemSalePriceByAreaID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setSalePrice(double salePrice) {
        SalePrice = salePrice;
    }

    public void setUsed(boolean used) {
        IsUsed = used;
    }
}
