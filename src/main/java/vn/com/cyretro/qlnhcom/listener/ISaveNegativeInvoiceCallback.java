/*
 * Returns the result of a saved negative invoice on success, or reports a save error instead.
 */
package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;

public interface ISaveNegativeInvoiceCallback {

    void onSaveNegativeInvoiceSuccess(SAInvoiceResult saInvoiceResult);

    void onSaveError();
}
