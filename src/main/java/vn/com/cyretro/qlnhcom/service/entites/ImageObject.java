/*
 * Describes an image resource record. It holds audit fields (created and modified by and date, all
 * strings), display, comparison and tooltip names, a file name, an extension, a resource id, an
 * int file type, a URL, a status, an edit mode, and generate and system flags. Every member is a
 * plain field with a getter and setter. Nothing is parsed or validated, so date strings stay in
 * whatever form they were given.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class ImageObject {
    private String CreatedBy;
    private String CreatedDate;
    private String DisplayName;
    /**
     * EditMode and FileType are ints that default to 0, and no enum here limits their values.
     */
    private int EditMode;
    private String Extension;
    private String FileName;
    private String FileResourceID;
    private int FileType;
    /**
     * Both flags default to false. Their setters are named setIsGenerate and setIsSystem, while
     * the getters are isGenerate and isSystem.
     */
    private boolean IsGenerate;
    private boolean IsSystem;
    private String ModifiedBy;
    private String ModifiedDate;
    private String NameCompare;
    /**
     * Status is a free String, unlike the int codes used for FileType and EditMode.
     */
    private String Status;
    private String ToolTipString;
    /**
     * Url is stored as given; nothing here builds or checks it.
     */
    private String Url;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getExtension() {
        return Extension;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public int getFileType() {
        return FileType;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public String getNameCompare() {
        return NameCompare;
    }

    public String getStatus() {
        return Status;
    }

    public String getToolTipString() {
        return ToolTipString;
    }

    public String getUrl() {
        return Url;
    }

    public boolean isGenerate() {
        return IsGenerate;
    }

    public boolean isSystem() {
        return IsSystem;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileResourceID(String fileResourceId) {
        FileResourceID = fileResourceId;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public void setIsGenerate(boolean isGenerate) {
        IsGenerate = isGenerate;
    }

    public void setIsSystem(boolean isSystem) {
        IsSystem = isSystem;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNameCompare(String nameCompare) {
        NameCompare = nameCompare;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setToolTipString(String toolTipString) {
        ToolTipString = toolTipString;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
