/*
 * Stores one sale price for a menu item sold through a given delivery partner, per branch and per
 * unit, with creation and modification audit fields. All accessors copy values in and out
 * unchanged. Only the price-row ID carries the primary-key annotation, and no combination of item,
 * partner, branch and unit is checked for uniqueness here.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class InventoryItemSalePriceByDeliveryPartnerBase {
    /**
     * Mã chi nhánh
     */
    private String BranchID;
    /**
     * Người tạo
     */
    private String CreatedBy;
    /**
     * Ngày tạo
     */
    private Date CreatedDate;
    /**
     * ID của đối tác giao hàng
     */
    private String DeliveryPartnerID;
    /**
     * ID của món ăn
     */
    private String InventoryItemID;
    /**
     * ID bảng giá món bán theo đối tác giao hàng
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemSalePriceByDeliveryPartnerID;
    /**
     * Người sửa cuối
     */
    private String ModifiedBy;
    /**
     * Ngày sửa cuối
     */
    private Date ModifiedDate;
    /**
     * Giá bán của đối tác giao hàng
     */
    private double SalePrice;
    /**
     * ID đơn vị tính
     */
    private String UnitID;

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

    /**
     * The unit is part of what this price applies to. Nothing here forbids two rows that name the
     * same item and partner and differ only in UnitID, each with its own SalePrice.
     */
    public String getUnitID() {
        return UnitID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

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

    /**
     * Overwrites the price but not ModifiedBy or ModifiedDate, which change only through their own
     * setters.
     */
    public void setSalePrice(double salePrice) {
        SalePrice = salePrice;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }
}
