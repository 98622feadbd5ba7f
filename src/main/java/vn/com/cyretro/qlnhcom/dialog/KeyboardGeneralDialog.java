/*
 * Shows a dialog keypad for entering a number, or a chain of additions and subtractions, into a
 * MISAEditTextCalculator, and hands the evaluated result to an OnClickKeyboardDialog listener.
 * Every key press reaches onClick, which sends digits, the decimal separator and operators to
 * pressKey, deletions to onBackspace, handleOperatorDelete and removeOperator, and evaluation to
 * calculateExpression. pressKey and onBackspace rebuild the field text through initFormula and
 * reformatValue, so each operand gets grouping separators and at most getDecimalDigits fraction
 * digits for the chosen ValueFormatType; they then put the caret back, shifted by the change in
 * length. calculateExpression sums the operands into the shared field total, which the accept,
 * equal, negate and step keys read right after calling it. The dialog needs a constructor that
 * supplies a context and a listener, and initView must run in onCreateView before
 * onActivityCreated attaches the text watcher and the length filter.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.SignOperator;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * A DialogFragment whose settings (context, listener, value type, limits) come only from its
 * parameterised constructors, not from arguments, so a usable instance must be built with one of
 * them rather than the empty constructor.
 */
public class KeyboardGeneralDialog extends DialogFragment implements View.OnClickListener {
    private TextView btnMinus;
    private TextView btnPlus;
    private TextView tvMinus;
    private TextView tvPlus;
    private TextView tvEqual;
    private TextView btnAccept;
    private TextView tvTitle;
    private TextView btnKey000;

    /**
     * Accumulator written by calculateExpression through calculateTotal; it is reset only when
     * calculateExpression is called with isFirst true, and the accept, equal, negate, plus-one and
     * minus-one keys read it straight after that call.
     */
    private double total;// tổng giá trị
    private OnClickKeyboardDialog listener;
    /**
     * Replaced by a new builder each time initFormula runs with isFirst true; pressKey reads the
     * formatted expression from it right after each initFormula call.
     */
    private StringBuilder formulaBuilder; // chuỗi phép toán
    /**
     * Only affects MONEY in getDecimalDigits: when false, money gets zero fraction digits, so the
     * comma key is disabled, provided the setter runs before initView.
     */
    private boolean amountDecimalsEnabled = true; //so xxx.xx000

    /**
     * Null means an accepted value must be strictly positive; otherwise it must be at least this
     * value. Only the constructor taking a title first leaves it null, because the others take a
     * primitive double that is boxed into this field.
     */
    private Double minValue = null; // giá trị tối thiểu
    /**
     * Set only by the constructor that takes both bounds; when present, an accepted value above it
     * is reduced to it instead of being rejected.
     */
    private Double maxValue; // giá trị tối đa
    private Double initialValue; // giá trị khởi tạo
    private String title;
    private Context context;
    /**
     * Selects the formatter, the number of fraction digits, the upper limit and the wording of the
     * error messages.
     */
    private ValueFormatType inputType;
    private MISAEditTextCalculator editText;
    /**
     * Scratch copy of the caret position used only inside onBackspace.
     */
    private int cursorPosition;
    /**
     * Set only by the seven-argument constructor; zero leaves the field without a length filter.
     */
    private int maxLength;
    /**
     * Working copy of the field text shared by pressKey, handleOperatorDelete and onBackspace;
     * each one reloads it from editText before use.
     */
    private String currentText = "";
    /**
     * Characters reformatValue treats as boundaries between numbers; no key inserts the multiply
     * or divide signs.
     */
    private String operators = "+-*/";
    /**
     * Used only for value types outside the four named ones, and only when useDefaultMinMessage is
     * false.
     */
    private String fallbackMinMessage;
    /**
     * When not empty, replaces the built-in minimum-value message for QUANTITY.
     */
    private String customMinMessage;
    private boolean useDefaultMinMessage = true;

    /**
     * Empty constructor for framework recreation; it leaves context and listener null, which
     * onCreateView handles by dismissing the dialog.
     */
    public KeyboardGeneralDialog() {
    }

    /**
     * xử lý khi nhấn phím số, dấu thập phân hoặc dấu phép toán
     *
     * @param pressMinus ký tự vừa nhấn
     */
    private void pressKey(String pressMinus) {
        // Text that is finally written to the field; each branch below builds it from currentText.
        String resultPress = "";
        try {

            currentText = editText.getText().toString();
            // An empty field or a lone "0" means the key replaces the whole text instead of being
            // inserted at the caret: a decimal separator gives "0" plus the separator, plus or
            // minus leaves "0", the key000 label leaves "0" so no leading zeros appear, and any
            // other key text becomes the new content.
            if (currentText.length() == 0 || currentText.equals("0")) {
                // nếu có thập phân
                if (pressMinus.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    currentText = "0" + pressMinus;
                } else if (pressMinus.equals(context.getString(R.string.common_label_minus))
                        || pressMinus.equals(context.getString(R.string.common_label_plus))) {
                    currentText = "0";
                } else {
                    if (pressMinus.equals(getString(R.string.key000))) {
                        currentText = "0";
                    } else {
                        currentText = pressMinus;
                    }
                }

                editText.setText(currentText);
                editText.requestFocus();
                editText.setSelection(currentText.length());
            } else {
                // From here the key is inserted at the caret, and a selected range is replaced;
                // the caret is later restored from these positions plus the length change caused
                // by reformatting.
                boolean isNegativeFirst = false;
                int currentCursorPosition = editText.getSelectionStart();
                int fullStringSelectedTemp = editText.getSelectionEnd();
                int diffSeparator = 0;
                boolean checkIncrementCursor = false;
                // A leading minus is the sign of the first operand, not an operator, so it is
                // stripped and both positions move left by one (clamped at zero when the caret sat
                // before it). Without this, initFormula would drop it as an empty first operand.
                // It is added back before the text is written.
                if (currentText.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                    isNegativeFirst = true;
                    currentText = currentText.substring(1);
                    currentCursorPosition = currentCursorPosition - 1;
                    fullStringSelectedTemp = fullStringSelectedTemp - 1;
                    if (fullStringSelectedTemp < 0) {
                        fullStringSelectedTemp = 0;
                    }
                    if (currentCursorPosition < 0) {
                        currentCursorPosition = 0;
                    }
                }
                // Decimal separator key. The caller has already checked that the operand at the
                // caret has no separator yet.
                if (pressMinus.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    if (fullStringSelectedTemp != currentText.length()) {
                        // If the text after the selection has no operator and parses to zero,
                        // reformatting would drop the new fraction, so the flag makes the code
                        // re-append the separator and send the caret to the end. For example, with
                        // "." as separator, "120" with the caret after "12" becomes "12.0", which
                        // formats back to "12"; the flag turns the result into "12." again.
                        if (!currentText.substring(fullStringSelectedTemp).contains(getString(R.string.common_label_plus))
                                && !currentText.substring(fullStringSelectedTemp).contains(getString(R.string.common_label_minus))
                                && MISACommon.parseNumber(currentText.substring(fullStringSelectedTemp)).doubleValue() == 0
                                && pressMinus.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                            checkIncrementCursor = true;
                        }

                        currentText = currentText.substring(0, currentCursorPosition)
                                + pressMinus
                                + currentText.substring(fullStringSelectedTemp);

                        // operator dang o truoc vi tri con tro
                        String sMinus = currentText.substring(currentCursorPosition - 1, currentCursorPosition);
                        if (sMinus.equals(context.getString(R.string.common_label_minus))
                                || sMinus.equals(context.getString(R.string.common_label_plus))) {
                            currentText = currentText.substring(0, currentCursorPosition - 1) + currentText.substring(currentCursorPosition);
                            currentCursorPosition = currentCursorPosition - 1;
                        }
                        // The reformatted text can gain or lose grouping separators, so
                        // diffSeparator records the length change for the caret arithmetic below.
                        initFormula(currentText, SignOperator.PLUS, true);
                        resultPress = formulaBuilder.toString();
                        diffSeparator = resultPress.length() - currentText.length();
                        if (checkIncrementCursor == true) {
                            resultPress = resultPress + MISACommon.decimalFormatSymbols.getDecimalSeparator();
                        }
                    } else {
                        // Selection end at the end of the text: everything from the caret on is
                        // dropped, a trailing operator is removed, and the separator is appended
                        // to the unformatted text so it survives, for example "5+" becomes "5.".
                        currentText = currentText.substring(0, currentCursorPosition);
                        String sMinus = currentText.substring(currentText.length() - 1);
                        if (sMinus.equals(context.getString(R.string.common_label_minus))
                                || sMinus.equals(context.getString(R.string.common_label_plus))) {
                            currentText = currentText.substring(0, currentText.length() - 1);
                            currentCursorPosition = currentCursorPosition - 1;
                        }
                        // The formula is built here only to measure diffSeparator; the text
                        // written back is currentText plus the separator, not the formatted
                        // formula.
                        initFormula(currentText, SignOperator.PLUS, true);
                        diffSeparator = formulaBuilder.toString().length() - currentText.length();
                        resultPress = currentText + pressMinus;
                        currentText = resultPress;
                    }

                } else if (pressMinus.equals(context.getString(R.string.common_label_minus))
                        || pressMinus.equals(context.getString(R.string.common_label_plus))) {
                    if (fullStringSelectedTemp != currentText.length()) {
                        if (MISACommon.parseNumber(currentText.substring(fullStringSelectedTemp)).doubleValue() == 0
                                && pressMinus.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                            checkIncrementCursor = true;
                        }
                        currentText = currentText.substring(0, currentCursorPosition)
                                + pressMinus
                                + currentText.substring(fullStringSelectedTemp);

                        // dau thap phan dang o truoc vi tri con tro
                        String sMinus = currentText.substring(currentCursorPosition - 1, currentCursorPosition);
                        if (sMinus.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                            currentText = currentText.substring(0, currentCursorPosition - 1) + currentText.substring(currentCursorPosition);
                            currentCursorPosition = currentCursorPosition - 1;
                        }
                        initFormula(currentText, SignOperator.PLUS, true);
                        resultPress = formulaBuilder.toString();
                        diffSeparator = resultPress.length() - currentText.length();


                    } else {
                        // At the end of the text a trailing separator is dropped before the
                        // operator is appended, so "12." followed by plus becomes "12+".
                        currentText = currentText.substring(0, currentCursorPosition);
                        String sMinus = currentText.substring(currentText.length() - 1);
                        if (sMinus.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                            currentText = currentText.substring(0, currentText.length() - 1);
                            currentCursorPosition = currentCursorPosition - 1;
                        }
                        initFormula(currentText, SignOperator.PLUS, true);
                        resultPress = formulaBuilder.toString();
                        diffSeparator = resultPress.length() - currentText.length();
                        // The formatted formula above only feeds diffSeparator; the result is the
                        // truncated text with the operator appended.
                        resultPress = currentText + pressMinus;
                        currentText = resultPress;
                    }
                } else {
                    if (MISACommon.parseNumber(currentText.substring(fullStringSelectedTemp)).doubleValue() == 0
                            && pressMinus.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        checkIncrementCursor = true;
                    }
                    // Digit keys, including key000 and whatever text it currently shows.
                    String decimalSeparator = String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    int decimalIndex = currentText.lastIndexOf(decimalSeparator);
                    // giữ lại số 0 nhập sau dấu thập phân ở cuối chuỗi
                    if (pressMinus.equals("0") && fullStringSelectedTemp == currentText.length()
                            && decimalIndex > Math.max(currentText.lastIndexOf(getString(R.string.common_label_minus)),
                            currentText.lastIndexOf(getString(R.string.common_label_plus)))) {
                        String fraction = currentText.substring(decimalIndex);
                        initFormula(currentText.substring(0, decimalIndex), SignOperator.PLUS, true);
                        formulaBuilder.append(fraction.length() <= getDecimalDigits() ? fraction + pressMinus : fraction);
                        checkIncrementCursor = true;
                    } else {
                        // Any other digit is spliced in at the caret, replacing any selection, and
                        // the whole expression is reformatted; reformatValue also cuts fraction
                        // digits beyond getDecimalDigits.
                        currentText = currentText.substring(0, currentCursorPosition)
                                + pressMinus
                                + currentText.substring(fullStringSelectedTemp);
                        initFormula(currentText, SignOperator.PLUS, true);
                    }
                    resultPress = formulaBuilder.toString();
                    diffSeparator = resultPress.length() - currentText.length();
                }
                // The sign removed earlier is put back, and diffSeparator grows by one because the
                // caret was computed on the unsigned text.
                if (isNegativeFirst) {
                    resultPress = String.format("%s%s", getString(R.string.common_label_minus), resultPress);
                    diffSeparator = diffSeparator + 1;
                }
                // A plus or minus after the first character means an unevaluated expression, so
                // the equal key replaces the accept key; a lone leading minus, as in "-5", still
                // counts as a plain number.
                if (resultPress.length() > 0 && (
                        resultPress.lastIndexOf(getString(R.string.common_label_minus)) > 0
                                || resultPress.lastIndexOf(getString(R.string.common_label_plus)) > 0
                )) {
                    btnAccept.setVisibility(View.GONE);
                    tvEqual.setVisibility(View.VISIBLE);
                } else {
                    btnAccept.setVisibility(View.VISIBLE);
                    tvEqual.setVisibility(View.GONE);
                }
                editText.setText(resultPress);
                editText.requestFocus();
                // Caret rule: go to the end when the fraction was rebuilt by hand; go just past
                // the inserted separator for the separator key; otherwise move past the key text
                // plus the grouping change, clamped to the text length. Example with "," grouping:
                // "1234" with the caret at 4 and key 5 gives "12,345", diffSeparator 1, caret
                // 4+1+1 = 6.
                if (checkIncrementCursor == true) {
                    editText.setSelection(resultPress.length());
                } else {
                    if (pressMinus.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        int caretPositionForKey = currentCursorPosition + pressMinus.length();
                        editText.setSelection(caretPositionForKey);
                    } else {

                        int caretPosition = currentCursorPosition + pressMinus.length() + diffSeparator;
                        if (caretPosition > resultPress.length()) {
                            caretPosition = resultPress.length();
                        }
                        editText.setSelection(caretPosition);
                    }
                }

            }

        } catch (Exception ex) {
            // Any failure, such as an index out of range, is logged and leaves the field as last
            // written.
            MISACommon.logException(ex);
        }

    }

    /**
     * tính tổng giá trị của chuỗi phép toán vào total
     */
    private void calculateExpression(String sentence, SignOperator operator, boolean isFirst) {
        try {
            // Recursive calls pass false so every operand adds into the same total; only the outer
            // call clears it.
            if (isFirst) {
                total = 0;
            }
            // Splits on the literal plus and minus characters at whichever comes first: the left
            // part is applied with the incoming operator and the rest is recursed with the
            // operator found. Example: "10-3+2" gives +10, then -3 on "3+2", then +2, so total is
            // 9.
            int indexAdd = sentence.indexOf("+");
            int indexMinus = sentence.indexOf("-");
            if (indexAdd == -1 && indexMinus == -1) {
                calculateTotal(operator, MISACommon.parseNumber(sentence));
                return;
            }
            if (indexMinus != -1 && (indexAdd == -1 || indexAdd >= indexMinus)) {
                calculateTotal(operator, MISACommon.parseNumber(sentence.substring(0, indexMinus)));
                calculateExpression(sentence.substring(indexMinus + 1), SignOperator.MINUS, false);
            } else {
                calculateTotal(operator, MISACommon.parseNumber(sentence.substring(0, indexAdd)));
                calculateExpression(sentence.substring(indexAdd + 1), SignOperator.PLUS, false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * dựng lại chuỗi phép toán đã định dạng vào formulaBuilder
     */
    private void initFormula(String sentence, SignOperator operator, boolean isFirst) {
        try {
            // Only the outer call starts a fresh builder; recursive calls append to it.
            if (isFirst) {
                formulaBuilder = new StringBuilder();
            }
            int indexAdd = sentence.indexOf(getString(R.string.common_label_plus));
            int indexMinus = sentence.indexOf(getString(R.string.common_label_minus));
            String valueAccount = "";
            // The operator that led to this call is written only when something is already in the
            // builder, so an empty first operand drops a leading operator ("+5" becomes "5"),
            // while "5+" keeps its trailing operator because the empty last operand adds nothing
            // after it.
            if (!formulaBuilder.toString().isEmpty()) {
                if (operator == SignOperator.PLUS) {
                    formulaBuilder.append(getString(R.string.common_label_plus));
                } else {
                    formulaBuilder.append(getString(R.string.common_label_minus));
                }
            }
            if (indexAdd == -1 && indexMinus == -1) {
                valueAccount = sentence;
                formulaBuilder.append(reformatValue(valueAccount));
                return;
            }
            // Mirrors calculateExpression: split at the earlier of plus and minus, format the left
            // operand with reformatValue and recurse on the rest.
            if (indexMinus == -1 || (indexAdd != -1 && indexAdd < indexMinus)) {
                valueAccount = sentence.substring(0, indexAdd);
                formulaBuilder.append(reformatValue(valueAccount));
                initFormula(sentence.substring(indexAdd + 1), SignOperator.PLUS, false);
            } else {
                valueAccount = sentence.substring(0, indexMinus);
                formulaBuilder.append(reformatValue(valueAccount));
                initFormula(sentence.substring(indexMinus + 1), SignOperator.MINUS, false);
            }


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * xóa dấu phép toán nằm sát vị trí con trỏ
     */
    private void removeOperator() {
        // Removes a plus or minus directly before the caret and one directly after it, so the
        // operator typed next replaces them. Example: "5|+3" becomes "53" with the caret at 1;
        // "5+|" becomes "5".
        try {
            String fullString = editText.getText().toString();
            // vi tri con tro
            int currentCaretPosition = editText.getSelectionStart();
            int currentAnchorPosition = editText.getSelectionStart();

            // Nothing to do on empty text, or when the whole text is treated as selected.
            if (fullString.length() == 0 || (currentCaretPosition == 0 && currentAnchorPosition == fullString.length())) {
                return;
            }
            String charBeforeCaret = "";
            String charAfterCaret = "";
            // charBeforeCaret is the char before the caret and charAfterCaret the char after it. At position 0
            // only the following char exists, and at the end only the preceding one.
            if (currentCaretPosition == currentAnchorPosition) {
                if (currentCaretPosition == 0) {
                    charAfterCaret = fullString.substring(0, 1);
                } else {
                    if (currentAnchorPosition == fullString.length()) {
                        charBeforeCaret = fullString.substring(fullString.length() - 1);
                    } else {
                        charBeforeCaret = fullString.substring(currentCaretPosition - 1, currentCaretPosition);
                        charAfterCaret = fullString.substring(currentAnchorPosition, currentAnchorPosition + 1);

                    }
                }
            } else {
                charBeforeCaret = fullString.substring(currentCaretPosition - 1, currentCaretPosition);
                charAfterCaret = fullString.substring(currentAnchorPosition, currentAnchorPosition + 1);

            }
            String textBefore;
            // An operator before the caret is cut from the left part and the caret moves back one
            // to stay at the same spot.
            if (context.getString(R.string.common_label_minus).equals(charBeforeCaret)
                    || context.getString(R.string.common_label_plus).equals(charBeforeCaret)) {
                textBefore = fullString.substring(0, currentCaretPosition - 1);
                currentCaretPosition = currentCaretPosition - 1;
            } else {
                textBefore = fullString.substring(0, currentCaretPosition);
            }


            // An operator after the caret is skipped when the right part is joined.
            if (context.getString(R.string.common_label_minus).equals(charAfterCaret)
                    || context.getString(R.string.common_label_plus).equals(charAfterCaret)) {
                fullString = textBefore + fullString.substring(currentAnchorPosition + 1, fullString.length());
            } else {
                fullString = textBefore + fullString.substring(currentAnchorPosition, fullString.length());
            }

            editText.setText(fullString);
            // The caret is restored at the possibly shifted position so pressKey inserts there.
            editText.setSelection(currentCaretPosition);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * kiểm tra có dấu phân cách thập phân hay k
     */
    private boolean canAddDecimal() {
        // Only the operand around the caret is checked, so "1.5+2" (with "." as separator) still
        // allows a separator in "2"; on failure it returns false so no separator is added.
        try {
            String textPress = getCurrentOperandText();
            return !textPress.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }


/**
 * Resets to "0", which pressKey treats as empty so the next key replaces it; the text watcher then
 * disables the minus-one key.
 */
private void clearInput() {
    editText.setText("0");
    editText.requestFocus();
    editText.setSelection(editText.getText().toString().length());
}

    /**
     * xử lý khi xóa 1 phép toán
     */
    private void handleOperatorDelete() {
        // Run before the comma, plus and minus keys: if the character before the caret is an
        // operator, it is removed when it ends the text, or kept but stops a second operator or
        // separator right after it. Example: "5+" with the caret at the end becomes "5", so the
        // comma key then gives "5.".
        try {
            currentText = editText.getText().toString();
            int fullStringSelectedTemp = editText.getSelectionEnd();
            int currentCursorPosition = editText.getSelectionStart();
            // With a collapsed caret this is the single character before it.
            String sMinus = currentText.substring(currentCursorPosition - 1, fullStringSelectedTemp);
            if (sMinus.equals(context.getString(R.string.common_label_minus))
                    || sMinus.equals(context.getString(R.string.common_label_plus))) {
                if (fullStringSelectedTemp == editText.length()) {
                    currentText = currentText.substring(0, currentCursorPosition - 1);
                    currentCursorPosition = currentCursorPosition - 1;
                } else {
                    String textBefore = currentText.substring(0, currentCursorPosition);
                    String textAfter = currentText.substring(fullStringSelectedTemp);

                    if (textBefore.isEmpty()) {
                        if (!textAfter.isEmpty() && isOperator(textAfter.substring(0, 1))) {
                            textAfter = textAfter.substring(1);
                        }
                    } else {
                        // isOperator also matches the decimal separator, so an operator or
                        // separator directly after the existing operator is dropped to keep two
                        // from standing side by side.
                        if (isOperator(textBefore.substring(textBefore.length() - 1)) && !textAfter.isEmpty() && isOperator(textAfter.substring(0, 1))) {
                            textAfter = textAfter.substring(1);
                        }
                    }
                    currentText = textBefore + textAfter;
                }
            }

            // The text is written back even when nothing changed so the caret is reset to the
            // computed position.
            editText.setText(currentText);
            editText.setSelection(currentCursorPosition);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xóa 1 kí tự bên trong ô nhập dữ liệu
     */
    private void onBackspace() {
        try {
            currentText = editText.getText().toString();
            // "0" is the floor of the field, so backspace does nothing on it.
            if (currentText.equals("0"))
                return;
            // Continues unless the caret sits at position 0 with no selection, where there is
            // nothing before it to delete.
            if (editText.getSelectionStart() > 0 | editText.getSelectionEnd() > 0) {
                if (editText.getSelectionStart() == editText.getSelectionEnd()) {
                    int lengthEditText = currentText.length();
                    switch (lengthEditText) {
                        case 0:
                            editText.setText(currentText);
                            break;
                        // Deleting the only character leaves "0" rather than an empty field.
                        case 1:
                            currentText = "0";
                            editText.setText("0");
                            editText.setSelection(editText.length());
                            break;
                        default:
                            cursorPosition = editText.getSelectionStart();
                            int deleteCount = 1;
                            // If the character before the caret is a grouping separator, the digit
                            // in front of it goes too, since deleting only the separator would be
                            // undone by reformatting. With "," grouping, "1,234" with the caret
                            // after the comma becomes "234" with the caret at 0.
                            if (cursorPosition > 1 && currentText.substring(cursorPosition - 1, cursorPosition).equals(
                                    String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()))) {
                                currentText = currentText.substring(0, cursorPosition - 2) + currentText.substring(cursorPosition);
                                deleteCount = 2;
                            } else {
                                currentText = currentText.substring(0, cursorPosition - 1) + currentText.substring(cursorPosition);
                            }
                            // The remaining text is reformatted and the caret moves by the length
                            // change, so it stays beside the same digit after grouping separators
                            // shift: "12,345" minus its last digit is "12,34", which reformats to
                            // "1,234".
                            String reformattedText = reformatValue(currentText);
                            int lengthDiff = reformattedText.length() - currentText.length();
                            editText.setText(reformattedText);
                            if (reformattedText.equals("0")) {
                                editText.setSelection(reformattedText.length());
                            } else {
                                editText.setSelection(cursorPosition - deleteCount + lengthDiff);
                            }
                            break;
                    }
                    editText.requestFocus();
                } else {
                    // A non-empty selection is removed as a whole; an empty result becomes "0".
                    int startSelection = editText.getSelectionStart();
                    int endSelection = editText.getSelectionEnd();
                    currentText = currentText.substring(0, startSelection) + currentText.substring(endSelection);
                    if (currentText.isEmpty()) {
                        currentText = "0";
                    }
                    String reformattedText = reformatValue(currentText);
                    int lengthDiff = reformattedText.length() - currentText.length();
                    editText.setText(reformattedText);
                    editText.requestFocus();
                    editText.setSelection(startSelection + lengthDiff);
                    // For a "0" result the caret goes to the end; otherwise it sits where the
                    // selection started, shifted by the grouping change.
                    if (currentText.equals("0")) {
                        editText.setSelection(currentText.length());
                    } else {
                        editText.setSelection(startSelection + lengthDiff);
                    }
                }
            }

        } catch (Exception ex) {

            // Failures are logged with a fixed label and the field keeps its last text.
            MISACommon.logError(ex, "Calculator click_Back");
        }
    }

    /**
     * For UNIT_PRICE, MONEY and PERCENTAGE the key000 label becomes MISACommon's currency unit;
     * since onClick types a key's own text, that label is also what the key inserts. Other types
     * keep the layout's label.
     */
    private void updateSubtitle(ValueFormatType valueFormatType) {
        switch (valueFormatType) {
            case UNIT_PRICE:
            case MONEY:
            case PERCENTAGE:
                String subTitle = MISACommon.getCurrencyUnit();
                btnKey000.setText(subTitle);
                break;

            default:
                break;
        }
    }


    /**
     * kiểm tra kí tự đầu vào có phải dấu phép toán k
     */
    private boolean isOperator(String s) {

        // True for plus, minus and the decimal separator, the three symbols handleOperatorDelete
        // keeps apart.
        try {
            if (s.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))
                    || s.equals(context.getString(R.string.common_label_plus))
                    || s.equals(context.getString(R.string.common_label_minus))) {
                return true;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return false;
    }


    /**
     * convert từ double sang chuỗi
     */
    private String formatValue(Double value) {
        // Turns a value into display text with MISACommon's formatter for the value type; QUANTITY
        // and any unnamed type share the quantity format. Used for the starting text, the equal
        // and negate results and the minimum-value messages.
        switch (inputType) {
            case UNIT_PRICE:
                return MISACommon.formatPriceWithoutRounding(value);

            case MONEY:
                return MISACommon.formatAmountPlain(value);

            case PERCENTAGE:
                return MISACommon.formatCoefficient(value);
            case QUANTITY:
                return MISACommon.formatQuantity(value);
            default:
                return MISACommon.formatQuantity(value);
        }
    }

    /**
     * tính toán tổng kq thêm các comma
     */
    private void calculateTotal(SignOperator operator, double currentBalance) {
        // Any operator other than MINUS, including values added to SignOperator later, is treated
        // as addition.
        switch (operator) {
            case PLUS:
                total += currentBalance;
                break;
            case MINUS:
                total -= currentBalance;
                break;
            default:
                total += currentBalance;
                break;
        }
    }

    /**
     * Binds the views and click listeners; it must run before onActivityCreated and onViewCreated,
     * which use editText, tvTitle and btnMinus.
     */
    public void initView(View view) {
        editText = view.findViewById(R.id.dialog_key_txtMoney);
        // The starting value is shown with the value type's formatter and the caret at the end;
        // onViewCreated later selects the whole text.
        editText.setText(formatValue(initialValue));
        tvMinus = view.findViewById(R.id.tv_key_minus);
        tvPlus = view.findViewById(R.id.tv_key_plus);
        tvEqual = view.findViewById(R.id.tv_key_equal);
        editText.setSelection(editText.getText().length());
        btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        // so am cho keyboard
        view.findViewById(R.id.dialog_key_btnKeyNegative).setOnClickListener(this);
        // quay lai tren ban phim
        view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(this);
        // xoa tren ban phim
        view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(this);
        // so 0
        view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(this);
        // so 000 1000
        btnKey000 = view.findViewById(R.id.dialog_key_btnKey000);
        btnKey000.setOnClickListener(this);
        //so 1
        view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(this);
        //so 2
        view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(this);
        //so 3
        view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(this);
        //so 4
        view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(this);
        //so 5
        view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(this);
        //so 6
        view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(this);
        //so 7
        view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(this);
        //so 8
        view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(this);
        //so 9
        view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(this);

        tvMinus.setOnClickListener(this);
        tvPlus.setOnClickListener(this);
        tvEqual.setOnClickListener(this);
        //nút cập nhật
        btnAccept.setOnClickListener(this);
        // trừ 1 ban phim
        btnMinus = view.findViewById(R.id.dialog_key_btnKeyMinus);
        btnMinus.setOnClickListener(this);
        //cộng 1 ban phim
        btnPlus = view.findViewById(R.id.dialog_key_btnKeyPlus);
        btnPlus.setOnClickListener(this);
        //kí tự ngăn cách phần thập phân
        btnComma = view.findViewById(R.id.dialog_key_btnKeyComma);
        btnComma.setText(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        // With zero fraction digits the separator key is disabled and gets no listener, so no
        // separator can be typed.
        if (getDecimalDigits() > 0) {
            btnComma.setEnabled(true);
            btnComma.setOnClickListener(this);
        } else {
            btnComma.setEnabled(false);
        }
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
    }

    /**
     * Bound in initView together with the other keys.
     */
    private TextView btnComma;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The minus-one key is disabled while the field is empty or "0", since it
                    // cannot go below zero.
                    if (!arg0.toString().equalsIgnoreCase("0") && !arg0.toString().equalsIgnoreCase("")) {
                        btnMinus.setEnabled(true);
                        btnMinus.setClickable(true);
                    } else {
                        btnMinus.setEnabled(false);
                        btnMinus.setClickable(false);
                    }
                }
            });
            // maxLength caps the field text, counting grouping separators and operators, only when
            // it is positive.
            if (maxLength > 0) {
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(maxLength);
                editText.setFilters(filterArray);
            }
            // On every layout pass of the title the soft keyboard is hidden, so input comes only
            // from the dialog's own keys.
            ViewTreeObserver observer = tvTitle.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        KeyboardUtils.hideSoftInput(getActivity(), tvTitle);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (
                Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The value must be strictly below the type's limit: 1E15 for UNIT_PRICE and MONEY, 1E8
     * otherwise. compareTo returning 1 means the limit is larger, so 99,999,999 passes for
     * QUANTITY and 100,000,000 fails. Negative values always pass; a failure returns false.
     */
    private boolean isWithinLimit(double value) {
        try {
            switch (inputType) {
                case UNIT_PRICE:
                case MONEY:
                    return BigDecimal.valueOf(1E15).compareTo(BigDecimal.valueOf(value)) == 1;

                default:
                    return BigDecimal.valueOf(1E8).compareTo(BigDecimal.valueOf(value)) == 1;

            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }


    /**
     * Selects which limit message showLimitError builds.
     */
    public enum InputLimit {
        MIN_INPUT,
        MAX_INPUT
    }

    /**
     * Builds the message for the value type and the limit that was hit; maximum messages show
     * getMaxValue, one below the isWithinLimit bound. Unnamed value types use the QUANTITY texts.
     */
    private void showLimitError(InputLimit type) {
        String errMsg = "";
        try {
            switch (inputType) {
                case UNIT_PRICE:
                case MONEY:
                    switch (type) {
                        case MIN_INPUT:
                            errMsg = context.getString(R.string.common_msg_keyboard_money_than_0);
                            break;
                        case MAX_INPUT:
                            errMsg = context.getString(R.string.common_msg_keyboard_money_max_value
                                    , MISACommon.formatAmountPlain(getMaxValue()));
                            break;
                    }
                    break;

                case PERCENTAGE:
                    switch (type) {
                        case MIN_INPUT:
                            errMsg = context.getString(R.string.common_msg_keyboard_percent_than_0);
                            break;
                        case MAX_INPUT:
                            errMsg = context.getString(R.string.common_msg_keyboard_value_max_value
                                    , MISACommon.formatAmountPlain(getMaxValue()));
                            break;
                    }
                    break;
                case QUANTITY:
                    switch (type) {
                        case MIN_INPUT:
                            errMsg = context.getString(R.string.common_msg_keyboard_quantity_than_0);
                            break;
                        case MAX_INPUT:
                            errMsg = context.getString(R.string.common_msg_keyboard_quantity_max_value
                                    , MISACommon.formatAmountPlain(getMaxValue()));
                            break;
                    }
                    break;
                default:
                    switch (type) {
                        case MIN_INPUT:
                            errMsg = context.getString(R.string.common_msg_keyboard_quantity_than_0);
                            break;
                        case MAX_INPUT:
                            errMsg = context.getString(R.string.common_msg_keyboard_quantity_max_value
                                    , MISACommon.formatAmountPlain(getMaxValue()));
                            break;
                    }
                    break;
            }
            final ToastMessageDialog dlg = new ToastMessageDialog(getActivity(), errMsg);
            dlg.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The largest accepted value: 1E15 - 1 = 999,999,999,999,999 for UNIT_PRICE and MONEY, 1E8 - 1
     * = 99,999,999 otherwise, both exact in a double. The final return is the fallback after a
     * logged failure.
     */
    private double getMaxValue() {
        try {
            switch (inputType) {

                case UNIT_PRICE:
                case MONEY:
                    return BigDecimal.valueOf(1E15).subtract(BigDecimal.valueOf(1)).doubleValue();
                default:
                    return BigDecimal.valueOf(1E8).subtract(BigDecimal.valueOf(1)).doubleValue();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return 100000000;
    }

    /**
     * Returns the operand around the caret, leaving out any selected text, which is about to be
     * replaced. Example: "12+34" with the caret after "3" gives "+3" on the left and "4" on the
     * right, so "+34"; the leading operator is kept.
     */
    private String getCurrentOperandText() {
        try {
            String fullString = editText.getText().toString();
            int currentCaretPosition = editText.getSelectionStart();
            int currentAnchorPosition = editText.getSelectionEnd();

            int indexAdd = fullString.indexOf("+");
            int indexMinus = fullString.indexOf("-");

            // Without a plus or minus the whole text is the operand, selection included.
            if (indexAdd == -1 && indexMinus == -1) {
                return fullString;
            }

            String leftSide = fullString.substring(0, currentCaretPosition);
            String rightSide = fullString.substring(currentAnchorPosition);

            int lastPlus = leftSide.lastIndexOf("+");
            int lastMinus = leftSide.lastIndexOf("-");
            int nextPlus = rightSide.indexOf("+");
            int nextMinus = rightSide.indexOf("-");

            // The left side is cut at whichever operator occurs last before the caret, keeping
            // that operator.
            if (lastPlus != -1 && lastPlus > lastMinus) {
                leftSide = leftSide.substring(lastPlus);
            } else if (lastMinus != -1 && lastMinus > lastPlus) {
                leftSide = leftSide.substring(lastMinus);
            }

            // The nearer of plus or minus is chosen. When both follow the caret, the right side
            // is cut at the first operator.
            if (nextPlus != -1 && (nextMinus == -1 || nextPlus < nextMinus)) {
                rightSide = rightSide.substring(0, nextPlus);
            } else if (nextMinus != -1) {
                rightSide = rightSide.substring(0, nextMinus);
            }

            return leftSide + rightSide;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        // The empty result after a logged failure makes canAddDecimal allow a separator.
        return "";
    }

    /**
     * Fraction digits allowed for the value type, from MISACommon.dbOptionValues; INTEGER and
     * MONEY with decimals turned off allow none. This count drives formatting, truncation in
     * reformatValue, the zero handling in pressKey and whether the comma key is enabled.
     */
    private int getDecimalDigits() {
        switch (inputType) {
            case QUANTITY:
                return MISACommon.dbOptionValues.getQuantityDecimalDigits();
            case UNIT_PRICE:
                return MISACommon.dbOptionValues.getUnitPriceDecimalDigits();
            case PERCENTAGE:
                return MISACommon.dbOptionValues.getCoefficientDecimalDigits();
            case MONEY:
                return this.amountDecimalsEnabled ? MISACommon.dbOptionValues.getAmountDecimalDigits() : 0;
            case INTEGER:
                return 0;
            default:

                return (MISACommon.dbOptionValues.getQuantityDecimalDigits());

        }
    }

    /**
     * format du lieu thanh chuỗi dạng tiền
     */
    private String formatNumber(double value, DecimalFormatSymbols symbols) {
        // A null symbol set falls back to MISACommon's. The format groups the integer part and
        // rounds to at most getDecimalDigits fraction digits; the minimum fraction digits are not
        // set here.
        if (symbols == null) {
            symbols = MISACommon.decimalFormatSymbols;
        }
        DecimalFormat decimal = new DecimalFormat();
        decimal.setDecimalFormatSymbols(symbols);
        decimal.setMaximumFractionDigits(getDecimalDigits());
        decimal.setGroupingUsed(true);
        return decimal.format(value);
    }

    /**
     * Rebuilds text, a single number or an expression, with grouping and at most getDecimalDigits
     * fraction digits; empty input gives "".
     */
    private String reformatValue(String sValue) {
        String result = "";
        try {
            if (!MISACommon.isNullOrEmpty(sValue)) {
                String value = "";
                //xu ly dem thap phan
                int currentLength = sValue.length();
                // Fraction digits beyond the limit after the first decimal separator are cut off,
                // not rounded: with two digits, "1.234" becomes "1.23".
                int expectedLength = getDecimalDigits() + 1;
                if (currentLength > expectedLength && sValue.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    int indexSeparator = sValue.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    if (sValue.length() > indexSeparator + getDecimalDigits() + 1) {
                        sValue = sValue.substring(0, sValue.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getDecimalDigits() + 1);
                    }
                }
                // Grouping separators are dropped and the decimal separator becomes "." so
                // Double.valueOf can parse each number.
                sValue = sValue.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "");

                sValue = sValue.replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), ".");
                if (sValue.indexOf("+") == -1 && sValue.indexOf("-") == -1 && sValue.indexOf("*") == -1 && sValue.indexOf("/") == -1) {
                    double dValue = Double.valueOf(sValue);
                    result = formatNumber(dValue, MISACommon.decimalFormatSymbols);
                } else {
                    String sValueTemp = "";
                    // Characters build up a number until an operator; the number is then formatted
                    // and the operator copied as is. Two operators in a row, or a leading one, add
                    // no number, only the operator.
                    for (int i = 0; i < sValue.length(); i++) {
                        if (!operators.contains(String.valueOf(sValue.charAt(i)))) {//start write number
                            value = value.concat(String.valueOf(sValue.charAt(i)));
                        } else {// end write number
                            // start fomart number to text
                            if (!MISACommon.isNullOrEmpty(value)) {
                                double dValue = Double.valueOf(value);
                                sValueTemp = formatNumber(dValue, MISACommon.decimalFormatSymbols);
                            }
                            result += sValueTemp;
                            // write operator
                            result += String.valueOf(sValue.charAt(i));
                            value = "";
                            sValueTemp = "";
                        }
                    }
                    // The number after the last operator is formatted; text ending in an operator
                    // leaves nothing here.
                    if (!MISACommon.isNullOrEmpty(value)) {
                        if (!operators.contains(value)) {
                            double dValue = Double.valueOf(value);
                            result += formatNumber(dValue, MISACommon.decimalFormatSymbols);
                        } else {
                            result += value;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // On a parse failure the text built so far is returned, which is "" for a single
            // number.
            MISACommon.logError(ex, "CalculatorActivity reFormatValue");
        }
        return result;
    }

    /**
     * Callback for the outcome; the dialog passes itself, and accepting does not dismiss it.
     */
    public interface OnClickKeyboardDialog {

        /**
         * Receives the evaluated value, lowered to maxValue when one is set.
         */
        void onClickAccept(KeyboardGeneralDialog dialog, Double value);

        /**
         * Receives the field's getOriginalText result.
         */
        void onClickCancel(KeyboardGeneralDialog dialog, Double value);
    }

    @SuppressLint({})
    public KeyboardGeneralDialog(Context context, Double initialValue, double minValue, String title, OnClickKeyboardDialog listener, ValueFormatType inputType, int maxLength) {
        try {
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.minValue = minValue;
            this.title = title;
            this.inputType = inputType;
            this.maxLength = maxLength;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The only constructor that sets maxValue; the title is the fixed enter-quantity text from
     * resources.
     */
    public KeyboardGeneralDialog(Context context, Double initialValue, double minValue, double maxValue, OnClickKeyboardDialog listener, ValueFormatType inputType) {

        try {
            this.title = context.getString(R.string.common_label_enter_quantity);
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.inputType = inputType;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint({})
    public KeyboardGeneralDialog(Context context, Double initialValue, double minValue, OnClickKeyboardDialog listener, ValueFormatType inputType) {
        try {
            this.title = context.getString(R.string.common_label_enter_quantity);
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.minValue = minValue;
            this.inputType = inputType;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint({})
    public KeyboardGeneralDialog(Context context, Double initialValue, double minValue, String title, OnClickKeyboardDialog listener, ValueFormatType inputType) {
        try {
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.minValue = minValue;
            this.title = title;
            this.inputType = inputType;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint({})
    public KeyboardGeneralDialog(Context context, String title, Double initialValue, OnClickKeyboardDialog listener, ValueFormatType inputType) {
        try {
            this.context = context;
            this.initialValue = initialValue;
            this.listener = listener;
            this.title = title;
            this.inputType = inputType;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * khởi tạo dialog con
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed before any content is set, since requestFeature must come
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflation uses the context given to the constructor, or the host activity when the
        // dialog was recreated without one; such a dialog has no listener, so it is closed.
        if (context == null) {
            context = getActivity();
            dismissAllowingStateLoss();
        }
        // The layout is inflated with the stored context.
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.dialog_keyboard_general, null, false);
        try {
            // anh xa id cho view
            initView(view);
            // Runs after initView because it changes btnKey000, which initView binds.
            updateSubtitle(inputType);
            //Ẩn bàn phím ảo
            KeyboardUtils.hideKeyboardDelayed(getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    /**
     * nhận diện thiết bị
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // Tablets get a fixed width from resources and a dialog that back and outside taps do
            // not close; phones get the full screen width, which requires the stored context to be
            // an Activity.
            boolean isTablet = getResources().getBoolean(R.bool.isTab);
            if (isTablet) {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    int width = getResources().getDimensionPixelOffset(R.dimen.width_keyboard);
                    getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                setCancelable(false);
            } else {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    int width = MISACommon.getScreenWidth((Activity) context);
                    getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The whole starting text is selected so the first digit replaces it; the digit-key
            // limit check lets a full selection through for that reason. Focus moves to the title.
            editText.setSelection(0, editText.getText().toString().length());
            tvTitle.setFocusable(true);
            tvTitle.requestFocus();


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel: {
                    // Cancel reports the field's original text and closes the dialog.
                    listener.onClickCancel(KeyboardGeneralDialog.this, this.editText.getOriginalText());
                    dismiss();
                    break;
                }
                case R.id.dialog_key_btnAccept: {
                    MISACommon.disableViewTemporarily(v);
                    // Evaluated before the empty check; the accept key is shown only when pressKey
                    // saw no pending operator.
                    calculateExpression(editText.getText().toString(), SignOperator.PLUS, true);
                    double currentValue = total;
                    if (editText.getText().toString().trim().equals("")) {
                        new ToastMessageDialog(getActivity(), context.getString(R.string.common_msg_quantity_must_not_be_null))
                                .show();
                        return;
                    }
                    // Values at or above the type's limit are refused with the maximum message.
                    if (!isWithinLimit(currentValue)) {
                        showLimitError(InputLimit.MAX_INPUT);
                        return;
                    }
                    // Rule: with no minimum the value must be above zero, otherwise at least
                    // minValue. Example: minValue 1 and value 0.5 are rejected with the type's
                    // minimum message; maxValue 10 and value 12 give the listener 10.
                    if ((this.minValue == null || currentValue >= this.minValue)
                            && (this.minValue != null || currentValue > 0)) {
                        this.listener.onClickAccept(KeyboardGeneralDialog.this, maxValue != null ? Math.min(maxValue, currentValue) : currentValue);
                    } else {
                        if (this.minValue == null) {
                            showLimitError(InputLimit.MIN_INPUT);
                        } else {
                            String msg = "";

                            // UNIT_PRICE, MONEY and PERCENTAGE have fixed texts; QUANTITY uses
                            // customMinMessage when set; any other type uses fallbackMinMessage
                            // only when useDefaultMinMessage is false.
                            switch (inputType) {
                                case UNIT_PRICE:
                                    msg = String.format(getString(R.string.common_msg_denomination_than_zero)
                                            , formatValue(this.minValue));
                                    break;
                                case MONEY:
                                    msg = getString(R.string.common_msg_keyboard_money_min_value
                                            , formatValue(this.minValue));
                                    break;
                                case PERCENTAGE:
                                    msg = getString(R.string.common_msg_keyboard_percent_min_value
                                            , formatValue(this.minValue));
                                    break;
                                case QUANTITY:
                                    msg = TextUtils.isEmpty(customMinMessage) ?
                                            getString(R.string.common_msg_keyboard_quantity_min_value, formatValue(this.minValue)) :
                                            customMinMessage;
                                    break;
                                default:
                                    msg = useDefaultMinMessage ?
                                            getString(R.string.common_msg_keyboard_quantity_min_value, formatValue(this.minValue)) :
                                            fallbackMinMessage;
                                    break;
                            }
                            new ToastMessageDialog(getActivity(), msg)
                                    .show();
                        }

                    }
                    break;

                }
                case R.id.dialog_key_btnKeyClear: {
                    clearInput();
                    break;
                }
                case R.id.dialog_key_btnKeyBack: {
                    onBackspace();
                    break;
                }
                // With a selection that starts at 0, such as the full selection after opening, the
                // caret jumps to the end instead of replacing the text; otherwise an operator
                // before the caret is removed first. A separator is then added only if the operand
                // has none.
                case R.id.dialog_key_btnKeyComma: {
                    if (editText.getSelectionStart() != editText.getSelectionEnd() &&
                            editText.getSelectionStart() == 0) {
                        editText.setSelection(editText.getText().toString().length());
                    } else {
                        handleOperatorDelete();
                    }
                    if (canAddDecimal()) {
                        pressKey(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));

                    }

                    break;
                }

                case R.id.dialog_key_btnKeyNegative: {
                    // Negates the evaluated total, clears the field and types the formatted result
                    // through pressKey's empty-field branch, which writes the whole string; accept
                    // replaces equal because the expression is resolved.
                    calculateExpression(editText.getText().toString(), SignOperator.PLUS, true);
                    total = total * -1;
                    editText.setText("");
                    pressKey(formatValue(total));
                    btnAccept.setVisibility(View.VISIBLE);
                    tvEqual.setVisibility(View.GONE);
                    break;
                }
                case R.id.dialog_key_btnKeyPlus: {
                    // Adds one to the evaluated total and writes it with formatNumber; no limit
                    // check is made here.
                    calculateExpression(editText.getText().toString(), SignOperator.PLUS, true);
                    total += 1;
                    editText.setText(formatNumber(total, MISACommon.decimalFormatSymbols));
                    editText.setSelection(editText.getText().toString().length());

                    break;
                }
                case R.id.dialog_key_btnKeyMinus: {
                    calculateExpression(editText.getText().toString(), SignOperator.PLUS, true);
                    // Subtracts one but never goes below zero: 3 becomes 2, while 0.5 or any
                    // negative total becomes 0.
                    if (total > 1) {
                        total -= 1;
                    } else {
                        total = 0;
                    }

                    editText.setText(formatNumber(total, MISACommon.decimalFormatSymbols));
                    editText.setSelection(editText.getText().toString().length());
                    break;
                }
                case R.id.dialog_key_btnKey0:
                case R.id.dialog_key_btnKey000:
                case R.id.dialog_key_btnKey1:
                case R.id.dialog_key_btnKey2:
                case R.id.dialog_key_btnKey3:
                case R.id.dialog_key_btnKey4:
                case R.id.dialog_key_btnKey5:
                case R.id.dialog_key_btnKey6:
                case R.id.dialog_key_btnKey7:
                case R.id.dialog_key_btnKey8:
                case R.id.dialog_key_btnKey9: {
                    // Predicts the operand with the key text appended at its end and compares its
                    // absolute value with the limit. With QUANTITY, "99999999" followed by 9 would
                    // be 999,999,999 and is blocked, unless the whole text is selected and about
                    // to be replaced.
                    double valueWillBe = Math.abs(MISACommon.parseNumber(getCurrentOperandText() + ((TextView) v).getText().toString()).doubleValue());
                    if (!isWithinLimit(valueWillBe)
                            && (editText.getSelectionStart() != 0
                            || editText.getSelectionEnd() != editText.getText().length())) {
                        return;
                    }

                    pressKey(((TextView) v).getText().toString());
                    break;
                }
                // Clears operators around the caret so the new minus replaces them: "5+" with the
                // caret at the end becomes "5" and then "5-". The same selection rule as the
                // separator key applies first.
                case R.id.tv_key_minus: {
                    if (editText.getSelectionStart() != editText.getSelectionEnd() &&
                            editText.getSelectionStart() == 0) {
                        editText.setSelection(editText.getText().toString().length());
                    } else {
                        handleOperatorDelete();
                    }
                    removeOperator();
                    pressKey(this.context.getString(R.string.common_label_minus));
                    break;
                }
                // Same sequence as the minus key, ending with a plus.
                case R.id.tv_key_plus: {
                    if (editText.getSelectionStart() != editText.getSelectionEnd() &&
                            editText.getSelectionStart() == 0) {
                        editText.setSelection(editText.getText().toString().length());
                    } else {
                        handleOperatorDelete();
                    }
                    removeOperator();
                    pressKey(this.context.getString(R.string.common_label_plus));
                    break;
                }
                case R.id.tv_key_equal: {
                    // Evaluates the expression and writes the formatted total through pressKey's
                    // empty-field branch, so "10-3+2" becomes 9; the accept key returns in place
                    // of equal.
                    calculateExpression(editText.getText().toString(), SignOperator.PLUS, true);
                    editText.setText("");
                    pressKey(formatValue(total));
                    btnAccept.setVisibility(View.VISIBLE);
                    tvEqual.setVisibility(View.GONE);
                    break;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Read when accept fails the minimum check, so it can be set any time before that.
     */
    public void setFallbackMinMessage(String message) {
        this.fallbackMinMessage = message;
    }

    /**
     * Read at accept time; an empty or null message keeps the built-in QUANTITY text.
     */
    public void setCustomMinMessage(String message) {
        this.customMinMessage = message;
    }

    /**
     * Read by getDecimalDigits on every format; the comma key's enabled state is fixed in
     * initView, so it must be set before the view is created for that to follow.
     */
    public void setAmountDecimalsEnabled(boolean enabled) {
        this.amountDecimalsEnabled = enabled;
    }

    /**
     * When false, unnamed value types show fallbackMinMessage instead of the quantity text.
     */
    public void setUseDefaultMinMessage(boolean useDefaultMinMessage) {
        this.useDefaultMinMessage = useDefaultMinMessage;
    }

}
