/*
 * Shared matching rules for the order list models. Subclasses normalize the search text once and
 * then test an order field by field. A field matches when its lowercased, accent-stripped value
 * contains the text. Delivery matching also checks the customer name and phone, while take-away
 * matching checks only the order number and the item codes and names.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.model;

import java.util.Locale;

import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.IListOrderContact;
import vn.com.cyretro.qlnhcom.object.Order;

public abstract class ListOrderModel implements IListOrderContact.Model {
    /**
     * Null fields never match. Locale.US keeps lowercasing independent of the device locale.
     * textSearch must already be normalized, because it is used as given.
     */
    private boolean safeContain(String input, String textSearch) {
        if (input == null) return false;

        input = MISACommon.removeAccents(input.toLowerCase(Locale.US));

        return input.contains(textSearch);
    }

    protected boolean matchForDelivery(String textSearch, Order order) {
        return safeContain(order.getOrderNo(), textSearch) ||
                safeContain(order.getCustomerName(), textSearch) ||
                CustomerBusiness.isPhoneMatch(order.getCustomerTel(), textSearch) ||
                safeContain(order.getListItemCode(), textSearch) ||
                safeContain(order.getListItemName(), textSearch) ||
                safeContain(order.getListItemNameNonUnicode(), textSearch);
    }

    protected boolean matchForTakeAway(String textSearch, Order order) {
        return safeContain(order.getOrderNo(), textSearch) ||
                safeContain(order.getListItemCode(), textSearch) ||
                safeContain(order.getListItemName(), textSearch) ||
                safeContain(order.getListItemNameNonUnicode(), textSearch);
    }

    /**
     * A package-private constructor means only classes in this package can subclass it.
     */
    ListOrderModel() {}
}
