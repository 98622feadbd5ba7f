/*
 * Plain holder pairing an int device code with a version string; callers fill both through the
 * setters, and unset values stay 0 and null.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class GetLinkQuickSupportRequest {

    private int deviceCode;
    private String version;

    public int getDeviceCode() {
        return deviceCode;
    }

    public String getVersion() {
        return version;
    }

    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
