/*
 * Holds one JalbeVia as the current entry together with lists of JalbeVia entries, OrderDetailGrab
 * details and Order objects, all through plain getters and setters with no checks or copying.
 * Nothing here ties the lists to the current entry, so callers must match them up themselves.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrab;
import vn.com.cyretro.qlnhcom.object.JalbeVia;

public class JalbeViaResponse {
    /**
     * The field names start with capitals, so a mapper that works on field names, such as Gson
     * with its default naming, uses keys spelled exactly like these; renaming a field changes its
     * key.
     */
    private JalbeVia CurrentFoodOrderDelivery;
    private List<JalbeVia> ListFoodOrderDelivery;
    private List<OrderDetailGrab> ListFoodOrderDeliveryDetail;
    private List<Order> ListOrderCancel;

    public JalbeVia getCurrentFoodOrderDelivery() {
        return CurrentFoodOrderDelivery;
    }

    public List<JalbeVia> getListFoodOrderDelivery() {
        return ListFoodOrderDelivery;
    }

    public List<OrderDetailGrab> getListFoodOrderDeliveryDetail() {
        return ListFoodOrderDeliveryDetail;
    }

    public List<Order> getListOrderCancel() {
        return ListOrderCancel;
    }

    public void setCurrentFoodOrderDelivery(JalbeVia currentFoodOrderDelivery) {
        CurrentFoodOrderDelivery = currentFoodOrderDelivery;
    }

    public void setListFoodOrderDelivery(List<JalbeVia> listFoodOrderDelivery) {
        ListFoodOrderDelivery = listFoodOrderDelivery;
    }

    public void setListFoodOrderDeliveryDetail(List<OrderDetailGrab> listFoodOrderDeliveryDetail) {
        ListFoodOrderDeliveryDetail = listFoodOrderDeliveryDetail;
    }

    public void setListOrderCancel(List<Order> listOrderCancel) {
        ListOrderCancel = listOrderCancel;
    }
}
