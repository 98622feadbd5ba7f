/*
 * Describes one attached file by id, name, extension and type, plus a system flag, as five String
 * fields with plain getters and setters.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

/**
 * Tập tin đính kèm
 */
public class FileResourceBase {
    /**
     * mở rộng file ảnh
     */
    private String Extension;
    /**
     * tên file
     */
    private String FileName;
    /**
     * Mã tập tin đính kèm
     */
    private String FileResourceID;
    /**
     * loại file ảnh
     */
    private String FileType;
    /**
     * Dữ liệu mẫu
     */
    private String IsSystem;

    /**
     * The only constructor takes no arguments, so a new instance starts with every field null.
     */
    public FileResourceBase() {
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

    public String getFileType() {
        return FileType;
    }

    /**
     * IsSystem is a String, not a boolean, so callers must compare its text rather than test it
     * directly; it may be null.
     */
    public String getIsSystem() {
        return IsSystem;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public void setIsSystem(String isSystem) {
        IsSystem = isSystem;
    }
}
