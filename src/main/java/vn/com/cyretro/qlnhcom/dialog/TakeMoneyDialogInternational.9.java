package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import e3.b_2;

import g3.a_2;
import g3.c_2;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnhcom.business.AddPointBusiness;
import vn.com.cyretro.qlnhcom.business.CurrencyBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CountryRegion;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FiveFoodErrorType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.AddPointOutput;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Payment dialog for the international layout. It lists cash and card choices, then runs the
 * membership point checks before payment continues. canSaveInvoice records whether point handling
 * finished normally.
 */
public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.rcvCash) RecyclerView rcvCash;
    @BindView(R.id.btnFinish) View btnFinish;
    @BindView(R.id.btnPrintAndFinish) View btnPrintAndFinish;
    @BindView(R.id.cbPrintPoint) CheckBox cbPrintPoint;

    private List<Card> cards;
    private RecyclerView cardRecyclerView;
    private RecycleViewCardAdapter cardAdapter;

    private RecycleViewCashAdapter cashAdapter;
    boolean isCashPayment = false;
    private List<SAInvoicePayment> invoicePayments;
    private double paidAmount;

    private PrintInfo printInfo;
    private boolean canSaveInvoice;
    private Customer customer;
    private SAInvoice invoice;
    ITakeMoneyDataProvider dataProvider;
    private Order order;
    PaymentFragment paymentFragment;
    private LinearLayout containerLayout;
    ProgressDialog progressDialog;
    private final a_2 disposables = new a_2();
    private Context context;
    /**
     * Called once point handling allows payment to go on. It is never called on a blocking error
     * or when the user declines.
     */
    public interface IPaymentWithMembershipListener {
        void onContinuePayment();

    }

    /**
     * Card payments are listed only when the option enables them. The "TRANSFER" entry is a
     * synthetic card added first, and only for Vietnam. Stored cards follow it.
     */
    private void initCardList() {
        try {
            cardAdapter = new RecycleViewCardAdapter(context, item -> payByCard(item));
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                if (PermissionManager.getNationalType() == CountryRegion.VIETNAM) {
                    Card extraCard = new Card();
                    extraCard.setCardID("TRANSFER");
                    extraCard.setCardName(context.getString(R.string.take_money_item_title_tranfer));
                    cardAdapter.add(extraCard);
                }
                // cards stays null when card payment is disabled.
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }

            // Thiết lập ad và layout recycle view
            LinearLayoutManager llmAgency = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

            cardRecyclerView.setLayoutManager(llmAgency);
            cardRecyclerView.setAdapter(cardAdapter);
            cardRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources()
                    .getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Does nothing without a payment fragment.
     */
    final void saveOrderOnPayment() {
        if (paymentFragment != null) vn.com.cyretro.qlnhcom.business.SelfOrderHelper.paySelfOrder(paymentFragment.getOrder());
    }

    /**
     * Marks the online order as done-delivered. The null listener means the outcome is ignored and
     * payment does not wait on it.
     */
    final void markOnlineOrderDelivered() {
        if (order != null) {
            UpdateStatusOrderOnlineParam orderOnlineParam = new UpdateStatusOrderOnlineParam();
            orderOnlineParam.setOrderOnlineID(order.getOrderOnlineID());
            orderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.DoneDelivery);

            CommonService.getInstance().updateStatusOrderOnline(orderOnlineParam, null);
        }
    }

    /**
     * Cash suggestions use a single vertical column with the same item spacing as the card list.
     */
    private void initCashList() {
        try {
            cashAdapter = new RecycleViewCashAdapter(requireContext(), item -> {
                payByCash(item);
            });
            rcvCash.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
            rcvCash.setAdapter(cashAdapter);
            rcvCash.setItemAnimator(null);
            // Thiết lập kích thước item
            rcvCash.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources()
                    .getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * When membership is not allowed, point checks are skipped and the other add-point path runs.
     * Otherwise the full verify and add flow runs.
     */
    private void startPaymentWithMembership(View view, IPaymentWithMembershipListener listener) {
        if (!PermissionManager.getInstance().isMemberShipAllowed()) {
            addPointAndContinuePayment(listener);
        } else {
            handlePointAndAddPoint(view, listener);
        }
    }

    /**
     * Runs only for an order that has both a customer ID and a customer phone number. The SMS goes
     * to the phone number taken from the invoice.
     */
    final void applyOrderCustomerTel(SAInvoice invoice) {
        try {
            Order currentOrder = dataProvider.getOrder();
            if (currentOrder != null && !MISACommon.isNullOrEmpty(currentOrder.getCustomerID()) && !MISACommon.isNullOrEmpty(currentOrder.getCustomerTel())) {
                sendIntroduceSms(invoice.getCustomerTel());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Loads the currency list asynchronously and keeps the subscription for disposal
    private void loadCurrencyList() {
        try {
            // The denominations are applied in the success callback. Errors go to logException
            // instead of being thrown.
            c_2 disposable = CurrencyBusiness.getInstance().getDenominations()
                    .j(v3.a_2.b())
                    .f(b_2.c())
                    .h(listCurrency -> {
                        setDenominations(listCurrency);
                    }, TakeMoneyDialogInternational::logException);
            // Held so the subscription can be disposed together with the dialog's other
            // subscriptions.
            disposables.b(disposable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void handlePointAndAddPoint(View view, IPaymentWithMembershipListener listener){
        try{
            // Read once at the start, so a change to the checkbox during the remote calls does not
            // affect this attempt.
            boolean isAddPoint = cbPrintPoint.isChecked();
            boolean isUsePoint = false;
            SAInvoicePayment salePayment = dataProvider.getSAInvoicePaymentPoint();
            // Points count as used only when the invoice has a positive used-point amount and a
            // point payment line exists that is not marked DELETE. A zero or negative amount skips
            // verification entirely.
            if (invoice.getUsedPoint() > 0) {
                if (salePayment != null && salePayment.getEEditMode() != EditMode.DELETE){
                    isUsePoint = true;
                }
            }
            Customer customer = dataProvider.getCustomer();
            // A customer counts as a member only with a non-null, non-zero membership ID. A null
            // customer also takes the non-member paths.
            boolean isHaveMembership = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // Reset on every attempt. Only the "continue anyway" choices in the add-point failure
            // and offline branches set it back to false.
            canSaveInvoice = true;
            // Shown before any branch runs. Each failure branch dismisses it itself, and success
            // leaves it to the listener.
            if (progressDialog != null) {
                progressDialog.show();
            }
            // With points used, a non-member goes straight on with no remote call. A member needs
            // the network, and the option below decides whether verification comes before adding
            // points.
            if (isUsePoint) {
                if (isHaveMembership) {
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long customerMemberShipID = customer.getMemberShipID();
                        // When guest confirmation is required, verifyUsePoint must succeed before
                        // addPoint runs. Adding points is therefore never attempted for a rejected
                        // use of points.
                        if (MISACommon.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food()) {
                            CommonService.getInstance().verifyUsePoint(customerMemberShipID, invoice.getUsedPoint(),
                                    new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput result) {
                                    try {
                                        boolean isShowDialogErrorException;
                                        if (result != null ) {
                                            if (result.isSuccess()) {
                                                if (isAddPoint) {
                                                    AddPointBusiness.addPoint(invoice.getTotalAmount(), getAmountExcludingVouchers(), customerMemberShipID, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput result) {
                                                            try {
                                                                // Only a successful result stores the added and
                                                                // available points and continues. Any other response
                                                                // ends here without continuing or dismissing
                                                                // progress.
                                                                if (result != null && result.isSuccess()) {
                                                                    AddPointData addPointData = result.getData();
                                                                    // The points from the server are written onto the
                                                                    // invoice before payment continues, so later steps
                                                                    // see the updated totals.
                                                                    invoice.setAddPoint(addPointData.getAddPoint());
                                                                    invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                                                    if (listener != null)
                                                                        listener.onContinuePayment();
                                                                }
                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError error, String message) {
                                                            try {
                                                                // Only the view that started the attempt is
                                                                // re-enabled here, so the user can retry after
                                                                // reading the message.
                                                                view.setEnabled(true);
                                                                // Thông báo lỗi
                                                                MessageDialog messageDialog = MessageDialog
                                                                        .createWithButton(TakeMoneyDialogInternational.this.getResources()
                                                                                        .getString(R.string.common_btn_yes),
                                                                                TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                                                false);
                                                                messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                                    @Override
                                                                    public void onClose() {
                                                                    }

                                                                    @Override
                                                                    public void onOK() {
                                                                    }
                                                                });
                                                                messageDialog.show(TakeMoneyDialogInternational.this.getActivity().getSupportFragmentManager(), "MessageDialog");
                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (listener != null) listener.onContinuePayment();
                                                }
                                                // Success clears the flag, so the generic error
                                                // dialog below is skipped. Payment continues from
                                                // the listener or from the add-point callback.
                                                isShowDialogErrorException = false;
                                            } else {
                                                view.setEnabled(true);
                                                FiveFoodErrorType errorType = FiveFoodErrorType.getFiveFoodErrorService(result.getErrorType());
                                                // The generic error is assumed until a known error
                                                // type shows its own message. A recognised but
                                                // unmatched type keeps the flag set, so the generic
                                                // dialog follows.
                                                isShowDialogErrorException = true;
                                                if (errorType != null) {
                                                    if (errorType == FiveFoodErrorType.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        new MessageDialog2(TakeMoneyDialogInternational.this.getActivity(),
                                                                getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food)).show();
                                                        isShowDialogErrorException = false;
                                                    } else if (errorType == FiveFoodErrorType.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        new MessageDialog2(TakeMoneyDialogInternational.this.getActivity(),
                                                                TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_use_point_be_greater_than_available_point)).show();
                                                        isShowDialogErrorException = false;
                                                    } else if (errorType == FiveFoodErrorType.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        new MessageDialog2(TakeMoneyDialogInternational.this.getActivity(),
                                                                getString(R.string.use_point_msg_card_membership_not_allow_add_point)).show();
                                                        isShowDialogErrorException = false;
                                                    }
                                                    // The progress dialog is dismissed here only when a
                                                    // specific message was shown. The generic branch
                                                    // dismisses it itself.
                                                    if (!isShowDialogErrorException) {
                                                        if (progressDialog != null) progressDialog.dismiss();
                                                    }
                                                } else {
                                                    isShowDialogErrorException = false;
                                                }
                                            }
                                        } else {
                                            view.setEnabled(true);
                                            isShowDialogErrorException = true;
                                        }
                                        // Both finish buttons are re-enabled after every
                                        // verification response, including success. The null check
                                        // covers a view that has already been unbound.
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        if (isShowDialogErrorException) {
                                            if (progressDialog != null) progressDialog.dismiss();
                                            // Thông báo lỗi
                                            MessageDialog messageDialog = MessageDialog
                                                    .createWithButton(TakeMoneyDialogInternational.this.getResources()
                                                                    .getString(R.string.common_btn_yes),
                                                            TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                            false);
                                            messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {
                                                }
                                            });
                                            messageDialog.show(TakeMoneyDialogInternational.this.getActivity().getSupportFragmentManager(), "MessageDialog");
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                // A transport failure during verification always blocks payment.
                                // The user must retry or remove the point payment.
                                @Override
                                public void onError(RequestError error, String messageError) {
                                    try {
                                        if (progressDialog != null) progressDialog.dismiss();
                                        // Thông báo lỗi
                                        MessageDialog messageDialog = MessageDialog
                                                .createWithButton(TakeMoneyDialogInternational.this.getResources()
                                                                .getString(R.string.common_btn_yes),
                                                        TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                        false);
                                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {
                                            }
                                        });
                                        messageDialog.show(TakeMoneyDialogInternational.this.getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        } else {
                            if (isAddPoint) {
                                AddPointBusiness.addPoint(invoice.getTotalAmount(), getAmountExcludingVouchers(), customerMemberShipID, new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput result) {
                                        try {
                                            if (result != null && result.isSuccess()) {
                                                AddPointData addPointData = result.getData();
                                                invoice.setAddPoint(addPointData.getAddPoint());
                                                invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                                if (listener != null) listener.onContinuePayment();
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String message) {
                                        try {
                                            view.setEnabled(true);
                                            // Thông báo lỗi
                                            MessageDialog messageDialog = MessageDialog
                                                    .createWithButton(TakeMoneyDialogInternational.this.getResources()
                                                                    .getString(R.string.common_btn_yes),
                                                            TakeMoneyDialogInternational.this.getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                                            false);
                                            messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {
                                                }
                                            });
                                            messageDialog.show(TakeMoneyDialogInternational.this.getActivity().getSupportFragmentManager(), "MessageDialog");
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                            } else {
                                if (listener != null) listener.onContinuePayment();
                            }
                        }
                    } else {
                        // Offline while points are used gives no option to continue. Compare the
                        // add-point-only branch, which lets the user pay without points.
                        if (progressDialog != null) progressDialog.dismiss();
                        view.setEnabled(true);
                        // Thông báo lỗi
                        final MessageDialog messageDialog = MessageDialog
                                .createWithButton(getResources().getString(R.string.common_btn_yes),
                                        getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                        false);
                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onOK() {
                            }
                        });
                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                } else {
                    if (listener != null) listener.onContinuePayment();
                }
            } else {
                // With no points used, the server is contacted only when the print-point box is
                // checked and the customer is a member. Otherwise payment continues at once.
                if (isAddPoint) {
                    if (isHaveMembership) {
                        if (NetworkPinger.isNetworkAvailable(getContext())) {
                            AddPointBusiness.addPoint(invoice.getTotalAmount(), getAmountExcludingVouchers(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                                @Override
                                public void onResponse(AddPointOutput result) {
                                    try {
                                        if (result != null && result.isSuccess()) {
                                            AddPointData addPointData = result.getData();
                                            invoice.setAddPoint(addPointData.getAddPoint());
                                            invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                            if(listener!=null) listener.onContinuePayment();
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String message) {
                                    try {
                                        // A failure to add points is recoverable. Confirming
                                        // continues payment with canSaveInvoice false, while
                                        // declining leaves the buttons enabled for a retry.
                                        if (progressDialog != null) progressDialog.dismiss();
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        // Thông báo lỗi
                                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                                new OnClickDialogListener() {
                                                    @Override
                                                    public void clickButtonPositive(int id) {
                                                        try {
                                                            // Cleared before continuing so the listener can tell
                                                            // that points were not added.
                                                            canSaveInvoice = false;
                                                            if (listener != null) listener.onContinuePayment();
                                                        } catch (Exception e) {
                                                            MISACommon.logException(e);
                                                        }
                                                    }

                                                    @Override
                                                    public void clickButtonNegative(int id) {
                                                    }
                                                });
                                        confirmDialog.setTitle(getString(R.string.url_app));
                                        confirmDialog.show(getActivity().getSupportFragmentManager());
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        } else {
                            // Offline with only points to add: the same continue-or-cancel choice
                            // as an add-point failure, with an offline message.
                            if (progressDialog != null) progressDialog.dismiss();
                            if (btnFinish != null && btnPrintAndFinish != null) {
                                btnFinish.setEnabled(true);
                                btnFinish.setClickable(true);
                                btnPrintAndFinish.setEnabled(true);
                                btnPrintAndFinish.setClickable(true);
                            }
                            // Thông báo lỗi
                            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int id) {
                                            try {
                                                canSaveInvoice = false;
                                                if (listener != null) listener.onContinuePayment();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int id) {
                                        }
                                    });
                            confirmDialog.setTitle(getString(R.string.url_app));
                            confirmDialog.show(getActivity().getSupportFragmentManager());
                        }
                    } else {
                        if (listener != null) listener.onContinuePayment();
                    }
                } else {
                    if (listener != null) listener.onContinuePayment();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


}
