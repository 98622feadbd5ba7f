/*
 * Holds the values of one inventory item as nineteen private fields and exposes each through a
 * read-only getter. Nothing in the class assigns a field, so a new instance reports null for every
 * String, false for every flag and zero for every number until something outside the class fills
 * it.
 */
package vn.com.cyretro.qlnhcom.object.compare;

public class AddInventoryItem {
    private String Description;
    private int ExpirationDate;
    private String FileResourceID;
    private boolean HideInMenu;
    private boolean Inactive;
    private String InventoryItemCode;
    private String InventoryItemName;
    private boolean IsFeature;
    private boolean IsOutOfStock;
    private String IsSaleUnitName;
    private boolean IsSeftPrice;
    private String MaterialID;
    private double MinimumStock;
    private double OriginalPrice;
    private double OutwardPrice;
    private double Price;
    private double Quantity;
    private int RefType;
    private boolean UsedSalePriceByTimeSlot;

    public String getDescription() {
        return Description;
    }

    public int getExpirationDate() {
        return ExpirationDate;
    }

    /**
     * The getter drops the Is prefix of its field, so bean-style tools see the property as feature
     * rather than IsFeature; isOutOfStock and isSeftPrice follow the same pattern.
     */
    public boolean isFeature() {
        return IsFeature;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public boolean isHideInMenu() {
        return HideInMenu;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public boolean isOutOfStock() {
        return IsOutOfStock;
    }

    /**
     * Unlike the boolean getters, this one keeps the Is prefix because it returns a String and is
     * read through get.
     */
    public String getIsSaleUnitName() {
        return IsSaleUnitName;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public double getMinimumStock() {
        return MinimumStock;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public double getPrice() {
        return Price;
    }

    public double getQuantity() {
        return Quantity;
    }

    public int getRefType() {
        return RefType;
    }

    public boolean isUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }
}
