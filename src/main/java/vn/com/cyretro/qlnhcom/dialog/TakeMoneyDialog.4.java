package vn.com.cyretro.qlnhcom.dialog;

import Decoder.BASE64Encoder;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.AmountCalculator;
import vn.com.cyretro.qlnhcom.common.DenominationUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.SettingCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.mpos.MposRequest;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceParam;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Dialog Thanh toán
 */

public class TakeMoneyDialog extends DialogFragment implements View.OnClickListener {
    ITakeMoneyDataProvider dataProvider;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    private CheckBox cbDeliveryOption;
    private CheckBox cashCheckBox;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    private PrintInvoiceDialog printInvoiceDialog;
    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    String bankAccountId;
    private Context context;
    private SAInvoice invoice;
    PrintInfo printInfo;
    private Customer customer;
    private double amountToPay; // Số tiền thu
    private double debitAmount; // Số tiền ghi nợ
    private double changeAmount; // Số tiền thừa
    private double discountAmount;
    private double paidAmount;//Tiền mặt
    private double tipAmount;
    boolean editLocked;

    private double roundingAmount;          // tiền làm tròn
    private double roundedTotalAmount;

    private double cardAmount;
    private List<Card> cards;

    /* In phiếu số chờ rồi gọi lại callback */
    private void printWaitingNumber(SAInvoice sAInvoice, OnDoneListener callback) {
        try {
            // Returns early when waiting-number printing is off, the setting is unset, or the
            // invoice has no waiting number. The callback still fires so the checkout flow
            // continues without printing.
            if (!PermissionManager.getInstance().isWaitingNoTsForOther()
                    || !SettingCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    || MISACommon.isNullOrEmpty(sAInvoice.getWaitingNumber())) {
                if (callback != null) {
                    callback.onDone();
                }
                return;
            }

            PrintInfoWrapper printWrapper = new PrintInfoWrapper();
            printWrapper.setPrintInfo(printInfo);
            printWrapper.setSendPrintType(ESendType.NONE);
            // Repeats the three guard conditions, which passed above, so the flag is always true
            // here. It is still set explicitly so the print dialog prints the waiting note.
            printWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther()
                    && SettingCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    && !MISACommon.isNullOrEmpty(sAInvoice.getWaitingNumber()));
            printWrapper.setInvoice(sAInvoice);

            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setCancelableDialog(false);
            // The listener holds the callback and the invoice, so onDone is expected to run once
            // printing finishes rather than here.
            printInvoiceDialog.setData(printWrapper, new PrintInvoiceListener(this,callback,sAInvoice));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (callback != null) {
                callback.onDone();
            }
        }
    }



    ProgressDialog progressDialog;

    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    final void processInvoiceWithPrinter(SAInvoice sAInvoice, OnDoneListener callback) {
        try {
            // Unlike the other paths, callback is not null-checked here, so a null callback throws
            // and falls into the catch below.
            if (!MISACommon.isPrinterSettingEnabled()) {
                callback.onDone();
                return;
            }

            // When bills are printed via PC, the waiting note is sent as a request; otherwise it
            // is printed locally through the print dialog.
            if (MISACommon.isPrintBillViaPc()) {
                sendWaitingPrintRequest(sAInvoice, callback);
            } else {
                printWaitingNumber(sAInvoice, callback);
            }
        } catch (Exception ex) {
            try {
                MISACommon.logException(ex);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onDone();
                }
                MISACommon.logException(e);
            }
        }
    }





    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecyclerView paymentsRecyclerView;
    private RecycleViewCardAdapter cardAdapter;


    private void loadPaymentDetails(double amountDue) {
        try {
            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(context,amountDue, new RecycleViewPaymentsDetailAdapter.IPaymentsDetailOnHandler() {
                @Override
                public void deleteItem(PaymentTypeDetails item) {
                    try {
                        paymentsDetailAdapter.removePaymentsByKey(item.getPaymentKey());
                        // Deleting the cash row also clears the typed cash amount, so change is
                        // not computed from a payment that no longer exists.
                        if(TextUtils.equals(item.getPaymentKey(),"CASH")){
                            paidAmount = 0;
                        }
                        // The recalculation runs before the deposit and bank-account checks, so
                        // those see the updated change and amounts.
                        refreshPaymentState();
                        checkDeposit();
                        updateBankAccountVisibility();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // A default payment row is pre-filled only when something is still owed. Cash is
            // preferred. A card is used only when cash is disabled, and then the first card in the
            // list is taken.
            if (amountDue > 0) {
                if (MISACommon.restaurantSetting.isUsedPaymentTypeByCash()) {
                    // For delivery or promotion invoices, a pre-existing deposit must match the
                    // payment type. Cash is pre-filled only with no deposit or a cash deposit, and
                    // the card row only with no deposit or a card deposit.
                    if(isDeliveryOrPromotion()){
                        if(!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()){
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), amountDue));
                        }
                    }else{
                        paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), amountDue));
                    }
                } else if (!MISACommon.restaurantSetting.isUsedPaymentTypeByCash() && MISACommon.restaurantSetting.isUsedPaymentTypeByCard()) {
                    // With an empty card list, no default row is added and the list starts empty.
                    if (cardAdapter.getData().size() > 0) {
                        if(isDeliveryOrPromotion()){
                            if(!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()){
                                paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), amountDue, cardAdapter.getItem(0).getCardType()));
                            }
                        }else{
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), amountDue, cardAdapter.getItem(0).getCardType()));
                        }
                    }

                }
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            paymentsRecyclerView.setLayoutManager(linearLayoutManager);
            paymentsRecyclerView.setAdapter(paymentsDetailAdapter);
            paymentsRecyclerView.setHasFixedSize(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void sendWaitingPrintRequest(SAInvoice sAInvoice, OnDoneListener callback) {
        try {
            // Uses the same guard as printWaitingNumber: without permission, setting and waiting
            // number, nothing is sent and the callback fires at once.
            if (!PermissionManager.getInstance().isWaitingNoTsForOther()
                    || !SettingCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    || MISACommon.isNullOrEmpty(sAInvoice.getWaitingNumber())) {
                if (callback != null) {
                    callback.onDone();
                }
                return;
            }

            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
            // The loading dialog is handed to the listener, which is expected to dismiss it and
            // call the callback when the request completes.
            SAInvoicePrintHelper.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab), sAInvoice, new PrintOrderListener(this,loadingDialog,callback,sAInvoice));
        } catch (Exception ex) {
            if (callback != null) {
                callback.onDone();
            }
            MISACommon.logException(ex);
        }
    }


    private void initBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The selected position indexes bankAccounts directly, so that list must
                        // stay in the same order as the adapter's items. A mismatch is only
                        // logged.
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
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
     * Mở ứng dụng mPOS để thanh toán số tiền còn phải thu
     */
    private void startMposPayment() {
        try {
            double amount;
            // For delivery or promotion invoices, mPOS is refused while voucher payments, debit,
            // or a cash deposit exist. The full amountToPay is then charged by card.
            if (isDeliveryOrPromotion()) {
                if (hasVoucherPayments()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required))
                            .show();
                    return;
                }
                if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required))
                            .show();
                    return;
                }
                if(invoice.getDepositAmount() > 0 && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()){
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required))
                            .show();
                    return;
                }
                amount = amountToPay;
            } else {
                // Otherwise a negative changeAmount means a shortfall, and only that remainder is
                // sent. For example, change -150000 sends 150000.
                if (changeAmount < 0) {
                    amount = Math.abs(changeAmount);
                } else {
                    amount = amountToPay;
                }
            }
            // Stops when nothing remains to charge, including when the computed amount is
            // negative.
            if (amount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low))
                        .show();
                return;
            }
            MposRequest mposRequest = new MposRequest();
            mposRequest.orderId = invoice.getRefNo();
            // The cast truncates any fraction. For example, 99999.7 is sent as 99999.
            mposRequest.amount = (long) amount;
            mposRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            mposRequest.urlCallBack = getString(R.string.uri_mpos_callback);
            String json = GsonHelper.getGson().toJson(mposRequest);
            // mPOS receives the request as Base64 of the JSON, appended to the mpos-vn scheme. A
            // missing app raises ActivityNotFoundException, which is handled below.
            String encodedData = "mpos-vn://" + new BASE64Encoder().encode(json.getBytes());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(encodedData));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private TextView suggestTitleView;
    private RecyclerView rcvSuggestMoney;

    private void loadSuggestMoney(double amountDue) {
        try {
            if (MISACommon.restaurantSetting.isUsedPaymentTypeByCash()) {
                List<Double> denominations = new ArrayList<>();
                // Copies the configured denominations. A null or empty list leaves an empty input
                // for computing the suggestions.
                if (MISACommon.restaurantSetting.getDenominations() != null && MISACommon.restaurantSetting.getDenominations().size() > 0) {
                    denominations.addAll(MISACommon.restaurantSetting.getDenominations());
                }
                AbstractListAdapter<Double, RecycleViewSuggestMoneyAdapter.ViewHolder> suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(context, new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double value) {
                        // For delivery or promotion invoices, a suggested cash amount is refused
                        // when it conflicts with vouchers, card or transfer deposits, or debit
                        // when there is no deposit.
                        if(isDeliveryOrPromotion()){
                            if(hasVoucherPayments()){
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required))
                                        .show();
                                return;
                            }
                            if(hasDeposit()){
                                if(invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()){
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required))
                                            .show();
                                    return;
                                }
                                if(invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()){
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required))
                                            .show();
                                    return;
                                }
                            }else{
                                if(debitAmount > 0){
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required))
                                            .show();
                                    return;
                                }
                            }
                            // Chỉ giữ lại Cash Payment
                            boolean isAllCash = paymentsDetailAdapter.allPaymentsMatchKey("CASH");
                            // Drops every row unless all rows are already cash, so the suggested
                            // value ends up as the only payment.
                            if (!isAllCash) {
                                paymentsDetailAdapter.removeAllPayments();
                            }
                        }
                        // Cập nhật số tiền suggest vào Cash Payment
                        paymentsDetailAdapter.updateCash(value);
                        // Resets typed cash so the suggested value in the adapter becomes the cash
                        // amount used in the recalculation.
                        paidAmount = 0;
                        refreshPaymentState();
                    }
                });

                // Suggestions are only offered while an amount is due; otherwise the grid stays
                // empty.
                if (amountDue > 0) {
                    List<Double> suggestValues = DenominationUtils.computeRemainders(denominations, amountDue);
                    suggestMoneyAdapter.addAll(suggestValues);
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                rcvSuggestMoney.setLayoutManager(gridLayoutManager);
                // This adds another spacing decoration on every call, so repeated loads on the
                // same view stack the spacing.
                rcvSuggestMoney.addItemDecoration(new GridSpacingItemDecoration(3, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvSuggestMoney.setAdapter(suggestMoneyAdapter);
            } else {
                suggestTitleView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private TextView remainAmountView;

    private void applyRounding() {
        try {
            // Applies only with thousand rounding and a non-zero rounding difference; otherwise
            // the amounts stay as they are.
            if (roundingAmount == 0 || !RoundingHelper.getInstance().isThousandRounding()) {
                return;
            }
            // The rounding difference only applies to all-cash payment. With any non-cash row, the
            // unrounded discounted amount is collected and the invoice rounding is cleared.
            // Otherwise the difference is added. For example, 125400 plus -400 gives 125000.
            if (paymentsDetailAdapter.hasNonCashPayment()) {
                amountToPay = discountAmount;
                invoice.setTotalAmount(roundedTotalAmount);
                invoice.setRoundingAmount(0);
            } else {
                amountToPay = AmountCalculator.add(discountAmount, roundingAmount).toDouble();
                invoice.setTotalAmount(AmountCalculator.add(roundedTotalAmount, roundingAmount).toDouble());
                invoice.setRoundingAmount(roundingAmount);
            }
            paymentsDetailAdapter.setAmountDue(amountToPay);
            invoice.setRemainAmount(amountToPay);
            // A non-positive amount due is shown as zero rather than a negative value.
            if (amountToPay > 0) {
                remainAmountView.setText(MISACommon.formatAmountWithMinDigits(amountToPay));
                updateCurrencyConvert(amountToPay);
            } else {
                remainAmountView.setText(MISACommon.formatAmountWithMinDigits(0d));
                updateCurrencyConvert(0);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isChangeDue() {
        // Change is due only once nothing remains to pay and the overpayment is positive.
        return amountToPay <= 0 && changeAmount > 0;
    }

    private String formatAmountInput(String amount) {
        String result = "";
        try {
            if (!MISACommon.isNullOrEmpty(amount)) {
                // Cuts the input to the allowed number of decimal digits after the locale
                // separator. For example, with 2 digits, "12,3456" becomes "12,34" when the
                // separator is a comma.
                if (amount.length() > (getAmountDecimalDigits() + 1) && amount.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    int decimalPosition = amount.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    if (amount.length() > decimalPosition + getAmountDecimalDigits() + 1) {
                        amount = amount.substring(0, amount.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getAmountDecimalDigits() + 1);
                    }
                }
                // Grouping separators are removed and the locale decimal separator is turned into
                // a dot, so Double.parseDouble can read the value. Parse errors leave an empty
                // result.
                double result_double = Double.parseDouble(amount.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "").replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), "."));
                result = formatNumber(result_double, MISACommon.decimalFormatSymbols);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    private boolean isDeliveryOrPromotion(){
        // This is true when self-order is disabled, or when the invoice carries a delivery
        // promotion amount.
        return (PermissionManager.getInstance().isSelfOrderDisabled() || invoice.getDeliveryPromotionAmount() > 0);
    }

    private void showPrinterSettingConfirm() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                                // Clears the task before opening printer settings, so this
                                // dialog's activity stack is not kept behind the settings screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                                startActivity(intent);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                        }
                    });
            confirmDialog.setShowCancelButton(false);
            confirmDialog.setHelpUrl(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    private boolean isCouponValid(SAInvoiceCoupon saInvoiceCoupon) {
        // A null coupon, or one marked for deletion, counts as invalid.
        return saInvoiceCoupon != null
                && saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue();
    }

    private void refreshPaymentState() {
        try {
            // Clears the lock and both option checkboxes first, so every recalculation starts from
            // an unlocked, unchecked state.
            editLocked = false;
            cbDeliveryOption.setChecked(false);
            cashCheckBox.setChecked(false);
            // Rounding must run before the change is computed, because it rewrites amountToPay.
            applyRounding();
            changeAmount = calculateChange();
            cardAmount = 0;
            tipAmount = 0;
            // Debit is offered only when there is no shortfall and no debit is entered yet.
            boolean debitEligible = changeAmount >= 0 && debitAmount <=0;
            updateDebitVisibility(!debitEligible);
            // With cash, a shortfall shows the delivery option and overpayment shows the voucher.
            // Without cash, overpayment also locks payment input, because non-cash payments cannot
            // give change.
            if (paymentsDetailAdapter.hasCashPayment()) {
                if (changeAmount < 0) {
                    updateDeliveryOptionVisibility(true);
                    updateVoucherVisibility(false);
                } else if (changeAmount > 0) {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(true);
                    checkDeposit();
                } else {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(false);
                }
            } else {
                // Non-cash and other payment types
                if (amountToPay < 0) {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(true);
                    checkDeposit();
                } else if (changeAmount > 0) {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(true);
                    lockPaymentInput(true);
                } else if (changeAmount < 0) {
                    updateDeliveryOptionVisibility(true);
                    updateVoucherVisibility(false);
                } else {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(false);
                }
            }
            refreshAmounts();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    final boolean isCustomerMember() {
        Customer customer = dataProvider.getCustomer();
        // Both a null ID and an ID of zero mean the customer has no membership.
        return customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
    }


    /**
     * Tính toán giá trị làm tròn
     */
    private void applyRoundingToInvoice() {
        try {
            // Uses the same guard as applyRounding, but always adds the rounding difference,
            // whatever the payment types are.
            if (roundingAmount == 0 || !RoundingHelper.getInstance().isThousandRounding()) {
                return;
            }
            invoice.setTotalAmount(AmountCalculator.add(roundedTotalAmount, roundingAmount).toDouble());
            invoice.setRoundingAmount(roundingAmount);
            // Cập nhật số tiền phải thu
            invoice.setRemainAmount(AmountCalculator.add(discountAmount, roundingAmount).toDouble());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Publish hóa đơn điện tử (e-invoice)
     *
     * @param sAInvoice Hóa đơn
     */
    private void publishEInvoice(SAInvoice sAInvoice, VATSAInvoice vatSAInvoice, List<SAInvoicePayment> payments, List<SAInvoiceDetail> details, final ICallback<VATSAInvoice> callback) {
        // Publishing happens only when an e-invoice is requested and the VAT invoice is set to
        // publish now. In every other case the callback gets null at once.
        if(sAInvoice.isRequestEinvoice() && vatSAInvoice!=null && vatSAInvoice.isPublishNow()) {
            try {
                EInvoiceBusiness.getInstance().publishInvoice(getContext(), sAInvoice, vatSAInvoice, EInvoiceParam.EPublishedPlace.FROM_CHECKOUT, payments, details,
                        new EInvoicePublishListener(this, vatSAInvoice, callback));
            } catch (Exception e) {
                MISACommon.logException(e);
                // On a synchronous failure the user is told, and the callback still receives null
                // so the caller can continue.
                new MessageDialog2(getContext(), getString(R.string.issue_vat_invoice_issue_failed)).show();
                callback.invoke(null);
            }
        }else{
            callback.invoke(null);
        }
    }

    /**
     * Save payment
     */
    private void setupPrintAndFinishButton() {
        savePaymentCallback(btnPrintAndFinish);
    }
}
