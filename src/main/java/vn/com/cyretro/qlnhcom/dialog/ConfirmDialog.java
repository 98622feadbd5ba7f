/*
 * Shows a yes/no confirmation with a message, a title and optional custom button labels, and
 * passes button taps to an OnClickDialogListener and an optional close listener. Constructors and
 * setters only store values in fields, and initView reads those fields once when the layout is
 * inflated, so configuration must be done before the dialog is shown. Accept calls
 * clickButtonPositive(0) and dismisses unless keepOpen is set. Cancel calls clickButtonNegative(0)
 * and always dismisses. The title-bar close button prefers the close listener and otherwise falls
 * back to the negative callback.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;

public class ConfirmDialog extends BaseDialogFragment implements
        View.OnClickListener {

    private String message;
    private OnClickDialogListener listener;
    private String title;
    private OnDialogClosedListener closeListener;
    /**
     * Defaults to true, so the title-bar close button is visible unless a caller turns it off.
     */
    private boolean showCloseButton = true;
    private String acceptText;
    private String cancelText;
    private boolean useHtml;
    private boolean hideCancelButton = false;
    /**
     * When true, accept leaves the dialog showing so the listener can decide when to close it;
     * cancel and close ignore this flag.
     */
    private boolean keepOpen = false;

    /**
     * Fragments are recreated through this no-argument constructor, which leaves every field at
     * its default, including a null message.
     */
    public ConfirmDialog() {
    }

    /**
     * Shared by the constructors that take a message and listener.
     */
    private void setMessageAndListener(String message, OnClickDialogListener listener) {
        this.message = message;
        this.listener = listener;
    }

    public void setHideCancelButton(boolean hideCancelButton) {
        this.hideCancelButton = hideCancelButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public void setUseHtml(boolean useHtml) {
        this.useHtml = useHtml;
    }

    public void setListener(OnClickDialogListener listener) {
        this.listener = listener;
    }

    public void setCloseListener(OnDialogClosedListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setAcceptText(String acceptText) {
        this.acceptText = acceptText;
    }

    @Override
    protected int getDialogWidth() {
        int widthDialog;
        try {
            int width = MISACommon.getScreenWidth(requireActivity());
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            // Tablets get half the screen width and phones 90%; for a 1080 px wide screen that is
            // 540 on a tablet and 972 on a phone. If the lookup throws, the width falls back to
            // 200.
            widthDialog = isTab ? (int) (width * 0.5) : (int) (width * 0.9);
        } catch (Exception e) {
            MISACommon.logException(e);
            widthDialog = 200;
        }
        return widthDialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_when_cancel;
    }

    @Override
    public String getTAG() {
        return ConfirmDialog.class.getSimpleName();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void initView(View rootView) {
        TextView tvTitle = rootView.findViewById(R.id.tv_dialog_title);
        TextView tvContent = rootView.findViewById(R.id.dialog_note_txtNote);
        Button btnAccept = rootView.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setOnClickListener(this);
        Button btnCancel = rootView.findViewById(R.id.dialog_key_btnCancel);
        btnCancel.setOnClickListener(this);
        if (hideCancelButton) {
            btnCancel.setVisibility(View.GONE);
        }
        // A null or empty title falls back to the url_app string resource.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText(getString(R.string.url_app));
        }

        // With useHtml the message is parsed by Html.fromHtml so markup formats the text;
        // otherwise tags show literally.
        if (useHtml) {
            tvContent.setText(Html.fromHtml(message));
        } else {
            tvContent.setText(message);
        }
        // A null label keeps the button text from the layout; an empty string would blank the
        // button.
        if (acceptText != null) {
            btnAccept.setText(acceptText);
        }
        if (cancelText != null) {
            btnCancel.setText(cancelText);
        }
        LinearLayout btnClose = rootView.findViewById(R.id.btn_title_dialog_close);
        btnClose.setVisibility(this.showCloseButton ? View.VISIBLE : View.GONE);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        try {
            ViewClickHelper.preventDoubleClick(v, ViewClickHelper.DEFAULT_DELAY);
            switch (v.getId()) {
                case R.id.dialog_key_btnAccept:
                    try {
                        if (listener != null) {
                            listener.clickButtonPositive(0);
                        }
                        // The listener runs before the dismiss, so it still sees the dialog
                        // attached while it handles the tap.
                        if (!keepOpen) {
                            dismiss();
                        }
                    } catch (Exception ex) {
                        MISACommon.logError(ex, "Error");
                    }
                    break;
                case R.id.dialog_key_btnCancel:
                    try {
                        if (listener != null) {
                            listener.clickButtonNegative(0);
                        }
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.logError(ex, "Error");
                    }
                    break;
                // Close is handled like cancel only when no close listener is set; the dialog is
                // dismissed either way.
                case R.id.btn_title_dialog_close:
                    if (closeListener != null) {
                        closeListener.onClosed(this);
                    } else if (listener != null) {
                        listener.clickButtonNegative(0);
                    }
                    dismiss();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Values passed here are kept only in fields, not in the arguments bundle, so they are not
     * restored when the system recreates the fragment through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public ConfirmDialog(Context act, String message, boolean keepOpen, OnClickDialogListener listener) {
        try {
            setMessageAndListener(message, listener);
            this.keepOpen = keepOpen;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    @SuppressLint("ValidFragment")
    public ConfirmDialog(Context act, String message, OnClickDialogListener listener) {
        try {
            setMessageAndListener(message, listener);
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }

    }

    @SuppressLint("ValidFragment")
    public ConfirmDialog(Context act, String message, String acceptText, String cancelText, OnClickDialogListener listener) {
        try {
            setMessageAndListener(message, listener);
            this.acceptText = acceptText;
            this.cancelText = cancelText;
        } catch (Exception ex) {
            MISACommon.logError(ex, "Error");
        }
    }

    /**
     * Receives the dialog instance, so one listener can serve several dialogs.
     */
    public interface OnDialogClosedListener {
        void onClosed(ConfirmDialog dialog);
    }
}
