/*
 * A keypad subclass that changes the default title and adds a second, optional listener that
 * receives the dialog along with the value. Each accept or cancel first runs KeyboardDialog's own
 * reporting to the value listener and then this one, so a caller may set either or both.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;

import vn.com.cyretro.qlnh.com.R;

/**
 * Number keypad for the number of guests and other counts. Besides the value listener of
 * KeyboardDialog it reports to an OnClickKeyBoardListener that also gets the dialog.
 */
public class KeyboardNumberPersonDialog extends KeyboardDialog {

    /**
     * Null unless set; then only the value listener from the constructor is told.
     */
    private OnClickKeyBoardListener onClickKeyBoardListener;

    public KeyboardNumberPersonDialog() {
    }

    @SuppressLint("ValidFragment")
    public KeyboardNumberPersonDialog(Context context, Double initialValue, OnClickKeyboardDialog listener) {
        super(context, initialValue, listener);
    }

    @SuppressLint("ValidFragment")
    public KeyboardNumberPersonDialog(Context context, String title, Double initialValue, OnClickKeyboardDialog listener) {
        super(context, title, initialValue, listener);
    }

    public void setOnClickKeyBoardListener(OnClickKeyBoardListener onClickKeyBoardListener) {
        this.onClickKeyBoardListener = onClickKeyBoardListener;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.keyboard_number_person_title);
    }

    @Override
    protected void onAccepted(Double value) {
        // The parent's value listener is called first, then this dialog-aware listener.
        super.onAccepted(value);
        if (onClickKeyBoardListener != null) {
            onClickKeyBoardListener.onClickAccept(this, value);
        }
    }

    @Override
    protected void onCancelled(Double value) {
        // As on accept, the parent's listener is told before this one.
        super.onCancelled(value);
        if (onClickKeyBoardListener != null) {
            onClickKeyBoardListener.onClickCancel(this, value);
        }
    }

    public interface OnClickKeyBoardListener {
        void onClickAccept(KeyboardNumberPersonDialog dialog, Double value);

        void onClickCancel(KeyboardNumberPersonDialog dialog, Double value);
    }
}
