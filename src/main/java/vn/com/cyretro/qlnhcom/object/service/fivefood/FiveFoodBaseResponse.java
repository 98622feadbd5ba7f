/*
 * Reads the common fields of a service reply through Gson: error message and type, a new id, a
 * success flag, a total and summary data. Only getters exist, so these values come solely from
 * deserialization.
 */
package vn.com.cyretro.qlnhcom.object.service.fivefood;

import com.google.gson.annotations.SerializedName;

public class FiveFoodBaseResponse {

    /**
     * ErrorMessage : string
     * ErrorType : 0
     * NewId : 0
     * Success : true
     * Total : 0
     */

    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("ErrorType")
    private int errorType;
    /**
     * NewId is held as a long and stays 0 when the reply has no NewId key.
     */
    @SerializedName("NewId")
    private long newId;
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Total")
    private int total;
    /**
     * SummaryData is read as a String, so Gson fails to parse the reply if this key holds an
     * object or an array.
     */
    @SerializedName("SummaryData")
    private String summaryData;

    public String getErrorMessage() {
        return errorMessage;
    }


    public int getErrorType() {
        return errorType;
    }


    public long getNewId() {
        return newId;
    }

    public String getSummaryData() {
        return summaryData;
    }

    public int getTotal() {
        return total;
    }


    public boolean isSuccess() {
        return success;
    }


}
