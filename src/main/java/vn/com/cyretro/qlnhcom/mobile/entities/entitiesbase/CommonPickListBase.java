/*
 * Holds one pick-list entry: a name with an int type tag, a branch and device ID, and creation and
 * modification stamps. Fields are private and pass straight through their getters and setters with
 * no validation. PickListID carries the primary-key annotation and EditMode the IEditMode
 * annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class CommonPickListBase {
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    private String DeviceID;
    /**
     * Here the edit-mode field is capitalised as EditMode, while several sibling classes name it
     * editMode. The accessor names getEditMode and setEditMode are the same in both cases.
     */
    @IEditMode
    private int EditMode;
    private String ModifiedBy;
    private Date ModifiedDate;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PickListID;
    private String PickListName;
    /**
     * PickListType defaults to 0 on a new instance, so an entry whose type was never set cannot be
     * told apart from one explicitly set to 0.
     */
    private int PickListType;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getPickListID() {
        return PickListID;
    }

    public String getPickListName() {
        return PickListName;
    }

    public int getPickListType() {
        return PickListType;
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

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPickListID(String pickListID) {
        PickListID = pickListID;
    }

    public void setPickListName(String pickListName) {
        PickListName = pickListName;
    }

    public void setPickListType(int pickListType) {
        PickListType = pickListType;
    }
}
