/*
 * Failure reasons a reference-number invoice search reports to its view.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno;

public enum ESearchRefNoError {
    INVALID_REF_NO,
    HAD_VAT_INVOICE,
    EXCEPTION,
    INVOICE_HAD_BEEN_CANCELLED,
    INVOICE_NOT_FOUND
}
