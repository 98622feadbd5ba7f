/*
 * Holds the answer to a mobile version lookup: device code, environment, result code, error
 * message, latest version with its description, a live-update link and a support version. Each
 * field is set only through its setter or by reflection, and none is validated or derived from
 * another.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class VersionInfoMobileResponse {

    private int DeviceCode;
    private int Environment;
    private String ErrorMessage;
    private String LastestVersion;
    private String LastestVersionDescription;
    private String LinkLiveUpdate;
    private int Result;
    private String SupportVersion;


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

    public String getLastestVersionDescription() {
        return LastestVersionDescription;
    }

    public String getLinkLiveUpdate() {
        return LinkLiveUpdate;
    }

    public int getResult() {
        return Result;
    }

    public String getSupportVersion() {
        return SupportVersion;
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

    public void setLastestVersionDescription(String lastestVersionDescription) {
        LastestVersionDescription = lastestVersionDescription;
    }

    public void setLinkLiveUpdate(String linkLiveUpdate) {
        LinkLiveUpdate = linkLiveUpdate;
    }

    public void setResult(int result) {
        Result = result;
    }

    public void setSupportVersion(String supportVersion) {
        SupportVersion = supportVersion;
    }
}
