/*
 * Stores one location entry as a mutable bean. It holds an ID, a code and a name, postal and ZIP
 * codes, an area code, a Kind code, a SortOrder, a UsedCount, audit stamps, and an EditMode marked
 * with IEditMode. Each field has a direct getter and setter with no validation, and nothing here
 * updates UsedCount or SortOrder on its own.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class LocationBase {
    /**
     * LocationID carries no key annotation, so no field in this class is marked as a primary key.
     */
    private String LocationID;
    private String LocationCode;
    private String LocationName;
    /**
     * PostalCode and ZIPCode are separate strings; setting one leaves the other unchanged.
     */
    private String PostalCode;
    private String ZIPCode;
    private String AreaCode;
    private int Kind;
    private int SortOrder;
    /**
     * Nothing here increments UsedCount; it changes only when setUsedCount is called.
     */
    private int UsedCount;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    @IEditMode
    private int EditMode;

    public String getAreaCode() {
        return AreaCode;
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

    public int getKind() {
        return Kind;
    }

    public String getLocationCode() {
        return LocationCode;
    }

    public String getLocationID() {
        return LocationID;
    }

    public String getLocationName() {
        return LocationName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public String getZIPCode() {
        return ZIPCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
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

    public void setKind(int kind) {
        Kind = kind;
    }

    public void setLocationCode(String locationCode) {
        LocationCode = locationCode;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }

    /**
     * The parameter has the field's own name, so this.ZIPCode is needed to write the field rather
     * than the parameter.
     */
    public void setZIPCode(String ZIPCode) {
        this.ZIPCode = ZIPCode;
    }
}
