/*
 * A dialog fragment with a number keypad that edits the number as text in a view, using the app's
 * decimal separator. onClick and pressKey change that text; getValue parses it back into a Double
 * rounded to mDecimalValue decimals. accept checks the value against the optional minimum before
 * reporting through onAccepted, while cancel and the close button report it through onCancelled.
 * Title, allowDecimal and allowNegative are read by initView, so they must be set before the view
 * is created to change what is shown.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Number keypad: digits, "000", the decimal separator, sign, backspace and clear. Accept reports
 * the number typed through OnClickKeyboardDialog; a value under the minimum shows a message and
 * keeps the keypad open.
 */
public class KeyboardDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Most characters the display takes.
     */
    private static final int MAX_LENGTH = 15;

    /**
     * Number of decimals the typed value keeps.
     */
    protected int mDecimalValue = 2;

    /**
     * Falls back to the hosting activity in onCreateView when the no-argument constructor was
     * used.
     */
    protected Context context;
    private String title;
    /**
     * Shown at start (0 when null) and returned by getValue when the text cannot be parsed.
     */
    private Double initialValue;
    private OnClickKeyboardDialog listener;
    private boolean allowDecimal = true;
    private boolean allowNegative = true;
    private boolean autoDismiss = true;
    /**
     * Null means no lower bound is checked on accept.
     */
    private Double minValue;
    private String minValueMessage;
    private TextView tvValue;
    /**
     * The first key pressed replaces the value shown at the start instead of adding to it.
     */
    private boolean needClearValue = true;

    /**
     * Used when the framework recreates the fragment; listener and initialValue then stay null.
     */
    public KeyboardDialog() {
    }

    @SuppressLint("ValidFragment")
    public KeyboardDialog(Context context, Double initialValue, OnClickKeyboardDialog listener) {
        this.context = context;
        this.initialValue = initialValue;
        this.listener = listener;
    }

    @SuppressLint("ValidFragment")
    public KeyboardDialog(Context context, String title, Double initialValue, OnClickKeyboardDialog listener) {
        this(context, initialValue, listener);
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
        // Turning decimals off also sets the scale to 0, so getValue rounds to whole numbers;
        // turning them on again leaves the scale at 0.
        if (!allowDecimal) {
            mDecimalValue = 0;
        }
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    /**
     * With auto-dismiss off, accept leaves the keypad open and the listener closes it.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public void setMinValueMessage(String minValueMessage) {
        this.minValueMessage = minValueMessage;
    }

    /**
     * Title shown when the caller gave none.
     */
    protected String getDefaultTitle() {
        return getString(R.string.common_label_enter_quantity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be removed before the content view is inflated and attached.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (context == null) {
            context = getActivity();
        }
        View view = inflater.inflate(R.layout.dialog_keyboard_number, container, false);
        try {
            initView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    private void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(!TextUtils.isEmpty(title) ? title : getDefaultTitle());
        tvValue = view.findViewById(R.id.dialog_key_txtMoney);
        // For example 100.0 with two decimals shows as "100", and 12.345 as "12.35".
        tvValue.setText(formatValue(initialValue != null ? initialValue : 0d));
        int[] keys = {R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey2, R.id.dialog_key_btnKey3,
                R.id.dialog_key_btnKey4, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey6, R.id.dialog_key_btnKey7,
                R.id.dialog_key_btnKey8, R.id.dialog_key_btnKey9, R.id.dialog_key_btnKey000, R.id.dialog_key_btnKeyBack,
                R.id.dialog_key_btnKeyClear, R.id.dialog_key_btnAccept, R.id.dialog_key_btnCancel, R.id.btn_title_dialog_close};
        for (int key : keys) {
            view.findViewById(key).setOnClickListener(this);
        }
        TextView btnComma = view.findViewById(R.id.dialog_key_btnKeyComma);
        btnComma.setText(String.valueOf(getDecimalSeparator()));
        btnComma.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the key's space in the keypad layout.
        btnComma.setVisibility(allowDecimal ? View.VISIBLE : View.INVISIBLE);
        TextView btnNegative = view.findViewById(R.id.dialog_key_btnKeyNegative);
        btnNegative.setOnClickListener(this);
        btnNegative.setVisibility(allowNegative ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                int width = getResources().getDisplayMetrics().widthPixels;
                boolean isTab = getResources().getBoolean(R.bool.isTab);
                // Tablets get 40% of the screen width, phones 90%; on a 1080-pixel phone the
                // dialog is 972 pixels wide.
                getDialog().getWindow().setLayout(isTab ? (int) (width * 0.4) : (int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside touches do nothing; only accept, cancel or the close button
            // end the dialog.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                accept();
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                // Read before dismissing so the listener gets the value that was on screen.
                Double value = getValue();
                dismiss();
                onCancelled(value);
            } else if (id == R.id.dialog_key_btnKeyBack) {
                String text = tvValue.getText().toString();
                needClearValue = false;
                // Drops the last character; one character left becomes "0", and "-5" becomes "-",
                // which is then reset to "0".
                text = text.length() > 1 ? text.substring(0, text.length() - 1) : "0";
                if (text.equals("-")) {
                    text = "0";
                }
                tvValue.setText(text);
            } else if (id == R.id.dialog_key_btnKeyClear) {
                tvValue.setText("0");
                // The next key replaces the zero instead of adding to it.
                needClearValue = true;
            } else if (id == R.id.dialog_key_btnKeyNegative) {
                String text = tvValue.getText().toString();
                // Toggles the leading minus; on "0" it gives "-0", which getValue reads as 0.
                tvValue.setText(text.startsWith("-") ? text.substring(1) : "-" + text);
                needClearValue = false;
            } else if (id == R.id.dialog_key_btnKeyComma) {
                pressKey(String.valueOf(getDecimalSeparator()));
            } else {
                // Digit keys and "000" pass their own label as the text to add.
                pressKey(((TextView) v).getText().toString());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Adds a digit, "000" or the separator to the value shown. A separator is taken once, and
     * never more decimals than mDecimalValue.
     */
    private void pressKey(String key) {
        // The first key after opening or clearing starts from "0", dropping the initial value.
        String text = needClearValue ? "0" : tvValue.getText().toString();
        needClearValue = false;
        String separator = String.valueOf(getDecimalSeparator());
        boolean negative = text.startsWith("-");
        String digits = negative ? text.substring(1) : text;
        if (key.equals(separator)) {
            if (!allowDecimal || digits.contains(separator)) {
                return;
            }
            digits = digits + separator;
        } else {
            int separatorIndex = digits.indexOf(separator);
            // Counts decimals already typed plus the new key: with two decimals, "3.4" plus "5"
            // gives 1+1=2 and is taken, while "3.45" plus "6" or "3.4" plus "000" go over and are
            // ignored.
            if (separatorIndex >= 0 && digits.length() - separatorIndex - 1 + key.length() > mDecimalValue) {
                return;
            }
            // A lone "0" is replaced by the key, but "0." is kept, so "5" after it gives "0.5".
            digits = digits.equals("0") ? key : digits + key;
            // "000" on a zero stays a single zero.
            if (digits.matches("0+")) {
                digits = "0";
            }
        }
        String result = (negative ? "-" : "") + digits;
        // A result over MAX_LENGTH is dropped and the text stays as it was.
        if (result.length() <= MAX_LENGTH) {
            tvValue.setText(result);
        }
    }

    private void accept() {
        Double value = getValue();
        // Compared after rounding; a value equal to the minimum is accepted.
        if (minValue != null && value < minValue) {
            String message = !TextUtils.isEmpty(minValueMessage) ? minValueMessage : getString(R.string.common_msg_keyboard_quantity_than_0);
            // Returning here keeps the keypad open so the user can correct the value.
            new ToastMessageDialog(context, message).show();
            return;
        }
        if (autoDismiss) {
            // Dismissed before the listener runs, so the listener sees the keypad already closing.
            dismiss();
        }
        onAccepted(value);
    }

    /**
     * Reports the accepted value; subclasses with their own listener add theirs.
     */
    protected void onAccepted(Double value) {
        if (listener != null) {
            listener.onClickAccept(value);
        }
    }

    protected void onCancelled(Double value) {
        if (listener != null) {
            listener.onClickCancel(value);
        }
    }

    /**
     * The value shown, rounded to mDecimalValue decimals; 0 while nothing is typed.
     */
    public Double getValue() {
        try {
            // BigDecimal needs "." as separator, so with a comma separator "12,5" becomes "12.5".
            String text = tvValue.getText().toString().replace(String.valueOf(getDecimalSeparator()), ".");
            if (text.isEmpty() || text.equals("-") || text.equals(".")) {
                return 0d;
            }
            // Rounds half up to mDecimalValue decimals; with 0 decimals "2.5" gives 3.0.
            return new BigDecimal(text).setScale(mDecimalValue, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            MISACommon.logException(e);
            return initialValue != null ? initialValue : 0d;
        }
    }

    private String formatValue(double value) {
        // stripTrailingZeros can give exponent form such as 1E+2, so toPlainString turns it back
        // into "100".
        BigDecimal number = BigDecimal.valueOf(value).setScale(mDecimalValue, RoundingMode.HALF_UP).stripTrailingZeros();
        if (number.signum() == 0) {
            return "0";
        }
        return number.toPlainString().replace(".", String.valueOf(getDecimalSeparator()));
    }

    private char getDecimalSeparator() {
        // Falls back to '.' when the shared format symbols are not set.
        return MISACommon.decimalFormatSymbols != null ? MISACommon.decimalFormatSymbols.getDecimalSeparator() : '.';
    }

    /**
     * Both calls get the value on screen at the moment the key was pressed.
     */
    public interface OnClickKeyboardDialog {
        void onClickAccept(Double value);

        void onClickCancel(Double value);
    }
}
