/*
 * Builds the order list from SQLiteOrderBL.getAllOrderOnlineConfirmed instead of the network,
 * copying each stored Order into an OrderOnline. The DateRange filter is not used, and the
 * listener is called before fetchListOrderOnline returns.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public class ListOrderOnlineConfirmedModel extends ListOrderOnlineModel {
    @Override
    public void fetchListOrderOnline(DateRange filter, ICommonListener<List<OrderOnline>> listener) {
        try {
            List<Order> ordersOrderOnlineConfirmed = SQLiteOrderBL.getInstance().getAllOrderOnlineConfirmed();
            List<OrderOnline> orders = new ArrayList<>();
            for (Order o : ordersOrderOnlineConfirmed) {
                OrderOnline od = new OrderOnline();
                od.setOrderOnlineID(o.getOrderOnlineID());
                od.setOrderID(o.getOrderID());
                // The cast narrows the food total to int.
                od.setTotalFood((int) o.getTotalFood());
                od.setCustomerName(o.getCustomerName());
                od.setCustomerTel(o.getCustomerTel());
                od.setOrderDate(o.getOrderDate());
                od.setShippingDueDate(o.getShippingDueDate());
                od.setPaymentStatus(o.getPaymentStatusOrderOnline());
                // A positive remaining amount takes precedence. Otherwise delivery orders add the
                // delivery fee: a total of 100 with delivery 20 and nothing remaining gives 120,
                // while any other order type shows 100.
                if (o.getRemainAmount() > 0) {
                    od.setTotalAmount(o.getRemainAmount());
                } else {
                    if (o.getOrderType() == OrderType.DELIVERY.getValue()) {
                        od.setTotalAmount(o.getTotalAmount() + o.getDeliveryAmount());
                    } else {
                        od.setTotalAmount(o.getTotalAmount());
                    }
                }

                // Delivery orders map to the Ship channel and every other order type maps to
                // Store.
                if (o.getOrderType() == OrderType.DELIVERY.getValue()) {
                    od.setOrderOnlineType(OrderChannel.Ship.getValue());
                } else {
                    od.setOrderOnlineType(OrderChannel.Store.getValue());
                }

                orders.add(od);
            }
            listener.onSuccess(orders);
        } catch (Exception e) {
            listener.onFailed();
            MISACommon.logException(e);
        }
    }
}
