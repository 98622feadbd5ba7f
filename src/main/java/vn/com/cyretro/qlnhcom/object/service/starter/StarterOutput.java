/*
 * A response envelope with untyped Data and DataError, error and warning type codes, a message and
 * a success flag. Callers must cast Data and DataError to the type they expect.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class StarterOutput {
    private Object Data;
    private Object DataError;
    private int ErrorType;
    private String Message;
    /**
     * Defaults to false, so a new instance reports failure until setSuccess(true) is called.
     */
    private boolean Success;
    /**
     * Has a getter but no setter in this class; it reads 0 on a new instance.
     */
    private int WarningType;

    public Object getData() {
        return this.Data;
    }

    public Object getDataError() {
        return this.DataError;
    }

    public int getErrorType() {
        return this.ErrorType;
    }

    public String getMessage() {
        return this.Message;
    }

    public int getWarningType() {
        return this.WarningType;
    }

    public boolean isSuccess() {
        return this.Success;
    }

    public void setData(Object data) {
        this.Data = data;
    }

    public void setDataError(Object dataError) {
        this.DataError = dataError;
    }

    public void setErrorType(int errorType) {
        this.ErrorType = errorType;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }
}
