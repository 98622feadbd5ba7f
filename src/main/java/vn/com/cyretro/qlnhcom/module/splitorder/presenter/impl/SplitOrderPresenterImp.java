/*
 * Splits one restaurant order into a root order plus child orders, then saves them either through
 * a remote service or straight to the local SQLite store. onStartInit must run first: it stores
 * the source order and the caller's wrapper list, loads the order-number counter and builds the
 * root wrapper that every later step edits. Child wrappers are added with fresh order numbers, and
 * validation methods decide whether saving is allowed. prepareBeforeSaveData snapshots everything
 * to JSON, rescales quantities, rewrites IDs, statuses, amounts and party sizes, and only then
 * should saveData run. If the service call fails, rollBackDataIfError rebuilds both the root and
 * the list from those snapshots.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import app.kitchen.KitchenRoundUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderItemMover;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.ISplitOrderModel;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderFragment;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareSplitOrder;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.service.entites.SplitOrderResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class SplitOrderPresenterImp extends BasePresenter<SplitOrderFragment> implements SplitOrderPresenter {

    /**
     * Used only by saveData, to send the prepared split to the service.
     */
    private ISplitOrderModel model;

    /**
     * Root wrapper, built from mOrderSource with isRootOrderSource true and isDeep false.
     * rollBackDataIfError replaces it with a new object, so callers must read it again through
     * getSplitOrderWrapperSource or rollBackDataRef.
     */
    private SplitOrderWrapper mSplitOrderSource;

    /**
     * Same list object the caller passed to onStartInit, not a copy. Adds in
     * initDefaultNewOrderSplit and addNewSplitOrder, and the clear/addAll in rollBackDataIfError,
     * therefore also change the caller's list.
     */
    private List<SplitOrderWrapper> mSplitOrderWrapperList;

    /**
     * Order being split; createSplitOrderWrapper reads it for every wrapper, so it has to be set
     * before any wrapper is created.
     */
    private Order mOrderSource;

    /**
     * Prefix falls back to "#" and suffix to an empty string when the stored auto ID has none;
     * both keep their last values if initAutoID finds no record.
     */
    private String mPrefixAutoID = "", mSuffixAutoID = "";
    /**
     * Last order number handed out. getOrderNo moves it forward, and saveData writes it back with
     * updateAutoIDByOrderNo once a save succeeds.
     */
    private double mAutoIDCurrent = 0;

    /**
     * Padding width for the numeric part; with 0, leftPad leaves the number unpadded.
     */
    private int mLengthOfValue = 0;

    /**
     * JSON copies of the root wrapper and the child list, taken at the start of
     * prepareBeforeSaveData. They stay empty until the first prepare, and rollBackDataIfError
     * skips any copy that is still empty.
     */
    String jsonOrderListSourceClone = "", jsonOrderListWrapperListClone = "";

    /**
     * Only the model is injected; the view is reached through getMvpView from BasePresenter and
     * may be null when detached.
     */
    public SplitOrderPresenterImp(ISplitOrderModel model) {
        this.model = model;
    }

    /**
     * Reloads the counter from storage. onStartInit calls it, and so does generateAutoID, so
     * renumbering always starts again from the stored value rather than from numbers already
     * handed out in memory.
     */
    private void initAutoID() throws Exception {
        AutoIDBase autoIDOfOrderNo = SplitBusinessCommon.getAutoIDOfOrderNo();
        if (autoIDOfOrderNo != null) {
            mAutoIDCurrent = autoIDOfOrderNo.getValue();
            mPrefixAutoID = autoIDOfOrderNo.getPrefix() == null ? "#" : autoIDOfOrderNo.getPrefix();
            mSuffixAutoID = autoIDOfOrderNo.getSuffix() == null ? "" : autoIDOfOrderNo.getSuffix();
            mLengthOfValue = autoIDOfOrderNo.getLengthOfValue();
        }
    }

    /**
     * The root copy is shallow (isDeep false). Its request-payment flag is recomputed from the
     * copied order's own status, replacing the flag createSplitOrderWrapper set from mOrderSource;
     * it is then flagged as root.
     */
    private void initOrderSource() throws Exception {
        mSplitOrderSource = createSplitOrderWrapper(true, false);
        mSplitOrderSource.setRequestPayment(mSplitOrderSource.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT);
        mSplitOrderSource.setRootOrder(true);
    }

    private String getOrderNo() {
        // Pre-increment: the first number handed out is the stored value plus one, zero-padded to
        // the book's LengthOfValue as the other orders' numbers are. Example: stored value 41,
        // prefix "#", length 6 and empty suffix give "#000042".
        mAutoIDCurrent++;
        // The (int) cast drops any fraction of the double counter, and trim removes spaces at the
        // ends of the joined prefix and suffix.
        return String.format("%s%s%s", mPrefixAutoID, StringUtils.leftPad(String.valueOf((int) mAutoIDCurrent), mLengthOfValue, '0'), mSuffixAutoID).trim();
    }


    /**
     * Seeds two non-root wrappers. The second gets the next order number and starts in
     * EDITING_ORDER. The first stays as a SHOW_ORDER_NEW placeholder with no number of its own.
     */
    @Override
    public void initDefaultNewOrderSplit() throws Exception {
        // Lazily creates the list when onStartInit was given null; in that case the caller does
        // not share this new list.
        if (mSplitOrderWrapperList == null) {
            mSplitOrderWrapperList = new ArrayList<>();
        }
        SplitOrderWrapper orderSplit1 = createSplitOrderWrapper();
        SplitOrderWrapper orderSplit2 = createSplitOrderWrapper();

        String orderNo = getOrderNo();
        orderSplit2.getOrder().setOrderNo(orderNo);

        orderSplit2.setStatus(SplitOrderStatusType.EDITING_ORDER);
        orderSplit1.setStatus(SplitOrderStatusType.SHOW_ORDER_NEW);

        // The editing order goes in first and the placeholder last. addNewSplitOrder relies on the
        // placeholder being at the end, because it always inserts just before the last element.
        mSplitOrderWrapperList.add(orderSplit2);
        mSplitOrderWrapperList.add(orderSplit1);
    }

    /**
     * Returns on the first detail, in any wrapper, whose QuantityAfterDone differs from Quantity.
     * The doubles are compared exactly. A null or empty list, or wrappers with no details, give
     * false.
     */
    @Override
    public boolean isExistDetailChangeQuantity(List<SplitOrderWrapper> splitOrderWrapperList) {
        if (splitOrderWrapperList != null && !splitOrderWrapperList.isEmpty()) {
            for (SplitOrderWrapper wrapper : splitOrderWrapperList) {
                List<OrderDetail> orderDetailList = wrapper.getOrderDetailList();
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    for (OrderDetail detail : orderDetailList) {
                        if (detail.getQuantityAfterDone() != detail.getQuantity()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the wrapper status is checked, not any quantity: true as soon as one wrapper is
     * EDITED_ORDER. The list must not be null.
     */
    @Override
    public boolean isExistOrderHasQuantityThenZero(List<SplitOrderWrapper> splitOrderWrapperList) {
        for (SplitOrderWrapper wrapper : splitOrderWrapperList) {
            if (wrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validate data before save data
     *
     * @param mOrderSource
     * @param splitOrderWrapperList
     */
    @Override
    public boolean isValidateBeforeSaveData(SplitOrderWrapper mOrderSource, List<SplitOrderWrapper> splitOrderWrapperList) {
        // Checks run in a fixed order, and the first failing one reports to the view and returns
        // false. The order is: the root still has items, the root's weighed items (weighing staff
        // only), each child's weighed items, at least one child exists, and no editing child is
        // empty. The map is keyed by wrapper id; LinkedHashMap keeps the numbers in list order for
        // the message.
        LinkedHashMap<String, String> orderNoNotItemMap = new LinkedHashMap<>();

        // Alias of the parameter, not a copy; the loop below only reads it.
        List<SplitOrderWrapper> orderWrapperListTemp = splitOrderWrapperList;

        boolean isExistChildOrderSplit = false;

        // Kiểm tra hóa đơn gốc còn món
        if (!SplitBusinessCommon.isValidateQuantityOrderSource(mSplitOrderSource)) {
            // No map and no extra text are passed; the message type alone tells the view what to
            // show. Because this check runs first, it wins over every other failure.
            getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN, null);
            return false;
        }

        // A non-empty string returned by the weigh check means failure, and it is passed to the
        // view as the message detail.
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            String isErrorWeightingBalance = SplitBusinessCommon.isValidateWeighItemSplitNotAll(mSplitOrderSource);
            if (!MISACommon.isNullOrEmpty(isErrorWeightingBalance)) {
                getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, isErrorWeightingBalance);
                return false;
            }
        }

        // One pass does three jobs. It collects empty editing children, returns at once on a
        // weighing error, and records whether any non-root wrapper exists. A SHOW_ORDER_NEW
        // placeholder also counts as a non-root wrapper for that flag.
        for (SplitOrderWrapper child : orderWrapperListTemp) {
            // Kiểm tra tất cả các order con khi lưu mà bằng 0
            if (!child.isRootOrder() && child.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                // Becomes true at the first detail with a positive quantity. A child whose details
                // are all zero, or that has no details, stays false and is reported.
                boolean isExistt = false;
                for (OrderDetail detail : child.getOrderDetailList()) {
                    if (detail.getQuantity() > 0) {
                        isExistt = true;
                        break;
                    }
                }
                if (!isExistt) {
                    // An empty child with no order number is left out of the map, so it does not
                    // block the save here.
                    if (!MISACommon.isNullOrEmpty(child.getOrder().getOrderNo()))
                        orderNoNotItemMap.put(child.getId(), child.getOrder().getOrderNo());
                }
            }
            // Nhà hàng cho phép cân món
            if (PermissionManager.getInstance().isWeightingBalanceStaff() && !child.isRootOrder() && child.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                // Applies to non-root wrappers that are not placeholders, so both EDITING and
                // EDITED children are checked for weighed items split only in part.
                String messageErrorWeight = SplitBusinessCommon.isValidateWeighItemSplitNotAll(child);
                if (!MISACommon.isNullOrEmpty(messageErrorWeight)) {
                    getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, messageErrorWeight);
                    return false;
                }
            }
            if (!child.isRootOrder()) {
                isExistChildOrderSplit = true;
            }
        }

        // Runs before the empty-item check, so ORDER_SPLIT_NO_ITEM_CHOOSE is only reported when at
        // least one child exists.
        if (!isExistChildOrderSplit) {
            getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.NOT_EXIST_ORDER_SPLIT, null);
            return false;
        }

        // Every empty child is reported in one message rather than one at a time.
        if (!orderNoNotItemMap.isEmpty()) {
            getMvpView().onValidateDataMessage(orderNoNotItemMap, SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE, null);
            return false;
        }

        return true;
    }

    @Override
    public boolean isValidateToChangeStateButtonSave(List<SplitOrderWrapper> splitOrderWrapperList) {
        // False as soon as any wrapper is still being edited; otherwise true only if some wrapper
        // is not a placeholder. Example: [EDITED, SHOW_ORDER_NEW] gives true, [SHOW_ORDER_NEW]
        // alone gives false, and [EDITED, EDITING] gives false.
        boolean isOrderHasSplit = false;

        for (SplitOrderWrapper wrapper : splitOrderWrapperList) {
            if (wrapper.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                return false;
            }

            if (wrapper.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                isOrderHasSplit = true;
            }
        }

        return isOrderHasSplit;
    }

    /**
     * Looks only at the local invoice table, with no network call.
     */
    @Override
    public boolean isOrderHasInvoice(String orderID) throws Exception {
        // Kiểm tra hóa đơn tồn tại
        return SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderID);
    }

    /**
     * The source order must be stored before initOrderSource, because createSplitOrderWrapper
     * reads mOrderSource. The list is kept by reference, so later changes are shared with the
     * caller. The view is bound only after the root wrapper exists.
     */
    @Override
    public void onStartInit(Order orderSource, List<SplitOrderWrapper> splitOrderWrapperList) throws Exception {
        this.mOrderSource = orderSource;
        this.mSplitOrderWrapperList = splitOrderWrapperList;
        initAutoID();
        initOrderSource();
        getMvpView().bindOrderSourceView(mSplitOrderSource);
    }

    /**
     * Cộng lại số lượng các món của hóa đơn tách vào hóa đơn gốc
     *
     * @param orderSplitSource
     * @param orderWrapper
     */
    @Override
    public void onUpdateOrderDetailSource(SplitOrderWrapper orderSplitSource, SplitOrderWrapper orderWrapper) {
        // Gives a child's quantities back to the root. Each child detail is matched to root
        // details by OrderDetailID, and its quantity, served, cooking and cooked amounts are
        // added. Example: root quantity 2 plus child quantity 3 gives 5. Child details with no
        // match are ignored, and every root detail sharing the ID is increased.
        if (orderSplitSource != null && orderWrapper != null) {
            List<OrderDetail> orderDetailList = orderWrapper.getOrderDetailList();
            List<OrderDetail> orderDetailSourceList = orderSplitSource.getOrderDetailList();
            if (orderDetailList != null) {
                for (OrderDetail detail : orderDetailList) {
                    double quantity = detail.getQuantity();
                    double servedQuantity = detail.getServedQuantity();
                    double cookingQuantity = detail.getCookingQuantity();
                    double cookedQuantity = detail.getCookedQuantity();
                    for (OrderDetail detailSource : orderDetailSourceList) {
                        if (TextUtils.equals(detailSource.getOrderDetailID(), detail.getOrderDetailID())) {
                            double returnQuantity = detail.getReturnQuantity();
                            // The return quantity is copied over rather than added, and only when
                            // it is positive, so a zero on the child never clears the root's
                            // value.
                            if (returnQuantity > 0) {
                                detailSource.setReturnQuantity(returnQuantity);
                            }
                            detailSource.setQuantity(detailSource.getQuantity() + quantity);
                            detailSource.setServedQuantity(detailSource.getServedQuantity() + servedQuantity);
                            detailSource.setCookingQuantity(detailSource.getCookingQuantity() + cookingQuantity);
                            detailSource.setCookedQuantity(detailSource.getCookedQuantity() + cookedQuantity);
                        }
                    }
                }
            }
            // The view can be detached here, so it is only notified when present; the quantities
            // are still merged either way.
            if (getMvpView() != null) {
                getMvpView().notifyOrderSourceChanged();
            }
        }
    }


    /**
     * The order of steps matters. Snapshot first, drop unselected details, rescale quantities, fix
     * the root, then give children new IDs and statuses. After that, flatten, total and regroup
     * kitchen rounds for the root and for each EDITED child, and finally share out the party size.
     */
    @Override
    public void prepareBeforeSaveData(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> orderWrapperList, boolean isRequestPayment) throws Exception {
        // Clone data
        jsonOrderListSourceClone = GsonHelper.getGson().toJson(orderSplitSource);
        // Both snapshots are taken before any change below, so a rollback restores the state the
        // user saw before pressing save.
        jsonOrderListWrapperListClone = GsonHelper.getGson().toJson(orderWrapperList);

        // Unselected details are removed from editing orders first, so the quantity pass only sees
        // details that will be saved.
        SplitBusinessCommon.removeOrderDetailUnSelectForEditingOrder(orderWrapperList);

        // Quantities are rescaled while child details still carry their original IDs;
        // updateSplitOrderListBeforeSave replaces those IDs afterwards.
        updateQuantityForDetail(orderSplitSource, orderWrapperList);

        // Cập nhật lại thông tin cho hóa đơn gốc (root order)
        updateSplitOrderSourceBeforeSave(orderSplitSource, isRequestPayment);

        // Cập nhật lại thông tin hóa đơn nhận
        updateSplitOrderListBeforeSave(orderSplitSource, orderWrapperList, isRequestPayment);

        // The root's tree is flattened before totals and kitchen rounds are worked out, so topping
        // and combo rows are counted as separate details.
        if (orderSplitSource != null) {
            SplitBusinessCommon.convertOrderDetailTreeListToFlatList(orderSplitSource);
            calculateTotalAmountOrder(orderSplitSource);
            updateTimesSendKitchenInOrder(orderSplitSource);
            OrderItemMover.applySplitOrders(
                    orderSplitSource.getOrder(), orderWrapperList
            );
        }

        // Cập nhật lại thông tin số người cho hóa đơn con sau khi xác nhật tính, gán cho hóa đơn chính
        int numberOfPax = orderSplitSource.getOrder().getNumberOfPeople();
        // Only EDITED children are finalised here. Their weigh items are rebuilt after the new
        // order and detail IDs were set above, so the items point at the new rows.
        for (SplitOrderWrapper orderWrapperSplit : orderWrapperList) {
            if (orderWrapperSplit.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                SplitBusinessCommon.convertOrderDetailTreeListToFlatList(orderWrapperSplit);
                calculateTotalAmountOrder(orderWrapperSplit);
                updateTimesSendKitchenInOrder(orderWrapperSplit);
                updateListWeighItem(orderWrapperSplit);

                // Party size is handed out one person per child, in list order, while more than
                // one remains. Example: 3 people and two EDITED children give 1, 1 and leave 1 for
                // the root. With 1 person, every child gets 0.
                if (numberOfPax > 1) {
                    orderWrapperSplit.getOrder().setNumberOfPeople(1);
                    numberOfPax--;
                } else {
                    orderWrapperSplit.getOrder().setNumberOfPeople(0);
                }
            }
        }
        // The root keeps the remainder. If the order started with at least one person, the root
        // keeps at least one, because the count only drops while it is above 1.
        orderSplitSource.getOrder().setNumberOfPeople(numberOfPax);
    }

    /**
     * Only when kitchen send rounds can be chosen. If every detail is in the same round, all are
     * reset to round 1 (a split order whose items were all in round 3 ends up in round 1).
     * Otherwise KitchenRoundUtils regroups the rounds.
     */
    private void updateTimesSendKitchenInOrder(SplitOrderWrapper orderWrapper) {
        if (PermissionManager.getInstance().isSendTimeChoosable()) {
            List<OrderDetail> orderDetails = orderWrapper.getOrderDetailList();
            // Nếu tất cả cùng một đợt
            if (KitchenRoundUtils.allSameRound(orderDetails)) {
                // Every detail, parents and children alike, gets the same round 1.
                for (OrderDetail detail : orderDetails) {
                    detail.setTimesToSendKitchenInOrder(1);
                }
            } else {
                KitchenRoundUtils.regroupRounds(orderDetails);
            }
        }
    }

    /**
     * Builds the child's weigh-item list from the stored weigh items, re-pointing each one at the
     * child's new order ID, detail ID, number and table, and marking it EDIT for saveData. Any
     * exception is logged, and the wrapper keeps whatever list it had before.
     */
    private void updateListWeighItem(SplitOrderWrapper orderWrapperSplit) {
        try {
            // The root and every wrapper that is not EDITED are skipped.
            if (orderWrapperSplit.isRootOrder() || orderWrapperSplit.getStatus() != SplitOrderStatusType.EDITED_ORDER)
                return;
            Order order = orderWrapperSplit.getOrder();
            List<OrderDetail> detailList = orderWrapperSplit.getOrderDetailList();
            // An empty detail list returns early without replacing the wrapper's existing list.
            if (order == null || detailList == null || detailList.size() <= 0)
                return;
            // Only details with a positive quantity that require weighing and carry a weigh item
            // ID are looked up; ones missing from the store are skipped.
            List<WeighItem> weighItems = new ArrayList<>();
            for (OrderDetail detail : detailList) {
                if (detail.getQuantity() > 0 && detail.isRequireWeighingItem() && !MISACommon.isNullOrEmpty(detail.getWeighItemID())) {
                    WeighItem weighItem = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(detail.getWeighItemID());
                    if (weighItem != null) {
                        weighItem.setOrderID(order.getOrderID());
                        weighItem.setOrderDetailID(detail.getOrderDetailID());
                        weighItem.setOrderNo(order.getOrderNo());
                        weighItem.setTableName(order.getTableName());
                        weighItem.setEEditMode(EditMode.EDIT);
                        weighItems.add(weighItem);
                    }
                }
            }

            // Replaces the wrapper's list even when it is empty, so no weigh items are saved for
            // such a child.
            orderWrapperSplit.setWeighItemList(weighItems);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The total is the sum of the details, passed through roundAmount. saveData's service path
     * later stores an unrounded sum from calculateTotalAmount instead.
     */
    private void calculateTotalAmountOrder(SplitOrderWrapper orderWrapperSplit) {
        if (orderWrapperSplit.getOrder() != null)
            orderWrapperSplit.getOrder().setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(orderWrapperSplit.getOrderDetailList())));
    }

    /**
     * Cập nhật lại trạng thái, thành tiền của hóa đơn gốc trước khi lưu
     *
     * @param orderSplitSource
     * @param isRequestPayment
     */
    private void updateSplitOrderSourceBeforeSave(SplitOrderWrapper orderSplitSource, boolean isRequestPayment) {
        // Sets the root's status and amounts before saving. A detail whose quantity reached zero
        // is marked for deletion along with its toppings; a detail whose quantity changed is
        // repriced and marked EDIT. Details left unchanged keep their edit mode.
        if (orderSplitSource != null && orderSplitSource.getOrderDetailList() != null) {
            // Cập nhật lại trạng thái cho order
            Order orderSource = orderSplitSource.getOrder();
            if (orderSource == null)
                return;
            // The status comes from the wrapper's own request-payment flag: REQUEST_PAYMENT if it
            // is set, otherwise SERVING.
            orderSource.setEOrderStatus(orderSplitSource.isRequestPayment() ? OrderStatus.REQUEST_PAYMENT : OrderStatus.SERVING);
            List<OrderDetail> orderDetailList = orderSplitSource.getOrderDetailList();
            // With an empty list the method returns before the root order is marked EDIT at the
            // end.
            if (orderDetailList == null || orderDetailList.isEmpty())
                return;
            for (OrderDetail detail : orderDetailList) {
                // Every root detail has its invoice-return quantity reset to zero, whatever its
                // quantity.
                detail.setReturnSAInvoiceQuantity(0);
                // Nếu sl về 0-> xóa món
                if (detail.getQuantity() == 0) {
                    // Free-item data is cleared along with the deletion, so a removed line keeps
                    // no free quantity or reason.
                    detail.setEEditMode(EditMode.DELETE);
                    detail.setFreeItemFromOrder(false);
                    detail.setQuantityFreeItem(0);
                    detail.setFreeItemReason(null);

                    // Searches the same list for details whose ParentID is the deleted detail's ID
                    // and deletes them too.
                    for (OrderDetail child: orderDetailList) {
                        // Xoá món thì những món topping cũng phải xóa nốt
                        if (!TextUtils.isEmpty(child.getParentID()) && TextUtils.equals(detail.getOrderDetailID(), child.getParentID()))
                            child.setEEditMode(EditMode.DELETE);
                    }
                } else {
                    // Exact double comparison with the starting quantity. Example: unit price
                    // 25000 and a new quantity of 3 give an amount of 75000 through PreciseNumber,
                    // avoiding floating-point drift.
                    if (detail.getQuantity() != detail.getQuantityInitial()) {
                        detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());

                        // Check món mẹ có child topping
                        if (detail.getChildOrderDetailList() != null && !detail.getChildOrderDetailList().isEmpty()) {
                            // The tree children of a changed parent are repriced and marked EDIT
                            // with it, even though their own quantities were rescaled by the
                            // earlier pass.
                            for (OrderDetail child : detail.getChildOrderDetailList()) {
                                child.setReturnSAInvoiceQuantity(0);
                                child.setAmount(PreciseNumber.multiply(child.getUnitPrice(), child.getQuantity()).getValue());

                                child.setEEditMode(EditMode.EDIT);
                            }
                        }
                        detail.setEEditMode(EditMode.EDIT);
                    }
                }
            }
            // The root order is always updated, never added, because it keeps its existing ID.
            orderSource.setEEditMode(EditMode.EDIT);
        }
    }

    /**
     * Update lại order cho split trước khi lưu
     *
     * @param orderSplitSource
     * @param orderWrapperList
     * @throws Exception
     */
    private void updateSplitOrderListBeforeSave(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> orderWrapperList, boolean isRequestPayment) throws Exception {
        // Starts at 1, so increaseOrderDateWithNumberSecond moves the first child 2 seconds past
        // the copied date, the second 3 seconds, and so on.
        int indexDate = 1;
        boolean isResetCustomer = false;
        if (orderSplitSource != null) {
            Order orderSplit = orderSplitSource.getOrder();
            // Customer data is cleared from the children only when the root already has an invoice
            // paid in part through MEMBERSHIP; one such payment is enough.
            if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderSplit.getOrderID())) {

                // Lấy ra hóa đơn bán hàng của một order
                SAInvoice accompanySAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderSplit.getOrderID());
                if (accompanySAInvoice != null) {
                    List<SAInvoicePayment> saInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(accompanySAInvoice.getRefID());
                    // Kiểm tra xem hóa đơn có sử dụng thành viên không? Nếu có thì mới reset thành mặc định.
                    if (saInvoicePaymentList != null && !saInvoicePaymentList.isEmpty()) {
                        for (SAInvoicePayment payment : saInvoicePaymentList) {
                            if (payment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                                isResetCustomer = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Cập nhật lại reset thành viên
        if (isResetCustomer) {
            // This flag on the root order is read again in saveData's service response to remove
            // membership payments and points from the root's invoice.
            orderSplitSource.getOrder().setResetCustomerInfoChildOrderWhenSplit(true);
        }

        // Placeholders are skipped. Every other child, editing or edited, gets a new order UUID,
        // status, ADD mode and date.
        for (SplitOrderWrapper orderWrapperSplit : orderWrapperList) {
            if (orderWrapperSplit.getStatus() == SplitOrderStatusType.SHOW_ORDER_NEW) {
                continue;
            }

            Order orderSplit = orderWrapperSplit.getOrder();
            // Detail IDs are rewritten with the new order ID before the order itself takes that
            // ID.
            String newOrderID = MISACommon.generateUuid();

            // Generate new ID for order detail
            updateOrderDetailSplitOrder(newOrderID, orderWrapperSplit.getOrderDetailList());

            orderSplit.setOrderID(newOrderID);

            // Xoá hết dữ liệu thông tin customer nếu như order có sử dụng thành viên thanh toán
            if (isResetCustomer) {
                orderSplit.setCustomerID(null);
                orderSplit.setCustomerName(null);
                orderSplit.setCustomerTel(null);
            }

            // Gán lại refID, thông tin bàn cho order con
            List<DinningTableReference> dinningTableReferenceList = orderWrapperSplit.getDinningTableReferenceList();
            // Table links of a non-root child are pointed at the new order ID, and the order's
            // table list and table display fields are set from them.
            if (!orderWrapperSplit.isRootOrder() && dinningTableReferenceList != null) {
                for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                    dinningTableReference.setRefID(newOrderID);
                }
                CommonBussiness.setOrderDinningList(orderSplit,dinningTableReferenceList);
                CommonHelper.setOrderTableInfo(dinningTableReferenceList, orderSplit);
            }

            // A request-payment save forces every child to REQUEST_PAYMENT; otherwise each child
            // follows its own wrapper flag.
            if (isRequestPayment) {
                orderSplit.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            } else {
                orderSplit.setEOrderStatus(orderWrapperSplit.isRequestPayment() ? OrderStatus.REQUEST_PAYMENT : OrderStatus.SERVING);
            }

            // Children are inserted as new orders, unlike the root, which is marked EDIT.
            orderSplit.setEEditMode(EditMode.ADD);

            // Tăng OrderDate cho order
            increaseOrderDateWithNumberSecond(indexDate, orderSplit);
            // The index only grows for children actually processed, so placeholders do not leave
            // gaps in the offsets.
            indexDate++;
            // Runs after setOrderID, so the table links take the new order ID and are marked ADD.
            updateDinningReferenceSplitOrder(orderWrapperSplit);
        }
    }

    /**
     * Points each table link at the wrapper's current order ID, or keeps its own when there is no
     * order, and marks it ADD. An empty or null list is left alone.
     */
    private void updateDinningReferenceSplitOrder(SplitOrderWrapper orderWrapperSplit) {
        List<DinningTableReference> dinningTableReferenceList = orderWrapperSplit.getDinningTableReferenceList();
        if (dinningTableReferenceList == null || dinningTableReferenceList.isEmpty())
            return;

        for (DinningTableReference dtReference : dinningTableReferenceList) {
            dtReference.setRefID(orderWrapperSplit.getOrder() != null ? orderWrapperSplit.getOrder().getOrderID() : dtReference.getRefID());
            dtReference.setEEditMode(EditMode.ADD);
        }
    }

    /**
     * Generate new ID for order detail
     *
     * @param orderID
     * @param orderDetailList
     */
    private void updateOrderDetailSplitOrder(final String orderID, List<OrderDetail> orderDetailList) {
        // Gives each detail, and the toppings, additions or promotion lines hanging from it, new
        // UUIDs. Children get the parent's new ID as ParentID. Every detail ends up with the new
        // order ID, an amount of unit price times quantity, and ADD mode.
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail detail : orderDetailList) {
                // Becomes true only when at least one tree child points at this detail through
                // ParentID.
                boolean isParent = false;
                detail.setReturnSAInvoiceQuantity(0);

                List<OrderDetail> childOrderDetailList = detail.getChildOrderDetailList();

                // One new ID is made per detail, whether or not it has children; it becomes the
                // detail's own ID and the ParentID of its children.
                String newParentId = MISACommon.generateUuid();
                // The detail's own ID is swapped only after its tree children have been compared
                // against the old ID.
                if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                    for (OrderDetail child : childOrderDetailList) {
                        child.setReturnSAInvoiceQuantity(0);
                        // Update Identifier cho các food topping
                        if (!TextUtils.isEmpty(child.getParentID()) && TextUtils.equals(detail.getOrderDetailID(), child.getParentID())) {
                            // Each matching tree child gets its own new UUID, the parent's new ID
                            // as ParentID, the new order ID and ADD mode.
                            isParent = true;

                            child.setOrderID(orderID);
                            detail.setOrderID(orderID);
                            child.setOrderDetailID(MISACommon.generateUuid());
                            child.setParentID(newParentId);
                            child.setEEditMode(EditMode.ADD);
                        }
                    }

                    // The detail takes the new parent ID once its child list is non-empty, even if
                    // no child matched.
                    detail.setOrderDetailID(newParentId);
                }

                // Nếu nó không phải là là cha của một nhóm (topping,) mà sẽ phải là topping hoặc tích hợp,...
                if (!isParent) {

                    // This path covers a detail with no matching tree children. It scans the flat
                    // list for details pointing at this one by ParentID and re-links them.
                    if (!orderDetailList.isEmpty()) {
                        for (OrderDetail child : orderDetailList) {
                            child.setReturnSAInvoiceQuantity(0);
                            String newChild = MISACommon.generateUuid();
                            // Thay đổi cho các món con có có mẹ là món hàng được trả về order
                            if (TextUtils.equals(child.getParentID(), detail.getOrderDetailID())) {

                                // Addition lines are re-linked and repriced as unit price times
                                // quantity.
                                if (!TextUtils.isEmpty(child.getInventoryItemAdditionID())) {
                                    child.setOrderID(orderID);
                                    child.setParentID(newParentId);
                                    child.setOrderDetailID(newChild);
                                    child.setEEditMode(EditMode.ADD);
                                    child.setAmount(PreciseNumber.multiply(child.getUnitPrice(), child.getQuantity()).getValue());
                                } else if (!TextUtils.isEmpty(child.getPromotionID()) || !TextUtils.isEmpty(child.getPromotionName())) {
                                    child.setOrderID(orderID);
                                    child.setParentID(newParentId);
                                    child.setOrderDetailID(newChild);
                                    child.setEEditMode(EditMode.ADD);
                                }
                            }

                        }
                        // The detail gets the new order ID here, and its new ID once all children
                        // have been compared against the old one.
                        detail.setOrderID(orderID);
                        detail.setOrderDetailID(newParentId);
                    }
                }
                // Every detail is repriced at its final quantity and inserted as new.
                detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());
                detail.setEEditMode(EditMode.ADD);
            }
        }
    }

    /**
     * Update lại quantity cho sau khi tách hóa đơn
     *
     * @param currentWrap
     * @param currentWrapperList
     */
    @Override
    public void updateQuantityForDetail(SplitOrderWrapper currentWrap, List<SplitOrderWrapper> currentWrapperList) {
        // Two passes in this order. The first rescales toppings and combo parts in the root and
        // EDITED children. The second aligns each child's lines with the matching root line.
        changeQuantityInventoryItemSpecial(currentWrap, currentWrapperList);
        updateFinalQuantityAfterChange(currentWrap, currentWrapperList);
    }

    /**
     * The root is done first, with isRootOrderSourceDeduct true. One try covers the whole loop, so
     * a failed store lookup stops processing of any remaining children; the error is only logged.
     */
    private void changeQuantityInventoryItemSpecial(SplitOrderWrapper rootOrderSource, List<SplitOrderWrapper> ordersChild) {
        try {
            changeQuantityInventoryItem(true, rootOrderSource);
            if (ordersChild != null && !ordersChild.isEmpty()) {
                // Only EDITED children are rescaled; editing children and placeholders keep their
                // quantities in this pass.
                for (SplitOrderWrapper orderWrapper : ordersChild) {
                    if (orderWrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                        changeQuantityInventoryItem(false, orderWrapper);
                    }

                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Rescales sub-items according to the item type. Dishes made from materials reset their
     * topping quantities to the starting value, but only on children. Combos rescale their parts
     * from the combo's quantity. Other items with additions rescale those additions in proportion
     * to the parent.
     */
    private void changeQuantityInventoryItem(boolean isRootOrderSourceDeduct, SplitOrderWrapper orderSplitSource) throws Exception {
        if (orderSplitSource == null) {
            return;
        }

        List<OrderDetail> orderDetailList = orderSplitSource.getOrderDetailList();
        // The detail list must not be null.
        for (OrderDetail detail : orderDetailList) {
            // check có là món nau từ nguyên liệu
            if (detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // đối với hóa đơn gốc thì chỉ update sl món chính
                if (isRootOrderSourceDeduct) {
                    // On the root, a material dish's toppings keep their current quantities.
                    continue;
                }

                // Xử lí đối với hóa đơn nhận thì update lại sl topping (quantityInit - cập nhật lại sau khi tính sl)
                List<OrderDetail> childOrderDetailList = detail.getChildOrderDetailList();
                if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                    for (OrderDetail child : childOrderDetailList) {
                        // On a child order, toppings go back to their starting quantity whatever
                        // the dish's new quantity.
                        child.setQuantity(child.getQuantityInitial());
                    }
                }
            } else if (detail.getEInventoryItemType() == InventoryItemType.COMBO) {
                // The combo item is looked up by ItemID; if none is found, the combo is treated as
                // a normal one.
                InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(detail.getItemID());

                // Xử lí combo custom
                if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                    // Only a top-level combo line (empty ParentID) is rescaled; nested combo lines
                    // are left to their parent.
                    if (TextUtils.isEmpty(detail.getParentID())) {
                        changeQuantityChildCombo(detail);
                    }
                    continue;
                }
                // Xử lí combo thường
                if (TextUtils.isEmpty(detail.getParentID())) {

                    // Only on the root are the parts' starting quantities rebuilt from the recipe
                    // before rescaling.
                    if (isRootOrderSourceDeduct) {
                        updateInitQuantityChildComboIfNeed(detail);
                    }

                    changeQuantityChildCombo(detail);
                }
            } else {
                // topping
                if (detail.isHaveAddition()) {
                    // Scans the whole list for additions of this detail. Example: an addition
                    // starting at 2 for a parent starting at 4, with the parent now at 2, becomes
                    // 2 × 2 / 4 = 1.
                    for (OrderDetail child : orderDetailList) {
                        if (child.isChild(detail)) {
                            if (child.isInventoryItemAddition()) {
                                child.setQuantity((child.getQuantityInitial() * detail.getQuantity()) / detail.getQuantityInitial());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cập nhật lại số lượng món con của hóa đơn tách theo món tương ứng trong hóa đơn gốc
     *
     * @param rootOrderSource
     * @param orderWrapperList
     */
    private void updateFinalQuantityAfterChange(SplitOrderWrapper rootOrderSource, List<SplitOrderWrapper> orderWrapperList) {
        // Covers every wrapper in the list, placeholders included. Lines with no matching root
        // line are left as they are.
        List<OrderDetail> mOrderDetailSourceList = rootOrderSource.getOrderDetailList();

        for (SplitOrderWrapper orderWrapper : orderWrapperList) {
            for (OrderDetail detailChild : orderWrapper.getOrderDetailList()) {
                // Tìm món tương ứng trong hóa đơn gốc
                OrderDetail orderDetailSource = SplitBusinessCommon.findOrderDetailInSourceList(mOrderDetailSourceList, detailChild);
                // Only lines found in the root are adjusted against it.
                if (orderDetailSource != null) {
                    SplitBusinessCommon.changeQuantityChild(detailChild, orderDetailSource);
                }
            }
        }
    }

    /**
     * Tính lại sl cho combo sau khí thay đổi sl topping (mon chinh hoac topping)
     *
     * @param orderDetail
     */
    private void changeQuantityChildCombo(OrderDetail orderDetail) {
        // Each part's quantity is its starting quantity times the combo's current share. Example:
        // part start 4, combo start 2, combo now 1 gives 4 × 1 / 2 = 2.
        List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
        if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
            for (OrderDetail child : childOrderDetailList) {
                child.setQuantity((child.getQuantityInitial() * orderDetail.getQuantity()) / orderDetail.getQuantityInitial());
            }
        }
    }

    private void updateInitQuantityChildComboIfNeed(OrderDetail orderDetail) throws Exception {
        // Recipe parts are looked up by the combo's InventoryItemID. With no recipe rows or no
        // tree children, nothing changes.
        List<InventoryItemMaterial> listChildComboByDatabase = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());
        if (listChildComboByDatabase == null || listChildComboByDatabase.isEmpty())
            return;

        List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
        if (childOrderDetailList == null || childOrderDetailList.isEmpty())
            return;

        for (InventoryItemMaterial itemMaterial : listChildComboByDatabase) {
            for (OrderDetail childCombo : childOrderDetailList) {
                // A part is matched by ItemID, or by InventoryItemID when ItemID is null.
                String itemIDTemp = childCombo.getItemID() == null ? childCombo.getInventoryItemID() : childCombo.getItemID();
                if (TextUtils.equals(itemIDTemp, itemMaterial.getChildItemID())) {
                    // Both quantity and starting quantity become recipe amount times the combo's
                    // starting quantity. Example: 2 per combo with a start of 3 gives 6.
                    // changeQuantityChildCombo then rescales from these values.
                    childCombo.setQuantity(itemMaterial.getQuantity() * orderDetail.getQuantityInitial());
                    childCombo.setQuantityInitial(itemMaterial.getQuantity() * orderDetail.getQuantityInitial());
                }
            }
        }
    }

    /**
     * Two paths. When multi-dish serving is enabled, the split goes to the service and is written
     * locally only in the success callback. Otherwise it is saved locally at once. A null or empty
     * list fails straight away. prepareBeforeSaveData is expected to have run already.
     */
    @Override
    public void saveData(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> orderWrapperList) {
        if (orderWrapperList != null && !orderWrapperList.isEmpty()) {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                if (getMvpView().checkNetwork()) {
                    // Children first and the root last; this same list is saved locally and passed
                    // to the audit log.
                    List<SplitOrderWrapper> mOrderListMobileSave = new ArrayList<>();
                    mOrderListMobileSave.addAll(orderWrapperList);
                    mOrderListMobileSave.add(orderSplitSource);
                    // The payload is built from the local store and this list before the request
                    // is sent.
                    PrepareSplitOrder orderSourceBase = SQLiteOrderBL.getInstance().prepareSplitOrder(mOrderListMobileSave);
                    model.callSaveSplitOrderByService(orderSourceBase, new IRequestListener<SplitOrderResponse>() {
                        // The view is told of the failure before the snapshots are restored.
                        @Override
                        public void onError(RequestError requestError, String message) {
                            getMvpView().onSaveDataFail();
                            rollBackDataIfError();
                        }

                        @Override
                        public void onResponse(SplitOrderResponse response) {
                            // All local writes after a successful response happen in one SQLite
                            // transaction, which commits only if setTransactionSuccessful is
                            // reached.
                            try {
                                MSDBManager.getSingleton().database.beginTransaction();

                                // The counter is stored first, so later splits continue after the
                                // numbers used here.
                                SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(mAutoIDCurrent);
                                for (SplitOrderWrapper orderWrapperSplit : mOrderListMobileSave) {
                                    // Only the root and EDITED children are written; placeholders
                                    // and any other status are skipped.
                                    if (!orderWrapperSplit.isRootOrder() && orderWrapperSplit.getStatus() != SplitOrderStatusType.EDITED_ORDER) {
                                        continue;
                                    }
                                    Order orderSplit = orderWrapperSplit.getOrder();

                                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(orderSplit.getOrderID());
                                    List<OrderDetail> orderDetailList = orderWrapperSplit.getOrderDetailList();
                                    List<DinningTableReference> dinningTableReferenceList = orderWrapperSplit.getDinningTableReferenceList();

                                    // The total is stored as the plain sum of the details and the
                                    // invoice is flagged for refresh before the order is
                                    // converted.
                                    orderSplit.setTotalAmount(MISACommon.calculateTotalAmount(orderDetailList));
                                    orderSplit.setRefreshSAInvoice(true);

                                    OrderBase orderBase = OrderConverter.toOrderBase(orderSplit);
                                    List<OrderDetailBase> orderDetailBaseList = OrderConverter.toOrderDetailBaseList(orderDetailList);

                                    SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, orderDetailBaseList, null, false);
                                    // The last argument is the negation of the order's
                                    // allow-dining-in-temp flag.
                                    SQLiteOrderBL.getInstance().saveDinningTableReference(dinningTableReferenceList, orderSplit.getOrderID(), !orderSplit.isAllowStoreDinningInOrderTemp());


                                    // cập nhật lại membership cho hóa đơn gốc
                                    if (orderWrapperSplit.isRootOrder() && orderSplit.isResetCustomerInfoChildOrderWhenSplit()) {
                                        // Lấy ra hóa đơn bán hàng của một order
                                        SAInvoice accompanySAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderSplit.getOrderID());
                                        // Only for the root flagged earlier: every MEMBERSHIP
                                        // payment on its invoice is marked DELETE.
                                        if (accompanySAInvoice != null) {
                                            List<SAInvoicePayment> saInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(accompanySAInvoice.getRefID());
                                            // Kiểm tra xem hóa đơn có sử dụng thành viên không? Nếu có thì mới reset thành mặc định.
                                            if (saInvoicePaymentList != null && !saInvoicePaymentList.isEmpty()) {
                                                boolean isExistMembership = false;
                                                for (SAInvoicePayment payment : saInvoicePaymentList) {
                                                    if (payment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                                                        isExistMembership = true;
                                                        payment.setEEditMode(EditMode.DELETE);
                                                    }
                                                }

                                                // If any membership payment existed, the invoice's
                                                // used, available and added points are zeroed and it
                                                // is marked EDIT. The payments are saved only if
                                                // saving the invoice returns true.
                                                if (isExistMembership) {
                                                    accompanySAInvoice.setRefreshSAInvoice(true);

                                                    accompanySAInvoice.setUsedPoint(0);
                                                    accompanySAInvoice.setAvailablePoint(0);
                                                    accompanySAInvoice.setAddPoint(0);
                                                    accompanySAInvoice.setEEditMode(EditMode.EDIT);

                                                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoice(accompanySAInvoice)) {
                                                        SQLiteSAInvoiceBL.getInstance().saveListSAInvoicePayment(saInvoicePaymentList);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                // An exception above is only logged, and the transaction then ends
                                // without commit.
                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            } finally {
                                try {
                                    // The finally block runs in both cases, logging the audit
                                    // entry and reporting success. The failure callback and
                                    // rollback run only if these three calls throw.
                                    MSDBManager.getSingleton().database.endTransaction();
                                    AuditingLogBuilder.logOrderSplit(orderSplitSource.getOrder(), mOrderListMobileSave);
                                    getMvpView().onSaveDataSuccess();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);

                                    getMvpView().onSaveDataFail();
                                    rollBackDataIfError();
                                }
                            }
                        }
                    });
                } else {
                    // With no network, a retry dialog is shown. Choosing positive calls saveData
                    // again with the same already-prepared data; negative does nothing.
                    getMvpView().showDialogRetryWhenDisconnectServer(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int tag) {
                            try {
                                // The retry does not repeat prepareBeforeSaveData, so IDs and
                                // numbers stay as prepared.
                                saveData(orderSplitSource, orderWrapperList);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int tag) {

                        }
                    });
                }
            } else {
                // Puts the root at index 0 of the caller's own list, which changes that list for
                // later readers.
                orderWrapperList.add(0, orderSplitSource);

                // On success, weigh items, the counter and the audit log are saved, and the view
                // is told of success.
                if (SQLiteOrderBL.getInstance().saveSplitOrder(orderWrapperList)) {

                    // Nếu đấy là nhà hàng có cân món
                    try {
                        // Weigh items are saved per wrapper only for weighing staff; a failure
                        // here is logged and the save still counts as successful.
                        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                            for (SplitOrderWrapper wrapper : orderWrapperList) {
                                List<WeighItem> weighItems = wrapper.getWeighItemList();
                                if (weighItems != null && weighItems.size() > 0) {
                                    SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItems);
                                }
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    // The counter is written only after the orders are saved.
                    SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(mAutoIDCurrent);
                    AuditingLogBuilder.logOrderSplit(orderSplitSource.getOrder(), orderWrapperList);
                    getMvpView().onSaveDataSuccess();
                } else {
                    getMvpView().onSaveDataFail();
                }
            }
        } else {
            // Nothing to save counts as a failure.
            getMvpView().onSaveDataFail();
        }
    }

    /**
     * Restores the state from before prepareBeforeSaveData. The root is replaced by a new object,
     * while the shared list is refilled in place, and the view gets both references back.
     */
    private void rollBackDataIfError() {
        if (!MISACommon.isNullOrEmpty(jsonOrderListSourceClone))
            mSplitOrderSource = GsonHelper.getGson().fromJson(jsonOrderListSourceClone, SplitOrderWrapper.class);

        if (!MISACommon.isNullOrEmpty(jsonOrderListWrapperListClone)) {
            // The TypeToken keeps the generic element type so Gson builds SplitOrderWrapper
            // objects rather than maps.
            Type listType = new TypeToken<List<SplitOrderWrapper>>() {
            }.getType();

            List<SplitOrderWrapper> splitOrderWrapperList = GsonHelper.getGson().fromJson(jsonOrderListWrapperListClone, listType);
            // clear and addAll keep the same list object, so holders of the shared list see the
            // restored items.
            mSplitOrderWrapperList.clear();
            mSplitOrderWrapperList.addAll(splitOrderWrapperList);
        }
        // The view is called even when both snapshots were empty, in which case it gets the
        // current objects back.
        getMvpView().rollBackDataRef(mSplitOrderSource, mSplitOrderWrapperList);
    }

    @Override
    public void addNewSplitOrder() throws Exception {
        // Adds one editing child with a new number just before the last element, keeping the
        // placeholder at the end. Example: with 3 wrappers the new one goes in at index 2. The
        // list must already hold at least one wrapper.
        if (mSplitOrderWrapperList != null) {
            // With an empty list this index is -1, and the insert below would throw.
            int indexStart = mSplitOrderWrapperList.size() - 1;
            SplitOrderWrapper orderWrapper = createSplitOrderWrapper(false, true);
            orderWrapper.setStatus(SplitOrderStatusType.EDITING_ORDER);
            // The flag is recomputed from the copied order's status, replacing the value set in
            // createSplitOrderWrapper.
            orderWrapper.setRequestPayment(orderWrapper.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT);

            String orderNo = getOrderNo();
            orderWrapper.getOrder().setOrderNo(orderNo);
            mSplitOrderWrapperList.add(indexStart, orderWrapper);
            getMvpView().onAddNewSplitOrderSuccess(orderWrapper.getId());
        }
    }

    /**
     * Shorthand for a non-root, deep wrapper, as used for new child orders.
     */
    private SplitOrderWrapper createSplitOrderWrapper() throws Exception {
        return createSplitOrderWrapper(false, true);
    }

    /**
     * Create Order Split Wrapper
     *
     * @param isRootOrderSource
     * @return
     */
    private SplitOrderWrapper createSplitOrderWrapper(boolean isRootOrderSource, boolean isDeep) throws Exception {
        // Builds an order copy, its details with a list of cancelled details, its table links and
        // a new wrapper UUID, all from mOrderSource. The flat details are grouped into a
        // parent-child tree before they are wrapped.
        Order orderSplit = SplitBusinessCommon.createOrderToSplit(mOrderSource, isRootOrderSource);
        // The dining-list permission is taken from the global option values when the copy is made.
        orderSplit.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());

        // Tạo danh sach chi tiet hủy
        ArrayList<OrderDetail> orderDetailCancelList = new ArrayList<>();

        // The cancel list is passed in so the call can add to it, and it is stored on the wrapper
        // below.
        List<OrderDetail> orderDetailList = SplitBusinessCommon.createOrderDetailToSplit(mOrderSource, orderSplit, orderDetailCancelList, isRootOrderSource, isDeep);
        // Chuyển từ performFlat cho về data tree
        SplitBusinessCommon.groupChildDetailToParent(orderDetailList);

        // Convert list table to wrapper
        List<DinningTableReference> dinningTableReferenceList = SplitBusinessCommon.createDinningTableRefToSplit(mOrderSource, orderSplit, isRootOrderSource);

        // The wrapper's UUID is its own key, used in the validation map and in
        // onAddNewSplitOrderSuccess, and is separate from the order ID.
        SplitOrderWrapper orderWrapper = new SplitOrderWrapper(MISACommon.generateUuid(), orderSplit, orderDetailList, dinningTableReferenceList);
        // The request-payment flag compares the source order's raw status value with the enum's
        // value.
        orderWrapper.setRequestPayment(mOrderSource.getOrderStatus() == OrderStatus.REQUEST_PAYMENT.getValue());
        orderWrapper.setOrderDetailCancelList(orderDetailCancelList);
        return orderWrapper;
    }

    /**
     * Returns the live object; rollBackDataIfError may later replace it.
     */
    @Override
    public SplitOrderWrapper getSplitOrderWrapperSource() {
        return mSplitOrderSource;
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    @Override
    public List<SplitOrderWrapper> getSplitOrderWrapperList() {
        return mSplitOrderWrapperList;
    }

    /**
     * Renumbers from the stored counter. Every non-placeholder wrapper in list order gets the next
     * number, replacing the ones given when it was created. Example: stored 41 gives 42 to the
     * first and 43 to the second.
     */
    @Override
    public void generateAutoID(SplitOrderWrapper orderSplitSource, List<SplitOrderWrapper> orderWrapperList) throws Exception {
        if (orderWrapperList != null) {
            // Reloading first stops numbers given out at creation from being skipped.
            initAutoID();
            for (SplitOrderWrapper orderWrapperSplit : orderWrapperList) {
                // Placeholders keep their number, and wrappers without an order are skipped.
                if (orderWrapperSplit.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                    Order orderMobile = orderWrapperSplit.getOrder();
                    if (orderMobile != null) {
                        orderMobile.setOrderNo(getOrderNo());
                    }
                }
            }
        }
    }

    /**
     * Tăng thời gian order thêm (indexIncrease + 1) giây
     *
     * @param indexIncrease
     * @param orderCurrent
     */
    private void increaseOrderDateWithNumberSecond(int indexIncrease, Order orderCurrent) {
        // A null date is left unchanged.
        if (orderCurrent.getOrderDate() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(orderCurrent.getOrderDate());
            // Adds index plus one seconds in the device's default calendar. Example: index 1 adds
            // 2 seconds, so 12:00:00 becomes 12:00:02.
            c.add(Calendar.SECOND, indexIncrease + 1);
            orderCurrent.setOrderDate(c.getTime());
        }
    }
}
