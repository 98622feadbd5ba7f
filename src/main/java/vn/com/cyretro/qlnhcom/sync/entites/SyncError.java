package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Error for one uploaded sync record, keyed by its SyncID.
 */
public class SyncError {
    //region Thuộc tính
    /**
     * Lỗi
     */
    private String ErrorMsg;

    /**
     * Đồng bộ ID
     */
    private String SyncID;
    //endregion

    //region Getter, Setter

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public String getSyncID() {
        return SyncID;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public void setSyncID(String syncID) {
        SyncID = syncID;
    }
    //endregion
}
