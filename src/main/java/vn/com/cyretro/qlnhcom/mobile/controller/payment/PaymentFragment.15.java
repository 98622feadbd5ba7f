package vn.com.cyretro.qlnhcom.mobile.controller.payment;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.closeshift.SpareViewStub;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.InputCardNumberDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragment instance = null;
    private PaymentActivity activity;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.ivDeletePoint)
    View ivDeletePoint;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    public vn.com.cyretro.qlnhcom.fragment.PaymentFragment.OrderChangedEvent listener;
    public boolean hasChanged;
    public boolean hasPendingEvent = false;

    private NetWorkChangeReceiver networkReceiver;

    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails2;
    private List<Card> cards;
    private Card card;
    private Reason reason;
    private double returnAmount;
    private double payableAmount;
    private PermissionManager permissionManager = PermissionManager.getInstance();
    SAInvoicePayment payment;
    public SAInvoicePayment payment2;
    List<MySAInvoiceDetail> invoiceDetails;
    private PaymentStep paymentStep;
    private ListviewPaymentdapter paymentAdapter;
    private boolean dataLoaded = false;
    private boolean draftBillShown = false;
    private int requestCode = 100;
    private ChoosePrintDialog choosePrintDialog = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(vn.com.cyretro.qlnhcom.fragment.PaymentFragment.OrderChangedEvent event) {
        try {
            boolean canHandleEvent = !activity.isProcessing();

            if (hasChanged && canHandleEvent) {
                // Fragment active and activity idle: handle now
                handleOrderConflict(event);
            } else {
                // Otherwise keep the event until the fragment resumes
                if (canHandleEvent) {
                    // The event is kept only when the activity is idle, and a newer one replaces
                    // an older one. If the activity is busy, only the pending flag is set, so
                    // onResume reloads data without running conflict handling.
                    listener = event;
                }
                hasPendingEvent = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so that order events arriving while paused are deferred, not handled on a
        // hidden screen.
        hasChanged = false;
        // Pairs with registerNetworkReceiver in onResume. The two calls must stay balanced or
        // unregistering fails.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        try {
            instance = this;
            hasChanged = true;
            // The stored conflict is handled first, then the data is reloaded. The stored event is
            // cleared so it is not handled again on the next resume.
            if (hasPendingEvent) {
                if (listener != null) {
                    handleOrderConflict(listener);
                    listener = null;
                }
                hasPendingEvent = false;
                reloadData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        // The static instance is set before super.onStart, so it already points at this fragment
        // while the start callbacks run.
        instance = this;
        super.onStart();
        hasChanged = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        hasChanged = false;
    }

    private PaymentTypeDetails paymentTypeDetails;

    @Subscribe
    public void onEvent(SpareViewStub stub) {
        try {
            showShiftClosedDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> extraPayments = new ArrayList<>();
    private double ignoreExpressCashAmount2 = 0;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    private BankAccountAdapter adapter;

    private BSPaymentOptionDialog paymentOptionDialog;

    private boolean bankAccountDisabled = false;

    @OnClick(2131300601)
    public void onEnterReturnAmountDialog() {
        try {
            // The return amount can be typed in only while the ignore-express-cash box is checked.
            if (!chkIgnoreExpressCash.isChecked())
                return;

            new KeyboardGeneralDialog(getContext(), returnAmount, 0.0, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                amountEdited = true;
                                // The tip is recomputed before the entered value is compared, so
                                // earlier edits do not build on each other. With a tip of 50,000
                                // and an entry of 30,000, the ignored amount is 20,000 and the
                                // return amount is 30,000. With an entry of 60,000, the ignored
                                // amount is 0 and the return amount stays 50,000.
                                returnAmount = calculateTipAmount();
                                if (value > returnAmount) {
                                    ignoreExpressCashAmount2 = 0;
                                } else {
                                    ignoreExpressCashAmount2 = PreciseNumber.subtract2(returnAmount, value).getValue();
                                    returnAmount = value;
                                }
                                if (invoice != null) {
                                    invoice.setReturnAmount(returnAmount);
                                }
                                tvReturnMoney.setText(getTipDisplayText());
                                tvIgnoreExpressCashAmount.setText(getIgnoreExpressCashText(ignoreExpressCashAmount2));
                                updateConvertedAmountVisibility();
                                updateReturnMoney();
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgViewInvoiceDraft)
    void onViewInvoiceDraft() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_ShowInvoicePreview", bundle);
            // While the draft bill is shown, the title changes and the print and preview icons are
            // hidden.
            draftBillShown = true;
            tvTitle.setText(getString(R.string.common_tab_rereipt_mobile));
            imgChoosePrint.setVisibility(View.GONE);
            imgViewInvoiceDraft.setVisibility(View.GONE);
            printDraftBill();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    ListView listView;

    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;

    public boolean isPaymentLocked() {
        return isPriceIncludedVAT;
    }

    public SAInvoice getInvoice() {
        return invoice;
    }

    @OnClick(R.id.tv_payment_particular)
    void paymentParticular(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_CheckoutSeparately", bundle);
            // A true result from isReadyToPay stops the split payment.
            if (isReadyToPay()) {
                return;
            }
            if (!PermissionManager.getInstance().isPaymentParticular()) {
                return;
            }

            // Orders with a deposit cannot be split. The user is told why and the flow stops.
            if (invoice.getDepositAmount() > 0) {

                DialogUtils.showMessageDialog(getActivity(), getString(R.string.more_setting_product_info_label_url_app), getString(R.string.payment_particular_msg_order_has_deposit_money), getResources().getString(R.string.common_btn_close), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return;
            }

            openPaymentParticular();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.tv_payment_promotion)
    void paymentPromotion(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            // A missing reason is passed as an empty name.
            String reasonName = reason == null ? "" : reason.getReasonName();
            showPromotionFragment(invoice.getPromotionRate(),invoice.getPromotionAmount(),reasonName);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tv_payment_with_card)
    void paymentWithCard(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", bundle);
            if (isReadyToPay())
                return;

            // Remaining amount is total minus deposit minus any applied discount. For example,
            // 500,000 - 100,000 - 50,000 = 350,000. An existing payment of 400,000 is capped to
            // 350,000 and written back, which leaves 0 remaining, never a negative amount.
            double remainingAmount = invoice.getTotalAmount()
                    - invoice.getDepositAmount();
            if (appliedDiscount > 0) {
                remainingAmount = PreciseNumber.subtract2(remainingAmount, appliedDiscount).getValue();
            }
            // A payment marked with the DELETE edit mode counts as no payment.
            boolean hasPayment = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
            double paymentAmount = hasPayment ? payment2.getAmount() : 0;
            if (hasPayment) {
                if (paymentAmount > remainingAmount) {
                    paymentAmount = remainingAmount;
                }
                payment2.setAmount(paymentAmount);
                remainingAmount = Math.max(PreciseNumber.subtract2(remainingAmount, paymentAmount).getValue(), 0);
            }

            // Blocks payment when the payable amount is below what is still owed. This check is
            // skipped when the deposit already covers the total.
            if (invoice.getDepositAmount() < invoice.getTotalAmount() && payableAmount < remainingAmount) {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount));
                dialog.show();
                return;
            }

            // A true result ends the flow before the card dialog opens.
            if (validateCashPayment()) return;

            // The dialog and its card list are created only once. The selected card is reset on
            // every open.
            if (paymentOptionDialog == null) {
                paymentOptionDialog = new BSPaymentOptionDialog();
                paymentOptionDialog.setCards(cards);
            }

            paymentOptionDialog.setSelectedCard(card);
            paymentOptionDialog.setListener(new BSPaymentOptionDialog.IPaymentTypeAdapter() {

                @Override
                public void onContinuePayment(Card card) {
                    try {
                        // Without card-info recognition, the chosen card is applied at once. With
                        // it, an input dialog comes first, and the state changes only when that
                        // dialog is accepted.
                        if (!PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                            if (card == null) return;
                            PaymentFragment.this.card = card;
                            paymentStep = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                            // With thousand rounding, recalculation may lower the payable amount.
                            // A user-adjusted amount that was higher is restored, and the adjusted
                            // flag is set again. For example, an adjusted 150,000 against a
                            // recalculated 149,000 keeps 150,000.
                            if (RoundingHelper.getInstance().isThousandRounding()) {
                                Double initialPayableAmount = amountAdjusted ? payableAmount : null;
                                recalculateInvoice(false);
                                bindInvoiceInfo();
                                if (initialPayableAmount != null && initialPayableAmount > payableAmount) {
                                    setCustomerAmount(initialPayableAmount);
                                    amountAdjusted = true;
                                }
                            }
                            updateBankAccountView();
                            refreshPaymentView(true);
                            // The dialog is dismissed only after the card, step and view have been
                            // updated.
                            paymentOptionDialog.dismiss();
                        } else {
                            PaymentTypeDetails paymentTypeDetails = new PaymentTypeDetails(card.getCardID(),
                                    card.getCardName(), payableAmount, card.getCardType());
                            InputCardNumberDialog dialog = new InputCardNumberDialog(paymentTypeDetails);
                            dialog.setCallBack(new InputCardNumberDialog.CallBack() {
                                @Override
                                public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                                    PaymentFragment.this.paymentTypeDetails = paymentTypeDetails;
                                    PaymentFragment.this.card = card;
                                    paymentStep = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                                    if (RoundingHelper.getInstance().isThousandRounding()) {
                                        Double initialPayableAmount = amountAdjusted ? payableAmount : null;
                                        recalculateInvoice(false);
                                        bindInvoiceInfo();
                                        if (initialPayableAmount != null && initialPayableAmount > payableAmount) {
                                            setCustomerAmount(initialPayableAmount);
                                            amountAdjusted = true;
                                        }
                                    }
                                    updateBankAccountView();
                                    refreshPaymentView(true);
                                    paymentOptionDialog.dismiss();
                                }
                            });
                            dialog.show(getFragmentManager(), dialog.getTag());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onSelectedItem(Card card) {
                    try {
                        paymentOptionDialog.enableContinueButton();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            paymentOptionDialog.show(getFragmentManager(), BSPaymentOptionDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tv_payment_with_cash)
    void paymentWithCash(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", bundle);
            if (isReadyToPay())
                return;

            double remainingAmount = invoice.getTotalAmount()
                    - invoice.getDepositAmount();
            if (appliedDiscount > 0) {
                remainingAmount = PreciseNumber.subtract2(remainingAmount, appliedDiscount).getValue();
            }
            // Same remaining-amount and cap rules as the card path, with a deleted payment
            // counting as none.
            boolean hasPayment = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
            double paymentAmount = hasPayment ? payment2.getAmount() : 0;
            if (hasPayment) {
                if (paymentAmount > remainingAmount) {
                    paymentAmount = remainingAmount;
                }
                payment2.setAmount(paymentAmount);
                remainingAmount = Math.max(PreciseNumber.subtract2(remainingAmount, paymentAmount).getValue(), 0);
            }

            if (invoice.getDepositAmount() < invoice.getTotalAmount() && payableAmount < remainingAmount) {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount));
                dialog.show();
                return;
            }

            // A true result stops the switch to cash payment.
            if (validateNonCashPayment()) return;

            paymentStep = PaymentStep.FINAL_PAYMENT_WITH_CASH;
            // Restores a higher user-adjusted amount after rounding recalculation, as in the card
            // path.
            if (RoundingHelper.getInstance().isThousandRounding()) {
                Double initialPayableAmount = amountAdjusted ? payableAmount : null;
                recalculateInvoice(false);
                bindInvoiceInfo();
                if (initialPayableAmount != null && initialPayableAmount > payableAmount) {
                    setCustomerAmount(initialPayableAmount);
                    amountAdjusted = true;
                }
            }
            updateBankAccountView();
            refreshPaymentView(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.ll_print_tem)
    void printDraft(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            if (isReadyToPay()) {
                return;
            }
            ConfirmCancelOrderDialog.IConfirmOrderDialog confirmCancelOrder = () -> {
                printBill();
            };

            // The approval dialog is shown only when admin confirmation is on, time-priced items
            // changed, and the manager-side confirmation option is off. Otherwise the bill prints
            // directly.
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                if (!hasChangeTimeItem(invoiceDetails2) || PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    printBill();
                } else {
                    if (PermissionManager.getInstance().isConfirmWhenChangeCostByTime()) {
                        showConfirmCancelOrderDialog(confirmCancelOrder);
                    } else if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && hasIncreasedTimeItem(invoiceDetails2)) {
                        showConfirmCancelOrderDialog(confirmCancelOrder);
                    } else if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && hasDecreasedTimeItem(invoiceDetails2)) {
                        showConfirmCancelOrderDialog(confirmCancelOrder);
                    } else {
                        printBill();
                    }
                }
            } else {
                printBill();
            }
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }


    @OnClick(R.id.iv_delete_point)
    void onRemoveUsedPoint5FoodClick() {
        try {
            MISACommon.disableViewTemporarily(ivDeletePoint);
            // Totals are recalculated after the point payment is cleared, and the view is bound
            // last so it shows the new amounts.
            clearPointPayment();
            refreshInvoiceAmounts();
            bindInvoiceInfo();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isPriceIncludedVAT = false;

    public void refreshInvoiceAmounts() {
        boolean checkedVAT = isVatChecked();
        boolean checkedSerivce = isServiceFeeApplied();

        // The calculation path depends on whether item unit prices include VAT. The last argument
        // is true unless the setup is order-online only.
        if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
            calculateInvoiceAmounts(invoice, invoiceDetails2, checkedVAT, checkedSerivce,
                    !PermissionManager.getInstance().isOnlyOrderOnline());
        } else {
            calculateAmountsExclusiveVAT(invoice, invoiceDetails2, checkedVAT, checkedSerivce,
                    !PermissionManager.getInstance().isOnlyOrderOnline());
        }
        // Totals were just rebuilt, so any earlier manual amount adjustment no longer applies.
        amountAdjusted = false;
    }


    public double getRemainingAmount() {
        // For example, a total of 200,000 plus an ignored change of 20,000 gives 220,000.
        return PreciseNumber.add2(invoice.getTotalAmount(), ignoreExpressCashAmount2).getValue();
    }

    private boolean amountEdited = false;
    private boolean amountAdjusted = false;

    private double appliedDiscount = 0;

    public void refreshListView() {
        // Does nothing before the adapter exists. Details are reloaded before the adapter is
        // cleared, so the list is refilled from fresh data.
        if (paymentAdapter != null) {
            loadInvoiceDetails();
            paymentAdapter.clear();
            paymentAdapter.addAll(invoiceDetails);
            paymentAdapter.notifyDataSetChanged();
        }
    }

}
