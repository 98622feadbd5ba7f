/*
 * Holds a service outcome as a success flag, a message and an integer error type. The values
 * arrive through the full constructor, the setters or reflection.
 */
package vn.com.cyretro.qlnhcom.object.service.map;

public class MapObjectOutput {

    /**
     * Message : string
     * Success : true
     * ErrorType
     */
    private boolean Success;
    private String Message;
    private int ErrorType;

    /**
     * The no-argument constructor leaves Success false, Message null and ErrorType 0, so an
     * instance that is never filled reads as a failure.
     */
    public MapObjectOutput(){}

    public MapObjectOutput(boolean success, String message, int errorType) {
        this.Success = success;
        this.Message = message;
        this.ErrorType = errorType;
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

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
