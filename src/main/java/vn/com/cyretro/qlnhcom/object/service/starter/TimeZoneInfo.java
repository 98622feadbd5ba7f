/*
 * Holds a time zone's code, description and value, plus an optional zone ID. Its gettZCode and
 * gettZValue names match the accessors RegisterBranchInfo uses for its time zone fields.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class TimeZoneInfo {
    private String tZCode;
    private String tZDesc;
    private String tZValue;
    private String tZoneID;

    /**
     * The only constructor, so every instance needs a code, description and value up front;
     * tZoneID stays null until settZoneID is called.
     */
    public TimeZoneInfo(String tZCode, String tZDesc, String tZValue) {
        this.tZCode = tZCode;
        this.tZDesc = tZDesc;
        this.tZValue = tZValue;
    }

    public String gettZCode() {
        return this.tZCode;
    }

    public String gettZDesc() {
        return this.tZDesc;
    }

    public String gettZValue() {
        return this.tZValue;
    }

    public String gettZoneID() {
        return this.tZoneID;
    }

    public void settZCode(String tZCode) {
        this.tZCode = tZCode;
    }

    public void settZDesc(String tZDesc) {
        this.tZDesc = tZDesc;
    }

    public void settZValue(String tZValue) {
        this.tZValue = tZValue;
    }

    public void settZoneID(String tZoneID) {
        this.tZoneID = tZoneID;
    }
}
