package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;

/**
 * Long toast that tells how many records wait to be synchronised; a tap on it goes to the
 * listener set with setClickListener.
 */
public class MISAToastSync extends Toast {

    private IClickToastTync clickListener;

    public interface IClickToastTync {
        /**
         * khi click vào Toast
         *
         * @param toast đối tượng của toast
         */
        void onClickToast(MISAToastSync toast);
    }

    /**
     * @param useHtml true when the message holds HTML markup to be rendered
     */
    public MISAToastSync(Context context, String message, boolean useHtml) {
        super(context);
        buildToastView(context, message, useHtml);
    }

    public void setClickListener(IClickToastTync clickListener) {
        this.clickListener = clickListener;
    }

    private void buildToastView(Context context, String message, boolean useHtml) {
        try {
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_toast_info, null);
            LinearLayout lnRoot = layout.findViewById(R.id.lnRoot);
            TextView txtMessage = layout.findViewById(R.id.cus_toast_info_txtMessage);
            if (useHtml) {
                txtMessage.setText(Html.fromHtml(message));
            } else {
                txtMessage.setText(message);
            }
            lnRoot.setBackgroundResource(R.drawable.bg_toast_warrning);
            setView(layout);
            // Tablets put the toast at the top end corner, phones across the top, below the tab bar.
            if (MyApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTab)) {
                setGravity(Gravity.END | Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            } else {
                setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, context.getResources().getDimensionPixelSize(R.dimen.height_tab_layout));
            }
            setDuration(LENGTH_LONG);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (clickListener != null) {
                            clickListener.onClickToast(MISAToastSync.this);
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
}
