/*
 * Pairs one order line with its matching invoice line and keeps an edit mode for the pair. Setting
 * DELETE marks both wrapped lines for deletion as well.
 */
package vn.com.cyretro.qlnhcom.quickservice.entity;

import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;

public class OrderDetailWrapper {
    private OrderDetail orderDetail;
    private SAInvoiceDetail saInvoiceDetail;

    public OrderDetailWrapper() {
    }

    public OrderDetailWrapper(OrderDetail orderDetail, SAInvoiceDetail saInvoiceDetail) {
        this.orderDetail = orderDetail;
        this.saInvoiceDetail = saInvoiceDetail;
    }

    private EditMode EEditMode;

    public EditMode getEEditMode() {
        return EEditMode;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public SAInvoiceDetail getSaInvoiceDetail() {
        return saInvoiceDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setSaInvoiceDetail(SAInvoiceDetail saInvoiceDetail) {
        this.saInvoiceDetail = saInvoiceDetail;
    }
    /**
     * Only DELETE is pushed down to the wrapped lines; any other mode is stored on the wrapper
     * alone, so the lines keep whatever mode they had. A null side is skipped, so a wrapper
     * holding just one line still works. Set the lines before calling this, because lines attached
     * afterwards are not marked.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        if (EEditMode == EditMode.DELETE) {
            if (orderDetail != null) {
                orderDetail.setEEditMode(EditMode.DELETE);
            }
            if (saInvoiceDetail != null) {
                saInvoiceDetail.setEEditMode(EditMode.DELETE);
            }
        }

    }
}
