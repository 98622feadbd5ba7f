package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Pick-list item; the no-argument constructor leaves every field unset, while the two-argument one
 * fills in the values needed for a new record.
 */
public class CommonPickList {
    private String DeviceID;

    private String PickListName;

    private int PickListType;

    private String PickListID;

    private String BranchID;

    private Date CreatedDate;

    private Date ModifiedDate;

    private String CreatedBy;

    private String ModifiedBy;

    /**
     * Holds the int value of an edit-mode enum, not the enum itself, so setEditMode accepts any
     * int without checking it.
     */
    private int EditMode;

    public CommonPickList() {
        super();
    }

    /**
     * Khởi tạo mới
     * @param pickListName item name
     * @param pickListType item type
     */
    public CommonPickList(String pickListName, int pickListType) {
        this.PickListName = pickListName;
        this.PickListType = pickListType;
        this.PickListID = MISACommon.generateUuid();
        this.BranchID = MISACommon.getCachedBranchId();
        // A chained assignment gives CreatedDate and ModifiedDate the same Date instance, so
        // mutating one of them also changes the other.
        this.ModifiedDate = CreatedDate = DateTimeUtils.getCurrentGmtDate();
        // CreatedBy and ModifiedBy are both set from the cached user full name, not from a user
        // ID.
        this.CreatedBy = MISACommon.getCachedUserFullName();
        this.ModifiedBy = MISACommon.getCachedUserFullName();
        // Qualified name: the int field EditMode hides the enum's simple name here
        this.EditMode = vn.com.cyretro.qlnhcom.enums.EditMode.ADD.getValue();
    }

    /**
     * @return the deviceID
     */
    public String getDeviceID() {
        return DeviceID;
    }

    /**
     * @return the pickListName
     */
    public String getPickListName() {
        return PickListName;
    }

    /**
     * @return the pickListType
     */
    public int getPickListType() {
        return PickListType;
    }

    /**
     * @return the pickListID
     */
    public String getPickListID() {
        return PickListID;
    }

    /**
     * @return the branchID
     */
    public String getBranchID() {
        return BranchID;
    }

    /**
     * @return the createdDate
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * @return the modifiedDate
     */
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * @return the createdBy
     */
    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * @return the modifiedBy
     */
    public String getModifiedBy() {
        return ModifiedBy;
    }

    /**
     * @return the editMode
     */
    public int getEditMode() {
        return EditMode;
    }

    /**
     * @param deviceID the deviceID to set
     */
    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    /**
     * @param pickListName the pickListName to set
     */
    public void setPickListName(String pickListName) {
        this.PickListName = pickListName;
    }

    /**
     * @param pickListType the pickListType to set
     */
    public void setPickListType(int pickListType) {
        this.PickListType = pickListType;
    }

    /**
     * @param pickListID the pickListID to set
     */
    public void setPickListID(String pickListID) {
        this.PickListID = pickListID;
    }

    /**
     * @param branchID the branchID to set
     */
    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    /**
     * @param createdDate the createdDate to set
     */
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    /**
     * @param modifiedDate the modifiedDate to set
     */
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    /**
     * @param createdBy the createdBy to set
     */
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    /**
     * @param modifiedBy the modifiedBy to set
     */
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    /**
     * @param editMode the editMode to set
     */
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }
}
