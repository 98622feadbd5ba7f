/*
 * Describes one location record: IDs and codes, a name, area, postal and ZIP codes, a time zone
 * code, a kind, a sort order and a usage count. It is a plain holder with a getter and setter for
 * each field and no logic of its own; StarterLocationOutput returns a list of these.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class Location {
    private String AreaCode;
    /**
     * An int that reads 0 on a new instance; its values are not interpreted in this class.
     */
    private int Kind;
    private String LocationCode;
    private String LocationID;
    private String LocationName;
    /**
     * PostalCode and ZIPCode are separate fields; neither is copied into or checked against the
     * other.
     */
    private String PostalCode;
    /**
     * SortOrder and UsedCount are strings, not numbers, so compared as text "10" sorts before "9";
     * convert them first if they must be ordered numerically.
     */
    private String SortOrder;
    private String TimeZoneCode;
    private String UsedCount;
    private String ZIPCode;

    public String getAreaCode() {
        return this.AreaCode;
    }

    public int getKind() {
        return this.Kind;
    }

    public String getLocationCode() {
        return this.LocationCode;
    }

    public String getLocationID() {
        return this.LocationID;
    }

    public String getLocationName() {
        return this.LocationName;
    }

    public String getPostalCode() {
        return this.PostalCode;
    }

    public String getSortOrder() {
        return this.SortOrder;
    }

    public String getTimeZoneCode() {
        return this.TimeZoneCode;
    }

    public String getUsedCount() {
        return this.UsedCount;
    }

    public String getZIPCode() {
        return this.ZIPCode;
    }

    public void setAreaCode(String areaCode) {
        this.AreaCode = areaCode;
    }

    public void setKind(int kind) {
        this.Kind = kind;
    }

    public void setLocationCode(String locationCode) {
        this.LocationCode = locationCode;
    }

    public void setLocationID(String locationID) {
        this.LocationID = locationID;
    }

    public void setLocationName(String locationName) {
        this.LocationName = locationName;
    }

    public void setPostalCode(String postalCode) {
        this.PostalCode = postalCode;
    }

    public void setSortOrder(String sortOrder) {
        this.SortOrder = sortOrder;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        this.TimeZoneCode = timeZoneCode;
    }

    public void setUsedCount(String usedCount) {
        this.UsedCount = usedCount;
    }

    public void setZIPCode(String zipCode) {
        this.ZIPCode = zipCode;
    }
}
