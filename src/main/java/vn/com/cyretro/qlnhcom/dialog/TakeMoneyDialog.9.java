package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class TakeMoneyDialog  extends DialogFragment implements View.OnClickListener
{
    private TextView amountView;
    private MISAEditTextCalculator amountInput;
    private CheckBox cbDebit;
    private CheckBox cashCheckBox;
    private BankAccountAdapter bankAccountAdapter;
    String bankAccountId;
    private List<BankAccount> bankAccounts;
    private SAInvoice invoice;
    ITakeMoneyDataProvider dataProvider;
    private List<Card> cards;
    PaymentFragment paymentFragment;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private boolean isCashOnly;
    private RecycleViewCardAdapter cardAdapter;
    private Customer customer;
    private double amountToPay;
    private double discountAmount;
    private CurrencyConverterModel currencyConverter;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    private TextView totalAmountView;
    private TextView returnAmountView;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    private TextView remainAmountView;
    private double cardAmount = 0.0;
    private double tipAmount = 0.0;
    private double changeAmount = 0.0;
    private double debitAmount = 0.0;
    private String invoiceNo = "";
    private boolean bankAccountDisabled = false;
    private boolean isContinuousRefNo = false;
    boolean editLocked = false;
    private Context context;

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    /**
     * Checks whether the order was paid, cancelled, changed or deleted elsewhere before the payment goes on
     */
    private void checkOrderConflict(final Order order, final ConflictResult conflictResult) {
        try {
            // In edit mode the stored order is not compared again, so the payment always goes on.
            if (paymentFragment.isEditMode) {
                conflictResult.success();
                return;
            }
            // With the multi-dish permission the latest order comes from the server; without it
            // the local database copy is compared.
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                if (MISACommon.isNetworkConnected(getContext())) {
                    SaveOrderDataBussines.getInstance().getOrderLatestFromServer(order.getOrderID(), DataScope.ALL, OrderEditAction.PAYMENT,
                            new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                                @Override
                                public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponses) {
                                    try {
                                        // An empty response, or one with no latest order, counts
                                        // as the order having been deleted.
                                        if (orderDataLatestResponses != null && orderDataLatestResponses.size() > 0 && orderDataLatestResponses.get(0).getLatestOrder() != null) {
                                            Order tmp = orderDataLatestResponses.get(0).getLatestOrder();
                                            if (tmp.getOrderStatus() == OrderStatus.PAID.getValue())
                                                conflictResult.conflict(PushEventType.INVOICE_PAID);
                                            else if (tmp.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                                conflictResult.conflict(PushEventType.ORDER_IS_CANCEL);
                                            } else if (tmp.getTotalAmount() != order.getTotalAmount()) {
                                                conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                                            } else
                                                conflictResult.success();
                                        } else {
                                            conflictResult.conflict(PushEventType.INVOICE_DELETE);
                                        }
                                    } catch (Exception e) {
                                        // A failure while reading the response is reported as an
                                        // unknown conflict, so the caller is never left waiting.
                                        conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void getOrderDataFailedWithErrorType(int errorType) {
                                    // Server errors of any type are reported as one unknown
                                    // conflict; the error type is not passed on.
                                    conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                }

                                @Override
                                public void error() {
                                    conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                }
                            });
                } else { // Trường hợp đối với mọi người không có mạng
                    // With no network, Retry runs the whole check again from the start, and Cancel
                    // closes the payment screen.
                    showRetryConnectionDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                checkOrderConflict(order, conflictResult);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                            try {
                                paymentFragment.dismissAndFinish();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } else {
                // Lấy đơn mới lên để check
                Order orderAfter = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                // In the local branch, paid, cancelled and deleted orders go to the payment
                // fragment through notifyOrderChanged, and conflictResult is not called for them.
                // Only a changed total or success reaches conflictResult.
                if (orderAfter != null) {
                    if (orderAfter.getEOrderStatus() == OrderStatus.PAID) {
                        paymentFragment.notifyOrderChanged(PushEventType.INVOICE_PAID, orderAfter);
                    } else if (orderAfter.getEOrderStatus() == OrderStatus.CANCELED) {
                        paymentFragment.notifyOrderChanged(PushEventType.INVOICE_CANCEL, orderAfter);
                    } else if (order.getTotalAmount() != orderAfter.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                    } else
                        conflictResult.success();
                } else {
                    paymentFragment.notifyOrderChanged(PushEventType.INVOICE_DELETE, orderAfter);
                }
            }
        } catch (Exception e) {
            // Any exception still ends in a conflict callback, so the flow waiting on
            // conflictResult gets an answer.
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.logException(e);
        }
    }

    /**
     * Toggles debit for the invoice, unless a required payment type has to be entered first
     * @return true if a required payment type blocked it
     */
    private boolean validatePaymentInput() {
        // When a payment type is required, the user gets a message and the debit state stays as it
        // was.
        if (isPaymentRequired()) {
            if (hasVoucherPayments()) {
                new MessageDialog2(
                        getActivity(),
                        getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return true;
            }
            else if (hasDeposit()) {
                // The deposit's reference type decides whether the message asks for cash, card or
                // transfer. Any of these paths returns true.
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new MessageDialog2(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_card_payment_required)).show();
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new MessageDialog2(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                }
                return true;
            } else {
                // Only the first payment detail row is looked at: the key "CASH" gives the cash
                // message, and any other key gives the card message.
                if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                    PaymentTypeDetails firstType = paymentsDetailAdapter.getData().get(0);
                    if (firstType != null) {
                        if (TextUtils.equals(firstType.getPaymentKey(), "CASH")) {
                            new MessageDialog2(
                                    getActivity(),
                                    getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            return true;
                        } else {
                            new MessageDialog2(
                                    getActivity(),
                                    getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            return true;
                        }
                    }
                }
            }
        }

        // Debit is switched on only inside addDebit. If the debit dialog is cancelled, the
        // checkbox stays unchecked.
        if (!cbDebit.isChecked()) {
            PaymentDebitDialog paymentDebitDialog = new PaymentDebitDialog();
            // The debit cannot be more than what is still unpaid.
            paymentDebitDialog.setMaxDebit(paymentsDetailAdapter.getRemainingAmount());
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                paymentDebitDialog.setCustomerId(invoice.getCustomerID());
                Customer tmpCustomer = dataProvider.getCustomer();
                // The provider's customer is passed on only when it matches the invoice's
                // customer, so a stale customer is not attached.
                if (tmpCustomer != null && Objects.equals(invoice.getCustomerID(), tmpCustomer.getCustomerID())) {
                    paymentDebitDialog.setCustomer(dataProvider.getCustomer());
                }
            }
            // A customer chosen earlier in this dialog replaces the invoice's customer id.
            if (customer != null) {
                paymentDebitDialog.setCustomerId(customer.getCustomerID());
                paymentDebitDialog.setCustomer(dataProvider.getCustomer());
            }

            paymentDebitDialog.setListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer, double debit) {
                    TakeMoneyDialog.this.customer = customer;
                    debitAmount = debit;
                    paymentsDetailAdapter.setSurcharge(debitAmount);
                    changeAmount = calculateChange();
                    // Card and tip amounts are reset because adding a debit changes how the total
                    // is split.
                    cardAmount = 0;
                    tipAmount = 0;
                    // A negative change means less was entered than is due. The input shows 0
                    // rather than a negative amount; for example, a change of -20,000 is shown as
                    // 0.
                    if (changeAmount < 0) {
                        // check lỗi nhập dư
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(0.0));
                    } else {
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(changeAmount));
                        updateDeliveryOptionVisibility(false);
                    }

                    refreshAmounts();
                    cbDebit.setChecked(true);
                }

                @Override
                public void cancelDebit() {

                }
            });
            paymentDebitDialog.show(getChildFragmentManager(), getTAG());
        } else {
            // Turning debit off clears the customer, the debit amount and the surcharge, then
            // recomputes the state.
            customer = null;
            cbDebit.setChecked(false);
            debitAmount = 0;
            paymentsDetailAdapter.setSurcharge(0.0);
            refreshPaymentState();
        }

        // The event is logged on both branches, but not when a required payment blocked the
        // toggle.
        Bundle param = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickUnpaidCheckbox", param);

        // False only means nothing blocked the toggle; the debit dialog may still be open.
        return false;
    }

    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                //check id database có tồn tại, mặc định bằng rỗng nếu chưa dược chọn
                boolean isBankAccountIdEmpty = MISACommon.isNullOrEmpty(bankAccountId);
                // An id already set, for example from a deposit, takes priority. If that id is not
                // in the list, the adapter is emptied instead of another account being picked.
                if (!isBankAccountIdEmpty) {
                    for (int position = 0, len = bankAccounts.size(); position < len; position++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(position).getBankAccountID())) {
                            spnBankAccount.setSelection(position);
                            return;
                        }
                    }
                    bankAccountAdapter.setAccounts(new ArrayList<BankAccount>());
                } else {
                    //nếu bank ID rỗng thì lấy trong preference hoặc lấy từ index 0
                    bankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                    if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                        for (int position = 0, len = bankAccounts.size(); position < len; position++) {
                            if (TextUtils.equals(bankAccountId, bankAccounts.get(position).getBankAccountID())) {
                                spnBankAccount.setSelection(position);
                                return;
                            }
                        }
                        // A cached id that no longer exists is replaced by the first account, and
                        // the cache is updated to match.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                        CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    } else {
                        // With no cached id, the first account is selected but not cached.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            } else {
                // With no bank accounts, the whole bank account row is hidden.
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * kiểm tra amount ko fải là kiểu float
     */
    private boolean isIntegerAmount() {
        try {
            // Only the locale's decimal separator is looked for. Text such as "1.000" counts as
            // whole whenever the separator is ",".
            String amount = amountInput.getText().toString();
            if (amount.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // Unreadable input counts as not whole.
            return false;
        }
        return true;
    }

    /**
     * sự kiện native click vào số tiền thối lại
     */
    private void showChangeInputDialog() {
        try {
            // The keyboard starts from the tip currently shown. The value entered is the tip,
            // taken out of the change.
            KeyboardGeneralDialog keyboard = new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(amountView.getText().toString()), 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                        // Change is recomputed first, so an earlier tip does not reduce it twice.
                        changeAmount = calculateChange();
                        //check tip lớn hơn số tiền thối lại
                        if (value > changeAmount) {
                            tipAmount = changeAmount;
                            changeAmount = 0;
                        } else {
                            tipAmount = value;
                            changeAmount = changeAmount - tipAmount;
                        }
                        remainAmountView.setText(formatAmountDue());
                        amountView.setText(MISACommon.formatAmountWithMinDigits((tipAmount)));
                        refreshAmounts();
                        updateReturnMoney();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY);
            keyboard.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Update button state according to payment mode selection
     */
    private void updateAmountButtonsState() {
        try {
            // The tip and change fields can be edited only while the cash checkbox is visible and
            // checked. editLocked disables only the change field.
            if (cashCheckBox.getVisibility() == View.VISIBLE && cashCheckBox.isChecked()) {
                if (editLocked) {
                    remainAmountView.setEnabled(false);
                    remainAmountView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    remainAmountView.setEnabled(true);
                    remainAmountView.setBackgroundResource(R.drawable.bg_key);
                }

                amountView.setEnabled(true);
                amountView.setBackgroundResource(R.drawable.bg_key);
            } else {
                remainAmountView.setEnabled(false);
                amountView.setEnabled(false);

                remainAmountView.setBackgroundColor(Color.TRANSPARENT);
                amountView.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Load default bank account from deposit
     */
    private void loadDepositBankAccount() {
        try {
            // Without a deposit, the account stays selectable and the current bankAccountId is
            // kept.
            if (MISACommon.isNullOrEmpty(invoice.getDepositRefID())) {
                bankAccountDisabled = false;
            } else {
                BADeposit baDeposit = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                if (baDeposit != null) {
                    // The deposit's bank account is fixed, and the selector is marked as disabled.
                    bankAccountId = baDeposit.getBankAccountID();
                    bankAccountDisabled = true;
                } else {
                    // If a deposit id has no record, the id is cleared so selectBankAccount falls
                    // back to the cache or the first account.
                    bankAccountId = "";
                    bankAccountDisabled = false;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Enters the change amount; what is left of the change goes to the tip
     */
    private void showCashReturnInputDialog() {
        try {
            // The keyboard starts from the current change. The value entered is the change to give
            // back, and the rest becomes the tip.
            KeyboardGeneralDialog keyboard = new KeyboardGeneralDialog(getContext(), changeAmount, 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                        changeAmount = calculateChange();
                        // If more than the change is entered, the tip is 0 and the change stays at
                        // the computed value. For example, with change 50,000: entering 40,000
                        // gives change 40,000 and tip 10,000.
                        if (value > changeAmount) {
                            tipAmount = 0;
                        } else {
                            tipAmount = changeAmount - value;
                            changeAmount = value;
                        }
                        remainAmountView.setText(formatAmountDue());
                        amountView.setText(MISACommon.formatAmountWithMinDigits((tipAmount)));
                        refreshAmounts();
                        updateReturnMoney();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY);
            keyboard.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Asks whether to resend the invoice to 5Food, then goes on with the next action
     */
    final void confirmResendInvoice(final IConfirmResendInvoice5FoodListener onNextListener, final SAInvoice invoiceTmp) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) {
                try {
                    // The flag is set before finishInvoiceSave, so the resave runs in cash-only
                    // mode.
                    isCashOnly = true;
                    finishInvoiceSave(invoiceTmp);
                    // Yes and No both go on with the next action; only Yes saves again first.
                    if (onNextListener != null) {
                        onNextListener.onNextAction();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            }

            @Override
            public void clickButtonNegative(int id) {
                try {
                    if (onNextListener != null) {
                        onNextListener.onNextAction();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Payments of the invoice other than voucher and membership ones
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String refID) {
        try {
            List<SAInvoicePayment> list = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refID);
            // Returns null when the invoice has no payments or reading fails. It returns an empty
            // list when every payment is a voucher or membership one.
            if (list != null && !list.isEmpty()) {
                ArrayList<SAInvoicePayment> nonVoucherList = new ArrayList<>();
                for (SAInvoicePayment payment : list) {
                    if (payment.getEPaymentType() != PaymentType2.VOUCHER && payment.getEPaymentType() != PaymentType2.MEMBERSHIP)
                        nonVoucherList.add(payment);
                }
                return nonVoucherList;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Commit coupon when committing invoice
     */
    private void commitCoupon(SAInvoiceCoupon coupon, SAInvoice saInvoice) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(coupon.getCouponCode());
        param.setCouponCodeId(coupon.getCouponID());
        param.setOrderId(saInvoice.getOrderID());
        param.setSARefId(saInvoice.getRefID());
        param.setSARefNo(saInvoice.getRefNo());
        // The result is only logged; nothing here waits for it or undoes the invoice if it fails.
        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput result) {
                if (result != null) {
                    try {
                        Log.d("CommitCoupon", "" + result.isSuccess());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            @Override
            public void onError(RequestError requestError, String message) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    /**
     * hiển thị ra dialog chuyển đổi đơn.
     */
    private void showCurrencyConverter() {
        // The dialog converts the current change amount; the chosen model is applied through
        // setCurrencyConverter.
        ConvertCurrencyDialog dialogConvertCurrency = ConvertCurrencyDialog.newInstance(
                MISACommon.dbOptionValues.getCurrencyConverter(),
                currencyConverter,
                changeAmount);
        dialogConvertCurrency.setAcceptListener(model -> setCurrencyConverter(model));
        dialogConvertCurrency.show(getChildFragmentManager(), dialogConvertCurrency.getTAG());
    }

    private void resetAmountInput() {
        amountInput.setText("0");
        // Keeps the cursor after the "0" so typing appends to it.
        amountInput.setSelection(amountInput.getText().toString().length());
    }

    /**
     * Opens the cash box and saves the payment, then goes on to save the invoice
     */
    final void onPaymentConfirmed(final View view) {
        // The cash box opens before saving starts, whatever the save outcome is, and also when
        // there is no payment fragment.
        openCashBox();
        if (paymentFragment != null) {
            paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                @Override
                public void onContinueSavePayment(boolean upRefNo) {
                    try {
                        // When a paid invoice is edited without permission for continuous
                        // reference numbers, a new invoice number is fetched before saving.
                        if (paymentFragment.isEditInvoiceAfterPaid() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                            invoiceNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                        }
                        // This flag tells the save step whether to move the reference number
                        // forward.
                        isContinuousRefNo = upRefNo;
                        confirmAndSave(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        isContinuousRefNo = true;
                        confirmAndSave(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        paymentFragment.handleRefNoConflict();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                    // Re-enables the button so the user can try again after the error.
                    view.setEnabled(true);
                }

                @Override
                public void onSavePaymentBillDraft(boolean upRefNo) {

                }
            });
        }
    }
}
