/*
 * Reply to saving an invoice: an error code, a success flag and a Data string. ErrorType and
 * Success have no annotation and map by field name, which already matches the sample keys; Data is
 * annotated with that same name.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class SaveInvoiceOutput {
    /**
     * ErrorType : 0
     * Success : true
     * Data
     */

    private int ErrorType;
    private boolean Success;
    @SerializedName("Data")
    private String Data;

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
