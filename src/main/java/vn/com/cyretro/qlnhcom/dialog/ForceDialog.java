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
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * dialog thông báo thường quy vì chức năng đặc biệt
 */
public class ForceDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView noteView;

    /**
     * Context của Activity sinh ra dialog
     */
    private Context context;

    /**
     * Thông báo hiển thị trên dialog
     */
    private String message;

    /**
     * Sự kien khi click cac button tren dialog
     */
    private OnClickDialogListener listener;

    /**
     * Gán dữ liệu cho dialog
     *
     * @param context:           reference của Activity sinh ra dialog
     * @param message:           thông báo hiển thị trên dialog
     * @param onClickDialogLisen :the kien khi click vao cac button
     */
    private void setData(Context context, String message,
                         OnClickDialogListener onClickDialogLisen) {
        this.context = context;
        this.message = message;
        this.listener = onClickDialogLisen;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    private String titleText;

    /**
     * Nội dung text của các button khi thay đổi
     */
    private String acceptText;
    private String cancelText;

    private boolean useHtml;

    private LinearLayout closeLayout;

    public ForceDialog() {

    }

    /**
     * Only this constructor sets the message and listener; a fragment recreated by the system goes
     * through the no-argument one, so both are then null.
     */
    @SuppressLint("ValidFragment")
    public ForceDialog(Context context, String message, OnClickDialogListener onClickDialogListener) {
        try {
            setData(context, message, onClickDialogListener);
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    @Override
    protected int getDialogWidth() {
        // Width is half of AppConfig.counter on every device, unlike the other dialogs that widen
        // to 0.9 on phones; e.g. counter 1200 gives 600.
        return (int) (0.5 * AppConfig.counter);
    }

    @Override
    public String getTAG() {
        return ForceDialog.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_dialog_title);
        noteView = view.findViewById(R.id.dialog_note_txtNote);
        // acceptButton is bound here, but cancelButton is never looked up in this class, so
        // cancelText must stay null or the setText below throws.
        acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
        acceptButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        } else {
            this.titleView.setText(getString(R.string.url_app));
        }
        if (useHtml) {
            // message must be non-null when useHtml is set; nothing in this class ever sets
            // useHtml, so the plain branch is the one taken.
            this.noteView.setText(Html.fromHtml(message));
        } else {
            this.noteView.setText(message);
        }
        if (acceptText != null) {
            acceptButton.setText(acceptText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        closeLayout = view.findViewById(R.id.btn_title_dialog_close);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * su kien khi click vao cac button
     *
     * @param view :button
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The close area and the accept button both report as positive, so a listener cannot
            // tell closing apart from accepting.
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnAccept:
                try {
                    if (listener != null) {
                        this.listener.clickButtonPositive(this);
                    }
                    // dismiss runs even when no listener is set; if the listener throws, the catch
                    // logs it and the dialog stays open.
                    this.dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            // No view in this class is given this handler, so this case is reached only if a
            // caller wires the cancel button itself.
            case R.id.dialog_key_btnCancel:
                try {
                    if (listener != null) {
                        this.listener.clickButtonNegative(this);
                    }
                    this.dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
        }
    }

    private Button acceptButton;
    private Button cancelButton;

    @Override
    protected int getLayout() {
        return R.layout.dialog_force;
    }

    /**
     * Interface cho phép child fragment xử lý các button ngoài form
     */
    public interface OnClickDialogListener {

        /**
         * ham xu ly su kien khi click vao button accept
         */
        void clickButtonPositive(ForceDialog squareDialog);

        /**
         * ham xu ly su kien khi click vao button cancel
         */
        void clickButtonNegative(ForceDialog squareDialog);
    }

}
