/*
 * A modal dialog with an on-screen numeric keypad for typing a money amount, which it reports back
 * as a double. The factory methods store the starting amount, texts and callback on the fragment,
 * and onViewCreated shows them through updateView. Each key press goes through keypadListener to
 * appendKey, deleteLastDigit or resetAmount. Those methods rebuild the text, regroup it with
 * reformatValue and formatAmount, and move the cursor by the number of characters the regrouping
 * added or removed. The accept button parses the shown text and passes it to the listener; the
 * cancel button only notifies the listener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;

public class KeyboardTakeMoneyDialog extends BaseDialogFragment {
    private TextView titleView;
    private Button cancelButton;
    private Button acceptButton;
    private MISAEditTextCalculator amountInput;
    /**
     * Key that normally types "000"; applyValueFormat replaces its label with the currency unit,
     * and that label is what gets typed.
     */
    private TextView key000View;
    private String title;
    private String acceptText;
    private String cancelText;
    /**
     * Starting amount; it is only read in updateView, so setAmount must be called before the view
     * is created.
     */
    private double amount;
    private IOnConfirmKeyboardDialog listener;
    /**
     * When false, getAmountDecimalDigits returns 0, so formatting keeps no fraction digits and
     * initView disables the separator key.
     */
    private boolean allowDecimal = true;
    /**
     * Shared handler for every keypad button; it chooses an action by view id, and any exception
     * is logged so that one bad key press cannot crash the dialog.
     */
    private View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String textKey = "";
                switch (v.getId()) {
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
                        //giá trị sau khi nhập thêm ký số
                        String value = amountInput.getText().toString() + ((TextView) v).getText().toString();
                        // The limit is checked on the current text with the key added at the end;
                        // because a digit adds one place wherever it goes, this is enough to count
                        // digits. If the whole text is selected, the key replaces it, so the key
                        // is still accepted even when the joined value would be over the limit.
                        if (isWithinLimit(Math.abs(MISACommon.parseNumber(value).doubleValue()))) {
                            appendKey(((TextView) v).getText().toString());
                        } else if (amountInput.getSelectionStart() == 0 && amountInput.getSelectionEnd() == amountInput.getText().length()) {
                            appendKey(((TextView) v).getText().toString());
                        } else {
                            //chặn nhập số
                            return;
                        }
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        // Only one decimal separator is allowed; once the text holds one, further
                        // presses are ignored.
                        if (canAddDecimalSeparator()) {
                            textKey = String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                            appendKey(textKey);
                        }
                        break;
                    case R.id.dialog_key_btnKeyClear:
                        resetAmount();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteLastDigit();
                        break;

                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Add click of number button
     *
     * @param value number that clicking button
     */

    private void appendKey(String value) {
        // Inserts a key at the cursor or over the selection, regroups the number, and places the
        // cursor after the typed key. diff counts the characters that reformatValue adds or
        // removes, and the cursor is moved by that amount. Example with ',' grouping and '.'
        // decimal: text "999" with the cursor at 3 and key "9" gives "9999", which reformats to
        // "9,999". diff is 1, so the cursor goes to 3+1+1 = 5.
        try {
            //lấy ký tự người dùng nhập vào
            String key = value;
            //Giá trị trên màn hình
            String amount = amountInput.getText().toString();
            // An empty or "0" field is replaced outright, not appended to, so a leading zero never
            // stays in front of a typed digit.
            if (amount.length() == 0 || amount.equals("0")) {
                // A separator typed first becomes "0" plus the separator, so the text still
                // parses; the "000" key on an empty field gives just "0".
                if (value.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    value = "0" + value;
                } else if (value.equals(getString(R.string.key000))) {
                    value = "0";
                }
                amountInput.setText(value);
                // The cursor goes to the end, so the next key is appended.
                amountInput.setSelection(value.length());

            } else {
                //Vị trí con trỏ bắt đầu
                int selectionStart = amountInput.getSelectionStart();
                //Vị trí con trỏ kết thúc
                int selectionEnd = amountInput.getSelectionEnd();
                boolean isNegative = false;
                //Giá trị mới tính toán sau click number, value
                String amountNewValue = "";
                //Giá trị mới tính toán sau khi format, value hiện thị trên màn customer
                String amountNewValueReFormat = "";
                boolean isSetLastCursor = false;
                int diff = 0;
                //Nếu bắt đầu = '-'
                if (amount.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                    isNegative = true;
                    //loại '-'
                    amount = amount.substring(1);
                    selectionStart--;
                    selectionEnd--;
                    if (selectionEnd < 0) {
                        selectionEnd = 0;
                    }
                    if (selectionStart < 0) {
                        selectionStart = 0;
                    }
                }
                if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    // When the selection runs to the end, the separator is added after the
                    // untouched prefix without reformatting, because formatAmount would drop a
                    // trailing separator. diff still measures the grouping of the prefix alone.
                    if (selectionEnd == amount.length()) {
                        amountNewValue = amount.substring(0, selectionStart);
                        amountNewValueReFormat = amountNewValue + key;
                        diff = reformatValue(amountNewValue).length() - amountNewValue.length();
                    } else {
                        // If the text after the cursor has no sign and parses to zero, the
                        // separator is added again after reformatting, and the cursor jumps to the
                        // end.
                        if (!amount.substring(selectionEnd).contains(getString(R.string.common_label_plus)) &&
                                !amount.substring(selectionEnd).contains(getString(R.string.common_label_minus)) &&
                                MISACommon.parseNumber(amount.substring(selectionEnd)).doubleValue() == 0 &&
                                key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                            isSetLastCursor = true;
                        }
                        // Otherwise the separator is put in place of the selection, and the whole
                        // value is regrouped.
                        amountNewValue = amount.substring(0, selectionStart) + key + amount.substring(selectionEnd);
                        amountNewValueReFormat = reformatValue(amountNewValue);
                        diff = amountNewValueReFormat.length() - amountNewValue.length();
                        if (isSetLastCursor) {
                            amountNewValueReFormat = amountNewValueReFormat + String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                        }
                    }
                } else {
                    if (MISACommon.parseNumber(amount.substring(selectionEnd)).doubleValue() == 0
                            && key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        isSetLastCursor = true;
                    }

                    String decimalSeparator = String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    String subDecimalSeparator = decimalSeparator + "0";
                    // Typing 0 at the end right after "<sep>" or "<sep>0" is handled separately,
                    // because reformatting would drop the trailing zero. For example "5,0" with
                    // key 0 becomes reformat("5,0") + "<sep>0", keeping the zeros the user sees.
                    // The checks use amount.length(), which excludes any stripped minus sign.
                    if (key.equals("0") && selectionEnd == amount.length() &&
                            (amount.substring(selectionEnd - 1).equals(decimalSeparator) ||
                                    (selectionEnd >= 2 && amount.substring(selectionEnd - 2).equals(subDecimalSeparator)))) {
                        // Example with '.' as the decimal separator: "5." plus key 0 gives
                        // reformatValue("5."), which is "5", followed by ".0", which makes "5.0".
                        // The cursor then goes to the end.
                        amountNewValueReFormat = reformatValue(amount) + subDecimalSeparator;
                        diff = amountNewValueReFormat.length() - amount.length();
                        isSetLastCursor = true;
                    } else {
                        // The general case replaces the selected range with the key, then regroups
                        // the result.
                        amountNewValue = amount.substring(0, selectionStart) + key + amount.substring(selectionEnd);
                        amountNewValueReFormat = reformatValue(amountNewValue);
                        diff = amountNewValueReFormat.length() - amountNewValue.length();
                    }

                }
                // diff and the text both gain one for the restored minus sign, so the cursor
                // arithmetic below counts it.
                if (isNegative) {
                    diff++;
                    amountNewValueReFormat = String.format("%s%s", getString(R.string.common_label_minus), amountNewValueReFormat);
                }
                amountInput.setText(amountNewValueReFormat);
                if (isSetLastCursor) {
                    amountInput.setSelection(amountNewValueReFormat.length());
                } else {
                    if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        // For the separator key, the cursor goes right after it, plus one more if
                        // there is a minus sign. No grouping diff is added here.
                        amountInput.setSelection(selectionStart + key.length() + (isNegative ? 1 : 0));
                    } else {
                        // The cursor is clamped to the text length, because truncation in
                        // reformatValue can make the result shorter than expected.
                        if (selectionStart + key.length() + diff > amountNewValueReFormat.length()) {
                            amountInput.setSelection(amountNewValueReFormat.length());
                        } else {
                            amountInput.setSelection(selectionStart + key.length() + diff);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Check amount allow add '.'
     *
     * @return true if the amount has no decimal separator yet
     */
    private boolean canAddDecimalSeparator() {
        // Starts as false, so if reading the text fails, no separator is added.
        boolean result = false;
        try {
            String amount = amountInput.getText().toString();
            result = !amount.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    //init amount default = 0
    private void resetAmount() {
        try {
            // Clear always leaves "0" with the cursor after it; appendKey then treats that as an
            // empty field.
            amountInput.setText("0");
            amountInput.setSelection(amountInput.getText().toString().length());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Delete last character value
     */
    private void deleteLastDigit() {
        try {
            String value = amountInput.getText().toString();

            //nếu gía trị = 0 bỏ qua
            if (value.equals("0")) {
                // "0" is the empty state, so there is nothing to delete.
                return;
            }
            //Nếu có vị trí đang chọn, xóa từ vị trí bắt đầu tới vị trí kết thúc
            //nếu ko có thì chỉ xoá đi 1 giá trị của vị trí bắt đầu
            if (amountInput.getSelectionStart() > 0 | amountInput.getSelectionEnd() > 0) {
                //Vị trí con trỏ bắt đầu
                int selectionStart;
                // This is only reached when the start or the end of the selection is past position
                // 0; with the cursor at 0 and nothing selected, Back does nothing. A single cursor
                // deletes one character before it; a selection deletes the selected range.
                if (amountInput.getSelectionStart() == amountInput.getSelectionEnd()) {
                    //Lưu value sự thay đổi
                    String amountChange = "";
                    //giá trị sau khi format trước khi hiển thị
                    String amountAfterFormat = "";
                    //value thay đổi trước và sau format
                    int diff = 0;
                    int countGroupSeparator = 1;
                    //value hiện tại
                    int countChar = value.length();
                    //nếu chưa có số
                    if (countChar == 0) {
                        // An empty field is set back to itself.
                        amountInput.setText(value);
                        //nếu còn 1 số
                    } else if (countChar == 1) {
                        // Deleting the only character leaves "0", with the cursor after it.
                        amountInput.setText("0");
                        amountInput.setSelection(amountInput.length());
                        //nếu >=2 số
                    } else {
                        //lấy vị trí bắt đầu click
                        selectionStart = amountInput.getSelectionStart();
                        //nếu vị trí bắt đầu click > 1
                        if (selectionStart > 1 && value.substring(selectionStart - 1, selectionStart).equals(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()))) {
                            // If the character before the cursor is a grouping separator, the
                            // digit before it is removed too, so Back always removes a digit.
                            // Example with ',' grouping: "12,345" with the cursor at 3 becomes
                            // "1345", which regroups to "1,345". The cursor goes to 3-2+1 = 2.
                            countGroupSeparator = 2;
                            amountChange = value.substring(0, selectionStart - 2) + value.substring(selectionStart);
                        }
                        //nếu ô đầu tiên k lấy value dòng trên
                        else {
                            // Example: "1,234" with the cursor at 5 becomes "1,23", which regroups
                            // to "123". diff is -1, so the cursor goes to 5-1-1 = 3, the end.
                            amountChange = value.substring(0, selectionStart - 1) + value.substring(selectionStart);
                        }
                        amountAfterFormat = reformatValue(amountChange);
                        diff = amountAfterFormat.length() - amountChange.length();
                        //set lại giá trị mới tạo text changed
                        amountInput.setText(amountAfterFormat);
                        //set cursor về vị trí bắt đầu của value
                        if (amountAfterFormat.equals("0")) {
                            // When the result is "0", the cursor goes to the end, matching
                            // resetAmount.
                            amountInput.setSelection(amountAfterFormat.length());
                        } else {
                            amountInput.setSelection(selectionStart - countGroupSeparator + diff);
                        }
                    }
                } else {
                    selectionStart = amountInput.getSelectionStart();
                    //Lưu value sự thay đổi
                    String amountChange = "";
                    //giá trị sau khi format trước khi hiển thị
                    String amountAfterFormat = "";
                    //value thay đổi trước và sau format
                    int diff = 0;
                    //Vị trí con trỏ kết thúc
                    int selectionEnd = amountInput.getSelectionEnd();

                    // The selected range is removed; an empty result becomes "0", so reformatValue
                    // never gets an empty string here.
                    amountChange = value.substring(0, selectionStart) + value.substring(selectionEnd);
                    if (amountChange.isEmpty()) {
                        amountChange = "0";
                    }
                    amountAfterFormat = reformatValue(amountChange);
                    diff = amountAfterFormat.length() - amountChange.length();

                    amountInput.setText(amountAfterFormat);
                    amountInput.setSelection(selectionStart + diff);

                    // The last setSelection wins: the end of the text for "0", otherwise the
                    // selection start moved by the regrouping diff.
                    if (amountChange.equals("0")) {
                        amountInput.setSelection(amountAfterFormat.length());
                    } else {
                        amountInput.setSelection(selectionStart + diff);
                    }

                }

            }
        } catch (Exception e) {
            MISACommon.logError(e, "Calculator click_Back");
        }
    }


    /**
     * Set dinh dang cho value
     *
     * @param valueFormatType loai default
     */
    private void applyValueFormat(ValueFormatType valueFormatType) {
        ValueFormatType currenValueFormatType = valueFormatType;
        // MONEY and UNIT_PRICE both relabel the "000" key with the currency unit; any other type
        // leaves the key unchanged.
        switch (currenValueFormatType) {
            case UNIT_PRICE:
            case MONEY:
                key000View.setText(MISACommon.getCurrencyUnit());
                break;
            default:
                break;
        }
    }


    /**
     * Formats with grouping and at most getAmountDecimalDigits fraction digits, using the shared
     * symbols when none are passed. DecimalFormat keeps no trailing fraction zeros, so "5.0" comes
     * back as "5", and appendKey works around that.
     */
    private String formatAmount(double amount, DecimalFormatSymbols decimalFormatSymbols) {
        DecimalFormatSymbols currentDecimalFormatSymbols;
        if (decimalFormatSymbols == null)
            currentDecimalFormatSymbols = MISACommon.decimalFormatSymbols;
        else
            currentDecimalFormatSymbols = decimalFormatSymbols;

        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(currentDecimalFormatSymbols);
        decimalFormat.setMaximumFractionDigits(getAmountDecimalDigits());
        decimalFormat.setGroupingUsed(true);

        return decimalFormat.format(amount);
    }

    /**
     * tạo ra dialog
     */
    public static KeyboardTakeMoneyDialog create(Context context, double amount, String title, String acceptText, String cancelText, IOnConfirmKeyboardDialog listener) {
        // An empty or null title, accept text or cancel text falls back to a string resource.
        // Errors are logged, and the dialog is still returned.
        KeyboardTakeMoneyDialog dialog = new KeyboardTakeMoneyDialog();
        try {
            String resTitle = TextUtils.isEmpty(title) ? context.getString(R.string.keyboard_take_money_content_take_money) : title;
            String resAcceptText = TextUtils.isEmpty(acceptText) ? context.getString(R.string.common_dialog_btn_ok) : acceptText;
            String resCancelText = TextUtils.isEmpty(cancelText) ? context.getString(R.string.common_btn_cancel) : cancelText;

            dialog.setAmount(amount);
            dialog.setTitle(resTitle);
            dialog.setCancelText(resCancelText);
            dialog.setAcceptText(resAcceptText);
            dialog.setListener(listener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return dialog;
    }

    /**
     * tạo ra dialog
     */
    public static KeyboardTakeMoneyDialog createSimple(Context context, double amount, IOnConfirmKeyboardDialog listener) {
        // Uses the resource defaults for the title and both button texts.
        return create(context, amount, null, null, null, listener);
    }

    private int getAmountDecimalDigits() {
        // The number of fraction digits comes from the shared database options, or 0 when decimals
        // are turned off.
        return allowDecimal ? MISACommon.dbOptionValues.getAmountDecimalDigits() : 0;
    }

    /**
     * Reformat string value for case change
     *
     * @param value value need to reformat
     * @return string value after reformat
     */

    private String reformatValue(String value) {
        // Turns typed text into a regrouped display string. It returns "" for null or empty input,
        // and also when the text does not parse, for example a lone minus sign, since the
        // exception is logged and swallowed.
        String amountString = "";
        try {
            if (!MISACommon.isNullOrEmpty(value)) {
                double amount;
                String valueReformat = value;
                // Digits beyond the allowed fraction length are cut off before parsing, so
                // formatAmount never rounds them. Example with 2 digits: "1.2345" has its
                // separator at index 1 and a length of 6, which is more than 1+2+1 = 4, so it
                // becomes "1.23".
                if (valueReformat.length() > getAmountDecimalDigits() + 1 &&
                        valueReformat.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    if (valueReformat.length() > valueReformat.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getAmountDecimalDigits() + 1) {
                        valueReformat = valueReformat.substring(0, valueReformat.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getAmountDecimalDigits() + 1);
                    }
                }
                // convert ',' to '.'
                valueReformat = valueReformat.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "");
                // After the grouping characters are removed, the locale separator is turned into
                // '.', which Double.parseDouble accepts; "5." parses as 5.0.
                valueReformat = valueReformat.replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), ".");
                amount = Double.parseDouble(valueReformat);
                amountString = formatAmount(amount, MISACommon.decimalFormatSymbols);
            }
        } catch (Exception e) {
            MISACommon.logError(e, "CalculatorActivity reFormatValue");
        }
        return amountString;
    }

    private void updateView() {
        // Fills the views from the stored fields; it is called from onViewCreated, once the views
        // exist.
        try {
            acceptButton.setText(acceptText);
            cancelButton.setText(cancelText);
            titleView.setText(title);
            // The text and selection are set while the field is not focusable; afterwards it is
            // cleared of focus and made focusable again.
            amountInput.setFocusable(false);
            amountInput.setText(reformatValue(MISACommon.doubleToString(amount)));
            amountInput.clearFocus();
            // The whole starting amount is selected, so the first digit typed replaces it instead
            // of being added to it.
            amountInput.setSelection(0, amountInput.getText().length());
            amountInput.setFocusable(true);
            applyValueFormat(ValueFormatType.MONEY);
            // The system keyboard is hidden, so input comes only from the dialog's keypad.
            KeyboardUtils.hideSoftInput(getActivity(), amountInput);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Check amount input is below the limit
     *
     * @param amount amount to check
     * @return true if the amount is less than the limit
     */
    private boolean isWithinLimit(double amount) {
        // Accepts only values strictly below 10^15. Example: 999,999,999,999,999 passes and
        // 1,000,000,000,000,000 does not. Any exception makes the check fail, so the key is
        // blocked.
        try {
            //Amounts up to 15 digits
            BigDecimal bigDecimal = BigDecimal.valueOf(1e15);
            return (bigDecimal.compareTo(BigDecimal.valueOf(amount)) == 1);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    @Override
    protected int getDialogWidth() {
        // The dialog width is a fixed 350 dp, converted to pixels.
        return (int) (MISACommon.dpToPx(350));
    }

    @Override
    protected void initView(View v) {
        // Looks up the views and wires their listeners. The title bar close button and the cancel
        // and accept buttons go to this fragment's onClick, and every keypad key goes to
        // keypadListener.
        try {
            amountInput = v.findViewById(R.id.txt_money);
            titleView = v.findViewById(R.id.tv_dialog_title);


            View close = v.findViewById(R.id.btn_title_dialog_close);
            cancelButton = v.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = v.findViewById(R.id.dialog_key_btnAccept);

            close.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);


            key000View = v.findViewById(R.id.dialog_key_btnKey000);
            key000View.setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keypadListener);
            v.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keypadListener);
            ((TextView) v.findViewById(R.id.dialog_key_btnKeyComma)).setText(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));

            // The key is disabled once, at view creation, so a later setAllowDecimal change does
            // not affect it, though it still changes formatting.
            if (getAmountDecimalDigits() <= 0) {
                v.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                v.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Repeated taps are throttled before the click is handled.
            ViewClickHelper.preventDoubleClick(v);
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                    // Close dismisses the dialog without calling the listener.
                    dismiss();
                    break;
                case R.id.dialog_key_btnCancel:
                    // Cancel does not dismiss the dialog itself; it passes the dialog to the
                    // listener, which decides.
                    if (listener != null) listener.onCancelDialog(this);
                    break;
                case R.id.dialog_key_btnAccept:
                    // Accept parses the shown text, grouping included, and hands the number to the
                    // listener; it does not dismiss the dialog.
                    if (listener != null)
                        listener.onAcceptDialog(this, MISACommon.parseNumber(amountInput.getText().toString()));
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return "KeyboardTakeMoneyDialog";
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_keyboard_take_money;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are filled only after the base class has set up the layout.
        updateView();
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setAcceptText(String acceptText) {
        this.acceptText = acceptText;
    }

    public void setListener(IOnConfirmKeyboardDialog listener) {
        this.listener = listener;
    }

    /**
     * Must be set before the view is created for the separator key to be disabled.
     */
    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Callbacks for the two bottom buttons; each receives the dialog so the caller can dismiss it.
     */
    public interface IOnConfirmKeyboardDialog {
        void onAcceptDialog(BaseDialogFragment baseDialogFragment, double amount);

        void onCancelDialog(BaseDialogFragment baseDialogFragment);
    }
}
