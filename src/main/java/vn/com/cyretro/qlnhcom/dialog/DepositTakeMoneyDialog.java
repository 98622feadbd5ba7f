/*
 * Shows a deposit form where the user enters customer name, amount, date, notes and payment type,
 * plus a bank account for non-cash types, and on confirm hands a new DepositTakeMoneyObject to the
 * IDepositTakeMoneyDialog callback. The factory methods store the incoming deposit, the action and
 * the callback. onViewCreated then loads payment types and bank accounts, fills the fields from
 * the deposit, locks controls according to the action, and shows or hides the bank account row.
 * selectedCard and selectedBankAccountId are shared state: spinner listeners, initialisation and a
 * cache lookup write them, and the confirm handler reads them. The last bank account confirmed is
 * stored in CukcukCache under "LAST_BANKACCOUNT_ID" and offered as the default later.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * màn hình hiển thị của dialog cọc bàn
 *
 */
public class DepositTakeMoneyDialog extends BaseDialogFragment {

    private LinearLayout closeLayout;
    private Button cancelButton, acceptButton;
    private Spinner paymentTypeSpinner;
    private TextView titleText;
    private EditText amountEditText, customerNameEditText, notesEditText;
    private TextView dateText;
    private ImageView dateImage;
    private Calendar calendar;
    /**
     * Payment types in spinner order: cash at 0, transfer at 1, then the stored cards. A
     * paymentTypeSpinner position indexes straight into this list.
     */
    private List<Card> cards;

    /**
     * Starts as the cash entry from loadCards. It changes when the payment spinner selects a row
     * or initData matches the deposit's card. The confirm handler reads its ref type and card ID.
     */
    private Card selectedCard;
    /**
     * When true, empty notes default to the label template instead of the money template. Only
     * newInstanceForOrder sets it.
     */
    private boolean useLabelNotes = false;
    private boolean takeDepositForOrder; //kiểm tra xem có phải vào từ đặt cọc cho hóa đơn

    /**
     * The deposit passed in, which may be null, drives initData and updateView. On confirm the
     * field is replaced by the newly built result object.
     */
    DepositTakeMoneyObject depositObject;
    private IDepositTakeMoneyDialog listener;
    private UnitSpinnerAdapter3 paymentTypeAdapter;
    private Spinner bankAccountSpinner;
    private List<BankAccount> bankAccounts;
    private vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter bankAccountAdapter;
    /**
     * An empty string means no bank account, and that empty value is written into the result. Set
     * from the deposit, the cache, the first account, or the bank spinner.
     */
    private String selectedBankAccountId;
    private LinearLayout bankAccountLayout;
    /**
     * When true, refreshBankAccountSection disables the bank spinner and gives it the disabled
     * background.
     */
    private boolean bankAccountLocked = false;

    /**
     * Loại sửa cọc bàn, hủy cọc bàn, thêm cọc bàn
     */
    private DepositAction editType = DepositAction.TAKE_DEPOSIT_MONEY;

    /**
     * chọn ngày: mở dialog chonj ngày
     */
    private View.OnClickListener dateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getContext(),
                        R.style.MyDatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                                // Both calendars carry the current time of day, and selectDay is
                                // created slightly later. Picking today is therefore never
                                // "before" now and is accepted. Picking yesterday shows the toast
                                // and leaves calendar and dateText as they were.
                                Calendar currentDay = Calendar.getInstance();
                                Calendar selectDay = Calendar.getInstance();

                                selectDay.set(Calendar.DAY_OF_MONTH, d);
                                selectDay.set(Calendar.MONTH, m);
                                selectDay.set(Calendar.YEAR, y);

                                if (selectDay.before(currentDay)) {
                                    ToastMessageDialog message = new ToastMessageDialog(getActivity(), getString(R.string.take_deposit_msg_not_select_pass_day));
                                    message.show();
                                } else {
                                    // Only the date fields of calendar change; its time of day is
                                    // kept. When editing, calendar is a copy of the deposit's Calendar,
                                    // so the deposit's own object is not changed.
                                    calendar.set(Calendar.DAY_OF_MONTH, d);
                                    calendar.set(Calendar.MONTH, m);
                                    calendar.set(Calendar.YEAR, y);
                                    dateText.setText(DateTimeUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                                }
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Đóng dialog
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(amountEditText, getContext());
                dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Xác nhận
     */
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(amountEditText, getContext());
                if (validateInput()) {
                    if (cards != null && !cards.isEmpty()) {
                        // Spinner positions map one-to-one onto cards, because loadCards built the
                        // adapter rows from this same list in order.
                        selectedCard = cards.get(paymentTypeSpinner.getSelectedItemPosition());
                    }
                    //tạo đối tượng cọc bàn
                    depositObject = new DepositTakeMoneyObject();
                    // Every confirm builds a fresh object with a new UUID, even when editing. The
                    // callback receives this object, not the deposit passed in.
                    depositObject.setDepositTakeMoneyObjectId(MISACommon.generateUuid());
                    depositObject.setDate(calendar);
                    depositObject.setCustomerName(customerNameEditText.getText().toString().trim());
                    depositObject.setAmount(MISACommon.parseNumber(amountEditText.getText().toString()));
                    depositObject.setPaymentType(selectedCard);
                    depositObject.setRefType(selectedCard.getDepositeRefType());
                    depositObject.setCardID(selectedCard.getCardID());
                    // A non-cash confirm with an account saves that account as the default for
                    // later. A cash deposit normally has an empty ID, because the cash branch and
                    // the bank spinner listener keep one from being picked up.
                    if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                        depositObject.setBankAccountID(selectedBankAccountId);
                        CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", selectedBankAccountId);
                    } else {
                        depositObject.setBankAccountID("");
                    }
                    depositObject.setTakeDepositEditType(editType);
                    String notes = notesEditText.getText().toString();
                    // validateInput trimmed the notes already, so notes made only of spaces count
                    // as empty here. Both templates are formatted with the trimmed customer name.
                    if (MISACommon.isNullOrEmpty(notes)) {
                        if (useLabelNotes) {
                            notes = getString(R.string.take_deposit_label_money_notes_default, depositObject.getCustomerName());
                        } else {
                            if (takeDepositForOrder) {
                                notes = getString(R.string.take_deposit_label_money_notes_default, depositObject.getCustomerName());
                            } else {
                                notes = getString(R.string.take_deposit_money_notes_default, depositObject.getCustomerName());
                            }
                        }
                    }
                    depositObject.setNotes(notes);
                    // The callback runs before dismiss. A null listener throws, the exception is
                    // logged, and the dialog stays open.
                    listener.depositTakeMoney(depositObject);
                    dismiss();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Nhập số tiền
     */
    private View.OnClickListener amountClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(amountEditText, getContext());
                // The keyboard dialog opens with the current field value parsed as a number.
                // Cancel does nothing, so the field keeps its old amount.
                new KeyboardGeneralDialog(getContext(), getString(R.string.common_label_enter_money_amount), MISACommon.parseNumber(amountEditText.getText().toString()), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog form, Double amount) {
                        // Refund example: for an original deposit of 500000, entering 600000 shows
                        // the error and keeps the keyboard open, while 400000 is formatted into
                        // the field and the keyboard closes. Other actions take any amount here;
                        // validateInput later rejects zero or less.
                        try {
//							Nếu sửa số tiền hủy cọc bàn mà sửa số tiền lớn hơn số tiền cọc bàn ban đầu thì thông báo lỗi
                            if (editType == DepositAction.REFUND_DEPOSIT_MONEY
                                    && amount > depositObject.getDepositOrderAmount()) {
                                ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.reservation_book_msg_refund_deposit_amount_smaller_deposit_amount));
                                messageDialog.show();
                            } else {
                                amountEditText.setText(MISACommon.formatAmountWithMinDigits(amount));
                                form.dismiss();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    // Cancelling leaves the amount field untouched.
                    @Override
                    public void onClickCancel(KeyboardGeneralDialog form, Double oldValue) {
                    }
                }, ValueFormatType.MONEY).show(getChildFragmentManager(), getTAG());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private AdapterView.OnItemSelectedListener paymentTypeSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // Each selection change re-evaluates whether the bank account row is shown and
                // which account is picked.
                selectedCard = cards.get(i);
                refreshBankAccountSection();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Chooses the bank account row. A known ID is selected if present; if it is missing, the
     * spinner's list is emptied while the ID is kept. With no ID and an enabled payment spinner,
     * it uses the cached last account if it still exists, otherwise the first account. With no ID
     * and a locked payment spinner, it clears both the ID and the list. With no accounts at all,
     * it hides the row.
     */
    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                    boolean tmpFound = false;
                    int count = bankAccounts.size();
                    for (int i = 0; i < count; i++) {
                        if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            bankAccountSpinner.setSelection(i);
                            tmpFound = true;
                            break;
                        }
                    }
                    // The stored account no longer exists, so the spinner shows no rows rather
                    // than a different account.
                    if (!tmpFound) {
                        bankAccountAdapter.setAccounts(new ArrayList<BankAccount>());
                    }
                } else {
                    // A disabled payment spinner means an edit, refund or top-up. Such a deposit
                    // with no stored account gets no account picked for it.
                    if (paymentTypeSpinner.isEnabled()) {
                        String savedBankAccountID = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                        if (MISACommon.isNullOrEmpty(savedBankAccountID)) {
                            selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                            bankAccountSpinner.setSelection(0);
                        } else {
                            boolean tmpFound = false;
                            selectedBankAccountId = savedBankAccountID;
                            int count = bankAccounts.size();
                            for (int i = 0; i < count; i++) {
                                if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                    bankAccountSpinner.setSelection(i);
                                    tmpFound = true;
                                    break;
                                }
                            }
                            // Example: if the cached ID belongs to a deleted account, the loop
                            // finds nothing and the first account in the list becomes the choice.
                            if (!tmpFound) {
                                selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                                bankAccountSpinner.setSelection(0);
                            }
                        }
                    } else {
                        selectedBankAccountId = "";
                        bankAccountAdapter.setAccounts(new ArrayList<BankAccount>());
                    }
                }
            } else {
                // With no bank accounts loaded, the row is hidden even for transfer or card
                // payments, and the result carries an empty account ID.
                bankAccountLayout.setVisibility(View.GONE);
                selectedBankAccountId = "";
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows the bank account row only for non-cash ref types. It then lets selectBankAccount pick
     * an account and applies the bankAccountLocked state to the spinner's enabled flag and
     * background.
     */
    private void refreshBankAccountSection() {
        try {
            if (selectedCard.getDepositeRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                bankAccountLayout.setVisibility(View.GONE);
                // Only a new deposit clears the ID on cash. Other actions keep their stored
                // account ID even though the row is hidden.
                if (editType == DepositAction.TAKE_DEPOSIT_MONEY) {
                    selectedBankAccountId = "";
                }
            } else {
                bankAccountLayout.setVisibility(View.VISIBLE);
                selectBankAccount();
                // The lock is reapplied on every call, because payment type changes can run this
                // method again after setup.
                if (bankAccountLocked) {
                    bankAccountSpinner.setEnabled(false);
                    bankAccountSpinner.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    bankAccountSpinner.setEnabled(true);
                    bankAccountSpinner.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hàm khởi tạo những giá trị ban đầu
     */
    private void initData() {
        try {

            // The default title. updateView replaces it for the edit, top-up and refund actions.
            titleText.setText(getString(R.string.take_deposit_label_payment_type_redu));
            // With a deposit given, each field is filled from it, and the date is a copy or the
            // current time in the default time zone. Without one, the dialog starts with the
            // current date, an amount of 0 and the keyboard on the name field.
            if (depositObject != null) {
                initBankAccount();
                if (depositObject.getDate() == null) {
                    calendar = MISACommon.getCalendarByTimeZone(TimeZone.getDefault());
                } else {
                    calendar = (Calendar) depositObject.getDate().clone();
                }
                if (depositObject.getCustomerName() != null) {
                    customerNameEditText.setText(depositObject.getCustomerName());
                    // Puts the cursor after the existing name so typing appends to it.
                    customerNameEditText.setSelection(depositObject.getCustomerName().length());
                } else {
                    // Runs 200 ms later through a view's message queue, so the keyboard request
                    // comes after the dialog's views are up.
                    dateImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            customerNameEditText.clearFocus();
                            MISACommon.showKeyboard(customerNameEditText, getContext());
                        }
                    }, 200);
                }
                if (depositObject.getNotes() != null) {
                    notesEditText.setText(depositObject.getNotes());
                }
                amountEditText.setText(MISACommon.formatAmountWithMinDigits(depositObject.getAmount()));
                if (depositObject.getPaymentType() != null) {
                    // Matches the deposit's card by ID. If nothing matches, the spinner and
                    // selectedCard stay on the cash entry set by loadCards.
                    int count = cards.size();
                    for (int i = 0; i < count; i++) {
                        Card card = cards.get(i);
                        if (card.getCardID().equals(depositObject.getPaymentType().getCardID())) {
                            paymentTypeSpinner.setSelection(i);
                            selectedCard = card;
                            break;
                        }
                    }
                }
            } else {
                calendar = MISACommon.getCalendarByTimeZone(TimeZone.getDefault());
                amountEditText.setText(MISACommon.formatAmountWithMinDigits(0d));
                dateImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customerNameEditText.clearFocus();
                        MISACommon.showKeyboard(customerNameEditText, getContext());
                    }
                },200);
            }
            // Shows only the date part, formatted as day/month/year.
            dateText.setText(DateTimeUtils.formatDateWithTimeZone(calendar.getTime(), "dd/MM/yyyy", TimeZone.getDefault()));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies the deposit's bank account ID into selectedBankAccountId, or an empty string when it
     * has none. The lock ends up true for every action other than TAKE_DEPOSIT_MONEY, whatever ID
     * the deposit carries.
     */
    private void initBankAccount() {
        try {
            String savedBankAccountID = depositObject.getBankAccountID();
            if (!MISACommon.isNullOrEmpty(savedBankAccountID)) {
                selectedBankAccountId = savedBankAccountID;
                bankAccountLocked = true;
            } else {
                bankAccountLocked = false;
                selectedBankAccountId = "";
            }
            bankAccountLocked = editType != DepositAction.TAKE_DEPOSIT_MONEY;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * kiểm tra validate các giá trị tên khách hàng, số tiền
     *
     * @return false nếu tên khách hàng hoặc số tiền không hợp lệ
     * true nếu các dữ liệu input không có vấn đề
     */
    private boolean validateInput() {
        try {
            // A name made only of spaces fails this check, since the name is trimmed when it
            // is saved.
            if (MISACommon.isNullOrEmpty(customerNameEditText.getText().toString().trim())) {
                ToastMessageDialog message = new ToastMessageDialog(getContext(), getString(R.string.take_deposit_customer_name_empty));
                message.show();
                // Resets the field to a resource string and puts focus and the keyboard on it, so
                // the user can retype the name.
                customerNameEditText.setText(getString(R.string.take_deposit_string_empty));
                customerNameEditText.requestFocus();
                MISACommon.showKeyboard(customerNameEditText, getContext());
                return false;
            }
            // An empty field or a parsed value of zero or less fails. For example, "0" is rejected
            // and 1 is accepted.
            if (MISACommon.isNullOrEmpty(amountEditText.getText().toString()) || MISACommon.parseNumber(amountEditText.getText().toString().trim()) <= 0) {
                ToastMessageDialog message = new ToastMessageDialog(getContext(), getString(R.string.take_deposit_money_invalid));
                message.show();
                amountEditText.requestFocus();
                return false;
            }
            // The notes are trimmed in place, so the confirm handler reads the trimmed text when
            // it decides whether to use default notes.
            notesEditText.setText(notesEditText.getText().toString().trim());
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any exception during validation counts as invalid, so the confirm handler builds
            // nothing.
            return false;
        }
    }

    /**
     * Fills bankAccounts from the database and passes it to the adapter. On a null or empty
     * result, or on an exception, it uses an empty list, so later code can rely on bankAccounts
     * being non-null.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> sourceAccounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (sourceAccounts != null && sourceAccounts.size() > 0) {
                // An existing list is cleared and refilled rather than replaced.
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(sourceAccounts);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setAccounts(bankAccounts);
        } catch (Exception e) {
            MISACommon.logException(e);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setAccounts(bankAccounts);
        }
    }

    /**
     * Thay đổi giao diện của màn hình theo action
     */
    private void updateView() {
        // For a new deposit, the cached last account ID replaces whatever initData set, so
        // refreshBankAccountSection looks for that account first. Other actions disable the
        // customer name field. Edit, top-up and refund also lock the payment type, and they read
        // depositObject, so those actions need a non-null deposit.
        if (editType == DepositAction.TAKE_DEPOSIT_MONEY) {
            titleText.setText(getString(R.string.take_deposit_label_payment_type_redu));
            selectedBankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
        } else {
            customerNameEditText.setBackgroundResource(R.drawable.shape_border_background_disable);
            customerNameEditText.setEnabled(false);
//			Sửa, hủy, thêm phiếu cọc bàn: hình thức thanh toán bị khóa
            if (editType == DepositAction.REFUND_DEPOSIT_MONEY || editType == DepositAction.TAKE_MORE_DEPOSIT_MONEY || editType == DepositAction.EDIT_DEPOSIT_MONEY) {
                // The spinner, its adapter and its background are all switched, so the rows are
                // drawn disabled as well as blocking input.
                paymentTypeSpinner.setBackgroundResource(R.drawable.shape_border_background_disable);
                paymentTypeSpinner.setEnabled(false);
                paymentTypeAdapter.setDisabled(true);
                // For transfer or card deposits with no stored account, the row is hidden and
                // emptied, so no account can be chosen during the edit.
                int refType = depositObject.getRefType();
                if (refType == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue() || refType == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    if (MISACommon.isNullOrEmpty(depositObject.getBankAccountID())) {
                        bankAccountLayout.setVisibility(View.GONE);
                        selectedBankAccountId = "";
                        bankAccountAdapter.setAccounts(new ArrayList<>());
                    } else {
                        bankAccountLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // An action that is not one of the three listed leaves the payment type editable.
                paymentTypeSpinner.setEnabled(true);
                paymentTypeAdapter.setDisabled(false);
            }
            paymentTypeAdapter.notifyDataSetChanged();
            // The title reflects the action. Any other non-new action keeps the default title from
            // initData.
            if (editType == DepositAction.EDIT_DEPOSIT_MONEY) {
                titleText.setText(getString(R.string.reservation_book_button_edit_deposit));
            } else if (editType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                titleText.setText(getString(R.string.reservation_book_button_take_more_deposit));
            } else if (editType == DepositAction.REFUND_DEPOSIT_MONEY) {
                titleText.setText(getString(R.string.reservation_book_button_refund_deposit));
            }
        }
    }

    /**
     * Hàm getall và add các item của loại thanh toán
     */
    private void loadCards() {
        try {
            List<ItemSpinner> list = new ArrayList<>();

            // A null result from the database is treated as no stored cards.
            cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
            if (cards == null) {
                cards = new ArrayList<>();
            }
//            Set thông tin tiền mặt, chuyển khoản, thẻ
            if (!cards.isEmpty()) {
                // Every stored card is tagged as a bank card deposit, which shows the bank account
                // row when it is selected.
                for (Card card : cards) {
                    card.setDepositeRefType(CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue());
                }
            }
            Card cashCard = new Card();
            cashCard.setCardID("CASH");
            cashCard.setCardName(getString(R.string.take_money_item_title_cash));
            cashCard.setDepositeRefType(CashVoucherType.DEPOSIT_BY_CASH.getValue());
            // The two built-in entries are inserted in front. Example: with 3 stored cards, the
            // spinner has 5 rows: cash, transfer, then the 3 cards.
            cards.add(0, cashCard);
            Card transferCard = new Card();
            transferCard.setCardID("TRANSFER");
            transferCard.setCardName(getString(R.string.take_money_item_title_tranfer));
            transferCard.setDepositeRefType(CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue());
            cards.add(1, transferCard);
            // The spinner starts on its first row (cash) before any selection event.
            selectedCard = cards.get(0);

            for (int i = 0; i < cards.size(); i++) {
                // The ItemSpinner id is the row index, which keeps adapter rows and cards in the
                // same order.
                list.add(new ItemSpinner(i, cards.get(i).getCardName(), cards.get(i).getDescription()));
            }
            paymentTypeAdapter = new UnitSpinnerAdapter3(getContext(), list);
            paymentTypeSpinner.setAdapter(paymentTypeAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initBankAccountSpinner() {
        try {
            bankAccountAdapter = new vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter(getContext());
            bankAccountSpinner.setAdapter(bankAccountAdapter);
            // The listener is set before any accounts are loaded. When it fires, it reads the
            // already-loaded bankAccounts by position.
            bankAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Selections are ignored while cash is chosen, so a cash deposit does not
                        // pick up an account ID.
                        if (!TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                            selectedBankAccountId = bankAccounts.get(position).getBankAccountID();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hàm khởi tạo đối tượng DepositTakeMoneyDialog
     *
     * @param depositTakeMoneyObject : đối tượng cọc bàn, có thể = null
     * @param action                 : kiểu action
     */
    public static DepositTakeMoneyDialog newInstance(DepositTakeMoneyObject depositTakeMoneyObject, DepositAction action, IDepositTakeMoneyDialog callBack) {
        // The arguments bundle is empty, so onViewCreated reads isTakeDepositForOrder as false.
        // useLabelNotes stays false, so empty notes get the money template.
        Bundle args = new Bundle();
        DepositTakeMoneyDialog fragment = new DepositTakeMoneyDialog();
        fragment.setDepositObject(depositTakeMoneyObject);
        fragment.setListener(callBack);
        fragment.setEditType(action);
        // An arguments bundle is always attached, because onViewCreated calls
        // getArguments().getBoolean without a null check.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * hàm khởi tạo đối tượng DepositTakeMoneyDialog
     *
     * @param isTakeDepositForOrder  : có phải căn cứ vào đặt cọc cho hóa đơn hay không
     */
    public static DepositTakeMoneyDialog newInstanceForOrder(DepositTakeMoneyObject depositTakeMoneyObject, boolean useLabelNotes, DepositAction action, boolean isTakeDepositForOrder, IDepositTakeMoneyDialog callBack) {
        Bundle args = new Bundle();
        // Only this flag travels in the arguments. The deposit, callback, notes option and action
        // are set straight on the instance.
        args.putBoolean("isTakeDepositForOrder", isTakeDepositForOrder);
        DepositTakeMoneyDialog fragment = new DepositTakeMoneyDialog();
        fragment.setDepositObject(depositTakeMoneyObject);
        fragment.setListener(callBack);
        fragment.setUseLabelNotes(useLabelNotes);
        fragment.setEditType(action);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDepositObject(DepositTakeMoneyObject depositObject) {
        this.depositObject = depositObject;
    }

    public void setUseLabelNotes(boolean useLabelNotes) {
        this.useLabelNotes = useLabelNotes;
    }

    public void setEditType(DepositAction editType) {
        this.editType = editType;
    }

    @Override
    protected int getDialogWidth() {
        // Casting truncates the result; for example, 1000 gives 700.
        return (int) (AppConfig.counter * 0.7);
    }

    @Override
    public String getTAG() {
        return DepositTakeMoneyDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            // Looks up every view used later. A lookup failure is logged, and the fields it did
            // not reach stay null.
            closeLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            cancelButton = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            titleText = (TextView) view.findViewById(R.id.tv_dialog_title);
            paymentTypeSpinner = (Spinner) view.findViewById(R.id.spn_payment_type);
            amountEditText = (EditText) view.findViewById(R.id.txt_money);
            customerNameEditText = (EditText) view.findViewById(R.id.txt_customer_name);
            notesEditText = (EditText) view.findViewById(R.id.txt_notes);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            dateImage = (ImageView) view.findViewById(R.id.img_date);
            bankAccountSpinner = (Spinner) view.findViewById(R.id.spnBankAccount);
            bankAccountLayout = (LinearLayout) view.findViewById(R.id.llBankAccount);

            // The close area and the Cancel button share one handler. Both dismiss without calling
            // the listener.
            closeLayout.setOnClickListener(closeClickListener);
            cancelButton.setOnClickListener(closeClickListener);
            acceptButton.setOnClickListener(acceptClickListener);
            amountEditText.setOnClickListener(amountClickListener);
            paymentTypeSpinner.setOnItemSelectedListener(paymentTypeSelectedListener);
            dateImage.setOnClickListener(dateClickListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Lấy dữ liệu tạo ra từ tạo dialog ở view đơn đặt hàng
        takeDepositForOrder = getArguments().getBoolean("isTakeDepositForOrder");
        // The order matters. Cards and selectedCard must exist before the bank spinner listener
        // can read them, and the bank adapter must exist before accounts are loaded into it.
        // initData must run before updateView, which then overrides the bank account ID for new
        // deposits. The bank account section is refreshed last, once the ID, the lock and the
        // payment type are all known.
        loadCards();
        initBankAccountSpinner();
        loadBankAccounts();
        initData();
        updateView();
        // Applies the visibility and selection for whichever payment type initData chose, even if
        // the spinner never reports a selection.
        refreshBankAccountSection();
    }

    public void setListener(IDepositTakeMoneyDialog listener) {
        // The callback that receives the result on confirm. It must be set before the user
        // confirms.
        this.listener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_deposit_take_money;
    }

    /**
     * Nothing is handled here; each control has its own listener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * chuyển dữ liệu dialog ra view bên ngoài
     *
     */
    public interface IDepositTakeMoneyDialog {
        /**
         * Called once per successful confirm with the newly built deposit, just before the dialog
         * dismisses itself.
         */
        void depositTakeMoney(DepositTakeMoneyObject depositTakeMoneyObject);
    }
}
