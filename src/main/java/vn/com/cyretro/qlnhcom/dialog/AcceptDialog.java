/*
 * A dialog fragment that shows a title, a plain or HTML message and an accept button, with an
 * optional close button in its title bar. Callers set the content and listener through a
 * constructor or the setters, and initView reads those fields when it fills the layout.
 * Cancelability is applied in onActivityCreated. Both buttons notify the listener and then dismiss
 * the dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class AcceptDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout btnClose;
    private boolean closeVisible = true;
    /**
     * A fraction of AppConfig.counter; 0 selects the default width.
     */
    private double widthDialog = 0;
    private String title;
    private boolean useHtml;
    private String message;
    private OnClickDialogListener listener;
    private boolean cancelable;
    private String acceptText;

    /**
     * With widthDialog 0 the width is half of AppConfig.counter on tablets and 90% otherwise. A
     * nonzero value multiplies the counter: for example, a counter of 1000 with widthDialog 0.7
     * gives 700.
     */
    @Override
    protected int getDialogWidth() {
        try {
            if (widthDialog == 0) {
                if (getResources().getBoolean(R.bool.isTab)) {
                    return (int) (AppConfig.counter * 0.5);
                }
                return (int) (AppConfig.counter * 0.90);
            } else {
                return (int) (widthDialog * AppConfig.counter);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Reached only after an exception, and falls back to half the counter.
        return (int) (AppConfig.counter * 0.5);
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    /**
     * Stored only; onActivityCreated applies it. The default false leaves the dialog
     * non-cancelable.
     */
    public void setCancelable2(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public String getTAG() {
        return ConfirmDialog.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        TextView txtTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView txtName = (TextView) view.findViewById(R.id.dialog_note_txtNote);
        Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setOnClickListener(this);
        // A null or empty title falls back to the R.string.url_app resource.
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        } else {
            txtTitle.setText(getString(R.string.url_app));
        }
        // useHtml defaults to false, so the message is shown as plain text unless this flag is
        // set.
        if (useHtml) {
            txtName.setText(Html.fromHtml(message));
        } else {
            txtName.setText(message);
        }
        // A null acceptText keeps the label defined in the layout.
        if (acceptText != null) {
            btnAccept.setText(acceptText);
        }

        btnClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        btnClose.setOnClickListener(this);
        btnClose.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A single flag governs both touch-outside dismissal and back-key cancellation.
            getDialog().setCanceledOnTouchOutside(cancelable);
            setCancelable(cancelable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close button reports onClickCancel and dismisses even when no listener is set.
            case R.id.btn_title_dialog_close:
                if (listener != null) {
                    listener.onClickCancel(this);
                }
                dismiss();
                break;
            case R.id.dialog_key_btnAccept:
                // If onClickAccept throws, the error is logged and dismiss is skipped, so the
                // dialog stays open.
                try {
                    if (listener != null) {
                        listener.onClickAccept(this);
                    }
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
        }
    }

    public void setListener(OnClickDialogListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @SuppressLint("ValidFragment")
    public AcceptDialog(String message, OnClickDialogListener listener) {
        try {
            setContent(message, listener);
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    /**
     * Same as the two-argument constructor but also replaces the accept button label.
     */
    @SuppressLint("ValidFragment")
    public AcceptDialog(String message, String acceptText, OnClickDialogListener listener) {
        try {
            setContent(message, listener);
            this.acceptText = acceptText;
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    /**
     * Leaves the message and listener null until setListener or other setters are called.
     */
    public AcceptDialog() {

    }

    private void setContent(String message, OnClickDialogListener listener) {
        this.message = message;
        this.listener = listener;
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_accept;
    }


    /**
     * Both callbacks receive the dialog instance that was clicked.
     */
    public interface OnClickDialogListener {
        void onClickAccept(AcceptDialog dialog);

        void onClickCancel(AcceptDialog dialog);
    }
}
