/*
 * Has the same single OrderID field, constructor and accessors as OnReloadCheckProductFragment.
 */
package vn.com.cyretro.qlnhcom.object.event;

public class OnReloadDetailOrderFragment {
    private String OrderID;

    public OnReloadDetailOrderFragment(String orderID) {
        this.OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
