/*
 * Gson target for a list reply: Data holds OpenApiCouponCodeInfoResult items alongside a success
 * flag and an int error type.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetListLomasResult {

    @SerializedName("Data")
    private List<OpenApiCouponCodeInfoResult> Data;
    @SerializedName("ErrorType")
    private int ErrorType;
    @SerializedName("Success")
    private boolean Success;

    /**
     * Data has no setter and is null when the key is absent, so check it before iterating.
     */
    public List<OpenApiCouponCodeInfoResult> getData() {
        return Data;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
