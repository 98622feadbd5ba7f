package vn.com.cyretro.qlnhcom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.event.OnEditInvoiceDetail;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider,
        TaxInventoryItemListDialog.ITaxDataProvider {

    //region UI

    @BindView(R.id.imgShowPaymentOption)
    ImageButton imgShowPaymentOption;
    @BindView(R.id.fragmentPaymentOption)
    FrameLayout fragmentPaymentOption;

    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.btnCancelEditInvoice)
    View btnCancelEditInvoice;

    @BindView(R.id.lnPaymentAmountDetail)
    View lnPaymentAmountDetail;

    @BindView(R.id.imgBtnExpand)
    ImageButton imgBtnExpand;

    public boolean isAttached;
    Unbinder unbinder;
    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;
    PaymentOptionFragment paymentOptionFragment;
    InvoiceDetailAdapter invoiceDetailAdapter;
    //endregion

    private double amount = 0.0;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> deletedDetails = new ArrayList<>();
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    private List<SAInvoicePayment> paymentList = new ArrayList<>();

    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    public boolean isEditMode = false;
    public boolean continuousRefNo = false;
    public SAInvoicePayment currentPayment;

    SAInvoice invoice;
    SAInvoiceCoupon invoiceCoupon;
    List<CommonPickList> pickLists;
    PaymentScreenMode screenMode;

    private List<OrderDetail> detailList;
    private Order cancelledOrder;
    public List<DinningTableReference> dinningTables;

    private List<OrderDetail> orderDetails2;
    private List<OrderDetail> orderDetails = new ArrayList<>();
    private MobileConcurrencyDialog concurrencyDialog;
    ConfirmDialog backConfirmDialog;
    private ConfirmDialog confirmDialog;
    private PushEventType lastEventType;
    private MposResponse mposResponse;
    private boolean isLoaded = false;
    private boolean initialized = false;

    enum PaymentAction {
        SAVE_DRAFT,
        PRINT_DRAFT,
        TAKE_MONEY,
        BACK_AND_SAVE,
        DELIVERY,
        SEND_AHAMOVE
    }

    public void applyPointPayment(double pointAmount, SAInvoicePayment payment) {
        try {
            // Any fractional part of the point amount is discarded by the cast to int.
            invoice.setUsedPoint((int) pointAmount);

            if (payment != null) {
                payment.setRefID(invoice.getRefID());

                // Customer fields are copied only when the invoice has a customer, so an existing
                // customer on the payment is not cleared.
                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                    payment.setCustomerID(invoice.getCustomerID());
                    payment.setCustomerName(invoice.getCustomerName());
                }
                // When a payment already exists and is not a new one, the replacement keeps that
                // payment's ID and is marked EDIT. This updates the existing record instead of
                // adding a second one.
                if (currentPayment != null && currentPayment.getEEditMode() != EditMode.ADD) {
                    payment.setEEditMode(EditMode.EDIT);
                    payment.setSAInvoicePaymentID(currentPayment.getSAInvoicePaymentID());
                }
            }
            currentPayment = payment;

            refreshInvoice();
            refreshPaymentUi();

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public boolean handleOrderChanged(PushEventType eventType, Order order, boolean reloadOrder) {
        Log.d("OnOrderChanged", "OnOrderChanged " + eventType.toString());
        // Nothing is shown while the fragment is detached. Returning false tells the caller the
        // event was not handled here.
        if (!isAttached) return false;
        // An INVOICE_CHANGED push that asks to reload is ignored when neither the order details
        // nor the order itself differ from what this screen holds. Other event types always go on
        // to the dialog.
        if (eventType == PushEventType.INVOICE_CHANGED && reloadOrder
                && !CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), orderDetails2,
                new UpdateOrderStatusOnCheckChanged() {
                    @Override
                    public void updated(String orderId, OrderDetail detail) {

                    }

                    @Override
                    public void onUpdatedCompleted() {

                    }
                })
                && !CommonBussiness.checkOrderChanged(order)) {
            return false;
        }
        try {
            // the same event is shown only once in a row
            if (lastEventType == null) {
                lastEventType = eventType;
            } else {
                if (lastEventType == eventType) {
                    return false;
                } else {
                    lastEventType = eventType;
                }
            }

            Log.d("OnOrderChanged", "OnOrderChanged mBackConfirmDialog ");
            // Any open back-confirm or concurrency dialog is dismissed first, so only the new
            // concurrency dialog remains on screen. A failure while dismissing is logged and does
            // not stop the new dialog.
            try {
                if (backConfirmDialog != null)
                    backConfirmDialog.dismiss();
                if (concurrencyDialog != null)
                    concurrencyDialog.dismiss();
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }

            Log.d("OnOrderChanged", "OnOrderChanged getActivity " + getActivity());

            // The method returns true only when the dialog was actually shown. Without an activity
            // it falls through and returns false.
            if (getActivity() != null) {
                Log.d("OnOrderChanged", "OnOrderChanged getActivity" + eventType.toString());
                concurrencyDialog = new MobileConcurrencyDialog(
                        getActivity(),
                        eventType,
                        order.getOrderNo(),
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                            // Both buttons save the draft for this order and close the screen. The
                            // user can only acknowledge the concurrent change, not continue
                            // editing.
                            @Override
                            public void onCancel(PushEventType eventType) {
                                lastEventType = null;
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                dismissAndFinish();
                            }

                            @Override
                            public void onOK(PushEventType eventType) {
                                lastEventType = null;
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                dismissAndFinish();
                            }
                        });
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @OnClick(R.id.btnBack)
    void clickBack() {
        try {
            MISACommon.preventDoubleClick(btnBack);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getEventLogger().logEvent("Checkout_Back", bundle);

            // Any previous back dialog is dismissed first, so repeated back presses do not stack
            // dialogs.
            if (backConfirmDialog != null)
                backConfirmDialog.dismiss();

            // In continuous ref-number mode, back goes to the cancel-payment flow instead of
            // offering to save a draft.
            if (!continuousRefNo) {
                backConfirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_navigate_invoice_changed), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int which) {
                        try {
                            // The draft is saved only when validation passes. Otherwise the dialog
                            // action does nothing further.
                            if (validateBeforeSaveDraft()) {
                                savePaymentDirect();
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int which) {
                        try {
                            dismissAndFinish();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }
                });
                backConfirmDialog.setTitle(getString(R.string.url_app));
                backConfirmDialog.show(getChildFragmentManager());
            } else {
                showCancelPaymentDialog();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @OnClick(R.id.btnCancelEditInvoice)
    void clickCancelEditSAInvoice() {
        try {
            MISACommon.preventDoubleClick(btnCancelEditInvoice);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getEventLogger().logEvent("Checkout_Cancel", bundle);

            backConfirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.payment_dialog_are_you_sure_cancel_edit_bill),
                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int which) {
                            try {
                                dismissAndFinish();
                            } catch (Exception e) {
                                MISACommon.handleException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int which) {

                        }
                    });
            backConfirmDialog.setTitle(getString(R.string.url_app));
            backConfirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    public List<DinningTableReference> getDinningTableRefs() {
        return dinningTables;
    }

    @OnClick(R.id.btnDelivery)
    void delivery(View view) {
        try {
            MISACommon.preventDoubleClick(view);
            // The checks run in order and stop at the first one that handles the action. The
            // empty-invoice check comes first, then the Cambodian invoice, validation, concurrent
            // change, e-invoice, and confirmation, and only after all of them does delivery start.
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(
                        getActivity(),
                        getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice))
                        .show();
                return;
            }

            if (shouldIssueCamInvoice()) return;

            if (!validateOrder()) return;

            if (isOrderChanged()) return;

            if (handleEinvoiceRequest()) return;
            if (checkNeedConfirm(PaymentAction.DELIVERY)) {
                return;
            }
            startDelivery();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @OnClick(2131296527)
    void handleSendOrderToAhamove(View view) {
        try {
            MISACommon.preventDoubleClick(view);
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(
                        getActivity(),
                        getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice))
                        .show();
                return;
            }

            if (shouldIssueCamInvoice()) return;

            if (!validateOrder()) return;

            if (isOrderChanged()) return;

            if (handleEinvoiceRequest()) return;
            if (checkNeedConfirm(PaymentAction.SEND_AHAMOVE)) {
                return;
            }
            sendOrderToAhamove();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @OnClick(2131297374)
    void editInvoice(View view) {
        try {
            MISACommon.preventDoubleClick(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getEventLogger().logEvent("Checkout_EditOrder", bundle);
            showConfirmEditOrderOnline(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    // In edit mode the edited order, its details and its tables are passed as JSON
                    // to the edit activity, whose result comes back with request code 105. Outside
                    // edit mode, an edit event is posted, the draft is saved, and the screen
                    // closes.
                    if (isEditMode) {
                        // start Edit Invoice Payment Activity
                        Intent intent = new Intent(getActivity(), EditOrderInvoicePaymentActivity.class);
                        intent.putExtra("KEY_ORDER_INVOICE_CANCELLED", GsonHelper.getGson().toJson(cancelledOrder));
                        if (detailList != null) {
                            intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailList));
                        }
                        if (dinningTables != null) {
                            intent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(dinningTables));
                        }
                        startActivityForResult(intent, 105);
                    } else {
                        try {
                            ViewClickHelper.handleClick(view);
                            EventBus.getDefault().
                                    post(new OnEditInvoiceDetail(SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID())));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                            dismissAndFinish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void clickButtonNegative(int which) {

                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @OnClick(R.id.imgBtnExpand)
    void expand(View view) {
        try {
            MISACommon.preventDoubleClick(view);

            setAmountDetailVisible(lnPaymentAmountDetail.getVisibility() != View.VISIBLE);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    void setAmountDetailVisible(boolean show) {
        if (!show) {
            lnPaymentAmountDetail.setVisibility(View.GONE);
            imgBtnExpand.setImageResource(R.drawable.ic_vector_move_up);
        } else {
            lnPaymentAmountDetail.setVisibility(View.VISIBLE);
            imgBtnExpand.setImageResource(R.drawable.ic_vector_move_down);
        }
    }

    void setPaymentOptionVisible(boolean show) {
        try {
            if (show) {
                imgShowPaymentOption.setImageResource(R.drawable.ic_vector_expand_left);
                fragmentPaymentOption.setVisibility(View.VISIBLE);
            } else {
                imgShowPaymentOption.setImageResource(R.drawable.ic_vector_expand_right);
                fragmentPaymentOption.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * The method returns the index of the first PROMOTION_BY_DISH row among the rows that directly
     * follow the given detail and share its RefDetailID as their ParentID. The scan stops at the
     * first row with a different parent. It returns -1 when the detail is null, not in the list,
     * or has no such promotion. This relies on child rows being stored right after their parent.
     */
    int indexOfPromotion(SAInvoiceDetail invoiceDetail) {
        if (invoiceDetail != null) {
            int index = invoiceDetails.indexOf(invoiceDetail);
            if (index != -1) {
                index++;
                while (index < invoiceDetails.size()) {
                    SAInvoiceDetail searchPromo = invoiceDetails.get(index);
                    if (TextUtils.equals(invoiceDetail.getRefDetailID(), searchPromo.getParentID())) {
                        if (searchPromo.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            // find first promotion
                            return index;
                        }
                    } else {
                        break;
                    }
                    index++;
                }
            }
        }
        return -1;
    }

    public List<SAInvoiceDetail> getDeletedInvoiceDetails() {
        return deletedDetails;
    }

    /**
     * Despite its name, this returns the deleted payments, not paymentList.
     */
    public List<SAInvoicePayment> getInvoicePayments() {
        return deletedPayments;
    }

    public List<SAInvoicePayment> getPaymentList() {
        return paymentList;
    }

    public SAInvoice getInvoice() {
        return invoice;
    }

    public SAInvoiceCoupon getSAInvoiceCoupon() {
        return invoiceCoupon;
    }

    public List<SAInvoiceDetail> getInvoiceDetails() {
        return invoiceDetails;
    }

    /**
     * The returned list holds the live details followed by the deleted ones, with the deleted ones
     * marked DELETE so the save step removes them. Dates that are missing are filled with the
     * current time, while existing dates are kept. Note that this changes the detail objects
     * themselves, not copies.
     */
    public List<SAInvoiceDetail> getInvoiceDetailsToSave() {
        List<SAInvoiceDetail> list = new ArrayList<>();
        if (!invoiceDetails.isEmpty()) {
            list.addAll(invoiceDetails);
        }
        if (!deletedDetails.isEmpty()) {
            for (SAInvoiceDetail detail : deletedDetails) {
                detail.setEEditMode(EditMode.DELETE);
            }
            list.addAll(deletedDetails);
        }
        if (!list.isEmpty()) {
            for (SAInvoiceDetail detail : list) {
                if (detail.getModifiedDate() == null) {
                    detail.setModifiedDate(MISACommon.getCurrentDate());
                }
                if (detail.getCreatedDate() == null) {
                    detail.setCreatedDate(MISACommon.getCurrentDate());
                }
            }
        }
        return list;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public List<OrderDetail> getDetailList() {
        return detailList;
    }

    public Order getCancelledOrder() {
        return cancelledOrder;
    }

    public PaymentOptionFragment getPaymentOptionFragment() {
        return paymentOptionFragment;
    }

    public void refreshInvoiceDetails() {
        calculateInvoice(true);
        invoiceDetailAdapter.notifyDataSetChanged();
        refreshPaymentUi();
    }

    /**
     * Back behaves as cancel-edit in edit mode, and as the normal back flow otherwise.
     */
    public void handleBack() {
        try {
            if (isEditMode) {
                clickCancelEditSAInvoice();
            } else {
                clickBack();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void addIPromotion(String promotionID, String promotionName, double promotionRate, double promotionAmount) {
        applyPromotion(promotionID, promotionName, promotionRate, promotionAmount, invoice.isApplyForNoPromotion());
    }

    @Override
    public void calculateISAInvoice(boolean refresh) {
        calculateInvoice(refresh);
    }

    public void applyPromotion(String promotionID, String promotionName, double promotionRate, double promotionAmount,
                               boolean applyForNoPromotion) {
        invoice.setPromotionID(promotionID);
        invoice.setPromotionName(promotionName);
        invoice.setPromotionRate(promotionRate);
        invoice.setPromotionAmount(promotionAmount);
        invoice.setApplyForNoPromotion(applyForNoPromotion);
        calculateInvoice(true);
        // The amount breakdown is expanded so the newly applied discount is visible.
        if (lnPaymentAmountDetail.getVisibility() != View.VISIBLE) {
            setAmountDetailVisible(true);
        }
        refreshPaymentUi();
    }

    public void applyOrderDiscount(PaymentPromotionDialog.DiscountType discountType, double value, Reason reason,
                                   boolean applyForNoPromotion) {
        try {
            PaymentPromotionDialog.DiscountType percentage = PaymentPromotionDialog.DiscountType.PERCENTAGE;
            // The label shows a percentage as a plain number followed by "%", and a fixed amount
            // in money format. If there is a reason name, it is appended in parentheses.
            String discountText = getString(R.string.take_bill_add_order_discount_by,
                    discountType == percentage ? MISACommon.formatNumber(Double.valueOf(value)) + "%"
                            : MISACommon.formatMoney(Double.valueOf(value)));
            String promotionName = !TextUtils.isEmpty(reason.getReasonName())
                    ? discountText + " (" + reason.getReasonName() + ")"
                    : discountText;
            double discountAmount;
            if (discountType == percentage) {
                // A percentage above 100 is clamped to 100, so the discount can never exceed the
                // pre-tax item total. Example: 150% on 200000 becomes 100%, a discount of 200000.
                if (value > 100.0) {
                    value = 100.0;
                }
                // The percentage discount is computed on the pre-tax item total through
                // PreciseNumber, then rounded. Example: 10% of 123456 gives 12345.6 before
                // rounding.
                discountAmount = MISACommon.roundAmount(
                        PreciseNumber.multiply(invoice.getTotalItemAmount(), value).divide(100.0).getValue());
            } else {
                // Fixed-amount discounts are capped at the after-tax item total and then stored
                // with a rate of 0. The rate being zero is how applyPromotion records a
                // fixed-amount discount rather than a percentage one. Example: value 500000 on an
                // after-tax total of 320000 gives a discount of 320000.
                discountAmount = value > invoice.getTotalItemAmountAfterTax() ? invoice.getTotalItemAmountAfterTax() : value;
                value = 0.0;
            }
            applyPromotion(null, promotionName, value, discountAmount, applyForNoPromotion);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public List<InventoryItemSalePriceByTimeSlot> getAllInventoryItemSalePriceByTimeSlot() {
        return MainActivity.sSalePriceByTimeSlots;
    }

    @Override
    public List<SAInvoiceDetail> getIDeletedSAInvoiceDetailList() {
        return getDeletedInvoiceDetails();
    }

    @Override
    public SAInvoice getISAInvoiceDetail() {
        return getInvoice();
    }

    @Override
    public List<SAInvoiceDetail> getISAInvoiceDetailList() {
        return getInvoiceDetails();
    }

    @Override
    public List<TaxWrapper> getListTax() {

        // A copy is taken, so the Cambodian PLT entry added below never goes into taxWrappers
        // itself.
        List<TaxWrapper> taxes = new ArrayList<>(taxWrappers);

        // In Cambodia, items with PLT tax enabled and a positive rate are grouped into one extra
        // wrapper marked as PLT. No wrapper is added when no item qualifies.
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
            List<SAInvoiceDetail> pltTaxItems = new ArrayList<>();
            for (SAInvoiceDetail item : invoiceDetails) {
                if (item.isApplyPLTTax() && item.getPLTTaxRate() > 0) {
                    pltTaxItems.add(item);
                }
            }

            if (!MISACommon.isNullOrEmpty(pltTaxItems)) {
                TaxWrapper pltTaxWrapper = new TaxWrapper(null, pltTaxItems, invoice);
                pltTaxWrapper.setPLTTax(true);
                taxes.add(pltTaxWrapper);
            }
        }

        return taxes;
    }

    @Override
    public double getTotalItemAmountIgnoreItemApplyPromotion() {
        List<String> itemIDHasPromotion = new ArrayList<>();
        PreciseNumber amount = new PreciseNumber(0.0);
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            return amount.getValue();
        }
        for (SAInvoiceDetail detail : invoiceDetails) {
            // First pass: collect the parent IDs of dishes that carry a per-dish promotion. A
            // duplicate ID does no harm because it is only used in contains().
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                itemIDHasPromotion.add(detail.getParentID());
            }
        }
        // Second pass: promotion rows are skipped, and so is the amount of any dish with its own
        // promotion. For an addition, the parent's ID decides whether it is excluded, so additions
        // of a promoted dish are left out too.
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                continue;
            }
            if (detail.isInventoryItemAddition()) {
                if (!itemIDHasPromotion.contains(detail.getParentID())) {
                    amount.plus(detail.getAmount());
                }
            } else if (!itemIDHasPromotion.contains(detail.getRefDetailID())) {
                amount.plus(detail.getAmount());
            }
        }
        return amount.getValue();
    }

    /**
     * This reports whether the screen has been initialized, not whether a payment has finished.
     */
    public boolean isPaymentDone() {
        return initialized;
    }

    public boolean notifyOrderChanged(PushEventType pushEventType, Order order) {
        return handleOrderChanged(pushEventType, order, true);
    }

    public void dismissAndFinish() {
        try {
            if (takeMoneyDialog != null)
                takeMoneyDialog.dismiss();

            if (takeMoneyDialogInternational != null)
                takeMoneyDialogInternational.dismiss();

            // The activity is finished after a 100 ms delay, which gives the money dialogs time to
            // dismiss first. It runs on the handler of the thread that called this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getActivity().finish();
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }
            }, 100L);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }
}
