/*
 * Holds one row linking a menu book to an inventory item by their string IDs, with its own row ID,
 * a PLU number and creation and change audit fields. It has no logic, and the two ID fields are
 * not checked against any existing book or item.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class MenuBookInventoryItem {

    private String MenuBookInventoryItemID;
    /**
     * Keeps the menu book ID as a plain string; no reference to a MenuBook object is held.
     */
    private String MenuBookID;
    private String InventoryItemID;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Primitive int, so an unset PLU reads as 0.
     */
    private int PLU;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getMenuBookID() {
        return MenuBookID;
    }

    public String getMenuBookInventoryItemID() {
        return MenuBookInventoryItemID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getPLU() {
        return PLU;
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

    public void setMenuBookID(String menuBookID) {
        MenuBookID = menuBookID;
    }

    public void setMenuBookInventoryItemID(String menuBookInventoryItemID) {
        MenuBookInventoryItemID = menuBookInventoryItemID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the line
     * would assign the parameter to itself and the field would stay 0.
     */
    public void setPLU(int PLU) {
        this.PLU = PLU;
    }
}
