/*
 * Starts an invoice lookup for a reference number typed by the user.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno;

public interface ISearchRefNoPresenter {
    void searchInvoice(String refNo);
}
