/*
 * Dispatches one change notification to the main activity, choosing a handler from the response's
 * event type and provider code. The delivery-booking check stands on its own, so such a response
 * can also reach one handler in the chain that follows. Any exception from a handler is logged and
 * swallowed.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.NotificationType;
import vn.com.cyretro.qlnhcom.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnhcom.sync.entites.ChangedTablesResponse;

class ChangedTablesRunnable implements Runnable {
    final MobileTabMainActivity activity;
    final ChangedTablesResponse response;

    ChangedTablesRunnable(MobileTabMainActivity activity, ChangedTablesResponse changedTablesResponse) {
        this.activity = activity;
        this.response = changedTablesResponse;
    }

    @Override
    public void run() {
        try {
            if (response.getEventType() == NotificationType.HAS_NEW_BOOKING_DELIVERY.getType()) {
                this.activity.handleNewBookingDelivery(response);
            }
            // Only the first matching branch of this chain runs. The Grab provider test comes
            // before the feedback type, so a Grab response with the feedback event type goes to
            // handleGrabOrder and nothing is posted.
            if (response.getEventType() == NotificationType.HAS_NEW_SELF_BOOKING.getType() || response.getEventType() == NotificationType.HAS_NEW_SELF_BOOKING_FOREIGN.getType()) {
                this.activity.handleSelfBooking(response);
            } else if (response.getEventType() == NotificationType.HAS_NEW_ORDER_ONLINE.getType() || response.getEventType() == NotificationType.HAS_CANCEL_ORDER_ONLINE.getType()) {
                this.activity.handleNewOrderOnline(response);
            } else if (TextUtils.equals(response.getProviderCode(), "Grab")) {
                this.activity.handleGrabOrder(response);
            } else if (response.getEventType() == NotificationType.MANAGER_PUSH_FEEDBACK.getType()) {
                EventBus.getDefault().post(new OnEventFeedBackManager(response.getData()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
