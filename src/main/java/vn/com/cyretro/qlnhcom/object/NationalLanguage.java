/*
 * Holds one language entry for a nation: its own ID, a language ID, a default flag, a status
 * string, an edit mode number and audit fields. Every method is a plain accessor with no checks.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class NationalLanguage {

    private String NationalLanguageID;
    private  String LanguageID;
    /**
     * The accessors are isDefault and setDefault, without the Is of the field name; the setter's
     * parameter is aDefault because default is a reserved word in Java.
     */
    private  boolean IsDefault;
    /**
     * Stored as a String rather than a flag or number, so any comparison on it is done on text.
     */
    private String LanguageStatus;
    private  String CreatedBy;
    private  Date CreatedDate;
    private  String ModifiedBy;
    private  Date ModifiedDate;
    /**
     * Raw int with no validation; a new instance starts at 0, and this class does not map its
     * values to meanings.
     */
    private  int EditMode;

    public String getCreatedBy() {
        return CreatedBy;
    }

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
