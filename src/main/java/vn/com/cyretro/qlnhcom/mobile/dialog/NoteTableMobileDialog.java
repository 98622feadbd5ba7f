/*
 * Note dialog for a table, built on BaseDialog's template; this class supplies the content layout,
 * the title, the field setup and the two button actions. setupContent sets a maximum length of 10
 * and a caps input type, prefills the note given through setNote and focuses the field. It opens
 * the keyboard once, after the first layout. Accept passes the field text to the listener and
 * Cancel calls onClickCancel; both then dismiss, and with no listener they only dismiss.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.BaseDialog;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.view.MISAEditText;

public class NoteTableMobileDialog extends BaseDialog {
    /**
     * Must be set through setNote before setupContent runs in order to appear; a null or empty
     * value is not written to the field.
     */
    private String note = null;
    private IDialogButtonOnClick listener;
    private MISAEditText editText;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_note_table_content_dialog;
    }

    @Override
    protected String getTitleText(Resources resources) {
        return getContext().getString(R.string.table_note);
    }

    @Override
    public void onNegativeAction() {
        try {
            if (listener != null) {
                listener.onClickCancel();
            }
            // dismissAllowingStateLoss lets the dialog close even after the host's state has been
            // saved, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void setupContent(View contentView) {
        editText = contentView.findViewById(R.id.edt_note_table);
        editText.setHint(getString(R.string.input_table_note));
        editText.setMaxLength(10);
        // The caps flag asks the keyboard for capital letters; it does not change text that is set
        // in code.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        if (note != null && !note.isEmpty()) {
            editText.setText(note);
        }
        EditText etEdit = editText.getEtSearch();
        etEdit.requestFocus();
        // Shows the keyboard after layout, when the edit field can take input; the listener removes
        // itself after the first layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                KeyboardUtils.showSoftInputDelayed(getContext(), editText.getEtSearch());
            }
        });
    }

    @Override
    public void onPositiveAction() {
        try {
            if (listener != null) {
                listener.onClickAccept(editText.getText());
            }
            // Dismisses whether or not a listener was set.
            dismissAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setDialogListener(IDialogButtonOnClick listener) {
        this.listener = listener;
    }

    public interface IDialogButtonOnClick {
        void onClickAccept(String string);

        void onClickCancel();
    }

    public void setNote(String note) {
        this.note = note;
    }
}
