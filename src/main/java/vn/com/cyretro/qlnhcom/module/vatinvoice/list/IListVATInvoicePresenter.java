/*
 * Presenter contract: fetch the invoice list by date range and branch.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.list;

import java.util.Date;

public interface IListVATInvoicePresenter {
    void fetchInvoiceList(Date fromDate, Date toDate, String inBranchCode);
}
