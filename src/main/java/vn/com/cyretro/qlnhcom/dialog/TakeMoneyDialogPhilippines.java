package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import g3.a_2;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutType;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Payment dialog: keypad amount entry, cash, card, transfer and unpaid options, debit handling,
 * coupon checks, currency conversion display and post-save printing.
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    private LinearLayout debtLayout;
    private LinearLayout containerLayout;
    private MISAEditTextCalculator amountInput;
    private ImageView ivAddCard;
    private ImageView bottomArrowIcon;
    private RecyclerView cardRecycler;
    private RecyclerView paymentDetailsRecycler;
    private RecyclerView suggestMoneyRecycler;
    private CheckBox cbUnpaid;
    private CheckBox cbTransfer;
    private CheckBox cashCheckBox;
    private CheckBox cbCard;
    private BankAccountAdapter bankAccountAdapter;
    private TextView suggestMoneyTextView;
    private boolean canProcessPayment = false;
    private boolean hasDenominations;
    private List<BankAccount> bankAccounts;
    private double amountPaid = 0.0;
    private double discountAmount = 0.0;
    private double bankAmount = 0.0;
    private double remainingAmount = 0.0;
    private double debitAmount = 0.0;
    private String paymentNote = "";
    private boolean hasBankAccount = false;
    TextView remainingLabel;
    String bankAccountId;
    private RecyclerView denominationRecycler;
    private LinearLayout keyboardLayout;
    private View denominationContainer;
    boolean isEntertainmentEnabled;
    private PrintInfo printInfo;
    private Context context;

    ProgressDialog progressDialog;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragmentPhilippines _paymentFragment;

    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnCancel)
    View btnCancel;

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.btnScanCard)
    View btnScanCard;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    private SAInvoice invoice;
    private PrintInvoiceDialog printInvoiceDialog;
    private List<SAInvoicePayment> invoicePayments;
    private SAInvoice existingInvoice;
    private RecycleViewPaymentsDetailAdapter paymentDetailAdapter;
    private IActionCancel cancelListener;
    private RecycleViewCardAdapter cardAdapter;
    private List<Card> cards;
    private Customer customer;
    private double amountDue;
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    private TextView amountTextView, customerDetailText, debtValueText, btnApplyCoupon, debitAmountView, btnApplyVoucher;
    private boolean isDepositApplied;

    boolean isCardPaymentOnly = false;

    private final a_2 cleanupHelper = new a_2();
    /**
     * Handles the on-screen keypad. Exceptions are logged so a failing key press does not close
     * the dialog.
     */
    private View.OnClickListener keypadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Xử lý khi click vào number button hoặc back button
            try {
                switch (view.getId()) {
                    case R.id.dialog_key_btnKeyClear:
                        resetCalculatorText();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        deleteLastDigit();
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        if (isIntegerAmount()) {
                            // The separator comes from MISACommon.decimalFormatSymbols, so it
                            // matches the app's number format.
                            onNumberKeyPressed(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        }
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
                    case R.id.dialog_key_btnKey000:
                        // The limit is tested on the text as it would be after appending the key,
                        // e.g. "999" plus "000" is tested as 999000. Math.abs keeps a negative
                        // pattern from slipping under the limit.
                        final String mCalculatorText2 = amountInput.getText().toString() + ((TextView) view).getText().toString();
                        final double currentAmount2 = Math.abs(MISACommon.parseDoubleWithNegativePattern(mCalculatorText2));
                        // When the whole text is selected, the key is passed on without the limit
                        // check.
                        if (isWithinMaxAmount(currentAmount2) || (amountInput.getSelectionStart() == 0 && amountInput.getSelectionEnd() == amountInput.getText().length())) {
                            onNumberKeyPressed(((TextView) view).getText().toString());
                        }
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    public TakeMoneyDialogPhilippines() {
    }

    /**
     * Runs after the invoice is saved. The order detail change event is posted before the order
     * state update. The auto-logout check comes last, after printing and the customer phone sync
     * have been started.
     */
    private void onInvoiceSaved(SAInvoiceData saInvoiceData) {
        EventBus.getDefault().post(new OnChangeDetailOrder());
        updateOrderState();

        printAfterPayment(saInvoiceData.getSaInvoice());

        syncCustomerTel(saInvoiceData.getSaInvoice());

        checkAutoLogout(AutoLogoutType.PAYMENT_INVOICE);
    }

    /**
     * The voucher card check runs first, and the post-save steps only run through its callback.
     * Exceptions are logged, not rethrown.
     */
    final void saveInvoice(SAInvoiceData saInvoiceData) {
        try {
            checkVoucherCard(saInvoiceData, () -> onInvoiceSaved(saInvoiceData));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Both Retry and Cancel are reported to the given listener.
     */
    private void showConnectionErrorDialog(OnClickDialogListener onClickDialogListener) {
        try {

            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), onClickDialogListener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cash is always checked. In card-only mode the container and the voucher and coupon controls
     * are disabled and dimmed.
     */
    private void setCashPaymentMode(boolean isCardPaymentOnly) {
        cashCheckBox.setChecked(true);
        if (isCardPaymentOnly) {
            containerLayout.setEnabled(false);
            containerLayout.setAlpha(0.5f);
            cashCheckBox.setClickable(false);
            btnApplyVoucher.setClickable(false);
            btnApplyCoupon.setEnabled(false);
            btnApplyCoupon.setBackgroundColor(Color.TRANSPARENT);
        }
        this.isCardPaymentOnly = true;
        applyCashPayment();
    }

    /**
     * Returns true when a warning was shown and finishing must stop; otherwise toggles the unpaid
     * option and returns false. Unchecked opens the debit dialog, and checked clears customer and
     * debit.
     */
    private boolean validatePaymentBeforeFinish() {
        // Under the delivery promotion the checks run in this order, vouchers then deposit then
        // the first payment row, and the first match stops the finish.
        if (canUseDeliveryPromotion()) {
            if (hasVoucherPayments()) {
                // Hiển thị cảnh báo nếu có payment voucher
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return true;
            }

            if (hasDeposit()) {
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                }
                // Returns true for any deposit type, so a deposit whose type matches none of the
                // three values blocks finishing without a message.
                return true;

            }

            if (paymentDetailAdapter.getData() != null && !paymentDetailAdapter.getData().isEmpty()) {
                // Only the first payment detail row decides which warning is shown; a null first
                // row falls through to the unpaid handling.
                PaymentTypeDetails paymentType = paymentDetailAdapter.getData().get(0);
                if (paymentType != null) {
                    if (TextUtils.equals(paymentType.getPaymentKey(), "CASH")) {
                        //Thanh toán bằng tiền mặt mới được phép mua + tặng
                        new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    } else {
                        //Thanh toán bằng thẻ, hiển thị thông báo
                        new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    }
                    return true;
                }
            }
        }

        if (!cbUnpaid.isChecked()) {
            PaymentDebitDialog paymentDebitDialog = new PaymentDebitDialog();
            paymentDebitDialog.setMaxDebit(paymentDetailAdapter.getRemainingAmount());
            //trong gọi món đã gán khách hàng
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                paymentDebitDialog.setCustomerId(invoice.getCustomerID());
            }
            if (customer != null) {
                paymentDebitDialog.setCustomerId(customer.getCustomerID());
            }
            paymentDebitDialog.setListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer1, double debitAmount) {
                    TakeMoneyDialogPhilippines.this.customer = customer1;
                    TakeMoneyDialogPhilippines.this.debitAmount = debitAmount;
                    paymentDetailAdapter.setSurcharge(debitAmount);
                    // The surcharge is applied first so the change amount includes the debit.
                    // Discount and bank split are reset. A negative result shows 0 in the input,
                    // and partner visibility is only updated for a non-negative result.
                    remainingAmount = getChangeAmount();
                    discountAmount = 0;
                    bankAmount = 0;
                    if (remainingAmount < 0) {
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(0d));
                    } else {
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(remainingAmount));
                        updatePartnerVisibility(false);
                    }
                    refreshAmountViews();
                    // The unpaid box is only checked once a debit is confirmed here, so cancelling
                    // the debit dialog leaves it unchecked.
                    cbUnpaid.setChecked(true);
                }

                @Override
                public void cancelDebit() {
                }
            });
            paymentDebitDialog.show(getChildFragmentManager(), getTAG());
        } else {
            // Clearing debit resets the customer and sets the surcharge back to 0 before the
            // payment state is recalculated.
            this.customer = null;
            cbUnpaid.setChecked(false);
            this.debitAmount = 0.0;
            paymentDetailAdapter.setSurcharge(debitAmount);
            refreshPaymentState();
        }
        // Logged on both branches, before the debit dialog has returned a result.
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickUnpaidCheckbox", bundle);
        return false;
    }

    /**
     * Without a network connection the coupon cannot be checked, so saving is blocked. The
     * progress dialog is dismissed and Finish is re-enabled so the user can retry, and the
     * listener is not called. An expired coupon date goes to checkCouponCode; otherwise saving
     * proceeds at once.
     */
    private void checkCouponExpiry(ILockCouponListener listener, SAInvoiceCoupon saInvoiceCoupon) {
        // nếu1 pos ban không có mạng, thì ko thể kiem tra dc coupon nên chặn luôn
        if (!MISACommon.isNetworkConnected(context)) {
            new MessageDialog2(context, getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (btnFinish != null) {
                btnFinish.setEnabled(true);
            }
            return;
        }
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            checkCouponCode(saInvoiceCoupon, listener);
        } else {
            listener.onSAInvoiceCanSave();
        }
    }

    /**
     * Opens a money keypad seeded from btnApplyVoucher's text and splits the change amount. The
     * entered amount is capped at the change amount: with a change amount of 100, entering 150
     * gives bank 100 and remaining 0, while entering 40 gives bank 40 and remaining 60. Remaining
     * is written to btnApplyCoupon and bank to btnApplyVoucher.
     */
    private void editCashAmount() {
        try {
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(btnApplyVoucher.getText().toString()), 0d, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                                remainingAmount = getChangeAmount();
                                if (amount > remainingAmount) {
                                    bankAmount = remainingAmount;
                                    remainingAmount = 0;
                                } else {
                                    bankAmount = amount;
                                    remainingAmount = remainingAmount - bankAmount;
                                }
                                btnApplyCoupon.setText(MISACommon.formatAmountWithMinDigits(remainingAmount));
                                btnApplyVoucher.setText(MISACommon.formatAmountWithMinDigits(bankAmount));
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * With exactly one converter the converted amount is shown inline as amount divided by the
     * rate; 500 at rate 50 shows 10. A rate of 0 or less shows 0 and plain labels instead of
     * dividing. With several converters only the icon is shown, which opens a popup.
     */
    private void updateConvertedAmount(double amount) {
        try {

            boolean hasPromotionCard = !invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0;

            List<CurrencyConverterModel> currencyConverterModels = MISACommon.dbOptionValues.getCurrencyConverter();
            if (amount > 0) {
                if (currencyConverterModels != null && currencyConverterModels.size() > 0) {
                    if (currencyConverterModels.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);
                        // The icon stays visible when a promotion card applies, even with a single
                        // converter.
                        if (!hasPromotionCard) ivShowCurrencyConvert.setVisibility(View.GONE);

                        CurrencyConverterModel currencyConverterModel = currencyConverterModels.get(0);
                        double rate = currencyConverterModel.getExchangeRate();

                        if (rate > 0) {
                            tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.take_money_label_remain_amount), MISACommon.dbOptionValues.getMainCurrency()));
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), currencyConverterModel.getCurrencyID()));

                            tvConvertAmount.setText(MISACommon.formatCurrencyAmount(PreciseNumber.divide2(amount, rate).getValue(), false));
                        } else {
                            tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));
                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(MISACommon.formatMoneyAmount(0.0));
                        }
                    } else {
                        // Tổng tiền lớn hơn 0, khách hàng có nhiều hơn 1 loại tiền, hiển thị link để khách hàng xem
                        llConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                } else {
                    llConvertAmount.setVisibility(View.GONE);
                    if (!hasPromotionCard) {
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                    }
                }
            } else {
                // An amount of 0 or less hides both the inline amount and the icon, promotion or
                // not.
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }

            // The listener is set again on every call so it always uses the latest amount and
            // converter list.
            ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (amount > 0) {
                            showCurrencyConvertPopup(currencyConverterModels, amount);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Inverse of the cash split: the entered amount stays as the remaining amount and the rest of
     * the change goes to bankAmount. With a change amount of 100 and 30 entered, remaining is 30
     * and bank is 70. If more than the change is entered, bank becomes 0 and remaining stays at
     * the full change.
     */
    private void editCardAmount() {
        try {
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(btnApplyCoupon.getText().toString()), 0d, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                                remainingAmount = getChangeAmount();
                                if (amount > remainingAmount) {
                                    bankAmount = 0;
                                } else {
                                    bankAmount = remainingAmount - amount;
                                    remainingAmount = amount;
                                }
                                btnApplyCoupon.setText(MISACommon.formatAmountWithMinDigits(remainingAmount));
                                btnApplyVoucher.setText(MISACommon.formatAmountWithMinDigits(bankAmount));
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                            try {
                                keyboardGeneralDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Copies the cached invoice auto ID codes onto the invoice
    private void applyInvoiceAutoId(SAInvoice saInvoice) {
        try {
            // With no cached auto ID the invoice is left unchanged.
            InvoiceAutoID invoiceAutoID = MISACommon.getCachedInvoiceAutoId();
            if (invoiceAutoID != null) {
                saInvoice.setMINCode(invoiceAutoID.getMINCode());
                saInvoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                saInvoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                saInvoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                saInvoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                saInvoice.setAutoNumber(invoiceAutoID.getAutoNumber());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public interface IActionCancel {
        void onCancel();
    }

    /**
     * Called once the coupon check allows the invoice to be saved.
     */
    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }
}
