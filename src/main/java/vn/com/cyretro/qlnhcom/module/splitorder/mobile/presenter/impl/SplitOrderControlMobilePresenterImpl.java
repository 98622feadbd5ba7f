/*
 * Splits one restaurant order into several on a mobile screen: the original order and each new
 * split order sit in a tab, each wrapping a copy of the order, its detail tree and its table
 * references. onInitStart loads the order-number book, builds the source tab and one new editing
 * tab. addNewSplitOrder and removeSplitOrder change the tab list and renumber tabs through the
 * shared counter. Before saving, isValidateBeforeSaveData checks the tabs and
 * prepareBeforeSaveData rescales child quantities, marks edit modes, gives split orders new IDs
 * and flattens the trees. saveData then writes the chosen wrappers through the service (online) or
 * the local SQLite store (offline), advances the stored order number and writes an audit log.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderItemMover;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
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
import vn.com.cyretro.qlnhcom.module.splitorder.listener.ILoadOrderDataLatestResult;
import vn.com.cyretro.qlnhcom.module.splitorder.listener.ISavingSplitOrderResult;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.model.ISplitOrderMobileModel;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareSplitOrder;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.WeighItem;

public class SplitOrderControlMobilePresenterImpl extends BasePresenter<SplitOrderControlMobileActivity> implements SplitOrderControlMobilePresenter {
    /**
     * Model that loads the latest order from the server and posts a split request to the service;
     * all other data access here goes straight to the SQLite business singletons.
     */
    private ISplitOrderMobileModel splitOrderMobileModel;
    /**
     * The order being split, set by onInitStart; every createSplitOrderWrapper call copies from
     * it, so it must be set before any wrapper is built.
     */
    private Order mOrderSource;
    /**
     * Tab list shared with the view; initOrderTabList adds the source tab first, and
     * removeSplitOrder never removes index 0.
     */
    private List<SplitOrderTab> mSplitOrderTabList;
    /**
     * Wrapper of the source (root) order built by initOrderSource; validation reads this field
     * rather than the wrapper passed in.
     */
    private SplitOrderWrapper mSplitOrderSource;
    /**
     * Prefix and suffix of generated order numbers; initAutoID replaces a null prefix with "#" and
     * a null suffix with an empty string.
     */
    private String mPrefixAutoID = "";
    private String mSuffixAutoID = "";
    /**
     * Passed to every SplitOrderMobileFragment created for a tab.
     */
    private boolean hasSAInvoice;
    /**
     * Running counter of the order-number book, kept as a double and cast to int when formatted;
     * saveData writes it back so the stored book moves past the numbers handed out.
     */
    private double mAutoIDCurrent = 0;
    /**
     * Zero-pad width for the numeric part of an order number; a value of 0 or one shorter than the
     * number adds no padding.
     */
    private int mLengthOfValue = 0;

    public SplitOrderControlMobilePresenterImpl(ISplitOrderMobileModel splitOrderMobileModel) {
        // Only stores the model; nothing can run until onInitStart has set the source order and
        // the tab list.
        this.splitOrderMobileModel = splitOrderMobileModel;
    }

    /**
     * tính lại tổng tiền đơn hàng sau khi tách
     *
     * @param result
     */
    private void calculateTotalAmountOrder(SplitOrderWrapper result) {
        // A wrapper with no order has nowhere to store a total, so it is left alone.
        if (result.getOrder() == null) {
            return;
        }
        // The total is summed over whatever detail list the wrapper holds at call time;
        // prepareBeforeSaveData calls this only after the tree has been flattened, then rounds it
        // before storing.
        double totalAmount = MISACommon.calculateTotalAmount(result.getOrderDetailList());
        result.getOrder().setTotalAmount(MISACommon.roundAmount(totalAmount));
    }

    /**
     * tính lại số lượng con của combo hoặc món có thành phần
     *
     * @param orderDetail
     */
    private void changeQuantityChildCombo(OrderDetail orderDetail) {
        // Rescales each child of a combo or dish-by-material parent in proportion to how far the
        // parent moved from its initial quantity.
        List<OrderDetail> orderDetailChildList = orderDetail.getChildOrderDetailList();
        if (orderDetailChildList == null || orderDetailChildList.isEmpty()) {
            return;
        }
        for (OrderDetail detail : orderDetailChildList) {
            // Child quantity = child initial × parent quantity ÷ parent initial. For example, a
            // child with initial 2 under a parent that started at 4 and now has 1 becomes 2 × 1 ÷
            // 4 = 0.5.
            detail.setQuantity(detail.getQuantityInitial() * orderDetail.getQuantity() / orderDetail.getQuantityInitial());
        }
    }

    /**
     * Tính toán lại số lượng các món bán combo, bán theo thành phần
     *
     * @param isSourceDetail
     * @param result
     */
    private void changeQuantityInventoryItem(boolean isSourceDetail, SplitOrderWrapper result) throws Exception {
        if (result == null) return;

        // Walks the wrapper's detail list once and picks a rule per item type: dish-by-material,
        // combo (custom or fixed) or item with toppings. isSourceDetail is true only for the root
        // order, whose fixed-combo children are first rebuilt from the recipe. It is false for
        // split orders, whose dish-by-material children go back to their initial quantity.
        List<OrderDetail> orderDetailList = result.getOrderDetailList();
        for (OrderDetail orderDetail : orderDetailList) {
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {//Món bán theo thành phần
                // In a split order each dish-by-material child gets back its full initial
                // quantity; in the source these children are not touched here.
                if (!isSourceDetail) {
                    List<OrderDetail> orderDetailChildList = orderDetail.getChildOrderDetailList();
                    if (orderDetailChildList == null || orderDetailChildList.isEmpty()) {
                        continue;
                    }

                    for (OrderDetail detail : orderDetailChildList) {
                        detail.setQuantity(detail.getQuantityInitial());
                    }
                }
            } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {//Hàng bán theo combo
                // Reads the item from the local database for each combo detail to tell a custom
                // combo from a fixed one; a missing item is treated as a fixed combo.
                InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetail.getItemID());
                if (inventoryItem != null && inventoryItem.isCustomCombo()) {//combo tùy chọn
                    //set lại SL con = SL cha * SL con ban đầu/số SL cha ban đầu
                    if (TextUtils.isEmpty(orderDetail.getParentID())) {
                        // Only top-level combo rows (empty ParentID) are rescaled, so a nested
                        // child is never used as a parent.
                        changeQuantityChildCombo(orderDetail);
                    }
                } else {//combo cố định //Nếu tách những cha ko đầy đủ item con phải set lại sl con = SL hiện tại
                    if (TextUtils.isEmpty(orderDetail.getParentID())) {
                        // For the source, children are first reset from the recipe so that the
                        // proportional step below starts from the correct per-combo amounts.
                        if (isSourceDetail) {
                            // gán lại sl con và sl con ban đầu theo định mức món
                            updateInitQuantityChildComboIfNeed(orderDetail);
                        }
                        // set lại số lượng con = định mức món * số lượng cha
                        changeQuantityChildCombo(orderDetail);
                    }
                }
            } else if (orderDetail.isHaveAddition()) {//Món có topping
                //Cập nhật lại số lượng của topping = SL cha * SL ban đầu topping/SL ban đầu cha
                for (OrderDetail detail : orderDetailList) {
                    // Toppings are found by scanning the same list for rows that are children of
                    // this detail and flagged as additions; other children are not rescaled here.
                    if (detail.isChild(orderDetail)) {
                        if (detail.isInventoryItemAddition()) {
                            // Same proportional rule as for combos. For example, a topping with
                            // initial 3 under a parent with initial 3 and current quantity 1 ends
                            // at 1.
                            detail.setQuantity(detail.getQuantityInitial() * orderDetail.getQuantity() / orderDetail.getQuantityInitial());
                        }
                    }
                }
            }
        }
    }

    /**
     * tính toán số lượng các thành phần nguyên liệu tách trước cho các order detail có đơn hàng tách
     *
     * @param result
     * @param splitOrderList
     */
    private void changeQuantityInventoryItemSpecial(SplitOrderWrapper result, List<SplitOrderTab> splitOrderList) {
        try {
            // The source is always processed first with its recipe reset, then each non-root tab
            // that has reached EDITED_ORDER; tabs still editing, showing a new order or without a
            // status are skipped.
            changeQuantityInventoryItem(true, result);
            if (splitOrderList == null || splitOrderList.isEmpty()) return;
            for (SplitOrderTab splitOrderTab : splitOrderList) {
                SplitOrderWrapper resultTemp = splitOrderTab.getSplitOrderWrapper();
                if (resultTemp.getStatus() == null || resultTemp.isRootOrder() ||
                        resultTemp.getStatus() != SplitOrderStatusType.EDITED_ORDER) {
                    continue;
                }
                changeQuantityInventoryItem(false, resultTemp);
            }
        } catch (Exception e) {
            // Any exception, including from a database lookup, is logged and swallowed, so later
            // tabs in the loop are left unscaled once one call fails.
            MISACommon.logException(e);
        }
    }

    /**
     * khởi tạo đối tượng SplitOrderWrapper từ đối tượng order,order detail kiểu tree view
     *
     * @return
     * @throws Exception
     */
    private SplitOrderWrapper createSplitOrderWrapper() throws Exception {
        // Builds a non-source copy from every flat detail; used for new split-order tabs.
        return createSplitOrderWrapper(false, true);
    }

    /**
     * lấy ra mã đơn hàng để hiển thị trên tab đơn hàng
     *
     * @return
     */
    private String getOrderNo() {
        // Increments before formatting, so the first number handed out is one past the stored
        // value, zero-padded to the book's LengthOfValue as the other orders' numbers are. For
        // example, prefix "#", value 41, length 6 and an empty suffix give "#000042".
        mAutoIDCurrent++;
        // The (int) cast drops any fraction of the counter, and leftPad never shortens a value
        // already longer than mLengthOfValue.
        String orderNoNewTemp = String.format("%s%s%s", mPrefixAutoID, StringUtils.leftPad(String.valueOf((int) mAutoIDCurrent), mLengthOfValue, '0'), mSuffixAutoID);
        // trim removes whitespace that a prefix or suffix may carry at the outer ends of the
        // number.
        return orderNoNewTemp.trim();
    }

    /**
     * cập nhật lại thời gian tạo đơn sau mỗi lần tách
     *
     * @param i       : thứ tự tách
     * @param orderNo : đối tượng đơn hàng cần set thời gian
     */
    private void increaseOrderDateWithNumberSecond(int i, Order orderNo) {
        // A null order date is left unchanged.
        if (orderNo.getOrderDate() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(orderNo.getOrderDate());
            // Adds i + 1 seconds; updateSplitOrderListBeforeSave starts i at 1, so the first split
            // order gets +2 s and the second +3 s, which keeps their creation times distinct and
            // in tab order.
            c.add(Calendar.SECOND, (i + 1));
            orderNo.setOrderDate(c.getTime());
        }
    }

    /***
     * khởi tạo giá trị ban đầu của Mã đơn hàng trong DB
     * **/
    private void initAutoID() throws Exception {
        // When no book is found the fields keep their current values, so the counter continues
        // from wherever it last was.
        AutoIDBase autoIDOfOrderNo = SplitBusinessCommon.getAutoIDOfOrderNo();
        if (autoIDOfOrderNo != null) {
            mAutoIDCurrent = autoIDOfOrderNo.getValue();
            // A null prefix falls back to "#".
            mPrefixAutoID = autoIDOfOrderNo.getPrefix() == null ? "#" : autoIDOfOrderNo.getPrefix();
            mSuffixAutoID = autoIDOfOrderNo.getSuffix() == null ? "" : autoIDOfOrderNo.getSuffix();
            // Reset on every call, so generateAutoID renumbers all tabs from the stored value
            // rather than from the last number handed out.
            mLengthOfValue = autoIDOfOrderNo.getLengthOfValue();
        }
    }


    /***
     * Khởi tạo đối tượng Order ban đầu
     */
    private void initOrderSource() throws Exception {
        // The source copy is built with isOrderSource true and without taking every flat detail,
        // unlike the split tabs.
        mSplitOrderSource = createSplitOrderWrapper(true, false);
        // This overwrites the flag set by createSplitOrderWrapper with one taken from the copied
        // order's own status.
        mSplitOrderSource.setRequestPayment(mSplitOrderSource.getOrder().getEOrderStatus() ==
                OrderStatus.REQUEST_PAYMENT);
        // Marks this wrapper as the root, which every later loop uses to skip or treat the source
        // order differently.
        mSplitOrderSource.setRootOrder(true);
    }

    /***
     * Khởi tạo danh sách Order cho Splitlayout
     * @param splitTabList
     */
    private void initOrderTabList(List<SplitOrderTab> splitTabList) throws Exception {
        // The given list is used in place and filled here, so the caller's list holds the same
        // tabs; only a null list is replaced by a new one.
        mSplitOrderTabList = splitTabList == null ? new ArrayList<>() : splitTabList;

        // The source tab's title is built from the string resource format and the source's
        // existing order number; unlike new tabs, it takes no number from the counter.
        String orderSourceNo = String.format(MyApplication.getAppContext().getString(R.string.split_order_title_order), mSplitOrderSource.getOrder().getOrderNo());
        mSplitOrderTabList.add(new SplitOrderTab(orderSourceNo, SplitOrderMobileFragment.newInstance(hasSAInvoice), mSplitOrderSource));

        // One empty split tab is always opened next to the source, so the screen starts with two
        // tabs.
        SplitOrderWrapper result = createSplitOrderWrapper();
        result.setRootOrder(false);


        // Takes the next number from the book, which is why initAutoID must have run before this
        // method.
        String orderNoNew = getOrderNo();
        result.getOrder().setOrderNo(orderNoNew);
        result.setStatus(SplitOrderStatusType.EDITING_ORDER);

        mSplitOrderTabList.add(new SplitOrderTab(orderNoNew, SplitOrderMobileFragment.newInstance(hasSAInvoice), result));
    }

    /**
     * gán lại RefID theo đơn hàng và EditMode = ADD cho các tham chiếu bàn
     *
     * @param splitOrderWrapper
     */
    private void updateDinningReferenceSplitOrder(SplitOrderWrapper splitOrderWrapper) {
        List<DinningTableReference> dinningTableReferences = splitOrderWrapper.getDinningTableReferenceList();
        // Nothing to retarget when the order has no table references.
        if (dinningTableReferences == null || dinningTableReferences.isEmpty()) {
            return;
        }
        for (DinningTableReference dinningTableReference : dinningTableReferences) {
            // Each reference is pointed at the wrapper's current order ID, so this must run after
            // the new ID is set; with no order the old RefID is kept. Every reference is marked
            // ADD so it is inserted as a new row.
            dinningTableReference.setRefID(splitOrderWrapper.getOrder() != null ? splitOrderWrapper.getOrder().getOrderID() : dinningTableReference.getRefID());
            dinningTableReference.setEEditMode(EditMode.ADD);
        }
    }

    /***
     * Cập nhật các chi tiết của đơn được tách: OrderID mới, OrderDetailID mới,
     * ParentID của món con theo mã mới, thành tiền và EditMode = ADD
     *
     * @param orderId
     * @param orderDetailList
     **/
    private void updateOrderDetailSplitOrder(String orderId, List<OrderDetail> orderDetailList) {
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                // Set when this detail has nested children that name it as parent; it decides
                // whether flat toppings and promotions must be relinked in the second pass below.
                boolean isOrderComboOrDishByMaterial = false;
                List<OrderDetail> orderDetailsOrDishMaterialChild =
                        orderDetail.getChildOrderDetailList();
                // New ID this detail will take; children relinked below get it as their ParentID.
                String newCode = MISACommon.generateUuid();

                if (orderDetailsOrDishMaterialChild != null && !orderDetailsOrDishMaterialChild.isEmpty()) {
                    for (OrderDetail detailChild : orderDetailsOrDishMaterialChild) {
                        // Only nested children whose ParentID still equals this detail's current
                        // ID are moved; each gets the new order ID, its own fresh ID and the new
                        // ParentID.
                        if (!TextUtils.isEmpty(detailChild.getParentID()) &&
                                TextUtils.equals(orderDetail.getOrderDetailID(),
                                        detailChild.getParentID())) {

                            detailChild.setOrderID(orderId);
                            orderDetail.setOrderID(orderId);
                            detailChild.setOrderDetailID(MISACommon.generateUuid());
                            isOrderComboOrDishByMaterial = true;
                            detailChild.setParentID(newCode);
                            detailChild.setEEditMode(EditMode.ADD);
                        }
                    }

                    // The parent gets its new ID after its children have been matched, because the
                    // match compares against the old ID.
                    orderDetail.setOrderDetailID(newCode);
                }
                // The second pass scans the whole flat list for rows hanging off this detail:
                // topping rows and promotion rows. Each matched row gets the new order ID, a fresh
                // ID of its own and the new ParentID.
                if (!isOrderComboOrDishByMaterial && !orderDetailList.isEmpty()) {
                    for (OrderDetail detailChild : orderDetailList) {
                        // A fresh UUID is made for each scanned row, so every matched child
                        // receives a distinct ID.
                        String detailID = MISACommon.generateUuid();
                        if (TextUtils.equals(detailChild.getParentID(), orderDetail.getOrderDetailID())) {
                            if (!TextUtils.isEmpty(detailChild.getInventoryItemAdditionID())) {
                                detailChild.setOrderID(orderId);
                                detailChild.setParentID(newCode);
                                detailChild.setOrderDetailID(detailID);
                                detailChild.setEEditMode(EditMode.ADD);
                                // Topping amounts are recomputed from unit price × quantity, since
                                // their quantity may have been rescaled; promotion rows keep their
                                // stored amount.
                                detailChild.setAmount(PreciseNumber.multiply(detailChild.getUnitPrice(), detailChild.getQuantity()).getValue());
                            } else if (!TextUtils.isEmpty(detailChild.getPromotionID()) || !TextUtils.isEmpty(detailChild.getPromotionName())) {
                                detailChild.setOrderID(orderId);
                                detailChild.setParentID(newCode);
                                detailChild.setOrderDetailID(detailID);
                                detailChild.setEEditMode(EditMode.ADD);
                            }
                        }
                    }
                    // The parent's order ID is set here for the flat case, matching what the
                    // nested branch does when a child is found.
                    orderDetail.setOrderID(orderId);
                    orderDetail.setOrderDetailID(newCode);
                }
                // Every detail's amount is recomputed with PreciseNumber to avoid double rounding,
                // for example unit price 12.5 × quantity 3 = 37.5. Every detail is then marked ADD
                // for insertion.
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
                orderDetail.setEEditMode(EditMode.ADD);
            }
        }
    }

    /***
     * Cập nhật số lượng theo tỷ lệ sau khi Tách các Order Details
     * @param splitOrder
     * @param splitOrderList
     */
    private void updateQuantityForDetail(SplitOrderWrapper splitOrder, List<SplitOrderTab> splitOrderList) {
        //tính toán lại số lượng theo tỷ lệ hpoặc theo công thức tiến thứ
        changeQuantityInventoryItemSpecial(splitOrder, splitOrderList);
        //cập nhập số lượng cuối sau khi tách: tổng SL_tách ban đầu cộng dùng những cha của các đơn có tách
        updateFinalQuantityAfterChange(splitOrder, splitOrderList);
    }

    /**
     * cập nhật lại số lượng con của các chi tiết trong đơn tách theo chi tiết tương ứng trong đơn nguồn
     *
     * @param splitOrderSource
     * @param splitOrderTempList
     */
    private void updateFinalQuantityAfterChange(SplitOrderWrapper splitOrderSource,
                                                List<SplitOrderTab> splitOrderTempList) {
        // Runs after proportional scaling so that split-order children are aligned with the
        // matching source detail's final values.
        List<OrderDetail> orderDetailListSource = splitOrderSource.getOrderDetailList();
        for (SplitOrderTab splitOrderTab : splitOrderTempList) {
            SplitOrderWrapper result = splitOrderTab.getSplitOrderWrapper();
            // The root and tabs without a status are not split orders, so they are skipped.
            if (result.getStatus() == null
                    || result.isRootOrder()
            ) {
                continue;
            }
            List<OrderDetail> orderDetails = result.getOrderDetailList();
            for (OrderDetail detail : orderDetails) {
                OrderDetail detailSource =
                        SplitBusinessCommon.findOrderDetailInSourceList(orderDetailListSource, detail);
                // Details that have no counterpart in the source list are left as they are.
                if (detailSource == null) continue;
                SplitBusinessCommon.changeQuantityChild(detail, detailSource);
            }

        }
    }

    /**
     * để lấy đc số lượng con của các combo fix ban đầu đc chính xác
     *
     * @param orderDetail
     * @throws Exception
     */
    private void updateInitQuantityChildComboIfNeed(OrderDetail orderDetail) throws Exception {
        // The recipe rows for this combo are read from the local database; with no recipe or no
        // children, the existing quantities stay.
        List<InventoryItemMaterial> inventoryItemMaterials = SQLiteInventoryItemMaterialBL.getInstance()
                .getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());

        if (inventoryItemMaterials == null || inventoryItemMaterials.isEmpty()) {
            return;
        }
        List<OrderDetail> orderDetailChildList = orderDetail.getChildOrderDetailList();
        if (orderDetailChildList == null || orderDetailChildList.isEmpty()) {
            return;
        }

        for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterials) {
            for (OrderDetail detail : orderDetailChildList) {
                // A child matches a recipe row by ItemID, or by InventoryItemID when ItemID is
                // null.
                String itemID = detail.getItemID() == null ? detail.getInventoryItemID() : detail.getItemID();
                if (!TextUtils.equals(itemID, inventoryItemMaterial.getChildItemID())) {
                    continue;
                }
                // Both the current and the initial quantity become recipe amount × parent initial.
                // For example, 2 per combo × 3 combos = 6, which changeQuantityChildCombo then
                // scales to 2 when the parent now has 1.
                detail.setQuantity(inventoryItemMaterial.getQuantity() * orderDetail.getQuantityInitial());
                detail.setQuantityInitial(inventoryItemMaterial.getQuantity() * orderDetail.getQuantityInitial());
            }
        }
    }

    /**
     * cập nhật lại danh sách cân đồ ăn tách
     *
     * @param result
     */
    private void updateListWeighItem(SplitOrderWrapper result) {
        try {
            // Only split orders that reached EDITED_ORDER carry weighed items; the root keeps its
            // own list.
            if (result.isRootOrder() || result.getStatus() != SplitOrderStatusType.EDITED_ORDER) {
                return;
            }
            Order order = result.getOrder();
            List<OrderDetail> orderDetails = result.getOrderDetailList();
            if (order == null || orderDetails == null || orderDetails.size() <= 0) {
                return;
            }
            List<WeighItem> weighItems = new ArrayList<>();
            for (OrderDetail detail : orderDetails) {
                // Only positive-quantity details that need weighing and already have a WeighItemID
                // are linked; a weigh item missing from the database is skipped.
                if (detail.getQuantity() > 0 && detail.isRequireWeighingItem()) {
                    if (!MISACommon.isNullOrEmpty(detail.getWeighItemID())) {
                        // The stored weigh item is retargeted to the split order's new order ID,
                        // detail ID, number and table, so this must run after new IDs are
                        // assigned. It is marked EDIT because the row already exists.
                        WeighItem weighItemTemp = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(detail.getWeighItemID());
                        if (weighItemTemp != null) {
                            weighItemTemp.setOrderID(order.getOrderID());
                            weighItemTemp.setOrderDetailID(detail.getOrderDetailID());
                            weighItemTemp.setOrderNo(order.getOrderNo());
                            weighItemTemp.setTableName(order.getTableName());
                            weighItemTemp.setEEditMode(EditMode.EDIT);
                            weighItems.add(weighItemTemp);
                        }
                    }
                }
            }
            // The wrapper's list is replaced even when nothing matched, leaving an empty list.
            result.setWeighItemList(weighItems);
        } catch (Exception e) {
            // On any exception the wrapper keeps its previous weigh list and the error is only
            // logged.
            MISACommon.logException(e);
        }
    }

    /***
     * Cập nhật cho từng Order được tách:<br/>
     * + Nếu đơn nguồn đã thanh toán bằng thẻ thành viên thì xóa thông tin khách hàng của đơn tách
     * + OrderID: GUID Mới, cập nhật lại chi tiết và tham chiếu bàn
     * + OrderStatus theo yêu cầu thanh toán
     * + EditMode = ADD
     * + Tăng thời gian tạo đơn theo thứ tự tách
     * **/
    private void updateSplitOrderListBeforeSave(SplitOrderWrapper splitOrderSource,
                                                List<SplitOrderTab> splitOrderList,
                                                boolean isOnAddNewOrderSplit) throws Exception {
        // Becomes true when the source order's invoice has a membership payment; split orders then
        // lose the customer data and the source is flagged to reset it on its child orders.
        boolean isExistSAInvoicePaymentMembership = false;
        if (splitOrderSource != null) {
            Order orderSource = splitOrderSource.getOrder();
            // The invoice is loaded only when one exists for the source order ID, and the payment
            // scan stops at the first membership payment.
            if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderSource.getOrderID())) {
                SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().
                        getSAInvoiceByOrderID(orderSource.getOrderID());
                if (saInvoice != null) {
                    List<SAInvoicePayment> saInvoicePaymentList = SQLiteSAInvoiceBL.getInstance()
                            .getSAInvoicePaymentByRefID(saInvoice.getRefID());
                    if (saInvoicePaymentList != null && !saInvoicePaymentList.isEmpty()) {
                        for (SAInvoicePayment saInvoicePayment : saInvoicePaymentList) {
                            if (saInvoicePayment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                                isExistSAInvoicePaymentMembership = true;
                                orderSource.setResetCustomerInfoChildOrderWhenSplit(true);
                                break;
                            }
                        }
                    }
                }
            }

        }
        // Counts only the split orders actually processed, so the date offsets stay consecutive
        // even when tabs are skipped.
        int index = 1;
        for (SplitOrderTab orderTab : splitOrderList) {
            SplitOrderWrapper result = orderTab.getSplitOrderWrapper();
            // The root, tabs with no status and SHOW_ORDER_NEW tabs do not become new orders.
            if (result.isRootOrder() || result.getStatus() == null || result.getStatus() == SplitOrderStatusType.SHOW_ORDER_NEW) {
                continue;
            }

            Order order = result.getOrder();

            // The details are relinked to the new ID before the order itself takes it.
            String newOrderId = MISACommon.generateUuid();
            updateOrderDetailSplitOrder(newOrderId, result.getOrderDetailList());

            order.setOrderID(newOrderId);
            // Customer ID, name and phone are cleared on every split order when the source was
            // paid by membership.
            if (isExistSAInvoicePaymentMembership) {
                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setCustomerTel(null);
            }
            List<DinningTableReference> dinningTableReferences = result.getDinningTableReferenceList();
            // References are retargeted to the new order, then the order's table list and table
            // info are set from them.
            if (!result.isRootOrder() && dinningTableReferences != null) {
                for (DinningTableReference ref : dinningTableReferences) {
                    ref.setRefID(newOrderId);
                }
                //Cập nhật trạng thái bàn
                CommonBussiness.setOrderDinningList(order, dinningTableReferences);
                //Update trạng thái bàn giống phòng
                CommonHelper.setOrderTableInfo(dinningTableReferences, order);

            }
            //Cập nhật thông tin OrderStatus khi yêu cầu tính tiền
            if (isOnAddNewOrderSplit) {
                // Adding a split from the payment request flow forces every split order to
                // REQUEST_PAYMENT.
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            } else {
                // Otherwise each split order follows its own request-payment flag, falling back to
                // SERVING.
                order.setEOrderStatus(result.isRequestPayment() ? OrderStatus.REQUEST_PAYMENT : OrderStatus.SERVING);
            }
            order.setEEditMode(EditMode.ADD);

            // Staggers creation times in tab order; see increaseOrderDateWithNumberSecond.
            increaseOrderDateWithNumberSecond(index, order);
            index++;
            // Repeats the RefID assignment and additionally marks every reference ADD.
            updateDinningReferenceSplitOrder(result);

        }
    }

    /**
     * xử lý trường hợp đặc biệt cập nhật lại trạng thái của món con khi tách order tại mục Yêu cầu thanh toán và Giao món thành công
     *
     * @param result
     * @param splitOrderList
     */
    private void updateEditModeChildOfComboOrderDishMaterial(SplitOrderWrapper result, List<SplitOrderWrapper> splitOrderList) {
        for (SplitOrderWrapper splitOrderWrapper : splitOrderList) {
            // Only the root entry with no status whose id equals the given wrapper's id is
            // changed.
            if (splitOrderWrapper.isRootOrder() && splitOrderWrapper.getStatus() == null) {
                if (TextUtils.equals(result.getId(), splitOrderWrapper.getId())) {
                    List<OrderDetail> orderDetails = splitOrderWrapper.getOrderDetailList();
                    if (orderDetails == null || orderDetails.isEmpty()) continue;

                    for (int i = 0; i < orderDetails.size(); i++) {
                        OrderDetail orderDetail = orderDetails.get(i);
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO ||
                                orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            // When a combo or dish-by-material parent is marked DELETE, every
                            // child row in the same flat list is marked DELETE too.
                            if (orderDetail.getEEditMode() == EditMode.DELETE) {
                                for (OrderDetail orderDetailChild : orderDetails) {
                                    if (orderDetailChild.isChild(orderDetail)) {
                                        orderDetailChild.setEEditMode(orderDetail.getEEditMode());
                                        // Both the enum and its stored integer value are set on
                                        // the child, so either form reads as DELETE when saved.
                                        orderDetailChild.setEditMode(orderDetail.getEEditMode().getValue());
                                    }
                                }
                            }

                        }
                    }
                }

            }
        }
    }

    /***
     * Cập nhật cho Order Nguồn (Order Root):<br/>
     * + OrderStatus theo yêu cầu thanh toán
     * + Với từng OrderDetail:
     * + SL = 0: EDITMODE = DELETE (cả các món con)
     * + SL thay đổi: cập nhật lại thành tiền, EDITMODE = EDIT
     * + Order: EDITMODE = EDIT
     * **/
    private void updateSplitOrderSourceBeforeSave(SplitOrderWrapper splitOrderSource, boolean isOnAddNewOrderSplit) {
        // With no source, no detail list or no order, nothing is marked.
        if (splitOrderSource == null || splitOrderSource.getOrderDetailList() == null) {
            return;
        }
        Order orderSource = splitOrderSource.getOrder();
        if (orderSource == null) {
            return;
        }
        // The source's status follows its own request-payment flag; isOnAddNewOrderSplit does not
        // change it here.
        orderSource.setEOrderStatus(splitOrderSource.isRequestPayment() ? OrderStatus.REQUEST_PAYMENT : OrderStatus.SERVING);

        List<OrderDetail> orderDetailList = splitOrderSource.getOrderDetailList();

        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail detail : orderDetailList) {
                // A detail whose whole quantity moved to split orders is deleted, and its
                // free-item data is cleared. Any flat row whose ParentID names it is deleted as
                // well. Comparisons are exact on doubles.
                if (detail.getQuantity() == 0) {// Xóa Các chi tiết order detail SL= 0
                    detail.setEEditMode(EditMode.DELETE);
                    detail.setFreeItemFromOrder(false);
                    detail.setQuantityFreeItem(0.0);
                    detail.setFreeItemReason(null);

                    for (OrderDetail detailChild : orderDetailList) {
                        if (TextUtils.isEmpty(detailChild.getParentID())) {
                            continue;
                        }

                        if (TextUtils.equals(detail.getOrderDetailID(), detailChild.getParentID())) {
                            detailChild.setEEditMode(EditMode.DELETE);
                        }
                    }
                } else if (detail.getQuantity() != detail.getQuantityInitial()) {// Cập nhật các chi tiết có QUANTITY <>
                    // QUANTITYINITIAL
                    // Cập nhật lại thành tiền
                    detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).getValue());

                    // When the quantity changed, the amount is recomputed and each nested child
                    // gets price × quantity and EDIT. Details with unchanged quantity keep their
                    // edit mode.
                    if (detail.getChildOrderDetailList() != null && !detail.getChildOrderDetailList().isEmpty()) {
                        for (OrderDetail detailChild : detail.getChildOrderDetailList()) {
                            detailChild.setAmount(PreciseNumber.multiply(detailChild.getUnitPrice(),
                                    detailChild.getQuantity()).getValue());
                            detailChild.setEEditMode(EditMode.EDIT);
                        }
                    }
                    detail.setEEditMode(EditMode.EDIT);
                }
            }
        }
        // The source order itself is always updated, never inserted.
        orderSource.setEEditMode(EditMode.EDIT);
    }

    @Override
    public void addNewSplitOrder() throws Exception {
        // Does nothing until onInitStart has created the tab list.
        if (mSplitOrderTabList != null) {
            SplitOrderWrapper result = createSplitOrderWrapper(false, true);
            // Unlike the first new tab, this one takes its request-payment flag from the copied
            // order's status.
            result.setRequestPayment(result.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT);
            result.setRootOrder(false);
            result.setStatus(SplitOrderStatusType.EDITING_ORDER);
            // The next number from the running counter; numbers can be compacted later by
            // generateAutoID.
            String orderNoNew = getOrderNo();
            result.getOrder().setOrderNo(orderNoNew);
            mSplitOrderTabList.add(new SplitOrderTab(orderNoNew, SplitOrderMobileFragment.newInstance(hasSAInvoice), result));
            // The view is given the new wrapper's id so it can select that tab.
            getMvpView().onAddNewSplitOrderSuccess(result.getId());
        }
    }

    @Override
    public void generateAutoID(List<SplitOrderTab> splitOrderTabList) throws Exception {
        if (splitOrderTabList != null) {
            // Reloads the book so tabs are numbered again from the stored value. For example, with
            // value 41 and two live split tabs left, they become 42 and 43.
            initAutoID();
            int indexFragment = 0;
            for (SplitOrderTab tab : splitOrderTabList) {
                SplitOrderMobileFragment splitOrderFragment = tab.getFragment();
                SplitOrderWrapper result = tab.getSplitOrderWrapper();
                // Tabs with no status or in SHOW_ORDER_NEW keep their order number and title.
                if (result.getStatus() != null && result.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                    Order order = result.getOrder();
                    if (order != null) {
                        String newText = getOrderNo();
                        tab.setTitleTab(String.format(MyApplication.getAppContext().getString(R.string.
                                split_order_title_order), newText));
                        order.setOrderNo(newText);
                    }
                }
                // Every fragment gets its position, including tabs that were not renumbered.
                splitOrderFragment.setCurrentTabPosition(indexFragment);
                indexFragment++;
            }
        }
    }

    @Override
    public boolean isExistDetailChangeQuantity(List<SplitOrderTab> tabs) {
        // Null or empty input means no change.
        if (tabs == null || tabs.isEmpty()) return false;
        for (SplitOrderTab tab : tabs) {
            SplitOrderWrapper result = tab.getSplitOrderWrapper();
            if (result.isRootOrder() || result.getStatus() == null) {
                continue;
            }
            List<OrderDetail> orderDetailList = result.getOrderDetailList();
            if (orderDetailList == null || orderDetailList.isEmpty()) {
                continue;
            }
            for (OrderDetail orderDetail : orderDetailList) {
                // Returns true at the first detail of a live split order whose quantity differs
                // exactly from its quantity after done.
                if (orderDetail.getQuantityAfterDone() != orderDetail.getQuantity()) return true;
            }
        }
        return false;
    }

    @Override
    public boolean isExistOrderHasQuantityThenZero(List<SplitOrderTab> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        for (SplitOrderTab splitOrderTab : list) {
            SplitOrderWrapper result = splitOrderTab.getSplitOrderWrapper();
            // Returns true as soon as any non-root tab has reached EDITED_ORDER, without looking
            // at quantities.
            if (result.isRootOrder() || result.getStatus() != SplitOrderStatusType.EDITED_ORDER) {
                continue;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isOrderHasInvoice(String orderId) throws Exception {
        // A direct database check of whether an invoice exists for this order ID.
        return SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderId);
    }

    @Override
    public boolean isValidateBeforeSaveData(SplitOrderWrapper splitOrderSource, List<SplitOrderTab> splitOrderList) {
        //Kiểm tra xem có tab nào không có missing chi tiết không
        LinkedHashMap<String, String> hmCustomer = new LinkedHashMap<>();
        // The checks run in a fixed order and the first failure reports one message to the view.
        // First the source must keep at least one detail, judged on the field mSplitOrderSource
        // rather than the argument.
        if (!SplitBusinessCommon.isValidateQuantityOrderSource(mSplitOrderSource)) {
            getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN, null);
            return false;
        }

        // For weighing staff, a weighed item may not be split only in part; the check returns a
        // text naming the offending item.
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            String result = SplitBusinessCommon.isValidateWeighItemSplitNotAll(mSplitOrderSource);
            if (!MISACommon.isNullOrEmpty(result)) {
                getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, result);
                return false;
            }
        }

        boolean isExistOrderSplit = false;
        for (SplitOrderTab splitOrderTab : splitOrderList) {
            SplitOrderWrapper splitOrderWrapper = splitOrderTab.getSplitOrderWrapper();
            // An editing split tab with no detail of positive quantity is recorded in the map by
            // wrapper id and order number. The LinkedHashMap keeps tab order for the message, and
            // a tab with an empty order number is not recorded.
            if (!splitOrderWrapper.isRootOrder() && splitOrderWrapper.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                boolean isValidate = false;
                for (OrderDetail orderDetail : splitOrderWrapper.getOrderDetailList()) {
                    if (orderDetail.getQuantity() > 0) {
                        isValidate = true;
                        break;
                    }
                }
                if (!isValidate) {
                    if (!MISACommon.isNullOrEmpty(splitOrderWrapper.getOrder().getOrderNo())) {
                        hmCustomer.put(splitOrderWrapper.getId(), splitOrderWrapper.getOrder().getOrderNo());
                    }
                }
            }
            // The weighing check also runs for each split tab not in SHOW_ORDER_NEW, and stops at
            // the first failure.
            if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                if (!splitOrderWrapper.isRootOrder() && splitOrderWrapper.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                    String result = SplitBusinessCommon.isValidateWeighItemSplitNotAll(splitOrderWrapper);
                    if (!MISACommon.isNullOrEmpty(result)) {
                        getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, result);
                        return false;
                    }
                }
            }
            if (!splitOrderWrapper.isRootOrder()) {
                isExistOrderSplit = true;
            }
        }

        // With only the root tab there is nothing to save, and this is reported before any
        // empty-tab problem.
        if (!isExistOrderSplit) {
            getMvpView().onValidateDataMessage(null, SplitOrderValidateMessageType.NOT_EXIST_ORDER_SPLIT, null);
            return false;
        }

        // All empty split tabs are reported together in one message.
        if (!hmCustomer.isEmpty()) {
            getMvpView().onValidateDataMessage(hmCustomer, SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE, null);
            return false;
        }
        return true;
    }

    @Override
    public void loadOrderDataLatestFromServer(String orderId) {
        // Both callbacks report to the view; errorCode -1 marks success.
        splitOrderMobileModel.loadOrderDataLatestFromServer(orderId, new ILoadOrderDataLatestResult() {
            @Override
            public void onFailed(int errorCode) {
                getMvpView().onLoadOrderResult(null, false, errorCode);
            }

            @Override
            public void onLoadDataCompleted(Order orderResult) throws Exception {
                // The invoice check runs inside the callback, and its exception is thrown to the
                // model's caller of this listener.
                getMvpView().onLoadOrderResult(orderResult, isOrderHasInvoice(orderResult.getOrderID()), -1);
            }
        });
    }

    @Override
    public void onInitStart(Order orderParam, List<SplitOrderTab> tabs, boolean hasSAInvoice) throws Exception {
        // The order must be stored before any wrapper is built, and the book loaded before any
        // number is taken.
        this.mOrderSource = orderParam;
        this.hasSAInvoice = hasSAInvoice;
        initAutoID();
        // The source wrapper must exist before the tab list, since the first tab's title uses its
        // order number.
        initOrderSource();
        initOrderTabList(tabs);
        // The view receives the list that was passed in, which initOrderTabList has filled in
        // place.
        getMvpView().bindSplitOrderTabOnView(mSplitOrderSource, tabs);
    }

    @Override
    public void onUpdateOrderDetailSource(SplitOrderWrapper orderParam, SplitOrderWrapper orderSource) {
        if (orderParam == null || orderSource == null) {
            return;
        }
        // Quantities flow from the second argument into the first: each detail of orderSource is
        // added to every detail of orderParam with the same OrderDetailID.
        List<OrderDetail> orderDetailList = orderSource.getOrderDetailList();
        List<OrderDetail> orderDetailSourceList = orderParam.getOrderDetailList();
        if (orderDetailList != null) {
            for (OrderDetail orderDetail : orderDetailList) {
                double qty = orderDetail.getQuantity();
                double servedQty = orderDetail.getServedQuantity();
                double cookingQty = orderDetail.getCookingQuantity();
                double cookedQty = orderDetail.getCookedQuantity();
                for (OrderDetail detailSource : orderDetailSourceList) {
                    // The inner loop does not stop at the first match, so each duplicate ID in
                    // orderParam receives the addition.
                    if (TextUtils.equals(detailSource.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                        double returnQty = orderDetail.getReturnQuantity();
                        // The return quantity is copied over, not added, and only when positive.
                        if(returnQty>0){
                            detailSource.setReturnQuantity(returnQty);
                        }
                        // Quantity, served, cooking and cooked amounts are all summed. For
                        // example, 2 plus 3 gives 5, and served 1 plus 0 stays 1.
                        double qtyDetail = detailSource.getQuantity() + qty;
                        detailSource.setQuantity(qtyDetail);

                        double servedQuantity = detailSource.getServedQuantity() + servedQty;
                        detailSource.setServedQuantity(servedQuantity);

                        double cookingQuantity = detailSource.getCookingQuantity() + cookingQty;
                        detailSource.setCookingQuantity(cookingQuantity);

                        double cookedQuantity = detailSource.getCookedQuantity() + cookedQty;
                        detailSource.setCookedQuantity(cookedQuantity);
                    }
                }
            }
        }
        // The view is refreshed only if it is still attached.
        if (getMvpView() != null) getMvpView().notifyAllDataSetChange();
    }

    @Override
    public void prepareBeforeSaveData(SplitOrderWrapper splitOrderSource, List<SplitOrderTab> splitOrderList, boolean isOnAddNewOrderSplit) throws Exception {
        // Tabs still in EDITING_ORDER become EDITED_ORDER and get their unselected details added
        // back. This pass must come first, because every later step acts only on EDITED tabs.
        for (SplitOrderTab splitOrderTab : splitOrderList) {
            SplitOrderWrapper result = splitOrderTab.getSplitOrderWrapper();
            // This skip uses the tab's own root flag, while the later loops use the wrapper's
            // flag.
            if (splitOrderTab.isRootOrder() || result.getStatus() == null) continue;
            if (result.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                result.setStatus(SplitOrderStatusType.EDITED_ORDER);
                SplitBusinessCommon.addOrderDetailUnSelectToList(result);
            }
        }
        // Scaling must precede the source update, which compares quantity with initial quantity
        // and recomputes amounts.
        updateQuantityForDetail(splitOrderSource, splitOrderList);
        updateSplitOrderSourceBeforeSave(splitOrderSource, isOnAddNewOrderSplit);
        // New order IDs are given before the trees are flattened and weigh items retargeted below,
        // since both need the new IDs.
        updateSplitOrderListBeforeSave(splitOrderSource, splitOrderList, isOnAddNewOrderSplit);
        // People are shared out below: each edited split order takes one person while the source
        // still has more than one.
        int numberOfPeople = splitOrderSource.getOrder().getNumberOfPeople();
        for (SplitOrderTab splitOrderTab : splitOrderList) {
            SplitOrderWrapper result = splitOrderTab.getSplitOrderWrapper();
            if (result.getStatus() == null && result.isRootOrder()) {
                SplitBusinessCommon.convertOrderDetailTreeListToFlatList(result);
                calculateTotalAmountOrder(result);
            } else if (result.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                SplitBusinessCommon.convertOrderDetailTreeListToFlatList(result);
                updateListWeighItem(result);
                calculateTotalAmountOrder(result);
                // The split order is applied against the source order after flattening and totals
                // are done.
                OrderItemMover.applySplitOrder(splitOrderSource.getOrder(), result);
                //apply number of people
                if (numberOfPeople > 1) {
                    // For example, a source with 4 people and two split orders gives 1 to each
                    // split and keeps 2. A source with 1 gives each split 0 and keeps 1.
                    result.getOrder().setNumberOfPeople(1);
                    numberOfPeople -= 1;
                } else {
                    // Once the source is down to one person, further split orders get none.
                    result.getOrder().setNumberOfPeople(0);
                }
            }
        }
        // The source keeps what remains after the split orders took their share.
        splitOrderSource.getOrder().setNumberOfPeople(numberOfPeople);
    }

    @Override
    public void removeSplitOrder(SplitOrderTab splitOrderTabRemove, int indexSelectedTab) throws Exception {
        SplitOrderWrapper splitOrderWrapper = splitOrderTabRemove.getSplitOrderWrapper();
        if (this.mSplitOrderTabList != null) {
            // The index passed to the view is the tab before the one that was selected.
            int indexTab = indexSelectedTab - 1;
            // The search runs from the end down to index 1, so the first tab is never removed. It
            // stops after the first match by wrapper id.
            for (int i = this.mSplitOrderTabList.size() - 1; i > 0; i--) {
                if (TextUtils.equals(this.mSplitOrderTabList.get(i).getSplitOrderWrapper().getId(), splitOrderWrapper.getId())) {
                    this.mSplitOrderTabList.remove(i);
                    break;
                }
            }
            //set lại code
            generateAutoID(mSplitOrderTabList);
            // Remaining split tabs were renumbered just above, reloading the book so numbers stay
            // consecutive.
            getMvpView().onRemoveNewSplitOrderSuccess(splitOrderWrapper, indexTab);
        }
    }

    @Override
    public void saveData(SplitOrderWrapper splitOrderSource, List<SplitOrderTab> splitOrderList) {
        List<SplitOrderWrapper> splitOrdersParam = new ArrayList<>();
        // The saved set is every wrapper with no status, plus the root and EDITED split orders
        // when a status is set. Split tabs still editing or showing a new order are left out.
        for (SplitOrderTab splitOrderTab : splitOrderList) {
            SplitOrderWrapper result = splitOrderTab.getSplitOrderWrapper();
            if (result == null) continue;
            if (result.getStatus() != null) {
                if (result.isRootOrder() || result.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                    splitOrdersParam.add(result);
                }
            } else {
                splitOrdersParam.add(result);
            }
        }

        if (!splitOrdersParam.isEmpty()) {
            // Child rows of deleted combo or dish-by-material parents in the source are marked
            // deleted before either save path builds its request.
            updateEditModeChildOfComboOrderDishMaterial(splitOrderSource, splitOrdersParam);
            if (PermissionManager.getInstance().isOnlineMode()) {
                //using online
                PrepareSplitOrder request = SQLiteOrderBL.getInstance().prepareSplitOrder(splitOrdersParam);
                splitOrderMobileModel.callSaveSplitOrderByService(request, new ISavingSplitOrderResult() {
                    @Override
                    public void onFailed(int errorCode) {
                        getMvpView().onSavingSplitOrderFailed(errorCode);
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            // All local writes after a successful service call share one
                            // transaction, which is marked successful only if every write
                            // finished.
                            MSDBManager.getSingleton().database.beginTransaction();
                            // Stores the counter so the next numbers follow those just used.
                            SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(mAutoIDCurrent);
                            for (SplitOrderWrapper result : splitOrdersParam) {
                                Order order = result.getOrder();
                                List<OrderDetail> orderDetailList = result.getOrderDetailList();
                                List<DinningTableReference> dinningTableReferenceList = result.getDinningTableReferenceList();
                                OrderBase orderBase = OrderConverter.toOrderBase(order);
                                List<OrderDetailBase> orderDetailBaseList = OrderConverter.toOrderDetailBaseList(orderDetailList);
                                SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase,
                                        orderDetailBaseList, null, false);
                                SQLiteOrderBL.getInstance().saveDinningTableReference(dinningTableReferenceList,
                                        order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());

                            }
                            // Reached only when every order, its details and its table references
                            // were written.
                            MSDBManager.getSingleton().database.setTransactionSuccessful();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        } finally {
                            // Ends the transaction whether or not the writes succeeded.
                            MSDBManager.getSingleton().database.endTransaction();
                        }
                        // The audit entry and success report follow the local write in every case.
                        AuditingLogBuilder.logOrderSplit(splitOrderSource.getOrder(), splitOrdersParam);
                        getMvpView().onSaveDataSuccess();
                    }
                });
            } else {
                //using offline
                if (SQLiteOrderBL.getInstance().saveSplitOrder(splitOrdersParam)) {
                    // Offline, weigh item lists of all tabs are saved for weighing staff after the
                    // split is stored; a failure here is logged and does not block success.
                    try {
                        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                            for (SplitOrderTab splitOrderTab : splitOrderList) {
                                SplitOrderWrapper result = splitOrderTab.getSplitOrderWrapper();
                                if (result == null) continue;
                                List<WeighItem> weighItems = result.getWeighItemList();
                                if (weighItems != null && weighItems.size() > 0) {
                                    SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItems);
                                }

                            }

                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                    // The counter is stored only after the offline split save returned true.
                    SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(mAutoIDCurrent);
                    AuditingLogBuilder.logOrderSplit(splitOrderSource.getOrder(), splitOrdersParam);
                    getMvpView().onSaveDataSuccess();
                } else {
                    getMvpView().onSaveDataFail();
                }
            }
        } else {
            // With nothing collected to save, the view is told the save failed.
            getMvpView().onSaveDataFail();
        }
    }

    private SplitOrderWrapper createSplitOrderWrapper(boolean isOrderSource, boolean isGetAllFlatOrderDetail) throws Exception {
        // The order copy depends on whether it is the source; the dining-list option is stamped on
        // it, and saveData later uses it to decide how table references are stored.
        Order orderItem = SplitBusinessCommon.createOrderToSplit(mOrderSource, isOrderSource);
        orderItem.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        ArrayList<OrderDetail> orderDetailCancelList = new ArrayList<>();

        // The helper fills orderDetailCancelList as it builds the copies, and the list is kept on
        // the wrapper.
        List<OrderDetail> orderDetailTreeCopyList = SplitBusinessCommon.createOrderDetailToSplit(mOrderSource, orderItem,
                orderDetailCancelList, isOrderSource, isGetAllFlatOrderDetail);
        // Child rows are grouped under their parents here, so the wrapper starts in tree form;
        // prepareBeforeSaveData flattens it again.
        SplitBusinessCommon.groupChildDetailToParent(orderDetailTreeCopyList);
        List<DinningTableReference> dinningTableReferenceList = SplitBusinessCommon.createDinningTableRefToSplit(mOrderSource, orderItem,
                isOrderSource);
        SplitOrderWrapper result = new SplitOrderWrapper(MISACommon.generateUuid(), orderItem, orderDetailTreeCopyList, dinningTableReferenceList);
        // Each wrapper gets a fresh UUID id used to find tabs. Its request-payment flag comes from
        // the source order's raw status value.
        result.setRequestPayment(mOrderSource.getOrderStatus() == OrderStatus.REQUEST_PAYMENT.getValue());
        result.setOrderDetailCancelList(orderDetailCancelList);
        return result;
    }
}
