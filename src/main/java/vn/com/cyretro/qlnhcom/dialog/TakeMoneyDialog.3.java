package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.fragment.app.e_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import history.InvoiceHistoryLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CardType2;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.DenominationHasConfig;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Payment dialog for an invoice: picks payment cards or cash amounts, then prints the bill,
 * voucher and entertainment note. Each print path reports back through a callback, so closing and
 * finishing happen there rather than right after the print call.
 */
public class TakeMoneyDialog extends e_2 implements View.OnClickListener {
    private LinearLayout layoutDebitPayment;
    private MISAEditTextCalculator amountInput;
    private ImageView imgFirst, imgScrollBottom;
    private RecyclerView cardRecyclerView;
    private CheckBox cbPrintEntertain;
    String bankAccountCode;
    private List<BankAccount> bankAccounts;
    private RecyclerView rcvDenomination;
    private LinearLayout containerLayout;
    private View tvDenominationTitle;
    PrintInfo printInfo;
    boolean isPrinting;
    private SAInvoice invoice;
    ITakeMoneyDataProvider dataProvider;
    private List<Card> cards;
    private PrintInvoiceDialog printInvoiceDialog;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private boolean hasDenominations;
    private double amountToPay;
    private Order order;
    private double roundingAmount;
    private CurrencyConverterModel currencyConverter;
    private double discountAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.spnBankAccount)
    Spinner spnBankAccount;
    /**
     * paidAmount, receivedAmount, changeAmount and debitAmount hold main-currency amounts.
     * changeAmount is converted to the selected currency only when it is formatted for display.
     */
    private double paidAmount = 0.0;
    private double receivedAmount = 0.0;
    private double changeAmount = 0.0;
    private double debitAmount = 0.0;
    /**
     * When true, the bank account spinner is shown but locked, and bankAccountCode is kept even
     * while the section is hidden.
     */
    private boolean bankAccountDisabled = false;

    private Context context;

    /**
     * Format tiền sau khi tính chênh lệch
     */
    private String formatAmountDue() {
        String result;
        double amount;
        // Conversion only applies when a converter is set and its currency differs from the main
        // currency. Otherwise changeAmount is already in the right unit.
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            // The main-currency amount is divided by the exchange rate to get foreign units. For
            // example, a change of 230000 at a rate of 23000 shows as 10 in the foreign currency.
            amount = PreciseNumber.divide2(changeAmount, currencyConverter.getExchangeRate()).getValue();
            // KHR and LAK amounts that are not the main currency use their own number format.
            // Every other foreign currency uses the general foreign format. The currency code is
            // appended in both cases.
            result = currencyConverter.isKhrOrLakNotMain() ? String.format("%s %s", MISACommon.formatKhrLakAmount(amount), currencyConverter.getCurrencyID()) : String.format("%s %s", MISACommon.formatForeignAmount(amount), currencyConverter.getCurrencyID());
        } else {
            result = MISACommon.formatAmountWithMinDigits(changeAmount);
        }
        return result;
    }

    /**
     * In bill
     *
     * @param invoice thông tin hóa đơn
     */
    final void printInvoice(SAInvoice invoice) {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            List<SAInvoiceDetail> listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            // Time-billed lines are recalculated before printing so the bill shows current
            // quantities and amounts. An empty or null detail list skips this and prints the
            // remaining data.
            if (listDetail != null && listDetail.size() > 0) {
                for (SAInvoiceDetail detail : listDetail) {
                    if (detail.isItemByTime()) {
                        NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false);
                    }
                }
            }

            List<SAInvoicePayment> listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            VATSAInvoice invoiceVAT = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice.getRefID());

            wrapper.setPrintInfo(printInfo);
            // The entertainment note is only sent together with the bill when its checkbox is both
            // visible and checked.
            wrapper.setSendPrintType(isEntertainmentChecked()
                    ? ESendType.SEND_BILL_AND_ENTERTAIN
                    : ESendType.SEND_BILL);
            // A waiting number is printed only when the permission allows it, the printer setting
            // is on, and the invoice actually has a waiting number.
            wrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER") && !MISACommon.isNullOrEmpty(invoice.getWaitingNumber()));
            wrapper.setInvoice(invoice);
            wrapper.setListDetail(listDetail);
            wrapper.setListPayment(listPayment);
            wrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            wrapper.setVATInvoice(invoiceVAT);
            wrapper.setIsCheckBill(false);
            wrapper.setIsPrintDraft(false);

            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // The print dialog cannot be cancelled, so the flow always reaches
            // InvoiceCloseListener, which closes out the invoice.
            printInvoiceDialog.setAllowCancel(false);
            printInvoiceDialog.setPrintData(wrapper, new InvoiceCloseListener(this, invoice));

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Ghi lại thay đổi giữa hóa đơn gốc và hóa đơn cần lưu
     */
    private void logInvoiceChanges() {
        // Without a data provider there is no original or saved invoice to compare, so nothing is
        // logged.
        if (dataProvider != null) {
            new InvoiceHistoryLogger().log(dataProvider.getSAOriginalInvoice(), dataProvider.getSAInvoiceForSave());
        }
    }

    /**
     * In phiếu giải trí
     *
     * @param note    thông tin phiếu giải trí
     * @param invoice thông tin hóa đơn
     */
    final void printEntertainmentNote(EntertainmentNote note, SAInvoice invoice) {
        try {
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(context);
            progressDialog.show();
            // Both the success and the error callbacks dismiss the progress dialog, apply the
            // coupon and refresh the order. The paths differ only at the end: success prints and
            // finishes, while an error just dismisses and finishes.
            SAInvoicePrintHelper.printEntertainmentNote(true, note, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printResult) {
                    try {
                        progressDialog.dismiss();
                        applyCouponIfNeeded(invoice);
                        refreshPaymentOrder();
                        printAndFinish(invoice);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        progressDialog.dismiss();
                        applyCouponIfNeeded(invoice);
                        refreshPaymentOrder();
                        dismissAndFinish();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Lưu trạng thái in phiếu giải trí của hóa đơn
     *
     * @param invoice hóa đơn
     */
    private void saveEntertainmentPrintFlag(SAInvoice invoice) {
        // The entertainment flag is persisted only while a print is in progress. Otherwise this
        // call does nothing.
        if (isPrinting) {
            try {
                SAInvoiceExtension printEntertainExt = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
                // The flag comes from the checkbox state alone, not from its visibility as in
                // isEntertainmentChecked.
                invoice.setPrintEntertainment(cbPrintEntertain.isChecked());
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, printEntertainExt);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    }

    /**
     * Kiểm tra xem hóa đơn đã có tiền đặt cọc hay chưa
     *
     * @return true nếu đã có tiền đặt cọc, false nếu chưa có
     */
    private boolean hasDeposit() {
        // A deposit counts only when it is strictly positive. Zero or negative values mean no
        // deposit.
        return invoice.getDepositAmount() > 0;
    }

    /**
     * In hóa đơn
     *
     * @param data dữ liệu của hóa đơn SAInvoiceData
     */
    final void printSAInvoiceData(SAInvoiceData data) {
        try {
            SAInvoice saInvoice = data.getSaInvoice();
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());
            List<SAInvoicePayment> mSaInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            objectPrintSAInvoice.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(saInvoice));
            EntertainmentNote note = null;
            // The detail and payment lists are attached only when non-empty, so the print object
            // may carry no details or payments at all.
            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
                objectPrintSAInvoice.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(saInvoiceDetails));
            }
            if (mSaInvoicePaymentList != null && mSaInvoicePaymentList.size() > 0) {
                objectPrintSAInvoice.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(mSaInvoicePaymentList));
            }
            if (dataProvider.getSAInvoiceCoupon() != null) {
                objectPrintSAInvoice.setSaInvoiceCouponSimple(SAInvoicePrintHelper.toCouponSimple(dataProvider.getSAInvoiceCoupon()));
            }
            // The note stays null unless entertainment printing is selected. The listener receives
            // it either way and must handle null.
            if (isEntertainmentChecked()) {
                note = SAInvoicePrintHelper.toEntertainmentNote(saInvoice);
            }
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(context);
            progressDialog.show();
            SAInvoicePrintHelper.printInvoice(true, objectPrintSAInvoice, new EntertainmentPrintListener(this, progressDialog, saInvoice, data, note));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Update hiển thị phần tài khoản ngân hàng.
     */
    private void updateBankAccountVisibility() {
        try {
            // The bank account section is hidden when there are no accounts, no adapter, no
            // payment rows, or any cash payment row. A cash row hides it even if card rows are
            // also present.
            if (bankAccounts == null || bankAccounts.size() == 0 || paymentsDetailAdapter == null || paymentsDetailAdapter.containsCardID("CASH") || paymentsDetailAdapter.getData().size() == 0) {
                llBankAccount.setVisibility(View.GONE);
                // The chosen code is cleared only while the account is editable. A locked account
                // keeps its code while the section is hidden.
                if (!bankAccountDisabled) {
                    bankAccountCode = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                // The account is selected before the enabled state is applied, so a locked spinner
                // still shows the chosen account.
                selectBankAccount();
                if (bankAccountDisabled) {
                    spnBankAccount.setEnabled(false);
                    spnBankAccount.setBackgroundResource(vn.com.cyretro.qlnh.com.R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    spnBankAccount.setBackgroundResource(vn.com.cyretro.qlnh.com.R.drawable.bg_border_gray);
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Phương thức kiểm tra trạng thái của CheckBox IN PHIẾU GIẢI TRÍ
     */
    private boolean isEntertainmentChecked() {
        return cbPrintEntertain != null
                && cbPrintEntertain.getVisibility() == View.VISIBLE
                && cbPrintEntertain.isChecked();
    }

    /**
     * Xử lý in Voucher.
     *
     * @param invoice      hoá đơn
     * @param mVoucherCard Voucher
     */
    private void processVoucherPayment(final SAInvoice invoice, final VoucherCard mVoucherCard, boolean isPayment, OnDoneListener onDoneListener) {
        try {
            // Printing the voucher is skipped, and the flow continues at once, when voucher
            // printing is off or this is not a payment.
            if (!MISACommon.isPrintVoucherEnabled() || !isPayment) {
                onDoneListener.onDone();
                return;
            }
            // A voucher with no remaining amount (zero or less) has nothing to print, so the flow
            // continues without printing.
            if (mVoucherCard == null || mVoucherCard.getRemainAmount() <= 0) {
                onDoneListener.onDone();
                return;
            }
            // When printing through the cashier PC, the voucher goes to the PC. Otherwise it is
            // printed locally through the print dialog.
            if (MISACommon.isPrintViaCashierPC()) {
                payWithVoucher(mVoucherCard, onDoneListener);
            } else {
                printVoucherInvoice(invoice, mVoucherCard, onDoneListener);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            // onDoneListener is called on failure too, so the payment flow is never left waiting.
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Kiểm tra số tiền thanh toán nhỏ hơn 1E15
     *
     * @param amountToPay số tiền cần kiểm tra
     * @return true nếu số tiền nhỏ hơn giới hạn
     */
    private boolean isAmountWithinLimit(double amountToPay) {
        try {
            // BigDecimal.valueOf uses the double's string form, so 1E15 and the amount compare
            // without binary rounding noise.
            BigDecimal limit = BigDecimal.valueOf(1E15);
            BigDecimal paymentAmount = BigDecimal.valueOf(amountToPay);

            // This is a strict less-than: exactly 1E15 is rejected. Any exception also counts as
            // out of limit.
            return limit.compareTo(paymentAmount) == 1;
        } catch (Exception e) {
            MISACommon.handleException(e);
            return false;
        }
    }

    /**
     * Kiểm tra hoá đơn thanh toán online
     *
     * @return true: hoá đơn đã thanh toán online, false ngược lại
     */
    private boolean hasOrderOnlinePayment() {
        // The order counts as paid online only when the order exists and its online payment amount
        // is positive.
        return order != null && order.getPaymentAmountOrderOnline() > 0;
    }

    /**
     * Phương thức in Voucher.
     *
     * @param invoice      hoá đơn thanh toán.
     * @param mVoucherCard Voucher card
     */
    final void printVoucherInvoice(final SAInvoice invoice, final VoucherCard mVoucherCard, final OnDoneListener onDoneListener) {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            // ESendType.NONE sends no bill or note here; only the voucher card set on the wrapper
            // is printed.
            wrapper.setSendPrintType(ESendType.NONE);
            wrapper.setVoucherCard(mVoucherCard);
            wrapper.setInvoice(invoice);

            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();

            printInvoiceDialog.setPrintData(wrapper, new InvoicePrintListener(this, onDoneListener, invoice, mVoucherCard));

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Kiểm tra có được chọn hình thức thanh toán này hay không.
     *
     * @param card hình thức thanh toán được chọn
     * @return true nếu được phép chọn
     */
    private boolean validatePaymentCard(final Card card) {
        try {
            // These restrictions apply only to delivery or promotion orders. Every other order
            // accepts any card.
            if (isDeliveryOrPromotion()) {
                // Once a voucher payment exists, no other card may be chosen.
                if (hasVoucherPayments()) {
                    new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return false;
                }
                // With a deposit, the card must match the deposit type. Cash is refused for
                // transfer or bank-card deposits, and non-cash cards are refused for cash
                // deposits.
                if (hasDeposit()) {
                    if (TextUtils.equals(card.getCardID(), "CASH")
                            && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_transfer_payment_required)).show();
                        return false;
                    } else {
                        if (TextUtils.equals(card.getCardID(), "CASH")) {
                            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_card_payment_required)).show();
                                return false;
                            }
                        } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                            new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_cash_payment_required)).show();
                            return false;
                        }
                    }
                } else if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_debit_payment_required)).show();
                    return false;
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        // Reaching here means every rule passed, or the checks failed with an exception.
        return true;
    }

    /**
     * Phương thức kiểm tra đã có thanh toán bằng Voucher hay chưa.
     *
     * @return true nếu có thanh toán bằng Voucher
     */
    private boolean hasVoucherPayments() {
        List<SAInvoicePayment> voucherPaymentList = dataProvider.getVoucherPaymentList();
        return voucherPaymentList != null && !voucherPaymentList.isEmpty();
    }

    /**
     * Bắn máy in xử lý thanh toán Voucher theo cấu hình.
     *
     * @param data       thông tin dữ liệu hoá đơn.
     * @param onDoneListener callback gọi lại thanh toán.
     */
    final void applyVoucherPayment(SAInvoiceData data, OnDoneListener onDoneListener) {
        try {
            // The voucher flow runs only with voucher issuing permission, a voucher card among the
            // payments, and voucher printing enabled. Any missing condition continues the flow at
            // once.
            if (!PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                onDoneListener.onDone();
                return;
            }
            VoucherCard mVoucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(data.getSaInvoicePayments());
            if (mVoucherCard == null) {
                onDoneListener.onDone();
                return;
            }
            if (!MISACommon.isPrintVoucherEnabled()) {
                onDoneListener.onDone();
                return;
            }

            processVoucherPayment(data.getSaInvoice(), mVoucherCard, true, onDoneListener);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Hiển thị danh sách card
     */
    private void setupCardList() {
        try {
            cardAdapter = new RecycleViewCardAdapter(context, new RecycleViewCardAdapter.ICardOnHandler() {
                @Override
                public void selectedItem(Card selectedCard) {
                    Bundle b = new Bundle();
                    if (CardType2.getCapacity(selectedCard.getIcon()) == CardType2.CASH) {
                        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", b);
                    } else {
                        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", b);
                    }
                    // Choosing cash resets paidAmount before validation, so the reset stays in
                    // effect even if validation then rejects cash.
                    if (TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                        paidAmount = 0;
                    }
                    if (!validatePaymentCard(selectedCard))
                        return;
                    // Cash, or no thousand rounding, applies the card amount directly. Otherwise
                    // the user confirms the amount on the keypad.
                    if (TextUtils.equals(selectedCard.getCardID(), "CASH")
                            || !RoundingHelper.getInstance().isThousandRounding()) {
                        applyCardAmount(selectedCard);
                    } else {
                        // If nothing remains (zero or less), the full amount to pay is suggested
                        // instead of the remainder.
                        double floorAmount = paymentsDetailAdapter.getRemainingAmount() <= 0
                                ? amountToPay
                                : paymentsDetailAdapter.getRemainingAmount();
                        // The invoice's rounding amount is taken off, floored at 0, then rounded
                        // up to the configured decimal digits. For example, with a remainder of
                        // 105400, a rounding amount of 400 and 0 digits, the suggestion is 105000.
                        double amount = MISACommon.roundWithMode(
                                RoundingHelper.getInstance().isThousandRounding()
                                        ? Math.max(PreciseNumber.subtract2(floorAmount, invoice.getRoundingAmount()).getValue(), 0)
                                        : floorAmount,
                                MISACommon.dbOptionValues.getAmountDecimalDigits(),
                                RoundingMode.UP);
                        showAmountKeyboard(selectedCard, amount);
                    }
                }
            });
            // Cash is added first, when enabled. Transfer is added only for the Vietnam national
            // type, and before the stored cards.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                Card cardCash = new Card();
                cardCash.setCardID("CASH");
                cardCash.setCardName(context.getString(vn.com.cyretro.qlnh.com.R.string.take_money_item_title_cash));
                cardCash.setIcon(CardType2.CASH.getValue());
                cardAdapter.add(cardCash);
            }

            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    Card transferIcon = new Card();
                    transferIcon.setCardID("TRANSFER");
                    transferIcon.setCardName(context.getString(vn.com.cyretro.qlnh.com.R.string.take_money_item_title_tranfer));
                    cardAdapter.add(transferIcon);
                }
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }

            final androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false);

            cardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only fully visible items are counted, so the top and bottom arrows switch
                    // only when the first or last item is entirely in view.
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition == 0) {
                        imgFirst.setImageResource(2131231604);
                    } else {
                        imgFirst.setImageResource(2131231605);
                    }
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItemPosition == cardAdapter.getItemCount() - 1) {
                        imgScrollBottom.setImageResource(2131231681);
                    } else {
                        imgScrollBottom.setImageResource(2131231682);
                    }
                }
            });
            cardRecyclerView.setLayoutManager(layoutManager);
            cardRecyclerView.setAdapter(cardAdapter);
            cardRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources().getDimensionPixelSize(vn.com.cyretro.qlnh.com.R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * In Voucher qua máy tính thu ngân.
     */
    final void payWithVoucher(VoucherCard mVoucherCard, OnDoneListener onDoneListener) {
        try {
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(context);
            progressDialog.show();
            SAInvoicePrintHelper.printVoucherCard(true, mVoucherCard, new ReceiptPrintListener(this, progressDialog, onDoneListener, mVoucherCard));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Phương thức khởi tạo bộ tiền mệnh giá.
     */
    private void setupDenominations() {
        try {
            List<DenominationHasConfig> listRate = MISACommon.dbOptionValues.getDenominationHasConfigs();
            // A null or empty denomination list falls back to the plain amount input container.
            hasDenominations = !CollectionUtils.isEmpty(listRate);
            if (hasDenominations) {
                containerLayout.setVisibility(View.GONE);
                rcvDenomination.setVisibility(View.VISIBLE);
                tvDenominationTitle.setVisibility(View.VISIBLE);
                // Tapping a denomination goes straight to takePayment.
                AbstractListAdapter<DenominationHasConfig, RecycleViewDenominationMoneyAdapter.DenominationViewHolder> mAdapter = new RecycleViewDenominationMoneyAdapter(context, this::takePayment);
                mAdapter.addAll(listRate);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
                rcvDenomination.setLayoutManager(gridLayoutManager);
                rcvDenomination.addItemDecoration(new GridSpacingItemDecoration(3, context.getResources().getDimensionPixelSize(vn.com.cyretro.qlnh.com.R.dimen.payment_padding_item_suggest_money), false));
                rcvDenomination.setAdapter(mAdapter);
            } else {
                containerLayout.setVisibility(View.VISIBLE);
                rcvDenomination.setVisibility(View.GONE);
                tvDenominationTitle.setVisibility(View.GONE);
            }

            if (hasDenominations) {
                // The click handler is set only when denominations are shown. When the whole
                // amount was already paid online, a tap shows the paid-online message instead of
                // opening the keypad.
                amountInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickHelper.preventMultiClick(v);
                        if (hasOrderOnlinePayment() && amountToPay == 0) {
                            String message = String.format(getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_order_paid_all), PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                            new MessageDialog2(getActivity(), message).show();
                        } else {
                            showAmountKeyboard(null, 0);
                        }
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
