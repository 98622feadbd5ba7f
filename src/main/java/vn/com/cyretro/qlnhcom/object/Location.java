/*
 * Holds one location record: its ID, code and name, an area code, postal and ZIP codes, a kind, a
 * sort order, a usage count, and who created and last modified it and when. It has no logic, and
 * each of its fields is read and written through a plain getter and setter pair.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class Location {
    private String AreaCode;
    private String CreatedBy;
    /**
     * The Date is stored and returned as the same reference, so changing a returned Date also
     * changes this record.
     */
    private Date CreatedDate;
    /**
     * Kind, SortOrder and UsedCount read 0 until they are set, while the String and Date fields
     * read null.
     */
    private int Kind;
    private String LocationCode;
    private String LocationID;
    private String LocationName;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String PostalCode;
    private int SortOrder;
    private int UsedCount;
    private String ZIPCode;

    public String getAreaCode() {
        return AreaCode;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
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
     * The parameter has the same name as the field, hence the explicit this, whereas the other
     * setters use a parameter that differs in case.
     */
    public void setZIPCode(String ZIPCode) {
        this.ZIPCode = ZIPCode;
    }
}
