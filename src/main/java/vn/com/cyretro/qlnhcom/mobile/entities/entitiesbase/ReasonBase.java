/*
 * Holds one reason record: an ID, an int type code, a name, and creator and modifier audit fields.
 * Each value sits behind a plain getter and setter with no checks or side effects.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class ReasonBase {

    /**
     * EditMode is the one field marked with the IEditMode annotation from the libraries.sqlite
     * package. It starts at 0 and changes only through setEditMode.
     */
    @IEditMode
    private int EditMode;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String ReasonID;
    /**
     * ReasonType is an int code with no validation, 0 after construction.
     */
    private int ReasonType;
    private String ReasonName;

    public ReasonBase() {
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * Keeps the Date reference passed in, as the ModifiedDate setter does too.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getReasonID() {
        return ReasonID;
    }

    public void setReasonID(String reasonID) {
        ReasonID = reasonID;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }

    public String getReasonName() {
        return ReasonName;
    }

    public void setReasonName(String reasonName) {
        ReasonName = reasonName;
    }
}
