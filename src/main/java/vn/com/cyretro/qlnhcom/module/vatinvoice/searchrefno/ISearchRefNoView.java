/*
 * Screen side of the reference-number search: shows errors, toggles a busy state, and receives a
 * found invoice.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno;

import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;

public interface ISearchRefNoView {

    void onError(ESearchRefNoError error);

    void onLoading(boolean isLoading);

    void onSearchInvoiceSuccess(SAInvoiceOutput invoice);
}
