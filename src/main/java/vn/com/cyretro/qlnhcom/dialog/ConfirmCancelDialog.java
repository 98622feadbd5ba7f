/*
 * Shows a confirm-or-cancel dialog using the layout and width hooks of BaseDialogFragment, and
 * reports the user's choice through an OnClickDialogListener. Title and note text come from
 * setters that must be called before the view is built. The accept button reports positive, while
 * the cancel button and the title close button both report negative, each with argument 0, before
 * the dialog is dismissed.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

public class ConfirmCancelDialog  extends BaseDialogFragment implements View.OnClickListener {

    private OnClickDialogListener listener;
    private TextView titleView;
    private TextView noteView;
    private String title;
    private String confirmText;
    private LinearLayout closeButtonLayout;
    private Context context;

    public ConfirmCancelDialog() {
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Values passed here live only in fields; if the system recreates the fragment through the
     * empty constructor, listener stays null and the buttons only dismiss.
     */
    @SuppressLint("ValidFragment")
    public ConfirmCancelDialog(Context context, OnClickDialogListener listener) {
        try {
            this.context = context;
            this.listener = listener;
        } catch (Exception e) {
            MISACommon.logError(e,"Error");
        }
    }

    @Override
    protected int getDialogWidth() {
        // Half of AppConfig.counter, truncated to an int: a counter of 1081 gives 540.
        return (int) (AppConfig.counter * 0.5);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_when_cancel;
    }

    @Override
    public String getTAG() {
        return ConfirmCancelDialog.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        noteView = (TextView) view.findViewById(R.id.dialog_note_txtNote);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        // Without a title, the app's url_app string is shown instead.
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setText(getString(R.string.url_app));
        }

        // confirmText fills the placeholder of the cancel-booking message; when it is null, the
        // note keeps whatever text the layout defines.
        if (confirmText != null) {
            String replaceText = String.format(getString(R.string.cancel_booking_label_confirm), confirmText);
            noteView.setText(replaceText);
        }
        closeButtonLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        closeButtonLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    // The listener is called before dismiss, and a failure in either one is logged
                    // rather than thrown.
                    if (listener != null) {
                        listener.clickButtonPositive(0);
                    }
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e,"Error");
                }
                break;
            // The title close button falls through to the same negative path as cancel.
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    if (listener != null) {
                        listener.clickButtonNegative(0);
                    }
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e,"Error");
                }
                break;

        }
    }
}
