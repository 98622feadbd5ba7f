/*
 * Reports a status set on one order detail, and separately signals that updating has completed.
 */
package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.object.OrderDetail;

public interface UpdateOrderStatusOnCheckChanged {
    void updated(String status, OrderDetail orderDetail);

    void onUpdatedCompleted();
}
