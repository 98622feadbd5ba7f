/*
 * Builds the delivery order list for a search text by loading delivery orders from the local
 * store, keeping those that matchForDelivery accepts, and marking and wrapping each one. Any
 * exception is logged, and the orders collected up to that point are returned.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

public class ListDeliveryOrderModel extends ListOrderModel {

    @Override
    public List<OrderWrapper> getListOrder(String textSearch) {
        List<OrderWrapper> listOrderWrapper = new ArrayList<>();
        try {
            // The search text is normalized once here because safeContain only lowercases and
            // accent-strips the field side; an empty text then matches any order with a non-null
            // field.
            textSearch = MISACommon.removeAccents(textSearch).toLowerCase();

            List<Order> listOrder = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();

            for (Order order : listOrder) {
                if (matchForDelivery(textSearch, order)) {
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
