package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import events.RefreshDataEvent;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.InputCardNumberDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PromotionType2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.BSPaymentOptionDialog;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragmentPhilippines currentInstance;
    public boolean isFragmentVisible;
    private NetWorkChangeReceiver networkReceiver;
    public PaymentFragment.OrderChangedEvent paymentCallback;
    List<MySAInvoiceDetail> invoiceDetailList;
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    List<SAInvoicePayment> extraInvoicePayments = new ArrayList<>();

    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    SAInvoice invoice;
    Order order;
    private List<OrderDetail> orderDetails, allOrderDetails;
    private ConcurrencyDialog concurrencyDialog;
    private BankAccountAdapter bankAccountAdapter;
    private double returnAmount;
    private boolean isExpressCashEntered = false;
    private double ignoreExpressCashAmount = 0;
    private List<SAInvoiceDetail> invoiceDetails;
    private List<Card> cards;
    private PushEventType paymentMode;
    private double totalAmount;
    private Card selectedCard;
    private boolean draftPrinted = false;
    private boolean isDataLoaded = false;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private PaymentStep paymentType;

    private Reason promotionReason;
    private PaymentActivity paymentActivity;
    private ListviewPaymentdapter paymentAdapter;
    private BSPaymentOptionDialog paymentOptionDialog;
    private PaymentTypeDetails paymentTypeDetails;
    private PrintInvoiceFragment printInvoiceFragment;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;

    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;

    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;

    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    public boolean isPrinted = false;

    @OnClick(R.id.tvReturnMoney)
    public void onEnterReturnAmountDialog() {
        try {
            // The return amount can only be edited while ignoring express cash is checked;
            // otherwise the tap does nothing.
            if (!chkIgnoreExpressCash.isChecked())
                return;
            new KeyboardGeneralDialog(getContext(), returnAmount, 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        isExpressCashEntered = true;
                        // The change is recomputed from the invoice instead of reusing the field,
                        // because the field may already hold a value the user lowered earlier.
                        returnAmount = calculateReturnAmount();
                        // Typing more than the computed change leaves the change as computed and
                        // clears the ignored part; otherwise the difference is kept back as
                        // ignored express cash. With a change of 150 and 100 typed, 50 is ignored
                        // and 100 is returned.
                        if (value > returnAmount) {
                            ignoreExpressCashAmount = 0;
                        } else {
                            ignoreExpressCashAmount = PreciseNumber.subtract(returnAmount, value).toDouble();
                            returnAmount = value;
                        }
                        if (invoice != null)
                            invoice.setReturnAmount(returnAmount);
                        tvReturnMoney.setText(formatMoney(returnAmount));
                        tvIgnoreExpressCashAmount.setText(formatMoney(ignoreExpressCashAmount));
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

    @Subscribe
    public void onEvent(RefreshDataEvent event) {
        try {
            refreshPayment();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            boolean mHasParticularData = paymentActivity.hasParticularData();
            // The change is applied at once only when the fragment is visible and no
            // separate-payment data exists. Otherwise the latest event is kept in paymentCallback
            // and isPrinted is set so that onResume replays it and reloads.
            if (isFragmentVisible && !mHasParticularData) {
                handleOrderChanged(event);
            } else {
                // With separate-payment data the event is dropped, but isPrinted is still set so
                // the screen reloads on resume.
                if (!mHasParticularData) {
                    paymentCallback = event;
                }
                isPrinted = true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
        // This must stay paired with registerNetworkReceiver in onResume; unregistering a receiver
        // that was never registered throws.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        try {
            currentInstance = this;
            isFragmentVisible = true;
            // isPrinted acts as a "reload on resume" flag, set by the event handlers while the
            // screen was not visible. The pending order change is applied before reloadData so the
            // reload sees it, then both are cleared.
            if (isPrinted) {
                if (paymentCallback != null) {
                    handleOrderChanged(paymentCallback);
                    paymentCallback = null;
                }
                isPrinted = false;
                reloadData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onStart() {
        // currentInstance is set before super.onStart so static callers reach this instance as
        // soon as it starts.
        currentInstance = this;
        super.onStart();
        isFragmentVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisible = false;
    }

    @OnClick(R.id.imgViewInvoiceDraft)
    void onViewInvoiceDraft() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_ShowInvoicePreview", bundle);
            this.draftPrinted = true;
            tvTitle.setText(getString(R.string.common_tab_rereipt_mobile));
            imgViewInvoiceDraft.setVisibility(View.GONE);
            imgChoosePrint.setVisibility(View.GONE);
            showInvoicePreview();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.lnPaymentParticular)
    void paymentParticular(View v) {
        try {
            MISACommon.disableViewTemporarily(v);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_CheckoutSeparately", bundle);
            if (PermissionManager.getInstance().isPaymentParticular()) {
                // Separate payment is refused once a deposit has been taken on the invoice; a
                // message is shown instead and the close button does nothing else.
                if (invoice.getDepositAmount() > 0) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.more_setting_product_info_label_url_app),
                            getString(R.string.payment_particular_msg_order_has_deposit_money),
                            getResources().getString(R.string.common_btn_close), true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else
                    showPaymentParticular();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.lnPaymentPromotion)
    void paymentPromotion(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            String reasonName = "";
            if (promotionReason != null)
                reasonName = promotionReason.getReasonName();
            showPromotionDialog(invoice.getPromotionRate(), invoice.getPromotionAmount(), reasonName);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnPaymentCard)
    void paymentWithCard(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", bundle);
            // When the deposit does not cover the invoice, the payable amount must be at least the
            // remainder. For example, with a total of 1000 and a deposit of 300, a payable of 600
            // is rejected and 700 passes. When the deposit covers the total, this check is
            // skipped.
            if (invoice.getDepositAmount() < invoice.getTotalAmount() && totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount()) {
                new MessageDialog2(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }
            if (isCardPaymentBlocked())
                return;
            // The option dialog is created once and reuses the card list from its first creation;
            // only the selected card and the listener are refreshed on each tap.
            if (paymentOptionDialog == null) {
                paymentOptionDialog = new BSPaymentOptionDialog();
                paymentOptionDialog.setCards(cards);
            }
            paymentOptionDialog.setSelectedCard(selectedCard);
            paymentOptionDialog.setListener(new BSPaymentOptionDialog.IPaymentTypeAdapter() {
                @Override
                public void onContinuePayment(Card card) {
                    try {
                        // Without card-info recognition, a chosen card is applied straight away,
                        // and a null card leaves the state unchanged. With recognition, the card
                        // is applied only after the number dialog is accepted, and that dialog's
                        // details replace paymentTypeDetails.
                        if (!PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                            if (card == null)
                                return;
                            selectedCard = card;
                            paymentType = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                            updateBankAccountView();
                            // Card payment sets ignoring express cash to true and cash payment
                            // sets it to false, so the ignore option follows the payment type.
                            ignoreExpressCash(true);
                            paymentOptionDialog.dismiss();
                        } else {
                            PaymentTypeDetails paymentTypeDetails = new PaymentTypeDetails(card.getCardID(), card.getCardName(), totalAmount);
                            InputCardNumberDialog dialog = new InputCardNumberDialog(paymentTypeDetails);
                            dialog.setCallBack(new InputCardNumberDialog.CallBack() {
                                @Override
                                public void onAccept(PaymentTypeDetails paymentTypeDetailsInput) {
                                    PaymentFragmentPhilippines.this.paymentTypeDetails = paymentTypeDetailsInput;
                                    selectedCard = card;
                                    paymentType = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                                    updateBankAccountView();
                                    ignoreExpressCash(true);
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

    @OnClick(R.id.btnPaymentTypeCash)
    void paymentWithCash(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", bundle);
            // This is the same remaining-amount rule as for card payment.
            if (invoice.getDepositAmount() < invoice.getTotalAmount() && totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount()) {
                new MessageDialog2(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }
            if (isCashPaymentBlocked())
                return;
            paymentType = PaymentStep.FINAL_PAYMENT_WITH_CASH;
            updateBankAccountView();
            ignoreExpressCash(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnPrintDraft)
    void printDraft(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            printInvoice(invoice, invoiceDetails, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * initData runs right after the arguments are set, so it reads the new order ID under
     * "KEY_ORDER".
     */
    public void setOrderId(String orderId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ORDER", orderId);
            setArguments(bundle);
            initData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_payment_philippines;
    }

    @Override
    public List<TaxWrapper> getListTax() {
        return taxWrappers;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isFragmentVisible = !hidden;
    }

    public void hideContentViews() {
        try {
            if (lnContentPayment != null)
                lnContentPayment.setVisibility(View.GONE);
            if (imgViewInvoiceDraft != null)
                imgViewInvoiceDraft.setVisibility(View.GONE);
            if (imgChoosePrint != null)
                imgChoosePrint.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void showDialogConflictOnSync(PushEventType eventType) {
        try {
            // Only one conflict dialog is shown across the activity. The flag is set just before
            // showing it and is not cleared here.
            if (paymentActivity.concurrencyDialogShowing) return;
            if (eventType == null) return;
            // No dialog is shown unless the order or its details actually changed.
            if (!CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), allOrderDetails, null)
                    && !CommonBussiness.checkOrderChanged(order)) return;

            // The same event type twice in a row is shown only once; a different type replaces the
            // open dialog.
            if (paymentMode == null) {
                paymentMode = eventType;
            } else {
                if (paymentMode == eventType) return;
                paymentMode = eventType;
            }

            if (getActivity() != null) {
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                    concurrencyDialog.dismiss();
                }
                concurrencyDialog = new ConcurrencyDialog(getActivity(), eventType, order.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        try {
                            concurrencyDialog.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onOK(PushEventType pushEventType) {
                        try {
                            // Confirming asks the parent activity to finish too, through the
                            // "FINISH_PARENT_ACTIVITY" extra on RESULT_OK.
                            EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("FINISH_PARENT_ACTIVITY", true);
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            getActivity().finish();
                            concurrencyDialog.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                paymentActivity.concurrencyDialogShowing = true;
                concurrencyDialog.showConflictDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            // If showing the dialog fails, paymentMode is reset so the same event type can try
            // again.
            paymentMode = null;
            MISACommon.logException(ex);
        }
    }

    public void updateView() {
        try {
            printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager()
                    .findFragmentById(R.id.frPrintView);
            displayOrderInfo();
            prepareInvoiceData();
            loadInvoiceDetails();
            // The steps run in order: order info, invoice data, then details, which fill
            // invoiceDetailList before the adapter reads it.
            paymentAdapter.addAll(invoiceDetailList);
            paymentAdapter.notifyDataSetChanged();
            updateTotalView();
            returnAmount = calculateReturnAmount();
            // The change row is shown when there is change to give or express cash is being
            // ignored, even if that change is zero.
            if (returnAmount > 0 || isIgnoreExpressCash()) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            if (isIgnoreExpressCash()) {
                chkIgnoreExpressCash.setChecked(true);
                setIgnoreExpressCashEnabled(true);
                updateIgnoreExpressCashView();
                updateReturnMoneyView();
                // When all change is ignored, the invoice's return amount is forced to 0.
                if (returnAmount == 0 && ignoreExpressCashAmount > 0) {
                    invoice.setReturnAmount(0);
                }
            }
            displayPaymentAmounts();
            updateButtonState();
            updatePaymentTypeView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds parent groups in list order. A child belongs to the closest earlier parent it
     * matches, so children listed before their parent are dropped.
     */
    public List<MySAInvoiceDetail> groupInvoiceDetails(List<SAInvoiceDetail> invoiceDetailList) {
        List<MySAInvoiceDetail> mySAInvoiceDetails = new ArrayList<>();
        if (invoiceDetailList != null) {
            for (SAInvoiceDetail invoiceDetail : invoiceDetailList) {
                if (invoiceDetail.isParent()) {
                    MySAInvoiceDetail mySAInvoiceDetail = new MySAInvoiceDetail();
                    mySAInvoiceDetail.setParentInvoiceDetail(invoiceDetail);
                    mySAInvoiceDetails.add(mySAInvoiceDetail);
                } else {
                    // attach the child to the nearest preceding parent it belongs to
                    for (int i = mySAInvoiceDetails.size() - 1; i >= 0; i--) {
                        MySAInvoiceDetail mySAInvoiceDetail = mySAInvoiceDetails.get(i);
                        if (invoiceDetail.isChild(mySAInvoiceDetail.getParentInvoiceDetail())) {
                            // Only children carrying a promotion, an addition, or a discount-item
                            // or invited promotion type are attached to the parent; other children
                            // are left out of the grouped list. The first matching parent
                            // searching backwards takes the child.
                            boolean condIsSetPrice = !TextUtils.isEmpty(invoiceDetail.getPromotionID())
                                    || !TextUtils.isEmpty(invoiceDetail.getInventoryItemAdditionID())
                                    || (TextUtils.isEmpty(invoiceDetail.getPromotionID()) &&
                                    (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionType2.DISCOUNT_ITEM
                                            || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionType2.INVITED));
                            if (condIsSetPrice) {
                                mySAInvoiceDetail.getListChildInvoiceDetail().add(invoiceDetail);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return mySAInvoiceDetails;
    }

    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            boolean mHasParticularData = paymentActivity.hasParticularData();
            if (!mHasParticularData) {
                // For the last partial order the screen closes; otherwise the flag makes onResume
                // reload the remaining data.
                if (event.isLastOrder)
                    getActivity().finish();
                else {
                    isPrinted = true;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            // The order list is reloaded as well, and isPrinted is cleared so that onResume does
            // not reload a second time.
            OrderPagerFragmentMobile.currentInstance.reloadOrderList(null);
            isPrinted = false;
            reloadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
