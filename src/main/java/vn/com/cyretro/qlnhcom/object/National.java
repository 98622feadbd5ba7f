/*
 * Holds a national name with its language and location ID plus creation and change audit fields.
 * It is built either all at once through the seven-argument constructor or field by field through
 * setters.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class National {

    private  String  Language;
    private  String  NationalName;
    private  String LocationID;
    private  String CreatedBy;
    private  Date CreatedDate;
    private  String ModifiedBy;
    private  Date ModifiedDate;

    /**
     * Arguments must come in the declared order. Five of them are Strings, so swapping two, for
     * example passing createdBy where locationID is expected, still compiles but stores the values
     * in the wrong fields.
     */
    public National(String language, String nationalName, String locationID, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate) {
        Language = language;
        NationalName = nationalName;
        LocationID = locationID;
        CreatedBy = createdBy;
        CreatedDate = createdDate;
        ModifiedBy = modifiedBy;
        ModifiedDate = modifiedDate;
    }
    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public National()
    {

    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getLanguage() {
        return Language;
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

    public void setLanguage(String language) {
        Language = language;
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
}
