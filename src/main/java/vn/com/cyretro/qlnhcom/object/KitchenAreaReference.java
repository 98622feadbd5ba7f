/*
 * Plain record that pairs a kitchen id with a service area id inside a branch, under its own
 * KitchenAreaID, along with who created and last modified it and when. It has no logic beyond
 * getters and setters.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Danh sách tham chiếu bếp - khu vực
 */
public class KitchenAreaReference {

    /**
     * Nothing here checks that the ids are non-null or that they refer to existing rows.
     */
    private String AreaServiceID;
    private String BranchID;
    private String CreatedBy;
    /**
     * CreatedDate and ModifiedDate are stored and returned as the same mutable Date objects, so
     * changing a Date after setting or getting it also changes this record.
     */
    private Date CreatedDate;
    private String KitchenAreaID;
    private String KitchenID;
    private String ModifiedBy;
    private Date ModifiedDate;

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

    public void setAreaServiceID(String AreaServiceID) {
        this.AreaServiceID = AreaServiceID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setKitchenAreaID(String KitchenAreaID) {
        this.KitchenAreaID = KitchenAreaID;
    }

    public void setKitchenID(String KitchenID) {
        this.KitchenID = KitchenID;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

}
