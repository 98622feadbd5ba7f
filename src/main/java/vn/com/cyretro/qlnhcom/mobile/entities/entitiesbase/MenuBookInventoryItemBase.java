/*
 * Links a menu book (MenuBookID) to an inventory item (InventoryItemID) under its own key
 * MenuBookInventoryItemID, with an int PLU and audit stamps. All fields go through direct getters
 * and setters, and nothing checks that the two IDs exist or that a pair is not repeated.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class MenuBookInventoryItemBase {
    private String MenuBookInventoryItemID;
    private String MenuBookID;
    private String InventoryItemID;
    /**
     * PLU is an int, so it starts at 0 and cannot keep leading zeros or hold letters.
     */
    private int PLU;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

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
     * The parameter shares the field's name, hence this.PLU; without it the field would stay
     * unchanged.
     */
    public void setPLU(int PLU) {
        this.PLU = PLU;
    }
}
