/*
 * Carries one order ID string, set by the constructor and replaceable through setOrderID.
 */
package vn.com.cyretro.qlnhcom.object.event;

public class OnReloadCheckProductFragment {
    private String OrderID;

    public OnReloadCheckProductFragment(String orderID) {
        this.OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
