/*
 * Minimal reply holding a success flag and a string Data value, with no error type or message to
 * explain a failure.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class NewInvoiceRefNoContinuousOutput {

    private String Data;
    private boolean Success;

    public String getData() {
        return Data;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
