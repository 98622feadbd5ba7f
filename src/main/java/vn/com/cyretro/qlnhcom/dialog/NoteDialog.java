/*
 * Edits the note of one order detail in a dialog. The caller passes the detail and its list
 * position. onViewCreated fills the field with the current note and opens the keyboard. The accept
 * button checks the trimmed length, writes the note into the detail, marks the detail edited and
 * reports the position to the listener, then closes. Cancel just hides the keyboard and closes.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class NoteDialog extends BaseDialogFragment {
    private EditText noteEditText;
    /**
     * The caller's own detail object, into which the note is written directly.
     */
    private OrderDetail orderDetail;
    private Button acceptButton;
    /**
     * Returned unchanged through onCompleted.
     */
    private int position;
    private OnNoteListener noteListener;

    /**
     * The constructor takes arguments, so this state is lost if the system recreates the fragment;
     * onCreate then closes the dialog.
     */
    @SuppressLint("ValidFragment")
    public NoteDialog(OrderDetail orderDetail, int position) {
        this.orderDetail = orderDetail;
        this.position = position;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_note;
    }

    /*
     * Check dô dài của text mô ta`
     */
    private boolean isNoteValid(){
        // The limit is checked on the trimmed text, which is what gets stored. Example: 260
        // characters with 10 trailing spaces trim to 250 and pass, while 256 characters after
        // trimming are refused with a message.
        String strNote = noteEditText.getText().toString().trim();
        if (strNote.length() > 255) {
            final ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), String.format(getString(R.string.common_input_max_length), getString(R.string.create_order_popup_note)));
            messageDialog.show();
            return false;
        }
        return true;
    }

    /**
     * A no-argument constructor is needed for fragment recreation. It leaves orderDetail unset, so
     * onCreate closes a dialog made this way.
     */
    public NoteDialog() {
    }

    public void setOnNoteListener(OnNoteListener noteListener) {
        this.noteListener = noteListener;
    }


    /**
     * Get width when show dialog
     */
    @Override
    protected int getDialogWidth() {
        // Tablets get half the screen width and phones nine tenths. For example, a phone 1080
        // pixels wide gives (int)(1080 * 0.9) = 972. Any exception falls back to 400 pixels.
        try {
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            Context context = getContext();
            if (isTab) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                return (int) (width * 0.5);
            } else {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                return (int) (width * 0.9);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return 400;
        }
    }

    @Override
    public String getTAG() {
        return NoteDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        noteEditText = view.findViewById(R.id.dialog_note_txtNote);
        acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
        // All of this dialog's button clicks are handled in onClick.
        acceptButton.setOnClickListener(this);
        // Touching the root hides the keyboard. Returning true consumes the touch so it goes no
        // further.
        view.findViewById(R.id.dialog_note_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MISACommon.hideKeyboardFromViewAndContext(noteEditText, getContext());
                return true;
            }
        });
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        LinearLayout llButton = view.findViewById(R.id.btn_title_dialog_close);
        llButton.setOnClickListener(this);
        // The close button is wired but hidden, so only cancel and accept can be reached.
        llButton.setVisibility(View.GONE);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(getString(R.string.create_order_popup_note));
        acceptButton.setText(getString(R.string.common_btn_yes));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(noteEditText, getContext());
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    String strNote = noteEditText.getText().toString();
                    // When the note is too long, nothing changes and the dialog stays open.
                    if ( isNoteValid()){
                        // The stored note is trimmed. A detail marked ADD keeps that mode, and any
                        // other mode becomes EDIT.
                        orderDetail.setDescription(strNote.trim());
                        // set trang thai
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        if (noteListener != null) {
                            // The listener is told after the detail is updated, so it reads the
                            // new note.
                            noteListener.onCompleted(position);
                        }
                        MISACommon.hideKeyboardFromViewAndContext(noteEditText, getContext());
                        dismiss();
                    }

                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the order
        // detail and listener its caller set, so it is closed; the user opens it again from the
        // order.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null note leaves the field empty. Otherwise the cursor is placed at the end of the
        // text.
        if (orderDetail.getDescription() != null) {
            noteEditText.setText(orderDetail.getDescription());
            noteEditText.setSelection(noteEditText.getText().toString().length());
        }
        // Posting waits until the field is attached and laid out, so the keyboard request can take
        // effect.
        noteEditText.post(new Runnable() {
            @Override
            public void run() {
                MISACommon.showKeyboard(noteEditText, getContext());
            }
        });
    }

    public interface OnNoteListener {
        void onCompleted(int position);

    }
}
