/*
 * Builds the take-away order list for a search text by loading take-away orders from the local
 * store, keeping those that matchForTakeAway accepts, and marking and wrapping each one. Any
 * exception is logged, and the orders collected up to that point are returned.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

public class ListTakeAwayOrderModel extends ListOrderModel {

    @Override
    public List<OrderWrapper> getListOrder(String textSearch) {
        List<OrderWrapper> listOrderWrapper = new ArrayList<>();
        try {
            // This is normalized once here because safeContain normalizes only the order's fields
            // and expects the search text to be ready for contains().
            textSearch = MISACommon.removeAccents(textSearch).toLowerCase();

            List<Order> listOrder = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();

            for (Order order : listOrder) {
                if (matchForTakeAway(textSearch, order)) {
                    order.setIsLoadOnServer(true);
                    listOrderWrapper.add(new OrderWrapper(order, null));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return listOrderWrapper;
    }

}
