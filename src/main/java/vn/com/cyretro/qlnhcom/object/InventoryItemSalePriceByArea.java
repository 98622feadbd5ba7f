/*
 * Holds one sale price of an inventory item for one area, with an in-use flag and created and
 * modified audit fields. It is a plain bean with no declared constructor or logic. Callers fill it
 * through setters and read it through getters, and no field is checked or derived from another.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class InventoryItemSalePriceByArea {

    private String InventoryItemSalePriceByAreaID;
    private String InventoryItemID;
    private String AreaID;
    /**
     * A primitive double, so an unset sale price reads as 0.0.
     */
    private double SalePrice;
    /**
     * The field is named IsUsed, but its accessors are isUsed and setUsed. It stays false until
     * setUsed(true) is called.
     */
    private boolean IsUsed;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;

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

    public double getSalePrice() {
        return SalePrice;
    }

    public boolean isUsed() {
        return IsUsed;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Stores the given Date reference as is, with no copy.
     */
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
