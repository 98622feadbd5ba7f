/*
 * Reply holding one ShiftRecord, a success flag, an error type and a total. Its fields are
 * lowercase, unlike the capitalized fields of the other responses, which matters to any mapping
 * that binds keys by field name.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import vn.com.cyretro.qlnhcom.object.ShiftRecord;

public class CheckOpenShiftRecordResponse {
    /**
     * data is null when no record was set or parsed. Test it before use rather than relying on
     * success alone.
     */
    private ShiftRecord data;
    private int errorType;
    private boolean success;
    private int total;

    public ShiftRecord getData() {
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

    public void setData(ShiftRecord data) {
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
