package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness.SalePriceType;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailActionType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.LastChangeDetailInfo;
import vn.com.cyretro.qlnhcom.object.LastChangeOrderInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.common.GsonHelper;

public class OrderItemMover {

    // Lưu thông tin thay đổi gần nhất vào chi tiết đơn
    private static void saveMoveChangeInfo(OrderDetailActionType actionType,
                                           OrderDetail oldOrderDetail,
                                           Order oldOrder,
                                           Order newOrder,
                                           double quantity) {
        List<LastChangeDetailInfo> lastChangeInfoList = new ArrayList<>();
        LastChangeDetailInfo lastChangeInfo = new LastChangeDetailInfo();
        lastChangeInfo.setActionType(actionType.getValue());
        lastChangeInfo.setInventoryItemName(oldOrderDetail.getItemName());
        lastChangeInfo.setInventoryItemCode(oldOrderDetail.getInventoryItemCode());
        lastChangeInfo.setUnitName(oldOrderDetail.getUnitName());
        lastChangeInfo.setOldOrderNo(oldOrder.getOrderNo());
        lastChangeInfo.setOldOrderID(oldOrder.getOrderID());
        lastChangeInfo.setNewOrderID(newOrder.getOrderID());
        lastChangeInfo.setOldTableName(oldOrder.getTableName());
        lastChangeInfo.setQuantity(quantity);
        lastChangeInfo.setNewOrderNo(newOrder.getOrderNo());
        lastChangeInfo.setNewTableName(newOrder.getTableName());
        lastChangeInfo.setOldOrderType(oldOrder.getOrderType());
        lastChangeInfo.setNewOrderType(newOrder.getOrderType());
        lastChangeInfoList.add(lastChangeInfo);

        oldOrderDetail.setLastChangeInfo(GsonHelper.getInstance().toJson(lastChangeInfoList));
    }

    /**
     * Records one entry for each request line whose action is MERGE_ORDER, all pointing into
     * oldOrderDetail's order. If there are no such lines, the value written is an empty JSON list.
     */
    public static void saveMergeDetailChangeInfo(OrderDetail oldOrderDetail, List<OrderDetail> lstOrderDetailRequest) {
        List<LastChangeDetailInfo> lastChangeInfoList = new ArrayList<>();

        for(OrderDetail orderDetail : lstOrderDetailRequest) {
            if(orderDetail.getActionType() ==  OrderDetailActionType.MERGE_ORDER) {
                LastChangeDetailInfo lastChangeInfo = new LastChangeDetailInfo();
                lastChangeInfo.setActionType(OrderDetailActionType.MERGE_ORDER.getValue());
                lastChangeInfo.setInventoryItemName(oldOrderDetail.getItemName());
                lastChangeInfo.setInventoryItemCode(oldOrderDetail.getInventoryItemCode());
                lastChangeInfo.setUnitName(oldOrderDetail.getUnitName());
                lastChangeInfo.setOldOrderNo(orderDetail.getOrderNo());
                lastChangeInfo.setOldOrderID(orderDetail.getOrderID());
                lastChangeInfo.setNewOrderID(oldOrderDetail.getOrderID());
                lastChangeInfo.setOldTableName(orderDetail.getTableName());
                lastChangeInfo.setQuantity(orderDetail.getQuantity());
                lastChangeInfo.setNewOrderNo(oldOrderDetail.getOrderNo());
                lastChangeInfo.setNewTableName(oldOrderDetail.getTableName());
                lastChangeInfo.setOldOrderType(orderDetail.getOrderType());
                lastChangeInfo.setNewOrderType(oldOrderDetail.getOrderType());

                lastChangeInfoList.add(lastChangeInfo);
            }
        }
        oldOrderDetail.setLastChangeInfo(GsonHelper.getInstance().toJson(lastChangeInfoList));
    }

    /**
     * The change info is written on the receiving line, not on the source line.
     */
    public static void saveMergeItemChangeInfo(OrderDetail oldOrderDetail, OrderDetail newOrderDetail, double quantity) {
        List<LastChangeDetailInfo> lastChangeInfoList = new ArrayList<>();
        LastChangeDetailInfo lastChangeInfo = new LastChangeDetailInfo();
        lastChangeInfo.setActionType(OrderDetailActionType.MERGE_ORDER.getValue());
        lastChangeInfo.setInventoryItemName(newOrderDetail.getItemName());
        lastChangeInfo.setInventoryItemCode(newOrderDetail.getInventoryItemCode());
        lastChangeInfo.setUnitName(newOrderDetail.getUnitName());
        lastChangeInfo.setOldOrderNo(oldOrderDetail.getOrderNo());
        lastChangeInfo.setOldOrderID(oldOrderDetail.getOrderID());
        lastChangeInfo.setNewOrderID(newOrderDetail.getOrderID());
        lastChangeInfo.setOldTableName(oldOrderDetail.getTableName());
        lastChangeInfo.setQuantity(quantity);
        lastChangeInfo.setNewOrderNo(newOrderDetail.getOrderNo());
        lastChangeInfo.setNewTableName(newOrderDetail.getTableName());
        lastChangeInfo.setOldOrderType(oldOrderDetail.getOrderType());
        lastChangeInfo.setNewOrderType(newOrderDetail.getOrderType());
        lastChangeInfoList.add(lastChangeInfo);

        newOrderDetail.setLastChangeInfo(GsonHelper.getInstance().toJson(lastChangeInfoList));
    }

    /**
     * One entry per merged order, stored on the target order. It replaces any earlier value.
     */
    public static void saveMergeOrderChangeInfo(List<Order> lstOldOrder, Order newOrder) {
        List<LastChangeOrderInfo> lastChangeInfoList = new ArrayList<>();
        for (Order oldOrder : lstOldOrder) {
            LastChangeOrderInfo lastChangeInfo = new LastChangeOrderInfo();
            lastChangeInfo.setActionType(OrderDetailActionType.MERGE_ORDER.getValue());
            lastChangeInfo.setOldOrderNo(oldOrder.getOrderNo());
            lastChangeInfo.setOldTableName(oldOrder.getTableName());
            lastChangeInfo.setOldOrderType(oldOrder.getOrderType());
            lastChangeInfo.setNewOrderNo(newOrder.getOrderNo());
            lastChangeInfo.setNewTableName(newOrder.getTableName());
            lastChangeInfo.setNewOrderType(newOrder.getOrderType());

            lastChangeInfoList.add(lastChangeInfo);
        }
        newOrder.setLastChangeInfo(GsonHelper.getInstance().toJson(lastChangeInfoList));
    }

    /**
     * A null or empty list does nothing.
     */
    public static void applySplitOrders(Order oldOrder, List<SplitOrderWrapper> lstSplitOrderWrapper) {
        if (lstSplitOrderWrapper == null || lstSplitOrderWrapper.isEmpty()) {
            return;
        }
        for (SplitOrderWrapper wrapper : lstSplitOrderWrapper) {
            applySplitOrder(oldOrder, wrapper);
        }
    }

    /**
     * Wrappers that only show a new order are skipped. Otherwise each new line gets a one-entry
     * history, and the new order gets the full list. The order info is written even when there are
     * no lines, in which case it is an empty list.
     */
    public static void applySplitOrder(Order oldOrder, SplitOrderWrapper wrapper) {
        if (wrapper.getStatus() == SplitOrderStatusType.SHOW_ORDER_NEW) {
            return;
        }
        Order newOrder = wrapper.getOrder();
        List<OrderDetail> lstNewOrderDetail = wrapper.getOrderDetailList();

        List<LastChangeDetailInfo> lastChangeInfoList = new ArrayList<>();

        if (lstNewOrderDetail != null && !lstNewOrderDetail.isEmpty()) {
            for (OrderDetail newOrderDetail : lstNewOrderDetail) {
                LastChangeDetailInfo lastChangeInfo = new LastChangeDetailInfo();
                lastChangeInfo.setActionType(OrderDetailActionType.SPLIT_ORDER.getValue());
                lastChangeInfo.setInventoryItemName(newOrderDetail.getItemName());
                lastChangeInfo.setInventoryItemCode(newOrderDetail.getInventoryItemCode());
                lastChangeInfo.setUnitName(newOrderDetail.getUnitName());
                lastChangeInfo.setOldOrderNo(oldOrder.getOrderNo());
                lastChangeInfo.setOldOrderID(oldOrder.getOrderID());
                lastChangeInfo.setNewOrderID(newOrder.getOrderID());
                lastChangeInfo.setOldTableName(oldOrder.getTableName());
                lastChangeInfo.setQuantity(newOrderDetail.getQuantity());
                lastChangeInfo.setNewOrderNo(newOrder.getOrderNo());
                lastChangeInfo.setNewTableName(newOrder.getTableName());
                lastChangeInfo.setOldOrderType(oldOrder.getOrderType());
                lastChangeInfo.setNewOrderType(newOrder.getOrderType());
                lastChangeInfoList.add(lastChangeInfo);
                //Thông tin chi tiết
                List<LastChangeDetailInfo> itemList = new ArrayList<>();
                itemList.add(lastChangeInfo);
                newOrderDetail.setLastChangeInfo(GsonHelper.getInstance().toJson(itemList));
            }
        }
        newOrder.setLastChangeInfo(GsonHelper.getInstance().toJson(lastChangeInfoList));
    }

    /**
     * Clones each child of a split parent under parentClone and scales its quantities. Children
     * are numbered sequentially after the parent's sort order. The originals in lstChildJoin are
     * changed in place: their edit mode, and for non-combo, non-DISH_BY_MATERIAL parents also
     * their quantities. currentLogTime must be non-zero when the parent is not DISH_BY_MATERIAL,
     * because it is used as the divisor.
     */
    public static List<OrderDetail> splitOrderDetails(OrderDetail oldOrderDetailClone, double currentLogTime, OrderDetail parentClone, List<OrderDetail> lstChildJoin) {

        List<OrderDetail> listOrderDetailChild = new ArrayList<>();

        int sortOrder = parentClone.getSortOrder();
        if (lstChildJoin != null) {
            boolean isProcessed = true;
            for (OrderDetail child : lstChildJoin) {
                OrderDetail childClone = MISAClonator.getInstance().cloneObject(child, OrderDetail.class);
                childClone.setOrderDetailID(MISACommon.generateUuid());
                childClone.setParentID(parentClone.getOrderDetailID());
                childClone.setCreatedBy(MISACommon.getCachedUserFullName());
                childClone.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
                childClone.setSendKitchenBarDate(DateTimeUtils.getCurrentGmtDate());
                childClone.setModifiedBy(MISACommon.getCachedUserFullName());
                childClone.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                //Bổ sung set trạng thái sửa
                childClone.setEEditMode(EditMode.ADD);
                sortOrder++;
                childClone.setSortOrder(sortOrder);
                childClone.setOrderID(parentClone.getOrderID());
                if (child.getEEditMode() != EditMode.ADD) {
                    child.setEEditMode(EditMode.EDIT);
                }
                // item con combo update lại số lượng mua, Số lượng phục vụ, Số lượng đã chế biến, số lượng đã trả,
                if (parentClone.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                    // A child's quantity scales with the parent. Example: parentClone quantity 2,
                    // child quantity 6, currentLogTime 4 gives a clone quantity of 2*6/4 = 3.
                    childClone.setQuantity(PreciseNumber.multiply(parentClone.getQuantity(), child.getQuantity()).dividedBy(currentLogTime).getValue());

                    //nếu node cha không phải item combo thì tính số lượng item con dựa vào số lượng
                    if (parentClone.getEInventoryItemType() != InventoryItemType.COMBO) {
                        // Update trạng thái theo node cha
                        childClone.setEOrderDetailStatus(parentClone.getEOrderDetailStatus());

                        // Nếu Item tách ra có số lượng phục vụ > số lượng
                        if (childClone.getServedQuantity() > childClone.getQuantity()) {
                            childClone.setServedQuantity(childClone.getQuantity());
                            // Giảm số lượng phục vụ của item con ban đầu
                            double newServedQuantity = child.getServedQuantity() - childClone.getServedQuantity();
                            child.setServedQuantity(newServedQuantity);
                        } else {
                            // Ngược lại reset số lượng phục vụ của item con ban đầu về 0
                            child.setServedQuantity(0);
                        }
                        // Nếu Item tách ra có Số lượng đã chế biến > 0
                        if (oldOrderDetailClone.getCookedQuantity() > 0) {
                            childClone.setCookedQuantity(PreciseNumber.multiply(parentClone.getCookedQuantity(), child.getCookedQuantity()).dividedBy(oldOrderDetailClone.getCookedQuantity()).getValue());
                        }
                        // Nếu Item tách ra có Số lượng đang chế biến > 0
                        if (oldOrderDetailClone.getCookingQuantity() > 0) {
                            childClone.setCookingQuantity(PreciseNumber.multiply(parentClone.getCookingQuantity(), child.getCookingQuantity()).dividedBy(oldOrderDetailClone.getCookingQuantity()).getValue());
                        }

                        // Update số lượng của item con sau khi đã tách
                        double newQuantity = PreciseNumber.subtract(child.getQuantity(), childClone.getQuantity()).getValue();
                        child.setQuantity(newQuantity);

                        // Update số lượng đã chế biến của item con sau khi đã tách
                        double newReturnedQuantity = PreciseNumber.subtract(child.getCookedQuantity(), childClone.getCookedQuantity()).getValue();
                        child.setCookedQuantity(newReturnedQuantity);

                        // Update số lượng đang chế biến của item con sau khi đã tách
                        double newCookingQuantity = PreciseNumber.subtract(child.getCookingQuantity(), childClone.getCookingQuantity()).getValue();
                        child.setCookingQuantity(newCookingQuantity);
                    }

                    //nếu node cha là item combo thì phải tính số lượng của item con = số lượng của item con
                    else {
                        transferQuantities(child, childClone);
                    }
                }
                //tính số lượng combo/banbo
                if (parentClone.getEInventoryItemType() == InventoryItemType.COMBO || parentClone.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    //trạng thái trả món
                    if (childClone.getCookedQuantity() > 0) {
                        childClone.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                    }
                    //trạng thái chế biến
                    if (childClone.getCookingQuantity() > 0) {
                        childClone.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                    }

                    //Nếu số lượng đang chế biến == số lượng
                    if (childClone.getCookingQuantity() == childClone.getQuantity()) {
                        childClone.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                    }

                    //Nếu số lượng trả món = số lượng
                    if (childClone.getCookedQuantity() == childClone.getQuantity()) {
                        childClone.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                    }
                    //do phục vụ:
                    if (childClone.getServedQuantity() == childClone.getQuantity()) {
                        childClone.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }

                    //trạng thái
                    if (oldOrderDetailClone.getServedQuantity() == oldOrderDetailClone.getQuantity()) {
                        oldOrderDetailClone.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
                listOrderDetailChild.add(childClone);
            }
            // item cha combo mới đã phục vụ hết
            if (parentClone.getEInventoryItemType() == InventoryItemType.COMBO || parentClone.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                if (!listOrderDetailChild.isEmpty()) {
                    for (OrderDetail orderDetailChild1 : listOrderDetailChild) {
                        if (!(orderDetailChild1.getEOrderDetailStatus() == OrderDetailStatus.SERVED)) {
                            isProcessed = false;
                        }
                    }
                    if (isProcessed) {
                        parentClone.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                    return listOrderDetailChild;
                }
            }
        }
        return listOrderDetailChild;
    }

    /**
     * Tách bớt item sang đơn đầu ra
     *
     * @param orderDetail   orderdetail ban đầu nằm trên đơn ban đầu chưa tách
     * @param actAmount     số lượng tách
     * @param orderOriginal Đơn ban đầu
     * @param newOrder      đơn đầu ra
     * @return orderdetail được tách ra
     */
    public static OrderDetail moveOrderDetail(OrderDetail orderDetail, double actAmount, Order orderOriginal, Order newOrder, String areaID, boolean isInTimeRange) {
        //tách orderDetail
        OrderDetail orderDetailClone = MISAClonator.getInstance().cloneObject(orderDetail, OrderDetail.class);
        orderDetailClone.setOrderDetailID(MISACommon.generateUuid());
        orderDetailClone.setModifiedBy(MISACommon.getCachedUserFullName());
        orderDetailClone.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        orderDetailClone.setSendKitchenBarDate(DateTimeUtils.getCurrentGmtDate());
        //Bổ sung set trạng thái sửa
        orderDetailClone.setEEditMode(EditMode.ADD);
        //số lương chuyển
        orderDetailClone.setQuantity(actAmount);
        // item thường
        if (orderDetailClone.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            orderDetailClone.setAmount(orderDetailClone.getQuantity() * orderDetailClone.getUnitPrice());
        }

        //tính số lương phục vụ, đã trả, đã chế biến cho orderdetail được tách, ban đầu
        transferQuantities(orderDetail, orderDetailClone);
        // item thường
        if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            orderDetail.setAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice());
        }
        // A line that is already new stays ADD, so it is still inserted and not updated.
        if (orderDetail.getEEditMode() != EditMode.ADD) {
            orderDetail.setEEditMode(EditMode.EDIT);
        }
        //Set mô tả tách món
        setSplitOrderDescription(orderOriginal, orderDetailClone);
        //Cập nhật đối tượng đối tác, bảng giá, khung giờ
        // Đối tượng đối tác bị thay đổi mới cần tính lại giá bán của item
        if (!StringUtils.equals(orderOriginal.getDeliveryPartnerID(), newOrder.getDeliveryPartnerID())) {
            // TH1: đơn gốc có đối tác, đối tác có chính sách giá
            if (!MISACommon.isNullOrEmpty(orderOriginal.getDeliveryPartnerID()) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(orderOriginal.getDeliveryPartnerID()) > 0) {
                // Nếu đối tác Có chính sách bán hàng -> lấy giá bán của đối tác
                if (!MISACommon.isNullOrEmpty(newOrder.getDeliveryPartnerID()) && SQLiteSalePolicy.getInstance()
                        .getCountInventoryItemSalePriceByDeliveryPartnerID(newOrder.getDeliveryPartnerID()) > 0) {
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(orderDetail.getInventoryItemID(), newOrder.getDeliveryPartnerID(), SalePriceType.DELIVERY_PARTNER, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), newOrder.getEOrderType(), orderDetailClone, inventoryItem);
                    }

                } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !MISACommon.isNullOrEmpty(areaID)) {
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(orderDetail.getInventoryItemID(), areaID, SalePriceType.AREA, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), newOrder.getEOrderType(), orderDetailClone, inventoryItem);
                    }
                } else if (!MISACommon.isNullOrEmpty(newOrder.getTimeSlotID())) {
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(orderDetail.getInventoryItemID(), newOrder.getTimeSlotID(), SalePriceType.TIME_SLOT, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), newOrder.getEOrderType(), orderDetailClone, inventoryItem);
                    }
                } else {
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(orderDetail.getInventoryItemID(), "00000000-0000-0000-0000-000000000000", SalePriceType.TIME_SLOT, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), newOrder.getEOrderType(), orderDetailClone, inventoryItem);
                    }
                }
            } else {
                if (!MISACommon.isNullOrEmpty(newOrder.getDeliveryPartnerID()) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newOrder.getDeliveryPartnerID()) > 0) {
                    // TH4: đơn gốc không có đối tác, đối tác muốn chuyển có có chính sách giá
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(orderDetail.getInventoryItemID(), newOrder.getDeliveryPartnerID(), SalePriceType.DELIVERY_PARTNER, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), newOrder.getEOrderType(), orderDetailClone, inventoryItem);
                    }
                } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !MISACommon.isNullOrEmpty(areaID)) {
                    // lấy giá theo khu vực
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(orderDetail.getInventoryItemID(), areaID, SalePriceType.AREA, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), newOrder.getEOrderType(), orderDetailClone, inventoryItem);
                    }
                } else if (!MISACommon.isNullOrEmpty(newOrder.getTimeSlotID())) {
                    // lấy giá theo khung giờ
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(orderDetail.getInventoryItemID(), newOrder.getTimeSlotID(), SalePriceType.TIME_SLOT, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), newOrder.getEOrderType(), orderDetailClone, inventoryItem);
                    }
                }
            }
        } else {
            // Cùng đối tác: lấy giá theo khu vực
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !MISACommon.isNullOrEmpty(areaID)) {
                InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(orderDetail.getInventoryItemID(), areaID, SalePriceType.AREA, isInTimeRange);
                if (inventoryItem != null) {
                    OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), newOrder.getEOrderType(), orderDetailClone, inventoryItem);
                }
            }
        }

        //Lưu thông tin chuyển món
        saveMoveChangeInfo(OrderDetailActionType.MOVE_INVENTORY_ITEM, orderDetailClone, orderOriginal, newOrder, actAmount);
        return orderDetailClone;
    }

    /**
     * Uses the table-and-number text when the source order has a table name, and the number-only
     * text otherwise.
     */
    private static void setSplitOrderDescription(Order orderOriginal, OrderDetail orderDetailClone) {
        StringBuilder description = new StringBuilder();
        if (!TextUtils.isEmpty(orderOriginal.getTableName())) {
            description.append(String.format(MyApplication.getInstance().getApplicationContext().getResources().getString(R.string.move_item_split_order_description_table), orderOriginal.getTableName(), orderOriginal.getOrderNo()));
        } else {
            description.append(String.format(MyApplication.getInstance().getApplicationContext().getResources().getString(R.string.move_item_split_order_description), orderOriginal.getOrderNo()));
        }
        orderDetailClone.setSplitOrderDescription(description.toString());
    }

    /**
     * Re-parents the children under orderDetailClone and moves them into newOrder, numbering them
     * after sortOrder. sortOrder is passed by value, so the caller's counter does not advance.
     */
    public static void addChildOrderDetails(Order newOrder, Order oldOrder, List<OrderDetail> lstChildJoin, int sortOrder, OrderDetail orderDetailClone) {
        if (lstChildJoin != null) {
            for (OrderDetail itemDataChildro : lstChildJoin) {
                itemDataChildro.setParentID(orderDetailClone.getOrderDetailID());
                itemDataChildro.setOrderDetailID(MISACommon.generateUuid());
                itemDataChildro.setOrderID(newOrder.getOrderID());
                sortOrder++;
                itemDataChildro.setSortOrder(sortOrder);
                itemDataChildro.setModifiedBy(MISACommon.getCachedUserFullName());
                itemDataChildro.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                //Bổ sung set trạng thái sửa
                itemDataChildro.setEEditMode(EditMode.ADD);
                itemDataChildro.setTimesToSendKitchenInOrder(orderDetailClone.getTimesToSendKitchenInOrder());
                //Lưu thông tin chuyển món
                saveMoveChangeInfo(OrderDetailActionType.MOVE_INVENTORY_ITEM, itemDataChildro, oldOrder, newOrder, itemDataChildro.getQuantity());
            }
        }
    }

    /**
     * Moves detail itself into another order by giving it a new ID and order, and returns it. It
     * does not clone.
     * Any exception is logged and swallowed, which can leave detail half updated.
     */
    public static OrderDetail moveOrderDetailToOrder(Order to, int maxSortOrder, Order from, OrderDetail detail, String areaID, boolean isInTimeRange) {
        try {
            // 1. Chuyển qua record mới
            detail.setOrderDetailID(MISACommon.generateUuid());
            detail.setOrderID(to.getOrderID());
            detail.setSortOrder(maxSortOrder);
            detail.setModifiedBy(MISACommon.getCachedUserFullName());
            detail.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
            //Bổ sung set trạng thái sửa
            detail.setEEditMode(EditMode.ADD);

            //Set mô tả tách món
            setSplitOrderDescription(from, detail);

            // Đối tượng đối tác bị thay đổi mới cần tính lại giá bán của item
            if (!StringUtils.equals(to.getDeliveryPartnerID(), from.getDeliveryPartnerID())) {
                // Đơn gốc có đối tác có chính sách giá
                if (!MISACommon.isNullOrEmpty(from.getDeliveryPartnerID()) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(from.getDeliveryPartnerID()) > 0) {
                    if (!MISACommon.isNullOrEmpty(to.getDeliveryPartnerID()) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(to.getDeliveryPartnerID()) > 0) {
                        InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(detail.getInventoryItemID(), to.getDeliveryPartnerID(), SalePriceType.DELIVERY_PARTNER, isInTimeRange);
                        if (inventoryItem != null) {
                            OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), to.getEOrderType(), detail, inventoryItem);
                        }
                    } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !MISACommon.isNullOrEmpty(areaID)) {
                        // lấy giá theo khu vực
                        InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(detail.getInventoryItemID(), areaID, SalePriceType.AREA, isInTimeRange);
                        if (inventoryItem != null) {
                            OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), to.getEOrderType(), detail, inventoryItem);
                        }
                    } else if (!MISACommon.isNullOrEmpty(to.getTimeSlotID())) {
                        // lấy giá theo khung giờ
                        InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(detail.getInventoryItemID(), to.getTimeSlotID(), SalePriceType.TIME_SLOT, isInTimeRange);
                        if (inventoryItem != null) {
                            OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), to.getEOrderType(), detail, inventoryItem);
                        }
                    } else {
                        // Không có xét bảng giá bán nào -> lấy theo giá bán mặc định
                        InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(detail.getInventoryItemID(), "00000000-0000-0000-0000-000000000000", SalePriceType.DELIVERY_PARTNER, isInTimeRange);
                        if (inventoryItem != null) {
                            OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), to.getEOrderType(), detail, inventoryItem);
                        }
                    }
                } else if (!MISACommon.isNullOrEmpty(to.getDeliveryPartnerID()) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(to.getDeliveryPartnerID()) > 0) {
                    // Đơn đích có đối tác có chính sách giá
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(detail.getInventoryItemID(), to.getDeliveryPartnerID(), SalePriceType.DELIVERY_PARTNER, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), to.getEOrderType(), detail, inventoryItem);
                    }
                } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !MISACommon.isNullOrEmpty(areaID)) {
                    // lấy giá theo khu vực
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(detail.getInventoryItemID(), areaID, SalePriceType.AREA, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), to.getEOrderType(), detail, inventoryItem);
                    }
                } else if (!MISACommon.isNullOrEmpty(to.getTimeSlotID())) {
                    // lấy giá theo khung giờ
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(detail.getInventoryItemID(), to.getTimeSlotID(), SalePriceType.TIME_SLOT, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), to.getEOrderType(), detail, inventoryItem);
                    }
                }
            } else {
                // Cùng đối tác: lấy giá theo khu vực
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !MISACommon.isNullOrEmpty(areaID)) {
                    InventoryItem inventoryItem = InventoryItemBusiness.findInventoryItem(detail.getInventoryItemID(), areaID, SalePriceType.AREA, isInTimeRange);
                    if (inventoryItem != null) {
                        OrderDetailUtils.applyItemPrice(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat(), to.getEOrderType(), detail, inventoryItem);
                    }
                }
            }

            //Lưu thông tin chuyển món
            saveMoveChangeInfo(OrderDetailActionType.MOVE_INVENTORY_ITEM, detail, from, to, detail.getQuantity());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return detail;
    }

    /**
     * Moves clone.quantity units out of orderDetail and gives the clone the served, cooked and
     * cooking quantities that leave with them. Served units are taken first, then cooked, then
     * cooking. The clone receives the difference between the saved totals and what remains on
     * orderDetail. Precondition: clone.quantity is already set to the amount being moved.
     */
    private static void transferQuantities(OrderDetail orderDetail, OrderDetail orderDetailClone) {

        // cập nhật lại số lượng đơn ban đầu
        double moveQuantity = PreciseNumber.subtract(orderDetail.getQuantity(), orderDetailClone.getQuantity()).getValue();
        orderDetail.setQuantity(moveQuantity);
        // Lưu lại số lượng ban đầu để tính toán
        double temServedQuantity = orderDetail.getServedQuantity();
        double temRequestedQuantity = orderDetail.getCookedQuantity();
        double temAwaitingQuantity = orderDetail.getCookingQuantity();

        //lấy số lượng cần xử lí
        double quantityTemp = orderDetailClone.getQuantity();
        // Nếu số lượng tách >= số lượng phục vụ
        if (quantityTemp >= orderDetail.getServedQuantity()) {
            // Tính lại số lượng phục vụ cho item tách
            double servedQuantityTemp = orderDetail.getServedQuantity();
            // Reset item tách
            orderDetail.setServedQuantity(0);

            // Tính số lượng đã chế biến
            double quantityCooked = orderDetail.getCookedQuantity() - servedQuantityTemp > 0 ? orderDetail.getCookedQuantity() - servedQuantityTemp : 0;
            orderDetail.setCookedQuantity(quantityCooked);

            // Tính số lượng đang chế biến
            double quantityCooking = orderDetail.getCookingQuantity() - servedQuantityTemp > 0 ? orderDetail.getCookingQuantity() - servedQuantityTemp : 0;
            orderDetail.setCookingQuantity(quantityCooking);

            //temp số lượng cần xử lí
            quantityTemp -= servedQuantityTemp;
            // If the moved amount equals the served amount exactly, nothing more is taken from
            // cooked or cooking.
            if (quantityTemp > 0) {
                // Nếu số lượng cần xử lí > số lượng đã chế biến
                if (quantityTemp > orderDetail.getCookedQuantity()) {
                    // Tính số lượng đã trả
                    double newReturnedQuantity = orderDetail.getCookedQuantity();
                    //số lượng đã trả
                    orderDetail.setCookedQuantity(orderDetail.getCookedQuantity() - newReturnedQuantity > 0 ? orderDetail.getCookedQuantity() - newReturnedQuantity : 0);
                    //Đang chế biến
                    quantityCooking = orderDetail.getCookingQuantity() - newReturnedQuantity > 0 ? orderDetail.getCookingQuantity() - newReturnedQuantity : 0;
                    orderDetail.setCookingQuantity(quantityCooking);

                    // Tính số lượng cần xử lí
                    quantityTemp -= newReturnedQuantity;
                    if (quantityTemp > 0) {
                        // Nếu số lượng cần xử lí > số lượng đang chế biến
                        if (quantityTemp > orderDetail.getCookingQuantity()) {
                            // Tính số lượng đang chế biến
                            double newCookingQuantity = orderDetail.getCookingQuantity();
                            // Reset số lượng đang chế biến của item tách
                            orderDetail.setCookingQuantity(orderDetail.getCookingQuantity() - newCookingQuantity > 0 ? orderDetail.getCookingQuantity() - newCookingQuantity : 0);
                        }
                        // Nếu số lượng cần xử lí <= số lượng đang chế biến
                        else {
                            // Update số lượng đang chế biến
                            double newCookingQuantity = orderDetail.getCookingQuantity() - quantityTemp;
                            orderDetail.setCookingQuantity(newCookingQuantity);
                        }

                    }
                }
                // Nếu số lượng cần xử lí <= số lượng đã chế biến
                else {
                    // Tính số lượng đã trả
                    double newReturnedQuantity = orderDetail.getCookedQuantity() - quantityTemp > 0 ? orderDetail.getCookedQuantity() - quantityTemp : 0;
                    orderDetail.setCookedQuantity(newReturnedQuantity);

                    // Tính số lượng đang chế biến
                    double newCookingQuantity = orderDetail.getCookingQuantity() - quantityTemp > 0 ? orderDetail.getCookingQuantity() - quantityTemp : 0;
                    orderDetail.setCookingQuantity(newCookingQuantity);
                }
            }
        }
        // Nếu số lượng tách < số lượng phục vụ
        else {
            // Tính lại số lượng phục vụ
            double servedQuantity = orderDetail.getServedQuantity() - quantityTemp;

            // Tính số lượng đã chế biến
            double quantityCooked = orderDetail.getCookedQuantity() - quantityTemp > 0 ? orderDetail.getCookedQuantity() - quantityTemp : 0;
            orderDetail.setCookedQuantity(quantityCooked);

            // Tính số lượng đang chế biến
            double quantityCooking = orderDetail.getCookingQuantity() - quantityTemp > 0 ? orderDetail.getCookingQuantity() - quantityTemp : 0;
            orderDetail.setCookingQuantity(quantityCooking);

            // Update số lượng phục vụ
            orderDetail.setServedQuantity(servedQuantity);
        }

        // Update lại số lượng phục vụ, đã trả, đã chế biến cho orderdetail được tách
        double newServedQuantity = temServedQuantity - orderDetail.getServedQuantity();

        orderDetailClone.setServedQuantity(newServedQuantity);

        double newRequestedQuantity = temRequestedQuantity - orderDetail.getCookedQuantity();
        orderDetailClone.setCookedQuantity(newRequestedQuantity);

        double cookingQuantityTemp = temAwaitingQuantity - orderDetail.getCookingQuantity();
        orderDetailClone.setCookingQuantity(cookingQuantityTemp);

        // A parent line of type DISH_BY_MATERIAL keeps its status. Every other line gets a status
        // derived from its quantities, evaluated in order so that later checks override earlier
        // ones. The precedence is: served equal to quantity wins, then cooked equal to quantity,
        // then cooking.
        if (!orderDetailClone.isParent() || orderDetailClone.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {

            //trạng thái trả món
            if (orderDetailClone.getCookedQuantity() > 0) {
                orderDetailClone.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
            }
            //trạng thái chế biến
            if (orderDetailClone.getCookingQuantity() > 0) {
                orderDetailClone.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
            }

            //Nếu số lượng đang chế biến == số lượng
            if (orderDetailClone.getCookingQuantity() == orderDetailClone.getQuantity()) {
                orderDetailClone.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
            }

            //Nếu số lượng trả món = số lượng
            //Nếu là combo 1 người 1 thì trạng thái sẽ khác
            if (!orderDetailClone.isParent() || orderDetailClone.getEInventoryItemType() != InventoryItemType.COMBO) {
                if (orderDetailClone.getCookedQuantity() == orderDetailClone.getQuantity()) {
                    orderDetailClone.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                }
            }
            //do phục vụ:
            if (orderDetailClone.getServedQuantity() == orderDetailClone.getQuantity()) {
                orderDetailClone.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            }
        }
        //trạng thái
        if (orderDetail.getServedQuantity() == orderDetail.getQuantity()) {
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
        }

    }


}
