/*
 * Reply to an image upload: an error code, the resource ID the server gave the new file, and a
 * success flag. With no annotations the keys follow the field names, which match the sample;
 * NewFileResourceID stays null if the reply leaves it out.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class SyncUploadImageResponse {
    /**
     * ErrorType : 0
     * NewFileResourceID :
     * Success : true
     */

    private int ErrorType;
    private String NewFileResourceID;
    private boolean Success;

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int ErrorType) {
        this.ErrorType = ErrorType;
    }

    public String getNewFileResourceID() {
        return NewFileResourceID;
    }

    public void setNewFileResourceID(String NewFileResourceID) {
        this.NewFileResourceID = NewFileResourceID;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }
}
