package vn.com.cyretro.qlnhcom.object.event;

/**
 * su kien khi thuc hien push sua hoa don
 */
public class OnSAInvoiceEditSuccess {
    /**
     * Carries no data; only its arrival matters.
     */
    public OnSAInvoiceEditSuccess() {
    }
}
