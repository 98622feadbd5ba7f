/*
 * Shows a dialog with its own numeric keypad for entering an amount, price, percentage, quantity
 * or integer, where the user may also build a chain of additions and subtractions before
 * accepting. The constructor supplies the context, the starting value, the title, the listener and
 * a ValueFormatType that sets the decimal digits, the per-operand upper limit and the display
 * format. Each key press goes through onClick, which edits the input with helpers that splice text
 * at the selection and then rebuild it through appendExpression and reformatValue, so every
 * operand is regrouped and the caret is shifted by the change in length. The accept, equal, negate
 * and step keys first run evaluate, which sums the operands left to right into the shared total
 * field that those cases then read. Accepting does not dismiss the dialog; the listener decides
 * when to close it.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.SignOperator;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;

/**
 * Every button registers this dialog as its click listener, and onClick tells them apart by view
 * id.
 */
public class QSKeyboardGeneralDialog extends DialogFragment implements View.OnClickListener{

    private OnClickKeyboardDialog listener;
    private MISAEditTextCalculator moneyInput;
    private TextView tvMinus, tvPlus, tvEqual;
    private TextView tvTitle, btnComma, btnMinus, btnPlus, btnAccept;
    /**
     * Shown in the input through formatByType when the view is built, so its format follows
     * numberType.
     */
    private Double initialValue;
    /**
     * A length filter is put on the input only when this is above zero.
     */
    private int maxLength;
    /**
     * Holds the caret position taken before a backspace, so the caret can be placed again after
     * the text is reformatted.
     */
    private int cursorPosition;
    /**
     * Output buffer of appendExpression, rebuilt from empty on each top-level call; appendKey
     * reads it straight after that call to get the reformatted text.
     */
    private StringBuilder expression;
    private String title;
    /**
     * Working copy of the input text, overwritten by appendKey, onBackspace and
     * removeOperatorAtCursor before each edit.
     */
    private String currentText = "";
    /**
     * Characters that reformatValue treats as breaks between operands.
     */
    private String operators = "+-*/";
    private Double lastValue = null;
    private Context context;
    /**
     * Result of evaluate, reset to zero at the start of each top-level call; the accept, negate,
     * equal and step keys read it right after evaluating.
     */
    private double total = 0;
    /**
     * Chooses the decimal digits, the value limit and the formatter; each of those methods
     * switches on it.
     */
    private ValueFormatType numberType;
    public enum InputLimit {
        MIN_INPUT,
        MAX_INPUT
    }

    /**
     * Needed so the framework can recreate the fragment; an instance built this way has no
     * context, listener or number type.
     */
    public QSKeyboardGeneralDialog() {
    }

    /**
     * The context is used to inflate the layout, to look up strings and, on phones, is cast to
     * Activity to read the screen width, so an Activity must be passed.
     */
    @SuppressLint("ValidFragment")
    public QSKeyboardGeneralDialog(Context context, Double value, String title, OnClickKeyboardDialog listener, ValueFormatType numberType) {
        try {
            this.context = context;
            this.initialValue = value;
            this.listener = listener;
            this.title = title;
            this.numberType = numberType;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Both callbacks receive the dialog itself so the caller can dismiss it or keep it open.
     */
    public interface OnClickKeyboardDialog {

        /**
         * money is the total from evaluate and strAmount is the input text unchanged; the dialog
         * stays open after this call.
         */
        void onClickAccept(QSKeyboardGeneralDialog dialog, Double money, String strAmount);

        /**
         * Both arguments come from the input's getOriginalText, not from the text the user has
         * edited.
         */
        void onClickCancel(QSKeyboardGeneralDialog dialog, Double money, String strAmount);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the context,
        // listener and number type its caller set, so it is closed; the user opens it again from
        // the screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which
        // DialogFragment does after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflation uses the context passed to the constructor, so that constructor must be used.
        // The no-argument one leaves context null; a dialog the system makes again through it is
        // closed in onCreate before this runs.
        LayoutInflater inflaterTmp = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied; onStart sets the
        // window size instead.
        View view = inflaterTmp.inflate(R.layout.dialog_keyboard_general, null, false);
        // If wiring fails, the error is logged and the partly set up view is still returned.
        try {
            initView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Selecting the whole text lets the first digit replace it: the digit case skips the
            // limit check for a full selection, and appendKey swaps the selection for the key.
            moneyInput.setSelection(0, moneyInput.getText().toString().length());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // On tablets the width is the float value of width_dialog_keyboard times
            // AppConfig.counter, cast to int, and the dialog cannot be closed by back or an
            // outside tap; on phones it spans the screen width and stays cancelable.
            if (getResources().getBoolean(R.bool.isTab)) {
                TypedValue valueWidth = new TypedValue();
                getResources().getValue(R.dimen.width_dialog_keyboard, valueWidth, true);
                int counterTemp = AppConfig.counter;
                if (getDialog() != null && getDialog().getWindow() != null)
                    getDialog().getWindow().setLayout((int) (counterTemp * valueWidth.getFloat()), ViewGroup.LayoutParams.WRAP_CONTENT);
                setCancelable(false);
            } else {
                if (getDialog() != null && getDialog().getWindow() != null)
                    getDialog().getWindow().setLayout(MISACommon.getScreenWidth((Activity) context), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void initView(View parent) {
        // Focus is turned off while the text and caret are set, then cleared and turned back on at
        // the end, so the field does not open focused.
        moneyInput = (MISAEditTextCalculator) parent.findViewById(R.id.dialog_key_txtMoney);
        moneyInput.setFocusable(false);

        moneyInput.setText(formatByType(initialValue));

        tvMinus = parent.findViewById(R.id.tv_key_minus);
        tvPlus = parent.findViewById(R.id.tv_key_plus);
        tvEqual = parent.findViewById(R.id.tv_key_equal);

        // This caret at the end is replaced by a full selection in onViewCreated.
        moneyInput.setSelection(moneyInput.getText().length());
        btnAccept = (TextView) parent.findViewById(R.id.dialog_key_btnAccept);

        parent.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKeyNegative).setOnClickListener(this);

        parent.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey000).setOnClickListener(this);

        parent.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(this);
        // tvMinus and tvPlus insert an operator into the text, whereas btnMinus and btnPlus below
        // step the evaluated total by one.
        tvMinus.setOnClickListener(this);
        tvPlus.setOnClickListener(this);
        tvEqual.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnMinus = (TextView) parent.findViewById(R.id.dialog_key_btnKeyMinus);
        btnMinus.setOnClickListener(this);
        btnPlus = (TextView) parent.findViewById(R.id.dialog_key_btnKeyPlus);
        btnPlus.setOnClickListener(this);

        //Hien thi DecimalSeparator theo setting
        btnComma = (TextView) parent.findViewById(R.id.dialog_key_btnKeyComma);
        btnComma.setText(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        // The separator key works only when the number type allows fraction digits; INTEGER always
        // gives zero, so it stays disabled there.
        if (getDecimalDigits() > 0) {
            btnComma.setEnabled(true);
            btnComma.setOnClickListener(this);
        } else
            btnComma.setEnabled(false);

        tvTitle = (TextView) parent.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);

        moneyInput.clearFocus();
        moneyInput.setFocusable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Turns off the minus-one key whenever the text is empty or exactly "0", so it cannot
            // be pressed from zero.
            moneyInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().equalsIgnoreCase("0") || editable.toString().equalsIgnoreCase("")) {
                        btnMinus.setEnabled(false);
                        btnMinus.setClickable(false);
                    } else {
                        btnMinus.setEnabled(true);
                        btnMinus.setClickable(true);
                    }
                }
            });
            if (maxLength > 0) {
                moneyInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(maxLength)
                });
            }
            // The dialog has its own keypad, so the system soft keyboard is hidden for this input.
            KeyboardUtils.hideSoftInput(getActivity(), moneyInput);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.dialog_key_btnCancel:
                case R.id.btn_title_dialog_close:
                    // The listener must be set, since it is called without a null check; the
                    // dialog is then dismissed.
                    listener.onClickCancel(QSKeyboardGeneralDialog.this, this.moneyInput.getOriginalText(), this.moneyInput.getOriginalText().toString());
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    MISACommon.disableViewTemporarily(view);
                    // The total is recomputed from whatever is in the input, so the listener gets
                    // the value of the expression even if equal was never pressed.
                    evaluate(moneyInput.getText().toString(), SignOperator.PLUS, true);
                    listener.onClickAccept(QSKeyboardGeneralDialog.this, total, moneyInput.getText().toString());
                    break;
                    case R.id.dialog_key_btnKey1:
                    case R.id.dialog_key_btnKey2:
                    case R.id.dialog_key_btnKey3:
                    case R.id.dialog_key_btnKey4:
                    case R.id.dialog_key_btnKey5:
                    case R.id.dialog_key_btnKey6:
                    case R.id.dialog_key_btnKey7:
                    case R.id.dialog_key_btnKey8:
                    case R.id.dialog_key_btnKey9:
                    case R.id.dialog_key_btnKey0:
                    case R.id.dialog_key_btnKey000:
                        // The candidate value is the operand around the caret with the key text
                        // added at its end, whatever the caret position, compared without its sign
                        // against the type's limit. A full selection skips the check because the
                        // key replaces everything.
                        if (isWithinLimit(Math.abs(MISACommon.parseNumber(getCurrentOperand() + ((TextView) view).getText().toString()).doubleValue())) || (moneyInput.getSelectionStart() == 0 && moneyInput.getSelectionEnd() == moneyInput.getText().length())) {
                            appendKey(((TextView) view).getText().toString());
                        }
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        onBackspace();
                        break;
                    case R.id.dialog_key_btnKeyClear:
                        clearInput();
                        break;
                    case R.id.dialog_key_btnKeyNegative:
                        // Negation evaluates the whole expression first, so "5+3" becomes "-8";
                        // with the input emptied, appendKey writes the formatted total directly.
                        evaluate(moneyInput.getText().toString(), SignOperator.PLUS, true);
                        total *= -1;
                        this.moneyInput.setText("");
                        appendKey(formatByType(total));
                        btnAccept.setVisibility(View.VISIBLE);
                        tvEqual.setVisibility(View.GONE);
                        break;
                case R.id.dialog_key_btnKeyComma:
                    // A selection starting at zero, such as the initial full selection, is
                    // collapsed to the end so the separator is added to the number instead of
                    // replacing it; otherwise an operator just before the caret is dropped first.
                    if (moneyInput.getSelectionStart() != this.moneyInput.getSelectionEnd() && moneyInput.getSelectionStart() == 0) {
                        moneyInput.setSelection(moneyInput.getText().toString().length());
                    } else {
                        removeOperatorAtCursor();
                    }
                    // Adds a separator only if the operand around the caret has none yet.
                    if (canAddDecimal())
                        appendKey(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                    break;
                case R.id.dialog_key_btnKeyMinus:
                    //xu ly tru 1
                    evaluate(this.moneyInput.getText().toString(), SignOperator.PLUS, true);
                    // The step down stops at zero: a total of 3 becomes 2, while 0.5 or any
                    // negative total becomes 0.
                    if (total > 1) {
                        this.total -= 1;
                    } else
                        this.total = 0;
                    // MISACommon.decimalFormatSymbols is used, so the separators match the rest
                    // of the dialog.
                    moneyInput.setText(formatNumber(total, MISACommon.decimalFormatSymbols));
                    moneyInput.setSelection(moneyInput.getText().toString().length());
                    break;
                case R.id.dialog_key_btnKeyPlus:
                    //xu ly cong 1
                    evaluate(this.moneyInput.getText().toString(), SignOperator.PLUS, true);
                    // The step up has no limit check, unlike the digit keys.
                    this.total += 1;
                    moneyInput.setText(formatNumber(total, MISACommon.decimalFormatSymbols));
                    moneyInput.setSelection(moneyInput.getText().toString().length());
                    break;
                case R.id.tv_key_minus:
                    // The caret is handled as for the separator, and then deleteForward removes
                    // operators next to the caret, so the new operator replaces an old one. For
                    // example "12+" with the caret at the end becomes "12" and then "12-".
                    if (moneyInput.getSelectionStart() != this.moneyInput.getSelectionEnd() && moneyInput.getSelectionStart() == 0) {
                        moneyInput.setSelection(moneyInput.getText().toString().length());
                    } else {
                        removeOperatorAtCursor();
                    }
                    deleteForward();
                    // On an empty input or "0", appendKey turns an operator into "0", so an
                    // expression never starts with an operator.
                    appendKey(context.getString(R.string.common_label_minus));
                    break;
                case R.id.tv_key_plus:
                    if (moneyInput.getSelectionStart() != this.moneyInput.getSelectionEnd() && moneyInput.getSelectionStart() == 0) {
                        moneyInput.setSelection(moneyInput.getText().toString().length());
                    } else {
                        removeOperatorAtCursor();
                    }
                    deleteForward();
                    appendKey(context.getString(R.string.common_label_plus));
                    break;
                case R.id.tv_key_equal:
                    // Replaces the expression with its formatted result and swaps the equal key
                    // back to accept.
                    evaluate(this.moneyInput.getText().toString(), SignOperator.PLUS, true);
                    this.moneyInput.setText("");
                    appendKey(formatByType(total));
                    btnAccept.setVisibility(View.VISIBLE);
                    tvEqual.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Splices the key into the text at the selection, rebuilds the text so each operand is
     * regrouped, and computes diff, the change in length from reformatting, so the caret stays
     * after the key. The key is sorted into five cases: digit, operator at the end, operator in
     * the middle, separator in the middle and separator at the end.
     */
    private void appendKey(String key) {
        try {
            currentText = moneyInput.getText().toString();
            // On empty or "0" text a separator gives "0" plus the separator, an operator or the
            // key000 text leaves "0", and any other key replaces the zero, so "0" then "5" gives
            // "5".
            if (currentText.length() == 0 || currentText.equals("0")) {
                if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    currentText = "0" + key;
                } else if (key.equals(this.context.getString(R.string.common_label_minus)) || key.equals(this.context.getString(R.string.common_label_plus))) {
                    currentText = "0";
                } else if (key.equals(getString(R.string.key000))) {
                    currentText = "0";
                } else {
                    currentText = key;
                }
                moneyInput.setText(currentText);
                moneyInput.requestFocus();
                moneyInput.setSelection(currentText.length());
            } else {
                int start = moneyInput.getSelectionStart();
                int end = moneyInput.getSelectionEnd();
                boolean isNegative;
                //Tach dau tru o dau chuoi, hien thi lai sau khi dinh dang
                if (currentText.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                    currentText = currentText.substring(1);
                    start--;
                    end--;
                    if (end < 0) {
                        end = 0;
                    }
                    if (start < 0) {
                        start = 0;
                    }
                    isNegative = true;
                } else {
                    isNegative = false;
                }
                int diff;
                String displayText;
                boolean isInteger;
                if (!key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    if (!key.equals(this.context.getString(R.string.common_label_minus))
                            && !key.equals(this.context.getString(R.string.common_label_plus))) {
                        // In this branch the key is never the separator, so this is false; it
                        // becomes true only in the trailing-zero case below.
                        isInteger = MISACommon.parseNumber(currentText.substring(end)).doubleValue() == 0
                                && key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        String separator = String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                        String separatorZero = separator + "0";
                        int indexOfSeparator = currentText.lastIndexOf(separator);
                        //Giu lai so 0 sau dau phay khi nhap o cuoi chuoi
                        if (key.equals("0") && end == currentText.length()
                                && indexOfSeparator > Math.max(currentText.lastIndexOf(getString(R.string.common_label_minus)),
                                currentText.lastIndexOf(getString(R.string.common_label_plus)))) {
                            String fraction = currentText.substring(indexOfSeparator);
                            appendExpression(currentText.substring(0, indexOfSeparator), SignOperator.PLUS, true);
                            expression.append(fraction.length() <= getDecimalDigits() ? fraction + key : fraction);
                            isInteger = true;
                        } else {
                            // The key replaces the selection and the whole text is reformatted.
                            // With '.' grouping, "999" plus "9" becomes "9.999", so diff is 5 - 4
                            // = 1 and the caret goes to 3 + 1 + 1 = 5, the end.
                            currentText = currentText.substring(0, start) + key + currentText.substring(end);
                            appendExpression(currentText, SignOperator.PLUS, true);
                        }
                        displayText = expression.toString();
                        diff = displayText.length() - currentText.length();
                    } else if (end == currentText.length()) {
                        String tmpCurrentText = currentText.substring(0, start);
                        currentText = tmpCurrentText;
                        //Neu truoc vi tri start la dau phay thi bo dau phay
                        if (tmpCurrentText.substring(tmpCurrentText.length() - 1).equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                            currentText = currentText.substring(0, currentText.length() - 1);
                            start--;
                        }
                        appendExpression(currentText, SignOperator.PLUS, true);
                        diff = expression.toString().length() - currentText.length();
                        displayText = currentText + key;
                        currentText = displayText;
                        isInteger = false;
                    } else {
                        // An operator in the middle replaces the selection, and a separator right
                        // before it is removed so no operand ends in a bare separator.
                        isInteger = MISACommon.parseNumber(currentText.substring(end)).doubleValue() == 0
                                && key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        currentText = currentText.substring(0, start) + key + currentText.substring(end);
                        int previous = start - 1;
                        if (currentText.substring(previous, start).equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                            currentText = currentText.substring(0, previous) + currentText.substring(start);
                            start--;
                        }
                        appendExpression(currentText, SignOperator.PLUS, true);
                        displayText = expression.toString();
                        diff = displayText.length() - currentText.length();
                    }
                } else if (end != currentText.length()) {
                    // True when the tail after the selection holds no operator and is worth zero.
                    // With ',' as separator, "1200" with the caret after "12" becomes "12,00",
                    // which formats to "12" and then shows as "12," with the caret at the end.
                    isInteger = !currentText.substring(end).contains(getString(R.string.common_label_plus))
                            && !currentText.substring(end).contains(getString(R.string.common_label_minus))
                            && MISACommon.parseNumber(currentText.substring(end)).doubleValue() == 0
                            && key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                    currentText = currentText.substring(0, start) + key + currentText.substring(end);
                    int previous = start - 1;
                    String previousChar = currentText.substring(previous, start);
                    // A separator typed right after an operator removes that operator, so "12+|5"
                    // becomes "12,5" with the caret after the separator.
                    if (previousChar.equals(this.context.getString(R.string.common_label_minus))
                            || previousChar.equals(this.context.getString(R.string.common_label_plus))) {
                        currentText = currentText.substring(0, previous) + currentText.substring(start);
                        start--;
                    }
                    appendExpression(currentText, SignOperator.PLUS, true);
                    displayText = expression.toString();
                    diff = displayText.length() - currentText.length();
                    //Hien thi them dau ',' neu la so nguyen
                    if (isInteger) {
                        displayText = displayText + String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    }
                } else {
                    // A separator typed at the end drops any selected tail and a trailing
                    // operator, so "12+" plus the separator gives "12" followed by the separator.
                    String tmpCurrentText = currentText.substring(0, start);
                    currentText = tmpCurrentText;
                    String lastChar = tmpCurrentText.substring(tmpCurrentText.length() - 1);
                    //Neu truoc vi tri start la dau cong hoac tru thi bo dau do
                    if (lastChar.equals(this.context.getString(R.string.common_label_minus))
                            || lastChar.equals(this.context.getString(R.string.common_label_plus))) {
                        currentText = currentText.substring(0, currentText.length() - 1);
                        start--;
                    }
                    appendExpression(currentText, SignOperator.PLUS, true);
                    diff = expression.toString().length() - currentText.length();
                    displayText = currentText + key;
                    currentText = displayText;
                    isInteger = false;
                }
                //Hien thi lai dau tru neu bi mat di
                if (isNegative) {
                    diff++;
                    displayText = String.format("%s%s", getString(R.string.common_label_minus), displayText);
                }
                // An operator past the first character marks a pending expression, so equal is
                // shown in place of accept; a leading minus alone, as in "-5", still counts as a
                // plain number.
                if (displayText.length() > 0 && (displayText.lastIndexOf(getString(R.string.common_label_minus)) > 0 || displayText.lastIndexOf(getString(R.string.common_label_plus)) > 0)) {
                    btnAccept.setVisibility(View.GONE);
                    tvEqual.setVisibility(View.VISIBLE);
                } else {
                    btnAccept.setVisibility(View.VISIBLE);
                    tvEqual.setVisibility(View.GONE);
                }
                moneyInput.setText(displayText);
                moneyInput.requestFocus();
                if (isInteger) {
                    moneyInput.setSelection(displayText.length());
                } else if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    moneyInput.setSelection(start + key.length());
                } else {
                    // The caret goes after the inserted key plus the reformatting shift, clamped
                    // to the text length.
                    int startTmp = start + key.length() + diff;
                    if (startTmp > displayText.length()) {
                        startTmp = displayText.length();
                    }
                    moneyInput.setSelection(startTmp);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Splits at the first "+" or "-", applies the previous sign to the part before it and recurses
     * on the rest with the operator found. For "10-3+2" this adds 10, subtracts 3 and adds 2,
     * giving 9. Only the top call resets total, and a parse error is logged with total left at
     * what was summed so far.
     */
    private void evaluate(String expression, SignOperator oldSign, boolean isReset) {
        try {
            if (isReset)
                this.total = 0;
            int indexOfPlus = expression.indexOf("+");
            int indexOfMinus = expression.indexOf("-");
            if (indexOfPlus == -1 && indexOfMinus == -1) {
                applyOperator(oldSign, MISACommon.parseNumber(expression));
                return;
            }
            // The minus split is taken when a minus exists and comes before any plus.
            if (indexOfMinus != -1 && (indexOfPlus == -1 || indexOfPlus >= indexOfMinus)) {
                String sum = expression.substring(0, indexOfMinus);
                applyOperator(oldSign, MISACommon.parseNumber(sum));
                SignOperator sign = SignOperator.MINUS;
                evaluate(expression.substring(indexOfMinus + 1), sign, false);
            } else {
                String sum = expression.substring(0, indexOfPlus);
                applyOperator(oldSign, MISACommon.parseNumber(sum));
                SignOperator sign = SignOperator.PLUS;
                evaluate(expression.substring(indexOfPlus + 1), sign, false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Any sign other than MINUS adds the value.
     */
    private void applyOperator(SignOperator sign, double value) {
        switch (sign) {
            case PLUS:
                total += value;
                break;
            case MINUS:
                total -= value;
                break;
            default:
                total += value;
                break;
        }
    }

    /**
     * Does nothing on "0" or when the caret is at the very start with no selection. A
     * one-character text becomes "0". Otherwise the character before the caret is removed and the
     * text reformatted, with the caret moved back by the removed count plus the length change.
     */
    private void onBackspace() {
        try {
            currentText = moneyInput.getText().toString();
            if (!currentText.equals("0")) {
                boolean isStartSelection = moneyInput.getSelectionStart() > 0;
                boolean isEndSelection = moneyInput.getSelectionEnd() > 0;
                if (isStartSelection | isEndSelection) {
                    if (moneyInput.getSelectionStart() == moneyInput.getSelectionEnd()) {
                        int length = currentText.length();
                        if (length == 0) {
                            moneyInput.setText(currentText);
                        } else {
                            if (length == 1) {
                                currentText = "0";
                                moneyInput.setText(currentText);
                                moneyInput.setSelection(moneyInput.length());
                            } else {
                                cursorPosition = moneyInput.getSelectionStart();
                                int charactersRemoved = 1;
                                if (cursorPosition > 1) {
                                    String charAtCursor = currentText.substring(cursorPosition - 1, cursorPosition);
                                    // Deleting a grouping separator also removes the digit before
                                    // it. With '.' grouping, "1.234" with the caret after the dot
                                    // becomes "234" and the caret moves to 0.
                                    if (charAtCursor.equals(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()))) {
                                        currentText = currentText.substring(0, cursorPosition - 2) + currentText.substring(cursorPosition);
                                        charactersRemoved = 2;
                                    } else {
                                        currentText = currentText.substring(0, cursorPosition - 1) + currentText.substring(cursorPosition);
                                    }
                                } else {
                                    currentText = currentText.substring(0, cursorPosition - 1) + currentText.substring(cursorPosition);
                                }
                                String tmpMoney = reformatValue(currentText);
                                // With '.' grouping, deleting the last digit of "1.234" gives
                                // "1.23", which reformats to "123"; the length change is -1, so
                                // the caret goes to 5 - 1 - 1 = 3, the end.
                                int moveCharacterCount = tmpMoney.length() - this.currentText.length();
                                moneyInput.setText(tmpMoney);
                                if (tmpMoney.equals("0"))
                                    moneyInput.setSelection(tmpMoney.length());
                                else
                                    moneyInput.setSelection(cursorPosition - charactersRemoved + moveCharacterCount);
                            }
                        }
                        moneyInput.requestFocus();
                    } else {
                        int start = moneyInput.getSelectionStart();
                        int end = moneyInput.getSelectionEnd();
                        // A selection is removed as a whole, and an empty result becomes "0"
                        // before reformatting.
                        currentText = currentText.substring(0, start) + currentText.substring(end);
                        if (currentText.isEmpty()) {
                            currentText = "0";
                        }
                        String tmpMoney = reformatValue(currentText);
                        int moveCharacterCount = tmpMoney.length() - currentText.length();
                        moneyInput.setText(tmpMoney);
                        moneyInput.requestFocus();
                        moneyInput.setSelection(start + moveCharacterCount);
                        if (currentText.equals("0"))
                            moneyInput.setSelection(currentText.length());
                        else
                            moneyInput.setSelection(start + moveCharacterCount);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logError(e, "Calculator click_Back");
        }
    }

    /**
     * Removes any operator directly before or after the caret, so an operator key inserted next
     * goes between operands without doubling, as in "5|+3" becoming "53" and then "5-3" after
     * appendKey.
     */
    private void deleteForward() {
        try {
            String input = moneyInput.getText().toString();
            int start = moneyInput.getSelectionStart();
            int end = moneyInput.getSelectionStart();
            if (input.length() == 0) {
                return;
            }
            // A full selection is left as it is.
            if (start == 0 && end == input.length()) {
                return;
            }
            String lastChar = "";
            String nextChar = "";
            if (start == end) {
                if (start == 0) {
                    lastChar = "";
                    nextChar = input.substring(0, 1);
                } else if (end == input.length()) {
                    lastChar = input.substring(input.length() - 1);
                    nextChar = "";
                } else {
                    lastChar = input.substring(start - 1, start);
                    nextChar = input.substring(end, end + 1);
                }
            } else {
                lastChar = input.substring(start - 1, start);
                nextChar = input.substring(end, end + 1);
            }

            String prefix;
            // An operator before the caret is cut and the caret moves back by one.
            if (this.context.getString(R.string.common_label_minus).equals(lastChar) || this.context.getString(R.string.common_label_plus).equals(lastChar)) {
                prefix = input.substring(0, start - 1);
                start--;
            } else {
                prefix = input.substring(0, start);
            }

            if (this.context.getString(R.string.common_label_minus).equals(nextChar) || this.context.getString(R.string.common_label_plus).equals(nextChar)) {
                input = prefix + input.substring(end + 1, input.length());
            } else {
                input = prefix + input.substring(end, input.length());
            }
            moneyInput.setText(input);
            moneyInput.setSelection(start);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Works only when the one character before a collapsed caret is an operator. At the end of the
     * text that operator is cut. In the middle it stays, and only an operator or separator right
     * after the caret is dropped, so "12+|,5" becomes "12+5".
     */
    private void removeOperatorAtCursor() {
        try {
            currentText = moneyInput.getText().toString();
            int start = moneyInput.getSelectionStart();
            int end = moneyInput.getSelectionEnd();
            String operand = currentText.substring(start - 1, end);
            if (operand.equals(this.context.getString(R.string.common_label_minus)) || operand.equals(this.context.getString(R.string.common_label_plus))) {
                if (end == moneyInput.length()) {
                    currentText = currentText.substring(0, start - 1);
                    start--;
                } else {
                    String begin = currentText.substring(0, start);
                    String last = currentText.substring(end);
                    if (begin.isEmpty()) {
                        if (!last.isEmpty() && isOperator(last.substring(0, 1)))
                            last = last.substring(1);
                    } else {
                        if (isOperator(begin.substring(begin.length() - 1)) && !last.isEmpty() && isOperator(last.substring(0, 1))) {
                            last = last.substring(1);
                        }
                    }
                    currentText = begin + last;
                }
            }
            // Runs even when nothing was removed, so any selection collapses to its start.
            moneyInput.setText(currentText);
            moneyInput.setSelection(start);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The decimal separator counts too, since removeOperatorAtCursor must not leave it next to an
     * operator.
     */
    private boolean isOperator(String input) {
        try {
            return input.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))
                    || input.equals(context.getString(R.string.common_label_plus))
                    || input.equals(context.getString(R.string.common_label_minus));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Returns false if reading the operand fails.
     */
    private boolean canAddDecimal() {
        boolean isExisted = false;
        try {
            isExisted = getCurrentOperand().contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
        return !isExisted;
    }

    private void clearInput() {
        // Setting "0" also makes the text watcher turn off the minus-one key.
        moneyInput.setText("0");
        moneyInput.requestFocus();
        moneyInput.setSelection(moneyInput.getText().toString().length());

    }


    /**
     * Uses grouping and allows fraction digits up to the type's decimal count; the minimum is left
     * at zero, so trailing zeros are dropped. With '.' grouping, ',' decimal and 2 digits, 1234.5
     * gives "1.234,5". A null symbol set falls back to the shared one.
     */
    private String formatNumber(double value, DecimalFormatSymbols symbol) {
        if (symbol == null) {
            symbol = MISACommon.decimalFormatSymbols;
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(symbol);
        decimalFormat.setMaximumFractionDigits(getDecimalDigits());
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(value);
    }

    /**
     * Builds the same left-to-right split as evaluate, but as text: each operand goes through
     * reformatValue and is joined to the one before by its operator, so "1234+5678" becomes
     * "1.234+5.678" with '.' grouping. An error leaves the buffer partly built.
     */
    private void appendExpression(String expression, SignOperator oldSign, boolean isReset) {
        try {
            if (isReset)
                this.expression = new StringBuilder();
            int indexOfPlus = expression.indexOf(getString(R.string.common_label_plus));
            int indexOfMinus = expression.indexOf(getString(R.string.common_label_minus));
            // The sign is added only once the buffer holds something, so the first operand has no
            // sign before it.
            if (!this.expression.toString().isEmpty()) {
                if (oldSign == SignOperator.PLUS) {
                    this.expression.append(getString(R.string.common_label_plus));
                } else {
                    this.expression.append(getString(R.string.common_label_minus));
                }
            }
            if (indexOfPlus == -1 && indexOfMinus == -1) {
                String sum = expression;
                this.expression.append(reformatValue(sum));
                return;
            } else if (indexOfMinus != -1 && (indexOfPlus == -1 || indexOfPlus >= indexOfMinus)) {
                String sum = expression.substring(0, indexOfMinus);
                this.expression.append(reformatValue(sum));
                oldSign = SignOperator.MINUS;
                String current = expression.substring(indexOfMinus + 1);
                appendExpression(current, oldSign, false);
            } else {
                String sum = expression.substring(0, indexOfPlus);
                this.expression.append(reformatValue(sum));
                oldSign = SignOperator.PLUS;
                String current = expression.substring(indexOfPlus + 1);
                appendExpression(current, oldSign, false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * With no operator in the text, the whole text is the operand. Otherwise it is the text before
     * the selection back to the last operator, with that operator kept, joined to the text after
     * the selection up to the next operator; the selected text is left out. For "12+34|5" this
     * gives "+345". Returns "" on error.
     */
    private String getCurrentOperand() {
        try {
            String textDisplay = moneyInput.getText().toString();
            int start = moneyInput.getSelectionStart();
            int last = moneyInput.getSelectionEnd();
            String beforeOperand = "";
            String afterOperand = "";
            int indexOfPlus = textDisplay.indexOf("+");
            int indexOfMinus = textDisplay.indexOf("-");
            if (indexOfPlus == -1 && indexOfMinus == -1) {
                return textDisplay;
            } else {
                beforeOperand = textDisplay.substring(0, start);
                afterOperand = textDisplay.substring(last);
            }

            //Lay them dau cong hoac dau tru neu cach vi tri con tro di chuyen mot vi tri
            int lastIndexOfPlus = beforeOperand.lastIndexOf("+");
            int lastIndexOfMinus = beforeOperand.lastIndexOf("-");
            int indexOfPlusInAppend = afterOperand.indexOf("+");
            int indexOfMinusInAppend = afterOperand.indexOf("-");
            if (lastIndexOfPlus != -1 && lastIndexOfPlus > lastIndexOfMinus) {
                beforeOperand = beforeOperand.substring(lastIndexOfPlus);
            } else if (lastIndexOfMinus != -1 && lastIndexOfMinus > lastIndexOfPlus) {
                beforeOperand = beforeOperand.substring(lastIndexOfMinus);
            }
            if (indexOfPlusInAppend != -1 && (indexOfMinusInAppend == -1 || indexOfPlusInAppend < indexOfMinusInAppend)) {
                afterOperand = afterOperand.substring(0, indexOfPlusInAppend);
            } else if (indexOfMinusInAppend != -1) {
                afterOperand = afterOperand.substring(0, indexOfMinusInAppend);
            }
            return beforeOperand + afterOperand;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return "";
    }

    /**
     * Reads the digit count for the type from dbOptionValues; INTEGER is zero, and any other type
     * uses the quantity digits.
     */
    private int getDecimalDigits() {
        int decimals = 0;
        switch (numberType) {
            case MONEY:
                decimals = MISACommon.dbOptionValues.getAmountDecimalDigits();
                break;
            case UNIT_PRICE:
                decimals = MISACommon.dbOptionValues.getUnitPriceDecimalDigits();
                break;
            case PERCENTAGE:
                decimals = MISACommon.dbOptionValues.getCoefficientDecimalDigits();
                break;
            case QUANTITY:
                decimals = MISACommon.dbOptionValues.getQuantityDecimalDigits();
                break;
            case INTEGER:
                decimals = 0;
                break;
            default:
                decimals = MISACommon.dbOptionValues.getQuantityDecimalDigits();
                break;
        }

        return decimals;
    }

    /**
     * Cuts the fraction after the first separator in the whole text to the allowed digits, removes
     * grouping and maps the decimal separator to '.' so Double can parse it. Plain text is
     * formatted whole; otherwise each number between the operator characters is formatted and the
     * operators are kept in place. With ',' decimal and 2 digits, "1234,5+" gives "1.234,5+".
     * Returns "" for empty input or a parse error.
     */
    private String reformatValue(String text) {
        String result = "";
        try {
            if (!MISACommon.isNullOrEmpty(text)) {
                if (text.length() > getDecimalDigits() + 1 && text.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    int indexOfComma = text.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    if (text.length() > (indexOfComma + getDecimalDigits() + 1)) {
                        text = text.substring(0, text.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getDecimalDigits() + 1);
                    }
                }
                text = text.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "");
                text = text.replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), ".");
                if (text.indexOf("+") == -1 && text.indexOf("-") == -1 && text.indexOf("*") == -1 && text.indexOf("/") == -1) {
                    result = formatNumber(Double.parseDouble(text), MISACommon.decimalFormatSymbols);
                } else {
                    StringBuilder builder = new StringBuilder();
                    StringBuilder numberBuilder = new StringBuilder();
                    result = "";
                    for (int i = 0; i < text.length(); i++) {
                        if (operators.contains(String.valueOf(text.charAt(i)))) {
                            if (!MISACommon.isNullOrEmpty(numberBuilder.toString()))
                                result = formatNumber(Double.parseDouble(numberBuilder.toString()), MISACommon.decimalFormatSymbols);
                            builder.append(result).append(String.valueOf(text.charAt(i)));
                            numberBuilder = new StringBuilder();
                            result = "";
                        } else {
                            numberBuilder.append(String.valueOf(text.charAt(i)));
                        }
                    }
                    result = builder.toString();
                    if (!MISACommon.isNullOrEmpty(numberBuilder.toString())) {
                        if (operators.contains(numberBuilder.toString())) {
                            result += numberBuilder.toString();
                        } else {
                            result = builder.append(formatNumber(Double.parseDouble(numberBuilder.toString()), MISACommon.decimalFormatSymbols)).toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logError(ex, "CalculatorActivity reFormatValue");
        }
        return result;
    }

    /**
     * The bound is strict: money and unit price must stay below 1,000,000,000,000,000, and other
     * types below 100,000,000, so 99,999,999 passes for quantity and 100,000,000 does not. An
     * error gives false.
     */
    private boolean isWithinLimit(double value) {
        boolean result = false;
        try {
            switch (numberType) {
                case MONEY:
                case UNIT_PRICE:
                    result = BigDecimal.valueOf(1000000000000000.0).compareTo(BigDecimal.valueOf(value)) == 1;
                    break;
                case PERCENTAGE:
                case QUANTITY:
                case INTEGER:
                default:
                    result = BigDecimal.valueOf(100000000.0).compareTo(BigDecimal.valueOf(value)) == 1;
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return result;
    }

    /**
     * Picks the shared formatter for the type; INTEGER and any other type use the quantity
     * formatter.
     */
    private String formatByType(Double value) {
        switch (numberType) {
            case MONEY:
                return MISACommon.formatAmountPlain(value);
            case PERCENTAGE:
                return MISACommon.formatCoefficient(value);
            case QUANTITY:
                return MISACommon.formatQuantity(value);
            case UNIT_PRICE:
                return MISACommon.formatPriceWithoutRounding(value);
            default:
                return MISACommon.formatQuantity(value);
        }
    }
}
