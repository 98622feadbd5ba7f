/*
 * Service result whose payload is a String in data, with an error type code, a success flag and a
 * total count; unset, these read null, 0, false and 0.
 */
package vn.com.cyretro.qlnhcom.object;

public class MISAServiceOutputV2 {
    private String data;
    private int errorType;
    private boolean success;
    private int total;

    public String getData() {
        return data;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
