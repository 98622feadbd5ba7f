/*
 * Turns an online self-booking order and its detail lines into a local order, order lines and
 * dining-table references, then writes them to the local database. The constructor loads the time
 * slot that applies now, every per-slot sale price and the items priced for that slot, and the
 * conversion methods read this shared state. The expected order of calls is to construct the
 * object, call wrapToPackage to build a SelfBookingPackage, then pass that package to saveOrder.
 * Top-level online lines become item lines, combo or dish-by-material lines, or free "other"
 * lines, and their child lines are attached as additions or materials.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderRefType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.sync.syncdatacreator.SyncDataCreator;

public class SelfBookingBusiness {

    /**
     * Items taken from the inventory wrappers for the current time slot; every top-level online
     * line is looked up here by item ID, and a line whose item is not in this list becomes an
     * "other" line.
     */
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;
    /**
     * Stays null when the time-slot sale policy option is off; when the option is on but no slot
     * applies now, it falls back to the constant ID on the next line. It is passed to
     * getInventoryWrappers and stamped on newly created orders.
     */
    private String mOrderTimeSlotID;
    /**
     * Time slot that applies now for the cached branch; when null, combo lines keep the price sent
     * by the online order.
     */
    private TimeSlot mTimeSlot;
    /**
     * Every per-item time-slot sale price, searched by item ID and slot when a combo line is
     * priced.
     */
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;

    /**
     * Every step runs inside one try, so if an early lookup throws, the exception is only logged
     * and the fields after it keep their default null values.
     */
    public SelfBookingBusiness() {
        try {
            mTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                mOrderTimeSlotID = mTimeSlot != null ? mTimeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            }
            mInventoryItemSalePriceByTimeSlotList = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
            List<InventoryWrapper> inventoryWrappers = InventoryItemBusiness.getInventoryWrappers(mOrderTimeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT);
            // The list is created even when there are no wrappers, so later lookups get an empty
            // list instead of null.
            inventoryItemListPolicyTimeSlot = new ArrayList<>();
            if (inventoryWrappers != null && !inventoryWrappers.isEmpty()) {
                for (InventoryWrapper inventoryWrapper : inventoryWrappers) {
                    inventoryItemListPolicyTimeSlot.add(inventoryWrapper.getInventoryItem());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the parent line for a combo or dish-by-material item, followed by one child line for
     * each online child line whose item ID matches one of the item's materials. The parent line is
     * always the first element of the result.
     */
    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderID, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail orderDetailComboOrMaterial, List<OrderOnlineDetail> orderDetailOrderMaterialList) {
        List<OrderDetail> orderDetailList = new ArrayList<>();

        OrderDetail orderDetailCombo = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, orderType);
        orderDetailCombo.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        // Quantity, note and price come from the online line, so the parent line starts at the
        // price the customer saw.
        orderDetailCombo.setQuantity(orderDetailComboOrMaterial.getQuantity());
        orderDetailCombo.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetailCombo.setDescription(orderDetailComboOrMaterial.getNote());
        orderDetailCombo.setUnitPrice(orderDetailComboOrMaterial.getPrice());
        orderDetailCombo.setPrice(orderDetailComboOrMaterial.getPrice());
        // The time-slot price replaces the online price only when the local item is a combo
        // flagged to use time-slot prices, a slot applies now, and a price exists for that pair.
        // Dish-by-material items keep the online price.
        if (inventoryItem.getInventoryItemType() == InventoryItemType.COMBO.getValue() && inventoryItem.isUsedSalePriceByTimeSlot() && mTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot inventoryItemSalePriceByTimeSlot = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), mInventoryItemSalePriceByTimeSlotList, mTimeSlot);
            if (inventoryItemSalePriceByTimeSlot != null) {
                orderDetailCombo.setUnitPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
                orderDetailCombo.setPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
            }
        }

        orderDetailList.add(orderDetailCombo);

        // With no child lines anywhere in the order, the material lookup is skipped and only the
        // parent line is returned.
        if (!orderDetailOrderMaterialList.isEmpty()) {
            List<OrderOnlineDetail> orderOnlineDetailByParent = findOrderOnlineDetailByParent(orderDetailComboOrMaterial.getOrderOnlineDetailID(), orderDetailOrderMaterialList);
            List<InventoryItemMaterial> materials = getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            // An online child line that matches no material of this item is dropped; `break` links
            // each online line to its first matching material only.
            for (OrderOnlineDetail orderOnlineDetail : orderOnlineDetailByParent) {
                for (InventoryItemMaterial inventoryItemMaterial : materials) {
                    if (TextUtils.equals(orderOnlineDetail.getItemID(), inventoryItemMaterial.getChildItemID())) {
                        OrderDetail omiDetail = OrderConverter.createMaterialOrderDetailByOrderType(inventoryItemMaterial, orderID, orderDetailCombo, orderType);
                        omiDetail.setParentID(orderDetailCombo.getOrderDetailID());
                        omiDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        omiDetail.setOutOfStock(inventoryItemMaterial.getIsOutOfStock());
                        // Child material lines are priced at zero, so when wrapToPackage sums the
                        // amounts the whole price sits on the parent line.
                        omiDetail.setUnitPrice(0.0);
                        omiDetail.setPrice(0.0);
                        // Dish-by-material children keep the quantity the customer picked. Combo
                        // children get the per-combo material quantity times the combo quantity;
                        // for example, 2 per combo with 3 combos ordered gives 6.
                        if (inventoryItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            omiDetail.setQuantity(orderOnlineDetail.getQuantity());
                        } else {
                            omiDetail.setQuantity(inventoryItemMaterial.getQuantity() * orderDetailCombo.getQuantity());
                        }
                        orderDetailList.add(omiDetail);
                        break;
                    }
                }
            }
        }
        return orderDetailList;
    }

    /**
     * Builds the line for a normal item, followed by one addition line for each online child line
     * whose addition ID matches one of the item's additions; unmatched child lines are dropped.
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderID, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail orderDetail, List<OrderOnlineDetail> orderDetailDetailList) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        OrderDetail omiDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, orderType);
        omiDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        omiDetail.setQuantity(orderDetail.getQuantity());
        omiDetail.setOutOfStock(inventoryItem.isOutOfStock());
        omiDetail.setDescription(orderDetail.getNote());
        omiDetail.setUnitPrice(orderDetail.getPrice());
        omiDetail.setPrice(orderDetail.getPrice());

        orderDetailList.add(omiDetail);
        List<OrderOnlineDetail> orderOnlineDetailOptional = findOrderOnlineDetailByParent(orderDetail.getOrderOnlineDetailID(), orderDetailDetailList);
        // Additions are looked up by the new line's inventory item ID, which OrderConverter fills
        // from the matched item.
        List<InventoryItemDetailAddition> inventoryItemDetailAdditionList = getInventoryItemDetailAdditionByInventoryItemID(omiDetail.getInventoryItemID());
        // If the addition lookup fails (null) or returns nothing, only the item line is returned,
        // even when the online order carried option lines.
        if (inventoryItemDetailAdditionList != null && !inventoryItemDetailAdditionList.isEmpty()) {
            for (OrderOnlineDetail orderOnlineDetail : orderOnlineDetailOptional) {
                for (InventoryItemDetailAddition inventoryItemDetailAddition : inventoryItemDetailAdditionList) {
                    if (TextUtils.equals(orderOnlineDetail.getInventoryItemAdditionID(), inventoryItemDetailAddition.getInventoryItemAdditionID())) {
                        OrderDetail orderDetailAdd = OrderConverter.createAdditionOrderDetailByOrderType(inventoryItemDetailAddition, orderID, omiDetail, orderType);
                        orderDetailAdd.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetailAdd.setQuantity(orderOnlineDetail.getQuantity());
                        // Each addition keeps its own online quantity and price and also records
                        // the parent quantity; for example, a dish ordered ×2 with one extra
                        // topping gives an addition line with quantity 1 and parent quantity 2.
                        orderDetailAdd.setOrderDetailParentQuantity(omiDetail.getQuantity());
                        orderDetailAdd.setUnitPrice(orderOnlineDetail.getPrice());
                        orderDetailAdd.setPrice(orderOnlineDetail.getPrice());
                        orderDetailList.add(orderDetailAdd);
                        break;
                    }
                }
            }
        }

        return orderDetailList;
    }

    /**
     * Builds a line by hand for an item that is not in the time-slot item list. It carries only
     * the name, unit and price from the online line, and its child lines are never converted.
     */
    private OrderDetail convertOrderDetailOther(String orderID, OrderType orderType, OrderOnlineDetail orderDetail) {
        OrderDetail orderDetailOther = new OrderDetail();
        orderDetailOther.setOrderID(orderID);
        orderDetailOther.setOrderDetailID(MISACommon.generateUuid());
        orderDetailOther.setItemName(orderDetail.getItemName());
        orderDetailOther.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        orderDetailOther.setPrice(orderDetail.getPrice());
        orderDetailOther.setUnitPrice(orderDetail.getPrice());
        orderDetailOther.setQuantity(orderDetail.getQuantity());
        // Amount here is quantity × price, e.g. 2 × 15000 = 30000; wrapToPackage later sets it
        // again from quantity × unit price, which gives the same value because both prices are
        // equal.
        orderDetailOther.setAmount(orderDetail.getQuantity() * orderDetail.getPrice());
        orderDetailOther.setUnitName(orderDetail.getUnitName());
        orderDetailOther.setEEditMode(EditMode.ADD);
        orderDetailOther.setEOrderType(orderType);
        orderDetailOther.setOrderType(orderType.getValue());
        orderDetailOther.setDescription(orderDetail.getNote());
        return orderDetailOther;
    }

    /**
     * Splits the online lines into top-level lines (null or empty parent ID) and child lines, then
     * converts each top-level line in input order, with each one followed by its own converted
     * children.
     */
    private List<OrderDetail> convertOrderOnlineDetailToOrderDetailList(String orderID, OrderType orderType, List<OrderOnlineDetail> orderOnlineDetailList) {
        List<OrderDetail> orderDetailList = new ArrayList<>();

        List<OrderOnlineDetail> orderDetailComboOrMaterials = new ArrayList<>();
        List<OrderOnlineDetail> orderDetailOrderMaterials = new ArrayList<>();

        CollectionUtils.select(orderOnlineDetailList, orderOnlineDetail -> orderOnlineDetail.getParentID() == null || orderOnlineDetail.getParentID().isEmpty(), orderDetailComboOrMaterials);
        CollectionUtils.select(orderOnlineDetailList, orderOnlineDetail -> orderOnlineDetail.getParentID() != null && !orderOnlineDetail.getParentID().isEmpty(), orderDetailOrderMaterials);

        for (OrderOnlineDetail orderOnlineDetail : orderDetailComboOrMaterials) {
            // The branch below is chosen from the item type sent on the online line, while the
            // combo pricing and quantity rules inside convertOrderDetailComboOrMaterial check the
            // local item's type.
            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(orderOnlineDetail.getItemType());
            if (orderOnlineDetail.getParentID() != null && !orderOnlineDetail.getParentID().isEmpty()) {
                continue;
            }
            InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(orderOnlineDetail.getItemID(), inventoryItemListPolicyTimeSlot);
            if (inventoryItem != null) {
                // Any type other than dish-by-material or combo goes through the normal path,
                // which attaches additions instead of materials.
                if (inventoryItemType != InventoryItemType.DISH_BY_MATERIAL && inventoryItemType != InventoryItemType.COMBO) {
                    orderDetailList.addAll(convertOrderDetailNormal(orderID, orderType, inventoryItem, orderOnlineDetail, orderDetailOrderMaterials));
                } else {
                    orderDetailList.addAll(convertOrderDetailComboOrMaterial(orderID, orderType, inventoryItem, orderOnlineDetail, orderDetailOrderMaterials));
                }
            }
            else {
                OrderDetail orderDetail = convertOrderDetailOther(orderID, orderType, orderOnlineDetail);
                orderDetailList.add(orderDetail);
            }
        }

        return orderDetailList;
    }

    /**
     * Builds a new dine-in order in serving status. It gets a fresh UUID and the next order number
     * from getRefNo, uses the online order code as the waiting number, and copies the online
     * payment, card, voucher, coupon, address and note fields.
     */
    private Order createNewOrder(OrderOnline orderOnline) {
        Order order = new Order();
        order.setEditMode(EditMode.ADD.getValue());
        order.setOrderID(MISACommon.generateUuid());
        // getRefNo only reads the number; the counter is advanced later in
        // saveOrderDataToDatabase, and only for orders without an online order ID.
        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());

        order.setTableName(orderOnline.getTableName());
        order.setWaitingNumber(orderOnline.getOrderOnlineCode());
        // order will be stored in order temp has table
        order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        CommonParam commonParam = MobileCommonUtils.getCommonParam();
        order.setBranchID(commonParam.getBranchID());
        order.setEmployeeID(commonParam.getUserID());
        order.setEmployeeName(commonParam.getUserName());
        // Self-booked orders start with zero guests.
        order.setNumberOfPeople(0);
        // common info
        order.setCreatedEmployeeID(MISACommon.getUserId());
        order.setOrderDate(MISACommon.getCurrentDate());
        order.setCreatedDate(MISACommon.getCurrentDate());
        order.setModifiedDate(MISACommon.getCurrentDate());
        order.setCreatedBy(AppController.employee.getEmployeeCode());
        order.setModifiedBy(AppController.employee.getEmployeeCode());

        order.setEOrderType(OrderType.AT_RESTAURANT);
        order.setEOrderStatus(OrderStatus.SERVING);

        order.setOrderOnlineID(orderOnline.getOrderOnlineID());

        // Both the device ID and the MAC address field are set to the Android ID.
        order.setDeviceID(MISACommon.getAndroidId());
        order.setMACAddress(MISACommon.getAndroidId());
        order.setPaymentAmountOrderOnline(orderOnline.getPaymentAmount());
        order.setPaymentTypeOrderOnline(orderOnline.getPaymentType());
        order.setCardIDOrderOnline(orderOnline.getCardID());
        order.setCardNameOrderOnline(orderOnline.getCardName());
        order.setCardTypeOrderOnline(orderOnline.getCardType());
        order.setPaymentStatusOrderOnline(orderOnline.getPaymentStatus());
        order.setBankAccountIDOrderOnline(orderOnline.getBankAccountID());

        order.setVoucherAmountOrderOnline(orderOnline.getVoucherAmount());
        order.setVoucherCodeOrderOnline(orderOnline.getVoucherCode());
        order.setCouponCode(orderOnline.getCouponCode());

        // The customer lookup runs only when the new order already carries a customer ID.
        // Otherwise the name and phone come from the online order.
        if (order.getCustomerID() != null) {
            try {
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
                if (customer != null) {
                    order.setCustomerID(customer.getCustomerID());
                    order.setCustomerTel(customer.getTel());
                    order.setCustomerName(customer.getCustomerName());
                } else {
                    order.setCustomerName(orderOnline.getCustomerName());
                    order.setCustomerTel(orderOnline.getCustomerTel());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } else {
            order.setCustomerName(orderOnline.getCustomerName());
            order.setCustomerTel(orderOnline.getCustomerTel());
        }

        order.setProvinceOrCity(orderOnline.getProvinceOrCity());
        order.setDistrict(orderOnline.getDistrict());
        order.setWardOrCommune(orderOnline.getWardOrCommune());
        // The name is set again from the online order, so the online name wins even when a local
        // customer was matched; the phone from the match is kept.
        order.setCustomerName(orderOnline.getCustomerName());

        order.setRequestDescription(orderOnline.getOrderNote());

        return order;
    }

    /**
     * Linear scan that returns the child lines whose parent ID equals the given ID, in input
     * order; the result is never null and is empty when nothing matches.
     */
    @NonNull
    private List<OrderOnlineDetail> findOrderOnlineDetailByParent(String orderDetailID, List<OrderOnlineDetail> orderDetailOrderMaterialList) {
        List<OrderOnlineDetail> orderDetailOptional = new ArrayList<>();
        for (OrderOnlineDetail orderOnlineDetail : orderDetailOrderMaterialList) {
            if (TextUtils.equals(orderOnlineDetail.getParentID(), orderDetailID)) {
                orderDetailOptional.add(orderOnlineDetail);
            }
        }
        return orderDetailOptional;
    }

    /**
     * Writes the order, its lines and its table references in one transaction. On any exception
     * the transaction is left unmarked so everything rolls back, and the exception is rethrown to
     * the caller, which logs it.
     */
    private void saveOrderDataToDatabase(boolean isAllowSync, OrderBase order, List<OrderDetailBase> orderDetailDetails, List<DinningTableReference> dinningTableReferences) {
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            // The sync record is written inside the same transaction, so it rolls back together
            // with the order if a later write throws.
            if (isAllowSync) {
                new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(order)
                        .withDetailList(orderDetailDetails)
                        .build().insertNow();
            }
            List<OrderBase> orderBases = new ArrayList<>();
            orderBases.add(order);
            OrderDB.getInstance().saveData(orderBases, false);
            OrderDetailDB.getInstance().saveData(orderDetailDetails, false);
            // Dining-table references are copied into base entities only when there are some; a
            // null or empty list skips table writes entirely.
            if (dinningTableReferences != null && !dinningTableReferences.isEmpty()) {
                List<DinningTableReferenceBase> dinningTableReferenceBases = new ArrayList<>();
                for (DinningTableReference dinningTableReference : dinningTableReferences) {
                    DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                    EntityMapper.copyProperties(dinningTableReferenceBase, dinningTableReference);
                    dinningTableReferenceBases.add(dinningTableReferenceBase);
                }
                // With the dining-list option on, references go through the two-argument saveData
                // with false; otherwise the one-argument overload is used.
                if (MISACommon.dbOptionValues.isAllowDiningList()) {
                    // save dinning table temp
                    DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBases, false);
                } else {
                    DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBases);
                }
            }
            // Orders that came from an online order, that is with a non-empty OrderOnlineID, do
            // not advance the local order-number counter.
            if (TextUtils.isEmpty(order.getOrderOnlineID())) {
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Runs on both the success and the failure path, so the transaction is always ended;
            // it commits only when setTransactionSuccessful was reached.
            MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Returns null when the query throws, so callers must treat null the same as an empty list, as
     * convertOrderDetailNormal does.
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID) {
        try {
            return SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Returns the item's materials after filtering them by item ID, sorted by sort order for
     * combos and by sortMaterials for any other type. If a step throws, whatever list was already
     * loaded is returned; for example, a null parent item gives the filtered but unsorted list.
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) {
        List<InventoryItemMaterial> listResult = null;
        try {
            // lay ra InventoryItemMaterialBO list cua parent (InventoryItem)
            listResult = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);
            // bo cac item vua la nguyen lieu vua la mon an hoac con cac nguyen lieu
            InventoryItemFilterUtils.filterMaterialsByItemId(inventoryItemID, listResult);
            // lay ra InventoryItemBO cua parent
            InventoryItem selectedItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);
            if (selectedItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                // sap xep list InventoryItemMaterialBO
                InventoryItemFilterUtils.sortMaterialsBySortOrder(listResult);
            } else {
                // sap xep list InventoryItemMaterialBO
                InventoryItemFilterUtils.sortMaterials(listResult);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return listResult;
    }

    /**
     * The callback gets false if an exception is thrown while preparing or saving the order, or
     * if the package is null.
     */
    public void saveOrder(SelfBookingPackage selfBookingPackage, ICallback<Boolean> callback) {
        try {
            OrderBase order = new OrderBase();
            // A null package throws here, which is caught below and reported as false.
            EntityMapper.copyProperties(order, selfBookingPackage.getOrder());
            List<OrderDetailBase> orderDetailDetails = new ArrayList<>();
            for (OrderDetail orderDetail : selfBookingPackage.getOrderDetailList()) {
                OrderDetailBase orderDetailBase = new OrderDetailBase();
                EntityMapper.copyProperties(orderDetailBase, orderDetail);
                orderDetailDetails.add(orderDetailBase);
            }

            // Without the multi-dish serving permission, the order is written locally together
            // with a sync record. With that permission, it first goes through
            // SaveOrderDataBussines, and only on success is it written locally.
            if (!PermissionManager.getInstance().canServeMultiDishes()) {
                saveOrderDataToDatabase(true, order, orderDetailDetails, selfBookingPackage.getDinningTableReferences());
                callback.invoke(true);
            } else {
                // The extra list argument is null because the self-booking lines are already
                // flattened into orderDetailDetails.
                SaveOrderDataBussines.getInstance().saveOrderMasterAndDetail(EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android, order, orderDetailDetails, null, OrderEditAction.ADD_ORDER, new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> orderDetail, List<OrderDetail> orderDetailMaterial, EnumEventType.EnumOrderEventType enumOrderEventType) {
                        try {
                            // Sync is off here, so this path writes no sync record of its own
                            // after the remote save; a local write failure is logged and reported
                            // as false.
                            saveOrderDataToDatabase(false, order, orderDetailDetails, selfBookingPackage.getDinningTableReferences());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                            callback.invoke(false);
                            return;
                        }
                        callback.invoke(true);
                    }

                    @Override
                    public void onSaveOrderFailed() {
                        callback.invoke(false);
                    }

                    @Override
                    public void onSaveOrderFailedWithErrorType(int errorType) {
                        callback.invoke(false);
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            callback.invoke(false);
        }
    }

    /**
     * Returns null when any step throws, after logging it; saveOrder then reports false for that
     * null package.
     */
    public SelfBookingPackage wrapToPackage(Order order, OrderOnline orderOnline, List<OrderOnlineDetail> orderOnlineDetailList) {
        SelfBookingPackage selfBookingPackage = null;
        try {
            boolean vat = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            // An existing order is reloaded from the database by its ID, so values held by the
            // caller's object are replaced by the stored ones. A null order, or an ID with no
            // stored row, leads to a new order.
            Order finalOrder = order != null ? SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()) : null;
            if (finalOrder != null) {
                finalOrder.setEEditMode(EditMode.EDIT);
            } else {
                finalOrder = createNewOrder(orderOnline);
                // VAT mode and time slot are set only on new orders; edited orders keep what is
                // stored.
                finalOrder.setInventoryItemUnitPriceIncludedVAT(vat);
                finalOrder.setTimeSlotID(mOrderTimeSlotID);
            }

            // Lines use the resolved order's ID and type, and new orders are always dine-in.
            List<OrderDetail> orderDetailList = convertOrderOnlineDetailToOrderDetailList(finalOrder.getOrderID(), finalOrder.getEOrderType(), orderOnlineDetailList);

            // Each line amount is quantity × unit price, and the sum is added to the order's
            // current total. For example, a stored total of 100000 plus lines of 2×30000 and a
            // zero-priced material gives 160000, so an edited order grows instead of being
            // recalculated.
            double amount = 0;
            for (OrderDetail orderDetail : orderDetailList) {
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                amount = PreciseNumber.add(orderDetail.getAmount(), amount).getValue();
            }
            finalOrder.setTotalAmount(PreciseNumber.add(amount, finalOrder.getTotalAmount()).getValue());

            List<DinningTableReference> dinningTableReferences = null;
            // Table references come only from the JSON in the online order's tableRef; with no
            // tableRef the package carries null and no table rows are written.
            if (!MISACommon.isNullOrEmpty(orderOnline.getTableRef())) {
                dinningTableReferences = new ArrayList<>();
                List<DinningTableReference> list = GsonHelper.parseList(orderOnline.getTableRef(), DinningTableReference.class);
                dinningTableReferences.addAll(list);

                // Each parsed reference gets a fresh ID, points at this order, takes its table ID
                // from its map object ID and is marked as a new row.
                for (DinningTableReference dinningTableReference : dinningTableReferences) {
                    dinningTableReference.setRefID(finalOrder.getOrderID());
                    dinningTableReference.setDinningTableReferenceID(MISACommon.generateUuid());
                    dinningTableReference.setDinningTableID(dinningTableReference.getMapObjectID());
                    dinningTableReference.setERefType(OrderRefType.ORDER);
                    dinningTableReference.setEEditMode(EditMode.ADD);
                    dinningTableReference.setBranchID(MISACommon.getCachedBranchId());
                    dinningTableReference.setOrderStatus(finalOrder.getOrderStatus());
                    dinningTableReference.setCreatedDate(MISACommon.getCurrentDate());
                    dinningTableReference.setModifiedDate(MISACommon.getCurrentDate());
                    dinningTableReference.setCreatedBy(MISACommon.getCachedUserFullName());
                    dinningTableReference.setModifiedBy(MISACommon.getCachedUserFullName());
                }

                // For an existing order, the stored references are merged in. A new reference
                // whose map object ID is already stored is dropped, others are appended, and the
                // merged list replaces the new one.
                if (order != null && !dinningTableReferences.isEmpty()) {
                    List<DinningTableReference> dinningTableReferenceByOrderID = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(finalOrder.getOrderID());
                    for (DinningTableReference dinningTableReference : dinningTableReferences) {
                        boolean isExist = false;
                        for (DinningTableReference tableReference : dinningTableReferenceByOrderID) {
                            if (StringUtils.equals(tableReference.getMapObjectID(), dinningTableReference.getMapObjectID())) {
                                isExist = true;
                            }
                        }
                        if (!isExist) {
                            dinningTableReference.setRefID(finalOrder.getOrderID());
                            dinningTableReferenceByOrderID.add(dinningTableReference);
                        }
                    }
                    dinningTableReferences = dinningTableReferenceByOrderID;
                }

                // With the dining-list option on, the full reference list is also kept on the
                // order as JSON.
                if (MISACommon.dbOptionValues.isAllowDiningList()) {
                    // order will be stored in order temp has table
                    finalOrder.setDinningList(GsonHelper.getGson().toJson(dinningTableReferences));
                }
            }

            // The package carries both the converted lines and the original online lines, along
            // with the possibly null table references.
            selfBookingPackage = new SelfBookingPackage(finalOrder, orderDetailList, orderOnline, orderOnlineDetailList, dinningTableReferences);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return selfBookingPackage;
    }
}
