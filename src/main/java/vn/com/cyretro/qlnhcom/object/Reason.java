/*
 * Holds one reason record: a key, a display name, an integer type, an integer edit mode and audit
 * fields, plus an isChecked flag for selection state. All accessors read or overwrite a single
 * field with no checks.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class Reason {
    private String ReasonID;
    private String ReasonName;
    /**
     * ReasonType and EditMode are plain ints with no range check; both read 0 until their setters
     * are called.
     */
    private int ReasonType;
    private int EditMode;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * isChecked starts false and changes only through setChecked; it is not derived from any other
     * field.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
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

    public String getReasonID() {
        return ReasonID;
    }

    public String getReasonName() {
        return ReasonName;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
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

    public void setReasonID(String reasonID) {
        ReasonID = reasonID;
    }

    public void setReasonName(String reasonName) {
        ReasonName = reasonName;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }
}
