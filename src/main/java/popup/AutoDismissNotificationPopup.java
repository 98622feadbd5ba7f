/*
 * Shows a notification's title and a type-specific icon in a popup that drops down below an anchor
 * view, and closes it five seconds after it is shown. The constructor inflates the layout, binds
 * the notification and then builds the PopupWindow around that content, in that order. Any failure
 * is logged and leaves later fields null. show() places the window and posts a delayed message to
 * a private Handler. That handler reaches the popup only through a weak reference and calls
 * dismiss() when the message arrives.
 */
package popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.lang.ref.WeakReference;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;

public class AutoDismissNotificationPopup {
    private final Context context;
    private final View anchorView;
    /**
     * Created first in the constructor. It stays null only if its creation threw, and show()
     * checks for that.
     */
    private NotificationHandler handler;
    private PopupWindow popupWindow;
    private View contentView;
    private TextView titleView;
    private AppCompatImageView iconView;

    public AutoDismissNotificationPopup(Context mContext, View mAnchorView, NotificationBase notificationBase) {
        this.context = mContext;
        this.anchorView = mAnchorView;
        try {
            this.handler = new NotificationHandler(new WeakReference<>(this));
            this.contentView = inflateView();
            // When the inflater service is unavailable the constructor stops here, so popupWindow
            // stays null and isShowing() reports false.
            if (contentView == null) {
                return;
            }
            bindNotification(notificationBase);
            createPopupWindow(contentView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void bindNotification(NotificationBase notificationBase) {
        this.titleView.setText(notificationBase.getTitle());
        // Types are compared by their numeric values. Each booking-delivery icon is shared by two
        // types. A type matching no branch keeps whatever image the layout gives the icon view.
        if (notificationBase.getNotificationType() == NotificationEntryType.BOOKING_DELIVERY.getValue()
                || notificationBase.getNotificationType() == NotificationEntryType.ORDER_ONLINE_UN_CONFIRM.getValue()) {
            this.iconView.setImageResource(R.drawable.ic_booking_delivery_new);
        } else if (notificationBase.getNotificationType() == NotificationEntryType.CANCEL_BOOKING_DELIVERY.getValue()
                || notificationBase.getNotificationType() == NotificationEntryType.ORDER_ONLINE_CANCEL.getValue()) {
            this.iconView.setImageResource(R.drawable.ic_booking_delivery_cancelled);
        } else if (notificationBase.getNotificationType() == NotificationEntryType.AHAMOVE_ORDER.getValue()) {
            this.iconView.setImageResource(R.drawable.ic_ahamove);
        } else if (notificationBase.getNotificationType() == NotificationEntryType.GRAB_ORDER.getValue()) {
            this.iconView.setImageResource(R.drawable.ic_grab);
        } else if (notificationBase.getNotificationType() == NotificationEntryType.SELF_BOOKING.getValue()) {
            iconView.setImageResource(R.drawable.ic_self_booking_notification);
        }
    }

    private void createPopupWindow(View contentView) {
        this.popupWindow = new PopupWindow(this.context);
        this.popupWindow.setContentView(contentView);
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with focusable and a background drawable, this lets a touch outside the window
        // close it before the five-second timer fires.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_conner_shadow));
    }

    private View inflateView() {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // Inflated without a parent, so the window's WRAP_CONTENT size decides the popup's
            // bounds. The title and icon views are cached here for bindNotification.
            View inflate = layoutInflater.inflate(R.layout.view_popup_notification, null, false);
            this.titleView = (TextView) inflate.findViewById(R.id.tvTitle);
            this.iconView = (AppCompatImageView) inflate.findViewById(R.id.ivIcon);
            return inflate;
        }
        return null;
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    /**
     * Checks for null so it is usable even when construction stopped early.
     */
    public boolean isShowing() {
        PopupWindow window = this.popupWindow;
        return window != null && window.isShowing();
    }

    /**
     * The listener covers the whole content view, so a tap anywhere inside the popup triggers it.
     * It does not close the popup by itself, and it is ignored when inflation failed.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        View view = this.contentView;
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Every call replaces any pending delayed dismiss, so the popup closes five seconds after the
     * latest showing.
     */
    public void show() {
        try {
            // Positions the popup just below the anchor view's bottom-left corner.
            this.popupWindow.showAsDropDown(this.anchorView);
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
                // The message carries no data, because any message reaching the handler dismisses
                // the popup. 5000 is in milliseconds.
                this.handler.sendMessageDelayed(new Message(), 5000);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Declared static so it holds no hidden reference to the popup. The no-argument Handler
     * constructor binds it to the looper of the thread that builds the popup.
     */
    private static class NotificationHandler extends Handler {
        private final WeakReference<AutoDismissNotificationPopup> popupRef;

        private NotificationHandler(WeakReference<AutoDismissNotificationPopup> weakReference) {
            this.popupRef = weakReference;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                // If the popup has already been garbage-collected, the delayed message does
                // nothing.
                if (this.popupRef != null && this.popupRef.get() != null) {
                    this.popupRef.get().dismiss();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
