/*
 * Shows a single-line text input dialog with a header. The field is prefilled from the arguments
 * set by newInstance, and the text is reported through IOnInputDoneListener when accept is tapped.
 * Hint, header and listener come from setters and live only in fields, while the initial text
 * lives in the arguments. initView fills the views, puts the caret at the end and opens the
 * keyboard after a delay. onViewClicked hides the keyboard and closes the dialog for every button.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class InputDialog extends BaseDialog {

    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.viewBgHeader)
    RelativeLayout viewBgHeader;
    @BindView(R.id.edtInput)
    EditText edtInput;
    @BindView(R.id.dialog_key_btnCancel)
    Button dialogKeyBtnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button dialogKeyBtnAccept;
    @BindView(R.id.layout_two_button)
    LinearLayout layoutTwoButton;
    private String headerTitle = "CUKCUK";
    private String hint;
    private IOnInputDoneListener doneListener;

    public InputDialog() {
    }

    /**
     * The text is stored under DATA_INPUT, which initView reads back; null data leaves the field
     * empty.
     */
    public static InputDialog newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("DATA_INPUT", data);
        InputDialog inputDialog = new InputDialog();
        inputDialog.setArguments(args);
        return inputDialog;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setDoneListener(IOnInputDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Override
    protected int getDialogWidth() {
        // Fraction of AppConfig.counter: 0.5 on tablets and 0.9 elsewhere. The int cast truncates,
        // so 1080 gives 540 or 972.
        double dialogWidth;
        if (getResources().getBoolean(R.bool.isTab)) {
            dialogWidth = 0.5;
        } else {
            dialogWidth = 0.9;
        }
        return (int)(dialogWidth * AppConfig.counter);
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            edtInput.setText(getArguments().getString("DATA_INPUT"));
        }
        tvHeaderTitle.setText(headerTitle);
        if (!TextUtils.isEmpty(hint)) {
            edtInput.setHint(hint);
        }
        edtInput.requestFocus();
        // Moves the caret after the prefilled text; the length comes from the text just set.
        edtInput.setSelection(edtInput.getText().toString().length());
        // The Handler posts to the thread that ran initView and shows the keyboard 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MISACommon.showKeyboard(edtInput, getContext());
            }
        }, 300);
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.ivClose, R.id.dialog_key_btnCancel, R.id.dialog_key_btnAccept})
    public void onViewClicked(View view) {
        try {
            // The keyboard is hidden before any branch, so it also closes on cancel and close.
            MISACommon.hideKeyboardFromActivity(getActivity());
            switch (view.getId()) {
                case R.id.ivClose:
                case R.id.dialog_key_btnCancel:
                    dismissAllowingStateLoss();
                    break;
                // Only accept reports the text; close and cancel dismiss without calling
                // doneListener, and a null listener is skipped.
                case R.id.dialog_key_btnAccept:
                    dismissAllowingStateLoss();
                    if (doneListener != null) {
                        doneListener.onInputDone(edtInput.getText().toString());
                    }
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_input_common;
    }

    public interface IOnInputDoneListener {
        void onInputDone(String data);
    }
}
