package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ConflictType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    private TextView amountView;
    private CheckBox cbCashPayment;
    private CheckBox cardCheckBox;
    private PrintInfo printInfo;
    private boolean canSaveInvoice;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;
    private boolean resendInvoice5Food;
    private Order order;
    private SAInvoice invoice;
    private List<Card> cards;
    private CurrencyConverterModel currencyConverter;
    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewCashAdapter cashAdapter;
    private Customer customer;
    private double paidAmount;
    private TextView totalAmountView;
    private TextView remainingAmountView;
    private TextView moneyReturnView;
    private double discountAmount = 0;
    private double adjustmentAmount = 0;
    private double amountDue = 0;
    private double debitAmount = 0;
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    boolean isCashPayment = false;
    private Context context;

    private void acceptAndPay(View view) {
        try {
            MyApplication.getInstance().getAppHelper()
                    .logEvent("GetPayment_ClickOk", new android.os.Bundle());
            // With continuous reference numbers, the conflict check runs against the original
            // order from the data provider. Otherwise it runs against the order currently held by
            // the payment fragment.
            Order order = paymentFragment.continuousRefNo ?
                    dataProvider.getPaymentParticularData().getOrderOriginal() :
                    paymentFragment.getOrder();
            checkOrderConflict(order, new ConflictResult() {
                @Override
                public void conflict(ConflictType conflictType) {
                    try {
                        paymentFragment.handleOrderChanged(conflictType, order, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void success() {
                    try {
                        // When continuous reference numbers are allowed, paying needs a network
                        // connection, so the flow stops here with a message while offline. This
                        // happens after the conflict check, so a conflict is still reported even
                        // when offline.
                        if (PermissionManager.getInstance().canContinuousInvoiceRefNo() && !MISACommon.isNetworkConnected(getContext())) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            return;
                        }
                        // A false value marks this path as accept without printing. printAndAccept
                        // sets it to true instead.
                        canSaveInvoice = false;
                        // The payment starts only after the coupon lock step completes, through
                        // the callback passed here.
                        lockCouponAndSave(() -> startPayment(view));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                private void startPayment(View view) {
                    // The membership step runs only for a new payment, not when editing an invoice
                    // that was already paid, and only when membership or membership-LOMAS is
                    // enabled. In every case the flow ends in confirmPaymentWithRefNo.
                    if (!dataProvider.isEditInvoiceAfterPaid()) {
                        if (PermissionManager.getInstance().isMemberShipAllowed() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                            startPaymentWithMembership(view, () -> completePayment(view));
                        } else {
                            confirmPaymentWithRefNo(view);
                        }
                    } else {
                        confirmPaymentWithRefNo(view);
                    }
                }

                private void completePayment(View view) {
                    confirmPaymentWithRefNo(view);
                }
            });

        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns true when the action is blocked by a warning and false when the debit toggle was
     * handled. The checks run in a fixed order: voucher payment, then deposit payment, then the
     * first row of the payment detail list.
     */
    private boolean validatePayment() {
        if (isPaymentEditable()) {
            if (hasVoucherPayment()) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return true;
            }
            if (hasDepositPayment()) {
                // A deposit type not listed here shows no message, but the action is still
                // blocked.
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue())
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue())
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue())
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
            if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                // Only the first payment row is examined. A CASH key gets the cash warning, and
                // any other key gets the card warning.
                PaymentTypeDetails paymentType = paymentsDetailAdapter.getData().get(0);
                if (paymentType != null) {
                    if (TextUtils.equals(paymentType.getPaymentKey(), "CASH")) {
                        new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                        return true;
                    }

                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return true;
                }
            }

        }
        // Unchecking the debit option clears the customer, the debit amount and the surcharge. The
        // remaining amount then reverts to the list without any debit.
        if (cbCashPayment.isChecked()) {
            customer = null;
            cbCashPayment.setChecked(false);
            debitAmount = 0;
            paymentsDetailAdapter.setSurcharge(0);
            refreshCashList();
            refreshPaymentState();
        } else {
            PaymentDebitDialog paymentDebitDialog = new PaymentDebitDialog();
            // The debit amount can be at most the amount still remaining unpaid.
            paymentDebitDialog.setMaxDebit(paymentsDetailAdapter.getRemainingAmount());
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                paymentDebitDialog.setCustomerId(invoice.getCustomerID());
                Customer customerOld = dataProvider.getCustomer();
                // The stored customer is passed on only when it matches the invoice's customer, so
                // that a customer from another invoice is not carried over.
                if (customerOld != null && Objects.equals(invoice.getCustomerID(), customerOld.getCustomerID())) {
                    paymentDebitDialog.setCustomer(dataProvider.getCustomer());
                }
            }
            if (customer != null) {
                paymentDebitDialog.setCustomerId(customer.getCustomerID());
                // Note that this passes dataProvider.getCustomer(), not the customer field whose
                // ID was set on the line above.
                paymentDebitDialog.setCustomer(dataProvider.getCustomer());
            }
            paymentDebitDialog.setListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer, double debit) {
                    TakeMoneyDialogInternational.this.customer = customer;
                    debitAmount = debit;
                    // The debit is stored as a surcharge on the payment list. This happens before
                    // amountDue is recomputed so that the new total already includes the debit.
                    paymentsDetailAdapter.setSurcharge(debit);
                    amountDue = getNegatedPaymentTotal();
                    discountAmount = 0;
                    adjustmentAmount = 0;
                    // When the recomputed amount due is zero or more, the delivery options are
                    // hidden. They stay as they are only when the amount due is negative.
                    if (!(amountDue < 0)) {
                        setDeliveryOptionsVisible(false);
                    }
                    refreshCashList();
                    updateTotalsDisplay();
                    // The checkbox is checked only after a debit is confirmed. Cancelling the
                    // dialog leaves it unchecked.
                    cbCashPayment.setChecked(true);
                }

                @Override
                public void cancelDebit() {

                }

            });
            paymentDebitDialog.show(getChildFragmentManager(), getTAG());
        }
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper()
                .logEvent("GetPayment_ClickUnpaidCheckbox", bundle);
        return false;
    }

    /**
     * Thao tac voi cai button chay tien
     */
    private void updateButtonsState() {
        try {
            // The amount and money-return keys work only while the card checkbox is both visible
            // and checked. During a cash payment the money-return key stays disabled even then.
            if ((cardCheckBox.getVisibility() == View.VISIBLE) && cardCheckBox.isChecked()) {
                if (isCashPayment) {
                    moneyReturnView.setEnabled(false);
                    moneyReturnView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    moneyReturnView.setEnabled(true);
                    moneyReturnView.setBackgroundResource(R.drawable.bg_key);
                }
                amountView.setEnabled(true);
                amountView.setBackgroundResource(R.drawable.bg_key);
            } else {
                moneyReturnView.setEnabled(false);
                amountView.setEnabled(false);
                moneyReturnView.setBackgroundColor(Color.TRANSPARENT);
                amountView.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bam in va luu hoa don
     */
    private void printAndAccept() {
        try {
            MyApplication.getInstance().getAppHelper()
                    .logEvent("GetPayment_PrintAndAccept", new android.os.Bundle());
            Order order = paymentFragment.continuousRefNo ?
                    dataProvider.getPaymentParticularData().getOrderOriginal() :
                    paymentFragment.getOrder();
            checkOrderConflict(order, new ConflictResult() {
                @Override
                public void conflict(ConflictType conflictType) {
                    try {
                        paymentFragment.handleOrderChanged(conflictType, order, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void success() {
                    try {
                        if (PermissionManager.getInstance().canContinuousInvoiceRefNo() && !MISACommon.isNetworkConnected(getContext())) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            return;
                        }
                        canSaveInvoice = true;
                        // The receipt is printed before saving unless the printer connects through
                        // ANYPOS. In that case, and when there is no print info at all, the coupon
                        // is locked before printing.
                        if (printInfo == null || printInfo.getEConnectType() != ConnectType.ANYPOS)
                            printReceipt();
                        else printAfterLock();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showCashKeyboard() {
        try {
            // The keypad opens prefilled with the value shown in amountView. The accepted value is
            // taken off the total as adjustmentAmount, and the adjustment can never exceed that
            // total.
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(amountView.getText().toString()), 0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        // Both keypad handlers recompute amountDue from the payment list before
                        // applying the entered value. A second entry therefore replaces the
                        // earlier adjustment instead of stacking on top of it.
                        amountDue = getNegatedPaymentTotal();
                        // For example, with a total of 100, entering 150 gives adjustment 100 and
                        // due 0, while entering 30 gives adjustment 30 and due 70.
                        if (aDouble > amountDue) {
                            adjustmentAmount = amountDue;
                            amountDue = 0;
                        } else {
                            adjustmentAmount = aDouble;
                            amountDue = amountDue - adjustmentAmount;
                        }
                        moneyReturnView.setText(getMoneyReturnText());
                        amountView.setText(MISACommon.formatAmountWithMinDigits(adjustmentAmount));
                        updateTotalsDisplay();
                        updateReturnMoneyCurrency();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void showConfirmResendInvoice(IConfirmResendInvoice5FoodListener nextCallback, SAInvoice invoice) {
        // Shows a Yes/No prompt about resending the invoice. Yes sets resendInvoice5Food and runs
        // processInvoicePayment before the callback; No runs only the callback. nextCallback may
        // be null, and the flow then stops after the choice.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int type) {
                try {
                    TakeMoneyDialogInternational.this.resendInvoice5Food = true;
                    processInvoicePayment(invoice);
                    if (nextCallback != null)
                        nextCallback.onNextAction();
                } catch (
                        Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int type) {
                try {
                    if (nextCallback != null)
                        nextCallback.onNextAction();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showAmountKeyboard() {
        try {
            // The keypad opens prefilled with the current amountDue. The accepted value becomes
            // the new amount due, and the part given up is kept in adjustmentAmount.
            new KeyboardGeneralDialog(getContext(), amountDue, 0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        amountDue = getNegatedPaymentTotal();
                        // Entering more than the current total clears the adjustment and leaves
                        // amountDue at the full total. For example, with a total of 100, entering
                        // 120 gives adjustment 0 and due 100, while entering 70 gives adjustment
                        // 30 and due 70.
                        if (aDouble > amountDue) {
                            adjustmentAmount = 0;
                        } else {
                            adjustmentAmount = amountDue - aDouble;
                            amountDue = aDouble;
                        }
                        moneyReturnView.setText(getMoneyReturnText());
                        amountView.setText(MISACommon.formatAmountWithMinDigits(adjustmentAmount));
                        updateTotalsDisplay();
                        updateReturnMoneyCurrency();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showCurrencyConverter() {
        final ConvertCurrencyDialog convertCurrencyDialog = ConvertCurrencyDialog.newInstance(MISACommon.dbOptionValues.getCurrencyConverter(), currencyConverter, amountDue);
        convertCurrencyDialog.setAcceptListener(this::setCurrencyConverter);
        convertCurrencyDialog.show(getChildFragmentManager(), convertCurrencyDialog.getTAG());
    }

    private void disableButton() {
        moneyReturnView.setEnabled(false);
        moneyReturnView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * call api báo đã dùng voucher
     *
     * @param coupon  voucher mã code
     * @param invoice hóa đơn
     */
    private void updateCoupon(SAInvoiceCoupon coupon, SAInvoice invoice) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(coupon.getCouponCode());
        param.setCouponCodeId(coupon.getCouponID());
        param.setOrderId(invoice.getOrderID());
        param.setSARefId(invoice.getRefID());
        param.setSARefNo(invoice.getRefNo());

        // This call reports the voucher as used. Its result is only written to the debug log, and
        // a failure does not change the invoice.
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
            public void onError(RequestError error, String massage) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    private void showCardKeyboard(Card card, double cardAmountOriginal, CurrencyConverterModel currencyConverter) {
        try {
            KeyboardTakeMoneyDialog keyboardTakeMoneyDialog = KeyboardTakeMoneyDialog
                    .createSimple(getActivity(), cardAmountOriginal, new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                        @Override
                        public void onAcceptDialog(BaseDialogFragment baseDialogFragment, double amount) {
                            try {
                                baseDialogFragment.dismiss();
                                // An amount of zero or less closes the keypad and does nothing
                                // else.
                                if (amount <= 0) {
                                    return;
                                }
                                if (card != null) {
                                    payByCard(card, amount, currencyConverter);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onCancelDialog(BaseDialogFragment baseDialogFragment) {
                            baseDialogFragment.dismiss();
                        }
                    });

            // For KHR or LAK when that currency is not the main currency, the keypad accepts whole
            // numbers only.
            if (currencyConverter.isKhrOrLakNotMain()) {
                keyboardTakeMoneyDialog.setAllowDecimal(false);
            } else {
                keyboardTakeMoneyDialog.setAllowDecimal(true);
            }

            keyboardTakeMoneyDialog.show(getChildFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

}
