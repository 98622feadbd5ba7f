/*
 * Runs a dialog with an on-screen keypad for typing a money amount, offers up to four suggested
 * amounts built from the configured cash denominations, and hands the chosen amount to a listener.
 * newInstance stores the two amounts as arguments, and onCreate reads them back into fields.
 * initView wires the keypad, and onActivityCreated fills the editor and builds the suggestions.
 * Every key press goes through keypadListener into appendKey, clearMoney or deleteLastDigit. Each
 * of these rewrites etMoney through formatValue and then moves the cursor, so the editor text is
 * the only copy of the typed amount. Accepting, or tapping a suggestion, calls listener.onAceept
 * and dismisses the dialog.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DenominationUtils;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class TakeMoneyDialogPhilippines extends BaseDialog {
    /**
     * Holds the amount as formatted text with grouping separators. onClickAccept parses this text,
     * so no separate number field is kept in sync.
     */
    @BindView(R.id.tvMoney)
    MISAEditTextCalculator etMoney;

    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.rcv_suggest_money)
    RecyclerView rcv_suggest_money;
    @BindView(R.id.lnSuggestion)
    LinearLayout lnSuggestion;

    /**
     * Filled from the KEY_CUSTOMER_TAKE_MONEY argument and shown in the editor when the dialog
     * opens.
     */
    private double customerTakeMoney;
    /**
     * Filled from the KEY_ACTUAL_MONEY argument. It is the lowest amount onClickAccept lets
     * through and the base for the suggested amounts.
     */
    private double actualMoney;
    private IOnClickListener listener;
    /**
     * Kept as a field because updateDisplayValue relabels this key after initView has looked it
     * up.
     */
    private TextView key000Button;

    /**
     * Sends each keypad button to its edit routine. Digit keys pass their own label text as the
     * key to append. Exceptions are logged and swallowed, so a bad key press leaves the text
     * unchanged.
     */
    private View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.dialog_key_btnKeyComma:
                        // Allows only one decimal separator in the text.
                        if (canAddDecimalSeparator()) {
                            appendKey(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));

                        }
                        break;
                    case R.id.dialog_key_btnKey000:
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
                        // Checks the limit against the current text with the key stuck on the end,
                        // whatever the cursor position. This keeps the check conservative for
                        // inserts made mid-text.
                        String newValue = etMoney.getText().toString() + ((TextView) v).getText().toString();
                        double newDoubleValue = MISACommon.parseNumber(newValue).doubleValue();
                        double numberToCheckLimit = Math.abs(newDoubleValue);
                        // A digit is still accepted when the whole text is selected, because
                        // appendKey then replaces everything with the key. This is what lets the
                        // first key press overwrite the prefilled amount.
                        if (isWithinLimit(numberToCheckLimit) || (etMoney.getSelectionStart() == 0 && etMoney.getSelectionEnd() == etMoney.getText().length())) {
                            appendKey(((TextView) v).getText().toString());
                        }
                        break;
                    case R.id.dialog_key_btnKeyClear:
                        clearMoney();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteLastDigit();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Cuts the fraction to the configured number of digits, without rounding, then removes
     * grouping separators and swaps the decimal separator for '.' so that Double.parseDouble can
     * read it. It then regroups the value through format. For example, with ',' as the decimal and
     * '.' as the grouping separator and two digits, "1.234,567" becomes "1.234,56", then 1234.56,
     * then "1.234,56".
     */
    private String formatValue(String money) {
        String value = "";
        try {
            if (MISACommon.isNullOrEmpty(money)) {
                value = "";
            } else {
                // Text no longer than digits+1 cannot hold too many fraction digits, so the search
                // for the separator is skipped.
                if (money.length() > getAmountDecimalDigits() + 1) {
                    if (money.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        int index = money.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());

                        if (money.length() > index + getAmountDecimalDigits() + 1) {
                            money = money.substring(0, money.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getAmountDecimalDigits() + 1);
                        }
                    }
                }
                // A trailing separator or trailing fraction zeros vanish here, because
                // DecimalFormat prints no minimum fraction digits. appendKey adds them back
                // itself.
                String s = money.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "").replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), ".");

                value = format(Double.parseDouble(s), MISACommon.decimalFormatSymbols);
            }
        } catch (Exception e) {
            MISACommon.logError(e, "CalculatorActivity reFormatValue");
        }
        // Returns "" when the text cannot be parsed, after logging the error.
        return value;
    }

    /**
     * Builds a new DecimalFormat on each call with the locale's default pattern, grouping switched
     * on and at most getAmountDecimalDigits fraction digits. A null dfs falls back to the shared
     * symbols.
     */
    private String format(double value, DecimalFormatSymbols dfs) {
        if (dfs == null) {
            dfs = MISACommon.decimalFormatSymbols;
        }
        DecimalFormat vNFormatter = new DecimalFormat();
        vNFormatter.setDecimalFormatSymbols(dfs);
        vNFormatter.setMaximumFractionDigits(getAmountDecimalDigits());
        vNFormatter.setGroupingUsed(true);
        return vNFormatter.format(value);
    }

    private int getAmountDecimalDigits() {
        return MISACommon.dbOptionValues.getAmountDecimalDigits();
    }

    /**
     * True only when the value is strictly below 10^15. For example, 999999999999999 passes and
     * 1000000000000000 does not. A value that BigDecimal cannot take, such as NaN, throws, is
     * logged and counts as over the limit.
     */
    private boolean isWithinLimit(double myNumber) {
        try {
            BigDecimal limit = BigDecimal.valueOf(1E15);
            BigDecimal value = BigDecimal.valueOf(myNumber);
            return limit.compareTo(value) == 1;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * Inserts the key in place of the current selection and reformats the text. It then puts the
     * cursor back at the same logical spot, allowing for grouping separators that formatting adds
     * or removes and for a leading minus sign. Empty text or "0" is replaced outright instead of
     * edited.
     */
    private void appendKey(String key) {
        try {
            String newKey = key;
            String currentNumberText = etMoney.getText().toString();
            //số hiện tại chưa có giá trị hoặc bằng 0
            if (currentNumberText.length() == 0
                    || currentNumberText.equals("0")) {
                // A lone separator becomes "0," and the key000 label becomes "0", so the text
                // never starts with a bare separator or with leading zeros.
                if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    newKey = "0" + String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                } else if (key.equals(getString(R.string.key000))) {
                    newKey = "0";
                }

                etMoney.setText(newKey);
                etMoney.setSelection(newKey.length());
            } else {

                int selectionStart = etMoney.getSelectionStart();
                int selectionEnd = etMoney.getSelectionEnd();

                boolean hasMinusSign = false;
                // The minus sign is removed and the selection shifted left by one, clamped at 0,
                // so that formatting and index maths work on the digits only. The sign is added
                // back at the end.
                if (currentNumberText.substring(0,1).equals(getString(R.string.common_label_minus))) {
                    hasMinusSign = true;
                    currentNumberText = currentNumberText.substring(1);
                    selectionStart--;
                    selectionEnd--;
                    if (selectionEnd < 0) {
                        selectionEnd = 0;
                    }
                    if (selectionStart < 0) {
                        selectionStart = 0;
                    }
                }

                String subNumber = currentNumberText;
                int changeLength;
                boolean isDecimal;
                //nếu là phần thập phân
                if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    //nếu đang nhập dấu phẩy ở cuối
                    if (selectionEnd == currentNumberText.length()) {
                        // Formatting would drop a trailing separator, so only the text before the
                        // cursor is reformatted and the separator is added afterwards.
                        // changeLength records how much the reformatting moved the text.
                        subNumber = currentNumberText.substring(0, selectionStart);
                        changeLength = formatValue(subNumber).length() - subNumber.length();
                        subNumber += key;
                        isDecimal = false;
                    } else {
                        //nếu khi nhập phần thập phân mà nằm sau dấu chấm
                        if (!currentNumberText.substring(selectionEnd).contains(getString(R.string.common_label_plus))
                                && !currentNumberText.substring(selectionEnd).contains(getString(R.string.common_label_minus))
                                && MISACommon.parseNumber(currentNumberText.substring(selectionEnd)).doubleValue() == 0
                                && key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                            isDecimal = true;
                        } else {
                            isDecimal = false;
                        }
                        // The separator is being inserted mid-text. isDecimal is set when the text
                        // after the cursor has no sign and parses to zero. In that case formatting
                        // drops the new fraction, so a separator is put back and the cursor goes
                        // to the end.
                        String newText = currentNumberText.substring(0, selectionStart) + key + currentNumberText.substring(selectionEnd);
                        String formatted = formatValue(newText);
                        changeLength = formatted.length() - newText.length();
                        if (isDecimal) {
                            formatted += String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                        }
                        subNumber = formatted;
                    }
                } else {
                    isDecimal = false;
                    //đang nhập phần thập phân
                    if (MISACommon.parseNumber(currentNumberText.substring(selectionEnd)).doubleValue() == 0
                            && key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        isDecimal = true;
                    }
                    String decimalSeparator = String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    String decimalSeparatorZero = decimalSeparator + "0";
                    //nếu nhập phần 00
                    if (key.equals("0") && selectionEnd == etMoney.length() &&
                            (currentNumberText.substring(selectionEnd -1).equals(decimalSeparator) ||
                                    (selectionEnd >= 2 && currentNumberText.substring(selectionEnd -2).equals(decimalSeparatorZero)))) {
                        // Formatting would strip a typed fraction zero, so separator plus "0" is
                        // added to the formatted text. For example, "12," plus the key "0" gives
                        // "12" + ",0" = "12,0".
                        subNumber = formatValue(currentNumberText) + decimalSeparatorZero;
                        isDecimal = true;
                    } else {
                        // The key replaces the selection. When nothing is selected, selectionStart
                        // equals selectionEnd and the key is simply inserted.
                        currentNumberText = currentNumberText.substring(0, selectionStart) + key + currentNumberText.substring(selectionEnd);
                        subNumber = formatValue(currentNumberText);
                    }

                    // This is the growth caused by formatting alone, because currentNumberText
                    // already includes the key. For example, "123" plus "4" gives "1234", which
                    // formats to "1.234", so changeLength is 1.
                    changeLength = subNumber.length() - currentNumberText.length();
                }
                // The restored minus sign adds one character in front of the cursor, so the offset
                // grows by one.
                if (hasMinusSign) {
                    changeLength += 1;
                    subNumber = String.format("%s%s", getString(R.string.common_label_minus), subNumber);
                }
                //set text lên editText
                etMoney.setText(subNumber);
                if (isDecimal) {
                    etMoney.setSelection(subNumber.length());
                } else {
                    //nếu là phần thập phân thì cho con trỏ ở ngay sau phần thập phân
                    if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        etMoney.setSelection(selectionStart + key.length());
                    }
                    //không phải là thập phân thì cứ thế cộng thêm thôi
                    else {
                        int cursor;
                        // The cursor moves past the key plus any separators that formatting added.
                        // In the "123" plus "4" example it goes to 3+1+1 = 5, which is the end of
                        // "1.234". The value is clamped because formatting can shorten the text.
                        cursor = selectionStart + key.length() + changeLength;
                        if (cursor > subNumber.length()) {
                            cursor = subNumber.length();
                        }
                        etMoney.setSelection(cursor);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns false on error, which blocks the separator key.
     */
    private boolean canAddDecimalSeparator() {
        try {
            return !etMoney.getText().toString().contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * Resets to "0" with the cursor at the end, so the next digit replaces it through appendKey's
     * "0" branch.
     */
    private void clearMoney() {
        etMoney.setText("0");
        etMoney.setSelection(etMoney.getText().toString().length());
    }

    /**
     * Backspace. With a bare cursor it deletes the character before it. With a selection it
     * deletes the selection. Both results are reformatted and the cursor is repositioned. A text
     * of "0" is left untouched.
     */
    private void deleteLastDigit() {
        try {
            String currentNumberText = etMoney.getText().toString();

            if (currentNumberText.equals("0")) {
                return;
            }

            int delCharCount = 1;

            // A cursor at position 0 with no selection has nothing before it to delete, so nothing
            // happens.
            if (etMoney.getSelectionStart() > 0 | etMoney.getSelectionEnd() > 0) {
                if (etMoney.getSelectionStart() == etMoney.getSelectionEnd()) {
                    int length = currentNumberText.length();
                    if (length == 0) {
                        etMoney.setText(currentNumberText);
                    } else if (length == 1) {
                        // Deleting the only character leaves "0", never an empty field.
                        etMoney.setText("0");
                        etMoney.setSelection(etMoney.length());
                    } else {
                        int viTriSetupCursor = etMoney.getSelectionStart();
                        String subNumber;

                        // When the character before the cursor is a grouping separator, the digit
                        // before it is deleted as well. For example, "1.234" with the cursor at 2
                        // becomes "234" and the cursor goes to 0.
                        if (viTriSetupCursor > 1 && currentNumberText.substring(viTriSetupCursor - 1, viTriSetupCursor).equals(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()))) {
                            subNumber = currentNumberText.substring(0, viTriSetupCursor - 2) + currentNumberText.substring(viTriSetupCursor);
                            delCharCount = 2;
                        } else {
                            subNumber = currentNumberText.substring(0, viTriSetupCursor - 1) + currentNumberText.substring(viTriSetupCursor);
                        }

                        subNumber = formatValue(subNumber);
                        // difLength is the change caused by reformatting after the deletion. For
                        // example, "1.234" with the cursor at 5 becomes "1.23", which formats to
                        // "123". Then difLength = 3-(5-1) = -1, so the cursor goes to 4-1 = 3.
                        int difLength = subNumber.length() - (currentNumberText.length() - delCharCount);
                        etMoney.setText(subNumber);
                        if (subNumber.equals("0")) {
                            etMoney.setSelection(subNumber.length());
                        } else {
                            etMoney.setSelection((viTriSetupCursor - delCharCount) + difLength);
                        }
                    }
                } else {
                    // dau and cuoi are the selection bounds. Deleting everything yields "0", so
                    // the field never goes empty.
                    int dau = etMoney.getSelectionStart();
                    int cuoi = etMoney.getSelectionEnd();
                    String subNumber = currentNumberText.substring(0, dau) + currentNumberText.substring(cuoi);
                    if (subNumber.isEmpty()) {
                        subNumber = "0";
                    }
                    String formatted = formatValue(subNumber);
                    int difLength = formatted.length() - subNumber.length();
                    etMoney.setText(formatted);
                    etMoney.setSelection(dau + difLength);
                    if (subNumber.equals("0")) {
                        etMoney.setSelection(subNumber.length());
                    } else {
                        etMoney.setSelection(dau + difLength);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logError(e, "Calculator click_Back");
        }
    }

    /**
     * For MONEY and UNIT_PRICE the 000 key is relabelled with the currency unit. Other types leave
     * its label as it is. key000Button must already be set by initView.
     */
    private void updateDisplayValue(ValueFormatType type) {
        // thay đổi đổi hiển thị
        switch (type) {
            case UNIT_PRICE:
            case MONEY:
                String key000 = MISACommon.getCurrencyUnit();
                key000Button.setText(key000);
                break;
            default:
                break;
        }
    }


    /**
     * The first argument is stored under KEY_CUSTOMER_TAKE_MONEY and ends up in the field
     * customerTakeMoney, shown in the editor. The second, the parameter named customerTakeMoney,
     * is stored under KEY_ACTUAL_MONEY and ends up in the field actualMoney.
     */
    public static TakeMoneyDialogPhilippines newInstance(double money, double customerTakeMoney) {
        Bundle bundle = new Bundle();
        bundle.putDouble("KEY_CUSTOMER_TAKE_MONEY", money);
        bundle.putDouble("KEY_ACTUAL_MONEY", customerTakeMoney);
        TakeMoneyDialogPhilippines dialog = new TakeMoneyDialogPhilippines();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public String getTAG() {
        return TakeMoneyDialogPhilippines.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_take_money_philippines;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void initView(View viewCurrent) {
        try {
            key000Button = (TextView) viewCurrent.findViewById(R.id.dialog_key_btnKey000);
            key000Button.setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keypadListener);

            viewCurrent.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keypadListener);
            viewCurrent.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keypadListener);
            // loại bỏ dấu ","
            if (getAmountDecimalDigits() <= 0) {
                // With no fraction digits configured the separator key is disabled, so an amount
                // can only be whole.
                viewCurrent.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                viewCurrent.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs after onCreate, so both amount fields are already read from the arguments.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            setupSuggestions(actualMoney);
            etMoney.setText(MISACommon.formatAmount(Double.valueOf(customerTakeMoney)));
            // chọn toàn bộ nội dung
            etMoney.setSelection(0, etMoney.getText().length());
            tvTitle.setText(getString(R.string.phone_take_money_title));
            updateDisplayValue(ValueFormatType.MONEY);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Does nothing unless cash payment is enabled in the options. endprice is the amount the
     * suggestions are computed from. When no suggestions come out, the suggestion row is hidden.
     */
    private void setupSuggestions(double endprice) {
        try {
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                List<Double> denominations = new ArrayList<>();
                if (MISACommon.dbOptionValues.getDenominations() != null && MISACommon.dbOptionValues.getDenominations().size() > 0) {
                    denominations.addAll(MISACommon.dbOptionValues.getDenominations());
                }
                AbstractListAdapter<Double, RecycleViewSuggestMoneyAdapter.SuggestMoneyViewHolder> adapter = new RecycleViewSuggestMoneyAdapter(getContext(), new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double value) {
                        // A tapped suggestion is passed on and the dialog is closed without the
                        // minimum check that onClickAccept makes.
                        if (listener != null)
                            listener.onAceept(value);
                        dismiss();
                    }
                });
                // No suggestions are computed for a zero or negative amount. At most the first
                // four results are shown, in a grid of two columns.
                if (endprice > 0) {
                    List<Double> values = DenominationUtils.computeRemaindersWithSortMode(denominations, endprice, 1);
                    if (values.size() >= 4) {
                        adapter.addAll(values.subList(0, 4));
                    } else {
                        adapter.addAll(values);
                    }
                }
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
                rcv_suggest_money.setLayoutManager(layoutManager);
                rcv_suggest_money.addItemDecoration(new GridSpacingItemDecoration(2,
                        getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcv_suggest_money.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    lnSuggestion.setVisibility(View.GONE);
                } else {
                    lnSuggestion.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //sự kiện đồng ý
    @OnClick(R.id.btnAccept)
    void onClickAccept() {
        try {
            // An amount below actualMoney shows a message and keeps the dialog open. For example,
            // with actualMoney 150, an entry of 100 is refused and 150 or more is accepted.
            if (MISACommon.parseTextViewDouble(etMoney) < actualMoney) {
                new ToastMessageDialog(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }
            if (listener != null)
                listener.onAceept(MISACommon.parseTextViewDouble(etMoney));
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //sự kiện đóng form
    @OnClick(R.id.btn_title_dialog_close)
    void onClickClose() {
        // Closing does not notify the listener.
        try {
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Missing arguments throw here. The exception is logged and both amounts stay 0, which turns
     * off the minimum check and the suggestions.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            customerTakeMoney = getArguments().getDouble("KEY_CUSTOMER_TAKE_MONEY", 0);
            actualMoney = getArguments().getDouble("KEY_ACTUAL_MONEY", 0);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The listener is optional. Every call on it is guarded by a null check.
     */
    public void setTakeMoneyListener(IOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * onAceept receives the accepted amount, either the parsed editor value or the tapped
     * suggestion.
     */
    public interface IOnClickListener {
        void onCancel();

        void onAceept(double value);
    }

}
