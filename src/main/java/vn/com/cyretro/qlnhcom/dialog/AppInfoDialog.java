/*
 * Shows an about page in a fixed-width dialog. The page is HTML read from an asset file and shown
 * in a WebView, with a single close action. onCreateView inflates the layout and hands it to
 * initView, which wires the buttons, sets localised labels and loads the page. onStart then sizes
 * the window and makes the dialog non-cancelable. Every button tells the optional listener which
 * kind of button was pressed, then dismisses the dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.nio.charset.Charset;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class AppInfoDialog extends DialogFragment implements View.OnClickListener {
    /**
     * text tiêu đề
     */
    private TextView tvTitle;
    /**
     * button đóng dialog
     */
    private LinearLayout lnClose;
    /**
     * lắng nghe sự kiện
     */
    private OnClickDialogListener listener;

    public AppInfoDialog() {
    }

    /**
     * Private and never assigned in this class, so it stays 0 and every listener call receives 0.
     */
    private int dialogId;
    Button btnAccept;
    Button btnCancel;
    private Activity activity;

    /**
     * Nạp view
     */
    public void initView(View mView) {
        mView.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        tvTitle = mView.findViewById(R.id.tv_dialog_title);
        lnClose = mView.findViewById(R.id.btn_title_dialog_close);
        lnClose.setOnClickListener(this);
        btnCancel = mView.findViewById(R.id.dialog_key_btnCancel);
        btnAccept = mView.findViewById(R.id.dialog_key_btnAccept);

        // Only the accept button stays visible, and it is relabelled as a close button below, so
        // the dialog offers one way out; the title-bar close and the hidden cancel button share
        // the negative path in onClick.
        btnCancel.setVisibility(View.GONE);

        btnAccept.setOnClickListener(this);

        WebView webView = (WebView) mView.findViewById(R.id.webview);


        try {
            // The labels are read after the language manager wraps the host activity. If this
            // fails, the error is logged and the layout's own labels remain.
            LanguageManager.getInstance().wrapContext(activity);
            btnAccept.setText(getString(R.string.common_btn_close));
            tvTitle.setText(getString(R.string.login_label_introduce));
        } catch (Exception e) {

            MISACommon.logException(e);
        }

        // The asset path is read through the attached context, which is also present when the
        // dialog is recreated with the empty constructor (as on restore).
        String str = SupportContactBL.readAssetFile(requireContext().getString(R.string.common_path_about_order_tablet));
        // UTF-8 is made the default text encoding, matching the charset passed in the load call
        // below.
        if (webView.getSettings() != null) {
            webView.getSettings().setDefaultTextEncodingName(Charset.forName("UTF-8").toString());
        }

        // Every occurrence of the fixed site address in the asset HTML is replaced with one built
        // from the WEBSITE_SUPPORT entry of the support info. The page is loaded with no base URL,
        // so relative links have nothing to resolve against.
        webView.loadDataWithBaseURL(null, str.replace("http://www.cukcuk.com", String.format("http://www.%s", SupportContactBL.getSupportInfo().get("WEBSITE_SUPPORT"))), "text/html; charset=utf-8", "UTF-8", null);


    }


    /**
     * The lint suppression covers the non-default fragment constructor. When the system recreates
     * the fragment it uses the empty constructor instead, leaving activity and listener null.
     */
    @SuppressLint("ValidFragment")
    public AppInfoDialog(Activity mActivity, OnClickDialogListener listener) {
        try {
            this.activity = mActivity;
            this.listener = listener;

        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    // The listener is called before dismiss; it is null after a restore, and
                    // the dialog still closes then.
                    if (listener != null)
                        listener.clickButtonNegative(dialogId);
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            // The positive path mirrors the negative one: the listener, if present, is told first
            // and the dialog is then dismissed; exceptions are logged and do not leave the click
            // unhandled.
            case R.id.dialog_key_btnAccept:
                try {
                    if (listener != null)
                        listener.clickButtonPositive(dialogId);
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;

            default:

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The no-title feature must be requested before any content is added to the window.
            // Any exception from here or from initView is logged, the dialog is dismissed and no
            // view is returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View mView = ((LayoutInflater) requireContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_app_info, null, false);
            initView(mView);
            return mView;
        } catch (Exception e) {
            MISACommon.logException(e);
            dismiss();
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The width is 60% of AppConfig.counter; for example 1000 gives (int) 600.0 = 600
                // pixels. The height wraps its content.
                getDialog().getWindow().setLayout((int) (AppConfig.counter * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside touches will not close the dialog, so only the buttons
            // handled in onClick do.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Receives the dialog id along with which side was chosen; the title-bar close and cancel
     * buttons both report as negative.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(int dialogId);

        void clickButtonNegative(int dialogId);

    }
}
