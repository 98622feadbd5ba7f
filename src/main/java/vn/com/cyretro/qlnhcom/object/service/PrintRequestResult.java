/*
 * Reports the outcome of a print request as a success flag, an error type and a message. With no
 * setters or constructor, the fields keep false, 0 and null unless something writes them directly,
 * for example by reflection.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class PrintRequestResult {
    private boolean Success;
    private int ErrorType;
    private String Message;

    public int getErrorType() {
        return ErrorType;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }
}
