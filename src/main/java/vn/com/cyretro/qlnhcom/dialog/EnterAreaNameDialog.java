/*
 * Dialog that asks for an area name, optionally pre-filled, and reports the result through
 * IEnterNewAreaDialog. setAreaName has to be called before initView, which reads areaName only
 * once. Accept, cancel and the title close button all hide the keyboard and dismiss the dialog
 * before the callback runs.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Enters the name of an area of the table map. An empty name is refused; OK reports the name and
 * closes the dialog.
 */
public class EnterAreaNameDialog extends BaseDialogFragment {

    private String areaName;
    private IEnterNewAreaDialog callback;
    private EditText edtName;

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCallback(IEnterNewAreaDialog callback) {
        this.callback = callback;
    }

    @Override
    protected int getDialogWidth() {
        return getDialogWidth(0.4, 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_enter_area_name;
    }

    @Override
    public String getTAG() {
        return EnterAreaNameDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.enter_area_name_dialog_title);
        // Kept as a field because onClick reads its text and hides the keyboard from it.
        edtName = view.findViewById(R.id.dialog_enter_area_name_edtName);
        if (areaName != null) {
            edtName.setText(areaName);
            // Moves the cursor to the end of the pre-filled name, so typing appends to it.
            edtName.setSelection(edtName.getText().length());
        }
        // All three buttons go to onClick in this class.
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                // The text is trimmed, so a name made only of spaces counts as empty, and the
                // callback receives the trimmed value.
                String name = edtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    // The dialog stays open and the callback is not called until a non-empty name
                    // is entered.
                    new ToastMessageDialog(getActivity(), getString(R.string.map_setting_msg_area_name_can_not_be_null)).show();
                    return;
                }
                MISACommon.hideKeyboardFromViewAndContext(edtName, getContext());
                // The dialog is dismissed before onOK runs.
                dismiss();
                if (callback != null) {
                    callback.onOK(name);
                }
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                MISACommon.hideKeyboardFromViewAndContext(edtName, getContext());
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        } catch (Exception ex) {
            // Any exception from a click is logged and not rethrown.
            MISACommon.logException(ex);
        }
    }

    /**
     * onOK receives a trimmed, non-empty name; onCancel covers both the cancel button and the
     * close button.
     */
    public interface IEnterNewAreaDialog {
        void onOK(String areaName);

        void onCancel();
    }
}
