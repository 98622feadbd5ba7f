/*
 * Wraps a service reply as a success flag, a Data payload held as a String, an int ErrorType and a
 * Message, each with a plain getter and setter.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class OrderDataOutput {
    private boolean Success;
    @SerializedName("Data")
    private String Data;
    private int ErrorType;
    private String Message;

    public OrderDataOutput() {
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int ErrorTypeO) {
        ErrorType = ErrorTypeO;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String messageO) {
        Message = messageO;
    }
}
