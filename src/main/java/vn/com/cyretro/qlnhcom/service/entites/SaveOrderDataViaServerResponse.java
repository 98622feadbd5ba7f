/*
 * Reply to saving order data through the server: an error code, a message, a success flag and a
 * Data string. Only Data is annotated; the other fields map by field name, which matches the
 * sample keys, and any key the reply omits leaves its field at null, 0 or false.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class SaveOrderDataViaServerResponse {
    /**
     * ErrorType : 0
     * Message :
     * Success : true
     * Data
     */

    private int ErrorType;
    private String Message;
    private boolean Success;
    @SerializedName("Data")
    private String Data;

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int ErrorType) {
        this.ErrorType = ErrorType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
