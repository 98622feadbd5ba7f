/*
 * Holds the server's reply to a change check: an error type, a success flag, a message and the
 * list of data-group IDs that changed. It is a plain bean with no logic, so every field keeps
 * whatever was set and defaults to zero, false or null.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.List;

public class SyncGetChangeResult {
    //region Thuộc tính
    /**
     * Mã lỗi
     */
    private int ErrorType;

    /**
     * Danh sách thay đổi của nhóm
     */
    private List<Integer> ListChangeGroupID;

    /**
     * Lỗi
     */
    private String Message;

    /**
     * Thành công
     */
    private boolean Success;
    //endregion

    //region Getter, Setter

    public int getErrorType() {
        return ErrorType;
    }

    /**
     * Returns the stored list itself, not a copy, so callers' changes affect this object; it is
     * null if never set.
     */
    public List<Integer> getListChangeGroupID() {
        return ListChangeGroupID;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setListChangeGroupID(List<Integer> listChangeGroupID) {
        ListChangeGroupID = listChangeGroupID;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    //endregion
}
