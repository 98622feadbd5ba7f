/*
 * Result of saving an order. Success hands over the new order, the served and saved detail lists,
 * and the event type. Failure comes either plain or with an integer failure type.
 */
package vn.com.cyretro.qlnhcom.listener;

import java.util.List;

import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public interface ISavingOrderResultCallback {

    void onSaveOrderSuccess(Order newOrder,
                            List<OrderDetail> listServedOrderDetail,
                            List<OrderDetail> listSavedOrderDetail,
                            EnumEventType.EnumOrderEventType eventType);

    void onSaveOrderFailed();

    void onSaveOrderFailedWithErrorType(int failedType);

}
