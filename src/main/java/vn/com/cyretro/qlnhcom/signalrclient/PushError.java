/*
 * Payload of the server's OnHasError push, filled by Gson from the raw event object. ErrorType
 * picks the logout reason, and Tag is searched for this device's Android id.
 */
package vn.com.cyretro.qlnhcom.signalrclient;

public class PushError {
    private double ErrorType;
    private String ErrorMessage;
    private String Tag;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public double getErrorType() {
        return ErrorType;
    }

    public String getTag() {
        return Tag;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setErrorType(double errorType) {
        ErrorType = errorType;
    }

    public void setTag(String tag) {
        Tag = tag;
    }
}
