package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

/**
 * Unit conversion entry for one item. It is applied relative to the base unit using ConvertRate
 * together with ConvertRateOperator.
 */
public class InventoryItemUnitConvertBase
{
    /**
     * Tỷ lệ quy đổi so với đơn vị cơ sở
     */
    private double ConvertRate;
    /**
     * Phép toán quy đổi so với đơn vị cơ sở
     */
    private String ConvertRateOperator;
    /**
     * ID Món ăn
     */
    private String InventoryItemID;
    /**
     * Khóa chính
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemUnitConvertID;
    /**
     * Có phải đơn vị bán không
     */
    private boolean IsSaleUnit;
    /**
     * Sắp xếp trong danh sách
     */
    private int SortOrder;
    /**
     * ID đơn vị
     */
    private String UnitID;

    public double getConvertRate()
    {
        return ConvertRate;
    }

    public String getConvertRateOperator()
    {
        return ConvertRateOperator;
    }

    public String getInventoryItemID()
    {
        return InventoryItemID;
    }

    public String getInventoryItemUnitConvertID()
    {
        return InventoryItemUnitConvertID;
    }

    public int getSortOrder()
    {
        return SortOrder;
    }

    public String getUnitID()
    {
        return UnitID;
    }

    /**
     * The field is named IsSaleUnit, so the getter is isIsSaleUnit(). Nothing here limits sale
     * units to one per item.
     */
    public boolean isIsSaleUnit()
    {
        return IsSaleUnit;
    }

    public void setConvertRate(double convertRate)
    {
        ConvertRate = convertRate;
    }

    public void setConvertRateOperator(String convertRateOperator)
    {
        ConvertRateOperator = convertRateOperator;
    }

    public void setInventoryItemID(String inventoryItemID)
    {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemUnitConvertID(String inventoryItemUnitConvertID)
    {
        InventoryItemUnitConvertID = inventoryItemUnitConvertID;
    }

    public void setIsSaleUnit(boolean isSaleUnit)
    {
        IsSaleUnit = isSaleUnit;
    }

    public void setSortOrder(int sortOrder)
    {
        SortOrder = sortOrder;
    }

    public void setUnitID(String unitID)
    {
        UnitID = unitID;
    }
}
