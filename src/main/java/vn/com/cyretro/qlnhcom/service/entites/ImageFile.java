/*
 * Describes one image file sent for upload or replacement. It holds the content as a String, the
 * extension, a resource id, an int type code, the inventory item it belongs to, a flag for
 * updating that item, and the name of the file it replaces.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class ImageFile {
    private String FileContent;
    private String FileExtention;
    private String FileResourceID;
    /**
     * A plain int with no check. ImageFileType in this package supplies int codes through
     * getValue(); for example, Food gives 1.
     */
    private int FileType;
    private String InventoryItemID;
    /**
     * Defaults to false, and OldFile starts null, until their setters are called.
     */
    private boolean IsUpdateInventoryItem;
    private String OldFile;

    public String getFileContent() {
        return FileContent;
    }

    public String getFileExtention() {
        return FileExtention;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public int getFileType() {
        return FileType;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getOldFile() {
        return OldFile;
    }

    public boolean isUpdateInventoryItem() {
        return IsUpdateInventoryItem;
    }

    public void setFileContent(String fileContent) {
        FileContent = fileContent;
    }

    public void setFileExtention(String fileExtention) {
        FileExtention = fileExtention;
    }

    public void setFileResourceID(String fileResourceId) {
        FileResourceID = fileResourceId;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public void setInventoryItemID(String inventoryItemId) {
        InventoryItemID = inventoryItemId;
    }

    public void setOldFile(String oldFile) {
        OldFile = oldFile;
    }

    public void setUpdateInventoryItem(boolean updateInventoryItem) {
        IsUpdateInventoryItem = updateInventoryItem;
    }
}
