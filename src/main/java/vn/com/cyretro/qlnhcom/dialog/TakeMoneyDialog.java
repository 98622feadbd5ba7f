package vn.com.cyretro.qlnhcom.dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

import printorder.PrintOrderDialog;

import g3.a_2;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;

public class TakeMoneyDialog extends DialogFragment implements View.OnClickListener {

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    public interface IActionCancel {
        void onCancel();
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    //region View
    private TextView tvDebitAmount;
    private TextView tvTipAmount;
    private TextView tvNote;
    private LinearLayout cashLayout;
    private LinearLayout containerLayout;
    private MISAEditTextCalculator amountInput;
    private ImageView imgFirst;
    private ImageView imgScrollBottom;
    private RecyclerView cardRecyclerView;
    private RecyclerView rcvDenomination;
    private RecyclerView rcvSuggestMoney;
    private CheckBox cashCheckBox;
    private CheckBox cbDebit;
    private CheckBox cbTip;
    private CheckBox cbPrintEntertain;
    private BankAccountAdapter bankAccountAdapter;
    String currentTitle;
    private List<BankAccount> bankAccounts;
    TextView btnKey000;
    private RecyclerView rcvPayments;
    private LinearLayout layoutDebitPayment;
    private View tvDenominationTitle;
    PrintInfo printInfo;
    boolean printHasError;
    ProgressDialog progressDialog;
    private SAInvoice invoice;
    ITakeMoneyDataProvider dataProvider;
    @BindView(vn.com.cyretro.qlnh.com.R.id.btnCancel)
    View btnCancel;
    @BindView(vn.com.cyretro.qlnh.com.R.id.btnFinish)
    View btnFinish;
    @BindView(vn.com.cyretro.qlnh.com.R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(vn.com.cyretro.qlnh.com.R.id.btnScanCard)
    View btnScanCard;
    private List<Card> cards;
    PaymentFragment paymentFragment;
    @BindView(vn.com.cyretro.qlnh.com.R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    private List<SAInvoicePayment> payments;
    private PrintInvoiceDialog printInvoiceDialog;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private boolean isCashOnly;
    private RecycleViewCardAdapter cardAdapter;
    private boolean hasDenominations;
    private Customer customer;
    private SAInvoice originalInvoice;
    private double totalAmount;
    private Order order;
    // Khu vực hiển thị số tiền quy đổi
    @BindView(vn.com.cyretro.qlnh.com.R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(vn.com.cyretro.qlnh.com.R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    private double discountAmount;
    private IActionCancel actionCancelListener;
    private double roundedTotalAmount;
    private CurrencyConverterModel currencyConverter;
    private double roundingAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    private TextView tvRemainAmount;
    private TextView tvCustomerName;
    private TextView tvPaidAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    private TextView tvTotalAmount;
    //endregion

    //region Biến
    private double cardAmount = 0.0;
    private double debitAmount = 0.0;
    private double tipAmount = 0.0;
    private double changeAmount = 0.0;
    private double paidAmount = 0.0;
    private String bankAccountDisabled = "";
    private boolean isContinuousRefNo = false;
    private boolean isPrinting = false;
    private final a_2 compositeDisposable = new a_2();
    /**
     * Xử lý bấm các phím trên bàn phím số
     */
    private final View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey0:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey000:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey1:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey2:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey3:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey4:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey5:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey6:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey7:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey8:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey9:
                        {
                            // The key text is appended to the current input to test the would-be
                            // amount before accepting the digit.
                            String newText = amountInput.getText().toString()
                                    + ((TextView) view).getText().toString();
                            // Chỉ nhập thêm khi số tiền hợp lệ hoặc đang chọn toàn bộ nội dung
                            if (!isValidAmount(Math.abs(MISACommon.stringToDouble(newText).doubleValue()))
                                    && (amountInput.getSelectionStart() != 0
                                    || amountInput.getSelectionEnd() != amountInput.getText().length())) {
                                break;
                            }
                            appendText(((TextView) view).getText().toString());
                            break;
                        }
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKeyBack:
                        deleteLastChar();
                        break;
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKeyClear:
                        clearText();
                        break;
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKeyComma:
                        // The decimal separator comes from MISACommon.decimalFormatSymbols so
                        // typed input matches the locale used to parse and format amounts.
                        if (canInputDecimalSeparator()) {
                            appendText(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    boolean editLockedFlag = false;
    private Context context;
    //endregion

    public TakeMoneyDialog() {}

    final void dismissAndFinish() {
        try {
            // Chờ 100ms rồi đóng dialog in và kết thúc màn hình
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (printInvoiceDialog != null) {
                            printInvoiceDialog.dismiss();
                        }
                        // Finishing the host activity closes this dialog along with the payment
                        // screen; every print path in printOrder ends here.
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recomputes change, then moves all of it into the tip when the tip box is checked, so tip and
     * change are never both non-zero.
     */
    private void updateTipMoney() {
        try {
            changeAmount = calculateChangeAmount();
            if (cbTip.isChecked()) {
                // With tip checked, the whole change becomes the tip, for example 50,000 paid over
                // a 450,000 bill gives tipAmount 50,000 and changeAmount 0.
                tipAmount = changeAmount;
                changeAmount = 0.0;
            } else {
                tipAmount = 0.0;
            }
            updateAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tính toán số tiền quy đổi và ẩn hiện khu vực quy đổi tiền
     */
    private void updateCurrencyConvert(double amount) {
        try {
            // The convert button stays visible in some branches only when a delivery promotion
            // amount exists and cash is not received with the promotion.
            boolean isShowButtonConvert = !invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0.0;
            List<CurrencyConverterModel> currencyConverters = MISACommon.dbOptionValues.getCurrencyConverter();
            // Nothing is converted for zero or negative amounts; both the converted row and the
            // convert button are hidden.
            if (amount > 0.0) {
                // Tính toán số tiền quy đổi
                if (currencyConverters != null && currencyConverters.size() > 0) {
                    // With exactly one converter the converted amount is shown inline; with
                    // several, only the button that opens the list popup is shown.
                    if (currencyConverters.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);
                        if (!isShowButtonConvert)
                            ivShowCurrencyConvert.setVisibility(View.GONE);
                        CurrencyConverterModel item = currencyConverters.get(0);
                        double exchangeRate = item.getExchangeRate();
                        // A non-positive rate would make the division meaningless, so the labels
                        // drop the currency codes and the converted amount shows 0.
                        if (exchangeRate > 0.0) {
                            tvLabelTotalAmount.setText(String.format("%s(%s)", getString(vn.com.cyretro.qlnh.com.R.string.take_money_label_remain_amount), MISACommon.dbOptionValues.getMainCurrency()));
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(vn.com.cyretro.qlnh.com.R.string.phone_invoice_footer_convert_amount), item.getCurrencyID()));
                            // The amount is divided by the rate, for example 230,000 at a rate of
                            // 23,000 gives 10 in the foreign currency.
                            double sum = PreciseNumber.divide2(amount, exchangeRate).getValue();
                            tvConvertAmount.setText(MISACommon.formatMoneyWithDigits(sum, false));
                        } else {
                            tvLabelTotalAmount.setText(getString(vn.com.cyretro.qlnh.com.R.string.take_money_label_remain_amount));
                            tvLabelConvertedAmount.setText(getString(vn.com.cyretro.qlnh.com.R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(MISACommon.formatMoney(0.0));
                        }
                    } else {
                        llConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                } else {
                    llConvertAmount.setVisibility(View.GONE);
                    if (!isShowButtonConvert)
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                }
            } else {
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }
            // show popup hiển thị danh sách tiền quy đổi
            ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (amount > 0.0)
                            showCurrencyConvertPopup(currencyConverters, amount);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            ivShowCurrencyConvertReturnAmount.setOnClickListener(view -> onShowReturnCurrencyConvertClick(view));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Thực hiện in phiếu phục vụ
     */
    final void printOrder(SAInvoice invoice) {
        // Kitchen or bar slips are printed only when the invoice has recipe lines, kitchen
        // printing is permitted, the bill is not being edited and this is not a partial payment;
        // otherwise the screen just closes.
        if (invoice.getOrderDetailRecipesList() != null && PermissionManager.getInstance().isPrintKitchenBarCheck() && !paymentFragment.isEditingBill()
                && !dataProvider.isPaymentParticular()) {
            boolean needShowDialog = false;
            boolean needPrintViaPC = false;
            // On multi-serve devices that allow it, direct printing opens the dialog and PC
            // printing sends via PC; in every other case only the select-print mode opens the
            // dialog.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (MISACommon.isDirectPrintOrder()) {
                        needShowDialog = true;
                    } else if (MISACommon.isPrintOrderViaPc()) {
                        needPrintViaPC = true;
                    }
                } else {
                    if (MISACommon.isSelectPrintOrder()) {
                        needShowDialog = true;
                    }
                }
            } else {
                if (MISACommon.isSelectPrintOrder()) {
                    needShowDialog = true;
                }
            }
            if (needShowDialog) {
                PrintOrderDialog dialog = PrintOrderDialog.newInstance();
                dialog.setPrintValueHolder(new PrintValueHolder(invoice.getOrderID()));
                // Success and error both close the dialog and finish, so a failed print never
                // blocks completing the payment.
                dialog.setPrintOrderCompleted(new IPrintOrderCompleted() {
                    @Override
                    public void onPrintCompleted() {
                        try {
                            dialog.dismiss();
                            dismissAndFinish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onPrintError() {
                        try {
                            dialog.dismiss();
                            dismissAndFinish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                dialog.show(getChildFragmentManager());
            } else if (needPrintViaPC) {
                printReturnItems(invoice, new IPrintOrderViaPCListener() {
                    @Override
                    public void onPrintCompleted() {
                        dismissAndFinish();
                    }

                    @Override
                    public void onPrintFailed() {
                        dismissAndFinish();
                    }
                });
            } else {
                dismissAndFinish();
            }
        } else {
            dismissAndFinish();
        }
    }

    private void updateDebitMoney() {
        try {
            // Checking debit turns the shortfall into debt: the negative change is negated, for
            // example change -100,000 gives debitAmount 100,000 and change 0.
            if (cbDebit.isChecked()) {
                // The return option is disabled only when nothing has been paid; unchecking debit
                // always enables it again.
                if (paidAmount == 0.0) {
                    setReturnOptionEnabled(false);
                }
                debitAmount = changeAmount * -1.0;
                changeAmount = 0.0;
            } else {
                setReturnOptionEnabled(true);
                debitAmount = 0.0;
                // Change is recalculated rather than restored because the earlier value was zeroed
                // when debit was checked.
                changeAmount = calculateChangeAmount();
            }
            updateAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sort order is rewritten as the list index, 0 to size-1, so stored order follows the current
     * list order; null or empty lists are left alone.
     */
    private void updateSortOrder(List<SAInvoiceDetail> details) {
        if (details != null && !details.isEmpty()) {
            for (int i = 0; i < details.size(); i++) {
                details.get(i).setSortOrder(i);
            }
        }
    }

    private String formatNumber(double value, DecimalFormatSymbols symbols) {
        // A null symbols argument falls back to the app-wide symbols used elsewhere for parsing.
        DecimalFormatSymbols formatSymbols = symbols == null ? MISACommon.decimalFormatSymbols : symbols;
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(formatSymbols);
        // Fraction digits are capped at the configured decimal digits, and grouping separators are
        // always on.
        format.setMaximumFractionDigits(getDecimalDigits());
        format.setGroupingUsed(true);
        return format.format(value);
    }

    final void handleSavedData(SAInvoiceData data) {
        // The processing state is cleared before handling the result so the UI is released even if
        // handling throws.
        setProcessing(false);
        try {
            // With a server the full invoice data is handled; locally only the SAInvoice inside it
            // is used.
            if (MISACommon.isUsingServer()) {
                onInvoiceDataSaved(data);
            } else {
                onInvoiceSaved(data.getSaInvoice());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateAmountViews() {
        try {
            tvTotalAmount.setText(getTotalAmountText());
            tvPaidAmount.setText(MISACommon.formatDouble(Double.valueOf(paidAmount)));
            tvDebitAmount.setText(MISACommon.formatDouble(Double.valueOf(debitAmount)));
            tvTipAmount.setText(MISACommon.formatDouble(Double.valueOf(tipAmount)));
            // A negative remaining amount means overpayment, so the input shows 0 with the cursor
            // at the end instead of a negative value.
            if (paymentsDetailAdapter.getRemainAmount() < 0.0) {
                amountInput.setText(MISACommon.formatDouble(Double.valueOf(0.0)));
                amountInput.setSelection(amountInput.getText().length());
            } else {
                amountInput.setText(MISACommon.formatDouble(Double.valueOf(paymentsDetailAdapter.getRemainAmount())));
                // Selecting the whole remaining amount lets the next digit key replace it rather
                // than append to it.
                amountInput.setSelection(0, amountInput.getText().length());
            }
            if (customer == null) {
                tvCustomerName.setText("");
                tvCustomerName.setVisibility(View.GONE);
            } else {
                tvCustomerName.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    builder.append(customer.getCustomerName());
                }
                tvCustomerName.setText(builder.toString());
            }
            // The return-amount convert button appears only when there is change to give back and
            // at least one converter is configured.
            if (changeAmount > 0.0 && MISACommon.dbOptionValues.getCurrencyConverter() != null && MISACommon.dbOptionValues.getCurrencyConverter().size() > 0) {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
            } else {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
            }
            refreshPaymentViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadBankAccounts() {
        try {
            List<BankAccount> allBankAccount = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            // The existing list instance is reused when possible so the adapter keeps the same
            // backing list; an empty or null result gives an empty list.
            if (allBankAccount != null && allBankAccount.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(allBankAccount);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setData(bankAccounts);
        } catch (Exception e) {
            MISACommon.logException(e);
            // On a database error the adapter still gets an empty list so the spinner never shows
            // stale accounts.
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setData(bankAccounts);
        }
    }

    final void processPaymentOrder() {
        if (paymentFragment != null) {
            SelfOrderHelper.handleOrder(paymentFragment.getOrder());
        }
    }

    private void lockCoupon(SAInvoiceCoupon coupon, ILockCouponListener listener) {
        CommonService.getInstance()
                .lockCouponCode(coupon.getCouponCode(), invoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput output) {
                try {
                    // Finish is re-enabled on every response so the user can retry after any
                    // failure message.
                    View btnFinish = TakeMoneyDialog.this.btnFinish;
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (output != null) {
                        if (output.isSuccess()) {
                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(output.getData().getCouponStatus());
                            if (couponStatus != null) {
                                // Only a valid code lets saving continue; every other status shows
                                // a message and stops.
                                if (couponStatus == CouponStatus.ValidCouponCode) {
                                    // Gia hạn thời gian giữ mã coupon
                                    Calendar calendar = Calendar.getInstance();
                                    // The hold is extended from the coupon's current timeout, not
                                    // from now, by the number of seconds the server returns.
                                    calendar.setTime(coupon.getCouponCodeTimeoutDateTime());
                                    calendar.add(Calendar.SECOND, output.getData().getCouponCodeTimeout());
                                    coupon.setCouponCodeTimeoutDateTime(calendar.getTime());
                                    // The listener is called only after the extended timeout is
                                    // stored on the coupon, so the saved invoice carries the new
                                    // time.
                                    listener.onSAInvoiceCanSave();
                                } else {
                                    switch (couponStatus) {
                                        case CouponCodeUsed:
                                            new MessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_used_by_another_invoice))
                                                    .show();
                                            break;
                                        case CouponCodeExpired:
                                            new MessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_out_of_date))
                                                    .show();
                                            break;
                                        case IsReceivedCouponCode:
                                            new MessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_not_get))
                                                    .show();
                                            break;
                                        case NotUseCouponCode:
                                            new MessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_not_in_range_time))
                                                    .show();
                                            break;
                                        case CouponIsLocked:
                                            new MessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_is_locked))
                                                    .show();
                                            break;
                                        default:
                                            new MessageDialog(context,
                                                    getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                                                    .show();
                                            break;
                                    }
                                }
                            } else {
                                new MessageDialog(context,
                                        getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                                        .show();
                            }
                        } else {
                            new MessageDialog(context,
                                    getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                                    .show();
                        }
                    } else {
                        new MessageDialog(context,
                                getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                                .show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                try {
                    View btnFinish = TakeMoneyDialog.this.btnFinish;
                    if (btnFinish != null) {
                        // On a request error both finish buttons are re-enabled and made clickable
                        // again so payment can be retried.
                        btnFinish.setEnabled(true);
                        TakeMoneyDialog.this.btnFinish.setClickable(true);
                        btnPrintAndFinish.setEnabled(true);
                        btnPrintAndFinish.setClickable(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    new MessageDialog(context,
                            getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                            .show();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    final void handlePaymentWithMembership(View view, IPaymentWithMembershipListener listener) {
        // The membership dialog is shown only when membership is in use; otherwise payment
        // continues directly with the same listener.
        if (PermissionManager.getInstance().isUseMembership()) {
            showMembershipDialog(view, listener);
        } else {
            processPaymentWithoutMembership(listener);
        }
    }
}
