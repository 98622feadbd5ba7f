/*
 * Request for uploading images: a server device ID, a device ID and the list of image files. There
 * is no constructor that sets them, so each field stays null until its setter is called.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

public class SyncUpImageParam {
    private String ServerDeviceID;
    private String DeviceID;
    private List<ImageFile> ImageFiles;

    public String getServerDeviceID() {
        return ServerDeviceID;
    }

    public void setServerDeviceID(String serverDeviceID) {
        ServerDeviceID = serverDeviceID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public List<ImageFile> getImageFiles() {
        return ImageFiles;
    }

    public void setImageFiles(List<ImageFile> imageFiles) {
        ImageFiles = imageFiles;
    }
}
