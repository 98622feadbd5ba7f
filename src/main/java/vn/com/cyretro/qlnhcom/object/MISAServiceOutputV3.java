/*
 * Same result shape as MISAServiceOutputV2 except that the payload is a boolean, so a yes-or-no
 * answer is read straight from getData(); unset fields read false or 0.
 */
package vn.com.cyretro.qlnhcom.object;

public class MISAServiceOutputV3 {
    private boolean data;
    private int errorType;
    private boolean success;
    private int total;
    public boolean getData() {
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
    public void setData(boolean data) {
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
