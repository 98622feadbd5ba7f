/*
 * Actions on an invoice, as plain constants with no codes or behaviour.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum InvoiceAction {
    EDIT_INVOICE, DELETE_INVOICE, PRINT_INVOICE, PRINT_ENTERTAIN, CREATE_VAT_INVOICE,
    SEND_VAT_EINVOICE, NOTE_ERROR_VAT_EINVOICE, UPDATE_STATUS_VAT_EINVOICE, EDIT_CUSTOMER_CAM;
}
