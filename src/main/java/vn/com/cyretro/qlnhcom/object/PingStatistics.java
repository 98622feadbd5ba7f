/*
 * Records one ping result (success flag, status code and elapsed milliseconds), defaulting to
 * false and zeros. The fields have package access, so same-package code can bypass the setters.
 */
package vn.com.cyretro.qlnhcom.object;

public class PingStatistics {
    int statusCode;
    long timeMS;
    boolean isSuccess;

    public PingStatistics() {

    }

    /**
     * The int overload: a call with an int argument resolves here, and the value widens to long
     * when stored, so the result matches the long overload.
     */
    public void setTimeMS(int timeMS) {
        this.timeMS = timeMS;
    }

    public PingStatistics(boolean isSuccess, int statusCode, long timeMS) {
        this.isSuccess = isSuccess;
        this.statusCode = statusCode;
        this.timeMS = timeMS;
    }

    public void setTimeMS(long timeMS) {
        this.timeMS = timeMS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTimeMS() {
        return timeMS;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
