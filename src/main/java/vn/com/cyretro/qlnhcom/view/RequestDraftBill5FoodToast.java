/*
 * Shows a message in a custom toast whose view is inflated from a layout, placed at the top of the
 * screen with a vertical offset equal to the tab layout height, and shown for the long duration.
 * The constructor builds the whole view at once, and taps on that view are passed to the optional
 * click listener field, which is read when the tap happens.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

public class RequestDraftBill5FoodToast extends Toast {
    private String message = "";
    /**
     * Field initializers run before the constructor body, so this is false when buildToastView
     * reads it and the message is set as plain text.
     */
    private boolean useHtml = false;
    private IClickToastTync clickListener;

    public RequestDraftBill5FoodToast(Context context, String message) {
        super(context);
        buildToastView(context, message);
    }

    public interface IClickToastTync {
        /**
         * khi click vào Toast
         *
         * @param toast đối tượng của toast
         */
        void onClickToast(RequestDraftBill5FoodToast toast);
    }

    /**
     * tạo view cho toast
     *
     * @param context
     */
    private void buildToastView(Context context, String message) {
        try {
            Log.e("error sync", "toast error sync");
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.item_toast_request_draft_bill_reject, null);
            // Set text cho textview
            TextView tvName = layout.findViewById(R.id.tvName);
            if (useHtml) {
                tvName.setText(Html.fromHtml(message));
            } else {
                tvName.setText(message);
            }
            setView(layout);
            // The isTab boolean resource chooses the placement: aligned to the end edge on
            // tablets, stretched to full width otherwise, with the same top offset in both cases.
            if (MyApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTab)) {
                setGravity(Gravity.END | Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            } else {
                setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            }
            setDuration(LENGTH_LONG);

            // The listener field is checked on each tap, so a tap does nothing while it is null.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (clickListener != null) {
                            clickListener.onClickToast(RequestDraftBill5FoodToast.this);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void show() {
        super.show();
    }

}
