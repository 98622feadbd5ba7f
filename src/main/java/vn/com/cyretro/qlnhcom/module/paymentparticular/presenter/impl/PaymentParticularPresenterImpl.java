/*
 * Splits one restaurant order into several orders that can be paid separately, and drives a view
 * that shows them. onStartInit stores the source order and the wrapper list shared with the view,
 * loads the order-number counter and builds the root source wrapper. initDefaultNewOrderSplit and
 * addNewSplitOrder then add editable split wrappers while keeping a SHOW_ORDER_NEW placeholder
 * last in that list. Quantities are returned to the source by adding detail quantities matched on
 * orderDetailID, and the validation methods decide whether calculating or paying may go ahead.
 * Before saving, updateValueBeforeSaveData drops zero lines, flattens parent/child details,
 * recomputes totals and divides the guest count.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.impl;

import android.text.TextUtils;

import app.kitchen.KitchenRoundUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.module.paymentparticular.business.PaymentParticularCommonBusiness;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularFragment;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Holds mutable state between calls: the source order, its root wrapper, the shared list of split
 * wrappers, and an order-number counter made of prefix, suffix, current value and pad length.
 * onStartInit has to run first, because createPaymentParticularWrapper reads mOrderSource and
 * getOrderNo reads the counter fields.
 */
public class PaymentParticularPresenterImpl extends BasePresenter<PaymentParticularFragment> implements PaymentParticularPresenter {
    //source
    private Order mOrderSource;

    /**
     * Root wrapper built from mOrderSource with isOrderSource true. isOrderPaidFinally uses its
     * isRootOrder flag to treat paying it as the final payment.
     */
    private PaymentParticularWrapper mSplitOrderSource;

    /**
     * The same list object the caller passed to onStartInit, so any insert or append here is
     * visible to the view. When initDefaultNewOrderSplit fills it, the SHOW_ORDER_NEW placeholder
     * sits at the last index, and addNewSplitOrder inserts in front of it.
     */
    private List<PaymentParticularWrapper> mSplitOrderWrapperList;
    //number header
    private String mPrefixAutoID = "";
    private String mSuffixAutoID = "";
    /**
     * Kept as a double to match AutoIDBase.getValue(). getOrderNo truncates it to int before
     * padding, so any fractional part never appears in an order number.
     */
    private double mAutoIDCurrent = 0;
    /**
     * Stays 0 until initAutoID finds a stored AutoID. With 0, leftPad adds no zeros and the raw
     * counter value is used as it is.
     */
    private int mLengthOfValue = 0;


    /**
     * Skips a wrapper whose order is null. Otherwise the total is summed over the wrapper's
     * current detail list and then rounded, so flatten the list before calling if child lines
     * should be included.
     */
    private void calculateTotalAmountOrder(PaymentParticularWrapper paymentParticularWrapper) {
        if (paymentParticularWrapper.getOrder() != null) {
            paymentParticularWrapper.getOrder().setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(paymentParticularWrapper.getOrderDetailList())));
        }
    }

    /**
     * Precondition: the combo's quantityInitial is used as a divisor and must be non-zero.
     * Example: combo quantityInitial 2 and quantity 1, child quantityInitial 4, gives child
     * quantity 4 * 1 / 2 = 2. The combo's own quantity is left unchanged.
     */
    private void changeQuantityChildCombo(OrderDetail orderDetail) {
        List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
        if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
            for (OrderDetail childOrderDetail : childOrderDetailList) {
                //tính lại quantity của các childOrderDetail trong combo theo tỉ lệ quantity / quantityInitial của combo
                double newQuantityChild = childOrderDetail.getQuantityInitial() * orderDetail.getQuantity() / orderDetail.getQuantityInitial();
                childOrderDetail.setQuantity(newQuantityChild);
            }
        }
    }

    /**
     * thay đổi số lượng các món con của combo, món chế biến và món thêm
     *
     * @param isChangeQuantityInitial
     * @param paymentParticularWrapper
     * @throws Exception
     */
    private void changeQuantityInventoryItem(boolean isChangeQuantityInitial, PaymentParticularWrapper paymentParticularWrapper) throws Exception {
        // A null wrapper is ignored. Each detail falls into exactly one branch: dish-by-material,
        // combo, or plain item with additions. The continue statements stop a combo or material
        // dish from also being handled as an item with additions.
        if (paymentParticularWrapper != null) {
            List<OrderDetail> orderDetailList = paymentParticularWrapper.getOrderDetailList();
            for (OrderDetail orderDetail : orderDetailList) {
                //nếu là món chế biến
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    //Nếu không đổi quantityInitial thì set số lượng ban đầu cho các món con
                    if (!isChangeQuantityInitial) {
                        // Only with isChangeQuantityInitial false: the material dish's children
                        // are reset to their initial quantities instead of being scaled.
                        List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
                        if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                            for (OrderDetail childOrderDetail : childOrderDetailList) {
                                childOrderDetail.setQuantity(childOrderDetail.getQuantityInitial());
                            }
                        }
                    }
                    // Material dishes never reach the addition scaling below.
                    continue;
                }
                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    //chỉ xử lí combo parent
                    if (!TextUtils.isEmpty(orderDetail.getParentID())) {
                        // Combo children are also in the flat list with the combo type. This skips
                        // them so that only the top-level combo rescales its children.
                        continue;
                    }
                    if (isChangeQuantityInitial) {
                        // Source side only. Child quantityInitial is rebuilt from the recipe table
                        // first, so the rescale on the next line uses recipe-based baselines.
                        updateInitQuantityChildComboIfNeed(orderDetail);
                    }

                    //thay đổi quantity của các ChildOrderDetail dựa trên số lượng của combo
                    changeQuantityChildCombo(orderDetail);
                    // Combos skip the addition scan below.
                    continue;
                }
                //thay đổi số lượng các món thêm (inventoryItemAddition) của order detail
                if (orderDetail.isHaveAddition()) {
                    // Scans the whole flat list, not only getChildOrderDetailList, because
                    // additions are stored as separate details whose parent is this one. Example:
                    // parent quantityInitial 2 and quantity 1, addition quantityInitial 2, gives
                    // addition quantity 1.
                    for (OrderDetail orderDetailAddition : orderDetailList) {
                        //nếu là con của orderDetail
                        if (orderDetailAddition.isChild(orderDetail)) {
                            if (orderDetailAddition.isInventoryItemAddition()) {
                                double newQuantityOfAddition = orderDetailAddition.getQuantityInitial() * orderDetail.getQuantity() / orderDetail.getQuantityInitial();
                                orderDetailAddition.setQuantity(newQuantityOfAddition);
                            }
                        }
                    }

                }
            }

        }


    }

    /**
     * thay đổi số lượng combo
     *
     * @param paymentParticularWrapperSource
     * @param paymentParticularWrapperDest
     */
    private void changeQuantityInventoryItemSpecial(PaymentParticularWrapper paymentParticularWrapperSource, PaymentParticularWrapper paymentParticularWrapperDest) {
        // The source is recomputed with isChangeQuantityInitial true and the destination with
        // false. Any exception, such as from the recipe lookup, is only logged, so updates made
        // before the failure stay in place and nothing is rethrown.
        try {
            // thay đổi số lượng combo
            //tính lại quantityInit cua source cho các detail là combo và món thêm
            changeQuantityInventoryItem(true, paymentParticularWrapperSource);
            // tính lại quantity cho dest
            changeQuantityInventoryItem(false, paymentParticularWrapperDest);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * convert danh sách order detail tree list sang dang danh sách phằng
     *
     * @param paymentParticularWrapper
     */
    public static void convertOrderDetailTreeListToFlatList(PaymentParticularWrapper paymentParticularWrapper) {
        // A null wrapper is ignored. Each detail is copied in order, and the children of top-level
        // combo or dish-by-material details are inserted right after their parent. An empty result
        // leaves the wrapper's list as it was.
        if (paymentParticularWrapper != null) {
            List<OrderDetail> flatList = new ArrayList<>();
            for (int i = 0; i < paymentParticularWrapper.getOrderDetailList().size(); i++) {
                OrderDetail orderDetail = paymentParticularWrapper.getOrderDetailList().get(i);

                //add parents
                flatList.add(orderDetail);
                // Only top-level details (empty parentID) of these two types expand their
                // children. Additions and promotions are already separate entries in the list and
                // are copied as they are.
                if (TextUtils.isEmpty(orderDetail.getParentID()) && (orderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue() || orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue())) {
                    List<OrderDetail> orderDetailList = orderDetail.getChildOrderDetailList();
                    if (orderDetailList != null && !orderDetailList.isEmpty()) {
                        flatList.addAll(orderDetailList);
                    }
                }

            }
            //set to list
            if (!flatList.isEmpty())
                paymentParticularWrapper.setOrderDetailList(flatList);
        }
    }

    /**
     * khỏi tạo paymentParticular Wrapper
     *
     * @param isOrderSource
     * @param isOrderNew
     * @return
     * @throws Exception
     */
    private PaymentParticularWrapper createPaymentParticularWrapper(boolean isOrderSource, boolean isOrderNew) throws Exception {
        //create order
        Order orderDest = SplitBusinessCommon.createOrderToSplit(mOrderSource, isOrderSource);

        // Copies the database option that allows storing dining info on the temporary order onto
        // each new split order.
        orderDest.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());


        // Filled by createOrderDetailToSplit with the details it marks as cancelled. It ends up as
        // the wrapper's cancel list.
        ArrayList<OrderDetail> orderDetailsDelete = new ArrayList<>();
        //create order detail
        List<OrderDetail> orderDetailListDest = SplitBusinessCommon.createOrderDetailToSplit(mOrderSource, orderDest, orderDetailsDelete, isOrderSource, isOrderNew);
        // Nests child details under their parents, which is the tree shape that the quantity and
        // ID methods read through getChildOrderDetailList.
        SplitBusinessCommon.groupChildDetailToParent(orderDetailListDest);
        //create dining
        List<DinningTableReference> dinningTableReferenceList = SplitBusinessCommon.createDinningTableRefToSplit(mOrderSource, orderDest, isOrderSource);

        // Area is taken from the first table reference only. With no references the order keeps
        // whatever area createOrderToSplit gave it.
        if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
            orderDest.setAreaID(dinningTableReferenceList.get(0).getAreaID());
            orderDest.setAreaName(dinningTableReferenceList.get(0).getAreaName());

            // Only non-source orders get their dining list and table info rebuilt from the
            // references. The root order keeps the table info it was built with.
            if (!isOrderSource) {
                CommonBussiness.setOrderDinningList(orderDest, dinningTableReferenceList);
                CommonHelper.setOrderTableInfo(dinningTableReferenceList, orderDest);
            }
        }
        //created payment particular wrapper
        PaymentParticularWrapper paymentParticularWrapper = new PaymentParticularWrapper(MISACommon.generateUuid(), orderDest, orderDetailListDest, dinningTableReferenceList);
        //add list món hủy
        paymentParticularWrapper.setOrderDetailCancelList(orderDetailsDelete);
        // The wrapper gets a fresh UUID as its id. isOrderPaidFinally and
        // onReturnQuantityForOrderDetailSource use this id, not the order ID, to tell wrappers
        // apart.
        return paymentParticularWrapper;
    }

    /**
     * get order no
     *
     * @return
     */
    private String getOrderNo() {
        // Each call uses up one number, zero-padded to the book's LengthOfValue as the other
        // orders' numbers are. Example: prefix "#", length 6, current 41 gives "#000042".
        mAutoIDCurrent += 1;
        // String.valueOf of the int value is padded on the left. leftPad never shortens a value
        // longer than mLengthOfValue, and trim removes spaces around the prefix or suffix.
        return String.format("%s%s%s", mPrefixAutoID, StringUtils.leftPad(String.valueOf((int) mAutoIDCurrent), mLengthOfValue, '0'), mSuffixAutoID).trim();
    }

    /**
     * cộng thêm số giây vào ngày giờ chứng từ
     *
     * @param numberSeconds
     */
    private void increaseOrderDateWithNumberSecond(int numberSeconds, Order order) {
        // An order without a date is left untouched. One second is added on top of numberSeconds,
        // so the call with 1 moves the date forward by 2 seconds.
        if (order.getOrderDate() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(order.getOrderDate());
            c.add(Calendar.SECOND, numberSeconds + 1);
            order.setOrderDate(c.getTime());
        }
    }

    /**
     * init header properties  của order split
     */

    private void initAutoID() throws Exception {
        // Reloads the counter from storage each time it is called, so generateAutoID restarts
        // numbering from the stored value. If nothing is stored, the fields keep their earlier
        // values, which start as "" prefix and suffix, 0 current and 0 length.
        AutoIDBase autoID = SplitBusinessCommon.getAutoIDOfOrderNo();
        if (autoID != null) {
            mAutoIDCurrent = autoID.getValue();
            // A missing prefix becomes "#" and a missing suffix becomes "", so getOrderNo never
            // formats "null" into a number.
            mPrefixAutoID = autoID.getPrefix() == null ? "#" : autoID.getPrefix();
            mSuffixAutoID = autoID.getSuffix() == null ? "" : autoID.getSuffix();
            mLengthOfValue = autoID.getLengthOfValue();
        }
    }

    /**
     * initOrderSource
     *
     * @throws Exception
     */
    private void initOrderSource() throws Exception {
        // isOrderSource true and isOrderNew false build the root wrapper from mOrderSource,
        // including its dining table references.
        mSplitOrderSource = createPaymentParticularWrapper(true, false);
        // StringUtils.split returns null for a null order number. The value after the dot is
        // stored only when there are exactly two parts, so a number with no dot or with several
        // dots keeps the default autoIDValue.
        String[] auto = StringUtils.split(mSplitOrderSource.getOrder().getOrderNo(), ".");
        if (auto != null && auto.length == 2) {
            // Double.parseDouble throws NumberFormatException if the part after the dot is not
            // numeric, and the exception propagates out of onStartInit.
            mSplitOrderSource.setAutoIDValue(Double.parseDouble(auto[1]));
        }
        mSplitOrderSource.setRootOrder(true);
    }

    /**
     * bỏ món có số lượng=0 và k có con nào lớn hơn 0
     *
     * @param paymentParticularWrapper
     */
    public static void removeOrderDetailZeroQuantity(PaymentParticularWrapper paymentParticularWrapper) {
        // Removing through the iterator is what allows deletion during the loop without a
        // ConcurrentModificationException. Only zero-quantity details are candidates.
        List<OrderDetail> orderDetailList = paymentParticularWrapper.getOrderDetailList();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {

            for (Iterator<OrderDetail> iterator = orderDetailList.iterator(); iterator.hasNext(); ) {
                OrderDetail next = iterator.next();
                if (next.getQuantity() == 0) {

                    // A zero-quantity detail is kept when
                    // SplitBusinessCommon.isParentQuantityThanZero reports true for it against the
                    // whole list.
                    if (!SplitBusinessCommon.isParentQuantityThanZero(orderDetailList, next)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * updateDinningReferenceSplitOrder
     *
     * @param paymentParticularWrapper
     */
    private void updateDinningReferenceSplitOrder(PaymentParticularWrapper paymentParticularWrapper) {
        // Each reference is re-pointed to the wrapper's current order ID and marked ADD, so it is
        // saved as a new row. When the order is null the old refID is kept but the reference is
        // still marked ADD.
        List<DinningTableReference> dinningTableReferenceList = paymentParticularWrapper.getDinningTableReferenceList();
        if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
            for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                dinningTableReference.setRefID(paymentParticularWrapper.getOrder() != null ? paymentParticularWrapper.getOrder().getOrderID() : dinningTableReference.getRefID());
                dinningTableReference.setEEditMode(EditMode.ADD);
            }
        }
    }

    /**
     * update so lượng sau khi thay đổi số lượng
     *
     * @param paymentParticularWrapperSource
     * @param paymentParticularWrapperDest
     */
    private void updateFinalQuantityAfterChange(PaymentParticularWrapper paymentParticularWrapperSource, PaymentParticularWrapper paymentParticularWrapperDest) {
        // Each destination detail is paired with its source detail through
        // SplitBusinessCommon.findOrderDetailInSourceList. Destination details without a match are
        // skipped.
        List<OrderDetail> sourceOrderDetailTreeList = paymentParticularWrapperSource.getOrderDetailList();
        List<OrderDetail> orderDetailTreeList = paymentParticularWrapperDest.getOrderDetailList();
        for (OrderDetail allOrderDetailItem : orderDetailTreeList) {
            //lay item nguon tuong ung voi item allOrderDetailItem
            OrderDetail sourceOrderDetailItem = SplitBusinessCommon.findOrderDetailInSourceList(sourceOrderDetailTreeList, allOrderDetailItem);
            if (sourceOrderDetailItem != null) {
                //đổi quantity cho các item con
                SplitBusinessCommon.changeQuantityChild(allOrderDetailItem, sourceOrderDetailItem);
            }
        }
    }

    /**
     * sửa lại số lượng Child khi thay đổi số lượng của ComboUnit
     * lấy thông tin combo từ bảng inventoryItemMaterial
     * dựa vào ChildItemID ở thông tin combo tìm trong orderDetail con
     * số lượng child = số lượng của material nhân với quantityInitial của combo
     *
     * @param orderDetail
     */
    private void updateInitQuantityChildComboIfNeed(OrderDetail orderDetail) throws Exception {
        // Reads the combo's recipe rows by the combo's inventory item ID. An empty or null result
        // leaves every child unchanged.
        List<InventoryItemMaterial> inventoryItemMaterialByInventoryItemID = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID
                (orderDetail.getInventoryItemID());
        if (inventoryItemMaterialByInventoryItemID != null && !inventoryItemMaterialByInventoryItemID.isEmpty()) {
            List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
            if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterialByInventoryItemID) {
                    for (OrderDetail childOrderDetail : childOrderDetailList) {
                        // A child matches a recipe row on itemID, or on inventoryItemID when
                        // itemID is null.
                        String childInventoryItemID = childOrderDetail.getItemID() == null ? childOrderDetail.getInventoryItemID() : childOrderDetail.getItemID();
                        if (TextUtils.equals(childInventoryItemID, inventoryItemMaterial.getChildItemID())) {
                            // Quantity and quantityInitial are both reset to the recipe amount
                            // times the combo's quantityInitial. Example: recipe 2 and combo
                            // quantityInitial 3 give 6. changeQuantityChildCombo then scales that
                            // by quantity / quantityInitial.
                            childOrderDetail.setQuantity(inventoryItemMaterial.getQuantity() * orderDetail.getQuantityInitial());
                            childOrderDetail.setQuantityInitial(inventoryItemMaterial.getQuantity() * orderDetail.getQuantityInitial());
                        }
                    }
                }
            }
        }
    }

    /***
     * 1. cập nhật trạng thái DELETE cho các orderDetail có số lượng bằng 0 và các con của nó
     * 2. cập nhật thành tiền và trạng thái EDIT cho các orderDetail có quantity khác quantityInitial và các con của nó
     * 3. set EDIT cho order
     *
     * @param paymentParticularWrapper
     */
    private void updateSplitOrderSourceBeforeSave(PaymentParticularWrapper paymentParticularWrapper) {
        //nếu không có nguồn, không có thay đổi
        if (paymentParticularWrapper == null || paymentParticularWrapper.getOrderDetailList() == null) {
            // A null wrapper or detail list returns without touching the order's edit mode.
            return;
        }
        // With an order present, the order is marked EDIT even when no detail changed.
        Order order = paymentParticularWrapper.getOrder();
        if (order != null) {
            List<OrderDetail> orderDetailList = paymentParticularWrapper.getOrderDetailList();
            if (orderDetailList != null && !orderDetailList.isEmpty()) {
                for (OrderDetail orderDetail : orderDetailList) {
                    // Quantities are compared exactly as doubles. A detail whose quantity equals
                    // quantityInitial keeps its existing edit mode and amount.
                    if (orderDetail.getQuantity() == 0) {
                        //xóa item khi số lượng bằng 0
                        orderDetail.setEEditMode(EditMode.DELETE);
                        // đổi tất cả các child = delete
                        for (OrderDetail childOrderDetail : orderDetailList) {
                            // Children are found in the flat list by parentID, so the whole list
                            // is scanned once for each zero-quantity parent.
                            if (!TextUtils.isEmpty(childOrderDetail.getParentID()) && TextUtils.equals(orderDetail.getOrderDetailID(), childOrderDetail.getParentID())) {
                                childOrderDetail.setEEditMode(EditMode.DELETE);
                            }
                        }
                    }
                    //nếu quantity khác quantityInitial
                    else if (orderDetail.getQuantity() != orderDetail.getQuantityInitial()) {
                        // Amount is unit price times the new quantity through PreciseNumber.
                        // Example: 25000 * 3 gives 75000. Children in getChildOrderDetailList are
                        // repriced the same way and marked EDIT together with the parent.
                        orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
                        if (orderDetail.getChildOrderDetailList() != null && !orderDetail.getChildOrderDetailList().isEmpty()) {
                            for (OrderDetail childOrderDetail : orderDetail.getChildOrderDetailList()) {
                                childOrderDetail.setAmount(PreciseNumber.multiply(childOrderDetail.getUnitPrice(), childOrderDetail.getQuantity()).getValue());
                                childOrderDetail.setEEditMode(EditMode.EDIT);
                            }
                        }
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                }
            }
            // update order
            order.setEEditMode(EditMode.EDIT);
        }
    }

    /**
     * Cập nhật thông tin các orderdetail thay đổi ID chứng từ và ID đơn hàng
     *
     * @param orderDetailList
     */
    private void updateOrderDetailSplitOrder(String autOrderID, List<OrderDetail> orderDetailList) {
        // scheme
        //---- order
        //------------orderdetail item 1
        //----------------------------- orderdetail child item1
        //------------orderdetail item 2
        //----------------------------- orderdetail child item 2
        //----------------------------- orderdetail addition cha la item 2

        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            // Each detail gets a new UUID and all its details are moved to autOrderID as ADD rows,
            // so a split is saved as a new order rather than edited in place.
            for (OrderDetail parentOrderDetail : orderDetailList) {
                // Children must be matched against the parent's old orderDetailID, so the parent's
                // ID is replaced only after this loop.
                List<OrderDetail> childOrderDetailList = parentOrderDetail.getChildOrderDetailList();
                //id mới cho parent
                String newParentID = MISACommon.generateUuid();
                // Set when at least one nested child matched. In that case the flat-list scan for
                // additions and promotions below is skipped.
                boolean isHadCombo = false;
                // The parent's orderDetailID changes whenever the child list is non-empty, even
                // when no child matched.
                if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                    for (OrderDetail childOrderDetail : childOrderDetailList) {
                        // A nested child is moved only when its parentID equals this parent's
                        // current ID. Each moved child gets its own new UUID and the shared
                        // newParentID.
                        if (!TextUtils.isEmpty(childOrderDetail.getParentID()) && TextUtils.equals(parentOrderDetail.getOrderDetailID(), childOrderDetail.getParentID())) {
                            childOrderDetail.setOrderID(autOrderID);
                            //gan cho chinh no
                            parentOrderDetail.setOrderID(autOrderID);
                            childOrderDetail.setOrderDetailID(MISACommon.generateUuid());
                            childOrderDetail.setParentID(newParentID);
                            childOrderDetail.setEEditMode(EditMode.ADD);
                            isHadCombo = true;
                        }
                    }
                    //khi có child update chính no voi id new
                    parentOrderDetail.setOrderDetailID(newParentID);
                }

                //phan nay ko vao truong hop co child combo
                if (!isHadCombo && !orderDetailList.isEmpty()) {

                    // The whole flat list is scanned for entries whose parentID equals this
                    // parent's ID. Only entries with an addition ID, or with a promotion ID or
                    // name, are re-parented. Other children keep their IDs.
                    for (OrderDetail addOrderDetail : orderDetailList) {
                        // A fresh UUID is generated on each pass of the loop, so every addition or
                        // promotion entry gets its own ID.
                        String newAddionID = MISACommon.generateUuid();
                        //item con cua parent
                        if (TextUtils.equals(addOrderDetail.getParentID(), parentOrderDetail.getOrderDetailID())) {
                            if (!TextUtils.isEmpty(addOrderDetail.getInventoryItemAdditionID())) {
                                //món thêm
                                addOrderDetail.setOrderID(autOrderID);
                                addOrderDetail.setParentID(newParentID);
                                addOrderDetail.setOrderDetailID(newAddionID);
                                addOrderDetail.setEEditMode(EditMode.ADD);
                                // Additions are repriced at unit price times quantity. Promotion
                                // entries keep their stored amount.
                                addOrderDetail.setAmount(PreciseNumber.multiply(addOrderDetail.getUnitPrice(), addOrderDetail.getQuantity()).getValue());
                            }
                            //món khuyến mãi
                            else if (!TextUtils.isEmpty(addOrderDetail.getPromotionID()) || !TextUtils.isEmpty(addOrderDetail.getPromotionName())) {
                                addOrderDetail.setOrderID(autOrderID);
                                addOrderDetail.setParentID(newParentID);
                                addOrderDetail.setOrderDetailID(newAddionID);
                                addOrderDetail.setEEditMode(EditMode.ADD);
                            }
                        }
                    }
                    //update Order
                    parentOrderDetail.setOrderID(autOrderID);
                    // Without combo children the parent's ID is replaced here, after the scan,
                    // because the scan compared against the old ID.
                    parentOrderDetail.setOrderDetailID(newParentID);
                }
                //reset amount again
                parentOrderDetail.setAmount(PreciseNumber.multiply(parentOrderDetail.getUnitPrice(), parentOrderDetail.getQuantity()).getValue());
                //update mode
                parentOrderDetail.setEEditMode(EditMode.ADD);
            }
        }
    }

    /**
     * Recomputes combo, material-dish and addition quantities on both wrappers, then copies child
     * quantities from the source onto the matching destination details.
     */
    private void updateQuantityForDetail(PaymentParticularWrapper paymentParticularWrapperSource, PaymentParticularWrapper paymentParticularWrapperDest) {
        changeQuantityInventoryItemSpecial(paymentParticularWrapperSource, paymentParticularWrapperDest);
        updateFinalQuantityAfterChange(paymentParticularWrapperSource, paymentParticularWrapperDest);
    }

    /**
     * update order chứng từ với mã mới và add state cho các chứng từ là add
     *
     * @param paymentParticularWrapper
     */
    private void updateSplitOrderListBeforeSave(PaymentParticularWrapper paymentParticularWrapper) {
        // Order matters: the details receive the new ID first, then the order, then the date
        // shift, and last the dining references, which read the order ID that has just been set.
        Order order = paymentParticularWrapper.getOrder();
        // phat sinh Order ID mới
        String newOrderID = MISACommon.generateUuid();
        // Passes the fresh ID so that every detail, child and addition points at the new order.
        updateOrderDetailSplitOrder(newOrderID, paymentParticularWrapper.getOrderDetailList());
        order.setOrderID(newOrderID);
        order.setEEditMode(EditMode.ADD);
        //cộng thêm số giây vào ngày giờ chứng từ
        increaseOrderDateWithNumberSecond(1, order);
        updateDinningReferenceSplitOrder(paymentParticularWrapper);
    }

    /**
     * Precondition: the list holds at least one entry. With an empty list the index is -1 and add
     * throws IndexOutOfBoundsException. Example: [A, NEW] has size 2, the insert goes to index 1,
     * and the result is [A, B, NEW].
     */
    @Override
    public void addNewSplitOrder() throws Exception {
        List<PaymentParticularWrapper> splitOrderWrapperList = this.mSplitOrderWrapperList;
        if (splitOrderWrapperList != null) {
            //chèn trước order new cuối danh sách
            int insertIndex = splitOrderWrapperList.size() - 1;
            PaymentParticularWrapper paymentParticularWrapper = createPaymentParticularWrapper(false, true);
            paymentParticularWrapper.setStatus(PaymentParticularStatusType.ORDER_EDITING);
            // getOrderNo increments the counter first, so the autoIDValue stored on the next lines
            // is the number that was just used.
            String orderNo = getOrderNo();
            paymentParticularWrapper.getOrder().setOrderNo(orderNo);
            paymentParticularWrapper.setAutoIDValue(mAutoIDCurrent);
            this.mSplitOrderWrapperList.add(insertIndex, paymentParticularWrapper);
            // The view is told the wrapper's UUID, not the order number.
            getMvpView().onAddNewSplitOrderSuccess(paymentParticularWrapper.getId());
        }
    }

    /**
     * Appends to any list set by onStartInit, or creates one if none was set. The editing wrapper
     * is added before the placeholder, so the placeholder ends up last, which is where
     * addNewSplitOrder expects it.
     */
    @Override
    public void initDefaultNewOrderSplit() throws Exception {

        //khoi tao mac dinh la hai orderSplit
        if (mSplitOrderWrapperList == null) {
            mSplitOrderWrapperList = new ArrayList<>();
        }
        //lấy thông tin order để gán cho order split
        PaymentParticularWrapper paymentParticularOrderNew = createPaymentParticularWrapper();
        // Both wrappers are built the same way. Only the second gets an order number and the
        // ORDER_EDITING status, and the first becomes the SHOW_ORDER_NEW placeholder without a
        // number.
        PaymentParticularWrapper paymentParticularWrapper = createPaymentParticularWrapper();

        //gán số chứng từ
        String noteNumb = getOrderNo();
        paymentParticularWrapper.getOrder().setOrderNo(noteNumb);
        //set AutoID cho paymentParticularWrapper
        paymentParticularWrapper.setAutoIDValue(mAutoIDCurrent);
        paymentParticularWrapper.setStatus(PaymentParticularStatusType.ORDER_EDITING);
        //khoi tao
        paymentParticularOrderNew.setStatus(PaymentParticularStatusType.SHOW_ORDER_NEW);
        mSplitOrderWrapperList.add(paymentParticularWrapper);
        mSplitOrderWrapperList.add(paymentParticularOrderNew);
    }

    /**
     * Order of steps: mOrderSource must be set before initOrderSource, which builds from it.
     * initAutoID comes before any getOrderNo, and the view is bound only once the root wrapper
     * exists.
     */
    @Override
    public void onStartInit(Order orderSource, List<PaymentParticularWrapper> paymentParticularWrapperList) throws Exception {
        mOrderSource = orderSource;
        mSplitOrderWrapperList = paymentParticularWrapperList;
        //init chứng từ + ma phieu
        initAutoID();
        // khoi tạo order source
        initOrderSource();
        //set to view
        getMvpView().bindOrderSourceView(mSplitOrderSource);
    }

    /**
     * Both branches return false with ORDER_DETAIL_SOURCE_ZERO_QUANTITY when every source detail
     * is zero. Otherwise NONE is reported and true is returned, so the outcome depends only on
     * isExistQuantityZero.
     */
    @Override
    public boolean isValidateBeforeCalculate(PaymentParticularWrapper paymentParticularWrapper, PaymentParticularWrapper paymentParticularWrapperAfterCalculate, List<PaymentParticularWrapper> paymentParticularWrapperPaidList) {
        //Kiểm tra số lượng order detail (thuộc root) = 0;
        boolean isExistQuantityZero = isOrderDetailSourceHasZeroQuantity(paymentParticularWrapper);
        //nếu là order thanh toán cuối cùng
        if (isOrderPaidFinally(paymentParticularWrapperAfterCalculate, paymentParticularWrapperPaidList)) {
            //Khi các rootOrderDetail thuộc order gốc có số lượng =0
            if (isExistQuantityZero) {
                getMvpView().onValidatePaymentOrderMessage(PaymentOrderMessageType.ORDER_DETAIL_SOURCE_ZERO_QUANTITY);
                return false;
            }
        }
        //Các order đã chia hoặc tạo mới: không cho tính tiền khi số lượng order ban đầu về 0
        else {
            //Khi các rootOrderDetail thuộc order gốc có số lượng =0
            if (isExistQuantityZero) {
                getMvpView().onValidatePaymentOrderMessage(PaymentOrderMessageType.ORDER_DETAIL_SOURCE_ZERO_QUANTITY);
                return false;
            }
        }
        getMvpView().onValidatePaymentOrderMessage(PaymentOrderMessageType.NONE);
        return true;
    }

    /**
     * Returns true when the wrapper is null, when its list is empty, or when no detail has a
     * positive quantity. The first positive quantity returns false.
     */
    @Override
    public boolean isOrderDetailSourceHasZeroQuantity(PaymentParticularWrapper paymentParticularWrapperSource) {
        if (paymentParticularWrapperSource != null) {
            List<OrderDetail> orderDetailOriginList = paymentParticularWrapperSource.getOrderDetailList();
            for (OrderDetail orderDetail : orderDetailOriginList) {
                if (orderDetail.getQuantity() > 0) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * The root wrapper always counts as the final payment. Otherwise it is final only when the
     * paid list has exactly two entries, the first has the same wrapper id, and that first entry
     * is still ORDER_EDITING.
     */
    @Override
    public boolean isOrderPaidFinally(PaymentParticularWrapper paymentParticularWrapperAfterCalculate, List<PaymentParticularWrapper> paymentParticularWrapperPaidList) {
        // kt đã thanh toán cuối cùng chưa
        if (paymentParticularWrapperAfterCalculate.isRootOrder()) {
            return true;
        }
        if (paymentParticularWrapperPaidList.size() == 2) {
            PaymentParticularWrapper orderParticularWrapperOrigin = paymentParticularWrapperPaidList.get(0);
            return TextUtils.equals(orderParticularWrapperOrigin.getId(), paymentParticularWrapperAfterCalculate.getId()) && orderParticularWrapperOrigin.getStatus() == PaymentParticularStatusType.ORDER_EDITING;
        }
        return false;
    }

    /**
     * Does nothing unless both wrappers are non-null. Each payment detail adds its quantity,
     * served, cooking and cooked amounts to the source detail with the same orderDetailID.
     * Example: source quantity 1 and payment 2 give source 3. Payment details with no match are
     * ignored.
     */
    @Override
    public void onUpdateOrderDetailSource(PaymentParticularWrapper orderParticularWrapperOrigin, PaymentParticularWrapper orderParticularWrapperPayment) {
        if (orderParticularWrapperOrigin != null && orderParticularWrapperPayment != null) {
            List<OrderDetail> listPayment = orderParticularWrapperPayment.getOrderDetailList();
            List<OrderDetail> listOriginSource = orderParticularWrapperOrigin.getOrderDetailList();
            if (listPayment != null) {
                for (OrderDetail orderDetailPayment : listPayment) {
                    double quantity = orderDetailPayment.getQuantity();
                    double servedQuantity = orderDetailPayment.getServedQuantity();
                    double cookingQuantity = orderDetailPayment.getCookingQuantity();
                    double cookedQuantity = orderDetailPayment.getCookedQuantity();
                    for (OrderDetail orderDetailSource : listOriginSource) {
                        if (TextUtils.equals(orderDetailSource.getOrderDetailID(), orderDetailPayment.getOrderDetailID())) {
                            orderDetailSource.setQuantity(orderDetailSource.getQuantity() + quantity);
                            orderDetailSource.setServedQuantity(orderDetailSource.getServedQuantity() + servedQuantity);
                            orderDetailSource.setCookingQuantity(orderDetailSource.getCookingQuantity() + cookingQuantity);
                            orderDetailSource.setCookedQuantity(orderDetailSource.getCookedQuantity() + cookedQuantity);

                        }
                    }
                }
            }
            //update ui
            if (getMvpView() != null) {
                // Skipped when the view has already been detached.
                getMvpView().notifyOrderSourceChanged();
            }
        }
    }

    /**
     * Adds back to the source the quantities of every split wrapper except the SHOW_ORDER_NEW
     * placeholder and the wrapper being paid, matched by orderDetailID. The paid list is checked
     * only for being non-empty and is not iterated.
     */
    @Override
    public void onReturnQuantityForOrderDetailSource(PaymentParticularWrapper orderParticularWrapperOrigin, PaymentParticularWrapper orderParticularWrapperPaymentOrderFinally, List<PaymentParticularWrapper> paymentParticularWrapperPaidList) {
        if (orderParticularWrapperOrigin != null && paymentParticularWrapperPaidList != null && !paymentParticularWrapperPaidList.isEmpty()) {
            List<OrderDetail> listOriginSource = orderParticularWrapperOrigin.getOrderDetailList();
            if (listOriginSource == null || listOriginSource.isEmpty()) {
                return;
            }
            List<PaymentParticularWrapper> paymentParticularWrapperListNonPaid = new ArrayList<>();
            String idPayment = orderParticularWrapperPaymentOrderFinally.getId();
            // Reads the shared mSplitOrderWrapperList, not a parameter, so onStartInit must
            // already have supplied it.
            for (PaymentParticularWrapper paymentParticularWrapper : mSplitOrderWrapperList) {
                if (paymentParticularWrapper.getStatus() != PaymentParticularStatusType.SHOW_ORDER_NEW && !TextUtils.equals(idPayment, paymentParticularWrapper.getId()))
                    paymentParticularWrapperListNonPaid.add(paymentParticularWrapper);
            }
            for (PaymentParticularWrapper paymentParticularWrapperNonPaid : paymentParticularWrapperListNonPaid) {
                List<OrderDetail> listOrderDetailNonPaid = paymentParticularWrapperNonPaid.getOrderDetailList();
                if (listOrderDetailNonPaid != null && !listOrderDetailNonPaid.isEmpty()) {
                    for (OrderDetail orderDetailNonPaid : listOrderDetailNonPaid) {
                        double quantity = orderDetailNonPaid.getQuantity();
                        double servedQuantity = orderDetailNonPaid.getServedQuantity();
                        double cookingQuantity = orderDetailNonPaid.getCookingQuantity();
                        double cookedQuantity = orderDetailNonPaid.getCookedQuantity();
                        for (OrderDetail orderDetailAfterPayment : listOriginSource) {
                            if (TextUtils.equals(orderDetailAfterPayment.getOrderDetailID(), orderDetailNonPaid.getOrderDetailID())) {
                                orderDetailAfterPayment.setQuantity(orderDetailAfterPayment.getQuantity() + quantity);
                                orderDetailAfterPayment.setServedQuantity(orderDetailAfterPayment.getServedQuantity() + servedQuantity);
                                orderDetailAfterPayment.setCookingQuantity(orderDetailAfterPayment.getCookingQuantity() + cookingQuantity);
                                orderDetailAfterPayment.setCookedQuantity(orderDetailAfterPayment.getCookedQuantity() + cookedQuantity);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Three cases. With no non-paid wrappers, calculate is enabled if any source detail is
     * positive. With exactly one, it is enabled only when that one is the SHOW_ORDER_NEW
     * placeholder. With more, it is enabled if any ORDER_EDITING wrapper has a positive detail.
     */
    @Override
    public void checkEnableCalculateButtonSource(PaymentParticularWrapper paymentParticularWrapperSource, List<PaymentParticularWrapper> paymentParticularWrapperNonPaidList) {
        boolean isContainQuantity = false;//cho phép tính tiền
        //nếu nó đang chia ban đầu
        if (paymentParticularWrapperNonPaidList == null || paymentParticularWrapperNonPaidList.isEmpty()) {
            for (OrderDetail orderDetail : paymentParticularWrapperSource.getOrderDetailList()) {
                if (orderDetail.getQuantity() > 0) {
                    isContainQuantity = true;
                    break;
                }
            }
        } else if (paymentParticularWrapperNonPaidList.size() == 1) {
            PaymentParticularWrapper paymentParticularWrapperFirst = paymentParticularWrapperNonPaidList.get(0);
            //neu la đơn hàng new
            if (paymentParticularWrapperFirst.getStatus() == PaymentParticularStatusType.SHOW_ORDER_NEW) {
                isContainQuantity = true;
            }
        } else {
            for (PaymentParticularWrapper paymentParticularWrapperNonPaid : paymentParticularWrapperNonPaidList) {
                if (paymentParticularWrapperNonPaid.getStatus() == PaymentParticularStatusType.ORDER_EDITING) {
                    for (OrderDetail orderDetail : paymentParticularWrapperNonPaid.getOrderDetailList()) {
                        if (orderDetail.getQuantity() > 0) {
                            isContainQuantity = true;
                            // The break leaves only the inner loop. The outer loop goes on, but
                            // the flag cannot go back to false.
                            break;
                        }
                    }
                }
            }
        }
        if (getMvpView() != null) {
            getMvpView().onSetupCalculateButtonPaymentOrderSource(isContainQuantity);
        }
    }

    /**
     * A null list does nothing and the counter is not reloaded. Otherwise the stored counter is
     * reloaded and the non-placeholder orders are numbered consecutively in list order. Example:
     * stored 41 gives 42, then 43.
     */
    @Override
    public void generateAutoID(PaymentParticularWrapper paymentParticularWrapperSource, List<PaymentParticularWrapper> paymentParticularWrapperListNonPaid) throws Exception {
        if (paymentParticularWrapperListNonPaid != null) {
            // gán số chứng từ cho các order không phải order new
            initAutoID();
            for (PaymentParticularWrapper paymentParticularWrapperNonPaid : paymentParticularWrapperListNonPaid) {
                if (paymentParticularWrapperNonPaid.getStatus() != PaymentParticularStatusType.SHOW_ORDER_NEW) {
                    Order order = paymentParticularWrapperNonPaid.getOrder();
                    if (order != null) {
                        order.setOrderNo(getOrderNo());
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first ORDER_EDITING wrapper that holds a positive quantity. Other
     * statuses and a null list count as unchanged.
     */
    @Override
    public boolean isPaymentParticularHasChanged(List<PaymentParticularWrapper> paymentParticularWrapperPaidList) {
        if (paymentParticularWrapperPaidList != null) {
            for (PaymentParticularWrapper item : paymentParticularWrapperPaidList) {
                if (item.getStatus() == PaymentParticularStatusType.ORDER_EDITING) {
                    for (OrderDetail newQuantityItem : item.getOrderDetailList()) {
                        if (newQuantityItem.getQuantity() > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The origin must be flattened and retotalled before its guest count is read, and the payment
     * wrapper is handled after that. Dining references are then re-pointed to the payment order's
     * ID.
     */
    @Override
    public void updateValueBeforeSaveData(PaymentParticularWrapper orderParticularWrapperOrigin, PaymentParticularWrapper paymentParticularWrapper) {
        //bỏ các order detail có quantity=0;
        PaymentParticularCommonBusiness.removeOrderDetailZeroQuantity(paymentParticularWrapper);
        PaymentParticularCommonBusiness.updateMissingValueBeforePayment(orderParticularWrapperOrigin, paymentParticularWrapper);
        updateOrder(orderParticularWrapperOrigin);
        //số khách của order origin
        int originNumberPeople = 0;
        Order orderOrigin = orderParticularWrapperOrigin.getOrder();
        if (orderOrigin != null) {
            originNumberPeople = orderOrigin.getNumberOfPeople();
        }
        updateOrder(paymentParticularWrapper);

        List<DinningTableReference> dinningTableReferenceList = paymentParticularWrapper.getDinningTableReferenceList();
        if (dinningTableReferenceList != null) {
            for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                //gán lại refID
                dinningTableReference.setRefID(paymentParticularWrapper.getOrder().getOrderID());
            }
            CommonBussiness.setOrderDinningList(paymentParticularWrapper.getOrder(), dinningTableReferenceList);
            CommonHelper.setOrderTableInfo(dinningTableReferenceList, paymentParticularWrapper.getOrder());
        }
        //tính số khách khi tính tiền và bàn giao order
        if (!PermissionManager.getInstance().isTrackCustomerNumber() || originNumberPeople != 0) {
            if (originNumberPeople > 1) {
                //new order has number people is one
                paymentParticularWrapper.getOrder().setNumberOfPeople(1);
                originNumberPeople--;
            } else {
                paymentParticularWrapper.getOrder().setNumberOfPeople(0);
            }
            if (orderParticularWrapperOrigin.getOrder() != null) {
                orderParticularWrapperOrigin.getOrder().setNumberOfPeople(originNumberPeople);
            }
        } else {
            // Tracked and the origin had 0: a root payment takes the count from the origin's
            // details and writes it to both orders. Otherwise the count comes from the payment's
            // own details.
            if (paymentParticularWrapper.isRootOrder()) {
                int intPeopleNumberNew = AddOrderBusiness.countNumberOfPeople(orderParticularWrapperOrigin.getOrderDetailList());
                paymentParticularWrapper.getOrder().setNumberOfPeople(intPeopleNumberNew);
                orderParticularWrapperOrigin.getOrder().setNumberOfPeople(intPeopleNumberNew);
            } else {
                int intPeopleNumberNew = AddOrderBusiness.countNumberOfPeople(paymentParticularWrapper.getOrderDetailList());
                paymentParticularWrapper.getOrder().setNumberOfPeople(intPeopleNumberNew);
            }

        }
    }

    @Override
    public void saveData(PaymentParticularWrapper paymentParticularWrapperSource, List<PaymentParticularWrapper> listSave) {
        if (listSave != null && !listSave.isEmpty()) {
            listSave.add(0, paymentParticularWrapperSource);
            getMvpView().onSaveDataFail();
        } else {
            getMvpView().onSaveDataFail();
        }
    }

    /**
     * chuyển danh sách order detail về dạng phẳng và tính lại tổng tiền
     *
     * @param paymentParticularWrapper
     */
    public void updateOrder(PaymentParticularWrapper paymentParticularWrapper) {
        //chuyển list parent child về  list duy nhất
        convertOrderDetailTreeListToFlatList(paymentParticularWrapper);
        //update tong tien
        calculateTotalAmountOrder(paymentParticularWrapper);
        //nhóm lại món cho order gốc
        if (PermissionManager.getInstance().isSendTimeChoosable() && paymentParticularWrapper.isRootOrder()) {
            KitchenRoundUtils.regroupRounds(paymentParticularWrapper.getOrderDetailList());
        }

    }

    /**
     * tạo orderWrapper cho new order
     *
     * @return
     */
    private PaymentParticularWrapper createPaymentParticularWrapper() throws Exception {
        // Same arguments as addNewSplitOrder uses: a non-source, new-order wrapper.
        return createPaymentParticularWrapper(false, true);
    }

    /**
     * Returns the field itself, so callers edit the same root wrapper that this presenter keeps.
     */
    @Override
    public PaymentParticularWrapper getPaymentParticularWrapperSource() {
        return mSplitOrderSource;
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    @Override
    public List<PaymentParticularWrapper> getPaymentParticularWrapperList() {
        return mSplitOrderWrapperList;
    }

    /**
     * True as soon as any detail's quantityAfterDone differs from its quantity. The comparison is
     * exact on doubles. A null or empty list, or wrappers without details, give false.
     */
    @Override
    public boolean isExistDetailChangeQuantity(List<PaymentParticularWrapper> paymentParticularWrapperList) {
        if (paymentParticularWrapperList != null && !paymentParticularWrapperList.isEmpty()) {
            for (PaymentParticularWrapper paymentParticularWrapper : paymentParticularWrapperList) {
                List<OrderDetail> orderDetailList = paymentParticularWrapper.getOrderDetailList();
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    for (OrderDetail orderDetail : orderDetailList) {
                        if (orderDetail.getQuantityAfterDone() != orderDetail.getQuantity())
                            return true;
                    }
                }
            }
        }
        return false;
    }

}
