/*
 * Gson model for the result of saving an employee, mapping the server's PascalCase JSON keys onto
 * fields through @SerializedName. It carries a success flag, an error type and message, and the
 * old and new home and mobile phone numbers. Every field has a plain getter and setter. A missing
 * Success key leaves success false, and missing string keys leave the fields null.
 */
package vn.com.cyretro.qlnhcom.sync.entites.interfaces;

import com.google.gson.annotations.SerializedName;

public class SaveEmployeeResultObject {

    @SerializedName("ErrorType")
    private String errorType;
    @SerializedName("HomeTelNew")
    private String homeTelNew;
    @SerializedName("HomeTelOld")
    private String homeTelOld;
    @SerializedName("Message")
    private String message;
    @SerializedName("MobileNew")
    private String mobileNew;
    @SerializedName("MobileOld")
    private String mobileOld;
    @SerializedName("Success")
    private boolean success;

    public String getErrorType() {
        return errorType;
    }

    public String getHomeTelNew() {
        return homeTelNew;
    }

    public String getHomeTelOld() {
        return homeTelOld;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNew() {
        return mobileNew;
    }

    public String getMobileOld() {
        return mobileOld;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setHomeTelNew(String homeTelNew) {
        this.homeTelNew = homeTelNew;
    }

    public void setHomeTelOld(String homeTelOld) {
        this.homeTelOld = homeTelOld;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileNew(String mobileNew) {
        this.mobileNew = mobileNew;
    }

    public void setMobileOld(String mobileOld) {
        this.mobileOld = mobileOld;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
