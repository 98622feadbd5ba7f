/*
 * Shows a confirmation dialog with a title, a note and up to two buttons plus a close control. The
 * caller chooses, through the constructor and setters, how the note is rendered, which buttons
 * appear and whether accept closes the dialog. The setters only store values. onCreateView
 * inflates the layout, and bindViews reads those values once through updateTitle, updateNote and
 * updateButtons, so a setter called after the view exists changes nothing on screen. Clicks come
 * back to onClick, which reports accept and cancel to the OnClickDialogListener and the close
 * control to OnDialogClosedListener, then dismisses. cancelOnOutside is applied in onCreateDialog,
 * onCreateView and onStart.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

/**
 * Dialog hiển thị thông báo có xác nhận 2 nút ok và cancel tùy biến được
 */
public class InfoConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private String titleText;
    private TextView titleView;
    private TextView noteView;
    private Button acceptButton;
    private Button cancelButton;
    private LinearLayout closeLayout;

    /**
     * Defaults kept by the no-argument constructor: the close control is shown and accept
     * dismisses the dialog.
     */
    private boolean closeVisible = true;
    private boolean dismissOnAccept = true;

    public void setCancelOnOutside(boolean cancelOnOutside) {
        this.cancelOnOutside = cancelOnOutside;
    }

    /**
     * When false (the default) the dialog is also not cancelable, so neither a touch outside nor
     * the back key closes it; see onCreateDialog.
     */
    private boolean cancelOnOutside = false;


    /**
     * Chooses which buttons updateButtons shows and wires; null leaves both buttons as the layout
     * defines them, with no click handling.
     */
    public enum ButtonMode {
        BOTH, OK, CANCEL
    }

    /**
     * Selects how updateNote renders the note: HTML parses noteText as markup, RAW shows noteText
     * unchanged, SPANABLE shows spannableText; null leaves the note view untouched.
     */
    public enum ContentType {
        HTML, RAW, SPANABLE
    }

    private ContentType contentType;
    private SpannableString spannableText;
    private String noteText;
    private ButtonMode buttonMode;
    /**
     * Context của Activity sinh ra dialog
     */
    private Context context;

    private OnClickDialogListener clickListener;
    private OnDialogClosedListener closedListener;

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setAcceptText(String acceptText) {
        this.acceptText = acceptText;
    }

    private String acceptText;

    public void setClickListener(OnClickDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Finds the views and fills them from the stored fields; it runs from onCreateView because
     * initView is empty. A failure in the update steps is logged by the inner catch, and
     * onCreateView still returns the view.
     */
    void bindViews(View view) {
        try {
            titleView = view.findViewById(R.id.tv_dialog_title);
            noteView = view.findViewById(R.id.dialog_note_txtNote);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
            closeLayout = view.findViewById(R.id.btn_title_dialog_close);
            try {
                updateTitle();
                updateNote();
                updateButtons();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {

        try {

            // Scales AppConfig.counter by 0.5 on tablets and 0.9 otherwise. The compound
            // assignment truncates to int, so 1080 gives 540 or 972.
            int width = AppConfig.counter;
            if (getResources().getBoolean(R.bool.isTab))
                width *= 0.5;
            else
                width *= 0.9;
            return width;
        } catch (Exception e) {
            MISACommon.logException(e);
            // Fixed width used when reading the resources fails.
            return 200;
        }
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public String getTAG() {
        return InfoConfirmDialog.class.getSimpleName();
    }

    public void onClick(View view) {

        switch (view.getId()) {

            // The listener receives 0 here and on cancel. With dismissOnAccept false the dialog
            // stays open after accept, and the caller has to dismiss it.
            case R.id.dialog_key_btnAccept:
                try {
                    if (clickListener != null) {
                        clickListener.clickButtonPositive(0);
                    }
                    if (dismissOnAccept) {
                        this.dismiss();
                    }
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            // Close notifies OnDialogClosedListener rather than the click listener, and always
            // dismisses.
            case R.id.btn_title_dialog_close:
                if (closedListener != null)
                    closedListener.onClosed(this);
                this.dismiss();
                break;
            // Cancel always dismisses, whatever dismissOnAccept is.
            case R.id.dialog_key_btnCancel:
                try {
                    if (clickListener != null) {
                        clickListener.clickButtonNegative(0);
                    }
                    this.dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Cancelable follows the same flag, so the back key is blocked whenever outside touches
        // are.
        dialog.setCanceledOnTouchOutside(this.cancelOnOutside);
        dialog.setCancelable(this.cancelOnOutside);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(getLayout(),
                container, false);

        try {
            // The no-title feature has to be requested before the dialog's content view is set,
            // and that happens after onCreateView returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(this.cancelOnOutside);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        bindViews(v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Reads the current flag again each time the dialog starts, so a setCancelOnOutside
            // call made after creation takes effect on the next start.
            getDialog().setCanceledOnTouchOutside(this.cancelOnOutside);
            getDialog().setCancelable(this.cancelOnOutside);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_when_cancel;
    }

    /**
     * Hàm khởi tạo
     *
     * @param context
     */
    @SuppressLint("ValidFragment")
    public InfoConfirmDialog(Context context, ContentType type, ButtonMode buttonMode, boolean closeVisible, boolean dismissOnAccept) {
        this.context = context;
        this.contentType = type;
        this.buttonMode = buttonMode;
        this.closeVisible = closeVisible;
        this.dismissOnAccept = dismissOnAccept;
    }


    /**
     * Hàm khởi tạo
     */
    @SuppressLint("ValidFragment")
    public InfoConfirmDialog() {

    }

    /**
     * A null or empty title falls back to the app string resource.
     */
    private void updateTitle() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        } else {
            this.titleView.setText(getString(R.string.url_app));
        }
    }

    private void updateNote() {
        if (this.contentType != null)
            if (this.contentType == ContentType.HTML) {
                this.noteView.setText(Html.fromHtml(this.noteText));
            } else if (this.contentType == ContentType.RAW) {
                this.noteView.setText(this.noteText);
            } else if (this.contentType == ContentType.SPANABLE) {
                this.noteView.setText(this.spannableText);
            }
    }

    /**
     * Sets visibility and click wiring from buttonMode; a hidden button is not given this class as
     * its listener. The close control is always wired, even when hidden, and its visibility
     * follows closeVisible.
     */
    private void updateButtons() {
        if (this.buttonMode != null)
            if (this.buttonMode == ButtonMode.BOTH) {
                acceptButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                acceptButton.setOnClickListener(this);
                cancelButton.setOnClickListener(this);
            } else if (this.buttonMode == ButtonMode.OK) {
                acceptButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                acceptButton.setOnClickListener(this);
            } else if (this.buttonMode == ButtonMode.CANCEL) {
                acceptButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(this);
            }
        if (!MISACommon.isNullOrEmpty(acceptText)) {
            acceptButton.setText(acceptText);
        }
        // acceptLabel is checked after acceptText and wins when both are set.
        if (!MISACommon.isNullOrEmpty(acceptLabel)) {
            acceptButton.setText(acceptLabel);
        }

        closeLayout.setVisibility(this.closeVisible ? View.VISIBLE : View.GONE);
        closeLayout.setOnClickListener(this);
    }

    public interface OnDialogClosedListener {
        void onClosed(InfoConfirmDialog dialog);
    }

    private String acceptLabel;

    public void setPositiveButtonText(String acceptLabel) {
        this.acceptLabel = acceptLabel;
    }

    /**
     * true selects OK only and false selects BOTH, so CANCEL mode is reachable only through the
     * constructor. Call this before the view is created for it to have any effect.
     */
    public void setSingleButton(boolean singleButton) {
        this.buttonMode = singleButton ? ButtonMode.OK : ButtonMode.BOTH;
    }

}
