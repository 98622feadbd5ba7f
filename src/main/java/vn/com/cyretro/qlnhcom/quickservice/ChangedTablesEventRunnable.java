/*
 * Dispatches one ChangedTablesResponse by its event type for QSAddOrderActivity. New
 * booking-delivery events and new or cancelled online-order events go to the activity's handlers.
 * Manager feedback is posted on the default EventBus as an OnEventFeedBackManager, and any other
 * event type is ignored.
 */
package vn.com.cyretro.qlnhcom.quickservice;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.NotificationType;
import vn.com.cyretro.qlnhcom.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;

class ChangedTablesEventRunnable implements Runnable {
    final QSAddOrderActivity activity;
    final ChangedTablesResponse response;

    ChangedTablesEventRunnable(QSAddOrderActivity activity, ChangedTablesResponse response) {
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
            } else if (response.getEventType() == NotificationType.MANAGER_PUSH_FEEDBACK.getType()) {
                // Only the response data is posted, so subscribers do not receive the event type.
                EventBus.getDefault().post(new OnEventFeedBackManager(response.getData()));
            }
        } catch (Exception e) {
            // An exception from a handler is logged and swallowed, so it never leaves run().
            MISACommon.logException(e);
        }

    }
}
