package vn.com.cyretro.qlnhcom.event;

/**
 * Load lai du lieu hoa don dien tu
 */
public class ReloadVATInvoiceEvent {
    /**
     * Carries no data. Listeners reload e-invoice data themselves.
     */
    public ReloadVATInvoiceEvent() {

    }
}
