/*
 * Holds the company code, a numeric device code and a version string for a mobile version lookup.
 * The fields are private with plain accessors and start as null, 0 and null.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class VersionInfoMobileRequest {

    private String companyCode;
    private int deviceCode;
    private String version;

    public String getCompanyCode() {
        return companyCode;
    }

    public int getDeviceCode() {
        return deviceCode;
    }

    public String getVersion() {
        return version;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
