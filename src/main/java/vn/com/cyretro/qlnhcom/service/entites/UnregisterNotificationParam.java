/*
 * Request to stop notifications for one device: an app name, the device token and an int device
 * type. The token setter takes an argument named deviceToken but stores it in deviceTokenID, whose
 * name sets the key under default naming.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class UnregisterNotificationParam {
    private String appName;
    private String deviceTokenID;
    private int deviceType;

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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
