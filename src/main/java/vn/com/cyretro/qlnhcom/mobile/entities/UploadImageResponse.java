/*
 * Response bean for an image upload: a success flag, error and message strings, several string
 * payloads (master data, summary, report config, two HTML bodies, a code field, a session
 * timeout), a new record id, a record total, and the uploaded image as an ImageObject. It only
 * holds values, and no getter derives or checks anything. As a result, success, error and data are
 * read independently and can disagree unless whatever fills the bean keeps them consistent.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

import vn.com.cyretro.qlnhcom.service.entites.ImageObject;

public class UploadImageResponse {
    private boolean success;
    private String error;
    private String masterData;
    private String message;
    // ID bản ghi mới được thêm vào hệ thống
    private String newId;
    // Cấu hình báo cáo
    private String reportConfig;
    private String summaryData;
    private String html;
    private String html2;
    private String codeField;
    // Tổng bản ghi trả về
    private int total;
    /**
     * Held as a String, not a number, so any parsing into a duration happens outside this class.
     */
    private String sessionTimeOut;
    /**
     * data ảnh lưu xuống
     */
    private ImageObject data;


    public UploadImageResponse() {
    }

    public String getCodeField() {
        return codeField;
    }

    /**
     * Returns null when no image was set, because nothing initialises data.
     */
    public ImageObject getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getHtml() {
        return html;
    }

    public String getHtml2() {
        return html2;
    }

    public String getMasterData() {
        return masterData;
    }

    public String getMessage() {
        return message;
    }

    public String getNewId() {
        return newId;
    }

    public String getReportConfig() {
        return reportConfig;
    }

    public String getSessionTimeOut() {
        return sessionTimeOut;
    }

    public String getSummaryData() {
        return summaryData;
    }

    /**
     * total is an int that defaults to 0, so a response with no count set reads the same as zero
     * records.
     */
    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    public void setData(ImageObject data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setHtml2(String html2) {
        this.html2 = html2;
    }

    public void setMasterData(String masterData) {
        this.masterData = masterData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public void setReportConfig(String reportConfig) {
        this.reportConfig = reportConfig;
    }

    public void setSessionTimeOut(String sessionTimeOut) {
        this.sessionTimeOut = sessionTimeOut;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSummaryData(String summaryData) {
        this.summaryData = summaryData;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
