/*
 * Edits the command the cash drawer is opened with, as stored by CashDrawerOpener. initView binds
 * the views, loads the saved command into a phone-keypad field and wires the keyboard's Done
 * action to the Accept handler. onViewCreated then puts the cursor at the end and raises the
 * keyboard. Accept saves the text and dismisses, Cancel and the close button only dismiss, and a
 * text watcher enables Accept as the text changes. onDestroy hides the keyboard and releases the
 * bindings.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.printing.CashDrawerOpener;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.MISATextChangedListener;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;

public class OpenCashBoxSettingDialog extends BaseDialogFragment {
    /**
     * Set in initView and released in onDestroy; unbinding also nulls the three bound view fields.
     */
    private Unbinder unbinder;
    @BindView(R.id.etCommand)
    EditText etCommand;
    @BindView(R.id.tv_dialog_title)
    TextView tv_dialog_title;
    @BindView(R.id.dialog_key_btnAccept)
    Button dialog_key_btnAccept;

    @OnClick(R.id.dialog_key_btnAccept)
    void dialog_key_btnAcceptClicked(View view) {
        try {
            // If saving throws, dismiss is skipped, so the dialog stays open with the typed text;
            // the exception is only logged.
            CashDrawerOpener.saveOpenCommand(etCommand.getText().toString());
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bound to both the Cancel button and the title bar close button; neither saves the edited
     * command.
     */
    @OnClick({R.id.dialog_key_btnCancel, R.id.btn_title_dialog_close})
    void dialog_key_btnCancelClicked(View view) {
        try {
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    protected int getDialogWidth() {
        // The cast truncates: with AppConfig.counter at 1001 a tablet gets 600 (from 600.6) and a
        // phone gets 900 (from 900.9).
        return (int) (AppConfig.counter * (getResources().getBoolean(R.bool.isTab) ? 0.6 : 0.9));
    }

    @Override
    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_open_cash_box_setting;
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);

        tv_dialog_title.setText(getString(R.string.more_setting_product_info_label_url_app));

        // The saved command is filled in before the text watcher below is attached, so the watcher
        // does not run for it and the Accept button starts in whatever state the layout gives it.
        etCommand.setText(CashDrawerOpener.getOpenCommand());
        // Phím enter: gọi nút Đồng ý
        etCommand.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etCommand.setInputType(InputType.TYPE_CLASS_PHONE);
        etCommand.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Done with an empty field does nothing, but returning true below still
                    // consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_DONE && etCommand.length() > 0) {
                        //Bấm vào nút Đồng ý
                        dialog_key_btnAcceptClicked(dialog_key_btnAccept);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                return true;
            }
        });
        // Thêm sự kiện lắng nghe editext text change, khi có dữ liệu thì mới enable nút Đồng ý
        etCommand.addTextChangedListener(new MISATextChangedListener(getActivity(), new MISATextChangedListener.ICallback() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    boolean enable = s.length() > 0;
                    dialog_key_btnAccept.setEnabled(enable);
                    // Half transparency marks the disabled state.
                    dialog_key_btnAccept.setAlpha(enable ? 1.0f : 0.5f);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }, 300L));

        dialog_key_btnAccept.setText(R.string.common_btn_yes);
    }

    @Override
    public void onDestroy() {
        // Runs before unbind, which nulls etCommand.
        etCommand.clearFocus();
        KeyboardUtils.hideKeyboard(getActivity());
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Moves the cursor to the end of the loaded command; this relies on initView having
            // bound etCommand, otherwise the failure is only logged.
            etCommand.setSelection(etCommand.length());
            KeyboardUtils.showSoftInput(getContext(), etCommand);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
