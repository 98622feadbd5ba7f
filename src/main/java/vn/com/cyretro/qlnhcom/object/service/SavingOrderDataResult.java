/*
 * Pairs one Order with its OrderDetail list as a single result object. Its fields are
 * package-private, so classes in this package can bypass the accessors.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class SavingOrderDataResult {

    Order Order;
    List<OrderDetail> OrderDetailList;

    public vn.com.cyretro.qlnhcom.object.Order getOrder() {
        return Order;
    }

    /**
     * Bean-style tools see this property as orderDetailListl, not orderDetailList.
     */
    public List<OrderDetail> getOrderDetailListl() {
        return OrderDetailList;
    }

    public void setOrder(vn.com.cyretro.qlnhcom.object.Order order) {
        Order = order;
    }

    public void setOrderDetailListl(List<OrderDetail> orderDetailList) {
        OrderDetailList = orderDetailList;
    }


}
