/*
 * Holds one unit conversion for an inventory item: the unit, a rate and an operator string, a sort
 * position and a sale-unit marker, plus audit fields. The only constructor takes all eleven values
 * and copies each argument into the matching field, so an instance cannot be created empty.
 * Setters can then change any field. Two conversions are matched by ID alone through equals.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class InventoryItemUnitConvert {

    private String InventoryItemUnitConvertID;
    private String InventoryItemID;
    private String UnitID;
    /**
     * A boxed Double, so unlike the int fields it can hold null. getConvertRate then returns null,
     * and unboxing that into a double throws NullPointerException.
     */
    private Double ConvertRate;
    /**
     * Kept as a String beside ConvertRate. No method here applies the rate or reads the operator,
     * so how the two combine is left to the caller.
     */
    private String ConvertRateOperator;
    private int SortOrder;
    /**
     * An int rather than a boolean, exposed as getIsSaleUnit and setIsSaleUnit. No method limits
     * it to particular values.
     */
    private int IsSaleUnit;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;

    public InventoryItemUnitConvert(String inventoryItemUnitConvertID, String inventoryItemID, String unitID, Double convertRate,
                                    String convertRateOperator, int sortOrder, int isSaleUnit, Date createdDate, String createdBy, Date modifiedDate, String modifiedBy) {
        InventoryItemUnitConvertID = inventoryItemUnitConvertID;
        InventoryItemID = inventoryItemID;
        UnitID = unitID;
        ConvertRate = convertRate;
        ConvertRateOperator = convertRateOperator;
        SortOrder = sortOrder;
        IsSaleUnit = isSaleUnit;
        CreatedDate = createdDate;
        CreatedBy = createdBy;
        ModifiedDate = modifiedDate;
        ModifiedBy = modifiedBy;
    }

    /**
     * Compares only InventoryItemUnitConvertID and ignores every other field. It takes an
     * InventoryItemUnitConvert, not an Object, so it overloads rather than overrides
     * Object.equals; collections, and calls whose argument is typed as Object, still use reference
     * identity. It throws NullPointerException when this object's ID is null or the argument is
     * null.
     */
    public boolean equals(InventoryItemUnitConvert inventoryItemUnitConvert) {
        return InventoryItemUnitConvertID.equals(inventoryItemUnitConvert.getInventoryItemUnitConvertID());
    }

    public Double getConvertRate() {
        return ConvertRate;
    }

    public String getConvertRateOperator() {
        return ConvertRateOperator;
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

    public String getInventoryItemUnitConvertID() {
        return InventoryItemUnitConvertID;
    }

    public int getIsSaleUnit() {
        return IsSaleUnit;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setConvertRate(Double convertRate) {
        ConvertRate = convertRate;
    }

    public void setConvertRateOperator(String convertRateOperator) {
        ConvertRateOperator = convertRateOperator;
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

    public void setInventoryItemUnitConvertID(String inventoryItemUnitConvertID) {
        InventoryItemUnitConvertID = inventoryItemUnitConvertID;
    }

    public void setIsSaleUnit(int isSaleUnit) {
        IsSaleUnit = isSaleUnit;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }
}
