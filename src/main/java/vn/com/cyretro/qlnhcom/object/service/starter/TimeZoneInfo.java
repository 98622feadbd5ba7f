package vn.com.cyretro.qlnhcom.object.service.starter;

public class TimeZoneInfo {
    private String tZCode;
    private String tZDesc;
    private String tZValue;
    private String tZoneID;

    /**
     * Arguments are taken in the order code, description, value. tZoneID is not set here and stays
     * null until settZoneID.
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

    public void settZCode(String str) {
        this.tZCode = str;
    }

    public void settZDesc(String str) {
        this.tZDesc = str;
    }

    public void settZValue(String str) {
        this.tZValue = str;
    }

    public void settZoneID(String str) {
        this.tZoneID = str;
    }
}
