/*
 * Holds one national-language record as plain mutable fields, with a getter and setter for each
 * field and no logic of its own. The ID field carries the primary-key annotation and EditMode
 * carries IEditMode, so annotation-driven code can pick out the key and the edit state.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class NationalLanguageBase {
    /**
     * This is the only field marked as primary key, and nothing here generates it, so it stays
     * null until setNationalLanguageID is called.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String NationalLanguageID;
    private String LanguageID;
    /**
     * It is read through isDefault and written through setDefault, following the boolean naming
     * pattern, and it is false until set.
     */
    private boolean IsDefault;
    private String LanguageStatus;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    /**
     * On a new object this int reads 0 until setEditMode assigns it.
     */
    @IEditMode
    private int EditMode;

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it also changes this
     * record's value.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getLanguageID() {
        return LanguageID;
    }

    public String getLanguageStatus() {
        return LanguageStatus;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getNationalLanguageID() {
        return NationalLanguageID;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setLanguageID(String languageID) {
        LanguageID = languageID;
    }

    public void setLanguageStatus(String languageStatus) {
        LanguageStatus = languageStatus;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNationalLanguageID(String nationalLanguageID) {
        NationalLanguageID = nationalLanguageID;
    }
}
