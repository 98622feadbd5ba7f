/*
 * Runs the quick-service payment dialog. It shows the amount still due on an invoice, lets the
 * cashier build a list of cash, card, debt and external card-app payments, and then saves the
 * invoice and can print it. Amounts move from the invoice into remainAmount in onViewCreated, then
 * into the payment-detail adapter in onActivityCreated. They come back into returnAmount,
 * tipAmount, otherPromotionAmount and debtAmount each time refreshPaymentState or a checkbox
 * handler runs. Finishing goes through a coupon check, membership points, the permitted-save
 * check, saveInvoiceData and the host's IPaymentCallback, then an optional voucher print before
 * dismissal; the invoice object is edited in place throughout.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import anypos.AnyPosChecker;
import app.printing.CustomerDisplay;
import promotionlimit.InvoiceSaver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.OrderInvoiceBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.AddPointBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DenominationUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.ConvertCurrencyDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardTakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.PaymentDebitDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentCardType;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.FiveFoodErrorType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderPrintData;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.AddPointOutput;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DenominationHasConfig;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.mpos.MposRequest;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.popup.popup.RelativePopupWindow;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.util_common.ViewUtils;

public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {

    /**
     * These views are found by id in initView, which runs after ButterKnife has bound the
     * annotated fields, so both sets exist before onViewCreated and onActivityCreated use them.
     */
    private TextView tvDialogTitle;
    private TextView tvPayables;
    private TextView tvCustomerDetail;
    private TextView tvDebtValue;
    private TextView tvMoneyReturn;
    private TextView tvPenceValue;
    private TextView tvExcessCashValue;
    private TextView tvTitleSuggestMoney;
    private LinearLayout btnTitleDialogClose;
    private LinearLayout lnDebt;
    private MISAEditTextCalculator txtMoney;
    private ImageView imgPaymentsScrollTop;
    private ImageView imgPaymentsScrollBottom;
    private RecyclerView rcvPayments;
    private RecyclerView rcvPaymentsDetails;
    private RecyclerView rcvSuggestMoney;
    private CheckBox cbDebt;
    private CheckBox cbPence;
    private CheckBox cbExcessCash;
    private CheckBox cbPrintEntertain;
    private LinearLayout lnPrintEntertain;
    private RecyclerView rcvDenomination;
    private LinearLayout lnKeyBoard;
    private View tvDenominationTitle;
    /**
     * Bill printer settings, reloaded in onResume from PrintCommon. saveAndPrintInvoice checks
     * them, printInvoice sends them with the bill, and isPrinterCached compares their IP/MAC value
     * with the cached printer list.
     */
    private PrintInfo printInfo;
    /**
     * Cards are read from the database only when card payments are enabled in the options.
     * onActivityCreated shows the scan-card button only when this list is non-empty.
     */
    private List<Card> cards;
    /**
     * Set true by the print-and-finish path and false by the finish button. saveInvoiceData writes
     * the entertainment flag into the invoice extension only when it is true.
     */
    private boolean isPrintAndFinish;
    /**
     * Outcome of the last saveInvoiceData run: cleared at its start, then set from the host
     * callback, and exposed through isSaved().
     */
    private boolean isSaved;
    /**
     * ButterKnife fills these annotated fields during bind in onCreateView. initView sets their
     * minimum widths right after, so the bind call has to come first.
     */
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.btnScanCard)
    View btnScanCard;
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    /**
     * Created once by showProgressDialog and shown only by the coupon and membership checks. It
     * cannot be cancelled by the user, so each stopping path of those checks dismisses it.
     */
    private ProgressDialog progressDialog;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private RecycleViewDenominationMoneyAdapter denominationAdapter;
    private BankAccountAdapter bankAccountAdapter;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    /**
     * Holds the chosen payment rows and the amount due. Its remaining amount is the source for
     * getPaymentBalance, and so for returnAmount and every checkbox decision.
     */
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    /**
     * Backing list for the bank account spinner. The spinner position is used as an index into
     * this list, so it has to stay the same list that was handed to bankAccountAdapter.
     */
    private List<BankAccount> bankAccounts;
    /**
     * Customer picked in the debt dialog. When debtAmount is above zero, saveInvoiceData copies it
     * onto the invoice and onto the DEBIT payment.
     */
    private Customer customer;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    /**
     * Amount still due on the invoice in the main currency. onViewCreated sets it to the negated
     * return amount when the invoice already holds more than its total, so -20 means 20 was
     * already received in excess.
     */
    private double remainAmount;
    /**
     * Remaining amount minus the invoice rounding, captured in onViewCreated only when that
     * rounding is non-zero. applyRounding uses it as the figure without rounding and adds
     * roundingAmount back when only cash is paid.
     */
    private double remainAmountRounded;
    /**
     * Currency picked in the convert dialog for showing the change. Null or the main currency
     * shows the change unconverted.
     */
    private CurrencyConverterModel convertedCurrency;
    /**
     * Invoice total minus its rounding, captured together with remainAmountRounded. applyRounding
     * and restoreRoundedAmounts rebuild the invoice total from it.
     */
    private double totalAmountRounded;
    /**
     * Rounding read from the invoice in onViewCreated. When it is zero, applyRounding and
     * restoreRoundedAmounts do nothing.
     */
    private double roundingAmount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    /**
     * Running cash total built up by denomination taps: tapping 50 and then 20 gives 70. Choosing
     * the cash card, deleting the cash row or tapping a suggested amount resets it to 0.
     */
    private double cashPaid = 0;
    /**
     * Shortfall waived as a discount when the pence box is checked. It is stored as a positive
     * number, so a shortfall of 2 stores 2 here.
     */
    private double otherPromotionAmount = 0;
    /**
     * Excess cash kept as a tip instead of being handed back. saveInvoiceData turns it into an
     * extra invoice detail line and adds it to the cash payment.
     */
    private double tipAmount = 0;
    /**
     * Signed balance from getPaymentBalance: positive is change owed to the customer and negative
     * is a shortfall. The pence, excess-cash and keyboard handlers move parts of it into
     * otherPromotionAmount or tipAmount.
     */
    private double returnAmount = 0;
    /**
     * Amount recorded as customer debt through the debt dialog. It is given to the adapter as a
     * surcharge so balances count it, and it is saved as a DEBIT payment.
     */
    private double debtAmount = 0;
    /**
     * Answer from OrderInvoiceBusiness.continueSavePaymentIfPermitted, passed on unchanged to
     * IPaymentCallback.onSaveSAInvoice.
     */
    private boolean isContinueSavePayment = false;
    /**
     * True only when the dialog was built from an order ID by the loading constructor.
     * getPayableAfterVouchers then reads vouchers and membership from the loaded payments, not
     * from membershipPayment and previousPayments.
     */
    private boolean isFromSavedInvoice = false;
    /**
     * True when the bank account came from the invoice's deposit record. The spinner is then
     * locked, and the account is kept even when only cash is paid.
     */
    private boolean isBankAccountFromDeposit = false;

    /**
     * Builds the change text. With a foreign currency chosen, it divides the change by the
     * exchange rate: 50,000 at a rate of 25,000 gives 2, followed by the currency ID. If KHR or
     * LAK is chosen and is not the main currency, the round-down formatter is used. Otherwise
     * returnAmount is formatted in the main currency.
     */
    private String getReturnAmountText() {
        if (convertedCurrency != null && !convertedCurrency.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            double value = PreciseNumber.divide(returnAmount, convertedCurrency.getExchangeRate()).getValue();
            String text = convertedCurrency.isKhrOrLakNotMain() ? MISACommon.formatPriceRoundDown(Double.valueOf(value)) : MISACommon.formatPrice(Double.valueOf(value));
            return String.format("%s %s", text, convertedCurrency.getCurrencyID());
        } else {
            return MISACommon.formatAmountWithMinDigits(returnAmount);
        }
    }

    /**
     * Shows the remaining amount in other currencies. With one converter the converted amount is
     * shown inline, with several an icon opens a popup list, and with none both are hidden.
     * Example: 100,000 at a rate of 25,000 shows 4 inline.
     */
    private void updateCurrencyConvert(double value) {
        try {
            List<CurrencyConverterModel> currencyConverters = MISACommon.dbOptionValues.getCurrencyConverter();
            if (currencyConverters != null && currencyConverters.size() > 0) {
                if (currencyConverters.size() == 1) {
                    ivShowCurrencyConvert.setVisibility(View.GONE);
                    llConvertAmount.setVisibility(View.VISIBLE);
                    double exchangeRate = currencyConverters.get(0).getExchangeRate();
                    // A zero or negative rate cannot be divided by, so the labels drop the
                    // currency codes and 0 is shown.
                    if (exchangeRate > 0) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)",getString(R.string.take_money_label_remain_amount)
                                ,MISACommon.dbOptionValues.getMainCurrency()));
                        tvLabelConvertedAmount.setText(String.format("%s(%s)",
                                getString(R.string.phone_invoice_footer_convert_amount),
                                currencyConverters.get(0).getCurrencyID()
                        ));
                        double amountMoney = PreciseNumber.divide(value, exchangeRate).getValue();
                        tvConvertAmount.setText(MISACommon.formatAmount(amountMoney, false));
                    } else {
                        tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));
                        tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                        tvConvertAmount.setText(MISACommon.formatCurrency(0d));
                    }
                } else {
                    ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    llConvertAmount.setVisibility(View.GONE);
                    // Each call replaces this listener, so the popup always gets the value from
                    // the most recent call.
                    ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                showCurrencyConvertPopup(currencyConverters, value);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            } else {
                ivShowCurrencyConvert.setVisibility(View.GONE);
                llConvertAmount.setVisibility(View.GONE);
            }
            // The change-conversion icon opens the convert dialog whatever the number of
            // converters; refreshAmountViews decides whether the icon is visible.
            ivShowCurrencyConvertReturnAmount.setOnClickListener(TakeMoneyDialogQS.this::onConvertClicked);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Redraws the amounts, the customer name and the change-conversion icon from the current
     * fields. It recomputes no amount, so callers must update returnAmount, tipAmount and the
     * others first.
     */
    private void refreshAmountViews() {
        try {
            tvMoneyReturn.setText(getReturnAmountText());
            tvDebtValue.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(debtAmount)));
            tvPenceValue.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(otherPromotionAmount)));
            tvExcessCashValue.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(tipAmount)));
            // When payments exceed the amount due, the entry field shows 0 with the cursor at the
            // end. Otherwise it shows the remaining amount fully selected, so the next key press
            // replaces it.
            if (paymentsDetailAdapter.getRemainingAmount() < 0) {
                txtMoney.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(0.0)));
                txtMoney.setSelection(txtMoney.getText().length());
            } else {
                txtMoney.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(paymentsDetailAdapter.getRemainingAmount())));
                txtMoney.setSelection(0, txtMoney.getText().length());
            }
            if (customer == null) {
                tvCustomerDetail.setText("");
                tvCustomerDetail.setVisibility(View.GONE);
            } else {
                tvCustomerDetail.setVisibility(View.VISIBLE);
                StringBuilder info = new StringBuilder();
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    info.append(customer.getCustomerName());
                }
                tvCustomerDetail.setText(info.toString());
            }
            // The change can be converted only when there is positive change and at least one
            // converter is configured.
            boolean canConvert = returnAmount > 0 && MISACommon.dbOptionValues.getCurrencyConverter() != null
                    && MISACommon.dbOptionValues.getCurrencyConverter().size() > 0;
            if (canConvert) {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
            } else {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
            }
            // Runs last so the enabled state of the change and excess-cash fields matches the
            // checkbox state after the texts are set.
            updateReturnAmountViews();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hides the bank account row when there are no accounts or every payment row is cash, and
     * clears the selected account unless it came from a deposit. Otherwise it shows the row,
     * restores the selection and locks the spinner for a deposit account.
     */
    private void updateBankAccountVisibility() {
        try {
            if (bankAccounts == null || bankAccounts.size() == 0
                    || paymentsDetailAdapter.allPaymentsMatchKey("CASH")) {
                llBankAccount.setVisibility(View.GONE);
                if (!isBankAccountFromDeposit) {
                    selectedBankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                selectBankAccountInSpinner();
                if (isBankAccountFromDeposit) {
                    spnBankAccount.setEnabled(false);
                    spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bank account ID stored on each non-cash payment in saveInvoiceData. It is seeded from the
     * online order or the deposit, changed through the spinner, and written to the
     * LAST_BANKACCOUNT_ID cache after a successful save.
     */
    private String selectedBankAccountId;

    /**
     * Marks the run as print-and-finish before the coupon check starts, so that saveInvoiceData
     * later stores the entertainment flag.
     */
    private void startPrintAndFinish() {
        try {
            isPrintAndFinish = true;
            checkCouponThenSave();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tells the host about the cancel before closing, so the host learns that the dialog closed
     * without saving.
     */
    @OnClick({R.id.btnCancel, R.id.btnTitleDialogClose})
    void clickCancel(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            if (paymentCallback != null) {
                paymentCallback.onDismiss();
            }
            this.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the dialog from an invoice already in memory. Null detail and payment lists become
     * empty lists so later loops and adds work. The linked order is read by the invoice's order
     * ID; if it has an online bank account, that account is preselected and written to the
     * LAST_BANKACCOUNT_ID cache.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialogQS(SAInvoice invoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> payments, List<SAInvoicePayment> previousPayments, SAInvoicePayment membershipPayment, SAInvoiceCoupon coupon, Customer memberCustomer, boolean isDraftInvoice, IPaymentCallback paymentCallback) {
        try {
            this.paymentCallback = paymentCallback;
            this.invoice = invoice;
            this.coupon = coupon;
            this.membershipPayment = membershipPayment;
            this.memberCustomer = memberCustomer;
            this.previousPayments = previousPayments;
            this.isDraftInvoice = isDraftInvoice;
            this.details = details;
            this.payments = payments;
            isFromSavedInvoice = false;
            if (this.details == null) {
                this.details = new ArrayList<>();
            }
            if (this.payments == null) {
                this.payments = new ArrayList<>();
            }
            if (this.previousPayments == null) {
                this.previousPayments = new ArrayList<>();
            }
            // The invoice is dereferenced here, so a null invoice throws and is only logged;
            // onActivityCreated then dismisses the dialog.
            this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            if (this.order != null && !TextUtils.isEmpty(this.order.getBankAccountIDOrderOnline())) {
                selectedBankAccountId = this.order.getBankAccountIDOrderOnline();
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", selectedBankAccountId);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Public no-argument constructor that the fragment framework needs to recreate the dialog.
     * With it, invoice stays null, so onActivityCreated dismisses at once.
     */
    public TakeMoneyDialogQS() {
    }

    /**
     * Plain finish: clears the print-and-finish flag and runs onClickAccept, which saves without
     * printing the bill.
     */
    @OnClick(R.id.btnFinish)
    void clickFinishPayment(View view) {
        try {
            isPrintAndFinish = false;
            MISACommon.disableViewTemporarily(view);
            onClickAccept();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Print-and-finish route: coupon check, membership points, the permitted-save check, then
     * saveAndPrintInvoice.
     */
    @OnClick(R.id.btnPrintAndFinish)
    void clickPrintAndFinishPayment(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            startPrintAndFinish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Starts a card payment through an external app. A completed payment comes back later as an
     * OnScanCardCompletedEvent handled in onEvent.
     */
    @OnClick(R.id.btnScanCard)
    void clickPaymentWithMPos(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            startMposPayment();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public interface ICommitCouponListener {
        void onSAInvoiceSaved(boolean isLoadHistoryInvoice);
    }

    /**
     * Host contract. onSaveSAInvoice persists the invoice and reports success, and a false result
     * makes saveInvoiceData undo the rows and amounts it added. onFinish is called just before
     * dismissal after a completed payment, and onDismiss when the user cancels.
     */
    public interface IPaymentCallback {
        boolean onSaveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> payments, SAInvoiceCoupon saInvoiceCoupon, Customer customer, boolean isPrintAfterSave, boolean isContinueSavePayment);

        void onFinish(TakeMoneyDialogQS dialog);

        void onDismiss();
    }

    /**
     * Returns the simple name of TakeMoneyDialog, not of this class. Both show() and the debt
     * dialog use this tag.
     */
    public String getTAG() {
        return TakeMoneyDialog.class.getSimpleName();
    }

    protected int getLayout() {
        return R.layout.dialog_take_money;
    }

    /**
     * Wires the views and the keypad, enables the decimal key only when amounts have decimals, and
     * picks the footer buttons from the print settings. It runs from onCreateView, before
     * onViewCreated loads bank accounts, so bankAccounts is still null here and the bank row
     * starts hidden.
     */
    protected void initView(View view) {
        try {
            btnScanCard.setMinimumWidth(MISACommon.dpToPx(120));
            btnCancel.setMinimumWidth(MISACommon.dpToPx(120));
            btnPrintAndFinish.setMinimumWidth(MISACommon.dpToPx(120));
            btnFinish.setMinimumWidth(MISACommon.dpToPx(120));
            tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            tvPayables = (TextView) view.findViewById(R.id.tv_payables);
            tvCustomerDetail = (TextView) view.findViewById(R.id.tv_customer_detail);
            tvDebtValue = (TextView) view.findViewById(R.id.tv_debt_value);
            tvMoneyReturn = (TextView) view.findViewById(R.id.tv_money_return);
            tvPenceValue = (TextView) view.findViewById(R.id.tv_pence_value);
            tvExcessCashValue = (TextView) view.findViewById(R.id.tv_excess_cash_value);
            tvTitleSuggestMoney = (TextView) view.findViewById(R.id.tv_title_suggest_money);
            btnTitleDialogClose = view.findViewById(R.id.btn_title_dialog_close);
            lnDebt = (LinearLayout) view.findViewById(R.id.ln_Debt);
            txtMoney = (MISAEditTextCalculator) view.findViewById(R.id.txt_money);
            imgPaymentsScrollTop = (ImageView) view.findViewById(R.id.img_payments_scroll_top);
            imgPaymentsScrollBottom = (ImageView) view.findViewById(R.id.img_payments_scroll_bottom);
            rcvDenomination = (RecyclerView) view.findViewById(R.id.rcvDenomination);
            tvDenominationTitle = (View) view.findViewById(R.id.tvDenominationTitle);
            lnKeyBoard = (LinearLayout) view.findViewById(R.id.lnKeyBoard);
            lnPrintEntertain = (LinearLayout) view.findViewById(R.id.lnPrintEntertain);
            cbPrintEntertain = (CheckBox) view.findViewById(R.id.cbPrintEntertain);
            rcvPayments = (RecyclerView) view.findViewById(R.id.rcv_payments);
            rcvPaymentsDetails = (RecyclerView) view.findViewById(R.id.rcv_payments_details);
            rcvSuggestMoney = (RecyclerView) view.findViewById(R.id.rcv_suggest_money);
            cbDebt = (CheckBox) view.findViewById(R.id.cb_debt);
            cbPence = (CheckBox) view.findViewById(R.id.cb_pence);
            cbExcessCash = (CheckBox) view.findViewById(R.id.cb_excess_cash);
            TextView tvKeyComma = view.findViewById(R.id.dialog_key_btnKeyComma);
            // The decimal key label follows the app's number symbols, so it matches the separator
            // that formatCalculatorValue parses.
            tvKeyComma.setText(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
            tvDialogTitle.setText(getString(R.string.keyboard_take_money_title_take_money, invoice == null ? "" : invoice.getOrderNo()));
            imgPaymentsScrollTop.setOnClickListener(this);
            imgPaymentsScrollBottom.setOnClickListener(this);
            lnDebt.setOnClickListener(this);
            cbPence.setOnClickListener(this);
            cbExcessCash.setOnClickListener(this);
            tvMoneyReturn.setOnClickListener(this);
            tvExcessCashValue.setOnClickListener(this);
            view.findViewById(R.id.dialog_key_btnKey000).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keyClickListener);
            view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keyClickListener);
            // With zero amount decimal digits, any typed fraction would be dropped by
            // formatCalculatorValue, so the separator key is disabled.
            if (getAmountDecimalDigits() <= 0) {
                view.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                view.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
            try {
                // When printing the invoice is required, only print-and-finish is offered. The
                // entertainment checkbox row appears only with the ENTERTAINMENT_NOTE feature.
                if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    lnPrintEntertain.setVisibility(!PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE) ? View.GONE : View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                } else if (MISACommon.isPrinterSettingEnabled()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    lnPrintEntertain.setVisibility(!PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE) ? View.GONE : View.VISIBLE);
                } else {
                    btnPrintAndFinish.setVisibility(View.GONE);
                    lnPrintEntertain.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            // The adapter must exist before onViewCreated calls loadBankAccounts, which hands the
            // account list to it.
            setupBankAccountSpinner();
            updateBankAccountVisibility();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The entertainment option counts only when its checkbox is shown and ticked; printInvoice
     * uses it to choose SEND_BILL_AND_ENTERTAIN.
     */
    private boolean isPrintEntertainChecked(){
        return cbPrintEntertain != null && cbPrintEntertain.getVisibility() == View.VISIBLE && cbPrintEntertain.isChecked() ? true : false;
    }

    /**
     * A coupon marked for deletion does not count; saveInvoiceData subtracts only a live coupon's
     * discount when it recomputes the total.
     */
    private boolean hasCouponInvoice() {
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue() ? true : false;
    }

    /**
     * Scans the invoice's payment list for a voucher. In single-payment-type mode, a voucher
     * blocks every other payment choice.
     */
    private boolean hasVoucherPayment() {
        if (payments == null || payments.isEmpty()) return false;
        for (SAInvoicePayment payment : payments) {
            if (payment.getEPaymentType() == InvoicePaymentType.VOUCHER) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the payment-type list: a cash entry first when cash is enabled, then the stored cards
     * when cards are enabled. A tap is validated, then either opens the amount keyboard or adds
     * the payment directly.
     */
    private void setupCardList() {
        try {
            cardAdapter = new RecycleViewCardAdapter(getContext(), new RecycleViewCardAdapter.ICardOnHandler() {
                @Override
                public void selectedItem(Card card) {
                    // Choosing cash restarts the denomination running total.
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        cashPaid = 0;
                    }
                    if (validatePaymentCard(card)) {
                        // Non-cash payment under thousand rounding: the keyboard is prefilled with
                        // the amount without rounding, because applyRounding drops the rounding
                        // once a non-cash payment exists. Example: remaining 10,000 with invoice
                        // rounding -400 gives 10,400, which is then rounded up to the amount
                        // decimal digits.
                        if (!TextUtils.equals(card.getCardID(), "CASH")
                                && RoundingHelper.getInstance().isThousandRounding()) {
                            double value = 0;
                            if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                                value = paymentsDetailAdapter.getRemainingAmount();
                            } else {
                                // A remaining amount of zero or less means payments already cover
                                // the adapter's amount due, so the invoice-level remainder is used
                                // instead.
                                value = remainAmount;
                            }
                            if (RoundingHelper.getInstance().isThousandRounding()) {
                                // Never proposes a negative amount: a rounding larger than the
                                // value gives 0.
                                value = Math.max(PreciseNumber.subtract(value, invoice.getRoundingAmount()).getValue(), 0);
                            }
                            value = MISACommon.roundWithMode(value, MISACommon.dbOptionValues.getAmountDecimalDigits(),
                                    RoundingMode.UP);
                            showKeyboardTakeMoney(card, value);
                        } else {
                            addCardPayment(card);
                        }
                    }
                }
            } );

            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                Card cashCard = new Card();
                cashCard.setCardID("CASH");
                cashCard.setCardName(getString(R.string.shift_report_label_cash));
                cashCard.setIcon(PaymentCardType.CASH.getValue());
                cardAdapter.add(cashCard);
            }
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            // Switches the arrow images depending on whether the first and the last payment types
            // are fully visible.
            rcvPayments.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        imgPaymentsScrollTop.setImageResource(2131231604);
                    } else {
                        imgPaymentsScrollTop.setImageResource(2131231605);
                    }
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == cardAdapter.getItemCount() - 1) {
                        imgPaymentsScrollBottom.setImageResource(2131231681);
                    } else {
                        imgPaymentsScrollBottom.setImageResource(2131231682);
                    }
                }
            });
            rcvPayments.setLayoutManager(layoutManager);
            rcvPayments.setAdapter(cardAdapter);
            // Single-column spacing that uses the same dimension as the suggested-money grid.
            rcvPayments.addItemDecoration(new GridSpacingItemDecoration(1,
                    getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * When denominations are configured, they replace the on-screen keypad with a three-column
     * grid, and tapping the amount field opens the keyboard dialog instead. Without denominations
     * the keypad stays visible.
     */
    private void setupDenominations() {
        try {
            List<DenominationHasConfig> denominationHasConfigs = MISACommon.dbOptionValues.getDenominationHasConfigs();
            boolean hasListDenomination = !CollectionUtils.isEmpty(denominationHasConfigs);
            if (hasListDenomination) {
                lnKeyBoard.setVisibility(View.GONE);
                rcvDenomination.setVisibility(View.VISIBLE);
                tvDenominationTitle.setVisibility(View.VISIBLE);

                denominationAdapter = new RecycleViewDenominationMoneyAdapter(getContext(), new RecycleViewDenominationMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double value) {
                        // In single-payment-type mode, cash is refused when a voucher exists, when
                        // a card or transfer deposit decides the payment type, or when debt is
                        // recorded.
                        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE)) {
                            if (hasVoucherPayment()) {
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                                return;
                            }
                            if (hasDeposit()) {
                                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                                    return;
                                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                                    return;
                                }
                            } else if (debtAmount > 0) {
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                                return;
                            }
                        }
                        // An online order already paid in full, with nothing left due, cannot take
                        // more cash; the message names the order's online payment type.
                        if (isOrderPaid() && remainAmount == 0) {
                            String msg = String.format(getString(R.string.take_money_msg_warn_order_paid_all),
                                    PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                            new ToastMessageDialog(getActivity(), msg).show();
                            return;
                        }
                        // In single-payment-type mode, any non-cash row is cleared and the running
                        // total restarts before this note is added.
                        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE) &&
                                !paymentsDetailAdapter.allPaymentsMatchKey("CASH")) {
                            paymentsDetailAdapter.removeAllPayments();
                            cashPaid = 0;
                        }
                        // Taps accumulate: with 50 already entered, tapping 20 sets the cash row
                        // to 70.
                        cashPaid = cashPaid + value;
                        paymentsDetailAdapter.updateCash(cashPaid);
                        refreshPaymentState();
                    }
                });
                denominationAdapter.addAll(denominationHasConfigs);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
                rcvDenomination.setLayoutManager(layoutManager);
                rcvDenomination.addItemDecoration(new GridSpacingItemDecoration(3,
                        getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvDenomination.setAdapter(denominationAdapter);
            } else {
                lnKeyBoard.setVisibility(View.VISIBLE);
                rcvDenomination.setVisibility(View.GONE);
                tvDenominationTitle.setVisibility(View.GONE);
            }

            if (hasListDenomination) {
                // Registered only with denominations, because the keypad is then hidden and the
                // keyboard dialog is the only way to type an amount.
                txtMoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickHelper.hideKeyboard(v);
                        showKeyboardTakeMoney(null, 0);
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Creates the progress dialog once and leaves it hidden; checkCouponOnline and
     * checkMembershipPoints show it, and the user cannot cancel it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Creates the payment-row adapter for the given amount and pre-fills one row for the whole
     * amount: cash when cash is enabled, otherwise the first card. In single-payment-type mode the
     * row is added only when there is no deposit or the deposit type matches. A zero or negative
     * amount adds no row.
     */
    private void setupPaymentDetails(double amount) {
        try {
            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(getContext(), amount,
                    new RecycleViewPaymentsDetailAdapter.IPaymentsDetailOnHandler() {
                        @Override
                        public void deleteItem(PaymentTypeDetails pd) {
                            try {
                                // Deleting the cash row also restarts the denomination total;
                                // balances and the bank row are refreshed afterwards.
                                paymentsDetailAdapter.removePaymentsByKey(pd.getPaymentKey());
                                if (TextUtils.equals(pd.getPaymentKey(), "CASH")) {
                                    cashPaid = 0;
                                }
                                refreshPaymentState();
                                updateBankAccountVisibility();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
            if (amount > 0) {
                if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                    if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE)) {
                        if (!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH",
                                    getActivity().getString(R.string.take_money_item_title_cash), amount));
                        }
                    } else {
                        paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH",
                                getActivity().getString(R.string.take_money_item_title_cash), amount));
                    }
                } else if (!MISACommon.dbOptionValues.isUsedPaymentTypeByCash()
                        && MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                    // Relies on setupCardList having run first, which the call order in
                    // onActivityCreated ensures.
                    if (cardAdapter.getData().size() > 0) {
                        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE)) {
                            if (!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), amount));
                            }
                        } else {
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), amount));
                        }
                    }
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rcvPaymentsDetails.setLayoutManager(layoutManager);
            rcvPaymentsDetails.setAdapter(paymentsDetailAdapter);
            rcvPaymentsDetails.setHasFixedSize(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Each selection stores the account ID by position. The position matches bankAccounts because
     * that same list is given to the adapter.
     */
    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                        selectedBankAccountId = bankAccounts.get(i).getBankAccountID();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * With cash enabled, builds the suggested-amount grid from the configured denominations and
     * the amount due. With cash disabled, the title is hidden and no adapter is created.
     */
    private void setupSuggestMoney(double amount) {
        try {
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                List<Double> denominations = new ArrayList<>();
                if (MISACommon.dbOptionValues.getDenominations() != null && MISACommon.dbOptionValues.getDenominations().size() > 0) {
                    denominations.addAll(MISACommon.dbOptionValues.getDenominations());
                }
                suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(getContext(), new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double value) {
                        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE)) {
                            if (hasVoucherPayment()) {
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                                return;
                            }
                            if (hasDeposit()) {
                                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                                    return;
                                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                                    return;
                                }
                            } else if (debtAmount > 0) {
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                                return;
                            }
                            // Single-payment-type mode also clears non-cash rows before putting in
                            // the suggested cash.
                            if (!paymentsDetailAdapter.allPaymentsMatchKey("CASH")) {
                                paymentsDetailAdapter.removeAllPayments();
                            }
                        }
                        if (isOrderPaid() && remainAmount == 0) {
                            String msg = String.format(getString(R.string.take_money_msg_warn_order_paid_all),
                                    PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                            new ToastMessageDialog(getActivity(), msg).show();
                            return;
                        }
                        // A suggested amount replaces the cash row outright, unlike denomination
                        // taps, which add up; so the running total restarts.
                        paymentsDetailAdapter.updateCash(value);
                        cashPaid = 0;
                        refreshPaymentState();
                    }
                });
                if (amount > 0) {
                    // Suggestions are built only when something is due; a zero or negative amount
                    // leaves the grid empty.
                    suggestMoneyAdapter.addAll(DenominationUtils.computeRemainders(denominations, amount));
                }
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
                rcvSuggestMoney.setLayoutManager(layoutManager);
                rcvSuggestMoney.addItemDecoration(new GridSpacingItemDecoration(3,
                        getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvSuggestMoney.setAdapter(suggestMoneyAdapter);
            } else {
                tvTitleSuggestMoney.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Checks whether the current bill printer's IP/MAC appears in the cached print list; an empty
     * cache or no match returns false. printInvoice uses the result to decide when to post the
     * weigh-item print event.
     */
    private boolean isPrinterCached() {
        String cachedJson = CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");
        if (cachedJson.isEmpty()) return false;
        PrintInfoList listInvoice = GsonHelper.getInstance().fromJson(cachedJson, PrintInfoList.class);
        if (listInvoice != null && listInvoice.getPrintDatas() != null) {
            for (PrintData pdata : listInvoice.getPrintDatas()) {
                PrintInfoBase pData = pdata.getPrintInfo();
                if (pData != null) {
                    if (TextUtils.equals(pData.getIpMac(), printInfo.getIpMac())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An online coupon check is needed only for a live coupon on a non-draft invoice.
     */
    private boolean needsCouponCheck() {
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue() && !isDraftInvoice;
    }

    /**
     * Stores the picked currency, redraws the change and writes the converted change onto the
     * invoice.
     */
    private void onCurrencyConverted(CurrencyConverterModel model) {
        convertedCurrency = model;
        tvMoneyReturn.setText(getReturnAmountText());
        updateReturnConvertCode();
    }

    private void onConvertClicked(View v) {
        openConvertCurrencyDialog();
    }

    /**
     * Lets the cashier type how much of the change is kept as a tip. Example with change of 30:
     * entering 50 keeps all 30 as tip and returns 0; entering 10 keeps 10 and returns 20.
     */
    private void showExcessCashKeyboard() {
        try {
            new KeyboardGeneralDialog(getContext(),
                    MISACommon.parseNumber(tvExcessCashValue.getText().toString()),
                    0,
                    getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                                // Starts from the full balance each time, so repeated entries do
                                // not reduce the change twice.
                                returnAmount = getPaymentBalance();
                                if (value > returnAmount) {
                                    tipAmount = returnAmount;
                                    returnAmount = 0;
                                } else {
                                    tipAmount = value;
                                    returnAmount = returnAmount - tipAmount;
                                }
                                tvMoneyReturn.setText(getReturnAmountText());
                                tvExcessCashValue.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(tipAmount)));
                                refreshAmountViews();
                                updateReturnConvertCode();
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

                    }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lets the cashier type how much change is handed back, with the rest becoming a tip. Example
     * with change of 30: entering 20 returns 20 and tips 10; entering more than 30 leaves all 30
     * as change and no tip.
     */
    private void showReturnMoneyKeyboard() {
        try {
            new KeyboardGeneralDialog(getContext(),
                    MISACommon.parseNumber(tvMoneyReturn.getText().toString()),
                    0,
                    getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                                returnAmount = getPaymentBalance();
                                if (value > returnAmount) {
                                    tipAmount = 0;
                                } else {
                                    tipAmount = returnAmount - value;
                                    returnAmount = value;
                                }
                                tvMoneyReturn.setText(getReturnAmountText());
                                tvExcessCashValue.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(tipAmount)));
                                refreshAmountViews();
                                updateReturnConvertCode();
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
                    }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Closes the progress dialog, then asks OrderInvoiceBusiness whether saving may go on. Only a
     * continue answer leads to saveInvoice; the other outcomes do nothing here.
     */
    private void confirmSaveInvoice(boolean isPrintAfterSaveInvoice) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        OrderInvoiceBusiness.continueSavePaymentIfPermitted(getActivity(), this.invoice, isDraftInvoice, new PaymentFragment.IPaymentCallback() {

            @Override
            public void onContinueSavePayment(boolean isContinuePayment) {
                try {
                    isContinueSavePayment = isContinuePayment;
                    saveInvoice(isPrintAfterSaveInvoice);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onConflictWhenGetRefNo() {
            }

            @Override
            public void onContinuePaymentWithContinuousRefNo() {
            }

            @Override
            public void onGetPaymentContinuousError() {
            }

            @Override
            public void onSavePaymentBillDraft(boolean isContinuePayment) {
            }
        });
    }

    /**
     * Same permission step as confirmSaveInvoice, but a continue answer goes to
     * saveAndPrintInvoice, which saves and prints the bill.
     */
    private void confirmSaveInvoiceNoPrint() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        OrderInvoiceBusiness.continueSavePaymentIfPermitted(getActivity(), this.invoice, isDraftInvoice, new PaymentFragment.IPaymentCallback() {

            @Override
            public void onContinueSavePayment(boolean isContinuePayment) {
                try {
                    isContinueSavePayment = isContinuePayment;
                    saveAndPrintInvoice();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onConflictWhenGetRefNo() {
            }

            @Override
            public void onContinuePaymentWithContinuousRefNo() {
            }

            @Override
            public void onGetPaymentContinuousError() {
            }

            @Override
            public void onSavePaymentBillDraft(boolean isContinuePayment) {
            }
        });
    }

    /**
     * Runs the listener directly when no online coupon check is needed.
     */
    private void invokeCouponListener(ILockCouponListener listener) {
        if (listener != null) {
            listener.onSAInvoiceCanSave();
        }
    }

    /**
     * Last step after a save: a possible voucher print, then onFinish and dismissal.
     */
    private void checkPrintAndDismiss() {
        checkVoucherAndPrint(invoice, () -> dismissAfterFinish());
    }

    /**
     * Adds a payment row for a card, using the amount in the entry field. In single-payment-type
     * mode the existing row is replaced, and a zero entry carries its value over to the card.
     * Otherwise, a zero entry either copies the value of the single existing row or fills the
     * field with the remaining amount for a second tap.
     */
    private void addCardPayment(Card card) {
        try {
            double value = MISACommon.parseNumber(txtMoney.getText().toString());
            double balance = 0;
            if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE) &&
                    paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                // Keeps the replaced row's amount, so an empty entry moves that amount to the new
                // card.
                balance = paymentsDetailAdapter.getData().get(0).getPaymentValue();
                paymentsDetailAdapter.removeAllPayments();
            }
            if (value == 0) {
                if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE)) {
                    if (balance > 0) {
                        paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(card.getCardID(),
                                card.getCardName(), balance));
                    }
                } else {
                    if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                        // With pence checked and a single row, the card takes that row's value.
                        if (cbPence.isChecked() && paymentsDetailAdapter.getItemCount() == 1) {
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                        } else {
                            // Nothing is added yet; the field is filled so that a second tap adds
                            // the remainder.
                            txtMoney.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(paymentsDetailAdapter.getRemainingAmount())));
                        }
                    } else {
                        if (paymentsDetailAdapter.getItemCount() == 1) {
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue()));
                        }
                    }
                }
            } else {
                paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(card.getCardID(), card.getCardName(), value));
            }
            refreshPaymentState();
            updateBankAccountVisibility();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Drafts skip the coupon check and the membership step, and the print-point row stays hidden
     * for them.
     */
    private boolean isDraftInvoice;

    /**
     * Finish path after the permission step. It reads the stored invoice and runs saveInvoiceData
     * without printing. On success it hands both copies to InvoiceSaver, marks any online order
     * delivered, remembers the bank account and posts print events, then runs the voucher check
     * and dismisses.
     */
    private void saveInvoice(boolean isPrintAfterSaveInvoice) {
        SAInvoice newSAInvoice = null;
        try {
            // A read failure leaves the stored copy null, and saving still goes on.
            newSAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        if (canSaveInvoice()) {
            InvoiceSaver invoiceSaver = new InvoiceSaver();
            invoiceSaver.save(newSAInvoice, invoice);
            updateOnlineOrderStatus(order);

            if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", selectedBankAccountId);
            }
            // Only onClickAccept with print-order selection passes true here, which asks for
            // weigh-item printing.
            if (isPrintAfterSaveInvoice) {
                EventBus.getDefault().post(new WeighItemPrintData(invoice.getOrderID(), true));
            }
            // Label printers get their own event for the order.
            if (PrintLabelManager.hasPrintLabelPrinter()) {
                EventBus.getDefault().post(new OrderPrintData(invoice.getOrderID()));
            }
            checkPrintAndDismiss();
        }
    }

    /**
     * Print-and-finish path. It stops before any saving when the print settings check fails, then
     * saves and prints the bill. Dismissal happens after the print dialog closes or printing is
     * skipped.
     */
    private void saveAndPrintInvoice() {
        if (!CommonHelper.checkPrintSettings(getActivity(), getChildFragmentManager(), printInfo))
            return;
        if (saveInvoiceData(true)) {
            if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", selectedBankAccountId);
            }
            updateOnlineOrderStatus(order);
            printInvoice();
        }
    }

    /**
     * Checking moves the whole change into the tip and returns nothing; unchecking returns the
     * whole balance as change.
     */
    private void onExcessCashToggled() {
        try {
            returnAmount = getPaymentBalance();
            if (cbExcessCash.isChecked()) {
                tipAmount = returnAmount;
                returnAmount = 0;
            } else {
                tipAmount = 0;
            }
            refreshAmountViews();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Checking waives a shortfall: with change of -2, the discount becomes 2 and the change 0, and
     * the debt row is hidden when there is no debt. Unchecking restores the debt row and the
     * signed balance.
     */
    private void onPenceToggled() {
        try {
            if (cbPence.isChecked()) {
                if (debtAmount == 0) {
                    setDebtVisible(false);
                }
                // The missing amount is waived as a discount
                otherPromotionAmount = returnAmount * -1;
                returnAmount = 0;
            } else {
                setDebtVisible(true);
                otherPromotionAmount = 0;
                returnAmount = getPaymentBalance();
            }
            refreshAmountViews();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Handles membership points before saving. Deducting points needs a member card and network,
     * may need online guest confirmation, and then adds earned points when print-point is ticked.
     * Without deduction, adding points is optional: offline or on failure, a confirm dialog lets
     * the cashier continue without points. Stopping paths re-enable buttons and dismiss the
     * progress dialog; success calls paymentListener.onContinuePayment.
     */
    private void checkMembershipPoints(View buttonToEnable, TakeMoneyDialog.IPaymentWithMembershipListener paymentListener) {
        try {
            boolean isPrint = cbPrintPoint.isChecked();
            // Deduction applies only when points are used and the membership payment is not being
            // deleted.
            boolean hasDeductPoint = this.invoice.getUsedPoint() > 0
                    && this.membershipPayment != null
                    && this.membershipPayment.getEEditMode() != EditMode.DELETE ? true : false;
            // A membership ID of null or 0 means there is no member card.
            boolean hasMembershipCard = this.memberCustomer != null && this.memberCustomer.getMemberShipID() != null
                    && this.memberCustomer.getMemberShipID() != 0 ? true : false;
            if (progressDialog != null) progressDialog.show();
            if (hasDeductPoint) {
                if (hasMembershipCard) {
                    // Points cannot be processed without internet
                    if (!NetworkPinger.isNetworkAvailable(getContext())) {
                        buttonToEnable.setEnabled(true);
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        MessageDialog messageDialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onOK() {

                            }

                            @Override
                            public void onClose() {

                            }
                        });
                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                        return;
                    }
                    Long customerID = memberCustomer.getMemberShipID();
                    // When guest confirmation is required, the service must accept the point use
                    // before anything else happens.
                    if (MISACommon.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food()) {
                        CommonService.getInstance().confirmUsePointFiveFood(customerID, invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                            @Override
                            public void onResponse(FiveFoodServiceOutput data) {
                                try {
                                    boolean isContinuePayment = false;
                                    if (data != null) {
                                        if (data.isSuccess()) {
                                            if (isPrint) {
                                                // Earned points are worked out from the invoice
                                                // total and the amount payable after vouchers and
                                                // membership.
                                                AddPointBusiness.addPoint(invoice.getTotalAmount(), getPayableAfterVouchers(), customerID, new IRequestListener<AddPointOutput>() {
                                                    @Override
                                                    public void onResponse(AddPointOutput data) {
                                                        try {
                                                            // An unsuccessful add-point response is handled
                                                            // like a request error.
                                                            if (data != null && data.isSuccess()) {
                                                                AddPointData dataAddPoint = data.getData();
                                                                // The earned and available points returned by the
                                                                // service are written onto the invoice before
                                                                // continuing, so saving and printing include them.
                                                                invoice.setAddPoint(dataAddPoint.getAddPoint());
                                                                invoice.setAvailablePoint(dataAddPoint.getAvailablePoint());
                                                                if (paymentListener != null) {
                                                                    paymentListener.onContinuePayment();
                                                                }
                                                            } else {
                                                                onError(null, null);
                                                            }
                                                        } catch (Exception ex) {
                                                            MISACommon.logException(ex);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(RequestError error, String code) {
                                                        try {
                                                            buttonToEnable.setEnabled(true);
                                                            if (progressDialog != null)
                                                                progressDialog.dismiss();
                                                            MessageDialog messageDialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                            messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                                @Override
                                                                public void onOK() {

                                                                }

                                                                @Override
                                                                public void onClose() {

                                                                }
                                                            });
                                                            messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                        } catch (Exception ex) {
                                                            MISACommon.logException(ex);
                                                        }
                                                    }
                                                });
                                                // Returns here so the payment continues only from
                                                // the add-point callback.
                                                return;
                                            }
                                            if (paymentListener != null) {
                                                paymentListener.onContinuePayment();
                                            }
                                            return;
                                        } else {
                                            buttonToEnable.setEnabled(true);
                                            // Known refusals show a specific toast and end the
                                            // attempt. isContinuePayment only selects the generic
                                            // error dialog further down; the payment does not go
                                            // on in either case.
                                            FiveFoodErrorType errorType = FiveFoodErrorType.getFiveFoodErrorService(data.getErrorType());
                                            // An unknown error type falls through to the generic
                                            // error dialog below.
                                            if (errorType == null) isContinuePayment = true;
                                            if (errorType == FiveFoodErrorType.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(),
                                                        getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food));
                                                messageDialog2.show();
                                            } else if (errorType == FiveFoodErrorType.USE_POINT_OVER_AVAIABLE_POINT) {
                                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(),
                                                        getString(R.string.use_point_msg_use_point_be_greater_than_available_point));
                                                messageDialog2.show();
                                            } else if (errorType == FiveFoodErrorType.MEMBER_CARD_DONT_ALLOW_APPLY_POINT){
                                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(),
                                                        getString(R.string.use_point_msg_card_membership_not_allow_add_point));
                                                messageDialog2.show();
                                            } else {
                                                isContinuePayment = true;
                                            }
                                        }
                                    } else {
                                        buttonToEnable.setEnabled(true);
                                        isContinuePayment = true;
                                    }
                                    // False after a specific toast: only the progress dialog is
                                    // closed.
                                    if (!isContinuePayment) {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        return;
                                    }
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                    // Both footer buttons are re-enabled before the generic error
                                    // dialog is shown.
                                    if (btnFinish != null && btnPrintAndFinish != null) {
                                        btnFinish.setEnabled(true);
                                        btnFinish.setClickable(true);
                                        btnPrintAndFinish.setEnabled(true);
                                        btnPrintAndFinish.setClickable(true);
                                    }
                                    MessageDialog messageDialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                    messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                        @Override
                                        public void onOK() {
                                        }

                                        @Override
                                        public void onClose() {
                                        }
                                    });
                                    messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            // A request error closes the progress dialog and shows the generic
                            // message; the buttons are not touched here.
                            @Override
                            public void onError(RequestError error, String code) {
                                try {
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                    MessageDialog messageDialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                    messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                        @Override
                                        public void onOK() {
                                        }

                                        @Override
                                        public void onClose() {
                                        }
                                    });
                                    messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    } else {
                        // No guest confirmation needed: earned points are still added first when
                        // print-point is ticked.
                        if (isPrint) {
                            AddPointBusiness.addPoint(invoice.getTotalAmount(), getPayableAfterVouchers(), customerID, new IRequestListener<AddPointOutput>() {
                                @Override
                                public void onResponse(AddPointOutput data) {
                                    try {
                                        if (data != null && data.isSuccess()) {
                                            AddPointData dataAddPoint = data.getData();
                                            invoice.setAddPoint(dataAddPoint.getAddPoint());
                                            invoice.setAvailablePoint(dataAddPoint.getAvailablePoint());
                                            if (paymentListener != null) {
                                                paymentListener.onContinuePayment();
                                            }
                                        } else {
                                            onError(null, null);
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String code) {
                                    try {
                                        buttonToEnable.setEnabled(true);
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        MessageDialog messageDialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onOK() {

                                            }

                                            @Override
                                            public void onClose() {

                                            }
                                        });
                                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        } else {
                            if (paymentListener != null) {
                                paymentListener.onContinuePayment();
                            }
                        }
                    }
                } else {
                    if (paymentListener != null) {
                        paymentListener.onContinuePayment();
                    }
                }

            } else {
                // No points deducted: earned points are added only for a member with print-point
                // ticked.
                if (isPrint && hasMembershipCard) {
                    // Points cannot be added without internet
                    if (!NetworkPinger.isNetworkAvailable(getContext())) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (btnFinish != null && btnPrintAndFinish != null) {
                            btnFinish.setEnabled(true);
                            btnFinish.setClickable(true);
                            btnPrintAndFinish.setEnabled(true);
                            btnPrintAndFinish.setClickable(true);
                        }
                        // Offline: the cashier can continue without adding points, or stop.
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                                getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {

                                    @Override
                                    public void clickButtonPositive(int viewID) {
                                        try {
                                            if (paymentListener != null) {
                                                paymentListener.onContinuePayment();
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int viewID) {
                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getActivity().getSupportFragmentManager());
                        return;
                    }

                    // Any failure or unsuccessful response ends in onError, which offers to
                    // continue without points.
                    AddPointBusiness.addPoint(invoice.getTotalAmount(), getPayableAfterVouchers(), memberCustomer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                        @Override
                        public void onResponse(AddPointOutput data) {
                            try {
                                if (data != null && data.isSuccess()) {
                                    AddPointData dataAddPoint = data.getData();
                                    invoice.setAddPoint(dataAddPoint.getAddPoint());
                                    invoice.setAvailablePoint(dataAddPoint.getAvailablePoint());
                                    if (paymentListener != null) {
                                        paymentListener.onContinuePayment();
                                    }
                                } else {
                                    onError(null, null);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String code) {
                            try {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                if (btnFinish != null && btnPrintAndFinish != null) {
                                    btnFinish.setEnabled(true);
                                    btnFinish.setClickable(true);
                                    btnPrintAndFinish.setEnabled(true);
                                    btnPrintAndFinish.setClickable(true);
                                }
                                ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                                        getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                        getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                        new OnClickDialogListener() {

                                            @Override
                                            public void clickButtonPositive(int viewID) {
                                                try {
                                                    if (paymentListener != null) {
                                                        paymentListener.onContinuePayment();
                                                    }
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }

                                            @Override
                                            public void clickButtonNegative(int viewID) {
                                            }
                                        });
                                dialog.setTitle(getString(R.string.url_app));
                                dialog.show(getActivity().getSupportFragmentManager());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });

                } else {
                    if (paymentListener != null) {
                        paymentListener.onContinuePayment();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Prints a bill with the voucher card through PrintInvoiceDialog, and gives onDoneListener to
     * InvoicePrintDialogListener. A failure before the dialog is shown calls onDoneListener at
     * once, so the finish still happens.
     */
    final void showPrintInvoiceDialog(SAInvoice saInvoice, VoucherCard voucher, OnDoneListener onDoneListener) {
        try {
            PrintInfoWrapper printInvoiceWrapper = new PrintInfoWrapper();
            printInvoiceWrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            printInvoiceWrapper.setSendPrintType(ESendType.NONE);
            printInvoiceWrapper.setVoucherCard(voucher);
            printInvoiceWrapper.setInvoice(saInvoice);

            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInvoiceWrapper, new InvoicePrintDialogListener(this, onDoneListener, saInvoice, voucher));
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Inserts a key into the amount field at the cursor, keeping grouping separators and a leading
     * minus. An empty or "0" field is replaced: the separator gives "0" plus the separator, and
     * "000" gives "0". Otherwise the selection is replaced, the text reformatted and the cursor
     * moved by the change in length: "999" with the cursor at the end plus "9" becomes "9,999"
     * with the cursor at 5.
     */
    private void appendKey(String key) {
        try {
            String curValue;
            curValue = txtMoney.getText().toString();
            if (curValue.length() == 0 || curValue.equals("0")) {
                if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    curValue = "0" + key;
                } else {
                    if (key.equals(getString(R.string.key000))) {
                        curValue = "0";
                    } else {
                        curValue = key;
                    }
                }
                txtMoney.setText(curValue);
                txtMoney.setSelection(curValue.length());
            } else {
                int selectionEnd = txtMoney.getSelectionEnd();
                int selectionStart = txtMoney.getSelectionStart();
                boolean isMinus = false;
                int deltCusor = 0;
                int deltaSeparator = 0;
                String strAfter = "";
                String strBefore = "";
                // A leading minus is removed before formatting and added back at the end, with the
                // selection indexes shifted by one to match.
                if (curValue.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                    curValue = curValue.substring(1);
                    selectionStart = selectionStart - 1;
                    selectionEnd = selectionEnd - 1;
                    selectionEnd = selectionEnd >= 0 ? selectionEnd : 0;
                    selectionStart = selectionStart >= 0 ? selectionStart : 0;
                    isMinus = true;
                }
                boolean isLastDot = false;
                if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    // Separator at the end of the selection: the text after the selection start is
                    // dropped and the separator appended.
                    if (selectionEnd == curValue.length()) {
                        curValue = curValue.substring(0, selectionStart);
                        deltaSeparator = formatCalculatorValue(curValue).length() - curValue.length();
                        curValue += key;
                    } else {
                        // Separator in the middle: when the tail parses to zero, as with "1200"
                        // split after "12", formatting would lose the separator, so it is appended
                        // again to give "12" plus the separator.
                        isLastDot = !curValue.substring(selectionEnd).contains(getString(R.string.common_label_plus))
                                && !curValue.substring(selectionEnd).contains(getString(R.string.common_label_minus))
                                && MISACommon.parseNumber(curValue.substring(selectionEnd)) == 0
                                && key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        curValue = curValue.substring(0, selectionStart) + key + curValue.substring(selectionEnd);
                        strAfter = formatCalculatorValue(curValue);
                        deltaSeparator = strAfter.length() - curValue.length();
                        curValue = strAfter;
                        if (isLastDot) {
                            curValue = curValue + String.valueOf((MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        }
                    }
                } else {
                    isLastDot = MISACommon.parseNumber(curValue.substring(selectionEnd)) == 0
                            && key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                    // A zero typed at the end, right after the separator or after the separator
                    // and a zero, is kept by rebuilding the text as the formatted number, the
                    // separator and one zero, since parsing drops trailing zeros.
                    if (key.equals("0")
                            && selectionEnd == txtMoney.length()
                            && (curValue.substring(selectionEnd - 1).equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))
                            || (selectionEnd >= 2 && curValue.substring(selectionEnd - 2).equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + "0")))) {
                        strBefore = curValue;
                        curValue = formatCalculatorValue(curValue);
                        curValue = curValue + String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + "0";
                        isLastDot = true;
                    } else {
                        curValue = curValue.substring(0, selectionStart) + key + curValue.substring(selectionEnd);
                        strBefore = curValue;
                        curValue = formatCalculatorValue(curValue);
                    }
                    // Length change caused by formatting; it keeps the cursor after the typed
                    // digit when grouping separators are added or removed.
                    deltCusor = curValue.length() - strBefore.length();
                }

                if (isMinus) {
                    deltCusor += 1;
                    curValue = String.format("%s%s", getString(R.string.common_label_minus), curValue);
                }

                txtMoney.setText(curValue);
                if (isLastDot) {
                    txtMoney.setSelection(curValue.length());
                } else {
                    if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        txtMoney.setSelection(selectionStart + key.length());
                    } else {
                        // Clamped because formatting can make the text shorter.
                        int cursorPosition = selectionStart + key.length() + deltCusor;
                        if (cursorPosition > curValue.length()) {
                            cursorPosition = curValue.length();
                        }
                        txtMoney.setSelection(cursorPosition);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reformats typed text: it cuts the fraction to the amount decimal digits, strips grouping,
     * parses with a dot and formats with grouping. With two digits, dot decimals and comma
     * grouping, "1234.567" becomes "1,234.56". Empty input or a parse failure returns an empty
     * string.
     */
    private String formatCalculatorValue(String strValue) {
        String strFinalValue = "";
        try {
            if (!MISACommon.isNullOrEmpty(strValue)) {
                if (strValue.length() > getAmountDecimalDigits() + 1 && strValue.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    int signIndex = strValue.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    if (strValue.length() > signIndex + getAmountDecimalDigits() + 1) {
                        strValue = strValue.substring(0, strValue.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getAmountDecimalDigits() + 1);
                    }
                }
                String strValueFormat = strValue.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "")
                        .replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), ".");
                double value = Double.parseDouble(strValueFormat);
                strFinalValue = formatNumber(value, MISACommon.decimalFormatSymbols);
            }
        } catch (Exception ex) {
            MISACommon.logError(ex, "CalculatorActivity reFormatValue");
        }
        return strFinalValue;
    }

    /**
     * Prints the voucher card found in the earlier payments, through the PC or the print dialog,
     * when the foreign voucher permission and printer setting allow it and the card still has a
     * positive balance. In every other case, including an error, onDoneListener runs directly.
     */
    private void checkVoucherAndPrint(SAInvoice saInvoice, OnDoneListener onDoneListener) {
        try {
            if (!PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                onDoneListener.onDone();
                return;
            }
            if (!MISACommon.isPrinterSettingEnabled()) {
                onDoneListener.onDone();
                return;
            }
            VoucherCard voucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(previousPayments);
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                onDoneListener.onDone();
                return;
            }
            if (MISACommon.isPrintBillViaPc()) {
                startVoucherPayment(voucherCard, onDoneListener);
            } else {
                showPrintInvoiceDialog(saInvoice, voucherCard, onDoneListener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Print-and-finish chain: coupon check, then membership points for non-drafts, then the
     * permission step leading to saveAndPrintInvoice.
     */
    private void checkCouponThenSave() {
        TakeMoneyDialogQS.this.checkCouponStatus(new ILockCouponListener() {

            @Override
            public void onSAInvoiceCanSave() {
                try {
                    if (!isDraftInvoice) {
                        checkMembershipPoints(btnPrintAndFinish, new TakeMoneyDialog.IPaymentWithMembershipListener() {
                            @Override
                            public void onContinuePayment() {
                                confirmSaveInvoiceNoPrint();
                            }
                        });
                    } else {
                        confirmSaveInvoiceNoPrint();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Negates the adapter's remaining amount and rounds it, so a remaining -50 gives change of 50
     * and a remaining 20 gives a shortfall of -20. Zero skips the multiplication, and an error
     * returns 0.
     */
    private double getPaymentBalance() {
        double balance = 0;
        try {
            balance = paymentsDetailAdapter.getRemainingAmount();
            if (balance != 0) {
                balance = MISACommon.roundAmount(DecimalMath.multiply(balance, -1));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return balance;
    }

    /**
     * Prints the voucher card through the PC while a progress dialog shows, and gives the dialog
     * and onDoneListener to CashierPrintListener. A failure starting the print calls
     * onDoneListener so the finish continues.
     */
    final void startVoucherPayment(VoucherCard voucherCard, OnDoneListener onDoneListener) {
        try {
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getContext());
            progressDialog.show();
            SAInvoicePrintHelper.printVoucherCard(true, voucherCard, new CashierPrintListener(this, progressDialog, onDoneListener, voucherCard));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Caps a live membership payment at what is left after vouchers and deposit. Total 100 with
     * vouchers of 20 and a deposit of 50 leaves 30, so a membership payment of 40 becomes 30.
     * Negative intermediate values are floored at 0.
     */
    private void clampDepositAmount() {
        boolean hasDeductPoint = this.membershipPayment != null && this.membershipPayment.getEditMode() != EditMode.DELETE.getValue()
                ? true : false;
        double membershipPaymentAmount = hasDeductPoint ?  this.membershipPayment.getAmount() : 0;
        // The membership payment may not exceed the total left after vouchers and deposit
        double explicitDeposit = PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue();
        explicitDeposit = Math.max(explicitDeposit, 0);
        double depositAmount = PreciseNumber.subtract(explicitDeposit, invoice.getDepositAmount()).getValue();
        if ((depositAmount < 0)) {
            depositAmount = 0;
        }
        if (hasDeductPoint) {
            if (membershipPaymentAmount > depositAmount) {
                membershipPaymentAmount = depositAmount;
            }

            membershipPayment.setAmount(membershipPaymentAmount);
        }
    }

    /**
     * In single-payment-type mode, refuses a card choice when a voucher exists, when a deposit's
     * type differs (cash against a transfer or card deposit, a card against a cash deposit), or
     * when debt is recorded without a deposit. Other modes, and errors, allow it.
     */
    private boolean validatePaymentCard(Card card) {
        try {
            if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE)) {
                if (hasVoucherPayment()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return false;
                }
                if (hasDeposit()) {
                    if (TextUtils.equals(card.getCardID(), "CASH")
                            && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                        return false;
                    } else if (TextUtils.equals(card.getCardID(), "CASH")) {
                        if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            return false;
                        }
                    } else {
                        if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                            new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            return false;
                        }
                    }
                } else {
                    if (debtAmount > 0) {
                        new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return true;
    }

    /**
     * Sends the amount to an external card-payment app. Single-payment-type mode first refuses
     * vouchers, debt and cash deposits, then sends remainAmount. Otherwise it sends the shortfall
     * if there is one, or else remainAmount. A missing app shows a toast.
     */
    private void startMposPayment() {
        try {
            double remainingAmount = 0;
            if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE)) {
                if (hasVoucherPayment()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                }
                if (debtAmount > 0) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                }
                if (invoice.getDepositAmount() > 0 &&
                        invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    return;
                }
                remainingAmount = remainAmount;
            } else {
                // Example: change of -30 sends 30.
                remainingAmount = returnAmount < 0 ? Math.abs(returnAmount) : remainAmount;
            }
            if (remainingAmount <= 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }
            MposRequest mPosRequest = new MposRequest();
            mPosRequest.orderId = invoice.getRefNo();
            // The cast to long drops any fraction, so 30.50 is sent as 30.
            mPosRequest.amount = (long) remainingAmount;
            mPosRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            mPosRequest.urlCallBack = getString(R.string.qs_uri_mpos_callback);

            // The request is serialised to JSON, Base64 encoded and appended to the custom URI
            // scheme.
            String strRequest = GsonHelper.getInstance().toJson(mPosRequest);
            String encrypted = new BASE64Encoder().encode(strRequest.getBytes());
            String strUri = "mpos-vn://" + encrypted;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(strUri));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * An online order counts as paid when its online payment status is PAID and its paid amount is
     * above zero.
     */
    private boolean isOrderPaid() {
        return order != null && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue() && order.getPaymentAmountOrderOnline() > 0;
    }

    /**
     * Under thousand rounding with a non-zero rounding, any non-cash payment removes the rounding
     * from the amount due and the invoice total, while cash-only payments keep it. Example: remain
     * 10,000 with rounding -400 stores 10,400 without rounding; a card makes 10,400 due, and cash
     * alone keeps 10,000. The adapter, the invoice and the payable text are then updated.
     */
    private void applyRounding() {
        try {
            if (roundingAmount != 0 && RoundingHelper.getInstance().isThousandRounding()) {
                if (paymentsDetailAdapter.hasNonCashPayment()) {
                    remainAmount = remainAmountRounded;
                    invoice.setTotalAmount(totalAmountRounded);
                    invoice.setRoundingAmount(0);
                } else {
                    remainAmount = PreciseNumber.add(remainAmountRounded, roundingAmount).getValue();
                    invoice.setTotalAmount(PreciseNumber.add(totalAmountRounded, roundingAmount).getValue());
                    invoice.setRoundingAmount(roundingAmount);
                }
                paymentsDetailAdapter.setAmountDue(remainAmount);
                invoice.setRemainAmount(remainAmount);
                if (remainAmount > 0) {
                    tvPayables.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(remainAmount)));
                    updateCurrencyConvert(remainAmount);
                } else {
                    tvPayables.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(0.0)));
                    updateCurrencyConvert(0d);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Prints the saved bill from the database rows, with the coupon and any voucher card, and
     * disables the footer buttons until onResume. Closing the print dialog finishes the payment; a
     * print error offers retry or skip. Weigh-item printing is posted now when the printer is not
     * cached, or after closing when it is, so it is posted once.
     */
    private void printInvoice() {
        try {
            boolean printerCached = isPrinterCached();
            setButtonsEnabled(false);
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            List<SAInvoiceDetail> invoiceDetails = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> invoicePayments = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(invoice.getRefID());
            printInfoWrapper.setPrintInfo(printInfo);
            if (isPrintEntertainChecked()) {
                printInfoWrapper.setSendPrintType(ESendType.SEND_BILL_AND_ENTERTAIN);
            } else {
                printInfoWrapper.setSendPrintType(ESendType.SEND_BILL);
            }
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setListDetail(invoiceDetails);
            printInfoWrapper.setListPayment(invoicePayments);
            printInfoWrapper.setInvoiceCoupon(coupon);
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            VoucherCard voucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(invoicePayments);
            if (voucherCard != null) {
                printInfoWrapper.setVoucherCard(voucherCard);
            }
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
                private void finishAfterPrint(boolean isCached) {
                    try {
                        checkPrintAndDismiss();
                        if (MISACommon.isSelectPrintOrder() && isCached) {
                            EventBus.getDefault().post(new WeighItemPrintData(invoice.getOrderID(), true));
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClose(PrintInvoiceDialog printInvoiceDialog) {
                    try {
                        // Defers finishing to a later main-thread message, so it runs after the
                        // dialog's close handling has returned.
                        new Handler(Looper.getMainLooper()).post(() -> finishAfterPrint(printerCached));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog retryDialog) {
                                try {
                                    retryDialog.dismiss();
                                    // Retry runs the whole print again, with the buttons disabled
                                    // again.
                                    printInvoice();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog retryDialog) {
                                try {
                                    retryDialog.dismiss();
                                    checkPrintAndDismiss();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
            if (MISACommon.isSelectPrintOrder() && !printerCached) {
                EventBus.getDefault().post(new WeighItemPrintData(invoice.getOrderID(), true));
            }
            if (PrintLabelManager.hasPrintLabelPrinter()) {
                EventBus.getDefault().post(new OrderPrintData(invoice.getOrderID()));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Recomputes the payment state after any change to the rows. It clears pence and excess cash,
     * applies rounding and takes the balance as change. It then shows the debt row for a shortfall
     * or a recorded debt, and the pence or excess-cash option by the sign of the balance. Without
     * a cash row, an invoice that was already overpaid offers excess cash.
     */
    private void refreshPaymentState() {
        try {
            cbPence.setChecked(false);
            cbExcessCash.setChecked(false);
            applyRounding();
            double balance = returnAmount = getPaymentBalance();
            otherPromotionAmount = 0;
            tipAmount = 0;
            if (balance >= 0 && debtAmount <= 0) {
                setDebtVisible(false);
            } else {
                setDebtVisible(true);
            }
            if (paymentsDetailAdapter.hasCashPayment()) {
                if (returnAmount < 0) {
                    setPenceVisible(true);
                    setExcessCashVisible(false);
                } else if (returnAmount > 0) {
                    setPenceVisible(false);
                    setExcessCashVisible(true);
                } else {
                    setPenceVisible(false);
                    setExcessCashVisible(false);
                }
            } else if (remainAmount < 0) {
                setPenceVisible(false);
                setExcessCashVisible(true);
            } else if (returnAmount < 0) {
                setPenceVisible(true);
                setExcessCashVisible(false);
            } else {
                setPenceVisible(false);
                setExcessCashVisible(false);
            }
            refreshAmountViews();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Puts the rounding back on the invoice, in case applyRounding removed it, when the dialog is
     * destroyed.
     */
    private void restoreRoundedAmounts() {
        try {
            if (roundingAmount != 0 && RoundingHelper.getInstance().isThousandRounding()) {
                invoice.setTotalAmount(PreciseNumber.add(totalAmountRounded, roundingAmount).getValue());
                invoice.setRoundingAmount(roundingAmount);
                invoice.setRemainAmount(PreciseNumber.add(remainAmountRounded, roundingAmount).getValue());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reads the deposit's bank account when the invoice has a deposit reference. A missing deposit
     * record clears the choice.
     */
    private void loadDepositBankAccount() {
        try {
            if (MISACommon.isNullOrEmpty(invoice.getDepositRefID())) {
                isBankAccountFromDeposit = false;
            } else {
                BADeposit deposit = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                if (deposit != null) {
                    selectedBankAccountId = deposit.getBankAccountID();
                    isBankAccountFromDeposit = true;
                } else {
                    selectedBankAccountId = "";
                    isBankAccountFromDeposit = false;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Disabled while the bill prints and re-enabled in onResume.
     */
    private void setButtonsEnabled(boolean isEnabled) {
        try {
            btnPrintAndFinish.setEnabled(isEnabled);
            btnFinish.setEnabled(isEnabled);
            btnCancel.setEnabled(isEnabled);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Marks a linked online order as delivered. With a null listener, nothing here waits for the
     * result.
     */
    private void updateOnlineOrderStatus(Order order) {
        try {
            if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID())) {
                UpdateStatusOrderOnlineParam params = new UpdateStatusOrderOnlineParam();
                params.setConfirmStatus(DeliveryConfirmStatus.DoneDelivery);
                params.setOrderOnlineID(order.getOrderOnlineID());
                CommonService.getInstance().updateStatusOrderOnline(params, null);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    /**
     * Saves without the print flag and reports success.
     */
    boolean canSaveInvoice() {
        return saveInvoiceData(false);
    }

    /**
     * Turns the dialog state into invoice payments and amounts and hands them to the host. It
     * refuses a shortfall, and it refuses change larger than the cash given or change not covered
     * by cash. After a successful host save with a cash row, the cash box opens unless the
     * auto-open cache flag is set.
     */
    boolean saveInvoiceData(boolean isPrintAfterSaveInvoice) {
        isSaved = false;

        if (returnAmount < 0) {
            new ToastMessageDialog(getContext(), getString(R.string.take_money_total_payment_smaller_remain_money)).show();
        } else {
            // Example: cash 50 and card 100 on 120 due gives change of 30, within the cash; cash
            // 20 and card 130 gives change of 30, above the cash, and is refused. Without cash,
            // change is allowed only when the invoice was already overpaid by exactly the change
            // plus the tip.
            if (returnAmount > 0 && ((paymentsDetailAdapter.hasCashPayment() && returnAmount > paymentsDetailAdapter.getCashTotal())
                    || (!paymentsDetailAdapter.hasCashPayment() && !(remainAmount < 0 && Math.abs(remainAmount) == returnAmount + tipAmount)))) {
                new ToastMessageDialog(getContext(), getString(R.string.take_money_total_payment_not_cash_lager_remain_money)).show();
            } else {
                if (payments == null) {
                    payments = new ArrayList<>();
                }
                // Counts and amounts are recorded so that a failed save can trim the appended rows
                // and restore the amounts.
                int paymentCount = payments.size();
                int detailCount = details == null ? 0 : details.size();
                double amountBefore = invoice.getAmount();
                double saleAmountBefore = invoice.getSaleAmount();
                double discountAmountBefore = invoice.getDiscountAmount();
                double totalAmountBefore = invoice.getTotalAmount();
                invoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
                double totalPayment = 0;
                // Print-and-finish stores the entertainment flag in the invoice extension
                if (isPrintAndFinish) {
                    try {
                        SAInvoiceExtension saInvoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
                        invoice.setPrintEntertainment(cbPrintEntertain.isChecked());
                        SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, saInvoiceExtension);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
                if (details != null) {
                    for (SAInvoiceDetail detail : details) {
                        // New detail rows keep ADD; the rest are marked EDIT so the host updates
                        // them.
                        if (detail.getEEditMode() != EditMode.ADD) {
                            detail.setEEditMode(EditMode.EDIT);
                        }
                        detail.setModifiedDate(MISACommon.getCurrentDate());
                        detail.setModifiedBy(MISACommon.getCachedUserFullName());
                    }
                }

                // Debt needs the customer picked in the debt dialog. The customer is written onto
                // the invoice, the debt is saved as a DEBIT payment, and the status becomes DEBIT.
                if (debtAmount > 0) {
                    invoice.setCustomerID(customer.getCustomerID());
                    invoice.setCustomerName(customer.getCustomerName());
                    invoice.setCustomerTel(customer.getTel());
                    invoice.setEPaymentStatus(InvoicePaymentStatus.DEBIT);
                    SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                    saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    saInvoicePayment.setRefID(invoice.getRefID());
                    saInvoicePayment.setPaymentType(InvoicePaymentType.DEBIT.getValue());
                    saInvoicePayment.setAmount(debtAmount);
                    saInvoicePayment.setCustomerID(customer.getCustomerID());
                    saInvoicePayment.setCustomerName(customer.getCustomerName());
                    saInvoicePayment.setPaymentName(getString(R.string.qs_take_money_payment_debit_title_debit));
                    saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
                    saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
                    saInvoicePayment.setEEditMode(EditMode.ADD);
                    saInvoicePayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                    saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
                    saInvoicePayment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                    payments.add(saInvoicePayment);
                    totalPayment = DecimalMath.add(totalPayment, debtAmount);
                }
                if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
                    for (PaymentTypeDetails paymentTypeDetails : paymentsDetailAdapter.getData()) {
                        // Cash rows are skipped here; cash is recorded once further down, as what
                        // is left after the other payments.
                        if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                            continue;
                        }
                        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(invoice.getRefID());
                        if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                            saInvoicePayment.setPaymentType(InvoicePaymentType.CASH.getValue());
                        } else {
                            saInvoicePayment.setPaymentType(InvoicePaymentType.CARD.getValue());
                            // The generic CARD_NH key from a card-app payment carries no card ID.
                            if (paymentTypeDetails.getPaymentKey() != null && !paymentTypeDetails.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                                saInvoicePayment.setCardID(paymentTypeDetails.getPaymentKey());
                            }
                            if (paymentTypeDetails.getPaymentName() != null) {
                                saInvoicePayment.setCardName(paymentTypeDetails.getPaymentName());
                            }
                        }
                        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                            saInvoicePayment.setCustomerID(invoice.getCustomerID());
                            saInvoicePayment.setCustomerName(invoice.getCustomerName());
                        }

                        // Card-app details are copied onto the payment, and a missing date becomes
                        // now.
                        if (paymentTypeDetails.getmPosInfomation() != null && paymentTypeDetails.getmPosInfomation().isMPOSPayment()) {
                            PaymentTypeDetails.MPosInfomation mPosInfomation = paymentTypeDetails.getmPosInfomation();
                            saInvoicePayment.setMPOSPayment(true);
                            saInvoicePayment.setMPOSDate(mPosInfomation.getMPOSDate());
                            if (saInvoicePayment.getMPOSDate() == null) {
                                saInvoicePayment.setMPOSDate(new Date());
                            }
                            saInvoicePayment.setMPOSCode(mPosInfomation.getMPOSCode());
                            saInvoicePayment.setMPOSAmount(mPosInfomation.getMPOSAmount());
                        }

                        saInvoicePayment.setPaymentName(paymentTypeDetails.getPaymentName());
                        saInvoicePayment.setAmount(paymentTypeDetails.getPaymentValue());
                        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
                        saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        saInvoicePayment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                        saInvoicePayment.setBankAccountID(MISACommon.isNullOrEmpty(selectedBankAccountId) ? "" : selectedBankAccountId);
                        payments.add(saInvoicePayment);
                        totalPayment = DecimalMath.add(totalPayment, paymentTypeDetails.getPaymentValue());
                    }
                }
                if (paymentsDetailAdapter.hasCashPayment()) {
                    // Cash kept equals the amount due minus debt and non-cash payments, less a
                    // waived shortfall or plus a tip; only one of the two adjustments applies.
                    // Example: due 100, card 30, tip 5 gives cash of 75; due 100 with 2 waived
                    // gives 98. A result of zero or less adds no row.
                    double cashPayment = DecimalMath.subtract(remainAmount, totalPayment);
                    if (otherPromotionAmount > 0)
                    {
                        cashPayment = DecimalMath.subtract(cashPayment, otherPromotionAmount);
                    } else if (tipAmount > 0) {
                        cashPayment = DecimalMath.add(cashPayment, tipAmount);
                    }
                    if (cashPayment > 0) {
                        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
                        saInvoicePayment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                        saInvoicePayment.setRefID(invoice.getRefID());
                        saInvoicePayment.setPaymentType(InvoicePaymentType.CASH.getValue());
                        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                            saInvoicePayment.setCustomerID(invoice.getCustomerID());
                            saInvoicePayment.setCustomerName(invoice.getCustomerName());
                        }
                        saInvoicePayment.setPaymentName(getString(R.string.shift_report_label_cash));
                        saInvoicePayment.setAmount(cashPayment);
                        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
                        saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
                        saInvoicePayment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                        saInvoicePayment.setEEditMode(EditMode.ADD);
                        payments.add(saInvoicePayment);
                    }
                }
                double couponAmountTotal = 0;
                if (hasCouponInvoice()) {
                    couponAmountTotal = coupon.getInvoiceDiscountAmount();
                }
                // A waived shortfall is added to the discount. The total is recomputed from sale
                // amount, discount and coupon, rounded, with auto rounding added back, and the
                // membership payment is then capped.
                if (otherPromotionAmount > 0) {
                    invoice.setOtherPromotionAmount(otherPromotionAmount);
                    invoice.setDiscountAmount(PreciseNumber.add(invoice.getDiscountAmount(), otherPromotionAmount).getValue());
                    double totalAmount = MISACommon.roundAmount(PreciseNumber.subtract(invoice.getSaleAmount(), invoice.getDiscountAmount()).minus(couponAmountTotal).getValue());
                    if (MISACommon.isAutoRoundingRemainAmount()) {
                        totalAmount = PreciseNumber.add(totalAmount, invoice.getRoundingAmount()).getValue();
                    }
                    invoice.setTotalAmount(totalAmount);
                    clampDepositAmount();
                } else if (tipAmount > 0) {
                    // A tip becomes an extra express-cash detail line and raises the amount, item
                    // amount and sale amount. The total is then recomputed the same way, without
                    // the rounding step.
                    SAInvoiceDetail detail =
                            new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), invoice.getRefID(), tipAmount);
                    invoice.setTipAmount(tipAmount);
                    details.add(detail);
                    invoice.setAmount(PreciseNumber.add(invoice.getAmount(), tipAmount).getValue());
                    invoice.setTotalItemAmount(PreciseNumber.subtract(invoice.getAmount(),invoice.getPromotionItemsAmount()).getValue());
                    invoice.setSaleAmount(PreciseNumber.add(invoice.getSaleAmount(), tipAmount).getValue());

                    double totalAmount = PreciseNumber.subtract(invoice.getSaleAmount(), invoice.getDiscountAmount()).minus(couponAmountTotal).getValue();
                    if (MISACommon.isAutoRoundingRemainAmount()) {
                        totalAmount = PreciseNumber.add(totalAmount, invoice.getRoundingAmount()).getValue();
                    }
                    invoice.setTotalAmount(totalAmount);
                    clampDepositAmount();
                }

                // Received: what the customer handed over, the payments taken (a debt is not) and the change
                double receiveAmount = returnAmount;
                // Example: change of 5, card 30 and cash 75 give 110 received; DEBIT rows and
                // deleted rows are left out.
                for (SAInvoicePayment payment : payments) {
                    if (payment.getEPaymentType() != InvoicePaymentType.DEBIT && payment.getEEditMode() != EditMode.DELETE) {
                        receiveAmount = DecimalMath.add(receiveAmount, payment.getAmount());
                    }
                }
                invoice.setReceiveAmount(receiveAmount);
                invoice.setReturnAmount(returnAmount);
                // Nothing remains due once the invoice is paid.
                invoice.setRemainAmount(0);
                if (invoice.getEEditMode() != EditMode.ADD) {
                    invoice.setEEditMode(EditMode.EDIT);
                }
                invoice.setModifiedDate(MISACommon.getCurrentDate());
                invoice.setModifiedBy(MISACommon.getCachedUserFullName());
                if (invoice.getEOrderType() == OrderType.DELIVERY) {
                    invoice.setShippingDate(MISACommon.getCurrentDate());
                }
                invoice.setEmployeeID(MISACommon.getUserId());
                invoice.setFullName(MISACommon.getCachedUserFullName());
                // The host saves and returns success. It receives memberCustomer, not the debt
                // customer.
                isSaved = paymentCallback.onSaveSAInvoice(invoice, details, payments, coupon, memberCustomer, isPrintAfterSaveInvoice, isContinueSavePayment);
                // A failed save drops the rows and amounts added above, so a later attempt starts
                // from the same state.
                if (!isSaved) {
                    // New rows were appended at the end, so trimming back to the recorded counts
                    // removes only the rows from this attempt.
                    while (payments.size() > paymentCount) {
                        payments.remove(payments.size() - 1);
                    }
                    while (details != null && details.size() > detailCount) {
                        details.remove(details.size() - 1);
                    }
                    invoice.setAmount(amountBefore);
                    invoice.setSaleAmount(saleAmountBefore);
                    invoice.setDiscountAmount(discountAmountBefore);
                    invoice.setTotalAmount(totalAmountBefore);
                }
            }
        }
        try {
            // Checked outside the save block, so a failed or refused save leaves the cash box
            // closed.
            if (isSaved && paymentsDetailAdapter != null && paymentsDetailAdapter.hasCashPayment()) {
                if (!CukcukCache.getInstance().getBooleanOrDefault("KEY_IS_AUTO_OPEN_CASH_BOX", false)){
                    MISACommon.openCashBox(getContext());
                }
            }
        } catch (Exception ex){
            MISACommon.logException(ex);
        }
        return isSaved;
    }

    /**
     * Runs after onViewCreated has set remainAmount, and the order matters. The card list must
     * exist before the payment rows, which may default to the first card, and refreshPaymentState
     * needs the payment adapter. The payable text comes after refreshPaymentState so it shows any
     * rounding removed for a default card row. It also updates the customer displays and the
     * print-point and scan-card buttons.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // A null invoice, from framework recreation or a failed constructor, closes the
            // dialog.
            if (invoice == null) {
                dismiss();
                return;
            }
            setupSuggestMoney(remainAmount);
            setupCardList();
            setupPaymentDetails(remainAmount);
            refreshPaymentState();
            setupDenominations();
            if (remainAmount > 0) {
                tvPayables.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(remainAmount)));
                updateCurrencyConvert(remainAmount);
            } else {
                tvPayables.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(0.0)));
                updateCurrencyConvert(0d);
            }
            try {
                // The customer-facing displays get the amount due; their errors are logged without
                // stopping setup.
                if (AnyPosChecker.isConnected()) {
                    AnyPosChecker.showText(String.format("%s %s",MISACommon.formatAmountWithMinDigits(Double.valueOf(remainAmount)), MISACommon.dbOptionValues.getMainCurrency()));
                }
                CustomerDisplay.getInstance().print(MISACommon.formatAmountWithMinDigits(remainAmount));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            // Print-point needs a member card, the Vietnamese national type, a non-draft invoice
            // and printer settings.
            if (memberCustomer != null && memberCustomer.getMemberShipID() != null && memberCustomer.getMemberShipID() != 0 &&
                    PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && !isDraftInvoice) {
                lnPrintPoint.setVisibility(MISACommon.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
            } else {
                lnPrintPoint.setVisibility(View.GONE);
            }
            if (cards != null && cards.size() > 0) {
                // The scan-card button needs stored cards and the cached MPOS setting.
                if (CukcukCache.getInstance().getBoolean("Setting_Using_MPOS")) {
                    btnScanCard.setVisibility(View.VISIBLE);
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
            } else {
                btnScanCard.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Handles the debt row, the pence and excess-cash boxes, and the two tappable amounts.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.ln_Debt:
                    // Single-payment-type mode refuses debt when there is a voucher, a deposit or
                    // any existing row, and names the payment type required.
                    if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE)) {
                        if (hasVoucherPayment()) {
                            new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                            return;
                        }
                        if (hasDeposit()) {
                            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                            }
                            return;
                        }
                        if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                            PaymentTypeDetails paymentTypeDetails = paymentsDetailAdapter.getData().get(0);
                            if (paymentTypeDetails != null) {
                                if (TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH")) {
                                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                                } else {
                                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                                }
                                return;
                            }
                        }
                    }
                    // Debt not yet checked: opens the debt dialog, capped at the remaining amount,
                    // for the invoice customer or an already chosen customer. Debt checked:
                    // removes the debt and the customer and recomputes.
                    if (!cbDebt.isChecked()) {
                        PaymentDebitDialog dialog = new PaymentDebitDialog();
                        dialog.setMaxDebit(paymentsDetailAdapter.getRemainingAmount());
                        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                            dialog.setCustomerId(invoice.getCustomerID());
                        }
                        // A customer from an earlier debt choice overrides the invoice customer.
                        if (customer != null) {
                            dialog.setCustomerId(customer.getCustomerID());
                        }
                        dialog.setListener(new PaymentDebitDialog.IPaymentDebit() {
                            @Override
                            public void addDebit(Customer cus, double surcharge) {
                                customer = cus;
                                // The debt is applied as a surcharge so the balance counts it. If
                                // a shortfall remains and there is a cash row, the pence option is
                                // still shown.
                                debtAmount = surcharge;
                                paymentsDetailAdapter.setSurcharge(debtAmount);
                                returnAmount = getPaymentBalance();
                                otherPromotionAmount = 0;
                                tipAmount = 0;

                                if (returnAmount < 0) {
                                    txtMoney.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(0.0)));
                                    if (paymentsDetailAdapter.hasCashPayment()) {
                                        setPenceVisible(true);
                                    }
                                } else {
                                    txtMoney.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(returnAmount)));
                                    setPenceVisible(false);
                                }
                                refreshAmountViews();
                                cbDebt.setChecked(true);
                            }

                            @Override
                            public void cancelDebit() {
                            }
                        });
                        dialog.show(getChildFragmentManager(), getTAG());
                    } else {
                        customer = null;
                        cbDebt.setChecked(false);
                        debtAmount = 0;
                        paymentsDetailAdapter.setSurcharge(debtAmount);
                        refreshPaymentState();
                    }
                    break;
                case R.id.cb_pence:
                    onPenceToggled();
                    break;
                case R.id.cb_excess_cash:
                    onExcessCashToggled();
                    break;
                case R.id.tv_money_return:
                    MISACommon.disableViewTemporarily(view);
                    showReturnMoneyKeyboard();
                    break;
                case R.id.tv_excess_cash_value:
                    MISACommon.disableViewTemporarily(view);
                    showExcessCashKeyboard();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Registered here and unregistered in onDestroy, so scan results arrive for the whole life of
     * the dialog.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Full-screen, untitled, transparent dialog with the soft keyboard kept hidden, since amounts
     * are typed on the on-screen keypad.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dialog;
    }

    /**
     * Binds ButterKnife before initView, because initView uses the bound footer buttons. It also
     * reports the screen name to the app helper.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        try {
            initView(view);
            MyApplication.getInstance().getAppHelper()
                    .setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh thu ti\u1ec1n", "M\u00e0n h\u00ecnh thu ti\u1ec1n");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    /**
     * Clears the external display and restores the invoice rounding before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            if (AnyPosChecker.isConnected()) {
                AnyPosChecker.clear();
            }
            restoreRoundedAmounts();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    /**
     * Takes a completed card-app payment. It uses the first card named ATM, in any case, or else a
     * generic CARD_NH row, and attaches the transaction amount, code and date. In
     * single-payment-type mode it replaces other rows, then refreshes and starts the same finish
     * flow as the Finish button. Nothing happens when the card list is empty.
     */
    @Subscribe
    public void onEvent(OnScanCardCompletedEvent event) {
        try {
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                Iterator<Card> iterator = cardAdapter.getData().iterator();
                PaymentTypeDetails paymentTypeDetails = null;
                while (iterator.hasNext()) {
                    Card card = iterator.next();
                    if (card.getCardName().equalsIgnoreCase("ATM")) {
                        paymentTypeDetails = new PaymentTypeDetails(card.getCardID(), card.getCardName(), event.data.transAmount);
                        break;
                    }
                }
                if (paymentTypeDetails == null) {
                    paymentTypeDetails = new PaymentTypeDetails("CARD_NH",
                            getString(R.string.print_common_card), event.data.transAmount);
                }
                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(event.data.transAmount);
                mPosInfomation.setMPOSPayment(true);
                mPosInfomation.setMPOSCode(event.data.transCode);
                Date transDate = event.data.transDate;
                if (transDate == null) {
                    mPosInfomation.setMPOSDate(new Date());
                } else {
                    mPosInfomation.setMPOSDate(transDate);
                }
                paymentTypeDetails.setmPosInfomation(mPosInfomation);
                if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE)) {
                    paymentsDetailAdapter.removeAllPayments();
                }
                paymentsDetailAdapter.addOrMergePayment(paymentTypeDetails);
                refreshPaymentState();
                onClickAccept();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reloads the bill printer settings each time the dialog resumes, and re-enables buttons left
     * disabled by printInvoice.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            printInfo = PrintCommon.getBillPrintInfo();
            setButtonsEnabled(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs after onCreateView and before onActivityCreated; bank accounts load only when cash is
     * enabled. An invoice with nothing due and change recorded gets a negative remainAmount:
     * change of 20 gives -20. Otherwise the remaining amount is used, and a non-zero rounding is
     * captured for applyRounding.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                loadBankAccounts();
                loadDepositBankAccount();
            } else {
                bankAccounts = new ArrayList<>();
            }
            if (invoice.getRemainAmount() <= 0 && invoice.getReturnAmount() > 0) {
                remainAmount = invoice.getReturnAmount() * -1;
            } else {
                remainAmount = invoice.getRemainAmount();
                if (invoice.getRoundingAmount() != 0) {
                    remainAmountRounded = PreciseNumber.subtract(invoice.getRemainAmount(), invoice.getRoundingAmount()).getValue();
                    totalAmountRounded = PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getRoundingAmount()).getValue();
                    roundingAmount = invoice.getRoundingAmount();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keypad handler. Digit keys pass when the new number stays below 10^15 or the whole text is
     * selected. The separator passes only when none is present yet. Clear resets to 0, and back
     * deletes.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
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
                        // The limit check appends the key at the end whatever the cursor position,
                        // which gives the longest possible result.
                        String nextValue = txtMoney.getText().toString() + ((TextView) v).getText().toString();
                        if (isAmountBelowLimit(Math.abs(MISACommon.parseNumber(nextValue)))
                                || (txtMoney.getSelectionStart() == 0 && txtMoney.getSelectionEnd() == txtMoney.getText().length())) {
                            appendKey(((TextView) v).getText().toString());
                        }
                        break;
                    case R.id.dialog_key_btnKeyComma:
                        if (isDecimalMissing()) {
                            appendKey(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        }
                        break;
                    case R.id.dialog_key_btnKeyClear:
                        clearKeyboardInput();
                        break;
                    case R.id.dialog_key_btnKeyBack:
                        onBackspace();
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Strict comparison: 10^15 itself is refused, and 999,999,999,999,999 is allowed.
     */
    private boolean isAmountBelowLimit(double value) {
        try {
            return (BigDecimal.valueOf(1E15)).compareTo(BigDecimal.valueOf(value)) == 1;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * True while the text has no decimal separator, so only one can be typed; an error returns
     * false.
     */
    private boolean isDecimalMissing() {
        try {
            return !txtMoney.getText().toString().contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Resets to "0" with the cursor at the end, so appendKey replaces it with the next key.
     */
    private void clearKeyboardInput() {
        txtMoney.setText("0");
        txtMoney.setSelection(txtMoney.getText().toString().length());
    }

    /**
     * A deposit exists when its amount is above zero; its reference type then decides which
     * payment types single-payment-type mode allows.
     */
    private boolean hasDeposit() {
        return invoice.getDepositAmount() > 0;
    }

    /**
     * Finish button route. With print-order selection and no cached print data, the kitchen
     * printer setup is shown and nothing is saved. Otherwise it runs the coupon check, membership
     * points for non-drafts, then the permission step to saveInvoice, with the print flag set only
     * under print-order selection.
     */
    private void onClickAccept() {
        try {
            if (MISACommon.isSelectPrintOrder()) {
                if (MISACommon.isNullOrEmpty(PrintOrderHelper.getPrintDataFromCache())) {
                    List<PrintData> printInfoList = CommonHelper.getCachedKitchenPrintData();
                    // Let the user set up the kitchen printers first
                    CommonHelper.showKitchenPrinterSettingDialog(getActivity(),
                            getChildFragmentManager(), printInfoList);
                    return;
                }
                checkCouponStatus(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            if (!isDraftInvoice) {
                                checkMembershipPoints(btnFinish, new TakeMoneyDialog.IPaymentWithMembershipListener() {
                                    @Override
                                    public void onContinuePayment() {
                                        confirmSaveInvoice(true);
                                    }
                                });
                            } else {
                                confirmSaveInvoice(true);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                return;
            }
            checkCouponStatus(new ILockCouponListener() {
                @Override
                public void onSAInvoiceCanSave() {
                    try {
                        if (!isDraftInvoice) {
                            checkMembershipPoints(btnFinish, new TakeMoneyDialog.IPaymentWithMembershipListener() {
                                @Override
                                public void onContinuePayment() {
                                    confirmSaveInvoice(false);
                                }
                            });
                        } else {
                            confirmSaveInvoice(false);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Needs network: offline shows a message and stops. When the coupon's time has expired it is
     * verified online; otherwise saving goes on at once.
     */
    private void checkCouponOnline(ILockCouponListener couponListener) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        if (!MISACommon.isNetworkConnected(getActivity())) {
            new ToastMessageDialog(getActivity(), getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }

        if (coupon.isCouponDateTimeExpired()) {
            verifyCouponCode(coupon, couponListener);
        } else {
            couponListener.onSAInvoiceCanSave();
        }
    }

    /**
     * Verifies the coupon code online. Only a valid status goes on, after extending the stored
     * timeout by the returned number of seconds, for example by 300 seconds. Each other status
     * shows its own message and stops.
     */
    private void verifyCouponCode(SAInvoiceCoupon savedCoupon, ILockCouponListener couponListener) {
        CommonService.getInstance().checkCouponCode(savedCoupon.getCouponCode(),
                invoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput data) {
                        try {
                            if (btnFinish != null) {
                                btnFinish.setEnabled(true);
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (data != null) {
                                if (data.isSuccess()) {
                                    CouponStatus status = CouponStatus.getCouponStatusByType(data.getData().getCouponStatus());
                                    if (status != null) {
                                        if (status == CouponStatus.ValidCouponCode) {
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(savedCoupon.getCouponCodeTimeoutDateTime());
                                            calendar.add(Calendar.SECOND, data.getData().getCouponCodeTimeout());
                                            savedCoupon.setCouponCodeTimeoutDateTime(calendar.getTime());
                                            couponListener.onSAInvoiceCanSave();
                                        } else if (status == CouponStatus.NotUseCouponCode) {
                                            new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                        } else if (status == CouponStatus.CouponCodeExpired) {
                                            new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                        } else if (status == CouponStatus.CouponCodeUsed) {
                                            new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                        } else if (status == CouponStatus.IsReceivedCouponCode) {
                                            new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                        } else if (status == CouponStatus.CouponIsLocked) {
                                            new ToastMessageDialog(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                        } else {
                                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                        }
                                    } else {
                                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } else {
                                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } else {
                                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String code) {
                        try {
                            if (btnFinish != null) {
                                btnFinish.setEnabled(true);
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
    }

    /**
     * Shown only when asked for and debt payments are enabled; hiding also unchecks the box.
     */
    private void setDebtVisible(boolean isVisible) {
        try {
            if (isVisible && MISACommon.dbOptionValues.isUsedPaymentTypeByDebit()) {
                lnDebt.setVisibility(View.VISIBLE);
            } else {
                lnDebt.setVisibility(View.GONE);
                cbDebt.setChecked(false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiding also unchecks the box, so a hidden option is never left applied on screen.
     */
    private void setExcessCashVisible(boolean isVisible) {
        try {
            if (isVisible) {
                cbExcessCash.setVisibility(View.VISIBLE);
                tvExcessCashValue.setVisibility(View.VISIBLE);
            } else {
                cbExcessCash.setVisibility(View.GONE);
                tvExcessCashValue.setVisibility(View.GONE);
                cbExcessCash.setChecked(false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Works like setExcessCashVisible, for the pence option.
     */
    private void setPenceVisible(boolean isVisible) {
        try {
            if (isVisible) {
                cbPence.setVisibility(View.VISIBLE);
                tvPenceValue.setVisibility(View.VISIBLE);
            } else {
                cbPence.setVisibility(View.GONE);
                tvPenceValue.setVisibility(View.GONE);
                cbPence.setChecked(false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Deletes the character before the cursor, or the selected range, then reformats. A grouping
     * separator before the cursor is removed along with the digit before it: "1,234" with the
     * cursor after the comma becomes "234" with the cursor at 0. A single character becomes "0",
     * and deleting all selected text gives "0".
     */
    private void onBackspace() {
        try {
            String curValue = txtMoney.getText().toString();
            if (curValue.equals("0")) {
                return;
            }
            if (txtMoney.getSelectionStart() > 0 | txtMoney.getSelectionEnd() > 0) {
                if (txtMoney.getSelectionStart() == txtMoney.getSelectionEnd()) {
                    int lStringCalculation = curValue.length();
                    if (lStringCalculation == 0) {
                        txtMoney.setText(curValue);
                    } else if (lStringCalculation == 1) {
                        txtMoney.setText("0");
                        txtMoney.setSelection(txtMoney.length());
                    } else {
                        int cursor = 1;
                        int A_PositionCursorend = txtMoney.getSelectionStart();
                        if (A_PositionCursorend > 1 && curValue.substring(A_PositionCursorend - 1, A_PositionCursorend).equals(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()))) {
                            curValue = curValue.substring(0, A_PositionCursorend - 2) + curValue.substring(A_PositionCursorend);
                            cursor = 2;
                        } else {
                            curValue = curValue.substring(0, A_PositionCursorend - 1) + curValue.substring(A_PositionCursorend);
                        }
                        String strAfter = formatCalculatorValue(curValue);
                        int deltaSeparator = strAfter.length() - curValue.length();
                        curValue = strAfter;
                        txtMoney.setText(curValue);
                        if (curValue.equals("0")) {
                            txtMoney.setSelection(curValue.length());
                        } else {
                            txtMoney.setSelection(A_PositionCursorend - cursor + deltaSeparator);
                        }
                    }
                } else {
                    int selectionEnd = txtMoney.getSelectionEnd();
                    int selection = txtMoney.getSelectionStart();
                    curValue = curValue.substring(0, selection) + curValue.substring(selectionEnd);
                    if (curValue.isEmpty()) {
                        curValue = "0";
                    }
                    String strAfter = formatCalculatorValue(curValue);
                    int deltaSeparator = strAfter.length() - curValue.length();
                    txtMoney.setText(strAfter);
                    txtMoney.setSelection(selection + deltaSeparator);
                    if (curValue.equals("0")) {
                        txtMoney.setSelection(curValue.length());
                    } else {
                        txtMoney.setSelection(selection + deltaSeparator);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logError(ex, "Calculator click_Back");
        }
    }

    /**
     * Writes the currency code and the converted change onto the invoice. With no foreign
     * currency, the code is null and the amount is the change itself.
     */
    private void updateReturnConvertCode() {
        if (convertedCurrency != null && !convertedCurrency.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(convertedCurrency.getCurrencyID());
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide(returnAmount, convertedCurrency.getExchangeRate()).getValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(returnAmount);
        }
    }

    /**
     * Selection order: the current account ID, then the cached last account, then the first
     * account. An ID that matches no account leaves the spinner as it is.
     */
    private void selectBankAccountInSpinner() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                    int i = 0;
                    int size = bankAccounts.size();
                    while (i < size) {
                        if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                        i++;
                    }
                } else {
                    selectedBankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                    if (!MISACommon.isNullOrEmpty(selectedBankAccountId)) {
                        int i = 0;
                        int size = bankAccounts.size();
                        while (i < size) {
                            if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                spnBankAccount.setSelection(i);
                                return;
                            }
                            i++;
                        }
                    } else {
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
     * Tells the host the payment finished, then closes the dialog.
     */
    private void dismissAfterFinish() {
        try {
            if (paymentCallback != null) {
                paymentCallback.onFinish(TakeMoneyDialogQS.this);
            }
            TakeMoneyDialogQS.this.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The change and excess-cash amounts can be tapped only while excess cash is shown and
     * checked.
     */
    private void updateReturnAmountViews() {
        try {
            if (cbExcessCash.getVisibility() == View.VISIBLE && cbExcessCash.isChecked()) {
                tvMoneyReturn.setEnabled(true);
                tvExcessCashValue.setEnabled(true);
                tvMoneyReturn.setBackgroundResource(R.drawable.bg_key);
                tvExcessCashValue.setBackgroundResource(R.drawable.bg_key);
            } else {
                tvMoneyReturn.setEnabled(false);
                tvExcessCashValue.setEnabled(false);
                tvMoneyReturn.setBackgroundColor(Color.TRANSPARENT);
                tvExcessCashValue.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Groups digits and limits the fraction to the amount decimal digits; a null symbol set falls
     * back to the app's symbols.
     */
    private String formatNumber(double num, DecimalFormatSymbols decimalFormatSymbols) {
        if (decimalFormatSymbols == null) {
            decimalFormatSymbols = MISACommon.decimalFormatSymbols;
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        decimalFormat.setMaximumFractionDigits(getAmountDecimalDigits());
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(num);
    }

    /**
     * Opens the currency dialog with the current change and the current choice; acceptance goes to
     * onCurrencyConverted.
     */
    private void openConvertCurrencyDialog() {
        ConvertCurrencyDialog dialog = ConvertCurrencyDialog.newInstance(
                MISACommon.dbOptionValues.getCurrencyConverter(), convertedCurrency, returnAmount);
        dialog.setAcceptListener(model -> onCurrencyConverted(model));
        dialog.show(getChildFragmentManager(), dialog.getTAG());
    }

    /**
     * Loads bank accounts from the database into the shared list and the adapter. An empty or
     * failed read gives an empty list.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccountList = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccountList != null && bankAccountList.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(bankAccountList);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setAccounts(bankAccounts);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setAccounts(bankAccounts);
        }
    }

    /**
     * Opens the amount keyboard, prefilled with value, or with the field's amount when value is 0.
     * Accepting writes the amount back fully selected and, when a card was given, adds that card's
     * payment.
     */
    private void showKeyboardTakeMoney(Card card, double value) {
        try {
            double cash = MISACommon.parseNumber(txtMoney.getText().toString());
            double amount = value == 0 ? cash : value;
            txtMoney.setSelection(0, txtMoney.getText().toString().length());
            KeyboardTakeMoneyDialog.createSimple(getActivity(), amount, new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                @Override
                public void onAcceptDialog(BaseDialogFragment dialog, double value) {
                    try {
                        dialog.dismiss();
                        txtMoney.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(value)));
                        txtMoney.setSelection(0, txtMoney.getText().toString().length());
                        if (card != null) {
                            addCardPayment(card);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onCancelDialog(BaseDialogFragment dialog) {
                    dialog.dismiss();
                }
            }).show(getChildFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private int getAmountDecimalDigits() {
        return MISACommon.dbOptionValues.getAmountDecimalDigits();
    }

    /**
     * Shows each converter's equivalent of value in a popup anchored to the convert icon.
     */
    private void showCurrencyConvertPopup(List<CurrencyConverterModel> currencyConverters, double value) {
        try {
            View contentView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_currency_convert, null, true);
            RelativePopupWindow popupWindow = new RelativePopupWindow(contentView,
                    (int) getResources().getDimension(R.dimen.width_popup_currency_convert), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            RecyclerView rcvContent = (RecyclerView) contentView.findViewById(R.id.rcvContent);
            rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rcvContent.setAdapter(new CurrencyConverterAdapter(getContext(), currencyConverters, MISACommon.dbOptionValues.getMainCurrency(), value));
            popupWindow.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Exposes the invoice as edited by this dialog, including rounding, points and payment status.
     */
    public SAInvoice getInvoice() {
        return invoice;
    }

    /**
     * Called when the coupon check allows saving to go on.
     */
    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    /**
     * Host callback; saveInvoiceData calls it to persist the invoice, and the finish and cancel
     * paths notify it.
     */
    private IPaymentCallback paymentCallback;
    /**
     * Invoice being paid. Rounding, saving and point results edit it in place.
     */
    private SAInvoice invoice;
    private Order order;
    private List<SAInvoiceDetail> details;
    /**
     * Payments already on the invoice before this dialog's rows. saveInvoiceData appends new rows
     * and trims them again if the save fails.
     */
    private List<SAInvoicePayment> payments;

    /**
     * Total plus tip minus the waived shortfall: a total of 100 with a tip of 5 gives 105.
     */
    public double getRemainAfterPayment() {
        return PreciseNumber.add(invoice.getTotalAmount(), tipAmount).minus(otherPromotionAmount).getValue();
    }

    public boolean isSaved() {
        return isSaved;
    }

    private SAInvoiceCoupon coupon;

    private Customer memberCustomer;
    private SAInvoicePayment membershipPayment;

    /**
     * Payments from an earlier step, passed in by the first constructor. They are searched for a
     * voucher to print and counted in getPayableAfterVouchers.
     */
    private List<SAInvoicePayment> previousPayments;

    /**
     * Entry point for both finish routes. It prepares the progress dialog, then checks the coupon
     * online or continues at once. An exception still continues, so a failed check does not block
     * payment.
     */
    void checkCouponStatus(ILockCouponListener couponCheckedListener) {
        try {
            showProgressDialog();
            if (needsCouponCheck()) {
                checkCouponOnline(couponCheckedListener);
            } else {
                invokeCouponListener(couponCheckedListener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (couponCheckedListener != null) {
                couponCheckedListener.onSAInvoiceCanSave();
            }
        }
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, getTAG());
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public SAInvoiceCoupon getCoupon() {
        return coupon;
    }

    /**
     * Amount that earned points are based on: the remaining amount after payment minus live
     * voucher and membership payments. Example: 200 with a voucher of 50 gives 150.
     */
    public double getPayableAfterVouchers() {
        List<SAInvoicePayment> paymentList = new ArrayList<>();
        if (isFromSavedInvoice) {
            paymentList.addAll(payments);
        } else {
            if (membershipPayment != null) {
                paymentList.add(membershipPayment);
            }
            if (previousPayments != null && !previousPayments.isEmpty()) {
                paymentList.addAll(previousPayments);
            }
        }
        double paymentAmountTotal = 0;
        if (!paymentList.isEmpty()) {
            for (SAInvoicePayment payment : paymentList) {
                if (payment.getEEditMode() == EditMode.DELETE) continue;
                if (payment.getEPaymentType() == InvoicePaymentType.VOUCHER
                        || payment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                    paymentAmountTotal = paymentAmountTotal + payment.getAmount();
                }
            }
        }
        return getRemainAfterPayment() - paymentAmountTotal;
    }

    /**
     * Builds the dialog from a saved invoice looked up by order ID, loading its details, payments,
     * coupon and customer from the database. The first MEMBERSHIP payment becomes
     * membershipPayment, and the online order's bank account is preselected and cached.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialogQS(String orderID, IPaymentCallback callback) {
        try {
            paymentCallback = callback;
            invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderID);
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
            isFromSavedInvoice = true;
            if (invoice != null) {
                details = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
                coupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
                if (!MISACommon.isNullOrEmpty(invoice.getCustomerID())) {
                    memberCustomer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
                }
            }
            if (details == null) {
                details = new ArrayList<>();
            }
            if (payments != null) {
                // Pick up the membership payment of the saved invoice
                for (SAInvoicePayment saInvoicePayment : payments) {
                    if (saInvoicePayment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                        membershipPayment = saInvoicePayment;
                        break;
                    }
                }

            } else {
                payments = new ArrayList<>();
            }
            if (order != null && !TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                selectedBankAccountId = order.getBankAccountIDOrderOnline();
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", selectedBankAccountId);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
