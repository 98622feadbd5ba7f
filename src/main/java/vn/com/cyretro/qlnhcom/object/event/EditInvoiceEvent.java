package vn.com.cyretro.qlnhcom.object.event;

/**
 * emit edit invoice success
 */
public class EditInvoiceEvent {
}
