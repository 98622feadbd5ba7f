/*
 * Holds a file resource ID and its extension. Both fields start null, since no constructor sets
 * them.
 */
package vn.com.cyretro.qlnhcom.object;

public class SuggestImage {
    private String FileResourceID;
    private String Extension;

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }
}
