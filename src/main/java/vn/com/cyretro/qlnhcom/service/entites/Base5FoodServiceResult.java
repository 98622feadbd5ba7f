/*
 * Generic result envelope holding a success flag, an error type and message, a general message, a
 * new record id, a last sync date, a summary string and a total count. It has plain getters and
 * setters and does no validation.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class Base5FoodServiceResult {
    private String ErrorMessage;
    private int ErrorType;
    /**
     * LastSyncDate is a long, not a Date, so turning it into a time value is left to the caller.
     */
    private long LastSyncDate;
    private String Message;
    /**
     * NewId and Total are primitives, so an absent value reads as 0 rather than null.
     */
    private long NewId;
    private boolean Success;
    /**
     * SummaryData is kept as one raw String. This class does not parse any structure inside it.
     */
    private String SummaryData;
    private int Total;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public long getLastSyncDate() {
        return LastSyncDate;
    }

    public String getMessage() {
        return Message;
    }

    public long getNewId() {
        return NewId;
    }

    public String getSummaryData() {
        return SummaryData;
    }

    public int getTotal() {
        return Total;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setLastSyncDate(long lastSyncDate) {
        LastSyncDate = lastSyncDate;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setNewId(long newId) {
        NewId = newId;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public void setSummaryData(String summaryData) {
        SummaryData = summaryData;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
