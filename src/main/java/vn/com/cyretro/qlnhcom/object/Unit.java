/*
 * Holds one unit of measure: its ID, name and description, an inactive flag, audit fields, and an
 * edit mode stored both as an int and as a cached enum. The two forms are linked: the enum is
 * built from the int when first read, setEEditMode writes both forms, and setEditMode changes the
 * int and clears the cache. Because of this, code that wants the enum should call getEEditMode
 * instead of reading the field.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class Unit {

    private String CreatedBy;
    private Date CreatedDate;
    private String Description;
    /**
     * A cache for the enum form of EditMode. While it is null, getEEditMode builds it from the
     * int.
     */
    private EditMode EEditMode;
    /**
     * The int form of the edit mode. It is what getEditMode returns, and it is the source the
     * cache is rebuilt from.
     */
    private int EditMode;
    private boolean Inactive;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Gson reads and writes this field under the JSON key "UnitID".
     */
    @SerializedName("UnitID")
    private String UnitID;
    private String UnitName;

    /**
     * Builds the enum from the int only on the first call after the cache was cleared; later calls
     * return the cached value until setEditMode clears it again.
     */
    public EditMode getEEditMode() {
        // The int field EditMode obscures the enum type here, so the type is written out in full
        if (EEditMode==null) EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
        return EEditMode;
    }
    /**
     * Writes both forms so they agree. A null argument throws on getValue after the enum field has
     * already been set.
     */
    public void setEEditMode(EditMode eEditMode) {
        EEditMode = eEditMode;
        EditMode = eEditMode.getValue();
    }
    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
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

    public String getUnitID() {
        return UnitID;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Changes the int and clears the cached EEditMode, which is then read again from the int.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
        EEditMode = null;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
}
