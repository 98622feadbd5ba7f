package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailKitchenHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderActionType3;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Màn hình thanh toán
 */
public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    private boolean isLoaded = false;
    PrintInvoiceDialog printInvoiceDialog;

    private double amount = 0.0;
    private PushEventType eventType;

    SyncErrorDialog.SyncErrorDialogManager syncErrorDialogManager;
    private List<OrderDetail> orderDetails2;

    private List<OrderDetail> orderDetails;
    public SAInvoicePayment onlinePayment;
    Order order;
    SAInvoice invoice3;
    private List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    private List<OrderDetail> addedDetails = new ArrayList<>();
    private HashMap<String, Double> originalQuantities = new HashMap<>();

    public interface IPaymentCallback {
        void onContinueSavePayment(boolean isSaveAndPay);

        void onContinuePaymentWithContinuousRefNo();

        void onConflictWhenGetRefNo();

        void onGetPaymentContinuousError();

        void onSavePaymentBillDraft(boolean isSaveAndPay);
    }

    /**
     * Phân bổ số lượng trả cho từng chi tiết đơn hàng dựa trên orderDetailID và parentID
     */
    private void distributeReturnQuantity(SAInvoiceDetail saInvoiceDetail, double returnQuantity) {
        // The return quantity is cumulative: the stored value plus this delta. For example, a
        // stored 2 and a delta of -3 give -1, so sign is -1 and 1 unit is distributed.
        double remainingReturnQuantity = saInvoiceDetail.getReturnQuantity() + returnQuantity;
        saInvoiceDetail.setReturnQuantity(remainingReturnQuantity);
        int sign = remainingReturnQuantity < 0 ? -1 : 1;
        String listOrderDetailID = saInvoiceDetail.getListOrderDetailID();
        String[] orderDetailIDs = listOrderDetailID.split(";");
        if (orderDetailIDs.length == 0) return;
        List<OrderDetail> localOrderDetails = new ArrayList<>();
        // Works on a copy of orderDetails2 so that filtering and sorting never reorder the field
        // list. The OrderDetail objects are shared, though, so the setters below change the lines
        // held in orderDetails2.
        localOrderDetails.addAll(orderDetails2);
        List<OrderDetail> matchedDetails = filterOrderDetailsByItemID(saInvoiceDetail.getItemID(), localOrderDetails);
        sortOrderDetails(matchedDetails);
        // Only the magnitude is spread across lines, and the sign is put back on each line. For
        // example, -5 over lines of quantity 3 and 4 gives -3 and -2.
        double qtyToDistribute = Math.abs(remainingReturnQuantity);
        if (qtyToDistribute > 0) {
            for (OrderDetail detail : matchedDetails) {
                // Once the quantity is used up, the remaining lines are passed over and keep their
                // previous ReturnSAInvoiceQuantity.
                if (qtyToDistribute <= 0) continue;
                for (int i = 0; i < orderDetailIDs.length; i++) {
                    // Only parent lines (those with no ParentID) whose ID appears in the
                    // ';'-separated ListOrderDetailID take a share.
                    if (TextUtils.equals(orderDetailIDs[i], detail.getOrderDetailID())
                            && MISACommon.isNullOrEmpty(detail.getParentID())) {
                        double oldTotalQty = detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity();
                        // Each line takes at most its own quantity, and the rest moves on to the
                        // next sorted line.
                        double distributedQty = qtyToDistribute < detail.getQuantity() ? qtyToDistribute : detail.getQuantity();
                        detail.setReturnSAInvoiceQuantity(sign * (distributedQty + 0.0));
                        detail.setQuantityChangeForRecipesItem(true);
                        detail.setSetPrintCheckOrderStatusTrue(false);
                        double newTotalQty = detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity();
                        // If the total returned was not positive before or after this change, the
                        // line is flagged so that its zero-quantity recipe is not printed again.
                        if (oldTotalQty <= 0 && newTotalQty <= 0) {
                            detail.setDontRePrintRecipesItemZeroQuantity(true);
                        }
                        copyPrintCheckStatus(detail, localOrderDetails);
                        // PreciseNumber is used so that repeated subtraction of fractional
                        // quantities does not drift as plain double arithmetic would.
                        qtyToDistribute = PreciseNumber.subtract2(qtyToDistribute, distributedQty).getValue();
                        // The ID is already matched, so the rest of the ID list is not scanned for
                        // this line.
                        break;
                    }
                }
            }
        } else if (qtyToDistribute == 0 && !matchedDetails.isEmpty()){
            OrderDetail matchedOrderDetail = matchedDetails.get(0);
            matchedOrderDetail.setQuantityChangeForRecipesItem(true);
            matchedOrderDetail.setSetPrintCheckOrderStatusTrue(false);

            double oldTotalQty = matchedOrderDetail.getReturnQuantity() + matchedOrderDetail.getReturnSAInvoiceQuantity();
            matchedOrderDetail.setReturnSAInvoiceQuantity(sign * qtyToDistribute);

            double newTotalQty = matchedOrderDetail.getReturnQuantity() + matchedOrderDetail.getReturnSAInvoiceQuantity();
            if (oldTotalQty <= 0 && newTotalQty <= 0) {
                matchedOrderDetail.setDontRePrintRecipesItemZeroQuantity(true);
            }
            copyPrintCheckStatus(matchedOrderDetail, localOrderDetails);
        }
    }

    private SAInvoicePayment getSAInvoicePayment() {
        // A payment already set on onlinePayment wins; otherwise a new one is built from the order
        // on every call, each time with a new ID.
        return onlinePayment != null ? onlinePayment : createPaymentFromOrder();
    }

    private void savePayment() {
        savePaymentWithCallback(true, new IPaymentCallback() {
            @Override
            public void onContinuePaymentWithContinuousRefNo() {
            }

            @Override
            public void onConflictWhenGetRefNo() {
                handleRefNoConflict();
            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinueSavePayment(boolean isShowPrintDialog) {
                try {
                    handlePrimaryAction();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onSavePaymentBillDraft(boolean isShowPrintDialog) {
                try {
                    handlePrimaryAction();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * hàm xử lí gửi bếp xong
     */
    private void sendKitchenToArea(SendOrderByArea orderByArea, OrderDetail saInvoiceDetail) {
        // OTHER_DIFFERENT lines get the kitchen-area update only when they carry a
        // PrintKitchenBarID; all other types always get it.
        boolean isUpdateInOrderDetail = saInvoiceDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(saInvoiceDetail.getPrintKitchenBarID());
        if (saInvoiceDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isUpdateInOrderDetail) {
            SQLiteOrderBL.getInstance().updateSendKitchenToAreaForRecipesItems(saInvoiceDetail, orderByArea);
        }
        if (saInvoiceDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            // For a parent dish-by-material line, only the first child found is updated, because
            // of the break below.
            for (OrderDetail orderDetail2 : orderDetails2) {
                if (MISACommon.isNullOrEmpty(saInvoiceDetail.getParentID())
                        && TextUtils.equals(saInvoiceDetail.getOrderDetailID(), orderDetail2.getParentID())) {
                    boolean isChildUpdate = orderDetail2.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail2.getPrintKitchenBarID());
                    if (orderDetail2.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isChildUpdate) {
                        SQLiteOrderBL.getInstance().updateSendKitchenToAreaForRecipesItems(orderDetail2, orderByArea);
                    }
                    // The child item and kitchen-bar IDs are filled only when one of them is
                    // missing. The OtherPrintKitchenBarID is used when the child has no
                    // PrintKitchenBarID of its own.
                    if (MISACommon.isNullOrEmpty(saInvoiceDetail.getChildItemID()) || MISACommon.isNullOrEmpty(saInvoiceDetail.getChildPrintKitchenBarID())) {
                        saInvoiceDetail.setChildItemID(orderDetail2.getItemID());
                        String printKitchenBarID2 = MISACommon.isNullOrEmpty(orderDetail2.getPrintKitchenBarID()) ? orderDetail2.getOtherPrintKitchenBarID() : orderDetail2.getPrintKitchenBarID();
                        saInvoiceDetail.setChildPrintKitchenBarID(printKitchenBarID2);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Áp dụng số lượng trả cho chi tiết đơn hàng
     */
    private void applyReturnQuantityToDetails(SAInvoiceDetail saInvoiceDetail, double returnQuantity) {
        // This is the same cumulative rule as distributeReturnQuantity. Here the sign comes from
        // isOffsetReturnLogged, and each share is negated when the total is negative.
        double remainingReturnQuantity = saInvoiceDetail.getReturnQuantity() + returnQuantity;
        saInvoiceDetail.setReturnQuantity(remainingReturnQuantity);
        String listOrderDetailID = saInvoiceDetail.getListOrderDetailID();
        String[] orderDetailIDs = listOrderDetailID.split(";");
        if (orderDetailIDs.length == 0) return;
        List<OrderDetail> localOrderDetails = new ArrayList<>();
        List<OrderDetail> orderDetailParentsForRecipesItem = new ArrayList<>();
        localOrderDetails.addAll(orderDetails2);
        List<OrderDetail> matchedDetails = filterOrderDetailsByItemID(saInvoiceDetail.getItemID(), localOrderDetails);
        sortOrderDetails(matchedDetails);
        boolean isOffsetReturnLogged = false;
        if (remainingReturnQuantity < 0) {
            isOffsetReturnLogged = true;
        }
        double qtyToDistribute = Math.abs(remainingReturnQuantity);
        // qtyToDistribute never drops below zero here, so every matched parent line is visited.
        // Lines reached after the quantity runs out are written 0 and are still flagged as
        // changed.
        for (OrderDetail detail : matchedDetails) {
            if (qtyToDistribute < 0) continue;
            for (int i = 0; i < orderDetailIDs.length; i++) {
                String id = orderDetailIDs[i];
                // There is no break after a match, so an ID listed twice in ListOrderDetailID is
                // applied twice to the same line.
                if (TextUtils.equals(id, detail.getOrderDetailID())) {
                    // Nếu là child
                    if (!MISACommon.isNullOrEmpty(detail.getParentID())) {
                        continue;
                    }
                    // Trường hợp là parent
                    double q = detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity();
                    double returnSAInvoiceQuantity2 = qtyToDistribute < detail.getQuantity() ? qtyToDistribute : detail.getQuantity();
                    if (isOffsetReturnLogged) {
                        returnSAInvoiceQuantity2 *= -1;
                    }
                    detail.setReturnSAInvoiceQuantity(returnSAInvoiceQuantity2);
                    detail.setQuantityChangeForRecipesItem(true);
                    detail.setSetPrintCheckOrderStatusTrue(false);
                    double qNew = detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity();
                    if (q <= 0 && qNew <= 0) {
                        detail.setDontRePrintRecipesItemZeroQuantity(true);
                    }
                    copyPrintCheckStatus(detail, localOrderDetails);
                    // The subtraction uses the magnitude, because returnSAInvoiceQuantity2 may
                    // already be negated.
                    qtyToDistribute = PreciseNumber.subtract2(qtyToDistribute, Math.abs(returnSAInvoiceQuantity2)).getValue();
                }
            }
        }
    }

    /**
     * Hàm tạo payment từ order
     */
    private SAInvoicePayment createPaymentFromOrder() {
        // Payment fields come from the online-order data on the order and the customer data on the
        // invoice; each block is skipped when its source is null.
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(MISACommon.generateUuid());

        if (order != null) {
            saInvoicePayment.setPaymentType(order.getCardTypeOrderOnline());
            saInvoicePayment.setCardID(order.getCardIDOrderOnline());
            saInvoicePayment.setAmount(order.getPaymentAmountOrderOnline());
            saInvoicePayment.setPaymentName(order.getCardNameOrderOnline());
        }

        if (invoice3 != null) {
            saInvoicePayment.setRefID(invoice3.getRefID());
            saInvoicePayment.setCustomerID(invoice3.getCustomerID());
            saInvoicePayment.setCustomerName(invoice3.getCustomerName());
        }

        saInvoicePayment.setPaymentOrderOnline(true);
        saInvoicePayment.setCreatedDate(MISACommon.L0());
        saInvoicePayment.setCreatedBy(MISACommon.L2());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
        saInvoicePayment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
        // The exchange rate is 1 in the main currency, so the exchange amount equals the online
        // payment amount.
        saInvoicePayment.setExchangeRate(1.0);
        saInvoicePayment.setExchangeRateNew(1.0);
        saInvoicePayment.setExchangeAmount(order.getPaymentAmountOrderOnline());
        return saInvoicePayment;
    }

    /**
     * Lưu hóa đơn draft
     */
    private void saveBillDraft3(ISaveBillDraftResult iSaveBillDraftResult, boolean isContinueUsing, boolean isLoadData, boolean isShowMessage) {
        saveBillDraft4(new ISaveBillDraftResult() {
            @Override
            public void onSuccess() {
                // The draft-saved message is shown only when asked for and when
                // PaymentBusiness.isOffPromotionCode accepts the invoice RefNo.
                if (isShowMessage && PaymentBusiness.isOffPromotionCode(invoice3.getRefNo())) {
                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_invoice_draft_saved)).show();
                }
                // Change events are posted before the refresh and before the caller's callback.
                // The screen closes last, after the auto-logout check.
                EventBus.getDefault().post(new OnSAInvoiceChanged(true));
                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice3.getOrderID()));
                refreshData();
                if (iSaveBillDraftResult != null) {
                    iSaveBillDraftResult.onSuccess();
                }
                checkAutoLogout(OrderActionType3.PRINT_DRAFT_ORDER_SAVE_DRAFT);
                closePayment();
            }

            @Override
            public void onFail() {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                if (iSaveBillDraftResult != null) {
                    iSaveBillDraftResult.onFail();
                }
            }
        }, isContinueUsing, isLoadData);
    }

    /**
     * Đồng bộ orderDetails với orderDetails2, chỉ cập nhật các trường liên quan đến giá
     * nếu orderDetail2 không bị hủy; các dòng bị hủy thì xóa khỏi danh sách
     */
    private void syncOrderDetailPrices(List<OrderDetail> orderDetails2) {
        try {
            // The passed list is changed in place: canceled lines are removed through the
            // iterator, which is the only safe way to remove while iterating.
            if (orderDetails2 == null || orderDetails2.isEmpty()) return;

            Iterator<OrderDetail> iterator = orderDetails2.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail2 = iterator.next();
                boolean isCancelOrder = orderDetail2.getEOrderDetailStatus() == OrderDetailStatus.CANCELED;
                boolean isParentNullOrEmpty = MISACommon.isNullOrEmpty(orderDetail2.getParentID());
                boolean isParentNotNullOrEmpty = !MISACommon.isNullOrEmpty(orderDetail2.getParentID());

                // The ParentID test is true for any line, so every non-canceled line, parent or
                // child, has its price fields copied onto the orderDetails entry with the same ID.
                if (!isCancelOrder && (isParentNullOrEmpty || isParentNotNullOrEmpty)) {
                    if (orderDetails == null || orderDetails.isEmpty()) continue;
                    for (OrderDetail orderDetail : orderDetails) {
                        if (TextUtils.equals(orderDetail.getOrderDetailID(), orderDetail2.getOrderDetailID())) {
                            orderDetail.setPrice(orderDetail2.getPrice());
                            orderDetail.setOutwardPrice(orderDetail2.getOutwardPrice());
                            orderDetail.setOriginalPrice(orderDetail2.getOriginalPrice());
                            orderDetail.setUnitPrice(orderDetail2.getUnitPrice());
                            orderDetail.setServedQuantityNotYet(orderDetail2.getServedQuantityNotYet());
                            orderDetail.setTakeAwayItem(orderDetail2.isTakeAwayItem());

                            // Nếu orderDetail không có inventoryItemID thì cập nhật từ orderDetail2
                            if (TextUtils.isEmpty(orderDetail.getInventoryItemID()) && !TextUtils.isEmpty(orderDetail2.getInventoryItemID())) {
                                orderDetail.setInventoryItemID(orderDetail2.getInventoryItemID());
                            }
                        }
                    }
                } else {
                    // Nếu orderDetail2 bị cancel, xóa khỏi danh sách
                    if (orderDetail2.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hàm phân bổ tiền khuyến mại và tính tiền trước thuế cho từng món của hóa đơn,
     * đặt tiền thuế về 0
     */
    private void calculateInvoiceDetailAmounts() {
        List<SAInvoiceDetail> invoiceDetails = getInvoiceDetails();
        for (SAInvoiceDetail detail : invoiceDetails) {
            // Promotion-by-dish rows are not allocated themselves. Their amount is subtracted from
            // the item they belong to, found through indexOfPromotion.
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) continue;
            double itemAmount = detail.getAmount();
            int promoIndex = indexOfPromotion(detail);
            SAInvoiceDetail promoDetail = promoIndex == -1 ? null : invoiceDetails.get(promoIndex);
            double promoItemAmount = (promoDetail == null) ? 0 : promoDetail.getAmount();
            double promotionAmount2 = 0;
            // The invoice promotion is split in proportion to the net item amount. For example, an
            // item of 100 with a dish promotion of 10, an invoice promotion of 45 and a total of
            // 450 gives 45/450 × 90 = 9, so the pre-tax amount is 81.
            double totalItemAmount = invoice3.getTotalItemAmount();
            if (totalItemAmount > 0) {
                double netItemAmount = PreciseNumber.subtract2(itemAmount, promoItemAmount).getValue();
                promotionAmount2 = PreciseNumber
                        .divide2(invoice3.getPromotionAmount(), totalItemAmount)
                        .times(netItemAmount)
                        .getValue();
            }
            double preTaxAmount = PreciseNumber
                    .subtract2(itemAmount, promoItemAmount)
                    .minus(promotionAmount2)
                    .getValue();
            // The pre-tax amount is clamped at 0 when the promotions exceed the item amount.
            if (preTaxAmount < 0) preTaxAmount = 0;

            detail.setPromotionAmount(promotionAmount2);
            detail.setPreTaxAmount(preTaxAmount);
            // Tax and service tax are reset to 0. The tax rate is cleared for every type except
            // OTHER_DIFFERENT, which keeps its own rate.
            detail.setTaxAmount(0);
            detail.setTaxServiceAmount(0);

            if (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                detail.setTaxRate(null);
            }
        }
    }

    private void savePaymentDirect() {
        processPayment(new IPaymentCallback() {
            @Override
            public void onContinuePaymentWithContinuousRefNo() {
            }

            @Override
            public void onConflictWhenGetRefNo() {
                handleRefNoConflict();
            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinueSavePayment(boolean isSaveAndPay) {
                try {
                    saveBillDraftAndPrint(false);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onSavePaymentBillDraft(boolean isSaveAndPay) {
                try {
                    saveBillDraftAndPrint(false);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Hàm cập nhật giá và thuế suất của OrderDetail theo InventoryItem tương ứng
     */
    private void loadInventoryItemTaxRates(List<OrderDetail> orderDetails) {
        try {
            if (orderDetails == null || orderDetails.isEmpty()) return;
            StringBuilder inventoryItemIDs = new StringBuilder();
            for (OrderDetail orderDetail : orderDetails) {
                // The item IDs are joined with ';', including a trailing separator, for the lookup
                // by ItemID.
                inventoryItemIDs.append(orderDetail.getItemID()).append(";");
            }
            List<InventoryItem> inventoryItems = SQLiteInventoryItemBL.getInstance().getInventoryItemListByItemID(inventoryItemIDs.toString());
            if (inventoryItems == null || inventoryItems.isEmpty()) return;
            for (InventoryItem inventoryItem : inventoryItems) {
                for (OrderDetail orderDetail : orderDetails) {
                    // Lines in EditMode NONE and lines without an ItemID keep their stored prices
                    // and tax rate.
                    if (orderDetail.getEEditMode() == EditMode.NONE || MISACommon.isNullOrEmpty(orderDetail.getItemID()))
                        continue;
                    if (TextUtils.equals(orderDetail.getItemID(), inventoryItem.getInventoryItemID())) {
                        orderDetail.setOutwardPrice(inventoryItem.getOutwardPrice());
                        if (MISACommon.isNullOrEmpty(orderDetail.getInventoryItemID())) {
                            orderDetail.setInventoryItemID(inventoryItem.getInventoryItemID());
                        }
                        orderDetail.setOriginalPrice(inventoryItem.getOriginalPrice());
                        // The tax rate is chosen in this order: the item rate when Vietnam with
                        // many VAT rates applies, then the take-away rate, then the rate for the
                        // order type.
                        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                                && PermissionManager.getInstance().isManyVATRateApplied()) {
                            orderDetail.setTaxRate(inventoryItem.getTaxRate());
                        } else if (orderDetail.isTakeAwayItem()) {
                            orderDetail.setTaxRate(inventoryItem.getTakeAwayTaxRate());
                        } else {
                            orderDetail.setTaxRate(inventoryItem.getTaxRateByTimeOrOrderType(order.getEOrderType()));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tính số tiền làm tròn khi bật làm tròn tự động, ngược lại trả về 0
     *
     * @param totalMustPayAmount Tổng số tiền khách cần phải thanh toán
     */
    private double calculateExchangedAmount(double totalMustPayAmount) {
        try {
            // The result is also stored in the amount field. Rounding applies only to positive
            // totals when auto rounding is on. If an exception is thrown, the previous field value
            // is returned.
            if (MISACommon.isAutoRoundingRemainAmount() && totalMustPayAmount > 0) {
                amount = RoundingHelper.getInstance().round(totalMustPayAmount);
            } else {
                amount = 0;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return amount;
    }

    /**
     * Lưu hóa đơn tạm
     */
    private void confirmSaveBillDraft(ISaveBillDraftResult iSaveBillDraftResult, boolean isBackToPrint, boolean isPrintExtraInvoice, boolean isShowMassage) {
        savePaymentWithCallback(true, new IPaymentCallback() {
            @Override
            public void onContinuePaymentWithContinuousRefNo() {
            }

            @Override
            public void onConflictWhenGetRefNo() {
                handleRefNoConflict();
            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinueSavePayment(boolean isShowPrintDialog) {
                try {
                    saveBillDraft3(iSaveBillDraftResult, isBackToPrint, isPrintExtraInvoice, isShowMassage);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onSavePaymentBillDraft(boolean isShowPrintDialog) {
                try {
                    saveBillDraft3(iSaveBillDraftResult, isBackToPrint, isPrintExtraInvoice, isShowMassage);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Chuẩn bị danh sách món chế biến có thay đổi số lượng để in lại
     */
    private void prepareOrderRecipesForPrint() {
        String printBatch = MISACommon.generateUuid();
        Date createdDate = MISACommon.L0();
        int printCheckCount = getPrintCheckCount();
        SendOrderByArea orderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        boolean hasQuantityChange = false;
        // The first pass checks whether any line has a real change, meaning it has a non-zero
        // return or was flagged as changed without the zero-quantity skip.
        for (OrderDetail recipe : orderDetails2) {
            if ((recipe.getReturnSAInvoiceQuantity() != 0 || recipe.isQuantityChangeForRecipesItem())
                    && !recipe.isDontRePrintRecipesItemZeroQuantity()) {
                hasQuantityChange = true;
                break;
            }

        }
        boolean isMultiServe = PermissionManager.getInstance().isMultiServeDishOnDevice();
        boolean isSelectPrintOrder = MISACommon.isSelectPrintOrder();
        boolean allowPrintOrder = PrintCommon.isPrintEnabled();
        boolean isAllowMultipleServe = PermissionManager.getInstance().isAllowMultiServeDish();
        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
        boolean hasReprintChange = false;
        // Every changed line is switched to EDIT. Zero-quantity lines skip the reprint setup only
        // when no other line has a real change; otherwise they are printed along with it.
        for (OrderDetail orderDetail : orderDetails2) {
            if (orderDetail.getReturnSAInvoiceQuantity() != 0 || orderDetail.isQuantityChangeForRecipesItem()) {
                orderDetail.setEEditMode(EditMode.EDIT);
                if (orderDetail.isDontRePrintRecipesItemZeroQuantity() && !hasQuantityChange) continue;
                orderDetail.setPrintCheckOrderCount(printCheckCount);
                orderDetail.setReturnAreaServiceID(areaServiceID);
                // The kitchen area is updated here only when dishes are not multi-served on this
                // device.
                if (!isMultiServe) {
                    sendKitchenToArea(orderByArea, orderDetail);
                }
                if (MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                        && !PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                    // A reprint history entry is created only for lines with a non-zero return,
                    // when order history storage is on and multi-serve on the device is off.
                    if (orderDetail.getReturnSAInvoiceQuantity() != 0) {
                        OrderDetailKitchenHelper.assignChildKitchenBar(orderDetail, orderDetails2);
                        orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createOrderReprint(printBatch, 1, order, orderDetail, createdDate));
                    }
                }
                // With multi-serve, allowed multi-serve and print selection off, the status is
                // forced to true. In every other case it is false when printing is selected and
                // true otherwise.
                if (isMultiServe) {
                    if (isAllowMultipleServe) {
                        if (isSelectPrintOrder) {
                            if (allowPrintOrder) {
                                orderDetail.setPrintCheckOrderStatus(false);
                            } else {
                                orderDetail.setPrintCheckOrderStatus(false);
                            }
                        } else {
                            orderDetail.setSetPrintCheckOrderStatusTrue(true);
                            orderDetail.setPrintCheckOrderStatus(true);
                        }
                    } else {
                        orderDetail.setPrintCheckOrderStatus(!isSelectPrintOrder);
                    }
                } else {
                    orderDetail.setPrintCheckOrderStatus(!isSelectPrintOrder);
                }
                EmployeeBase employee = AppController.employee;
                if (employee != null) {
                    orderDetail.setSenderName(employee.getFullName());
                }
                // Child recipe lines of a dish-by-material parent copy the parent's print status
                // and return area, so they are printed together.
                if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                        && MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                    for (OrderDetail recipe : orderDetails2) {
                        if (recipe.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                                && TextUtils.equals(recipe.getParentID(), orderDetail.getOrderDetailID())) {
                            recipe.setPrintCheckOrderStatus(orderDetail.isPrintCheckOrderStatus());
                            recipe.setReturnAreaServiceID(areaServiceID);
                        }
                    }
                }
                hasReprintChange = true;
            }
        }
        // isLoaded records whether a recipes list is attached to the invoice. When nothing
        // changed, the list is set to null so that nothing is reprinted.
        if (hasReprintChange) {
            isLoaded = true;
            invoice3.setOrderDetailRecipesList(orderDetails2);
        } else {
            isLoaded = false;
            invoice3.setOrderDetailRecipesList(null);
        }
    }
}
