/*
 * Prepares and saves the order-extension record that goes with a payment request.
 * createOrderExtension builds a new record with a fresh UUID and draft-bill status.
 * loadOrCreateOrderExtension reuses the stored record for the order, marked EDIT, or falls back to
 * a new one marked ADD. requestPaymentBy5Food loads the order, applies an optional coupon, sets
 * REQUEST_PAYMENT and saves the order and the extension in one store call.
 */
package vn.com.cyretro.qlnhcom.business;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FiveFoodRequestType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.object.Order;

public class OrderExtensionHelper {

    /**
     * Every new extension starts in REQUEST_PAYMENT_DRAFT_BILL status; edit mode is left unset
     * here and is set by the caller.
     */
    public static OrderExtensionBase createOrderExtension(String orderID,
                                                          String membershipCode) {
        OrderExtensionBase orderExtensionBase = new OrderExtensionBase();
        orderExtensionBase.setOrderExtensionID(MISACommon.generateUuid());
        orderExtensionBase.setMembershipCode(membershipCode);
        orderExtensionBase.setOrderID(orderID);
        orderExtensionBase.setStatus5Food(FiveFoodRequestType.REQUEST_PAYMENT_DRAFT_BILL.getValue());
        return orderExtensionBase;
    }

    public static OrderExtensionBase loadOrCreateOrderExtension(String membershipCode,
            String orderID) throws Exception {
        OrderExtensionBase orderExtensionBase = SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(orderID);
        if (orderExtensionBase != null) {
            // A stored record is reset to draft-bill status and its membership code is
            // overwritten, whatever values it held before.
            orderExtensionBase.setStatus5Food(FiveFoodRequestType.REQUEST_PAYMENT_DRAFT_BILL.getValue());
            orderExtensionBase.setMembershipCode(membershipCode);
            orderExtensionBase.setEditMode(EditMode.EDIT.getValue());
        } else {
            orderExtensionBase = OrderExtensionHelper.createOrderExtension(orderID, membershipCode);
            orderExtensionBase.setEditMode(EditMode.ADD.getValue());
        }
        return orderExtensionBase;
    }


    /**
     * Only the first coupon code is used; passing none, or an empty array, keeps the coupon
     * already on the order. Any exception, including one from a missing order, is logged and
     * reported as false; otherwise the store's save result is returned.
     */
    public static boolean requestPaymentBy5Food(String orderID, OrderExtensionBase orderExtensionBase, String... couponCode) {
        boolean result = false;
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
            if (couponCode != null && couponCode.length > 0) {
                order.setCouponCode(couponCode[0]);
            }
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            result = SQLiteOrderBL.getInstance().saveOrderRequestPaymentBy5Food(order, orderExtensionBase);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }
}
