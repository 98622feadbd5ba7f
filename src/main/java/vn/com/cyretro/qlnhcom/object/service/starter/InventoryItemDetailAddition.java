/*
 * Holds one addition attached to an inventory item: IDs of the item, the addition and its
 * category, a category name, a description, a group sort order, a base price and six unit prices
 * split by before or after tax and by delivery, serve-at-restaurant and take-away. The edit mode
 * is kept in two forms, a stored int and an EditMode enum resolved from it on demand, and the two
 * setters keep them in step. The other values are plain fields with simple accessors, and no
 * method computes one from another. InventoryItemDetailData carries lists of these objects.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class InventoryItemDetailAddition {
    private String Description;
    /**
     * The stored edit mode, 0 on a new instance; getEditMode returns it as is, and the enum is
     * only a view resolved from it.
     */
    private int EditMode;
	/**
	 * Cached enum form of the int EditMode. getEEditMode fills it when empty, setEEditMode writes it,
	 * and setEditMode(int) clears it.
	 */
	private EditMode EEditMode;
    
    /**
     * An int that defaults to 0; it is stored and returned unchanged, and nothing here orders by
     * it.
     */
    private int GroupSortOrder;
    /**
     * The ID and name fields are plain strings, null on a new instance; none is checked or linked
     * to another in this class.
     */
    private String InventoryItemAdditionID;
    private String InventoryItemCategoryAdditionID;
    private String InventoryItemCategoryAdditionName;
    private String InventoryItemDetailAdditionID;
    private String InventoryItemID;
    /**
     * Has no getter or setter in this class.
     */
    private String InventoryItemNameForKitchen;
    private String LocalInventoryItemCategoryAdditionID;
    /**
     * Price and the six unit prices that follow are independent doubles: no method computes one
     * from another, so setting Price leaves every unit price as it was.
     */
    private double Price;
    private double UnitPriceAfterTaxDeliveryTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    private double UnitPriceBeforeTaxDeliveryTaxRate;
    private double UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    private double UnitPriceBeforeTaxTakeAwayTaxRate;
	 /**
	  * Resolves the enum on first use and then reuses it. Example: after setEditMode(2) the cache
	  * is null, so this call passes 2 to EditMode.getEditMode, stores the result and returns it;
	  * later calls return that stored enum with no lookup until the int changes again.
	  */
	 public EditMode getEEditMode() {
		// the int field EditMode shadows the enum's simple name here
		if(EEditMode == null)
			 EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
		return EEditMode;
	}
	/**
	 * Sets both forms at once, so afterwards getEditMode returns eEditMode.getValue() and
	 * getEEditMode returns eEditMode; the argument must not be null, since getValue is called on
	 * it.
	 */
	public void setEEditMode(EditMode eEditMode) {
		EEditMode = eEditMode;
		EditMode = eEditMode.getValue();
	}
	public String getDescription() {
        return this.Description;
    }

    /**
     * Reads the int directly and never touches the enum cache.
     */
    public int getEditMode() {
        return this.EditMode;
    }

    public int getGroupSortOrder() {
        return this.GroupSortOrder;
    }

    public String getInventoryItemAdditionID() {
        return this.InventoryItemAdditionID;
    }

    public String getInventoryItemCategoryAdditionID() {
        return this.InventoryItemCategoryAdditionID;
    }

    public String getInventoryItemCategoryAdditionName() {
        return this.InventoryItemCategoryAdditionName;
    }

    public String getInventoryItemDetailAdditionID() {
        return this.InventoryItemDetailAdditionID;
    }

    public String getInventoryItemID() {
        return this.InventoryItemID;
    }

    public String getLocalInventoryItemCategoryAdditionID() {
        return this.LocalInventoryItemCategoryAdditionID;
    }

    public double getPrice() {
        return this.Price;
    }

    public double getUnitPriceAfterTaxDeliveryTaxRate() {
        return this.UnitPriceAfterTaxDeliveryTaxRate;
    }

    public double getUnitPriceAfterTaxServeAtRestaurantTaxRate() {
        return this.UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceAfterTaxTakeAwayTaxRate() {
        return this.UnitPriceAfterTaxTakeAwayTaxRate;
    }

    public double getUnitPriceBeforeTaxDeliveryTaxRate() {
        return this.UnitPriceBeforeTaxDeliveryTaxRate;
    }

    public double getUnitPriceBeforeTaxServeAtRestaurantTaxRate() {
        return this.UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceBeforeTaxTakeAwayTaxRate() {
        return this.UnitPriceBeforeTaxTakeAwayTaxRate;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    /**
     * Changes the int and clears the cached enum, so getEEditMode resolves it again from the
     * new value.
     */
    public void setEditMode(int i) {
        this.EditMode = i;
        this.EEditMode = null;
    }

    public void setGroupSortOrder(int groupSortOrder) {
        this.GroupSortOrder = groupSortOrder;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setInventoryItemCategoryAdditionID(String inventoryItemCategoryAdditionID) {
        this.InventoryItemCategoryAdditionID = inventoryItemCategoryAdditionID;
    }

    public void setInventoryItemCategoryAdditionName(String inventoryItemCategoryAdditionName) {
        this.InventoryItemCategoryAdditionName = inventoryItemCategoryAdditionName;
    }

    public void setInventoryItemDetailAdditionID(String inventoryItemDetailAdditionID) {
        this.InventoryItemDetailAdditionID = inventoryItemDetailAdditionID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public void setLocalInventoryItemCategoryAdditionID(String localInventoryItemCategoryAdditionID) {
        this.LocalInventoryItemCategoryAdditionID = localInventoryItemCategoryAdditionID;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public void setUnitPriceAfterTaxDeliveryTaxRate(double unitPriceAfterTaxDeliveryTaxRate) {
        this.UnitPriceAfterTaxDeliveryTaxRate = unitPriceAfterTaxDeliveryTaxRate;
    }

    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double unitPriceAfterTaxServeAtRestaurantTaxRate) {
        this.UnitPriceAfterTaxServeAtRestaurantTaxRate = unitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceAfterTaxTakeAwayTaxRate(double unitPriceAfterTaxTakeAwayTaxRate) {
        this.UnitPriceAfterTaxTakeAwayTaxRate = unitPriceAfterTaxTakeAwayTaxRate;
    }

    public void setUnitPriceBeforeTaxDeliveryTaxRate(double unitPriceBeforeTaxDeliveryTaxRate) {
        this.UnitPriceBeforeTaxDeliveryTaxRate = unitPriceBeforeTaxDeliveryTaxRate;
    }

    public void setUnitPriceBeforeTaxServeAtRestaurantTaxRate(double unitPriceBeforeTaxServeAtRestaurantTaxRate) {
        this.UnitPriceBeforeTaxServeAtRestaurantTaxRate = unitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceBeforeTaxTakeAwayTaxRate(double unitPriceBeforeTaxTakeAwayTaxRate) {
        this.UnitPriceBeforeTaxTakeAwayTaxRate = unitPriceBeforeTaxTakeAwayTaxRate;
    }
}
