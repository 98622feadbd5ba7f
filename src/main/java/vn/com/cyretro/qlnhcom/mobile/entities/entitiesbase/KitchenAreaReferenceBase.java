/*
 * Holds a mutable record that ties a service area (AreaServiceID) to a kitchen (KitchenID) within
 * a branch, keyed by KitchenAreaID, with creation and modification stamps, each field exposed
 * through a plain getter and setter.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class KitchenAreaReferenceBase {
    /**
     * KitchenAreaID alone carries the primary-key annotation; AreaServiceID, KitchenID and
     * BranchID are plain strings, and nothing here checks that they refer to existing records.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String KitchenAreaID;
    private String AreaServiceID;
    private String BranchID;
    private String KitchenID;
    /**
     * The Date getters return the stored object itself, so edits to a returned Date show up in
     * this record.
     */
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getKitchenAreaID() {
        return KitchenAreaID;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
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

    public void setKitchenAreaID(String kitchenAreaID) {
        KitchenAreaID = kitchenAreaID;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
