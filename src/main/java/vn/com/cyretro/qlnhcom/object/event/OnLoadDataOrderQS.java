/*
 * Pairs an order ID with an isEditOrder flag, both set by the constructor.
 */
package vn.com.cyretro.qlnhcom.object.event;

public class OnLoadDataOrderQS {
    private boolean isEditOrder;
    private String orderId;

    public OnLoadDataOrderQS(boolean isEditOrder, String orderId) {
        this.isEditOrder = isEditOrder;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The boolean field is named isEditOrder, so its getter keeps that name and its setter is
     * setEditOrder.
     */
    public boolean isEditOrder() {
        return isEditOrder;
    }

    public void setEditOrder(boolean editOrder) {
        isEditOrder = editOrder;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
