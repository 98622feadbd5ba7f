package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DenominationUtils;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CardType2;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DenominationHasConfig;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Dialog for taking payment. It shows the payment methods, the payment rows, quick cash amounts
 * (suggestions or configured denominations) and a bank account picker.
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    /**
     * Running cash total built from denomination taps. It is reset to 0 when the cash card is
     * chosen, the cash row is deleted, non-cash rows are cleared, or a suggestion is tapped.
     */
    private double amountPaid = 0;
    private double discountAmount = 0;
    private double debitAmount = 0;
    private double amountDue;
    private Context context;
    ProgressDialog progressDialog;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    @BindView(R.id.btnCancel)
    View btnCancel;

    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    private List<BankAccount> bankAccounts;

    private View denominationContainer;
    String bankAccountId;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragmentPhilippines paymentFragment;
    private boolean canProcessPayment;
    private List<SAInvoicePayment> invoicePayments;
    TextView tvBankAccount;

    private MISAEditTextCalculator amountInput;
    private ImageView ivAddCard;
    private ImageView bottomArrowIcon;
    private RecyclerView cardRecycler;
    private RecyclerView paymentDetailsRecycler;
    private RecyclerView suggestMoneyRecycler;
    private BankAccountAdapter bankAccountAdapter;
    private RecyclerView denominationRecycler;
    private LinearLayout keyboardLayout;
    private SAInvoice invoice;
    private List<Card> cards;
    private RecycleViewPaymentsDetailAdapter paymentDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private TextView tvTotalAmount;
    private TextView tvChangeAmount;
    private TextView suggestMoneyTextView;

    private void saveSmsSentCustomer(Customer customer, String rs) {
        try {
            // An empty response or a parse failure leaves the customer unchanged. The SMS flag is
            // saved only when the service reports success.
            if (TextUtils.isEmpty(rs)) return;
            FiveFoodServiceOutput result = GsonHelper.getGson().fromJson(rs, FiveFoodServiceOutput.class);
            if (result != null && result.isSuccess()) {
                customer.setSmsSent(true);
                SQLiteOrderBL.getInstance().saveCustomer(customer);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }



    private boolean hasVoucherPayments() {
        // A null voucher list counts as no voucher payments.
        List<SAInvoicePayment> vouchers = dataProvider.getVoucherPaymentList();
        return vouchers != null && !vouchers.isEmpty();
    }



    private void initCardList() {
        try {
            cardAdapter = new RecycleViewCardAdapter(context, new RecycleViewCardAdapter.ICardOnHandler() {

                @Override
                public void selectedItem(Card card) {
                    Bundle paramsGetPayment = new Bundle();
                    // The event is logged before validation, so it fires even when the card is
                    // then rejected. Every non-cash type is logged as a bank card.
                    CardType2 cardType = CardType2.getCapacity(card.getIcon());
                    if (cardType == CardType2.CASH) {
                        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", paramsGetPayment);
                    } else {
                        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", paramsGetPayment);
                    }
                    // Choosing the cash card clears the running cash total before validation runs.
                    // So even a cash selection that is then rejected makes the next denomination
                    // taps start from zero.
                    if (TextUtils.equals(card.getCardID(), "CASH")) {
                        amountPaid = 0;
                    }
                    // Validate the card before applying the payment
                    if (!validateCardPayment(card)) {
                        return;
                    }
                    if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY && hasDenominations && card.getIcon() != CardType2.CASH.getValue()) {
                        double remain = 0;
                        // Prefill for the card keyboard. If something is still unpaid, the
                        // remainder is used. If nothing is left and there is exactly one payment
                        // row, that row's whole value is used: a total of 100 already sitting in
                        // one cash row gives 100. With several rows and nothing left, the prefill
                        // is 0.
                        double valueForPayment = paymentDetailAdapter.getRemainingAmount();
                        if (valueForPayment <= 0) {
                            if (paymentDetailAdapter.getData() != null && paymentDetailAdapter.getData().size() == 1) {
                                remain = paymentDetailAdapter.getData().get(0).getPaymentValue();
                            } else remain = 0;
                        } else remain = valueForPayment;

                        showCardAmountKeyboard(card, remain);
                    } else {
                        onCardSelected(card);
                    }
                }
            });

            // Cash is added first so it sits at position 0. When cash is disabled, the first
            // stored card is at position 0, and initPaymentDetails uses it as the default row.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                Card card = new Card();
                card.setCardID("CASH");
                card.setCardName(context.getString(R.string.take_money_item_title_cash));
                card.setIcon(CardType2.CASH.getValue());
                cardAdapter.add(card);
            }

            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

            // The listener captures layoutManager, the same instance set on the recycler just
            // below, so adding the listener first is fine.
            cardRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Lấy vị trí của item đầu tiên và item cuối cùng đang hiển thị trong RecyclerView
                    int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

                    // Nếu vị trí đầu tiên là 0 thì ẩn mũi tên
                    if (firstVisibleItem == 0) {
                        ivAddCard.setImageResource(2131231604);
                    } else {
                        ivAddCard.setImageResource(2131231605);
                    }

                    // Nếu vị trí cuối cùng là item cuối cùng của danh sách thì ẩn mũi tên.
                    if (lastVisibleItem == cardAdapter.getItemCount() - 1) {
                        bottomArrowIcon.setImageResource(2131231681);
                    } else {
                        bottomArrowIcon.setImageResource(2131231682);
                    }
                }
            });
            cardRecycler.setLayoutManager(layoutManager);
            cardRecycler.setAdapter(cardAdapter);

            cardRecycler.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void processInvoicePayment(SAInvoice invoice) {
        try {
            // Each failing guard returns without sending anything.
            if (!canProcessPayment) return;
            if (!hasMembership()) return;
            if (paymentFragment.isEditAllowed()) return;
            Order order = dataProvider.getOrder();
            // It counts as a delivery booking only when there is an order, the feature is enabled
            // and the booking ID is non-empty.
            boolean ebookingDelievery = order != null && PermissionManager.getInstance().isDelivery5FoodEnabled() && order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty();
            if (ebookingDelievery) updateDeliveryStatus(invoice, order);
            // Because this branch requires ebookingDelievery to be false, an invoice goes through
            // either the delivery status update or sendInvoiceTo5Food, never both.
            if (PermissionManager.getInstance().isMemberShipAllowed() && !ebookingDelievery) {
                List<SAInvoiceDetail> details = dataProvider.getSAInvoiceDetailForSaveList();
                paymentFragment.sendInvoiceTo5Food(invoice, details, invoicePayments, paymentFragment.getInvoiceCoupon());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set by initDenominationList and read by the card handler. Until that runs it stays false, so
     * the Germany keyboard branch is skipped.
     */
    private boolean hasDenominations;

    private void initDenominationList() {
        try {
            List<DenominationHasConfig> denominations = MISACommon.dbOptionValues.getDenominationHasConfigs();
            // CollectionUtils.isEmpty treats null as empty, so a missing configuration shows the
            // number keyboard instead.
            hasDenominations = !CollectionUtils.isEmpty(denominations);
            if (hasDenominations) {
                keyboardLayout.setVisibility(View.GONE);
                denominationRecycler.setVisibility(View.VISIBLE);
                denominationContainer.setVisibility(View.VISIBLE);

                AbstractListAdapter<DenominationHasConfig, RecycleViewDenominationMoneyAdapter.DenominationViewHolder> denominationAdapter = new RecycleViewDenominationMoneyAdapter(context, new RecycleViewDenominationMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double value) {
                        boolean canUse = canUseDeliveryPromotion();

                        if (canUse) {
                            // Kiểm tra nếu có thanh toán Voucher
                            if (hasVoucherPayments()) {
                                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required));
                                messageDialog.show();
                                return;
                            }

                            if (hasDeposit()) {
                                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                    MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required));
                                    messageDialog.show();
                                    return;
                                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                    MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required));
                                    messageDialog.show();
                                    return;
                                }
                            } else if (debitAmount > 0) {
                                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required));
                                messageDialog.show();
                                return;
                            }

                        }
                        if (canUse) {
                            // Under the delivery promotion, cash is not mixed with other methods.
                            // If any non-cash row exists, all rows and the running total are wiped
                            // before this tap is added.
                            if (!paymentDetailAdapter.allPaymentsMatchKey("CASH")) {
                                paymentDetailAdapter.removeAllPayments();
                                amountPaid = 0;
                            }
                        }

                        // Denomination taps add up. Tapping 50 and then 20 leaves one cash row of
                        // 70.
                        amountPaid += value;
                        paymentDetailAdapter.updateCash(amountPaid);

                        refreshPaymentState();
                        checkDepositPayment();
                    }
                });

                denominationAdapter.addAll(denominations);
                GridLayoutManager gridLayoutManagerDenomination = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                denominationRecycler.setLayoutManager(gridLayoutManagerDenomination);

                denominationRecycler.addItemDecoration(new GridSpacingItemDecoration(3,
                        context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                denominationRecycler.setAdapter(denominationAdapter);
            } else {
                keyboardLayout.setVisibility(View.VISIBLE);
                denominationRecycler.setVisibility(View.GONE);
                denominationContainer.setVisibility(View.GONE);
            }

            // With denominations the number keyboard is hidden. Tapping the amount field instead
            // opens the keyboard dialog with no card and no prefill.
            if (hasDenominations) {
                amountInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickHelper.handleClick(v);
                        showCardAmountKeyboard(null, 0);
                    }
                });
            }


        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateDeliveryStatus(SAInvoice invoice, Order order) {
        updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onSuccess(Object bookingDeliveryConfig) {
                passInvoiceToPayment(invoice);
            }

            @Override
            public void onFailed() {
                passInvoiceToPayment(invoice);
            }
        });
    }

    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            // Neither touching outside nor pressing back dismisses the dialog while it shows. It
            // is created once and reused.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    private void initPaymentDetails(double totalValue) {
        try {
            paymentDetailAdapter = new RecycleViewPaymentsDetailAdapter(context, totalValue, new RecycleViewPaymentsDetailAdapter.IPaymentsDetailOnHandler() {
                @Override
                public void deleteItem(PaymentTypeDetails paymentTypeDetails) {
                    try {
                        paymentDetailAdapter.removePaymentsByKey(paymentTypeDetails.getPaymentKey());
                        if (TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH")) {
                            // Deleting the cash row also clears the running total, so later
                            // denomination taps do not add onto an amount that was removed.
                            amountPaid = 0;
                        }
                        refreshPaymentState();
                        checkDepositPayment();
                        updateBankAccountVisibility();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // A zero or negative total gets no prefilled row. Under the delivery promotion, a row
            // is prefilled only when there is no deposit or the deposit used the same method;
            // otherwise the cashier must pick one.
            if (totalValue > 0) {
                if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                    if (canUseDeliveryPromotion()) {
                        if (!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                            paymentDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), totalValue));
                        }
                    } else {
                        paymentDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), totalValue));
                    }
                } else if (!MISACommon.dbOptionValues.isUsedPaymentTypeByCash() && MISACommon.dbOptionValues.isUsedPaymentTypeByCard() && cardAdapter.getData().size() > 0) {
                    if (canUseDeliveryPromotion()) {
                        if (!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                            paymentDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), totalValue));
                        }
                    } else
                        paymentDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), totalValue));
                }
            }
            LinearLayoutManager layoutManagerPaymentsDetail = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManagerPaymentsDetail);
            paymentDetailsRecycler.setAdapter(paymentDetailAdapter);
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * If called before the views are bound this throws. The exception is logged and the buttons
     * keep their previous state.
     */
    final void setButtonsEnabled(boolean enable) {
        try {
            btnCancel.setEnabled(enable);
            btnFinish.setEnabled(enable);
            btnPrintAndFinish.setEnabled(enable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private void initBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The position indexes bankAccounts, not the adapter, so that list must
                        // hold the same items in the same order as bankAccountAdapter. A null or
                        // short list is logged, and bankAccountId keeps its previous value.
                        bankAccountId = bankAccounts.get(i).getBankAccountID();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void initSuggestMoneyList(double totalValue) {
        try {
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                List<Double> listMoneyKeys = new ArrayList<>();
                // A null or empty denomination list still builds the adapter, passing an empty key
                // list.
                if (MISACommon.dbOptionValues.getDenominations() != null && MISACommon.dbOptionValues.getDenominations().size() > 0) {
                    listMoneyKeys.addAll(MISACommon.dbOptionValues.getDenominations());
                }
                AbstractListAdapter<Double, RecycleViewSuggestMoneyAdapter.SuggestMoneyViewHolder> suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(context,
                        new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                            @Override
                            public void getSuggestValue(double value) {
                                if (canUseDeliveryPromotion()) {
                                    // Kiểm tra nếu có thanh toán Voucher
                                    if (hasVoucherPayments()) {
                                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required));
                                        messageDialog.show();
                                        return;
                                    }

                                    if (hasDeposit()) {
                                        if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                            MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required));
                                            messageDialog.show();
                                            return;
                                        } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                            MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required));
                                            messageDialog.show();
                                            return;
                                        }
                                    } else if (debitAmount > 0) {
                                        MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required));
                                        messageDialog.show();
                                        return;
                                    }
                                    if (!paymentDetailAdapter.allPaymentsMatchKey("CASH")) {
                                        paymentDetailAdapter.removeAllPayments();
                                    }
                                }
                                // A suggestion sets the cash row to the tapped value and zeroes
                                // amountPaid. A later denomination tap therefore starts a new
                                // total instead of adding to the suggestion: suggest 100, then tap
                                // 20, and the cash row becomes 20.
                                paymentDetailAdapter.updateCash(value);
                                amountPaid = 0;
                                refreshPaymentState();
                            }
                        });

                // Suggestions are computed only for a positive total; otherwise the grid stays
                // empty.
                if (totalValue > 0) {
                    List<Double> suggestItems = DenominationUtils.computeRemainders(listMoneyKeys, totalValue);

                    suggestMoneyAdapter.addAll(suggestItems);
                }

                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                suggestMoneyRecycler.setLayoutManager(gridLayoutManager);
                suggestMoneyRecycler.addItemDecoration(new GridSpacingItemDecoration(3,
                        context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                suggestMoneyRecycler.setAdapter(suggestMoneyAdapter);
            } else {
                // With cash disabled, only the suggestion label is hidden; the recycler gets no
                // adapter.
                suggestMoneyTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
