/*
 * Wraps an AuthenBusinessData payload with a success flag, an error type and an error message.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class AuthenBusinessResponse {
    /**
     * Data is null until it is set or parsed. Check isSuccess before calling getData and
     * dereferencing the result.
     */
    private AuthenBusinessData Data;
    private String ErrorMessage;
    private int ErrorType;
    private boolean Success;

    public AuthenBusinessData getData() {
        return Data;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setData(AuthenBusinessData data) {
        Data = data;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
