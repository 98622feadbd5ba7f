/*
 * Holds one InventoryItemAddition record tied to an InventoryItemID and a BranchID. It carries a
 * category group, a kitchen name, a sort order, a pre-tax amount and a unit price, a separate tax
 * rate and tax amount for delivery, serve-at-restaurant and take-away, audit stamps and an edit
 * mode. Every accessor reads or writes one field, so no value here is derived from another. The
 * key field carries both @IPrimaryKeyAnnotation with isPrimaryKey = true and @IRefIDAnnotation,
 * and both are kept at runtime for reflective lookup.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import androidx.annotation.Nullable;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Has public methods matching every method IObjectBaseDAO declares, including setEditMode(int), so
 * a subclass could declare that interface without adding methods; this class itself does not
 * declare it.
 */
public class InventoryItemAdditionBase {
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
     * Tiền thuế
     */
    private double DeliveryTaxAmount;
    /**
     * Thuế (ship)
     */
    @Nullable
    private Double DeliveryTaxRate;
    /**
     * Mô tả
     */
    private String Description;
    /**
     * Trạng thái
     */
    @IEditMode
    private int EditMode;
    /**
     * Thứ tự nhóm
     */
    private int GroupSortOrder;
    /**
     * Trang thái
     */
    private boolean InActive;
    /**
     * : mã chi tiết món ăn
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String InventoryItemAdditionID;
    /**
     * Mã nhóm
     */
    private String InventoryItemCategoryAdditionID;
    /**
     * Tên nhóm
     */
    private String InventoryItemCategoryAdditionName;
    /**
     * Mã món ăn
     */
    private String InventoryItemID;
    /**
     * Tên món ăn
     */
    private String InventoryItemNameForKitchen;
    /**
     * Là menu
     */
    private boolean IsMenu;
    /**
     * Mã nhóm
     */
    private String LocalInventoryItemCategoryAdditionID;
    /**
     * Người sửa
     */
    private String ModifiedBy;
    /**
     * Ngày sửa
     */
    private Date ModifiedDate;
    /**
     * PreTaxAmount and UnitPrice are stored independently: setting one never updates the other or
     * any tax amount, so callers must keep them consistent. As doubles they carry binary rounding,
     * e.g. 0.1 + 0.2 sums to 0.30000000000000004.
     */
    private double PreTaxAmount;
    private double ServeAtRestaurantTaxAmount;
    /**
     * Boxed Double so that null can mean no rate, distinct from 0.0. Unboxing a null from
     * getServeAtRestaurantTaxRate into a double throws NullPointerException.
     */
    @Nullable
    private Double ServeAtRestaurantTaxRate;
    /**
     * Each tax amount is stored alongside its rate rather than computed from it, so changing
     * TakeAwayTaxRate leaves TakeAwayTaxAmount as it was.
     */
    private double TakeAwayTaxAmount;
    @Nullable
    private Double TakeAwayTaxRate;
    private double UnitPrice;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public double getDeliveryTaxAmount() {
        return DeliveryTaxAmount;
    }

    /**
     * May return null when no delivery rate is set, whereas the primitive DeliveryTaxAmount
     * defaults to 0.0 on a new instance.
     */
    @Nullable
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Returns whatever int setEditMode stored, or 0 for a new instance; this class checks no
     * range.
     */
    public int getEditMode() {
        return EditMode;
    }

    public int getGroupSortOrder() {
        return GroupSortOrder;
    }

    /**
     * Returns the field marked as both primary key and ref id. It stays null until
     * setInventoryItemAdditionID is called.
     */
    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getInventoryItemCategoryAdditionID() {
        return InventoryItemCategoryAdditionID;
    }

    public String getInventoryItemCategoryAdditionName() {
        return InventoryItemCategoryAdditionName;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    /**
     * Kept separate from getInventoryItemCategoryAdditionID; the two setters are independent, so
     * nothing here keeps the values in step.
     */
    public String getLocalInventoryItemCategoryAdditionID() {
        return LocalInventoryItemCategoryAdditionID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public double getPreTaxAmount() {
        return PreTaxAmount;
    }

    public double getServeAtRestaurantTaxAmount() {
        return ServeAtRestaurantTaxAmount;
    }

    @Nullable
    public Double getServeAtRestaurantTaxRate() {
        return ServeAtRestaurantTaxRate;
    }

    public double getTakeAwayTaxAmount() {
        return TakeAwayTaxAmount;
    }

    @Nullable
    public Double getTakeAwayTaxRate() {
        return TakeAwayTaxRate;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    /**
     * Returns false until setInActive(true) is called.
     */
    public boolean isInActive() {
        return InActive;
    }

    /**
     * The accessor names drop the Is prefix: isMenu and setMenu read and write IsMenu.
     */
    public boolean isMenu() {
        return IsMenu;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Keeps the caller's Date object, not a copy, and the getter returns that same object, so
     * later mutation of it changes this record.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeliveryTaxAmount(double deliveryTaxAmount) {
        DeliveryTaxAmount = deliveryTaxAmount;
    }

    public void setDeliveryTaxRate(@Nullable Double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Accepts any int without checking it against allowed modes.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setGroupSortOrder(int groupSortOrder) {
        GroupSortOrder = groupSortOrder;
    }

    public void setInActive(boolean inActive) {
        InActive = inActive;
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

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public void setLocalInventoryItemCategoryAdditionID(String localInventoryItemCategoryAdditionID) {
        LocalInventoryItemCategoryAdditionID = localInventoryItemCategoryAdditionID;
    }

    public void setMenu(boolean menu) {
        IsMenu = menu;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPreTaxAmount(double preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    public void setServeAtRestaurantTaxAmount(double serveAtRestaurantTaxAmount) {
        ServeAtRestaurantTaxAmount = serveAtRestaurantTaxAmount;
    }

    public void setServeAtRestaurantTaxRate(@Nullable Double serveAtRestaurantTaxRate) {
        ServeAtRestaurantTaxRate = serveAtRestaurantTaxRate;
    }

    public void setTakeAwayTaxAmount(double takeAwayTaxAmount) {
        TakeAwayTaxAmount = takeAwayTaxAmount;
    }

    public void setTakeAwayTaxRate(@Nullable Double takeAwayTaxRate) {
        TakeAwayTaxRate = takeAwayTaxRate;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
