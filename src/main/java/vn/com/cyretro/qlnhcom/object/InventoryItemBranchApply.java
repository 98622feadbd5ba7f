/*
 * Records that one item applies to one branch, together with audit users and dates. Identity rests
 * on ItemApplyID alone: equals(Object) and hashCode read only that field, so two records with the
 * same ID but a different branch or item count as the same in sets and maps. An instance with a
 * null ID falls back to reference identity and matches only itself.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;
import java.util.Objects;

public class InventoryItemBranchApply {
    private String ItemApplyID;
    private String BranchID;
    private String InventoryItemID;

    /**
     * Leaves every field null, so until setItemApplyID is called the instance hashes by identity
     * and equals only itself.
     */
    public InventoryItemBranchApply() {
    }

    /**
     * This overloads equals; equals(Object) and hashCode below compare by ItemApplyID for
     * collections. It throws NullPointerException when this ItemApplyID or the argument is null.
     */
    public boolean equals(InventoryItemBranchApply object) {
        return this.ItemApplyID.equals(object.getItemApplyID());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // A null ID returns false before the cast, so a record without an ID matches no other
        // instance.
        if (ItemApplyID == null || !(object instanceof InventoryItemBranchApply)) return false;
        return Objects.equals(ItemApplyID, ((InventoryItemBranchApply) object).getItemApplyID());
    }

    @Override
    public int hashCode() {
        // Calling setItemApplyID while the object sits in a hash set or is a map key moves its
        // hash, for example from an identity hash to the String hash of the new ID.
        return ItemApplyID == null ? System.identityHashCode(this) : ItemApplyID.hashCode();
    }

    /**
     * Sets all seven fields in one call, in the order ID, branch, item, created date, created by,
     * modified date and modified by.
     */
    public InventoryItemBranchApply(String itemApplyID, String branchID, String inventoryItemID, Date createdDate, String createdBy, Date modifiedDate, String modifiedBy) {
        ItemApplyID = itemApplyID;
        BranchID = branchID;
        InventoryItemID = inventoryItemID;
        CreatedDate = createdDate;
        CreatedBy = createdBy;
        ModifiedDate = modifiedDate;
        ModifiedBy = modifiedBy;
    }

    private Date CreatedDate;
    private String CreatedBy;
    private Date  ModifiedDate;
    private String ModifiedBy;

    public String getBranchID() {
        return BranchID;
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

    public String getItemApplyID() {
        return ItemApplyID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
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

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setItemApplyID(String itemApplyID) {
        ItemApplyID = itemApplyID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
