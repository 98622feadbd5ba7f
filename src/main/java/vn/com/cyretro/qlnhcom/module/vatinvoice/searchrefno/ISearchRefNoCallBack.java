/*
 * Receives the typed reference number and matching invoice after a successful search.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno;

import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;

public interface ISearchRefNoCallBack {

    void onSearchRefNoValid(String refNoInput,SAInvoiceOutput response);
}
