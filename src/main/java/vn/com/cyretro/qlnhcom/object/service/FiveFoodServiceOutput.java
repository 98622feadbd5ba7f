/*
 * Carries the common result envelope of a service reply: a success flag, an int error type and
 * message, paging numbers and string payloads, all mapped from capitalized JSON keys by Gson.
 * Subclasses in this package add a typed Data field on top of these shared fields. Every field has
 * both a getter and a setter, so callers can also build or patch a result locally.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

/**
 * Class dữ liệu trả về từ dịch vụ FiveFood chuẩn hóa
 */

public class FiveFoodServiceOutput {

    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * This is a plain int code read together with success; nothing in this class maps it to
     * EnumExceptionType.
     */
    @SerializedName("ErrorType")
    private int errorType;
    @SerializedName("Page")
    private int page;
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Total")
    private int total;
    /**
     * Typed as String, so any structure inside it is left for the caller to parse.
     */
    @SerializedName("SummaryData")
    private String summaryData;
    @SerializedName("NewId")
    private String newId;
    /**
     * TokenPage is an opaque string kept apart from the numeric page; when the keys are absent
     * they stay null and 0.
     */
    @SerializedName("TokenPage")
    private String tokenPage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getNewId() {
        return newId;
    }

    public String getSummaryData() {
        return summaryData;
    }

    public String getTokenPage() {
        return tokenPage;
    }

    public void setSummaryData(String summaryData) {
        this.summaryData = summaryData;
    }

    public void setTokenPage(String tokenPage) {
        this.tokenPage = tokenPage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }
}
