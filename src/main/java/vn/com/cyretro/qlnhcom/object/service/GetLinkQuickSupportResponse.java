/*
 * Holds a quick-support lookup reply: device code, environment, latest version, support link, a
 * result code and an error message, each with a getter and setter.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class GetLinkQuickSupportResponse {

    /**
     * Field names start with capitals and carry no SerializedName, so a mapper keyed on field
     * names reads matching capitalized keys as they stand.
     */
    private int DeviceCode;
    private int Environment;
    private String ErrorMessage;
    /**
     * The key a name-based mapper binds to is this exact spelling, so renaming the field changes
     * which JSON key it reads.
     */
    private String LastestVersion;
    private String LinkQuickSupport;
    /**
     * Result is an int whose values are not defined here; with no success flag, it and
     * ErrorMessage are the only failure signals.
     */
    private int Result;

    public int getDeviceCode() {
        return DeviceCode;
    }

    public int getEnvironment() {
        return Environment;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getLastestVersion() {
        return LastestVersion;
    }

    public String getLinkQuickSupport() {
        return LinkQuickSupport;
    }

    public int getResult() {
        return Result;
    }

    public void setDeviceCode(int deviceCode) {
        DeviceCode = deviceCode;
    }

    public void setEnvironment(int environment) {
        Environment = environment;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setLastestVersion(String lastestVersion) {
        LastestVersion = lastestVersion;
    }

    public void setLinkQuickSupport(String linkQuickSupport) {
        LinkQuickSupport = linkQuickSupport;
    }

    public void setResult(int result) {
        Result = result;
    }
}
