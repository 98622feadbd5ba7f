/*
 * Holds one sale price of an inventory item for one delivery partner, tied to a unit and a branch,
 * with created and modified audit fields. It is a plain bean. The implicit no-argument constructor
 * leaves every String and Date null and SalePrice at 0.0, and each field is then written and read
 * only through its own setter and getter. No method checks the IDs or links them to other records.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class InventoryItemSalePriceByDeliveryPartner {

    private String InventoryItemSalePriceByDeliveryPartnerID;
    private String InventoryItemID;
    /**
     * DeliveryPartnerID, UnitID and BranchID, together with InventoryItemID, are plain Strings
     * that no method here validates, so any of them may be null or empty.
     */
    private String DeliveryPartnerID;
    private String UnitID;
    private double SalePrice;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    private String BranchID;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemSalePriceByDeliveryPartnerID() {
        return InventoryItemSalePriceByDeliveryPartnerID;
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

    public String getUnitID() {
        return UnitID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Keeps the caller's Date object rather than a copy.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeliveryPartnerID(String deliveryPartnerID) {
        DeliveryPartnerID = deliveryPartnerID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemSalePriceByDeliveryPartnerID(String inventoryItemSalePriceByDeliveryPartnerID) {
        InventoryItemSalePriceByDeliveryPartnerID = inventoryItemSalePriceByDeliveryPartnerID;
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

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }
}
