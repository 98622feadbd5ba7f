/*
 * Carries one license service response: a success flag, an error type and messages, an optional
 * MISAException, two HTML content strings, a total and a code field. The payload is held twice, as
 * the raw string Data and as a typed LicenseData in DataObject. Only DataObject and ErrorType have
 * setters, so other code can attach the parsed payload or change the error type but can only read
 * every other field.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.object.service.MISAException;

public class LicenseResponse {
    private String CodeField;
    private String Data;
    private LicenseData DataObject;
    private String ErrorMessage;
    private int ErrorType;
    private MISAException Exception;
    private String HtmlContent;
    private String HtmlContent2;
    private String Message;
    private boolean Success;
    private int Total;

    public String getCodeField() {
        return CodeField;
    }

    public String getData() {
        return Data;
    }

    public LicenseData getDataObject() {
        return DataObject;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public MISAException getException() {
        return Exception;
    }

    public String getHtmlContent() {
        return HtmlContent;
    }

    public String getHtmlContent2() {
        return HtmlContent2;
    }

    public String getMessage() {
        return Message;
    }

    public int getTotal() {
        return Total;
    }

    public boolean isSuccess() {
        return Success;
    }

    /**
     * Leaves Data untouched, because the string payload and the typed object are stored separately
     * and setting one does not update the other.
     */
    public void setDataObject(LicenseData dataObject) {
        DataObject = dataObject;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }
}
