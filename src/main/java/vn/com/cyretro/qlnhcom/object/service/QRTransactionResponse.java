/*
 * Holds the reply for a QR transaction: amount, app transaction ID, error type, returned data and
 * message, a success flag and a transaction status. SerializedName binds each field to a fixed
 * JSON key.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

public class QRTransactionResponse {
    @SerializedName("Amount")
    private double amount;

    @SerializedName("AppTransId")
    private String appTransId;
    @SerializedName("ErrorType")
    private int errorType;
    @SerializedName("ReturnData")
    private String returnData;
    @SerializedName("ReturnMessage")
    private String returnMessage;
    /**
     * When the JSON omits a key, Gson leaves the field at its default: success reads false,
     * errorType and transStatus read 0, and the strings read null.
     */
    @SerializedName("Success")
    private boolean success;
    @SerializedName("TransStatus")
    private int transStatus;

    public double getAmount() {
        return amount;
    }

    public String getAppTransId() {
        return appTransId;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getReturnData() {
        return returnData;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public int getTransStatus() {
        return transStatus;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAppTransId(String appTransId) {
        this.appTransId = appTransId;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTransStatus(int transStatus) {
        this.transStatus = transStatus;
    }
}
