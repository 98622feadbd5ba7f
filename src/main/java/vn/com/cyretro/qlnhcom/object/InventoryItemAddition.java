/*
 * Holds one addition record as plain mutable state: IDs, a unit price, menu and inactive flags,
 * audit users and dates, a category ID and name, a sort order, a pre-tax amount and, for each of
 * three serving modes, an optional tax rate beside a tax amount. Nothing is computed here, and
 * each accessor reads or writes one field. Equality and hashing take in every field, so two
 * instances match only when all values agree. Calling any setter on an instance held in a
 * hash-based set or used as a map key changes where it belongs.
 */
package vn.com.cyretro.qlnhcom.object;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Objects;

/**
 * Đồng bộ
 * hàng hóa của addition
 */
public class InventoryItemAddition {
    private String InventoryItemAdditionID;
    private String InventoryItemID;
    private String BranchID;
    private String Description;
    private double UnitPrice;
    private boolean IsMenu;
    private boolean InActive;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String InventoryItemNameForKitchen;
    private String InventoryItemCategoryAdditionID;
    private String InventoryItemCategoryAdditionName;
    private String LocalInventoryItemCategoryAdditionID;
    private int GroupSortOrder;
    private double PreTaxAmount;
    /**
     * The three rates are boxed and may be null, which keeps "no rate" apart from a rate of 0.0;
     * equals treats these as different, since Objects.equals(null, 0.0) is false.
     */
    @Nullable
    private Double ServeAtRestaurantTaxRate;
    @Nullable
    private Double TakeAwayTaxRate;
    @Nullable
    private Double DeliveryTaxRate;
    /**
     * The three amounts are primitives, so on an instance where they were never set they read 0.0
     * while the matching rate reads null.
     */
    private double ServeAtRestaurantTaxAmount;
    private double TakeAwayTaxAmount;
    private double DeliveryTaxAmount;
    private int EditMode;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date itself, so mutating the result also changes what equals and hashCode
     * see on this object.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public double getDeliveryTaxAmount() {
        return DeliveryTaxAmount;
    }

    /**
     * Null means no rate was set; unboxing the result into a double without checking throws
     * NullPointerException.
     */
    @Nullable
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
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

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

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

    public boolean isInActive() {
        return InActive;
    }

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
     * Keeps the caller's Date reference, so later changes the caller makes to that Date show
     * through this object.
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

    /**
     * Writes IsMenu; the accessor pair is isMenu and setMenu, so bean-style naming gives a
     * property called menu, not IsMenu.
     */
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

    /**
     * Compares every field of two instances of exactly this class; because getClass is matched
     * rather than using instanceof, a subclass instance does not equal a plain one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InventoryItemAddition that = (InventoryItemAddition) o;
        // Doubles go through Double.compare, so NaN equals NaN and 0.0 differs from -0.0; for
        // example, a UnitPrice of 0.0 against -0.0 gives a non-zero compare and makes the whole
        // result false. Reference fields, including the nullable rates, use Objects.equals, so two
        // nulls match.
        return Double.compare(that.UnitPrice, UnitPrice) == 0 && IsMenu == that.IsMenu && InActive == that.InActive && GroupSortOrder == that.GroupSortOrder && Double.compare(that.PreTaxAmount, PreTaxAmount) == 0 && Double.compare(that.ServeAtRestaurantTaxAmount, ServeAtRestaurantTaxAmount) == 0 && Double.compare(that.TakeAwayTaxAmount, TakeAwayTaxAmount) == 0 && Double.compare(that.DeliveryTaxAmount, DeliveryTaxAmount) == 0 && EditMode == that.EditMode && Objects.equals(InventoryItemAdditionID, that.InventoryItemAdditionID) && Objects.equals(InventoryItemID, that.InventoryItemID) && Objects.equals(BranchID, that.BranchID) && Objects.equals(Description, that.Description) && Objects.equals(CreatedBy, that.CreatedBy) && Objects.equals(CreatedDate, that.CreatedDate) && Objects.equals(ModifiedBy, that.ModifiedBy) && Objects.equals(ModifiedDate, that.ModifiedDate) && Objects.equals(InventoryItemNameForKitchen, that.InventoryItemNameForKitchen) && Objects.equals(InventoryItemCategoryAdditionID, that.InventoryItemCategoryAdditionID) && Objects.equals(InventoryItemCategoryAdditionName, that.InventoryItemCategoryAdditionName) && Objects.equals(LocalInventoryItemCategoryAdditionID, that.LocalInventoryItemCategoryAdditionID) && Objects.equals(ServeAtRestaurantTaxRate, that.ServeAtRestaurantTaxRate) && Objects.equals(TakeAwayTaxRate, that.TakeAwayTaxRate) && Objects.equals(DeliveryTaxRate, that.DeliveryTaxRate);
    }

    /**
     * Hashes the same fields that equals compares; Objects.hash boxes the primitives, and
     * Double.hashCode agrees with Double.compare on 0.0, -0.0 and NaN, so equal objects get equal
     * hashes. Changing any field changes the hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(InventoryItemAdditionID, InventoryItemID, BranchID, Description, UnitPrice, IsMenu, InActive, CreatedBy, CreatedDate, ModifiedBy, ModifiedDate, InventoryItemNameForKitchen, InventoryItemCategoryAdditionID, InventoryItemCategoryAdditionName, LocalInventoryItemCategoryAdditionID, GroupSortOrder, PreTaxAmount, ServeAtRestaurantTaxRate, TakeAwayTaxRate, DeliveryTaxRate, ServeAtRestaurantTaxAmount, TakeAwayTaxAmount, DeliveryTaxAmount, EditMode);
    }
}
