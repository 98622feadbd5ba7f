package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import g3.a_2;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.CurrencyAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DenominationUtils;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Currency;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.btnScanCard)
    View btnScanCard;

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    @BindView(R.id.rcvCash)
    RecyclerView rcvCash;
    @BindView(R.id.rcvCurrency)
    RecyclerView rcvCurrency;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvTitleAmountPaymentDetail)
    TextView tvTitleAmountPaymentDetail;
    @BindView(R.id.tvTitleOtherPaymentMainCurrency)
    TextView tvTitleOtherPaymentMainCurrency;

    public interface IActionCancel {
        void onCancel();
    }

    private TextView tvTotalAmount;
    private TextView tvReturnAmount;
    private TextView suggestMoneyTitleView;
    private TextView tvPaidAmount;
    private TextView tvRemainAmount;
    private TextView tvCustomerName;
    private TextView tvDebitAmount;
    private LinearLayout cashLayout;
    private LinearLayout cardLayout;
    private RecyclerView cardRecycler;
    private RecyclerView paymentDetailsRecycler;
    private RecyclerView rcvSuggestMoney;
    private CheckBox cbPrintBill;
    private CheckBox cbPrintWaitingNote;
    private CheckBox cbPrintVoucher;
    private CheckBox cbPrintEntertainmentNote;

    private BankAccountAdapter bankAccountAdapter;
    String bankAccountId;
    private List<BankAccount> bankAccounts;
    private PrintInfo printInfo;
    ProgressDialog progressDialog;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;

    private PrintInvoiceDialog printInvoiceDialog;
    private boolean canSaveInvoice;
    private SAInvoice editingInvoice;
    private IActionCancel cancelListener;
    private SAInvoice invoice;
    private Order order;
    private boolean continuousRefNo;

    private List<Card> cards;
    private CurrencyConverterModel currencyConverter;
    private List<SAInvoicePayment> invoicePayments;
    private CurrencyAdapter currencyAdapter;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private RecycleViewCardAdapter cardAdapter;
    /**
     * khách hàng đang dc chọn
     */
    private Customer customer;
    private double amountToPay;
    private double paidAmount;
    private double roundingAmount;
    private double totalAmount;
    private double discountAmount = 0.0;
    private double serviceAmount = 0.0;
    private double amountDue = 0.0;
    private double debitAmount = 0.0;
    private String paymentNote = "";
    private boolean isSaving = false;
    private boolean isPrinting = false;
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    private Context context;

    private final a_2 disposables = new a_2();
    private RecycleViewCashAdapter cashAdapter;
    boolean isCanShowSuggestMoneyPrompt = false;

    public TakeMoneyDialogInternational() {
    }

    /**
     * Nạp danh sách chi tiết thanh toán với số tiền còn lại
     */
    private void loadPaymentDetails(double remainingAmount){
        try {
            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(context,remainingAmount, paymentDetail -> {
                addPaymentDetail(paymentDetail);
            });
            CurrencyConverterModel converterModel = MISACommon.getMainCurrencyConverter();
            // Nothing is prefilled when the remaining amount is zero or negative, so an already
            // settled invoice opens with an empty detail list.
            if(remainingAmount > 0){
                if(MISACommon.dbOptionValues.isUsedPaymentTypeByCash()){
                    if(isPaymentEditable()){
                        // In edit mode a deposit invoice gets the default cash row only when the
                        // deposit was taken in cash; other deposit types start with no prefilled
                        // row.
                        if(!isDepositInvoice() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue())
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH",context.getString(R.string.take_money_item_title_cash),remainingAmount,converterModel,remainingAmount));
                    }else{
                        paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH",context.getString(R.string.take_money_item_title_cash),remainingAmount,converterModel,remainingAmount));
                    }
                }else if(
                        !MISACommon.dbOptionValues.isUsedPaymentTypeByCash() &&
                                MISACommon.dbOptionValues.isUsedPaymentTypeByCard() &&
                                cardAdapter.getData().size() > 0

                )
                {
                    if(isPaymentEditable()){
                        // Same deposit rule as for cash: in edit mode the card row is prefilled
                        // only for a deposit taken by bank card.
                        if(!isDepositInvoice() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue())
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(),cardAdapter.getItem(0).getCardName(),remainingAmount,cardAdapter.getItem(0).getCardType(),converterModel,remainingAmount));
                    }else {
                        paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(),cardAdapter.getItem(0).getCardName(),remainingAmount,cardAdapter.getItem(0).getCardType(),converterModel,remainingAmount));
                    }
                }
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManager);
            paymentDetailsRecycler.setAdapter(paymentsDetailAdapter);
            // The detail list is rebuilt here on each call, replacing any previous adapter and its
            // rows.
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * in phiếu ăn uống
     */
    final void printEntertainmentNote(EntertainmentNote entertainment, SAInvoice invoice) {
        try {
            PrintViaPcProgressDialog printDialog = new PrintViaPcProgressDialog(context);
            printDialog.show();
            SAInvoicePrintHelper.printEntertainmentNote(true, entertainment, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printResult) {
                    try {
                        // Both print outcomes continue the same way, coupon handling and saving
                        // the order, so a print failure does not block payment; only completion
                        // goes on to print the invoice.
                        printDialog.dismiss();
                        handleInvoiceCoupon(invoice);
                        saveOrderOnPayment();
                        printInvoiceAndClose(invoice);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errCode) {
                    try {
                        printDialog.dismiss();
                        handleInvoiceCoupon(invoice);
                        saveOrderOnPayment();
                        // On print error the invoice is not printed and the dialog closes after a
                        // delay.
                        finishAfterDelay();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean validateCardPayment(Card selectedCard) {
        try {
            // Without the editable rule every selection is accepted.
            if (!isPaymentEditable())
                return true;

            if (isVoucherPaymentRequired()) {
                MessageDialog2 dialog = new MessageDialog2(getActivity(),
                        getString(R.string.take_money_msg_warn_voucher_payment_required));
                dialog.show();
                return false;
            }

            // Deposit invoices restrict the payment method to the one the deposit was taken with;
            // picking the cash item is refused for transfer and bank-card deposits, any other item
            // is refused for cash deposits.
            if (isDepositInvoice()) {
                // Transfer payment required
                if (TextUtils.equals(selectedCard.getCardID(), "CASH")
                        && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                            getString(R.string.take_money_msg_warn_transfer_payment_required));
                    dialog.show();
                    return false;
                }
                // Bank card required
                else if (TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                    if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                getString(R.string.take_money_msg_warn_card_payment_required));
                        dialog.show();
                        return false;
                    }
                }
                // Cash required
                else {
                    if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                getString(R.string.take_money_msg_warn_cash_payment_required));
                        dialog.show();
                        return false;
                    }
                }
            }
            // Debit payment restriction
            else if (debitAmount > 0) {
                MessageDialog2 dialog = new MessageDialog2(getActivity(),
                        getString(R.string.take_money_msg_warn_debit_payment_required));
                dialog.show();
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // An exception while validating falls through to true, so the selection is allowed.
        return true;
    }

    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);

            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The selected position indexes bankAccounts directly, so that list must
                        // stay in the same order as the spinner adapter's items; an out-of-range
                        // position is only logged.
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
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
     * In hóa đơn sau khi lưu
     */
    final void printSAInvoice(SAInvoiceData invoiceData) {
        try {
            SAInvoice invoice = invoiceData.getSaInvoice();
            List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(invoice.getRefID());
            ObjectPrintSAInvoice printObj = new ObjectPrintSAInvoice();
            printObj.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(invoice));
            if (details != null && details.size() > 0)
                printObj.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(details));
            if (payments != null && payments.size() > 0)
                printObj.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(payments));
            // The coupon comes from the data provider, not from the saved invoice data.
            if (dataProvider.getSAInvoiceCoupon() != null)
                printObj.setSaInvoiceCouponSimple(SAInvoicePrintHelper.toCouponSimple(dataProvider.getSAInvoiceCoupon()));

            // The entertainment note is built before printing and handed to the completion
            // handler, so it is printed after the invoice.
            EntertainmentNote entertainmentNote = shouldCreateEntertainmentNote()
                    ? SAInvoicePrintHelper.toEntertainmentNote(invoice)
                    : null;

            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(this.context);
            progressDialog.show();
            SAInvoicePrintHelper.printInvoice(true, printObj, new PrintCompleteHandler(this, progressDialog, invoice, invoiceData, entertainmentNote));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nạp danh sách mệnh giá gợi ý và danh sách tiền tệ từ options, rồi setup UI
     */
    private void loadCurrencyAndSuggestions(double remainingAmount) {
        try {
            if(MISACommon.dbOptionValues.isUsedPaymentTypeByCash()){
                // A copy of the configured denominations is used; with none configured the list
                // stays empty.
                List<Double> denominations = new ArrayList<>();
                if (MISACommon.dbOptionValues.getDenominations() != null && MISACommon.dbOptionValues.getDenominations().size() > 0)
                    denominations.addAll(MISACommon.dbOptionValues.getDenominations());
                suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(context, denomination -> {
                    payCash(denomination);
                });
                // Suggestions are only computed for a positive remaining amount.
                if (remainingAmount > 0)
                    suggestMoneyAdapter.addAll(DenominationUtils.computeRemainders(denominations, remainingAmount));

                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
                rcvSuggestMoney.setLayoutManager(gridLayoutManager);
                rcvSuggestMoney.addItemDecoration(new GridSpacingItemDecoration(3, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvSuggestMoney.setAdapter(suggestMoneyAdapter);
                // The currency list load is only triggered when cash payment is enabled.
                loadCurrencyList();
            }else {
                suggestMoneyTitleView.setVisibility(View.GONE);
            }
            List<Currency> currencies = new ArrayList<>();
            List<CurrencyConverterModel> listCurrency = new ArrayList<>(MISACommon.dbOptionValues.getCurrencyConverter());
            for (CurrencyConverterModel item : listCurrency
            ) {
                // Every foreign converter starts inactive; the main currency is inserted at index
                // 0 afterwards, so position 0 is always the main currency and positions shift by
                // one against listCurrency.
                item.setActive(false);
                currencies.add(new Currency(item, true));
            }
            currencies.add(0, new Currency(MISACommon.getMainCurrencyConverter(), false));
            currencyAdapter = new CurrencyAdapter(currencies, position -> {
                selectCurrency(position);
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
            rcvCurrency.setLayoutManager(linearLayoutManager);
            rcvCurrency.setAdapter(currencyAdapter);
            // The item animator is removed so selection changes redraw without the change
            // animation.
            rcvCurrency.setItemAnimator(null);
            // Only listCurrency.size() rows from 0 are refreshed, which with the main currency at
            // index 0 leaves the last foreign currency out of that range.
            currencyAdapter.notifyItemRangeChanged(0,listCurrency.size());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In voucher sau khi thanh toán
     */
    private void handleVoucherPrint(SAInvoice invoice, VoucherCard voucherCard, boolean isPrint, OnDoneListener completeHandler) {
        try {
            // Each early exit still calls onDone so the caller's chain continues when nothing is
            // printed.
            if (!MISACommon.isPrinterSettingEnabled() || !isPrint) {
                completeHandler.onDone();
                return;
            }

            // A voucher with no remaining balance is not printed.
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                completeHandler.onDone();
                return;
            }

            // Printing via the cashier PC sends the voucher card alone; otherwise the print dialog
            // receives the invoice as well.
            if (MISACommon.isPrintBillViaPc()) {
                printVoucher(voucherCard, completeHandler);
            } else {
                printVoucherInvoice(invoice, voucherCard, completeHandler);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
            // onDone is also called on failure so the flow after saving does not stall.
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    /**
     * Kiểm tra có phải trường hợp trả thừa không
     */
    private boolean hasReturnAmount() {
        // Overpayment means nothing is left to pay while amountDue is still positive; e.g.
        // amountToPay 0 and amountDue 50 gives true, amountToPay 10 gives false.
        return this.amountToPay <= 0 && this.amountDue > 0;
    }


    final void printVoucherInvoice(SAInvoice invoice, VoucherCard voucherCard, OnDoneListener completeHandler) {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            wrapper.setSendPrintType(ESendType.NONE);
            wrapper.setVoucherCard(voucherCard);
            wrapper.setInvoice(invoice);

            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setPrintData(wrapper, new PrintInvoiceVoucherListener(this, completeHandler, invoice, voucherCard));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    /**
     * Returns true when the payment type rules apply (by permission or when the invoice has a delivery promotion).
     */
    private boolean isPaymentEditable() {
        // A delivery promotion on the invoice turns the rules on even without the permission.
        return PermissionManager.getInstance().isPaymentEditable() || invoice.getDeliveryPromotionAmount() > 0;
    }

    /**
     * Xử lý luồng in voucher (nếu có) sau khi lưu hóa đơn
     */
    final void handleVoucherAfterSave(SAInvoiceData invoiceData, OnDoneListener completeHandler) {
        try {
            // Every path ends in exactly one onDone call, through an early return,
            // handleVoucherPrint or the catch.
            if (!PermissionManager.getInstance().isPrintVoucherEnabled()) {
                completeHandler.onDone();
                return;
            }
            // Find voucher payment from the returned invoice payments
            VoucherCard voucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(
                    invoiceData.getSaInvoicePayments());

            if (voucherCard == null) {
                completeHandler.onDone();
                return;
            }
            if (!MISACommon.isPrinterSettingEnabled()) {
                completeHandler.onDone();
                return;
            }

            // isPrint is passed as true, so the printer checks inside handleVoucherPrint decide
            // alone.
            handleVoucherPrint(invoiceData.getSaInvoice(), voucherCard,true
                    , completeHandler);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    /** Returns true if the coupon is present and not flagged for deletion. */
    private boolean isCouponActive(SAInvoiceCoupon coupon) {
        // A coupon marked for deletion counts as absent.
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue();
    }




    final void printVoucher(VoucherCard voucherCard, OnDoneListener completeHandler) {
        try {
            PrintViaPcProgressDialog printDialog = new PrintViaPcProgressDialog(getContext());
            printDialog.show();
            SAInvoicePrintHelper.printVoucherCard(true, voucherCard, new PrintVoucherCompleteHandler(this, printDialog, completeHandler, voucherCard));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    final boolean hasMembership() {
        Customer customer = dataProvider.getCustomer();
        // A membership ID of 0 is treated the same as none.
        return customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
    }

    /**
     * In phiếu số chờ
     */
    private void printWaitingNumber(SAInvoice invoice, OnDoneListener completeHandler) {
        try {
            // Requires the permission, the cached waiting-printer setting and a non-empty waiting
            // number; otherwise the chain simply continues.
            if (!PermissionManager.getInstance().isWaitingNumberEnabled() || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    || MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                if (completeHandler != null)
                    completeHandler.onDone();
                return;
            }

            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(printInfo);
            wrapper.setSendPrintType(ESendType.NONE);
            // Repeats the guard above, so at this point the flag is always true.
            wrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNumberEnabled()
                    && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    && !MISACommon.isNullOrEmpty(invoice.getWaitingNumber()));

            wrapper.setInvoice(invoice);
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setPreviewEnabled(false);
            printInvoiceDialog.setPrintData(wrapper, new PrintInvoiceDialogListener(this, completeHandler, invoice));

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (completeHandler != null)
                completeHandler.onDone();
        }
    }

    /**
     * @return true khi chỉ có 1 loại thanh toán và đã thanh toán đủ
     */
    private boolean isSinglePaymentFull() {
        // True only for exactly one payment row that covers the remaining amount; e.g. one row
        // with remaining 0 gives true, two rows give false.
        return paymentsDetailAdapter.getItemCount() == 1 && paymentsDetailAdapter.getRemainingAmount() <= 0;
    }


    final void printInvoice(SAInvoice invoice, OnDoneListener completeHandler) {
        try {
            if (!MISACommon.isPrinterSettingEnabled()) {
                completeHandler.onDone();
                return;
            }

            if (MISACommon.isPrintBillViaPc()) {
                // Via the PC the waiting note is sent directly; otherwise a print dialog is shown.
                printWaitingNumberTab(invoice, completeHandler);
            } else {
                printWaitingNumber(invoice, completeHandler);
            }
        } catch (Exception e) {
            // onDone is only reached here when logging itself throws; a normal exception is logged
            // without continuing the chain.
            try {
                MISACommon.logException(e);
            } catch (Exception e1) {
                if (completeHandler != null)
                    completeHandler.onDone();
                MISACommon.logException(e1);
            }

        }
    }

    /**
     * Thanh toán và in
     */
    private void printAndFinish() {
        // Passing this button tells the checkout flow that printing was requested.
        confirmPaymentAndCheckout(btnPrintAndFinish);
    }

    final void printWaitingNumberTab(SAInvoice invoice, OnDoneListener completeHandler) {
        try {
            if (!PermissionManager.getInstance().isWaitingNumberEnabled() || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    || MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                if (completeHandler != null)
                    completeHandler.onDone();
                return;
            }

            PrintViaPcProgressDialog printDialog = new PrintViaPcProgressDialog(context);
            printDialog.show();
            // The tablet flag from resources is passed as the first argument to the helper.
            SAInvoicePrintHelper.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab),invoice,new PrintCompleteDoneHandler(this, printDialog, completeHandler, invoice));
        } catch (Exception e) {
            // onDone runs before logging so the chain continues even if logging fails.
            if (completeHandler != null)
                completeHandler.onDone();
            MISACommon.logException(e);
        }
    }

}
