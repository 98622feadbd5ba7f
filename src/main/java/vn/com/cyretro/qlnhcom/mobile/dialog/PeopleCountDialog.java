/*
 * Narrows the shared KeyboardDialog keypad to whole, non-negative counts and gives it its own
 * title. Both constructors set the same two limits, so the dialog behaves the same whichever way
 * it is built.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.annotation.SuppressLint;
import android.content.Context;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;

/**
 * Phone keypad for the number of guests of an order: whole, non-negative numbers only.
 */
public class PeopleCountDialog extends KeyboardDialog {

    public PeopleCountDialog() {
        setAllowDecimal(false);
        setAllowNegative(false);
    }

    @SuppressLint("ValidFragment")
    public PeopleCountDialog(Context context, Double initialValue, OnClickKeyboardDialog listener) {
        // The base class is set up first, and the limits are applied after that.
        super(context, initialValue, listener);
        setAllowDecimal(false);
        setAllowNegative(false);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.keyboard_number_person_title);
    }
}
