/*
 * Reports the saved invoice data on success, or a failure with no details.
 */
package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

public interface SaveSAInvoiceListener {
    void onSuccess(SAInvoiceData saInvoiceData);
    void onFailed();
}
