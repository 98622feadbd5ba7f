package vn.com.cyretro.qlnhcom.dialog;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.qlnhcom.view.RelativePopupWindow;
import vn.com.cyretro.util_common.ViewUtils;

/**
 * Payment dialog for the Philippines market. It chooses the bank account, shows or hides the
 * debit, transfer, cash and voucher options, and runs an order conflict check before payment is
 * finished.
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    private LinearLayout debtLayout;
    private LinearLayout containerLayout;
    private MISAEditTextCalculator amountInput;
    private CheckBox cbUnpaid;
    private CheckBox cbTransfer;
    private CheckBox cbCash;
    private BankAccountAdapter bankAccountAdapter;
    String bankAccountId;
    private List<BankAccount> bankAccounts;
    TextView tvAmount;
    private PrintInfo printInfo;
    boolean isEntertainmentEnabled;
    ProgressDialog progressDialog;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragmentPhilippines paymentFragment;
    private SAInvoice invoice;
    private boolean canProcessPayment;
    private List<SAInvoicePayment> invoicePayments;
    private SAInvoice existingInvoice;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private IActionCancel actionCancel;
    private Customer customer;
    private double amountDue;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    private TextView tvStatus;
    private TextView btnApplyCoupon;
    private TextView tvDebitAmount;
    private TextView btnApplyVoucher;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    private double discountAmount = 0.0;
    private double remainingAmount = 0.0;
    boolean isCardPaymentOnly = false;
    private Context context;

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    public interface IActionCancel {
        void onCancel();
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean saved);
    }

    /**
     * The account is picked in this order: the invoice's own bankAccountId, then the id cached
     * under LAST_BANKACCOUNT_ID, then the first account. A null or empty account list hides the
     * whole bank account row instead. Any exception is only logged, so the spinner keeps whatever
     * selection it had.
     */
    private void selectDefaultBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                //goi y lai bankAccountId cua hoa don
                if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                    // If the invoice already names an account that is not in the list, the adapter
                    // is emptied. The cached id and the first account are not tried in that case.
                    bankAccountAdapter.setAccounts(new ArrayList<>());
                    return;
                }
                //neu user vua chon bankaccount cho hoa don thi lay luon cho cac hoac don sau
                bankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                    //neu khong tim thay bankaccount id trong danh sach thi mac dinh la cai dau tien
                    bankAccountId = bankAccounts.get(0).getBankAccountID();
                    spnBankAccount.setSelection(0);
                    // The cache is written only here, when the cached id no longer matches any
                    // account. The first account then replaces it for later invoices.
                    CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    return;
                }
                //neu khong lay dc, mac dinh la cai dau tien
                bankAccountId = bankAccounts.get(0).getBankAccountID();
                spnBankAccount.setSelection(0);
            }else {
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Change is due only when nothing is left to pay and remainingAmount is positive. For example,
     * amountDue 0 and remainingAmount 50 gives true. A negative amountDue also counts as nothing
     * left to pay.
     */
    private boolean isChangeDue() {  return amountDue <= 0.0D && remainingAmount > 0.0D; }

    /**
     * The voucher button is enabled only while the cash box is both visible and checked. The
     * coupon button also needs isCardPaymentOnly to be false. A disabled button gets a transparent
     * background (color 0).
     */
    private void updateCouponButtons() {
        try {
            if (cbCash.getVisibility() == View.VISIBLE && cbCash.isChecked()) {
                if (isCardPaymentOnly) {
                    btnApplyCoupon.setEnabled(false);
                    btnApplyCoupon.setBackgroundColor(0);
                } else {
                    btnApplyCoupon.setEnabled(true);
                    btnApplyCoupon.setBackgroundResource(R.drawable.bg_key);
                }

                btnApplyVoucher.setEnabled(true);
                btnApplyVoucher.setBackgroundResource(R.drawable.bg_key);
            } else {
                btnApplyCoupon.setEnabled(false);
                btnApplyVoucher.setEnabled(false);
                btnApplyCoupon.setBackgroundColor(0);
                btnApplyVoucher.setBackgroundColor(0);
            }
        } catch (Exception e) {  MISACommon.logException(e);  }
    }

    private boolean canUseDeliveryPromotion() {
        // A delivery promotion is usable when the permission allows it or when the invoice already
        // carries a positive amount. An invoice with an existing promotion keeps it even with the
        // permission off. invoice must be non-null here.
        return PermissionManager.getInstance().isDeliveryPromotionEnabled() || invoice.getDeliveryPromotionAmount() > 0.0D;
    }

    /**
     * Both answers run nextActionListener afterwards. "No" only continues, while "Yes" first sets
     * canProcessPayment and processes this invoice.
     */
    final void showConfirmResendInvoice(final IConfirmResendInvoice5FoodListener nextActionListener, final SAInvoice invoice) {
        ConfirmDialog dialogInvoice5Food = new ConfirmDialog(getActivity(),
                getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food),
                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int which) {
                        try {
                            if (nextActionListener != null)
                                nextActionListener.onNextAction();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonPositive(int which) {
                        try {
                            canProcessPayment = true;
                            processInvoicePayment(invoice);
                            if (nextActionListener != null)
                                nextActionListener.onNextAction();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
        dialogInvoice5Food.setTitle(getString(R.string.url_app));
        dialogInvoice5Food.show(getChildFragmentManager());
    }

    private boolean isCouponActive(SAInvoiceCoupon coupon) {
        // A null coupon, or one marked DELETE, counts as inactive.
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue();
    }

    /**
     * The keyboard opens with cashAmount, unless cashAmount is exactly 0, in which case it opens
     * with the number currently in amountInput. The field text is fully selected, so a new value
     * replaces the old one.
     */
    private void showCardAmountKeyboard(final Card selectedCard, double cashAmount) {
        try {
            double amount = MISACommon.parseNumber(amountInput.getText().toString());
            final double defaultAmount = cashAmount == 0
                    ? amount
                    : cashAmount;

            int selectionEnd = amountInput.getText().toString().length();
            amountInput.setSelection(0, selectionEnd);

            KeyboardTakeMoneyDialog dialog = KeyboardTakeMoneyDialog.createSimple(getActivity(), defaultAmount,
                    new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                        @Override
                        public void onAcceptDialog(BaseDialogFragment dialog, double amount) {
                            try {
                                dialog.dismiss();
                                // The accepted amount is written back and reselected. The card
                                // handling then runs again only when a card was passed in.
                                amountInput.setText(MISACommon.formatAmountWithMinDigits(amount));
                                amountInput.setSelection(0, amountInput.getText().toString().length());
                                if (selectedCard != null) {
                                    onCardSelected(selectedCard);
                                }
                            } catch (Exception e) { MISACommon.logException(e); }
                        }
                        @Override
                        public void onCancelDialog(BaseDialogFragment dialog) { dialog.dismiss(); }
                    });
            dialog.show(getFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * A null customer, a null membership id or an id of 0 all mean no membership.
     */
    final boolean hasMembership() {
        Customer selectedCustomer = dataProvider.getCustomer();
        return selectedCustomer != null
                && selectedCustomer.getMemberShipID() != null
                && selectedCustomer.getMemberShipID().longValue() != 0L;
    }

    /**
     * The debit row is shown only when the caller asks for it, the debit option is on, and the
     * order is not a delivery with a partner.
     */
    private void updateDebitLayout(boolean visible) {
        try {
            if (visible && MISACommon.dbOptionValues.isUsedPaymentTypeByDebit()) {
                Order currentOrder = dataProvider.getOrder();
                if (currentOrder != null && (currentOrder.getOrderType() == OrderType.DELIVERY.getValue())
                        && !MISACommon.isNullOrEmpty(currentOrder.getDeliveryPartnerID())) {
                    debtLayout.setVisibility(View.GONE);
                } else debtLayout.setVisibility(View.VISIBLE);
            } else {
                // cbUnpaid is cleared only in this branch. Hiding the row for a partner delivery
                // leaves the box's checked state as it was.
                debtLayout.setVisibility(View.GONE);
                cbUnpaid.setChecked(false);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * The steps run in a fixed order: message, entertainment flag, two events, after-payment hook,
     * then the caller's listener. SAInvoiceData receives the invoicePayments field, with its last
     * three values null. The edit/cancel record is saved last, comparing existingInvoice with the
     * new invoice.
     */
    private void onPaymentSuccess(SAInvoice invoice, SaveSAInvoiceListener listener,
                                 List details,
                                 List promotions,
                                 List discounts) {
        new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
        saveEntertainmentFlag(invoice);
        EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
        onAfterPaymentSuccess();
        listener.onSuccess(new SAInvoiceData(invoice, details, invoicePayments, null, null, null));

        // The edit/cancel record is skipped when the national language is GERMANY.
        if (PermissionManager.getNationalLanguage() != NationalLanguage2.GERMANY) {
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                    existingInvoice, invoice, promotions, details, discounts, invoicePayments);
        }

    }

    /**
     * Showing re-enables containerLayout at full alpha. Hiding only hides the cash box and voucher
     * button and unchecks the cash box; containerLayout is left as it was.
     */
    private void updateCouponVisibility(boolean visible) {
        try {
            if (visible) {
                containerLayout.setEnabled(true);
                containerLayout.setAlpha(1.0f);
                containerLayout.setClickable(true);
                cbCash.setClickable(true);
                btnApplyVoucher.setClickable(true);
                cbCash.setVisibility(View.VISIBLE);
                btnApplyVoucher.setVisibility(View.VISIBLE);
            } else {
                cbCash.setVisibility(View.GONE);
                btnApplyVoucher.setVisibility(View.GONE);
                cbCash.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The voucher is reset only when the current card has a positive remaining amount and there
     * was either no previous card or a card with a different id. The same card, or a card with
     * nothing remaining, is not reset. currentInfo and previousInfo must both be non-null.
     */
    private void handleVoucherCardPayment(VoucherCardInfo currentInfo, VoucherCardInfo previousInfo,
                                          SAInvoice invoice, SaveSAInvoiceListener listener,
                                          List details,
                                          List promotions,
                                          List discounts,
                                          Boolean resetVoucher) {
        VoucherCard currentVoucher = currentInfo.getVoucherCard();
        boolean shouldReset = false;

        if (currentVoucher != null && currentInfo.getVoucherCard().getRemainAmount() > 0) {
            if (previousInfo.getVoucherCard() == null) {
                shouldReset = true;
            }
            if (previousInfo.getVoucherCard() != null &&
                    !currentInfo.getVoucherCard().getVoucherCardID().equals(previousInfo.getVoucherCard().getVoucherCardID())) {
                shouldReset = true;
            }
        }

        handleVoucherPayment(invoice, currentInfo.getVoucherCard(), shouldReset, () -> {onPaymentSuccess(invoice, listener, details, promotions, discounts);
        });
    }

    /**
     * Transfer is hidden and unchecked for delivery orders that have a partner.
     * dataProvider.getOrder() must be non-null here. A null order ends in the catch and leaves the
     * views unchanged.
     */
    private void updatePartnerVisibility(boolean visible) {
        try {
            if (visible) {
                if (dataProvider.getOrder().getOrderType() == OrderType.DELIVERY.getValue()
                        && !MISACommon.isNullOrEmpty(dataProvider.getOrder().getDeliveryPartnerID())
                ) {
                    cbTransfer.setVisibility(View.GONE);
                    tvDebitAmount.setVisibility(View.GONE);
                    cbTransfer.setChecked(false);
                } else {
                    cbTransfer.setVisibility(View.VISIBLE);
                    tvDebitAmount.setVisibility(View.VISIBLE);
                }
            } else {
                cbTransfer.setVisibility(View.GONE);
                tvDebitAmount.setVisibility(View.GONE);
                cbTransfer.setChecked(false);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    /**
     * Wraps any Throwable in an Exception before passing it to MISACommon.logException.
     */
    private static void logException(Throwable throwable) {
        MISACommon.logException(new Exception(throwable));
    }


    /**
     * The popup shows delivery promotion rows and, when there is more than one currency model, a
     * converted-amount list for amount.
     */
    private void showCurrencyConvertPopup(List<CurrencyConverterModel> currencyModels, double amount) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // With a null root, attachToRoot has no effect and the inflated view itself is
            // returned.
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.layout_currency_convert, null, true);

            RelativePopupWindow currencyPopup = new RelativePopupWindow(
                    popupView,
                    (int) getResources().getDimension(R.dimen.width_popup_currency_convert),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            currencyPopup.setOutsideTouchable(true);
            currencyPopup.setFocusable(true);
            // PopupWindow needs a background drawable to dismiss on an outside touch on older
            // Android versions.
            currencyPopup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));

            RecyclerView recyclerView = popupView.findViewById(R.id.rcvContent);
            LinearLayout layoutShowDiscount = popupView.findViewById(R.id.layoutDeliveryAmount);
            LinearLayout layoutShowDeliveryPartnerRemain = popupView.findViewById(R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryPartnerRemain = popupView.findViewById(R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvShowDelivery = popupView.findViewById(R.id.tvDeliveryDiscountAmount);
            TextView tvConvertCurrencyTitle = popupView.findViewById(R.id.tvConvertCurrencyTitle);

            // The promotion rows appear only when the invoice has a positive delivery promotion
            // and is not set to receive cash with the promotion.
            if (!invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0) {
                layoutShowDiscount.setVisibility(View.VISIBLE);
                layoutShowDeliveryPartnerRemain.setVisibility(View.VISIBLE);
                tvShowDelivery.setText(MISACommon.formatAmount(invoice.getDeliveryPromotionAmount()));

                // Remaining amount for the delivery partner, never below zero
                double remainingAmount = amountDue - invoice.getDeliveryPromotionAmount();
                tvDeliveryPartnerRemain.setText(MISACommon.formatAmount(remainingAmount < 0 ? 0 : remainingAmount));
            } else {
                layoutShowDiscount.setVisibility(View.GONE);
                layoutShowDeliveryPartnerRemain.setVisibility(View.GONE);
            }

            // A null list, or a single model, hides both the list and its title.
            if (currencyModels != null && currencyModels.size() > 1) {
                tvConvertCurrencyTitle.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(new CurrencyConverterAdapter(getContext(), currencyModels, MISACommon.dbOptionValues.getMainCurrency(), amount));
            } else {
                tvConvertCurrencyTitle.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            currencyPopup.showAtAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only DELIVERING moves on, to DONE. DONE and every other status, null included, report
     * success(true) with no change.
     */
    void updateDeliveryStatus(Order order, SAInvoice invoice,
                              EBookingDeliveryStatus deliveryStatus,
                              ICommonListener<Object> commonListener) {
        try {
            if (deliveryStatus == EBookingDeliveryStatus.DELIVERING) {
                // Delivery becomes done when payment occurs
                updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, commonListener);
            } else if (deliveryStatus == EBookingDeliveryStatus.DONE) {
                commonListener.onSuccess(true);
            } else {
                commonListener.onSuccess(true);
            }
        } catch (Exception e) { MISACommon.logException(e); }
    }

    void onCouponCommitted(SAInvoiceCoupon coupon, ICommitCouponListener listener) {
        // A null listener returns before the progress dialog is dismissed, so the dialog stays
        // showing.
        if (listener == null) return;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onSAInvoiceSaved(true);
    }

    public void checkDepositPayment() {
        // Switches to cash mode only when there is a deposit, change is due, and the deposit is
        // larger than amountDue. For example, a deposit of 500 with amountDue 0 and
        // remainingAmount 200 qualifies.
        if (hasDeposit() && isChangeDue() && invoice.getDepositAmount() > amountDue) {
            setCashPaymentMode(true);
            checkCart();
        }
    }

    /**
     * The progress dialog is shown only when dataProvider is set. An active coupon goes to the
     * expiry check; otherwise the listener is told at once that the invoice can be saved.
     */
    void lockCouponAndSave(ILockCouponListener listener) {
        try {
            initProgressDialog();
            if (dataProvider != null) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                SAInvoiceCoupon couponData = dataProvider.getSAInvoiceCoupon();

                if (isCouponActive(couponData)) {
                    checkCouponExpiry(listener, couponData);
                } else {
                    notifyCanSaveInvoice(listener);
                }
            } else {
                notifyCanSaveInvoice(listener);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // An exception still lets saving go ahead. The progress dialog is not dismissed on
            // this path.
            if (listener != null) {
                listener.onSAInvoiceCanSave();
            }
        }
    }

    @OnClick({R.id.btn_cancel, R.id.tv_close})
    void clickCancel(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickCancel", bundle);
            // The payment fragment is refreshed before the dialog is dismissed, and the cancel
            // callback runs after it.
            if (paymentFragment != null)
                paymentFragment.onInvoiceChanged();
            dismiss();
            if (actionCancel != null) {
                actionCancel.onCancel();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

  @OnClick(R.id.btn_finish_get_money)
void clickFinishPayment(View view) {
    try {
        // Disabling the button for 3000 ms stops a second tap from starting another payment while
        // the conflict check runs.
        ViewUtils.disableViewTemporary(view, 3000);
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickOk", bundle);
        
        Order orderOriginal;
        // A changed payment fragment is checked against the order as first loaded; otherwise its
        // current order is used.
        if (this.paymentFragment.isChanged) {
            orderOriginal = this.dataProvider.getPaymentParticularData().getOrderOriginal();
        } else {
            orderOriginal = this.paymentFragment.getOrder();
        }

        this.checkOrderConflict(orderOriginal, new OrderConflictHandler(this, view, orderOriginal));
    } catch (Exception e) {
        MISACommon.logException(e);
    }
}

    @OnClick(R.id.btn_payment_mpos)
    void clickPaymentWithMPos(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            startMposPayment();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btn_print_finish_get_money)
    void clickPrintAndFinishPayment(View view) {
        try {
            ViewUtils.disableViewTemporary(view, 3000);
            // With printing disabled, only the print-via-PC prompt is shown. The cash box stays
            // shut and no payment is made.
            if (!MISACommon.isPrinterSettingEnabled()) {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
                return;
            }
            // The cash box opens before the conflict and network checks, so it opens even when
            // those stop the payment.
            openCashBoxIfNeeded();
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintAndAccept", bundle);
            Order orderToPrint;
            if (paymentFragment.isChanged) {
                orderToPrint = dataProvider.getPaymentParticularData().getOrderOriginal();
            } else {
                orderToPrint = paymentFragment.getOrder();
            }
            // The anonymous ConflictResult can capture only an effectively final variable.
            // orderToPrint is assigned in two branches, so it needs this copy.
            final Order orderTemp = orderToPrint;
            checkOrderConflict(orderToPrint, new ConflictResult() {
                @Override
                public void conflict(PushEventType pushEventType) {
                    try {
                        paymentFragment.dispatchOrderChanged(pushEventType, orderTemp, false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void success() {
                    try {
                        if (!MISACommon.isNetworkConnected(getContext())) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                        } else {
                            //bat entertainment
                            isEntertainmentEnabled = true;
                            // ANYPOS printers go through onPrintAndFinishClick; every other
                            // connection type, or a null printInfo, goes through printBill.
                            if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                                onPrintAndFinishClick();
                            } else {
                                printBill();
                            }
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
}
