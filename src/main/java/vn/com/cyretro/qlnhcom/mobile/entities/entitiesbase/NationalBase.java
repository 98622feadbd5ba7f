/*
 * Holds a nation's name against a LocationID, along with a Language field and audit stamps, all
 * reached through direct accessors with no checks.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class NationalBase {
    /**
     * LocationID has no key annotation here; the key annotation sits on Language instead.
     */
    private String LocationID;
    private String NationalName;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getLocationID() {
        return LocationID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getNationalName() {
        return NationalName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNationalName(String nationalName) {
        NationalName = nationalName;
    }
    /**
     * Java allows this field to be declared after the methods. The annotation is given no
     * arguments, so each of its elements, isPrimaryKey included, takes the default that the
     * annotation declares.
     */
    @IPrimaryKeyAnnotation
    private String Language;

    /**
     * Returns null until setLanguage is called.
     */
    public String getLanguage() {

        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }
}
