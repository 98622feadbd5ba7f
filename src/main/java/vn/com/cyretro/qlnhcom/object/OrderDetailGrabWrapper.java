/*
 * Pairs one parent OrderDetailGrab with a list of child OrderDetailGrab objects. The accessors
 * return and store the same references without copying, so later changes to the list show here.
 * Both fields start null, and nothing checks that the children point to the parent.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

public class OrderDetailGrabWrapper {
    private OrderDetailGrab parentOrderDetailGrab;
    private List<OrderDetailGrab> listChildOrderDetailGrab;
    /**
     * Method get , set
     */
    public OrderDetailGrab getParentOrderDetailGrab() {
        return parentOrderDetailGrab;
    }

    public void setParentOrderDetailGrab(OrderDetailGrab parentOrderDetailGrab) {
        this.parentOrderDetailGrab = parentOrderDetailGrab;
    }

    public List<OrderDetailGrab> getListChildOrderDetailGrab() {
        return listChildOrderDetailGrab;
    }

    public void setListChildOrderDetailGrab(List<OrderDetailGrab> listChildOrderDetailGrab) {
        this.listChildOrderDetailGrab = listChildOrderDetailGrab;
    }
}
