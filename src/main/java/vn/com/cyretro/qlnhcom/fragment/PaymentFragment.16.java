package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.IUserVoucherArgs;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.VersionFlags;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.dialog.UseVoucherDialog;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedCheckConflicEvent;
import vn.com.cyretro.qlnhcom.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import anypos.AnyPosChecker;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragment instance;

    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;

    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;

    @Override
    public boolean isApplySalePolicyByTimeSlot() {
        return MainActivity.isApplySalePolicyByTimeSlot();
    }

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return invoice3.isTaxForServiceEachInventoryItem();
    }

    public interface IPaymentCallback {
        void onContinueSavePayment(boolean hasConflict);

        void onSavePaymentBillDraft(boolean isOldRefNo);

        void onConflictWhenGetRefNo();

        void onContinuePaymentWithContinuousRefNo();

        void onGetPaymentContinuousError();
    }

    PaymentActivity paymentActivity;
    SAInvoice invoice3;
    private SAInvoice invoice2;
    Order order;
    private Order editedOrder;
    private List<OrderDetail> orderDetails;
    private List<OrderDetail> orderDetails2;
    public List<DinningTableReference> dinningTables;
    TakeMoneyDialog takeMoneyDialog;
    PrintInvoiceDialog printInvoiceDialog;
    private ConfirmDialog confirmDialog;
    Unbinder unbinder;
    private boolean isLoaded = false;
    private boolean initialized = false;
    SAInvoiceCoupon invoiceCoupon;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    private PermissionManager permissionManager = PermissionManager.getInstance();
    private List<SAInvoiceDetail> originalInvoiceDetails = new ArrayList<>();
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    public boolean isEditMode = false;
    public boolean continuousRefNo = false;
    private boolean isCustomerReselected = false;

    public SAInvoice getSaInvoice() {
        return invoice3;
    }

    VATSAInvoice vatInvoice = null;
    SharedPreferences preferences;
    List<CommonPickList> pickLists;
    String orderId;
    PaymentOptionFragment paymentOptionFragment;

    public VATSAInvoice getVatInvoice() {
        return vatInvoice;
    }


    private VoucherCard voucherCard;

    @OnClick(R.id.tvUseGiftVoucher)
    void onClickVoucher(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundl0 = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_Voucher",bundl0);
            // When a deposit exists and self-order is disabled or a delivery promotion applies,
            // vouchers are refused. The message shown depends on how the deposit was paid, and
            // other deposit types show nothing.
            if ((PermissionManager.getInstance().isSelfOrderDisabled() || invoice3.getDeliveryPromotionAmount() > 0) && invoice3.getDepositAmount() > 0) {
                if (invoice3.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                } else if (invoice3.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                } else if (invoice3.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                }
            } else {
                // Chooses between the plain voucher dialog and the voucher card dialog based on
                // the foreign voucher card permission.
                if (!PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                    final UseVoucherDialog dialog = new UseVoucherDialog();
                    dialog.setUserVoucherArgs(new IUserVoucherArgs() {
                        @Override
                        public List<SAInvoiceDetail> IGetInvoiceDetailList() {
                            return getInvoiceDetails();
                        }

                        @Override
                        public List<SAInvoiceDetail> IFindInvoiceDetailChildren(SAInvoiceDetail sAInvoiceDetail) {
                            return getPaymentOptionFragment().getChildDetails(sAInvoiceDetail);
                        }

                        @Override
                        public SAInvoice IGetSAInvoice() {
                            return getInvoice();
                        }

                        @Override
                        public List<SAInvoicePayment> IGetVoucherPaymentList() {
                            return getSavedPayments();
                        }
                    });
                    dialog.setOnClickDialog(new UseVoucherDialog.OnClickDialog() {
                        @Override
                        public void onClickAccept(UseVoucherDialog useVoucherDialog, SAInvoicePayment invoicePayment) {
                            try {
                                KeyboardUtils.hideKeyboardDelayed(getActivity());
                                // A null payment from the dialog adds nothing, but the voucher
                                // list is still refreshed and the dialog is dismissed.
                                if (invoicePayment != null) {
                                    payments.add(invoicePayment);
                                }
                                refreshVoucherPayments();
                                useVoucherDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.handleException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(UseVoucherDialog dialog) {
                        }
                    });
                    dialog.show(getChildFragmentManager());
                } else {
                    UseVoucherCardDialog dialog = UseVoucherCardDialog.newInstance(getInvoice(), voucherCard);
                    dialog.setOnClickAcceptListener((amount1, voucherCard1) -> {
                        applyVoucherPayment(amount1, voucherCard1);
                    });
                    dialog.show(getChildFragmentManager(), dialog.getTAG());
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @OnClick(R.id.llUsePointLayout)
    void onOpenUsedPointDialog(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            showUsePointDialog();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private double amount = 0;


    @Override
    public void onCouponApply(SAInvoiceCoupon coupon) {
        try {
            invoiceCoupon = coupon;
            invoice3.setOpenAPICouponId((long) coupon.getCouponID());
            refreshPaymentView();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    public SAInvoice getInvoice2() {
        return invoice2;
    }

    @Override
    public void notifyIInvoiceUpdated() {
        refreshPaymentView();
    }

    public void refreshInvoice() {
        recalculateAmounts(false);
    }


    public InvoiceAction paymentMode;

    @OnClick(2131296908)
    void modifyDeliveryAmount(EditText sender) {
        try {
            MISACommon.disableViewTemporarily(sender);
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(sender.getText().toString()), 0.0, getString(R.string.common_label_enter_delivery_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double number) {
                    try {
                        invoice3.setDeliveryAmount(number);
                        // When VAT applies to shipping, a new delivery amount resets VAT amount
                        // and rate to zero so that refreshInvoice recomputes them from the new
                        // base.
                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            invoice3.setVATAmount(0);
                            invoice3.setVATRate(0D);
                        }
                        refreshInvoice();
                        refreshPaymentUi();
                        keyboardDialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double number) {
                    try {
                        keyboardDialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            }, ValueFormatType.MONEY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @OnClick(R.id.edtServiceAmount)
    void modifyServiceAmount(EditText sender) {
        try {
            // The service amount is only editable while its checkbox is ticked.
            if (!chkServiceAmount.isChecked()) return;
            MISACommon.disableViewTemporarily(sender);
            new KeyboardGeneralDialog(getContext(), getString(R.string.common_label_enter_service_amount),
                    MISACommon.parseNumber(sender.getText().toString()), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double number) {
                    try {
                        // Old per-detail service amounts are cleared first. Otherwise the new
                        // amount would be distributed on top of the previous one.
                        PaymentBusiness.clearServiceAmounts(invoice3, invoiceDetails);
                        double serviceAmount = number;
                        double discount = 0;
                        // An active coupon's invoice discount is passed in so the distribution is
                        // based on the discounted amount.
                        if (hasActiveCoupon()) {
                            discount = invoiceCoupon.getInvoiceDiscountAmount();
                        }
                        PaymentBusiness.setServiceAmountAndDistribute(serviceAmount, invoice3, invoiceDetails, discount);
                        invoice3.setServiceAmount(number);
                        // When tax is calculated on service, or per-order VAT is enabled and
                        // ticked, VAT is reset to zero so that it is recomputed with the new
                        // service amount.
                        boolean vatApplicable = PaymentBusiness.isVATApplicable(order.getOrderType()) && PermissionManager.getInstance().isAllowChangeVATEachOrder() && chkVatAmount.isChecked();
                        if (PermissionManager.getInstance().isCalcTaxForService() || vatApplicable) {
                            invoice3.setVATAmount(0);
                            invoice3.setVATRate(0D);
                        }
                        refreshInvoice();
                        refreshPaymentUi();
                        keyboardDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double number) {
                    try {
                        keyboardDialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            }, ValueFormatType.MONEY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private boolean canApplyQuantityChanges;

    /**
     * Pushes quantity edits made on the payment screen back onto the underlying order details. It
     * only runs once canApplyQuantityChanges is set, and never in edit mode or in continuous
     * reference number mode.
     */
    public void applyQuantityChanges() {
        // This gate lets the caller decide when the quantity snapshot in originalQuantities is
        // ready to compare against.
        if (!canApplyQuantityChanges) {
            return;
        }
        // With no snapshot, or while editing a paid invoice or numbering continuously, nothing is
        // redistributed and no recipe printing is prepared.
        if (originalQuantities == null || invoiceDetails == null || isEditMode || continuousRefNo) {
            // Nếu không có dữ liệu gốc, không cần tính toán thay đổi
            return;
        }

        // Kiểm tra xem có detail nào có số lượng thay đổi không
        boolean hasQuantityChange = false;
        // A single changed detail is enough to do the full pass below. If nothing changed, the
        // method returns before touching orderDetails2 or the print state.
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (detail.isChangeQuantity()) {
                hasQuantityChange = true;
                break;
            }
        }

        // Nếu không có thay đổi số lượng, không cần tính toán
        if (!hasQuantityChange) {
            return;
        }

        // Details whose quantity did not change but that carry a return quantity still have their
        // root order detail (the one with an empty ParentID) flagged. Recipe items are then
        // reprinted and the check-order print flag is cleared.
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (!detail.isChangeQuantity()) {
                if (detail.getReturnQuantity() > 0 && hasQuantityChange) {
                    for (OrderDetail e : orderDetails2) {
                        if (TextUtils.equals(detail.getOrderDetailID(), e.getOrderDetailID()) && MISACommon.isNullOrEmpty(e.getParentID())) {
                            e.setQuantityChangeForRecipesItem(true);
                            e.setSetPrintCheckOrderStatusTrue(false);
                            break;
                        }
                    }
                }
                continue;
            }


            // The original quantity is looked up by RefDetailID, so every changed detail is
            // expected to have an entry in originalQuantities.
            String refDetailID = detail.getRefDetailID();
            double newQuantity = detail.getQuantity();

            // Lấy số lượng gốc từ memory
            double originalQuantity = originalQuantities.get(refDetailID);

            // The change is original minus new, so it is positive when the quantity goes down. For
            // example, original 5 and new 3 gives 2; original 5 and new 7 gives -2.
            double quantityChange = PreciseNumber.subtract2(originalQuantity, newQuantity).getValue();

            // A decrease hands the difference back across the linked order details, and an
            // increase consumes previously returned quantity. Both only happen when the detail
            // lists its source OrderDetailIDs.
            if (newQuantity < originalQuantity) {
                // Giảm số lượng - hoàn lại số lượng cho các record gốc
                if (!MISACommon.isNullOrEmpty(detail.getListOrderDetailID())) {
                    distributeReturnQuantity(detail, quantityChange);
                }
            } else if (newQuantity > originalQuantity) {
                // Tăng số lượng - trừ đi số lượng đã hoàn lại
                if (!MISACommon.isNullOrEmpty(detail.getListOrderDetailID())) {
                    applyReturnQuantityToDetails(detail, quantityChange);
                }
            }
            // Nếu bằng nhau thì không cần xử lý
        }

        // Runs after all details have been processed, so printing sees the final flags and
        // quantities.
        prepareOrderRecipesForPrint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 105 is the result of editing the order from this screen. It is only
        // honoured in edit mode and when data was returned.
        if (isEditMode && requestCode == 105 && data != null) {
            Order resultOrder = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_EDITED"), Order.class);
            Type orderDetailListType = new TypeToken<List<OrderDetail>>() {}.getType();
            List<OrderDetail> editedDetails = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED"), orderDetailListType);
            Type tableListType = new TypeToken<List<DinningTableReference>>() {}.getType();
            List<DinningTableReference> tables = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED"), tableListType);
            List<OrderDetail> deletedDetails = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_DETAIL_LIST_DELETE"), orderDetailListType);
            TimeSlot timeSlot = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_TIMESLOT"), TimeSlot.class);
            orderId = resultOrder.getOrderID();
            editedOrder = resultOrder;
            // Deleted lines are added to addedDetails, and every entry in that list is then marked
            // DELETE, including entries that were already there.
            if (deletedDetails != null && !deletedDetails.isEmpty()) {
                addedDetails.addAll(deletedDetails);
                for (OrderDetail detail : addedDetails) {
                    detail.setEEditMode(EditMode.DELETE);
                }
            }
            // orderDetails is rebuilt from copies made with EntityMapper, so later changes to the
            // edited list do not alias it. A copy failure stops the loop part-way and leaves a
            // partial list.
            orderDetails.clear();
            try {
                for (OrderDetail detail : editedDetails) {
                    OrderDetail copy = new OrderDetail();
                    EntityMapper.copy(copy, detail);
                    orderDetails.add(copy);
                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
            dinningTables = tables;
            // Order details and bindings are refreshed before the option fragment rebuilds its
            // views, so those views read the edited data.
            updateOrderDetails(editedDetails);
            bindOrderData(resultOrder, editedDetails);
            paymentOptionFragment.initViews();
            if (timeSlot != null) {
                // A null ID or the all-zero GUID both mean no time slot, and both the invoice and
                // the order are cleared. A null timeSlot leaves them unchanged.
                if (timeSlot.getTimeSlotID() != null
                        && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                    invoice3.setTimeSlotID(timeSlot.getTimeSlotID());
                    resultOrder.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    invoice3.setTimeSlotID(null);
                    resultOrder.setTimeSlotID(null);
                }
            }
            paymentOptionFragment.setTimeSlot(timeSlot);
            // The activity is told about the edited order last, after this fragment has finished
            // its own refresh.
            refreshAfterOrderEdited();
            ((PaymentActivity) getActivity()).updateOrder(editedOrder);
        }
    }

    @OnClick(R.id.vatAmount)
    void modifyVatAmount(EditText sender) {
        try {
            MISACommon.disableViewTemporarily(sender);
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                // With several VAT rates per item, the tax dialog only opens for VAT-eligible
                // orders when the box is ticked. There must be more than one rate, or the country
                // must not be Vietnam.
                if (chkVatAmount != null && chkVatAmount.isChecked() && (PaymentBusiness.isVATApplicable(order.getOrderType()) || PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) && hasApplyManyVatRate) {
                    if (taxWrappers != null && !taxWrappers.isEmpty() && (taxWrappers.size() > 1 || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM)) {
                        showTaxInventoryDialog();
                    }
                }
            } else {
                boolean isVATApplicable = PaymentBusiness.isVATApplicable(order.getOrderType()) && PermissionManager.getInstance().isAllowChangeVATEachOrder();
                if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType()) || isVATApplicable) {
                    // Manual VAT entry is blocked when unit prices already include VAT.
                    if (chkVatAmount != null && chkVatAmount.isChecked() && !invoice3.isInventoryItemUnitPriceIncludedVAT()) {
                        showVatAmountKeyboard(sender.getText().toString());
                    }
                }
            }
        } catch (Exception ex) {
            vn.com.cyretro.qlnhcom.common.MISACommon.handleException(ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PaymentActivity; any other host fails with a ClassCastException.
        paymentActivity = (PaymentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregistering in onDestroy, not in onDestroyView.
        EventBus.getDefault().register(this);
        preferences = getActivity().getSharedPreferences("vn.com.cyretro.cashier.Payment", Context.MODE_PRIVATE);
        MyApplication.getInstance().getAppHelper().logScreenView(getActivity(), "Màn hình tính tiền", "Màn hình tính tiền");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Any customer change drops applied member points. In edit mode, a customer change with no
     * points applied is recorded as a reselection.
     */
    @Override
    public void onCustomerSelected(boolean hasCustomer, boolean isCustomerChanged) {
        try {
            if (PermissionManager.getInstance().isMembershipEnabled()) {
                if (isEditMode && isCustomerChanged && !hasMemberPointApplied()) {
                    isCustomerReselected = true;
                }
                onRemoveUsedPoint5FoodClick();
                // Point use is never offered while editing a paid invoice.
                updateUsePointView(hasCustomer && !isEditMode);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Clears the static instance before the views go away, so outside code does not reach unbound
     * views.
     */
    @Override
    public void onDestroyView() {
        instance = null;
        super.onDestroyView();
        try {
            if (AnyPosChecker.isInitialized()) {
                AnyPosChecker.release();
            }
            if (confirmDialog != null) {
                confirmDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        // Unbinding comes last because the cleanup above may still touch the dialogs.
        unbinder.unbind();
    }

    private PushEventType eventType;

    @Subscribe
    public void onEvent(final OnPaymentOrderConcurrency event) {
        try {
            this.reloadData();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private MposResponse mposResponse;

    @Subscribe
    public void onEventMainThread(OnScanCardCompletedCheckConflicEvent event) {
        // Only a non-null response replaces the stored mpos data, so an empty event keeps the
        // previous scan.
        if (event != null && event.data != null) {
            mposResponse = event.data;
        }
    }

    /**
     * Payment data is loaded only after the option fragment reports it is ready, because the
     * customer and views come from it.
     */
    @Override
    public void onPaymentOptionInitialized() {
        try {
            initialized = true;
            initPaymentData();
            if (PermissionManager.getInstance().isMembershipEnabled() && !isEditMode) {
                Customer customer = paymentOptionFragment.customer;
                // A membership ID of zero counts as no member.
                if (customer != null && customer.getMemberShipID() != null && paymentOptionFragment.customer.getMemberShipID().longValue() != 0L) {
                    updateUsePointView(true);
                } else {
                    updateUsePointView(false);
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Stops early when a Cambodian-style invoice is issued instead or validation fails. Otherwise
     * exactly one callback is chosen based on edit state and reference number settings.
     */
    public void savePayment(boolean isFastPrint, IPaymentCallback callback) {
        if (shouldIssueCamInvoice()) {
            return;
        }

        if (!validateBeforePayment()) {
            return;
        }
        try {
            if (!isEditInvoiceAfterPaid()) {
                if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                    if (VersionFlags.atLeast53Primary) {
                        if (isFastPrint) {
                            // For fast print, a reference number containing "Temp" marks an
                            // existing draft number (true). An empty or real number asks for a new
                            // draft (false).
                            if (MISACommon.isNullOrEmpty(invoice3.getRefNo()) || !StringUtils.contains(invoice3.getRefNo(), "Temp")) {
                                callback.onSavePaymentBillDraft(false);
                            } else {
                                callback.onSavePaymentBillDraft(true);
                            }
                        } else {
                            if (continuousRefNo) {
                                callback.onContinuePaymentWithContinuousRefNo();
                            } else {
                                callback.onContinuePaymentWithContinuousRefNo();
                            }

                        }
                    } else {
                        // On older versions, an existing reference number goes to the
                        // conflict-checking save path.
                        if (!MISACommon.isNullOrEmpty(invoice3.getRefNo())) {
                            callback.onContinueSavePayment(true);
                        } else {
                            callback.onContinuePaymentWithContinuousRefNo();
                        }
                    }
                } else {
                    callback.onContinueSavePayment(false);
                }
            } else {
                // When editing a paid invoice with create-on-edit enabled, a negative invoice is
                // created first unless numbering is continuous. If that creation returns null, the
                // save is abandoned and an error is shown.
                if (PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
                    if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                        callback.onContinuePaymentWithContinuousRefNo();
                    } else {
                        if (NegativeInvoiceHelper.createNegativeInvoice(invoice3) != null) {
                            callback.onContinueSavePayment(false);
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                } else {
                    callback.onContinueSavePayment(false);
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private List<OrderDetail> addedDetails = new ArrayList<>();

    private HashMap<String, Double> originalQuantities = new HashMap<>();

    private boolean hasApplyManyVatRate = false;

}
