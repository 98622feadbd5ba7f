/*
 * Dispatches one ChangedTablesResponse to QSAddOrderActivity by event type, with an extra branch
 * that sends responses whose provider code is exactly "Grab" to onGrabOrderNotification.
 * Booking-delivery and online-order event types are matched first, so they reach their own
 * handlers even when the provider is Grab.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.NotificationType;
import vn.com.cyretro.qlnhcom.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;

class ChangedTablesProviderRunnable implements Runnable {
    final QSAddOrderActivity activity;
    final ChangedTablesResponse response;

    ChangedTablesProviderRunnable(QSAddOrderActivity activity, ChangedTablesResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            if (response.getEventType() == NotificationType.HAS_NEW_BOOKING_DELIVERY.getType()) { //Có booking mới
                activity.onBookingDeliveryNotification(response);
            } else if (response.getEventType() == NotificationType.HAS_NEW_ORDER_ONLINE.getType() ||
                    response.getEventType() == NotificationType.HAS_CANCEL_ORDER_ONLINE.getType()) {
                activity.onOrderOnlineNotification(response);
            } else if (TextUtils.equals(response.getProviderCode(), "Grab")) {
                activity.onGrabOrderNotification(response);
            } else if (response.getEventType() == NotificationType.MANAGER_PUSH_FEEDBACK.getType()) {
                EventBus.getDefault().post(new OnEventFeedBackManager(response.getData()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }
}
