/*
 * Search filter for VAT invoices: a keyword and a date range. The dates are plain strings, so
 * their format is whatever caller and server agree on; this class neither parses nor validates
 * them.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class SearchVATInvoiceParam {
    private String keySearch;
    private String fromDate;
    private String toDate;

    public String getKeySearch() {
        return keySearch;
    }

    public void setKeySearch(String keySearch) {
        this.keySearch = keySearch;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
