/*
 * Event carrying one file resource ID string, set by the constructor and replaceable through
 * setFileResourceID.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

public class OnUploadImage {
    private String FileResourceID;

    public OnUploadImage(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }
}
