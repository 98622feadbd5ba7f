package ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail.MobileBookingDeliveryDetailActivity;
import vn.com.cyretro.qlnhcom.module.selfbooking.phone.SelfBookingListMobileActivity;

/**
 * Shows one notification as a popup pinned to the top of the screen, with its title and an icon
 * chosen by type, and closes it after a delay. newInstance stores the NotificationBase as JSON in
 * the arguments. onViewCreated reads it back, binds the title and icon, and sets a tap handler
 * that opens a screen by notification type and then dismisses the popup. The delayed dismiss runs
 * on a main-looper Handler. It is posted again in onResume and removed in onPause, so the popup
 * times out only while in the foreground.
 */
public class NotificationDialogFragment extends DialogFragment {
    /**
     * Null until onViewCreated has run, so bindNotification may only be called after that.
     */
    private ImageView ivIcon;

    private TextView tvTitle;

    private final Handler dismissHandler = new Handler(Looper.getMainLooper());

    /**
     * One Runnable instance is kept so that removeCallbacks can find and cancel the pending post.
     */
    private final Runnable dismissRunnable = this::dismiss;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to a parent, because the DialogFragment places the view in
        // its dialog window.
        return inflater.inflate(R.layout.popup_alert_notification_phone, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog is pinned to the top, and the dim flag is set with a dim amount of 0, so
            // the screen behind is not darkened.
            layoutParams.gravity = Gravity.TOP;
            layoutParams.dimAmount = 0f;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first means only one dismiss stays pending, even after the post made in
        // onViewCreated, and the delay restarts from resume.
        dismissHandler.removeCallbacks(dismissRunnable);
        dismissHandler.postDelayed(dismissRunnable, 5000);
    }

    @Override
    public void onPause() {
        // Cancelled on pause, so the popup is never dismissed while the fragment is paused.
        dismissHandler.removeCallbacks(dismissRunnable);
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.tvTitle);
        ivIcon = view.findViewById(R.id.ivIcon);
        NotificationBase notificationData = null;
        // Stays "" when there are no arguments.
        String objectId = "";
        if (getArguments() != null) {
            // The JSON under "NOTIFICATION_BASE" is the form newInstance writes.
            notificationData = GsonHelper.getGson().fromJson(getArguments().getString("NOTIFICATION_BASE"),NotificationBase.class);
            objectId=notificationData.getObjectID();
            bindNotification(notificationData);
        }
        // Copied into final locals so the click lambda can capture them.
        final NotificationBase finalNotificationData = notificationData;
        final  String finalObjectId = objectId;
        view.setOnClickListener(v ->openTargetScreen(finalNotificationData,finalObjectId,v));
        // Closes after 5000 ms, which is 5 s. The Handler binds to the main looper.
        dismissHandler.postDelayed(dismissRunnable, 5000);
    }
    /**
     * SELF_BOOKING, and one other type after it, each open a list screen with no extras. Every
     * other type opens the booking-delivery detail screen, carrying objectId as an extra. For
     * example, ORDER_ONLINE_CANCEL passes it as "ORDER_ONLINE_DATA" and BOOKING_DELIVERY passes it
     * as "BOOKING_DELIVERY_ID".
     */
    private void openTargetScreen(NotificationBase notificationData,String objectId, View v) {
        if(notificationData.getNotificationType() == NotificationEntryType.SELF_BOOKING.getValue()) {
            startActivity(new Intent(getActivity(), SelfBookingListMobileActivity.class));
        } else if(notificationData.getNotificationType() == NotificationEntryType.GRAB_ORDER.getValue()) {
            startActivity(new Intent(getActivity(), GrabOrderActivityForTab.class));
        } else {
            Intent i = new Intent(getActivity(), MobileBookingDeliveryDetailActivity.class);
            if (notificationData.getNotificationType() == NotificationEntryType.ORDER_ONLINE_UN_CONFIRM.getValue()
                    || notificationData.getNotificationType() == NotificationEntryType.ORDER_ONLINE_CANCEL.getValue()) {
                i.putExtra("ORDER_ONLINE_DATA", objectId);
            } else
                i.putExtra("BOOKING_DELIVERY_ID", objectId);
            startActivity(i);
        }
        // The popup closes once the target screen has been started.
        dismiss();
    }
    /**
     * Keeping the data in the arguments lets the system recreate the fragment with the same
     * notification.
     */
    public static NotificationDialogFragment newInstance(NotificationBase notificationData) {
        Bundle args = new Bundle();
        args.putString("NOTIFICATION_BASE",GsonHelper.getGson().toJson(notificationData));
        NotificationDialogFragment fragment = new NotificationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void bindNotification(NotificationBase notificationData) {
        tvTitle.setText(notificationData.getTitle());
        // Only the listed types set an icon. Any other type keeps the icon defined in the layout.
        if(notificationData.getNotificationType() == NotificationEntryType.BOOKING_DELIVERY.getValue() ||
                notificationData.getNotificationType() == NotificationEntryType.ORDER_ONLINE_UN_CONFIRM.getValue()) {
            ivIcon.setImageResource(R.drawable.ic_booking_delivery_new);
        } else if(notificationData.getNotificationType() == NotificationEntryType.CANCEL_BOOKING_DELIVERY.getValue()
                || notificationData.getNotificationType() == NotificationEntryType.ORDER_ONLINE_CANCEL.getValue()) {
            ivIcon.setImageResource(R.drawable.ic_booking_delivery_cancelled);
        } else if(notificationData.getNotificationType() == NotificationEntryType.SELF_BOOKING.getValue()) {
            ivIcon.setImageResource(R.drawable.ic_self_booking_notification);
        }
    }
}
