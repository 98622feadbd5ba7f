package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.List;

/**
 * Upload response carrying a per-record error list as well as the overall status.
 */
public class SyncUploadResult {
    //region Thuộc tính
    /**
     * Mã lỗi
     */
    private int ErrorType;

    /**
     * Danh sách lỗi dữ liệu
     */
    private List<SyncError> DataError;

    /**
     * Thông báo
     */
    private String Message;

    /**
     * Đồng bộ thành công hay không
     */
    private boolean Success;
    //endregion

    //region Getter, Setter

    public List<SyncError> getDataError() {
        return DataError;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setDataError(List<SyncError> dataError) {
        DataError = dataError;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    //endregion
}
