/*
 * Holds the result fields shared by starter service replies: a success flag, a message, a numeric
 * error type, and the column and data that an error refers to. Subclasses add their own typed
 * Data.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class BaseStarterOutput {
    private String DataError;
    private String ErrorColumn;
    /**
     * Primitive int, so it reads 0 until setErrorType is called.
     */
    private int ErrorType;
    private String Message;
    private boolean Success;

    public String getDataError() {
        return DataError;
    }

    public String getErrorColumn() {
        return ErrorColumn;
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

    public void setDataError(String dataError) {
        DataError = dataError;
    }

    public void setErrorColumn(String errorColumn) {
        ErrorColumn = errorColumn;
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
