/*
 * Pairs a list of OrderHistory entries with a list of ReprintHistory entries. The two lists are
 * independent, both start null, and both are stored and returned as given without copying.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;

public class ObjectReprintKitchen {
    private List<OrderHistory> ListOrderHistory;
    private List<ReprintHistory> ListReprintHistory;

    public List<OrderHistory> getListOrderHistory() {
        return ListOrderHistory;
    }

    public List<ReprintHistory> getListReprintHistory() {
        return ListReprintHistory;
    }

    public void setListOrderHistory(List<OrderHistory> listOrderHistory) {
        ListOrderHistory = listOrderHistory;
    }

    public void setListReprintHistory(List<ReprintHistory> listReprintHistory) {
        ListReprintHistory = listReprintHistory;
    }
}
