/*
 * Request to change the notification language for one device, named by app name and device token.
 * The language is free text that this class does not check, and the token setter stores its
 * deviceToken argument in deviceTokenID.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class UpdateNotificationLanguageParam {
    private String appName;
    private String deviceTokenID;
    private String language;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDeviceTokenID() {
        return deviceTokenID;
    }

    public void setDeviceTokenID(String deviceToken) {
        this.deviceTokenID = deviceToken;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
