package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;

/**
 * Alert dialog with a title, an optional icon, formatted content and one accept button. Callers
 * set the content, the icon and the OnDoneListener before showing it. initView looks up the views,
 * and onViewCreated then fills them from those fields. If the title is empty, R.string.url_app is
 * shown in its place.
 */
public class SimpleAlertDialog extends BaseDialogFragment {

    private TextView titleView;

    private ImageView iconView;

    private TextView contentView;

    private String title;

    private Spanned content;

    /**
     * Zero means no icon; onViewCreated hides the ImageView in that case.
     */
    private int iconRes;

    private OnDoneListener listener;

    public void setContent(Spanned content) {
        this.content = content;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setListener(OnDoneListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        boolean isTablet = getResources().getBoolean(R.bool.isTab);
        // Tablets get 50% of AppConfig.counter and other devices 96%, e.g. 1000 gives 500 or 960.
        return isTablet ? (int) (0.5 * AppConfig.counter) : (int) (0.96 * AppConfig.counter);
    }

    @Override
    public String getTAG() {
        return SimpleAlertDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View mRvContent) {
        titleView = mRvContent.findViewById(R.id.tvTitle);
        iconView = mRvContent.findViewById(R.id.ivIcon);
        contentView = mRvContent.findViewById(R.id.tvContent);

        Button button = mRvContent.findViewById(R.id.btnAccept);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccept:
                // dismiss() sits inside the null check, so without a listener the accept button
                // leaves the dialog open.
                if (listener != null) {
                    listener.onDone();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This uses the views found in initView, so it depends on initView having already run for
        // this view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.url_app);
        }
        if (iconRes != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // Empty or null content leaves whatever text the layout itself defines.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_simple_alert;
    }
}
