/*
 * Data holder for an error reported in JSON, with every field, including ExceptionCode and
 * ExceptionType, kept as a string.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class MISAJsonException {
    private String ExceptionCode;
    private String ExceptionDetail;
    private String ExceptionType;
    private String Message;
    /**
     * The only constructor is private, so code outside this class cannot use new; only reflection,
     * as a JSON mapper uses, or code in this class can create one. Unlike MISAException,
     * ExceptionType here is a String, so the two cannot be compared without conversion.
     */
    private MISAJsonException(String exceptionCode, String exceptionDetail, String exceptionType, String message) {
        ExceptionCode = exceptionCode;
        ExceptionDetail = exceptionDetail;
        ExceptionType = exceptionType;
        Message = message;
    }
    public String getExceptionCode() {
        return ExceptionCode;
    }
    public String getExceptionDetail() {
        return ExceptionDetail;
    }
    public String getExceptionType() {
        return ExceptionType;
    }
    public String getMessage() {
        return Message;
    }
    public void setExceptionCode(String exceptionCode) {
        ExceptionCode = exceptionCode;
    }
    public void setExceptionDetail(String exceptionDetail) {
        ExceptionDetail = exceptionDetail;
    }
    public void setExceptionType(String exceptionType) {
        ExceptionType = exceptionType;
    }
    public void setMessage(String message) {
        Message = message;
    }
}
