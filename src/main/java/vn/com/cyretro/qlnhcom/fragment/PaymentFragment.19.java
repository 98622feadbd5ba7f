package vn.com.cyretro.qlnhcom.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.BaseViewHolder;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PromotionType2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;

public class PaymentFragment extends BaseFragment implements
        IInvoiceDetailProvider,
        TaxInventoryItemListDialog.ITaxDataProvider {
    public static class OrderChangedEvent {
        private String[] deletedOrderIds;
        private List<OrderBase> orderBases;

        public OrderChangedEvent(String[] deletedOrderIds, List<OrderBase> orderBases) {
            this.deletedOrderIds = deletedOrderIds;
            // Null deleted IDs become an empty array, so callers can read the length without a
            // null check.
            if (deletedOrderIds == null) {
                this.deletedOrderIds = new String[0];
            }
            this.orderBases = orderBases;
        }

        public String[] getDeletedOrderIds() {
            return deletedOrderIds;
        }

        public List<OrderBase> getOrderBases() {
            return orderBases;
        }
    }
    public interface IPaymentCallback {
        void onSavePaymentBillDraft(boolean isPrint);
        void onContinueSavePayment(boolean isCreateNegativeInvoice);
        void onGetPaymentContinuousError();
        void onContinuePaymentWithContinuousRefNo();
        void onConflictWhenGetRefNo();
    }
    SAInvoiceCoupon invoiceCoupon;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    PaymentAdapter orderDetailAdapter;
    Order order;
    PaymentOptionFragment paymentOptionFragment;
    private SAInvoice invoice2;
    SAInvoice invoice3;
    Unbinder unbinder;

    private PushEventType pendingEventType;

    private List<OrderDetail> orderDetails;
    public List<DinningTableReference> dinningTables;
    List<CommonPickList> pickLists;
    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public SAInvoicePayment getIUsePointPayment() {
        return currentPayment;
    }

    @Override
    public boolean isINew() {
        return isEditLocked;
    }

    @Override
    public boolean isEditInvoiceAfterPaid() {
        return isEditMode;
    }

    private boolean isEditLocked;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderChangedEvent event) {
        Log.d("OnOrderChanged", "OnOrderChanged");
        if (event != null) {
            try {
                // Nếu order bị xóa
                if (event.getDeletedOrderIds() != null && event.getDeletedOrderIds().length > 0) {
                    for (int i = 0; i < event.getDeletedOrderIds().length; i++) {
                        if (order.getOrderID().equalsIgnoreCase(event.getDeletedOrderIds()[i])) {
                            notifyOrderChanged(PushEventType.INVOICE_DELETE, order);
                            return;
                        }
                    }
                }
                List<OrderBase> orderBases = event.getOrderBases();
                if (orderBases != null && orderBases.size() > 0) {
                    PushEventType orderPushType = null;
                    for (OrderBase orderBase : orderBases) {
                        if (order != null) {

                            if (order.getOrderID().equals(orderBase.getOrderID())) {
                                // When the concurrency type cannot be determined, a change to the
                                // same order is still reported as INVOICE_CHANGED.
                                orderPushType = HandlerDataSyncDownload.getConcurrencyTypeByOrderedForInvoice(orderBase, order);
                                if (orderPushType == null) {
                                    orderPushType = PushEventType.INVOICE_CHANGED;
                                }
                            }
                            // orderPushType is declared outside the loop, so after one match every
                            // later OrderBase in the list sends the same notification again.
                            if (orderPushType != null) {

                                notifyOrderChanged(orderPushType, order);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    private boolean isLoaded = false;
    public boolean isAttached;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            // Partial-payment events are ignored in continuous-reference-number mode. Otherwise
            // the screen closes on the last order, or is marked cancelled for any earlier one.
            if (!continuousRefNo) {
                if (event.isLastOrder) {
                    getActivity().finish();
                } else {
                    isCancelled = true;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSyncCompletedEvent event) {
        if (event.isSuccess()) {
            if (syncErrorDialogManager != null) {
                if (event.getStartSyncDate() != null && event.getEndSyncDate() != null) {
                    // The error dialog is dismissed only when it was shown before both the start
                    // and the end of the sync. With no sync dates, it is dismissed whenever the
                    // sync succeeds.
                    if (syncErrorDialogManager.getDateShowErrorDialog().before(event.getStartSyncDate()) &&
                            syncErrorDialogManager.getDateShowErrorDialog().before(event.getEndSyncDate())) {
                        syncErrorDialogManager.checkToDimissDialog(event.isSuccess() ? EnumSyncErrorType.Success.getValue() : EnumSyncErrorType.ErrorSynData.getValue());
                    }
                } else {
                    syncErrorDialogManager.checkToDimissDialog(event.isSuccess() ? EnumSyncErrorType.Success.getValue() : EnumSyncErrorType.ErrorSynData.getValue());
                }
            }
        }
    }

    @OnClick(R.id.lnObtainedPointsContainer)
    void showUsePointDetail(View view) {

    }

    private double amount = 0;

    @OnClick(R.id.tvInvoiceNote)
    void showNote() {

    }

    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;
    ConfirmDialog confirmDialog2;
    SyncErrorDialog.SyncErrorDialogManager syncErrorDialogManager;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public SAInvoicePayment currentPayment;

    private boolean isCancelled = false;
    PaymentActivity paymentActivity;
    SharedPreferences preferences;
    public boolean isEditMode = false;
    String orderId;
    String invoiceCode;
    InvoiceAction paymentMode;
    public boolean continuousRefNo = false;
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    SAInvoice invoice;
    String cancelReason;

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    enum InvoiceAction {
        PRINT_INVOICE,
        PRINT_CHECK,
        SEND_INVOICE,
        SEND_CHECK, DELIVERY, SEND_AHAMOVE
    }

    enum PaymentAction {
        SAVE_DRAFT,
        PRINT_DRAFT,
        TAKE_MONEY,
        BACK_AND_SAVE, DELIVERY, SEND_AHAMOVE;


    }

    class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        boolean selectable = false;

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        @Override
        public int getItemCount() {
            return invoiceDetails.size();
        }

        @Override
        public int getItemViewType(int position) {
            SAInvoiceDetail orderDetail = invoiceDetails.get(position);

            /**
             * Nếu là món thêm
             * Và tổng thành tiền là 0
             */
            if (orderDetail.isInventoryItemAddition() && PreciseNumber.multiply2(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue() == 0) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // Type -1 rows use EmptyViewHolder, and casting them to OrderDetailViewHolder would
            // fail, so they must be skipped here.
            if (getItemViewType(position) == -1) {
                // skip zero-amount addition item
            } else {
                // bind data
                SAInvoiceDetail detail = invoiceDetails.get(position);
                // Only the first quantity seen for each RefDetailID is kept; later binds never
                // overwrite it, so it remains the baseline for change detection.
                if (!originalQuantities.containsKey(detail.getRefDetailID())) {
                    originalQuantities.put(detail.getRefDetailID(), detail.getQuantity());
                }
                OrderDetailViewHolder orderDetailViewHolder = (OrderDetailViewHolder) holder;
                orderDetailViewHolder.setKeepEditTimeSpace(selectable);
                orderDetailViewHolder.bindDetail(detail);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new EmptyViewHolder(new View(requireContext()));
            } else {
                return new OrderDetailViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_payment_order_detail, parent, false));
            }
        }
    }


    class OrderDetailViewHolder extends BaseViewHolder<SAInvoiceDetail> {

        @BindView(R.id.root)
        View root;
        @BindView(R.id.tvName)
        TextView tvName;

        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        @BindView(R.id.tvUnitPrice)
        TextView tvUnitPrice;

        @BindView(R.id.tvPrice)
        TextView tvPrice;

        @BindView(R.id.tvDescription)
        TextView tvDescription;

        @BindView(R.id.imgBtnRemove)
        View imgBtnRemove;

        @BindView(R.id.imgBtnPromotion)
        View imgBtnPromotion;

        @BindView(R.id.imgEditTime)
        View imgEditTime;

        private void onPromotionClick(View imgBtnPromotion) {
            try {
                // When the dish has no promotion yet, the menu opens straight away. Otherwise the
                // user must first confirm replacing the existing promotion.
                if (indexOfPromotion(currentDetail) == -1) showPromotionMenu(imgBtnPromotion, currentDetail);
                else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.take_bill_msg_promotion_discount_msg_has_existing_promotion)
                            , new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int whichButton) {
                            showPromotionMenu(imgBtnPromotion, currentDetail);
                        }

                        @Override
                        public void clickButtonNegative(int whichButton) {

                        }
                    });
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void disableQuantityEdit() {
            tvQuantity.setClickable(false);
            tvQuantity.setEnabled(false);
            tvQuantity.setBackgroundResource(android.R.color.transparent);
        }

        boolean isBound = false;

        private void onDiscountItemPicked(PopupWindow popupWindow) {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("Checkout_DiscountItem", bundle);
                popupWindow.dismiss();
                showDiscountDialog();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        SAInvoiceDetail currentDetail;

        OrderDetailViewHolder(View itemView) {
            super(itemView);
        }

        private void applyDiscount(PaymentPromotionDiscountDialog.DiscountType discountType, double discountValue, Reason reason) {
            try {
                double promotionRate;
                double discountAmount;
                SAInvoiceDetail promotionDetail;
                String promotionId = null;
                int promotionIndex = indexOfPromotion(currentDetail);
                // indexOfPromotion returns -1 when the dish has no promotion row yet; otherwise
                // the existing row is reused, so each dish has at most one promotion row.
                boolean isCreating = promotionIndex == -1;
                String promotionName;
                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    promotionName = getString(R.string.common_label_discount_item_by, MISACommon.formatCoefficient(discountValue) + "%");
                } else {
                    promotionName = getString(R.string.common_label_discount_item_by, MISACommon.formatAmountWithMinDigits(discountValue));
                }
                if (!TextUtils.isEmpty(reason.getReasonName())) {
                    promotionName += " (" + reason.getReasonName() + ")";
                }
                if (isCreating) {
                    promotionDetail = new SAInvoiceDetail();
                    promotionDetail.setRefID(invoice3.getRefID());
                    promotionDetail.setParentID(currentDetail.getRefDetailID());
                    promotionDetail.setRefDetailID(MISACommon.generateUuid());
                    promotionDetail.setEEditMode(EditMode.ADD);
                } else {
                    promotionDetail = invoiceDetails.get(promotionIndex);
                    // Rows still in ADD mode stay ADD, so a row not yet saved is inserted, never
                    // sent as an update.
                    if (promotionDetail.getEEditMode() != EditMode.ADD) {
                        promotionDetail.setEEditMode(EditMode.EDIT);
                    }
                    promotionId = promotionDetail.getPromotionID();
                }
                // Clearing PromotionID marks the row as a manual per-dish promotion, detached from
                // any promotion picked in the option list; that list's promotion is unchecked
                // further down.
                promotionDetail.setPromotionID(null);
                promotionDetail.setItemName(promotionName);
                promotionDetail.setPromotionName(promotionName);
                promotionDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                promotionDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                promotionDetail.setPromotionType(PromotionType2.DISCOUNT_ITEM.getValue());
                promotionDetail.setEPromotionTypeSAInvoiceDetail(PromotionType2.DISCOUNT_ITEM);
                // A discount row carries its value only in Amount; quantity stays 0 so it adds no
                // item count of its own.
                promotionDetail.setQuantity(0);


                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    promotionRate = discountValue;
                    // Percentage discount = rate × unit price × quantity / 100, then rounded; e.g.
                    // 10% of 2 × 50,000 gives 10,000. The amount is fixed here and is not
                    // recomputed when the parent quantity changes later.
                    discountAmount = MISACommon.roundAmount(PreciseNumber.multiply2(discountValue, currentDetail.getUnitPrice()).times(currentDetail.getQuantity()).dividedBy(100).getValue());
                    promotionDetail.setPromotionRate(promotionRate);
                    promotionDetail.setAmount(discountAmount);
                } else {
                    promotionDetail.setPromotionRate(0);
                    promotionDetail.setAmount(discountValue);
                }

                // A new promotion row goes directly below its parent dish, so every row after it
                // shifts by one. The rows from position + 1 onward are rebound so holders holding
                // the old positions get refreshed.
                if (isCreating) {
                    promotionIndex = getAdapterPosition();
                    int position = promotionIndex + 1;
                    invoiceDetails.add(position, promotionDetail);
                    orderDetailAdapter.notifyItemInserted(position);
                    // With the parent at p, the new row is at p + 1 and the rebinding starts at p
                    // + 2, covering the remaining count minus (p + 1) rows, which is every row
                    // after the insert.
                    orderDetailAdapter.notifyItemRangeChanged(promotionIndex + 2, orderDetailAdapter.getItemCount() - position);
                } else {
                    orderDetailAdapter.notifyItemChanged(promotionIndex);
                    // An edited row used to belong to the promotion with this ID, so that option
                    // is unchecked to keep a promotion from being counted twice.
                    paymentOptionFragment.uncheckPromotion(promotionId);
                }
                // recompute
                recalculateAmounts(true);
                refreshPaymentUi();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        private void confirmDiscount(PaymentPromotionDiscountDialog.DiscountType discountType, double discountValue, Reason reason) {
            try {
                KeyboardUtils.hideKeyboardDelayed(getActivity());
                // limit percentage to 100
                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && discountValue > 100) {
                    discountValue = 100;
                }
                // check discount value
                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && (discountValue < 0 || discountValue > 100) ||
                        discountType == PaymentPromotionDiscountDialog.DiscountType.MONEY && discountValue > currentDetail.getQuantity() * currentDetail.getUnitPrice()) {
                    return;
                }
                // A copy of discountValue is taken so the lambda can capture it, because
                // discountValue is reassigned above and so is not effectively final.
                double finalDiscountValue = discountValue;
                requestConfirmDiscount(currentDetail, discountType, discountValue, reason.getReasonName(), () -> applyDiscount(discountType, finalDiscountValue, reason));
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }


        private void onQuantityUpdated() {
            try {
                NegativeInvoiceHelper.calculateItemByTimeDetail(currentDetail, false);
                // The original quantity is recorded the first time the row binds, so
                // ChangeQuantity here compares against the quantity the dish had when the screen
                // opened. Doubles are compared with != here.
                currentDetail.setChangeQuantity(currentDetail.getQuantity() != originalQuantities.get(currentDetail.getRefDetailID()));
                // A full refresh is used because calculateItemByTimeDetail may change other rows
                // as well as this one.
                orderDetailAdapter.notifyDataSetChanged();

                boolean isVATChecked;
                double vatAmount;
                vatAmount = invoice3.getVATAmount();
                /**Check kiểm tra tính phí dịch vụ
                 */
                isVATChecked = PaymentBusiness.isVATRequiredApplicable(order.getOrderType()) &&
                        (PermissionManager.getInstance().isInventoryUnitPriceAfterTax() ||
                                vatAmount == 0 && currentDetail.getAmount() > 0) &&
                        PermissionManager.getInstance().isServiceCalcEnabled() && PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder();
                if (isVATChecked) {
                    chkServiceAmount.setChecked(true);
                }
                recalculateAmounts(true);
                refreshPaymentUi();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void applyGiveaway(Reason reason, double quantity) {
            try {
                SAInvoiceDetail detail;
                int index = indexOfPromotion(currentDetail);
                String promotionId = null;
                boolean isCreating = index == -1;
                if (isCreating) {
                    // if promotion not found create new one
                    detail = new SAInvoiceDetail();
                    detail.setEEditMode(EditMode.ADD);
                    detail.setRefID(invoice3.getRefID());
                    detail.setParentID(currentDetail.getRefDetailID());
                    detail.setRefDetailID(MISACommon.generateUuid());
                } else {
                    // found, update current one
                    detail = invoiceDetails.get(index);
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    promotionId = detail.getPromotionID();
                }

                // promotion name
                String promotionName = getString(R.string.common_label_giveaway_by);
                if (!TextUtils.isEmpty(reason.getReasonName())) {
                    promotionName += " (" + reason.getReasonName() + ")";
                }


                detail.setPromotionID(null);
                detail.setItemName(promotionName);
                detail.setPromotionName(promotionName);
                detail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                detail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                detail.setPromotionType(PromotionType2.INVITED.getValue());
                detail.setEPromotionTypeSAInvoiceDetail(PromotionType2.INVITED);
                detail.setQuantity(quantity);
                detail.setUnitPrice(currentDetail.getUnitPrice());
                detail.setPromotionRate(0);
                // Giveaway amount = given quantity × unit price, rounded; e.g. 2 free at 30,000
                // gives 60,000.
                detail.setAmount(MISACommon.roundAmount(PreciseNumber.multiply2(quantity, currentDetail.getUnitPrice()).getValue()));

                if (isCreating) {
                    index = getAdapterPosition();
                    int position = index + 1;
                    invoiceDetails.add(position, detail);
                    orderDetailAdapter.notifyItemInserted(position);
                    orderDetailAdapter.notifyItemRangeChanged(index + 2, orderDetailAdapter.getItemCount() - position);
                } else {
                    orderDetailAdapter.notifyItemChanged(index);
                    paymentOptionFragment.uncheckPromotion(promotionId);
                }
                // recalculate total cost
                recalculateAmounts(true);
                refreshPaymentUi();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        private void onGiveawayQuantityEntered(double quantity, Reason reason) {
            try {
                KeyboardUtils.hideKeyboardDelayed(getActivity());
                // The giveaway quantity has to be greater than 0 and no more than the dish
                // quantity; any other value is dropped without a message.
                if (quantity <= 0 || quantity > currentDetail.getQuantity()) {
                    return;
                }

                requestGiftFood(currentDetail, quantity, reason.getReasonName(), () -> {
                    applyGiveaway(reason, quantity);
                });

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void enableQuantityEdit() {
            tvQuantity.setClickable(true);
            tvQuantity.setEnabled(true);
            tvQuantity.setBackgroundResource(R.drawable.bg_quantity_selector);
        }

        private void updateQuantityEditable() {
            // In continuous-reference-number mode every quantity stays locked.
            if (continuousRefNo) {
                disableQuantityEdit();
            } else {
                // An addition row is editable only when it has a positive price or is a menu item,
                // and its parent combo exists with quantity exactly 1. With any other parent
                // quantity it is locked.
                if (!MISACommon.isNullOrEmpty(currentDetail.getInventoryItemAdditionID())) {
                    // no positive unit price and not a menu item, disable
                    if (!(currentDetail.getUnitPrice() > 0 || currentDetail.isMenu())) {
                        disableQuantityEdit();
                    } else {
                        SAInvoiceDetail combo = findParentDetail(currentDetail);
                        if (combo != null) {
                            // only allow editing when the parent quantity equals 1
                            boolean allow = combo.getQuantity() == 1;
                            if (allow) {
                                enableQuantityEdit();
                            } else {
                                disableQuantityEdit();
                            }
                        } else {
                            disableQuantityEdit();
                        }
                    }
                } else {
                    // if item is by time, disable
                    if (currentDetail.isItemByTime()) {
                        disableQuantityEdit();
                    } else {
                        enableQuantityEdit();
                    }
                }
            }
        }

        private void onFreeItemPicked(PopupWindow popupWindow) {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("Checkout_FreeItem", bundle);
                popupWindow.dismiss();
                showGiveawayDialog();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }



        private void setQuantityStyle(TextView textView, boolean isHighlight) {
            try {
                if (isHighlight) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setTextColor(ContextCompat.getColor(PaymentFragment.this.getContext(), R.color.color_primary));
                    textView.setBackground(ContextCompat.getDrawable(PaymentFragment.this.getContext(), R.drawable.bg_quantity_light_selector));
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                    textView.setTextColor(ContextCompat.getColor(PaymentFragment.this.getContext(), R.color.primary_text_color));
                    textView.setBackground(ContextCompat.getDrawable(PaymentFragment.this.getContext(), R.drawable.bg_quantity_selector));
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }




}
