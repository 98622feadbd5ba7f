/*
 * Response to an app version check. It holds app type and OS type codes, a latest version string,
 * a minimum supported versions string, a NeedCheck flag, a description, and a success flag with an
 * error type and message. The class only stores these values, so comparing them with the running
 * app's version is left to callers.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class CheckLastestVersionAppResponse {
    private int AppType;
    private String Description;
    private String ErrorMessage;
    private int ErrorType;
    /**
     * Versions are Strings, and String.compareTo orders them by characters. For example "10.0"
     * sorts before "9.0" because '1' is less than '9', so split on dots and compare the parts as
     * numbers.
     */
    private String LastestVersion;
    private boolean NeedCheck;
    private int OSType;
    private boolean Success;
    /**
     * MinSupportVersions is one String. This class does not split it into separate versions.
     */
    private String MinSupportVersions;

    public int getAppType() {
        return AppType;
    }

    public String getDescription() {
        return Description;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public String getLastestVersion() {
        return LastestVersion;
    }

    public String getMinSupportVersions() {
        return MinSupportVersions;
    }

    public int getOSType() {
        return OSType;
    }

    public boolean isNeedCheck() {
        return NeedCheck;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setAppType(int appType) {
        AppType = appType;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setLastestVersion(String lastestVersion) {
        LastestVersion = lastestVersion;
    }

    public void setMinSupportVersions(String minSupportVersions) {
        MinSupportVersions = minSupportVersions;
    }

    public void setNeedCheck(boolean needCheck) {
        NeedCheck = needCheck;
    }

    public void setOSType(int OSType) {
        this.OSType = OSType;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
