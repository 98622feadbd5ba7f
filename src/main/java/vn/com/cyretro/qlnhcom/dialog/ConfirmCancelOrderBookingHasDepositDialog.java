/*
 * Shows a dialog that asks how to handle the deposit when a booking or order is cancelled: keep
 * it, refund part or all of it, or delete the deposit receipt. initView reads the fragment
 * arguments, loads the booking or order and its deposit receipt (a cash receipt or a bank
 * deposit), checks whether that receipt belongs to the open shift, and restores the last choice
 * saved in CukcukCache under a key for that shift case. The radio buttons switch which inputs are
 * editable. The refund amount is entered through a keyboard dialog and capped at the deposit. The
 * payment type is locked to the receipt's kind, and a bank account spinner is shown only for
 * transfers. On confirm the chosen option, card, amount and bank account ID go to the listener,
 * the option is remembered and the dialog closes.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BookingOrderType;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class ConfirmCancelOrderBookingHasDepositDialog  extends BaseDialogFragment {
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.edRefundDepositAmount)
    EditText edRefundDepositAmount;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnOK;
    @BindView(R.id.spnPaymentType)
    Spinner spnPaymentType;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.radGroup)
    RadioGroup radGroup;
    @BindView(R.id.radNotRefundDeposit)
    RadioButton radNotRefundDeposit;
    @BindView(R.id.radRefundDeposit)
    RadioButton radRefundDeposit;
    @BindView(R.id.radRemoveDepositReceipt)
    RadioButton radRemoveDepositReceipt;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnCloseDialog;
    /**
     * Only used in the description text, formatted together with the refund amount.
     */
    private String customerName;
    /**
     * Only picks the dialog title; which table is read is decided by depositDialogType.
     */
    private boolean isBooking;
    BookingOrderType depositDialogType;
    /**
     * Set from the deposit's bank account, from the bank spinner, from the cached last account, or
     * cleared to "" when the bank section is hidden and the deposit carried no account.
     */
    private String selectedBankAccountId;
    private IProcessCancelDepositListener listener;
    /**
     * Stays NONE until a radio option is applied; if OK is pressed while NONE, nothing is saved to
     * the cache.
     */
    private DepositRefundOption refundOption = DepositRefundOption.NONE;
    private Card selectedCard;
    private UnitSpinnerAdapter3 paymentTypeAdapter;
    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    private List<Card> cardList;
    /**
     * Starts equal to the full deposit and is only changed by an accepted keyboard entry, which
     * can't exceed depositAmount.
     */
    private double refundAmount = 0;
    private String refId;
    private double depositAmount = 0;
    /**
     * Set by checkDepositReceipts. It picks the cache key used both to restore and to save the
     * last option, and it decides whether the remove-receipt option is visible.
     */
    private boolean isInCurrentShift = false;
    /**
     * At most one of cashReceipt and baDeposit is set, chosen by the deposit ref type;
     * lockPaymentType uses whichever is present to fix the payment type.
     */
    private CAReceipt cashReceipt;
    private BADeposit baDeposit;
    private Booking booking;
    private Order order;
    private ShiftRecord shiftRecord;
    /**
     * -1 means no saved choice; 1, 2 and 3 match the getType values of the three non-NONE options.
     */
    private int processOption = -1;
    /**
     * True only when the deposit record itself names a bank account; it then stops
     * updateBankAccountVisibility from clearing that ID.
     */
    private boolean hasDepositBankAccount = false;

    public interface IProcessCancelDepositListener {
        /**
         * Receives the option, the card (CASH or TRANSFER) and the bank account ID as they stand
         * when OK is pressed; bankAccountId may be "" when no bank account applies.
         */
        void onOK(DepositRefundOption refundOption, Card selectedCard, double refundAmount, String bankAccountId);

        void onClose();
    }

    /**
     * The getType values 1 to 3 are the same integers that onClickOK writes to the cache and
     * applyProcessOption reads back.
     */
    public enum DepositRefundOption {
        NONE(0),
        NOT_REFUND_DEPOSIT_AMOUNT(1),
        REFUND_DEPOSIT_AMOUNT(2),
        REMOVE_RECEIPT_DEPOSIT(3);

        private final int type;

        DepositRefundOption(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }


    }

    /**
     * Selects the spinner entry matching the receipt kind: index 0 (cash) for a cash receipt,
     * index 1 (transfer) for a bank deposit, relying on the index order built in initPaymentTypes.
     * If neither receipt was found, selectedCard is left unchanged. The adapter is told it is
     * disabled and redrawn so the entries look greyed out.
     */
    private void lockPaymentType() {
        if (cashReceipt != null) {
            selectedCard = cardList.get(0);
            spnPaymentType.setSelection(0);
        }
        if (baDeposit != null) {
            selectedCard = cardList.get(1);
            spnPaymentType.setSelection(1);
        }
        paymentTypeAdapter.setDisabled(true);
        paymentTypeAdapter.notifyDataSetChanged();
        spnPaymentType.setEnabled(false);
        spnPaymentType.setClickable(false);
    }

    /**
     * The bank section is hidden when there are no accounts or the payment is cash; otherwise it
     * is shown, a matching account is selected, and the spinner is editable only while the refund
     * option is active, since the other options don't move money.
     */
    private void updateBankAccountVisibility() {
        try {
            if (bankAccounts == null || bankAccounts.size() == 0 || TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                llBankAccount.setVisibility(View.GONE);
                if (!hasDepositBankAccount) {
                    selectedBankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                selectBankAccountInSpinner();
                if (refundOption == DepositRefundOption.REFUND_DEPOSIT_AMOUNT) {
                    spnBankAccount.setEnabled(true);
                    spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                } else {
                    spnBankAccount.setEnabled(false);
                    spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * depositDialogType decides whether the deposit fields come from the booking or the order
     * table. The following steps run in order: checkDepositReceipts sets the receipt fields that
     * lockPaymentType and loadBankAccountFromDeposit then read.
     */
    private void initData() {
        try {
             String depositRefID;
             double depositPaymentAmount;
             int depositRefType;
             if (depositDialogType == BookingOrderType.BOOKING) {
                 booking = SQLiteBookingBL.getInstance().getBooking(refId);
                 depositRefID = booking.getDepositRefID();
                 depositPaymentAmount = booking.getDepositAmount();
                 depositRefType = booking.getDepositRefType();
             } else {
                 order = SQLiteOrderBL.getInstance().getOrderByOrderID(refId);
                 depositRefID = order.getDepositRefID();
                 depositPaymentAmount = order.getDepositAmount();
                 depositRefType = order.getDepositRefType();
             }
            checkDepositReceipts(depositRefID, depositPaymentAmount, depositRefType);
            updateDescription();
            lockPaymentType();
            loadBankAccountFromDeposit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Relies on cardList having the same order as the spinner items, so position 0 is CASH and 1
     * is TRANSFER.
     */
    private AdapterView.OnItemSelectedListener paymentTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                selectedCard = cardList.get(position);
                updateBankAccountVisibility();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * With no saved choice the group is cleared and OK stays disabled, so the user must pick an
     * option. Checking a radio here also fires the listeners set in initView, which apply the same
     * option again.
     */
    private void applyProcessOption() {
        if (processOption == -1) {
            // Không có cấu hình lần trước
            radGroup.clearCheck();
            btnOK.setEnabled(false);
            btnOK.setClickable(false);
            btnOK.setAlpha(0.5f);
        } else {
            btnOK.setEnabled(true);
            btnOK.setClickable(true);
            btnOK.setAlpha(1.0f);
            if (processOption == 1) {
                radGroup.check(R.id.radNotRefundDeposit);
                applyNotRefund();
            } else if (processOption == 2) {
                radGroup.check(R.id.radRefundDeposit);
                applyRefund();
            } else if (processOption == 3) {
                radGroup.check(R.id.radRemoveDepositReceipt);
                applyRemoveReceipt();
            }
        }
    }

    /**
     * Keeps the deposit's own bank account so that selectBankAccountInSpinner prefers it over the
     * cached last account.
     */
    private void loadBankAccountFromDeposit() {
        try {
            if (baDeposit != null) {
                String bankAccountID = baDeposit.getBankAccountID();
                if (!MISACommon.isNullOrEmpty(bankAccountID)) {
                    selectedBankAccountId = bankAccountID;
                    hasDepositBankAccount = true;
                } else {
                    hasDepositBankAccount = false;
                }
            } else {
                hasDepositBankAccount = false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs before any option is chosen so the user can't confirm, or type an amount, until an
     * option enables them.
     */
    private void disableRefundInputs() {
        btnOK.setEnabled(false);
        btnOK.setClickable(false);
        btnOK.setAlpha(0.5f);

        edRefundDepositAmount.setEnabled(false);
        edRefundDepositAmount.setClickable(false);
        edRefundDepositAmount.setBackgroundResource(R.drawable.shape_border_background_disable);
    }

    /**
     * Keeps the same list object when one already exists, because the bank spinner's item listener
     * indexes into bankAccounts by position. Any failure leaves an empty list so later size checks
     * hide the bank section.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> accounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (accounts != null && accounts.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(accounts);
            } else {
                bankAccounts = new ArrayList<>();
            }
            // Requires initBankAccountSpinner to have created bankAccountAdapter first.
            bankAccountAdapter.setAccounts(bankAccounts);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setAccounts(bankAccounts);
        }
    }

    /**
     * Builds two lists in matching order: the display items for the spinner and the Card objects
     * passed to the listener. Index 0 is cash and index 1 is transfer, each card carrying its
     * deposit ref type.
     */
    private void initPaymentTypes() {
        try {
            List<ItemSpinner> typeList = new ArrayList<>();
            String cashName = getString(R.string.take_money_item_title_cash);
            String tranferName = getString(R.string.take_money_item_title_tranfer);
            typeList.add(new ItemSpinner(1, cashName, ""));
            typeList.add(new ItemSpinner(2, tranferName, ""));
            // List payment type use for save
            cardList = new ArrayList<>();
            Card card = new Card();
            card.setCardID("CASH");
            card.setCardName(cashName);
            card.setDepositeRefType(CashVoucherType.DEPOSIT_BY_CASH.getValue());
            cardList.add(card);
            card = new Card();
            card.setCardID("TRANSFER");
            card.setCardName(tranferName);
            card.setDepositeRefType(CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue());
            cardList.add(card);
            paymentTypeAdapter = new UnitSpinnerAdapter3(getContext(), typeList);
            spnPaymentType.setAdapter(paymentTypeAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The item listener maps the spinner position straight to bankAccounts, so the adapter and the
     * list must hold the same accounts.
     */
    private void initBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selectedBankAccountId = bankAccounts.get(position).getBankAccountID();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The deposit amount is stored under one key and read into both depositAmount and
     * refundAmount, so the refund starts at the full deposit.
     */
    public static ConfirmCancelOrderBookingHasDepositDialog newInstance(
            BookingOrderType depositDialogType,
            boolean isBooking,
            String refId,
            String customerName,
            double depositAmount) {
        ConfirmCancelOrderBookingHasDepositDialog f = new ConfirmCancelOrderBookingHasDepositDialog();
        Bundle args = new Bundle();
        args.putSerializable("KEY_BUNDLE_DEPOSIT_DIALOG_TYPE", depositDialogType);
        args.putString("KEY_BUNDLE_REF_ID", refId);
        args.putString("KEY_BUNDLE_CUSTOMER_NAME", customerName);
        args.putDouble("KEY_BUNDLE_DEPOSIT_AMOUNT", depositAmount);
        args.putBoolean("KEY_BUNDLE_IS_BOOKING", isBooking);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_cancel_booking_has_deposit_amount;
    }

    @Override
    protected int getDialogWidth() {
        // Three quarters of AppConfig.counter, truncated; for example, 1000 gives 750.
        return (int) (AppConfig.counter * 0.75);
    }

    @Override
    public String getTAG() {
        return ConfirmCancelOrderBookingHasDepositDialog.class.getSimpleName();
    }

    /**
     * The order matters here. initPaymentTypes must come before initData because lockPaymentType
     * needs cardList and the adapter. initData must come before the cache key is chosen because it
     * sets isInCurrentShift. The radio listeners must be attached before applyProcessOption so
     * restoring a saved choice runs them. The bank adapter must exist before loadBankAccounts
     * fills it.
     */
    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            depositDialogType = (BookingOrderType) getArguments().getSerializable("KEY_BUNDLE_DEPOSIT_DIALOG_TYPE");
            refId = getArguments().getString("KEY_BUNDLE_REF_ID");
            customerName = getArguments().getString("KEY_BUNDLE_CUSTOMER_NAME");
            refundAmount = getArguments().getDouble("KEY_BUNDLE_DEPOSIT_AMOUNT");
            depositAmount = getArguments().getDouble("KEY_BUNDLE_DEPOSIT_AMOUNT");
            isBooking = getArguments().getBoolean("KEY_BUNDLE_IS_BOOKING");

            spnPaymentType.setOnItemSelectedListener(paymentTypeSelectedListener);
            // OK is disabled here; applyProcessOption enables it again only if a saved option
            // exists.
            disableRefundInputs();
            initPaymentTypes();
            initData();
            String cacheKey;
            if (isInCurrentShift) {
                cacheKey = "PREF_KEY_PROCESS_DEPOSIT_IN_SHIFT_FOR_CANCEL_BOOKING";
                processOption = CukcukCache.getInstance().getIntOrDefault(cacheKey, -1);
            } else {
                cacheKey = "PREF_KEY_PROCESS_DEPOSIT_OUT_SHIFT_FOR_CANCEL_BOOKING";
                processOption = CukcukCache.getInstance().getIntOrDefault(cacheKey, -1);
            }
            // The group listener enables OK for any checked option and then refreshes the bank
            // section, which depends on refundOption.
            radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        onRefundOptionChecked(checkedId);
                        updateBankAccountVisibility();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // These per-button listeners ignore isChecked, so each also runs when its button is
            // unchecked. The group listener, which fires after the change, applies the option that
            // ends up checked.
            radNotRefundDeposit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    applyNotRefund();
                }
            });

            radRefundDeposit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    applyRefund();
                }
            });

            radRemoveDepositReceipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    applyRemoveReceipt();
                }
            });
            applyProcessOption();

            String title = "";
            if (isBooking) {
                title = getString(R.string.cancel_booking_label_title);
            } else {
                title = getString(R.string.cancel_order_label_title);
            }
            // Shows the starting refund amount, which equals the full deposit.
            edRefundDepositAmount.setText(MISACommon.formatAmountWithMinDigits(refundAmount));
            tvTitle.setText(title);


            btnOK.setText(getString(R.string.common_button_confirm));
            initBankAccountSpinner();
            loadBankAccounts();
            updateBankAccountVisibility();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Any checked ID enables OK. The IDs not listed, such as -1 from clearCheck, leave
     * refundOption as it was.
     */
    private void onRefundOptionChecked(int checkedId) {
        btnOK.setEnabled(true);
        btnOK.setClickable(true);
        btnOK.setAlpha(1.0f);
        switch (checkedId) {
            case R.id.radNotRefundDeposit:
                applyNotRefund();
                break;

            case R.id.radRefundDeposit:
                applyRefund();
                break;

            case R.id.radRemoveDepositReceipt:
                applyRemoveReceipt();
                break;

            default:
                break;
        }
    }

    /**
     * The keep-deposit option locks the amount and the payment type because no money is paid back.
     */
    private void applyNotRefund() {
        edRefundDepositAmount.setEnabled(false);
        edRefundDepositAmount.setClickable(false);
        edRefundDepositAmount.setBackgroundResource(R.drawable.shape_border_background_disable);

        spnPaymentType.setEnabled(false);
        paymentTypeAdapter.setDisabled(true);
        paymentTypeAdapter.notifyDataSetChanged();

        refundOption = DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT;
    }

    /**
     * The only option that makes the amount and payment type editable again, undoing the lock from
     * lockPaymentType.
     */
    private void applyRefund() {
        edRefundDepositAmount.setEnabled(true);
        edRefundDepositAmount.setClickable(true);
        edRefundDepositAmount.setBackgroundResource(R.drawable.selector_shape_border_background);

        spnPaymentType.setEnabled(true);
        paymentTypeAdapter.setDisabled(false);
        paymentTypeAdapter.notifyDataSetChanged();

        refundOption = DepositRefundOption.REFUND_DEPOSIT_AMOUNT;
    }

    private void applyRemoveReceipt() {
        edRefundDepositAmount.setEnabled(false);
        edRefundDepositAmount.setClickable(false);
        edRefundDepositAmount.setBackgroundResource(R.drawable.shape_border_background_disable);

        spnPaymentType.setEnabled(false);
        paymentTypeAdapter.setDisabled(true);
        paymentTypeAdapter.notifyDataSetChanged();

        refundOption = DepositRefundOption.REMOVE_RECEIPT_DEPOSIT;
    }

    /**
     * Picks an account in this order: the ID already selected (for example from the deposit), then
     * the cached LAST_BANKACCOUNT_ID, then the first account. If an already selected ID isn't in
     * the list, the spinner selection is left as it was. A cached ID that isn't found falls back
     * to the first account, and that account is written back to the cache.
     */
    private void selectBankAccountInSpinner() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                    int size = bankAccounts.size();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                } else {
                    selectedBankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                    if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                        int size = bankAccounts.size();
                        for (int i = 0; i < size; i++) {
                            if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                spnBankAccount.setSelection(i);
                                return;
                            }
                        }
                        // Không tìm thấy lấy phần tử đầu tiên
                        selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                        CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", selectedBankAccountId);
                    } else {
                        // Lấy phần tử đầu tiên
                        selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            } else {
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The shift record is read first so it is set even when an early return follows. The method
     * returns with no receipt loaded, leaving isInCurrentShift false, when there is no deposit
     * reference, the amount is zero or less, no shift is open, or no shift record exists. Only the
     * first receipt found for the reference is used. Bank card and bank transfer deposits are both
     * looked up as bank deposits.
     */
    private void checkDepositReceipts(String depositRefID, double depositPaymentAmount, double depositRefType) throws Exception {
        shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
        if (MISACommon.isNullOrEmpty(depositRefID)
                || depositPaymentAmount <= 0) {
            return;
        }
        if (!AppController.isShiftOpened()) {
            return;
        }
        if (shiftRecord == null) {
            return;
        }
        String shiftId = null;
        if (depositRefType == CashVoucherType.DEPOSIT_BY_CASH.getValue()) { // Phiếu thu tiền mặt
            List<CAReceipt> cashReceipts = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(depositRefID);
            if (cashReceipts != null && !cashReceipts.isEmpty()) {
                shiftId = cashReceipts.get(0).getShiftRecordID();
                cashReceipt = cashReceipts.get(0);
            }
        } else if (depositRefType == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()
                || depositRefType == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
            List<BADeposit> baDeposits = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(depositRefID);
            if (baDeposits != null && !baDeposits.isEmpty()) {
                shiftId = baDeposits.get(0).getShiftRecordID();
                baDeposit = baDeposits.get(0);
            }
        }
        // The remove-receipt option is offered only when the receipt was made in the current
        // shift. Example: a receipt with a shift ID equal to the open shift's ID shows all three
        // options; a receipt from an earlier shift, or with no shift ID, hides the remove option.
        if (!MISACommon.isNullOrEmpty(shiftId) && TextUtils.equals(shiftId, shiftRecord.getShiftRecordID())) {
            // Cùng ca
            isInCurrentShift = true;
            radNotRefundDeposit.setVisibility(View.VISIBLE);
            radRefundDeposit.setVisibility(View.VISIBLE);
            radRemoveDepositReceipt.setVisibility(View.VISIBLE);
        } else {
            // Khác ca
            isInCurrentShift = false;
            radNotRefundDeposit.setVisibility(View.VISIBLE);
            radRefundDeposit.setVisibility(View.VISIBLE);
            radRemoveDepositReceipt.setVisibility(View.GONE);
        }
    }

    /**
     * Uses refundAmount at the time it is called, which during initData is still the full deposit;
     * the text is rendered as HTML.
     */
    private void updateDescription() {
        String content = String.format(getString(R.string.confirm_cancel_deposit_booking_label_description), customerName, MISACommon.formatAmount(refundAmount));
        tvDescription.setText(Html.fromHtml(content));


    }

    /**
     * Bound to both the Cancel button and the title bar close button; the listener hears onClose
     * before the dialog is dismissed.
     */
    @OnClick({R.id.dialog_key_btnCancel, R.id.btn_title_dialog_close})
    void onClickCancel() {
        try {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Hides the soft keyboard and opens the app's numeric keyboard dialog with the amount
     * currently shown in the field.
     */
    @OnClick(R.id.edRefundDepositAmount)
    void onClickEnterMoney() {
        try {
            MISACommon.hideKeyboardFromViewAndContext(edRefundDepositAmount, getContext());
            String label = getString(R.string.common_label_enter_money_amount);
            KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(), label, MISACommon.parseNumber(edRefundDepositAmount.getText().toString()), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double value) {
                    try {
                        // Tiền trả lại > tiền đặt cọc
                        if (value > depositAmount){
                            new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_refund_deposit_amount_smaller_deposit_amount)).show();
                            return;
                        }
                        refundAmount = value;
                        edRefundDepositAmount.setText(MISACommon.formatAmountWithMinDigits(value));
                        keyboardDialog.dismiss();

                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {
                }
            }, ValueFormatType.MONEY);
            keyboardDialog.show(getChildFragmentManager(), getTAG());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void onClickOK() {
        try {
            if (listener != null) {
                listener.onOK(refundOption, selectedCard, refundAmount, selectedBankAccountId);
            }
            String cacheKey;
            if (isInCurrentShift) {
                // Nếu là cùng ca, ghi nhớ thông tin thực hiện hủy đặt bàn với phiếu cọc
                cacheKey = "PREF_KEY_PROCESS_DEPOSIT_IN_SHIFT_FOR_CANCEL_BOOKING";
                if (refundOption == DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT) {
                    CukcukCache.getInstance().putInt(cacheKey, 1);
                } else if (refundOption == DepositRefundOption.REFUND_DEPOSIT_AMOUNT) {
                    CukcukCache.getInstance().putInt(cacheKey, 2);
                } else if (refundOption == DepositRefundOption.REMOVE_RECEIPT_DEPOSIT) {
                    CukcukCache.getInstance().putInt(cacheKey, 3);
                }
            } else {
                // Nếu là khác ca, ghi nhớ thông tin thực hiện hủy đặt bàn với phiếu cọc
                cacheKey = "PREF_KEY_PROCESS_DEPOSIT_OUT_SHIFT_FOR_CANCEL_BOOKING";
                if (refundOption == DepositRefundOption.NOT_REFUND_DEPOSIT_AMOUNT) {
                    CukcukCache.getInstance().putInt(cacheKey, 1);
                } else if (refundOption == DepositRefundOption.REFUND_DEPOSIT_AMOUNT) {
                    CukcukCache.getInstance().putInt(cacheKey, 2);
                }
            }
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Must be set before the user presses a button; with no listener the dialog still saves the
     * option and closes, but nothing is notified.
     */
    public void setProcessCancelDepositListener(IProcessCancelDepositListener callback) {
        listener = callback;
    }

}
