/*
 * Shows a read-only breakdown of one shift's takings at close: sales by payment kind, debt
 * collected, deposits and refunds, cash payouts, promotions, vouchers, per-customer figures and,
 * when currency conversion is on, cash per currency. The two-argument constructor stores the
 * activity and ShiftRecord. onCreateView inflates the layout, initView looks up every widget and
 * sets visibility from permission flags, and then bindData writes the formatted amounts.
 * Per-currency records load on an io thread, and showCurrencyRows adds their rows on the main
 * thread; the subscription is held in compositeDisposable until onDestroy. Since onStart makes the
 * dialog non-cancelable, it closes only through the close icon or the accept button.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnhcom.view.ListCardRevenueView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Dialog hiển thị chi tiết thu nhập khi đóng ca
 */
public class DetailIncomeCloseShiftDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set only by the two-argument constructor. onCreateView uses it for its inflater and bindData
     * uses it for strings and the toast, so both depend on it being set.
     */
    private Activity activity;
    /**
     * The shift whose totals are shown. When it is null, bindData shows a no-data toast and
     * dismisses the dialog instead of filling fields.
     */
    private ShiftRecord shiftRecord;
    private TextView titleText;
    private TextView totalIncomeSell;
    private TextView incomeMoney;
    private TextView incomeTransfer;
    private TextView incomeVoucher;
    private TextView incomeDebt;
    private TextView totalDebt;
    private TextView debtMoney;
    private TextView debtMoneyTransfer;
    private TextView totalDeposit;
    private TextView depositMoney;
    private TextView depositTransfer;
    private TextView totalIncome;
    private TextView pointView;
    private TextView deliveryDiscountDebt;
    private TextView numberOfPeopleValue;
    private TextView revenuePerCustomerValue;
    private TextView realRevenuePerCustomerValue;
    private FrameLayout issueVoucherCardContainer;
    private FrameLayout useVoucherCard;
    private FrameLayout revenueCustomerContainer;
    private TextView voucherPurchaseAmount;
    private TextView voucherPurchaseCashAmount;
    private TextView voucherPurchaseCardAmount;
    private TextView voucherUseAmount;
    /**
     * bindData writes the same negated cash payout into this field and into cashTotal.
     */
    TextView cashPaymentTotal;
    TextView cashTotal;
    /**
     * Holds the currency-loading subscription so onDestroy can clear it before a late result
     * reaches views that no longer exist.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Each list gets a total amount. A per-card breakdown is added only outside Germany and
     * Vietnam.
     */
    private ListCardRevenueView saleCardRevenueList;
    private ListCardRevenueView debitCardRevenueList;
    private ListCardRevenueView depositCardRevenueList;
    private TextView refundDepositTotal;
    private TextView refundCashDeposit;
    private TextView refundTransferDeposit;
    /**
     * Receives one detail row for each non-main currency, added by showCurrencyRows.
     */
    private LinearLayout cashCurrencyContainer;
    private TextView mainCurrencyLabel;
    private TextView mainCurrencyIncome;
    /**
     * Receives one cash-total row for every currency, the main currency included.
     */
    private LinearLayout totalCashCurrencyContainer;
    private TextView totalLabel;
    private TextView totalCashCurrencyTitle;
    FrameLayout promotionContainer;
    TextView promotionTotal;


    /**
     * No-argument constructor the fragment framework uses when it recreates the dialog. An
     * instance built this way has neither activity nor shiftRecord set.
     */
    public DetailIncomeCloseShiftDialog() {
    }

    /**
     * bind data
     */
    private void bindData() {
        // One try block covers every field, so a failing format or database call is logged and the
        // fields after it stay unfilled instead of crashing the screen.
        try {
            if (shiftRecord != null) {
                // The title shows the shift name, the shift start time and the current clock time
                // in 12-hour form. The end of the range is always the moment the dialog binds.
                titleText.setText(String.format(activity.getString(R.string.detail_income_close_shift_title), shiftRecord.getShiftName() + " " + DateTimeUtils.formatDate(shiftRecord.getStartTime(), "hh:mm a") + " - " + DateTimeUtils.formatDate(new Date(), "hh:mm a")));
                // The sales total sums cash, card, transfer, voucher, debt and points. For
                // example, 100 + 50 + 20 + 0 + 30 + 10 gives 160. Card has no separate text field
                // here; it appears through saleCardRevenueList.
                totalIncomeSell.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getRealMoneyAmount() + shiftRecord.getCardMoneyAmount()
                        + shiftRecord.getTransferMoneyAmount() + shiftRecord.getVoucherMoneyAmount() + shiftRecord.getDebitAmount()
                        + shiftRecord.getSAInvoiceUsedPointAmount()));
                incomeMoney.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getRealMoneyAmount()));
                incomeTransfer.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getTransferMoneyAmount()));
                incomeVoucher.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getVoucherMoneyAmount()));
                incomeDebt.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getDebitAmount()));
                pointView.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getSAInvoiceUsedPointAmount()));
                // Collected debt is cash + card + transfer. The card part is shown only by
                // debitCardRevenueList.
                totalDebt.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getDebitCashAmount() + shiftRecord.getDebitCardAmount() + shiftRecord.getDebitTransferAmount()));
                debtMoney.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getDebitCashAmount()));
                debtMoneyTransfer.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getDebitTransferAmount()));
                // Deposits follow the same cash + card + transfer split, and the card part goes to
                // depositCardRevenueList.
                totalDeposit.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getDepositCashAmount() + shiftRecord.getDepositCardAmount() + shiftRecord.getDepositCreditTransfer()));
                depositMoney.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getDepositCashAmount()));
                depositTransfer.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getDepositCreditTransfer()));
                // A zero count or a zero per-customer amount is shown as "--" rather than 0.
                if (shiftRecord.getNumberOfPeople() == 0) {
                    numberOfPeopleValue.setText("--");
                } else {
                    numberOfPeopleValue.setText(String.valueOf(shiftRecord.getNumberOfPeople()));
                }
                if (shiftRecord.getAmountPerCustomer() == 0) {
                    revenuePerCustomerValue.setText("--");
                } else {
                    revenuePerCustomerValue.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getAmountPerCustomer()));
                }
                if (shiftRecord.getRealAmountPerCustomer() == 0) {
                    realRevenuePerCustomerValue.setText("--");
                } else {
                    realRevenuePerCustomerValue.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getRealAmountPerCustomer()));
                }
                // Refunds reduce takings, so they are shown negated. For example, 30 cash + 20
                // transfer gives a total of -50, with -30 and -20 on the detail lines.
                double totalRefundDeposit = PreciseNumber.add(shiftRecord.getReturnDepositCashAmount(), shiftRecord.getReturnDepositCreditTransfer()).getValue();
                refundDepositTotal.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.multiply(totalRefundDeposit, -1).getValue()));
                double refundCash = PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1).getValue();
                refundCashDeposit.setText(MISACommon.formatAmountWithMinDigits(refundCash));
                double refundCard = PreciseNumber.multiply(shiftRecord.getReturnDepositCreditTransfer(), -1).getValue();
                refundTransferDeposit.setText(MISACommon.formatAmountWithMinDigits(refundCard));
                // Cash in hand is cash sales + cash debt + cash deposits − cash refunds − cash
                // payouts. For example, 500 + 100 + 50 − 20 − 30 gives 600. showCurrencyRows hides
                // this field when per-currency rows appear.
                totalIncome.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getRealMoneyAmount() + shiftRecord.getDebitCashAmount()
                        + shiftRecord.getDepositCashAmount() - shiftRecord.getReturnDepositCashAmount() - shiftRecord.getCashPayoutAmount()));
                // For Germany and Vietnam the card lists get only totals (null detail). Elsewhere
                // the breakdowns are queried synchronously on this thread: sales by shift ID, and
                // debt and deposit by the shift start time formatted as "yyyy-MM-dd HH:mm:ss" plus
                // the current user ID.
                if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    saleCardRevenueList.setRevenue(shiftRecord.getCardMoneyAmount(), null);
                    debitCardRevenueList.setRevenue(shiftRecord.getDebitCardAmount(), null);
                    depositCardRevenueList.setRevenue(shiftRecord.getDepositCardAmount(), null);
                    totalIncomeSell.setTextColor(Color.BLACK);
                    totalIncomeSell.setClickable(false);
                } else {
                    saleCardRevenueList.setRevenue(shiftRecord.getCardMoneyAmount(), SQLiteSAInvoiceBL.getInstance().getDetailRevenueSaleByCard(shiftRecord.getShiftRecordID()));
                    debitCardRevenueList.setRevenue(shiftRecord.getDebitCardAmount(), SQLiteSAInvoiceBL.getInstance().getDetailRevenueDebitByCard(DateTimeUtils.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"), MISACommon.getUserId()));
                    depositCardRevenueList.setRevenue(shiftRecord.getDepositCardAmount(), SQLiteSAInvoiceBL.getInstance().getDetailRevenueDepositByCard(DateTimeUtils.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"), MISACommon.getUserId(), shiftRecord.getShiftRecordID()));
                    totalIncomeSell.setTextColor(Color.BLACK);
                    totalIncomeSell.setClickable(false);

                }
                // Payouts leave the drawer, so both cash fields show them negated.
                cashTotal.setText(MISACommon.formatAmountWithMinDigits((-shiftRecord.getCashPayoutAmount())));
                cashPaymentTotal.setText(MISACommon.formatAmountWithMinDigits((-shiftRecord.getCashPayoutAmount())));
                deliveryDiscountDebt.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getDeliveryPromotionDebitCashAmount()));
                // The promotion amount is shown negated. Its container is made visible only for
                // Vietnam in initView.
                promotionTotal.setText(MISACommon.formatAmountWithMinDigits(-shiftRecord.getSAInvoicePromotionAmount()));
                // loadCurrencies runs on the io scheduler because it reads the database. The
                // result is handled on the main thread because showCurrencyRows inflates and adds
                // views. Errors go to logError.
                if (MISACommon.isCurrencyConversionEnabled()) {
                    Disposable disposable = Single.fromCallable(this::loadCurrencies)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onCurrenciesLoaded, DetailIncomeCloseShiftDialog::logError);
                    compositeDisposable.add(disposable);
                }
                // The voucher purchase total is cash + card. The voucher use line repeats the
                // voucher sales amount already shown in incomeVoucher.
                voucherPurchaseCashAmount.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getVoucherPurchaseCashAmount()));
                voucherPurchaseCardAmount.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getVoucherPurchaseCardAmount()));
                voucherPurchaseAmount.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.add(shiftRecord.getVoucherPurchaseCashAmount(), shiftRecord.getVoucherPurchaseCardAmount()).getValue()));
                voucherUseAmount.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getVoucherMoneyAmount()));
            } else {
                new ToastMessageDialog(activity, getString(R.string.common_no_data)).show();
                dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Moves the main currency to the front of the list
    private static int compareMainCurrencyFirst(ShiftRecordByCurrency currency1, ShiftRecordByCurrency currency2) {
        if (currency1.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency()))
            return -1;
        return 0;
    }

    /**
     * Runs off the main thread. It reads the per-currency records for this shift's ID and orders
     * the main currency first, so its total row is added first to totalCashCurrencyContainer.
     */
    private List loadCurrencies() {
        List<ShiftRecordByCurrency> currencies = SQLiteSAInvoiceBL.getInstance()
                .getShiftRecordCurrencyByShiftRecordID(shiftRecord.getShiftRecordID());

        Collections.sort(currencies, (first, second) -> compareMainCurrencyFirst(first, second));
        return currencies;
    }

    /**
     * A null or empty result leaves the single-currency layout, with totalIncome visible,
     * unchanged.
     */
    private void onCurrenciesLoaded(List currencies) {
        if (currencies == null || currencies.isEmpty()) {
            return;
        }
        showCurrencyRows(currencies);
    }

    /**
     * Wraps the Throwable in an Exception because that is what MISACommon.logException takes.
     */
    private static void logError(Throwable throwable) {
        MISACommon.logException(new Exception(throwable));
    }

    /**
     * Switches to the multi-currency layout: it shows the main-currency label, the main-currency
     * income and the per-currency title, and hides the single cash total.
     */
    private void showCurrencyRows(List<ShiftRecordByCurrency> currencies) {
        try {
            mainCurrencyLabel.setVisibility(View.VISIBLE);
            mainCurrencyIncome.setVisibility(View.VISIBLE);
            totalCashCurrencyTitle.setVisibility(View.VISIBLE);
            totalLabel.setVisibility(View.GONE);
            totalIncome.setVisibility(View.GONE);

            // Every currency gets a total row. The main currency also overwrites header fields,
            // and each other currency adds a detail row to cashCurrencyContainer.
            for (ShiftRecordByCurrency currency : currencies) {
                View row = LayoutInflater.from(requireContext()).inflate(R.layout.item_total_cash_currency, totalCashCurrencyContainer, false);
                TextView totalCurrency = row.findViewById(R.id.tvTotalCashCurrency);
                double amount;
                if (currency.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
                    // Sale-deposit cash is added into the main currency record in place. That
                    // combined amount then replaces the incomeMoney value written by bindData and
                    // feeds the main income total.
                    currency.setSAInvoiceCashAmount(PreciseNumber.add(currency.getSAInvoiceCashAmount(), shiftRecord.getSaleDepositCashAmount()).getValue());
                    double totalIncome = currency.getSAInvoiceCashAmount() + shiftRecord.getCardMoneyAmount()
                            + shiftRecord.getTransferMoneyAmount() + shiftRecord.getVoucherMoneyAmount()
                            + shiftRecord.getDebitAmount() + shiftRecord.getSAInvoiceUsedPointAmount();
                    mainCurrencyIncome.setText(MISACommon.formatAmountWithMinDigits((totalIncome)));
                    incomeMoney.setText(MISACommon.formatAmountWithMinDigits((currency.getSAInvoiceCashAmount())));
                    mainCurrencyLabel.setText(currency.getCurrencyID());
                    // The main-currency cash total is cash sales (with sale deposit) + voucher
                    // purchase cash + deposit cash + debt cash. For example, 400 + 20 + 50 + 30
                    // gives 500. Unlike totalIncome in bindData, no refunds or payouts are
                    // subtracted.
                    amount = PreciseNumber.add(currency.getSAInvoiceCashAmount(), shiftRecord.getVoucherPurchaseCashAmount()).plus(shiftRecord.getDepositCashAmount()).plus(shiftRecord.getDebitCashAmount()).getValue();
                } else {
                    View rowCurrency = LayoutInflater.from(requireContext())
                            .inflate(R.layout.item_report_cash_currency, cashCurrencyContainer, false);
                    TextView tvCurrency = rowCurrency.findViewById(R.id.tvCurrency);
                    TextView tvIncomeMoney = rowCurrency.findViewById(R.id.tvIncomeMoney);
                    tvCurrency.setText(currency.getCurrencyID());
                    // A positive foreign amount is shown together with its value in the main
                    // currency. For example, 10 at exchange rate 3 shows 10, then 30, then the
                    // main currency ID. A zero or negative amount shows 0 only.
                    if (currency.getSAInvoiceCashAmount() > 0) {
                        amount = currency.getSAInvoiceCashAmount();
                        // When isKhrOrLakNotMain is true, the amount is formatted without
                        // decimals. The converted main-currency amount always uses the min-digits
                        // format.
                        tvIncomeMoney.setText(String.format("%s - %s %s", currency.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(amount) : MISACommon.formatAmountWithMinDigits(amount), MISACommon.formatAmountWithMinDigits((PreciseNumber.multiply(currency.getSAInvoiceCashAmount(), currency.getExchangeRate()).getValue())), MISACommon.dbOptionValues.getMainCurrency()));
                    } else {
                        amount = 0;
                        tvIncomeMoney.setText(currency.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(amount) : MISACommon.formatAmountWithMinDigits(amount));
                    }
                    cashCurrencyContainer.addView(rowCurrency);
                }
                // The total row uses the same decimal rule as the detail row, filled into a string
                // resource with the currency ID and the amount.
                totalCurrency.setText(getString(R.string.detail_income_total_cash_currency, currency.getCurrencyID(), currency.isKhrOrLakNotMain() ?
                        MISACommon.formatAmountWithoutDecimals(amount) : MISACommon.formatAmountWithMinDigits(amount)));
                totalCashCurrencyContainer.addView(row);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Called from onCreateView before bindData. It assigns every widget field that bindData and
     * showCurrencyRows write to, so it must run first.
     */
    public void initView(View view) {
        ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
        titleText = (TextView) view.findViewById(R.id.txtTitle);
        totalIncomeSell = (TextView) view.findViewById(R.id.txtTotalIncomeSell);
        incomeMoney = (TextView) view.findViewById(R.id.txtIncomeMoney);
        incomeTransfer = (TextView) view.findViewById(R.id.txtIncomeTransfer);
        incomeVoucher = (TextView) view.findViewById(R.id.txtIncomeVoucher);
        incomeDebt = (TextView) view.findViewById(R.id.txtIncomeDebt);
        totalDebt = (TextView) view.findViewById(R.id.txtTotalDebt);
        debtMoney = (TextView) view.findViewById(R.id.txtDebtMoney);
        debtMoneyTransfer = (TextView) view.findViewById(R.id.txtDebtMoneyTransfer);
        totalDeposit = (TextView) view.findViewById(R.id.txtTotalDeposit);
        depositMoney = (TextView) view.findViewById(R.id.txtDepositMoney);
        depositTransfer = (TextView) view.findViewById(R.id.txtDepositTranfer);
        totalIncome = (TextView) view.findViewById(R.id.txtTotalIncome);
        pointView = view.findViewById(R.id.txtPoint);
        TextView tv16 = view.findViewById(R.id.tv16);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_key_btnCancel);
        Button acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        refundDepositTotal = (TextView) view.findViewById(R.id.tvRefundDepositTotalAmount);
        refundCashDeposit = (TextView) view.findViewById(R.id.tvRefundCashDepositAmount);
        refundTransferDeposit = (TextView) view.findViewById(R.id.tvRefundTransferDepositAmount);
        saleCardRevenueList = (ListCardRevenueView) view.findViewById(R.id.listCardRevenue);
        debitCardRevenueList = (ListCardRevenueView) view.findViewById(R.id.listCardRevenueDebit);
        depositCardRevenueList = (ListCardRevenueView) view.findViewById(R.id.listCardRevenueDeposit);
        cashPaymentTotal = view.findViewById(R.id.tvCashPaymentTotalValue);
        cashTotal = view.findViewById(R.id.tvCashTotalValue);
        deliveryDiscountDebt = view.findViewById(R.id.tvDeliveryDiscountDebitAmount);
        promotionContainer = view.findViewById(R.id.lnPromotion);
        promotionTotal = view.findViewById(R.id.tvPromotionTotalAmount);
        // The promotion section is made visible only for Vietnam; otherwise it keeps the
        // visibility the layout gives it.
        if (PermissionManager.getInstance().isVietnamNational())
            promotionContainer.setVisibility(View.VISIBLE);
        cashCurrencyContainer = view.findViewById(R.id.llReportCashCurrency);
        mainCurrencyLabel = view.findViewById(R.id.tvMainCurrency);
        mainCurrencyIncome = view.findViewById(R.id.txtIncomeMainCurrency);
        totalCashCurrencyContainer = view.findViewById(R.id.llTotalCashCurrency);
        totalLabel = view.findViewById(R.id.tvTotal);
        totalCashCurrencyTitle = view.findViewById(R.id.tvTotalCashCurrencyTitle);
        numberOfPeopleValue = view.findViewById(R.id.tvNumberOfPeopleValue);
        revenuePerCustomerValue = view.findViewById(R.id.tvRevenueCustomerValue);
        realRevenuePerCustomerValue = view.findViewById(R.id.tvRevenueCustomerRealValue);
        revenueCustomerContainer = view.findViewById(R.id.llRevenueCustomer);
        // The accept button is relabelled as close and the cancel button is hidden, leaving a
        // single close action.
        acceptButton.setText(getString(R.string.common_close));
        cancelButton.setVisibility(View.GONE);
        imgClose.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        // The points label (tv16) and its value are shown only when isAllowedForAllUsers is true.
        if (PermissionManager.getInstance().isAllowedForAllUsers()) {
            tv16.setVisibility(View.VISIBLE);
            pointView.setVisibility(View.VISIBLE);
        } else {
            tv16.setVisibility(View.GONE);
            pointView.setVisibility(View.GONE);
        }
        issueVoucherCardContainer = view.findViewById(R.id.flIssueVoucherCard);
        useVoucherCard = view.findViewById(R.id.flUseVoucherCard);
        // When foreign voucher cards can be issued, the separate issue and use sections replace
        // the llVoucher block.
        if (PermissionManager.getInstance().canIssueVoucherCardForeign()) {
            issueVoucherCardContainer.setVisibility(View.VISIBLE);
            useVoucherCard.setVisibility(View.VISIBLE);
            view.findViewById(R.id.llVoucher).setVisibility(View.GONE);
        } else {
            issueVoucherCardContainer.setVisibility(View.GONE);
            useVoucherCard.setVisibility(View.GONE);
        }
        voucherPurchaseAmount = view.findViewById(R.id.tvVoucherPurchaseAmount);
        voucherPurchaseCashAmount = view.findViewById(R.id.tvVoucherPurchaseCashAmount);
        voucherPurchaseCardAmount = view.findViewById(R.id.tvVoucherPurchaseCardAmount);
        voucherUseAmount = view.findViewById(R.id.tvVoucherUseAmount);
        // Tablet mode hides the per-customer section, although bindData still fills its fields.
        if (AppController.isTabletMode)
            revenueCustomerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The accept button and the close icon both dismiss. These are the only ways out, since
        // onStart sets the dialog non-cancelable.
        int id = view.getId();
        if (id == R.id.dialog_key_btnAccept || id == R.id.imgClose) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the
        // activity and shift its caller set, so it is closed; its screen opens it again
        // (DetailIncomeActivity shows a new one) or the user does.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Android requires the title feature to be requested before the window's content is set,
        // so this runs before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflates with the activity's inflater rather than the one passed in, so activity must be
        // non-null here.
        LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.dialog_detail_income_close_shift, container, false);
        try {
            initView(view);
            View llCollectDebt = view.findViewById(R.id.llCollectDebt);
            View llVoucher = view.findViewById(R.id.llVoucher);
            View llDeposit = view.findViewById(R.id.llDeposit);
            View llCashExpend = view.findViewById(R.id.llCashExpend);
            View tvDeliveryDiscountDebtText = view.findViewById(R.id.tvDeliveryDiscountDebitAmountLabel);
            View tvDeliveryDiscountDebt = view.findViewById(R.id.tvDeliveryDiscountDebitAmount);
            View tv15 = view.findViewById(R.id.tv15);
            View txtIncomeDebt = view.findViewById(R.id.txtIncomeDebt);
            // In online-order-only mode the debt, deposit and cash-expense sections become
            // INVISIBLE, keeping their space. The delivery discount, voucher and debt-sale rows
            // become GONE.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                llCollectDebt.setVisibility(View.INVISIBLE);
                llDeposit.setVisibility(View.INVISIBLE);
                llCashExpend.setVisibility(View.INVISIBLE);
                tvDeliveryDiscountDebt.setVisibility(View.GONE);
                tvDeliveryDiscountDebtText.setVisibility(View.GONE);
                llVoucher.setVisibility(View.GONE);
                tv15.setVisibility(View.GONE);
                txtIncomeDebt.setVisibility(View.GONE);
            }
            // Runs after initView and the visibility changes, so every field it writes is already
            // bound.
            bindData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    @SuppressLint("ValidFragment")
    public DetailIncomeCloseShiftDialog(Activity activity, ShiftRecord shiftRecord) {
        try {
            this.activity = activity;
            this.shiftRecord = shiftRecord;
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes a pending currency load so onCurrenciesLoaded cannot run against destroyed
        // views.
        compositeDisposable.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The width is 98 percent of AppConfig.counter and the height wraps the content.
                // setCancelable(false) then blocks back-press and outside-touch dismissal.
                getDialog().getWindow().setLayout((int) (AppConfig.counter * 0.98), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
