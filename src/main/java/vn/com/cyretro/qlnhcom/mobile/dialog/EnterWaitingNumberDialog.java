/*
 * Dialog for typing an order's waiting number. The caller sets an optional starting number and a
 * callback before the view is built. initView fills the text box and wires the three buttons to
 * onClick. Accept passes the trimmed text to the callback and cancel or close calls its cancel
 * method. Without a callback the dialog dismisses itself.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Enters the waiting number of an order. The buttons report to the callback, which closes the
 * dialog.
 */
public class EnterWaitingNumberDialog extends BaseDialogFragment {

    /**
     * Read only in initView, so it must be set before the view is created to appear in the box.
     */
    private String waitingNumber;
    private IDialogButtonOnClick callback;
    private EditText edtNumber;

    public void setWaitingNumber(String waitingNumber) {
        this.waitingNumber = waitingNumber;
    }

    public void setCallback(IDialogButtonOnClick callback) {
        this.callback = callback;
    }

    @Override
    protected int getDialogWidth() {
        return getDialogWidth(0.4, 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_enter_waiting_number;
    }

    @Override
    public String getTAG() {
        return EnterWaitingNumberDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.print_common_waiting_number_invoice);
        edtNumber = view.findViewById(R.id.dialog_enter_waiting_number_edtNumber);
        // With null the box stays as laid out; otherwise the cursor goes after the text, so typing
        // appends to it.
        if (waitingNumber != null) {
            edtNumber.setText(waitingNumber);
            edtNumber.setSelection(edtNumber.getText().length());
        }
        // Accept, cancel and the title close button all go to this dialog's onClick.
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                MISACommon.hideKeyboardFromViewAndContext(edtNumber, getContext());
                if (callback != null) {
                    // The text may be empty after trimming; the callback gets it as is and is the
                    // one that closes the dialog.
                    callback.onClickAccept(edtNumber.getText().toString().trim());
                } else {
                    dismiss();
                }
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                MISACommon.hideKeyboardFromViewAndContext(edtNumber, getContext());
                if (callback != null) {
                    callback.onClickCancel();
                } else {
                    dismiss();
                }
            }
        } catch (Exception ex) {
            // Any failure is only logged, so the dialog stays open.
            MISACommon.logException(ex);
        }
    }

    public interface IDialogButtonOnClick {
        void onClickAccept(String waitingNumber);

        void onClickCancel();
    }
}
