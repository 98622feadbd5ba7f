/*
 * Describes one addition attached to a main item: which addition, its price, a kitchen-facing
 * name, group and list sort positions, a usage count, a local category ID and an edit-mode value.
 * Three tax amounts and the category addition ID and name carry IIgnoreAnnotation from the sqlite
 * library package; no other field does. Every accessor reads or overwrites a field directly with
 * no validation, so doubles read 0.0 and strings read null until set.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;

public class InventoryItemDetailAdditionBase {
    /**
     * DeliveryTaxAmount, ServeAtRestaurantTaxAmount and TakeAwayTaxAmount are plain stored
     * amounts. Nothing here derives them from Price, so changing the price leaves all three as
     * they were.
     */
    @IIgnoreAnnotation
    private double DeliveryTaxAmount;
    /**
     * Mô tả
     */
    private String Description;
    /**
     * A bare int tagged IEditMode. This class defines no named values for it and accepts any int.
     */
    @IEditMode
    private int EditMode;
    /**
     * Sắp xếp nhóm
     */
    private int GroupSortOrder;
    /**
     * Carries no primary-key mark; the key is InventoryItemDetailAdditionID below, not this field.
     */
    private String InventoryItemAdditionID;
    /**
     * The category addition ID and name are ignore-flagged, while
     * LocalInventoryItemCategoryAdditionID is not. The two category IDs are independent, and no
     * accessor copies one into the other.
     */
    @IIgnoreAnnotation
    private String InventoryItemCategoryAdditionID;
    @IIgnoreAnnotation
    private String InventoryItemCategoryAdditionName;
    /**
     * Khóa chính
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemDetailAdditionID;
    /**
     * ID của món chính
     */
    private String InventoryItemID;
    /**
     * Tên cho bếp
     */
    private String InventoryItemNameForKitchen;
    /**
     * ID nhóm
     */
    private String LocalInventoryItemCategoryAdditionID;
    /**
     * Đơn giá
     */
    private double Price;
    @IIgnoreAnnotation
    private double ServeAtRestaurantTaxAmount;
    /**
     * Sắp xếp trong danh sách
     */
    private int SortOrder;
    @IIgnoreAnnotation
    private double TakeAwayTaxAmount;
    /**
     * Số lần đã được sử dụng
     */
    private int UsedCount;

    public double getDeliveryTaxAmount() {
        return DeliveryTaxAmount;
    }

    public String getDescription() {
        return Description;
    }

    public int getEditMode() {
        return EditMode;
    }

    public int getGroupSortOrder() {
        return GroupSortOrder;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getInventoryItemCategoryAdditionID() {
        return InventoryItemCategoryAdditionID;
    }

    public String getInventoryItemCategoryAdditionName() {
        return InventoryItemCategoryAdditionName;
    }

    public String getInventoryItemDetailAdditionID() {
        return InventoryItemDetailAdditionID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public String getLocalInventoryItemCategoryAdditionID() {
        return LocalInventoryItemCategoryAdditionID;
    }

    public double getPrice() {
        return Price;
    }

    public double getServeAtRestaurantTaxAmount() {
        return ServeAtRestaurantTaxAmount;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public double getTakeAwayTaxAmount() {
        return TakeAwayTaxAmount;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public void setDeliveryTaxAmount(double deliveryTaxAmount) {
        DeliveryTaxAmount = deliveryTaxAmount;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setGroupSortOrder(int groupSortOrder) {
        GroupSortOrder = groupSortOrder;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setInventoryItemCategoryAdditionID(String inventoryItemCategoryAdditionID) {
        InventoryItemCategoryAdditionID = inventoryItemCategoryAdditionID;
    }

    public void setInventoryItemCategoryAdditionName(String inventoryItemCategoryAdditionName) {
        InventoryItemCategoryAdditionName = inventoryItemCategoryAdditionName;
    }

    public void setInventoryItemDetailAdditionID(String inventoryItemDetailAdditionID) {
        InventoryItemDetailAdditionID = inventoryItemDetailAdditionID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public void setLocalInventoryItemCategoryAdditionID(String localInventoryItemCategoryAdditionID) {
        LocalInventoryItemCategoryAdditionID = localInventoryItemCategoryAdditionID;
    }

    /**
     * Replaces the price only; the three tax amounts keep their old values.
     */
    public void setPrice(double price) {
        Price = price;
    }

    public void setServeAtRestaurantTaxAmount(double serveAtRestaurantTaxAmount) {
        ServeAtRestaurantTaxAmount = serveAtRestaurantTaxAmount;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTakeAwayTaxAmount(double takeAwayTaxAmount) {
        TakeAwayTaxAmount = takeAwayTaxAmount;
    }

    /**
     * Takes the full new count, not a delta: to record one more use after reading 4, pass 5.
     */
    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }
}
