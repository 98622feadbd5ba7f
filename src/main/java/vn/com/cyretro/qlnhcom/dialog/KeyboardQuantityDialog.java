/*
 * Implements a quantity keypad dialog whose text field holds a sum of numbers joined by plus and
 * minus signs. Each key press reaches onClick, which calls editing helpers (inputKey,
 * trimOperatorAtCursor, removeOperator, onBackspace) that rewrite the text, reformat every operand
 * through appendExpression, reformatValue and formatNumber, and put the cursor back. The accept,
 * step and equal keys evaluate the text with evaluateExpression into the shared field total.
 * Accept then checks total against minValue before calling the listener. initView must run in
 * onCreateView before the later lifecycle callbacks, which use the views it finds.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.SignOperator;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Acts as its own click listener, so every key's behaviour is decided in the single switch in
 * onClick, keyed by view id.
 */
public class KeyboardQuantityDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set to the host activity in onCreate and used for string resources and the layout inflater.
     * It is null until onCreate runs.
     */
    private Context context;
    private MISAEditTextCalculator moneyEditText;
    private TextView plusKey, minusKey, equalKey;
    private OnClickKeyboardDialog clickListener;
    /**
     * Shown, formatted by MISACommon.formatQuantity, as the field's starting text in initView.
     */
    private Double initialValue;
    private int cursorPosition;                // Vị trí con trỏ
    /**
     * Scratch text shared by inputKey, trimOperatorAtCursor and onBackspace. Each of them reloads
     * it from the field before using it, so no value carries over between calls.
     */
    private String currentText = "";           // Chuỗi mới nhập vào
    private String operators = "+-*/";         // Các toán tử hỗ trợ
    /**
     * When null, accept requires a total above zero. Otherwise accept requires a total at or above
     * this value.
     */
    private Double minValue = null;
    /**
     * Running result written by evaluateExpression and addToTotal and read by onClick. It is reset
     * only when evaluateExpression is called with isFirstTime true.
     */
    private double total = 0;
    private TextView minusButton;
    private TextView plusButton;
    private TextView commaButton;
    private TextView titleView;

    /**
     * Used only by the framework when it makes the dialog again; onCreate then closes it.
     */
    public KeyboardQuantityDialog() {
    }

    /**
     * Both values and the listener live only in fields, so only this constructor gives a working
     * dialog. The listener is called without a null check on accept and cancel.
     */
    public KeyboardQuantityDialog(Double initialValue, Double minValue, OnClickKeyboardDialog clickListener) {
        this.initialValue = initialValue;
        this.minValue = minValue;
        this.clickListener = clickListener;
    }

    /**
     * Finds the views, shows the initial value with the cursor at its end, and routes every key to
     * onClick. The comma key's label is taken from the shared decimal symbols, so it always
     * matches the separator the parsing and formatting code looks for.
     */
    public void initView(View view) {
        moneyEditText = (MISAEditTextCalculator) view.findViewById(R.id.dialog_key_txtMoney);
        moneyEditText.setText(MISACommon.formatQuantity(this.initialValue));
        plusKey = view.findViewById(R.id.tv_key_plus);
        minusKey = view.findViewById(R.id.tv_key_minus);
        equalKey = view.findViewById(R.id.tv_key_equal);
        // onViewCreated later replaces this with a selection of the whole text, so this cursor
        // position only holds until then.
        moneyEditText.setSelection(moneyEditText.getText().length());
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(this);
        minusKey.setOnClickListener(this);
        plusKey.setOnClickListener(this);
        equalKey.setOnClickListener(this);
        minusButton = view.findViewById(R.id.dialog_key_btnKeyMinus);
        minusButton.setOnClickListener(this);
        plusButton = view.findViewById(R.id.dialog_key_btnKeyPlus);
        plusButton.setOnClickListener(this);
        commaButton = view.findViewById(R.id.dialog_key_btnKeyComma);
        // Every comparison in this class uses this same separator character, so the key label, the
        // input and the parser always agree.
        commaButton.setText(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        commaButton.setOnClickListener(this);
        titleView = view.findViewById(R.id.tv_dialog_title);
        titleView.setText(getString(R.string.common_label_enter_quantity));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // moneyEditText and titleView already exist here, because onCreateView ran initView
        // earlier in the lifecycle.
        super.onActivityCreated(savedInstanceState);
        try {
            //disable,enable btn "-"
            moneyEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Enables the step-down key only while the text is neither empty nor exactly
                    // "0". The watcher is added after initView set the first text, so the button's
                    // state first follows the text on its next change.
                    if (!s.toString().equalsIgnoreCase("0") && !s.toString().equalsIgnoreCase("")) {
                        minusButton.setEnabled(true);
                        minusButton.setClickable(true);
                    } else {
                        minusButton.setEnabled(false);
                        minusButton.setClickable(false);
                    }
                }
            });
            //hide keyboard default when initializing DialogFragment and have not focus edittext
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    try {
                        // This listener is not removed, so the hide request is made again on each
                        // global layout pass of the title's view tree.
                        KeyboardUtils.hideSoftInputDelayed(getActivity(), titleView);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        // Key handlers either edit the text through the helpers below or evaluate it into total.
        // Most cases catch and log their own exceptions, so one failed key press leaves the dialog
        // open.
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    // An empty or all-blank field is rejected before evaluation. An expression
                    // such as "5-5" is not rejected here, but it fails the range check below.
                    if (moneyEditText.getText().toString().trim().equals("")) {
                        // Số lượng không được để trống.
                        new ToastMessageDialog(getActivity(), context.getString(R.string.common_msg_quantity_must_not_be_null)).show();
                        return;
                    }
                    // Evaluates the whole text from a fresh total. For example "5-2+1" gives 4.
                    evaluateExpression(moneyEditText.getText().toString(), SignOperator.PLUS, true);
                    // check value of quantity
                    if ((minValue != null && total >= minValue)
                            || (minValue == null && total > 0)) {
                        // With minValue 2, a total of 1.5 falls to the last branch and shows the
                        // minimum-quantity message. With minValue null, a total of 0 shows the
                        // greater-than-zero message. This branch does not dismiss the dialog; the
                        // listener gets the dialog instance.
                        clickListener.onClickAccept(this, total);
                    } else if (minValue == null) {
                        // Số lượng phải lớn hơn 0
                        new ToastMessageDialog(getActivity(), context.getString(R.string.common_msg_quantity_must_greater_than_0)).show();
                    } else {
                        // Số lượng phải lớn hơn hoặc bằng số lượng tối thiểu.
                        new ToastMessageDialog(getActivity(), String.format(context.getString(R.string.common_msg_quantity_must_greater_than_min_number), MISACommon.formatQuantity(minValue))).show();
                    }
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
            case R.id.btn_title_dialog_close:
            // Both ids share this path. The listener gets moneyEditText.getOriginalText() rather
            // than an evaluated total, and the dialog is dismissed after the callback.
            case R.id.dialog_key_btnCancel:
                try {
                    clickListener.onClickCancel(this, moneyEditText.getOriginalText());
                    this.dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnKeyBack:
                try {
                    onBackspace();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnKeyClear:
                try {
                    clearInput();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.dialog_key_btnKeyComma:
                try {
                    trimOperatorAtCursor();
                    if (canAddDecimalSeparator()) {
                        inputKey(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                    }
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.dialog_key_btnKeyMinus:
                try {
                    evaluateExpression(moneyEditText.getText().toString(), SignOperator.PLUS, true);
                    // Steps down by one but never below zero. A total of 1.5 becomes 0.5, while
                    // 0.7 or 1 becomes 0.
                    if (total > 1) {
                        total -= 1;
                    } else {
                        total = 0;
                    }
                    // The stepped value is formatted with the app's shared symbols.
                    moneyEditText.setText(formatNumber(total, MISACommon.decimalFormatSymbols));
                    moneyEditText.setSelection(moneyEditText.getText().toString().length());
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.dialog_key_btnKeyPlus:
                try {
                    evaluateExpression(moneyEditText.getText().toString(), SignOperator.PLUS, true);
                    // The whole expression is collapsed first. For example "2+3" becomes 5, then
                    // 6.
                    total += 1;
                    moneyEditText.setText(formatNumber(total, MISACommon.decimalFormatSymbols));
                    moneyEditText.setSelection(moneyEditText.getText().toString().length());
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.tv_key_minus:
                // The three helper calls catch their own exceptions, which is why this case has no
                // try block. The first two calls clear signs around the cursor, so the new sign
                // replaces any existing one. For example "12+3" with the cursor after the plus
                // becomes "12-3" with the cursor after the minus.
                trimOperatorAtCursor();
                removeOperator();
                inputKey(context.getString(R.string.common_label_minus));
                break;
            case R.id.tv_key_plus:
                trimOperatorAtCursor();
                removeOperator();
                inputKey(context.getString(R.string.common_label_plus));
                break;
            case R.id.tv_key_equal:
                // Replaces the expression with its result. Clearing the text first makes inputKey
                // take its empty-text path, which puts the formatted total in as it is.
                evaluateExpression(moneyEditText.getText().toString(), SignOperator.PLUS, true);
                moneyEditText.setText("");
                inputKey(MISACommon.formatQuantity(total));
                break;
            case R.id.dialog_key_btnKey0:
            case R.id.dialog_key_btnKey1:
            case R.id.dialog_key_btnKey2:
            case R.id.dialog_key_btnKey3:
            case R.id.dialog_key_btnKey4:
            case R.id.dialog_key_btnKey5:
            case R.id.dialog_key_btnKey6:
            case R.id.dialog_key_btnKey7:
            case R.id.dialog_key_btnKey8:
            case R.id.dialog_key_btnKey9:
                try {
                    // The current operand includes its leading sign and has the grouping
                    // separators stripped. A digit is accepted only while it has at most 9
                    // characters, so an operand holds up to 10 characters counting sign and
                    // decimal separator.
                    String currentOperand = getCurrentOperand().replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "");
                    if (currentOperand.length() <= 9)
                        inputKey(((TextView) v).getText().toString());
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
        }
    }


    /**
     * - Cho phép nhập vào phép toán trên MISAEditTextCalculator theo vị trí con trỏ.<br/>
     *
     * @param input Chuỗi kí tự cần nhập vào MISAEditTextCalculator.<br/>
     */
    private void inputKey(String input) {
        // Inserts one key's text at the cursor or over the selection, then reformats the operands
        // and moves the cursor to match. Text that is empty or "0" is replaced outright. A leading
        // minus is set aside during the edit and put back at the end.
        try {
            currentText = moneyEditText.getText().toString();
            // On an empty or zero field, the separator gives "0" followed by the separator, a plus
            // or minus leaves "0", and any other input replaces the text.
            if (currentText.length() == 0 || currentText.equals("0")) {
                if (input.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    currentText = "0" + input;
                } else if (input.equals(context.getString(R.string.common_label_minus))
                        || input.equals(context.getString(R.string.common_label_plus))) {
                    currentText = "0";
                } else {
                    currentText = input;
                }
                moneyEditText.setText(currentText);
                moneyEditText.requestFocus();
                moneyEditText.setSelection(currentText.length());
            } else {
                // For a collapsed cursor both indices are equal. With a selection, the selected
                // text is replaced by the input.
                int startIndex = moneyEditText.getSelectionStart();
                int endIndex = moneyEditText.getSelectionEnd();
                boolean isNegative = false;
                // The leading minus is removed and both indices move left by one, clamped at 0.
                // This way appendExpression never sees an empty operand before a first minus.
                if (currentText.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                    //số âm
                    currentText = currentText.substring(1);
                    startIndex--;
                    endIndex--;
                    endIndex = endIndex < 0 ? 0 : endIndex;
                    startIndex = startIndex < 0 ? 0 : startIndex;
                    isNegative = true;
                }
                String reformated; //giá trị mới của dialog sau khi qua xử lý
                int dif;
                boolean append;
                if (input.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) { //người dùng nhập dấu thập phân
                    // The separator is being inserted before the end of the text.
                    if (endIndex != currentText.length()) {
                        // append becomes true when the text after the cursor has no signs and
                        // parses to zero. In that case the formatted result loses the separator
                        // and its zero digits, so the separator is added back at the end.
                        append = !currentText.substring(endIndex).contains(getString(R.string.common_label_plus))
                                && !currentText.substring(endIndex).contains(getString(R.string.common_label_minus))
                                && MISACommon.parseNumber(currentText.substring(endIndex)).doubleValue() == 0
                                && input.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        currentText = currentText.substring(0, startIndex) + input + currentText.substring(endIndex);
                        // A sign directly before the new separator is removed, so a separator
                        // never follows an operator.
                        String sub = currentText.substring(startIndex - 1, startIndex);
                        if (sub.equals(context.getString(R.string.common_label_minus))
                                || sub.equals(context.getString(R.string.common_label_plus))) {
                            currentText = currentText.substring(0, startIndex - 1) + currentText.substring(startIndex);
                            startIndex--;
                        }
                        // After rebuilding, dif is the number of characters formatting added or
                        // removed. For example, with ',' as decimal separator, "120" with the
                        // cursor before the 0 becomes "12,0". That formats to "12", so "12," is
                        // shown with the cursor at the end.
                        appendExpression(currentText, SignOperator.PLUS, true);
                        reformated = expression.toString();
                        dif = reformated.length() - currentText.length();
                        if (append) {
                            reformated += String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                        }
                    } else { // con trỏ ở cuối chuỗi
                        // The separator is being inserted at the end of the text. The text is cut
                        // at the cursor, which drops any selection that runs to the end. A
                        // trailing sign is removed before the separator goes in.
                        currentText = currentText.substring(0, startIndex);
                        String substring = currentText.substring(currentText.length() - 1);
                        if (substring.equals(context.getString(R.string.common_label_minus))
                                || substring.equals(context.getString(R.string.common_label_plus))) {
                            currentText = currentText.substring(0, currentText.length() - 1);
                            startIndex--;
                        }
                        // Formatting is run here only to measure dif. The text shown is the
                        // unformatted text plus the separator, so the separator is not lost by
                        // formatting.
                        appendExpression(currentText, SignOperator.PLUS, true);
                        dif = expression.toString().length() - currentText.length();
                        reformated = currentText + input;
                        currentText = reformated;
                        append = false;
                    }
                } else if (!input.equals(context.getString(R.string.common_label_minus))
                        && !input.equals(context.getString(R.string.common_label_plus))) { //người dùng nhập vào là số
                    // The input here is a digit, never the separator, so append starts false and
                    // only the trailing-zero path below sets it.
                    append = MISACommon.parseNumber(currentText.substring(endIndex)).doubleValue() == 0
                            && input.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                    String separator = String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    int separatorIndex = currentText.lastIndexOf(separator);
                    // A zero typed at the end of the last operand's decimals would be lost when
                    // the number is formatted. The part before the separator is formatted and
                    // the decimals plus zero are appended, so "1.2" followed by 0 shows "1.20".
                    if (input.equals("0") && endIndex == currentText.length()
                            && separatorIndex > Math.max(currentText.lastIndexOf(getString(R.string.common_label_minus)),
                            currentText.lastIndexOf(getString(R.string.common_label_plus)))) {
                        // giữ lại chữ số 0 sau dấu thập phân
                        String fraction = currentText.substring(separatorIndex);
                        // The integer part is formatted and the decimal part is appended as typed.
                        // The zero is added only while the part holds the separator and at most
                        // one digit, so "1,2" then 0 shows "1,20", while "1,25" then 0 stays
                        // "1,25".
                        appendExpression(currentText.substring(0, separatorIndex), SignOperator.PLUS, true);
                        expression.append(fraction.length() <= 2 ? fraction + input : fraction);
                        append = true;
                    } else {
                        // A digit inside the text or over a selection is inserted and the whole
                        // expression is reformatted. For example, with ',' grouping, "999" then 9
                        // at the end gives "9,999", with dif 1 and the cursor at the end.
                        currentText = currentText.substring(0, startIndex) + input + currentText.substring(endIndex);
                        appendExpression(currentText, SignOperator.PLUS, true);
                    }
                    reformated = expression.toString();
                    dif = reformated.length() - currentText.length();
                } else if (endIndex == currentText.length()) { // nhập dấu + hoặc - ở cuối chuỗi
                    // A plus or minus is being typed at the end of the text. A trailing separator
                    // is removed first, so "12," then plus gives "12+". The sign is appended to
                    // the unformatted text, and formatting is used only to compute dif.
                    currentText = currentText.substring(0, startIndex);
                    if (currentText.substring(currentText.length() - 1).equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        currentText = currentText.substring(0, currentText.length() - 1);
                        startIndex--;
                    }
                    appendExpression(currentText, SignOperator.PLUS, true);
                    dif = expression.toString().length() - currentText.length();
                    reformated = currentText + input;
                    currentText = reformated;
                    append = false;
                } else { // nhập dấu + hoặc - ở giữa chuỗi
                    append = MISACommon.parseNumber(currentText.substring(endIndex)).doubleValue() == 0
                            && input.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                    // A sign is being inserted inside the text. A separator directly before it is
                    // removed, and the whole expression is reformatted.
                    currentText = currentText.substring(0, startIndex) + input + currentText.substring(endIndex);
                    if (currentText.substring(startIndex - 1, startIndex).equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        currentText = currentText.substring(0, startIndex - 1) + currentText.substring(startIndex);
                        startIndex--;
                    }
                    appendExpression(currentText, SignOperator.PLUS, true);
                    reformated = expression.toString();
                    dif = reformated.length() - currentText.length();
                }
                // The minus set aside earlier is put back, and dif counts it so the cursor offset
                // stays right.
                if (isNegative) {
                    dif++;
                    reformated = String.format("%s%s", getString(R.string.common_label_minus), reformated);
                }
                moneyEditText.setText(reformated);
                moneyEditText.requestFocus();
                // For example, after "1,2" then 0 the cursor goes to the end, because dif was
                // measured against text that the trailing-zero path did not update.
                if (append) {
                    moneyEditText.setSelection(reformated.length());
                } else {
                    // After a separator the cursor is placed just past it, without the dif offset.
                    if (input.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        moneyEditText.setSelection(startIndex + input.length());
                    } else {
                        // The cursor goes after the inserted input, moved by the characters
                        // formatting added or removed, and is clamped to the text length.
                        int i = startIndex + input.length() + dif;
                        i = i > reformated.length() ? reformated.length() : i;
                        moneyEditText.setSelection(i);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * - Trim left and right of operator at cursor position<br/>
     */
    private void trimOperatorAtCursor() {
        // Looks at the one character before the cursor, or that character plus the selection, and
        // acts only when it is a lone plus or minus. At the end of the text the sign is dropped.
        // Inside the text, a sign or separator right after it is dropped, so two of them never sit
        // side by side.
        try {
            currentText = moneyEditText.getText().toString();
            int startIndex = moneyEditText.getSelectionStart();
            int endIndex = moneyEditText.getSelectionEnd();
            //tìm con chữ ký tự ngay bên cạnh con trỏ
            String substring = currentText.substring(startIndex - 1, endIndex);
            // When no sign is found, the text is written back as it was, and the cursor collapses
            // to the selection start.
            if (substring.equals(context.getString(R.string.common_label_minus))
                    || substring.equals(context.getString(R.string.common_label_plus))) {
                // For example "12+" with the cursor at the end becomes "12", with the cursor at 2.
                if (endIndex == moneyEditText.length()) {
                    currentText = currentText.substring(0, startIndex - 1);
                    startIndex--;
                } else {
                    String leftPart = currentText.substring(0, startIndex);
                    String rightPart = currentText.substring(endIndex);
                    if (leftPart.isEmpty()) {
                        if (!rightPart.isEmpty() && isOperatorOrSeparator(rightPart.substring(0, 1))) {
                            rightPart = rightPart.substring(1);
                        }
                    } else {
                        //text bên trái không trống
                        String indexLeftMostOfLeftPart = leftPart.substring(leftPart.length() - 1);
                        // For example "12+|-3" with the cursor after the plus becomes "12+3", with
                        // the cursor kept after the plus.
                        if (isOperatorOrSeparator(indexLeftMostOfLeftPart) && !rightPart.isEmpty()) {
                            //text bên phải != trống và ký tự bên trong MISAEditTextCalculator là ký tự đặc biệt
                            String index0OfRightPart = rightPart.substring(0, 1);
                            if (isOperatorOrSeparator(index0OfRightPart)) {
                                //loại bỏ ký tự đặc biệt
                                rightPart = rightPart.substring(1);
                            }
                        }
                    }
                    currentText = leftPart + rightPart;
                }
            }
            moneyEditText.setText(currentText);
            // startIndex was moved back only in the end-of-text case, so the cursor stays next to
            // the character it was beside.
            moneyEditText.setSelection(startIndex);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * - Xóa kí tự đặc biệt theo vị trí con trỏ.<br/>
     */
    private void removeOperator() {
        // Removes a plus or minus directly left and one directly right of the cursor, so the sign
        // typed next replaces them. end is read from the selection start, so the cursor is treated
        // as collapsed.
        try {
            String currentText = moneyEditText.getText().toString();
            int start = moneyEditText.getSelectionStart();
            int end = moneyEditText.getSelectionStart();
            if (currentText.length() == 0 || (start == 0 && end == currentText.length())) {
                return;
            }
            String operatorAtLeft = "";
            String operatorAtRight = "";
            if (start != end) {
                operatorAtLeft = currentText.substring(start - 1, start);
                operatorAtRight = currentText.substring(end, end + 1);
            } else {
                // At either end of the text only one neighbour exists, and the missing side is
                // left empty.
                if (start == 0) {
                    operatorAtLeft = "";
                    operatorAtRight = currentText.substring(0, 1);
                } else if (end == currentText.length()) {
                    operatorAtLeft = currentText.substring(end - 1, end);
                    operatorAtRight = "";
                } else {
                    operatorAtLeft = currentText.substring(start - 1, start);
                    operatorAtRight = currentText.substring(end, end + 1);
                }
            }
            String leftPart = "";
            // When the left neighbour is a sign it is cut out, and the cursor moves back one place
            // to stay at the same join.
            if (!context.getString(R.string.common_label_minus).equals(operatorAtLeft)
                    && !context.getString(R.string.common_label_plus).equals(operatorAtLeft)) {
                leftPart = currentText.substring(0, start);
            } else {
                leftPart = currentText.substring(0, start - 1);
                start = start - 1;
            }
            String rightPart = "";
            if (!context.getString(R.string.common_label_minus).equals(operatorAtRight)
                    && !context.getString(R.string.common_label_plus).equals(operatorAtRight)) {
                rightPart = currentText.substring(end, currentText.length());
            } else {
                rightPart = currentText.substring(end + 1, currentText.length());
            }
            // For example "12+3" with the cursor at 3 becomes "123", with the cursor at 2.
            moneyEditText.setText(leftPart + rightPart);
            moneyEditText.setSelection(start);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * - Cho phép xóa theo con trỏ khi người dùng nhập vào phép toán<br/>
     */
    private void onBackspace(){
        // Deletes the character before the cursor, or the selected text. It then reformats the
        // operands and places the cursor by the length change. The field never becomes empty; it
        // falls back to "0", and a field that is already "0" is left alone.
        try{
            currentText = moneyEditText.getText().toString();
            if(currentText.equals("0")){
                return;
            }
            int startIndex = moneyEditText.getSelectionStart();
            int endIndex = moneyEditText.getSelectionEnd();
            // When both ends of the selection are at 0 there is nothing before the cursor, so the
            // key does nothing.
            boolean isNeedSetSelection = startIndex > 0 | endIndex > 0;
            if(isNeedSetSelection){
                if(moneyEditText.getSelectionStart()==moneyEditText.getSelectionEnd()) {
                    int toCount = 1;
                    int lenOfStr = currentText.length();
                    if(lenOfStr!=0){
                        // A single character is replaced by "0" instead of leaving the field
                        // empty.
                        if(lenOfStr==1){
                            currentText = "0";
                            moneyEditText.setText(currentText);
                            moneyEditText.setSelection(moneyEditText.length());
                        }else{
                            cursorPosition = moneyEditText.getSelectionStart();
                            // When the character before the cursor is the decimal separator, that
                            // separator and the digit before it are both removed. For example,
                            // with ',' decimal, "12," with the cursor at 3 becomes "1".
                            if(cursorPosition>1&&currentText.substring(cursorPosition-1,cursorPosition).equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))){
                                //xóa 2 kí tự khi khoảng trống là dấu chấm hoặc phẩy
                                //nhữung kí tự lưu giá trị index < vị trí con trỏ vả kí tự lưu giá trị index >= vị trí con trỏ
                                currentText = currentText.substring(0,cursorPosition-2)+currentText.substring(cursorPosition);
                                toCount++;
                            } else {
                                currentText =  currentText.substring(0,cursorPosition-1)+ currentText.substring(cursorPosition);
                            }
                            // Reformatting also drops grouping that no longer fits. With ','
                            // grouping, "1,234" with the cursor at 5 becomes "1,23", then "123".
                            // That gives dif -1, and the cursor lands at 5-1-1=3.
                            String reformated = reformatValue( currentText);
                            int dif =  reformated.length() -  currentText.length();
                            moneyEditText.setText(reformated);
                            if(reformated.equals("0")){
                                moneyEditText.setSelection(reformated.length());
                            }else{
                                moneyEditText.setSelection(cursorPosition-toCount+dif);
                            }

                        }
                    }
                    else moneyEditText.setText(currentText);
                    moneyEditText.requestFocus();
                }else{
                    // The selection is cut out, and "0" is used if nothing is left.
                    int start = moneyEditText.getSelectionStart();
                    int end = moneyEditText.getSelectionEnd();
                    currentText = currentText.substring(0,start)+currentText.substring(end);
                    if(currentText.isEmpty())
                        currentText = "0";
                    String reformated = reformatValue( currentText);
                    int dif = reformated.length() -  currentText.length();
                    moneyEditText.setText(reformated);
                    moneyEditText.requestFocus();
                    moneyEditText.setSelection(start+dif);
                    if(currentText.equals("0")){
                        moneyEditText.setSelection(currentText.length());
                    }else{
                        moneyEditText.setSelection(start+dif);
                    }
                }
            }
        }catch (Exception e) {
            MISACommon.logError(e,"Calculator click_Back");
        }
    }


    /**
     * - Cho phép xóa toàn bộ giá trị trên MISAEditTextCalculator.<br/>
     */
    private void clearInput() {
        // Setting "0" also disables the step-down key, through the text watcher.
        moneyEditText.setText("0");
        moneyEditText.requestFocus();
        moneyEditText.setSelection(moneyEditText.getText().toString().length());
    }

    /**
     * - Cho phép nhập vào số thập phân.<br/>
     *
     * @return true: nếu được phép thêm kí tự số thập phân vào giá trị đang soạn của editText.<br/>
     * false: nếu không được phép thêm kí tự số thập phân vào giá trị đang soạn của editText.<br/>
     */
    private boolean canAddDecimalSeparator() {
        try {
            // Allows a separator only while the operand at the cursor has none. It also answers
            // false if the lookup throws.
            return !getCurrentOperand().contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * - Kiểm tra chuỗi có phải dấu thập phân, dấu + hoặc dấu - hay không<br/>
     *
     * @param operator: ki tu su nhap vao.<br/>
     * true: operator phu hop. <br/>
     * false: khong phu hop.<br/>
     */
    private boolean isOperatorOrSeparator(String operator) {
        // Matches only the decimal separator and the plus and minus labels. The "*" and "/" in
        // operators are not matched here.
        try {
            if (operator.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))
                    || operator.equals(context.getString(R.string.common_label_plus))
                    || operator.equals(context.getString(R.string.common_label_minus))) {
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * - Tính toán giá trị theo phép toán của input.
     * Ví dụ: <br/>
     * operator: SignOperator.PLUS<br/>
     * input: "123"<br/>
     * => Thực hiện phép tính : 0 (total) + 123 (input) = 123 (total)<br/>
     *
     * @param operator : kí hiệu phép toán.
     * @param input    : số có 1 ký tự(chữ số or dấu) hoặc một chuỗi kí tự là chữ số.
     */
    private void addToTotal(SignOperator operator, double input) {
        // Applies one operand to the shared total. Any sign other than MINUS adds.
        switch (operator) {
            case PLUS:
                total += input;
                break;
            case MINUS:
                total -= input;
                break;
            default:
                total += input;
                break;
        }
    }

    /**
     * - Tính tổng của các phép toán có trong input<br/>
     *
     * @param input         : Chuỗi các phép toán
     * @param signOperator: ký tự phép toán đầu tiên.<br/>
     * Là một number sau đó đén dấu cộng hoặc trừ<br/>
     * Là dấu cộng or trừ
     */
    private void evaluateExpression(String input, SignOperator signOperator, boolean isFirstTime) {
        try {
            // Only the outermost call resets total. The recursive calls keep adding to it.
            if (isFirstTime) {
                total = 0;
            }
            // Uses literal plus and minus characters, while appendExpression looks up the sign
            // labels from resources. The first sign found splits the text, the left operand gets
            // the sign passed in, and the right side recurses with the sign found.
            int posPlus = input.indexOf("+");
            int posMinus = input.indexOf("-");
            if (posPlus == -1 && posMinus == -1) { // trường hợp là 1 số => total = 0+ input.toString
                // Text with no sign is a single operand, added with the sign passed in.
                addToTotal(signOperator, MISACommon.parseNumber(input));
            } else if (posMinus == -1 || (posPlus != -1 && posPlus < posMinus)) {
                //trường hợp là 1+ sau đó đến dấu - or dấu + hoặc trường hợp 1+2
                String sLeft = input.substring(0, posPlus);
                addToTotal(signOperator, MISACommon.parseNumber(sLeft));
                String sRight = input.substring(posPlus + 1);
                // For example "5-2+1": the minus comes first, so 5 is added and "2+1" recurses
                // with MINUS. That subtracts 2, then adds 1, giving 4. Operands are applied left
                // to right.
                evaluateExpression(sRight, SignOperator.PLUS, false);
            } else {
                //trường hợp là 1- sau đó đến dấu - or dấu + hoặc trường hợp 1-2
                String sLeft = input.substring(0, posMinus);
                addToTotal(signOperator, MISACommon.parseNumber(sLeft));
                String sRight = input.substring(posMinus + 1);
                evaluateExpression(sRight, SignOperator.MINUS, false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * - Function format math-expression<br/>
     * Note : function lấy cả phần decimal, tối đa 2 chữ số thập phân<br/>
     *
     * @param value  : number cần format.<br/>
     * @param symbol : ký hiệu đưa vào.<br/>
     * @return giá trị mà đã format tương ứng với kí hiệu.<br/>
     * Nếu null sẽ ở chế độ default.<br/>
     */
    private String formatNumber(double value, DecimalFormatSymbols symbol) {
        // A null symbol set falls back to the shared app symbols.
        symbol = symbol == null ? MISACommon.decimalFormatSymbols : symbol;
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(symbol);
        // Rounds to at most two decimals and groups thousands. For example 1234.567 gives
        // "1,234.57" with ',' grouping and '.' decimal, or "1.234,57" with the reverse.
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(true);
        return format.format(value);
    }

    /**
     * Output of appendExpression. A call with isFirstTime true starts a new builder, and inputKey
     * reads the builder right after each call.
     */
    private StringBuilder expression;

    /**
     * - Tương tự như evaluateExpression(String input) chỉ khác ở Cách thức hoạt động và kết quả.
     * Ví dụ: <br/>
     * input: 1234567890.1234567<br/>
     * => Thực hiện phép tính : 1234567890.1234567 (input) => format => 1.234.567.890,12 (expression)<br/>
     * => kết quả : 1.234.567.890,12 (expression)<br/>
     *
     * @param input : Chuỗi các phép toán
     */
    private void appendExpression(String input, SignOperator signOperator, boolean isFirstTime) {
        try {
            // Rebuilds the expression with each operand formatted by reformatValue. Signs are kept
            // in order, and the first operand is written with no sign because the builder is still
            // empty.
            if (isFirstTime) {
                expression = new StringBuilder();
            }
            int posPlus = input.indexOf(getString(R.string.common_label_plus));
            int posMinus = input.indexOf(getString(R.string.common_label_minus));
            // The sign from the previous split is written before this operand, so signs sit
            // between operands as they did in the input.
            if (!expression.toString().isEmpty()) {
                if (signOperator == SignOperator.PLUS) {
                    expression.append(getString(R.string.common_label_plus));
                } else {
                    expression.append(getString(R.string.common_label_minus));
                }
            }
            // An empty operand formats to an empty string, so "5+" rebuilds as "5+" and a trailing
            // sign is kept.
            if (posPlus == -1 && posMinus == -1) {
                // trường hợp là 1 số => total = 0+ input.toString
                expression.append(reformatValue(input));
            } else if (posMinus == -1 || (posPlus != -1 && posPlus < posMinus)) {
                //trường hợp là 1+ sau đó đến dấu - or dấu + hoặc trường hợp 1+2
                String sLeft = input.substring(0, posPlus);
                expression.append(reformatValue(sLeft));
                String sRight = input.substring(posPlus + 1);
                // For example, with '.' grouping and ',' decimal, "1000+25,5" becomes
                // "1.000+25,5".
                appendExpression(sRight, SignOperator.PLUS, false);
            } else {
                //trường hợp là 1- sau đó đến dấu - or dấu + hoặc trường hợp 1-2
                String sLeft = input.substring(0, posMinus);
                expression.append(reformatValue(sLeft));
                String sRight = input.substring(posMinus + 1);
                appendExpression(sRight, SignOperator.MINUS, false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * - Lấy current inserted operand.<br/>
     *
     * @return toán hạng (số hoặc phép cộng trừ đi kèm theo số) mà đang nhập vào.<br/>
     */
    private String getCurrentOperand() {
        String result = "";
        try {
            // Returns the number the cursor sits in, together with its leading sign. Selected text
            // is left out, and everything is returned when there are no signs.
            String value = moneyEditText.getText().toString();
            int selectionStart = moneyEditText.getSelectionStart();
            int selectionEnd = moneyEditText.getSelectionEnd();
            int posPlus = value.indexOf("+");
            int posMinus = value.indexOf("-");
            // Uses literal plus and minus characters for the split.
            if (posPlus == -1 && posMinus == -1) {
                // trường hợp là 1 số (không có cộng trừ)
                result = value;
            } else {
                // The part before the cursor is cut back to its last sign, keeping that sign. The
                // part after the cursor is cut before its first sign.
                String left = value.substring(0, selectionStart);
                String right = value.substring(selectionEnd);
                int posL_plus = left.lastIndexOf("+");
                int posL_minus = left.lastIndexOf("-");
                int posR_plus = right.indexOf("+");
                int posR_minus = right.indexOf("-");
                if (posL_plus != -1 && posL_plus > posL_minus) {
                    left = left.substring(posL_plus);
                } else if (posL_minus != -1 && posL_minus > posL_plus) {
                    left = left.substring(posL_minus);
                }
                if (posR_plus != -1 && (posR_minus == -1 || posR_plus < posR_minus)) {
                    right = right.substring(0, posR_plus);
                } else if (posR_minus != -1) {
                    right = right.substring(0, posR_minus);
                }
                // For example "12+345" with the cursor after the 3 gives "+3" and "45", so the
                // result is "+345".
                result = left + right;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * Formats every number in a text that uses the app's symbols, keeping the operators between
     * them. It returns an empty string for null or empty input, or when parsing throws.
     */
    private String reformatValue(String value) {
        String result = "";
        try {

            if (!MISACommon.isNullOrEmpty(value)) {
                // Grouping separators are removed and the app's decimal separator becomes '.', so
                // Double.parseDouble can read each operand.
                value = value.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "")
                        .replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), ".");

                // A plain number is formatted in one step. For example, with '.' grouping and ','
                // decimal, "1.2345,678" becomes 12345.678 and then "12.345,68".
                if (value.indexOf("+") == -1 && value.indexOf("-") == -1 && value.indexOf("*") == -1 && value.indexOf("/") == -1) {
                    //không có phép tính
                    result = formatNumber(Double.parseDouble(value), MISACommon.decimalFormatSymbols);
                } else {
                    String currentSubNumber = "";
                    String currentFormattedSubNumber = "";
                    // Digits and dots are collected until an operator is reached. The collected
                    // number is then formatted and written followed by the operator, and an empty
                    // number writes only the operator.
                    for (int i = 0; i < value.length(); i++) {
                        if (!operators.contains(String.valueOf(value.charAt(i)))) {
                            //currentSubNumber tạm lưu số truy cập gần nhất
                            currentSubNumber = currentSubNumber.concat(String.valueOf(value.charAt(i)));
                        } else {
                            //nhận diện ký tự toán học + - x :
                            if (!MISACommon.isNullOrEmpty(currentSubNumber)) {
                                currentFormattedSubNumber = formatNumber(Double.parseDouble(currentSubNumber), MISACommon.decimalFormatSymbols);
                            }
                            // For example "1000+2" gives "1,000+" here and then "2" after the
                            // loop, with ',' grouping.
                            result += currentFormattedSubNumber + String.valueOf(value.charAt(i));
                            currentSubNumber = "";
                            currentFormattedSubNumber = "";
                        }
                    }
                    //kiểm tra phần số còn lại sau toán tử cuối
                    if (!MISACommon.isNullOrEmpty(currentSubNumber)) {
                        // The digits left after the last operator are formatted and added.
                        if (!operators.contains(currentSubNumber)) {
                            result += formatNumber(Double.parseDouble(currentSubNumber), MISACommon.decimalFormatSymbols);
                        } else {
                            result += currentSubNumber;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logError(ex, "CalculatorActivity reFormatValue");
        }
        return result;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is stored before any view code runs, because onCreateView and the click
        // handlers read context.
        context = getActivity();
        // A dialog the system makes again (screen turned, process restored) has lost the value and
        // listener its caller set, so it is closed; the user opens it again from the screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which happens
        // after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflates with the activity's inflater and no parent, so the layout's root parameters are
        // not applied to a container.
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflate.inflate(R.layout.dialog_keyboard_quantity, null, false);
        try {
            initView(contentView);
            // initView must finish before onActivityCreated and onViewCreated, which use the views
            // it found.
            KeyboardUtils.hideKeyboardDelayed(getActivity());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // On tablets the width is a float dimension multiplied by AppConfig.counter, and the
            // dialog cannot be cancelled by back or an outside touch. On phones it fills the
            // screen width and keeps the default cancel behaviour.
            if (getResources().getBoolean(R.bool.isTab)) {
                TypedValue outValue = new TypedValue();
                getResources().getValue(R.dimen.width_dialog_keyboard, outValue, true);
                if (getDialog() != null && getDialog().getWindow() != null) {
                    // The float product is truncated to whole pixels by the int cast.
                    getDialog().getWindow().setLayout((int) (outValue.getFloat() * AppConfig.counter), WindowManager.LayoutParams.WRAP_CONTENT);
                }
                setCancelable(false);
            } else {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    int actualWidth = MISACommon.getScreenWidth((Activity) context);
                    getDialog().getWindow().setLayout(actualWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            //default highlight all text when show keyboard dialog
            moneyEditText.setSelection(0, moneyEditText.getText().toString().length());
            // Focus goes to the title rather than the text field, which keeps the system keyboard
            // from opening for the field. The whole text stays selected.
            titleView.setFocusable(true);
            titleView.requestFocus();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The host gets the dialog instance in both callbacks.
     */
    public interface OnClickKeyboardDialog {
        /**
         * Receives the evaluated total, and only once it has passed the empty and minimum checks.
         */
        void onClickAccept(KeyboardQuantityDialog dialog, Double value);

        /**
         * Receives the value from moneyEditText.getOriginalText(), not an evaluated expression.
         * The dialog dismisses itself after this call.
         */
        void onClickCancel(KeyboardQuantityDialog dialog, Double value);
    }


}
