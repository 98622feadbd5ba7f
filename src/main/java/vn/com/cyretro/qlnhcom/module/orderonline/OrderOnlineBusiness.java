/*
 * Turns an online order and its item lines into a local Order with OrderDetail rows, and works out
 * the payment figures shown for it. wrapToPackage is the entry point. It reuses a stored order
 * already linked to the online order ID, or builds one through createNewOrder and
 * convertOrderOnlineToOrder. In that case it expands each top-level online line into a main row,
 * an optional promotion row, and its addition or material rows. buildPaymentInfo then adds up
 * items, promotions, coupon, delivery, service fee and tax into an OrderOnlinePaymentInfo.
 * createOrderData is a separate public step that stamps edit mode, sort order, amounts and
 * kitchen-send status on the rows, then maps them to base entities for sending.
 */
package vn.com.cyretro.qlnhcom.module.orderonline;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import promotionlimit.InvoiceSaver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.TimeMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailHolder;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.object.service.OrderData;

/**
 * The constructor arguments and the promotion calculator are the only state, and no method
 * reassigns them, so one instance can convert several online orders for the same time slot.
 */
public class OrderOnlineBusiness {
    /**
     * Item catalogue searched by ID when the device is a tablet; on other devices items are read
     * from the local database instead.
     */
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;
    /**
     * Time-slot sale prices consulted only for combo items that use time-slot pricing, and only
     * when mTimeSlot is non-null.
     */
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;
    /**
     * Time slot ID written onto the order in both wrapToPackage and createOrderData.
     */
    private String mOrderTimeSlotID;

    /**
     * Must be non-null for the combo time-slot price override in
     * convertOrderDetailComboOrMaterial; when it is null, the online line's own price is kept.
     */
    private TimeSlot mTimeSlot;
    /**
     * Computes the invoice-level promotion amount when the order carries a promotion rate.
     */
    private InvoiceSaver promotionLimitBusiness = new InvoiceSaver();

    /**
     * Leaves every time-slot field null. The combo price override is then skipped, and the stamped
     * time slot ID is null.
     */
    public OrderOnlineBusiness() {
    }

    /**
     * Stores the references as given; the lists are read later and never modified here.
     */
    public OrderOnlineBusiness(List<InventoryItem> inventoryItemListPolicyTimeSlot, List<InventoryItemSalePriceByTimeSlot> listInventorySalePriceByTimeSlot, String orderTimeSlotID, TimeSlot mTimeSlot) {
        this.inventoryItemListPolicyTimeSlot = inventoryItemListPolicyTimeSlot;
        mInventoryItemSalePriceByTimeSlotList = listInventorySalePriceByTimeSlot;
        mOrderTimeSlotID = orderTimeSlotID;
        this.mTimeSlot = mTimeSlot;
    }

    /**
     * Chuyển danh sách hàng hóa từ đơn online thành orderdetail
     *
     * @param orderID
     * @param orderOnlineDetailList
     * @return
     */
    private List<OrderDetail> convertOrderOnlineDetailToOrderDetailList(String orderID, OrderType orderType, List<OrderOnlineDetail> orderOnlineDetailList) throws Exception {
        // Splits the online lines by whether they have a parent ID. Only top-level lines drive the
        // loop, and each one picks its own children out of the child list, so output rows follow
        // the order of the top-level lines.
        List<OrderDetail> orderDetailList = new ArrayList<>();

        List<OrderOnlineDetail> parentOrderOnlineDetails = new ArrayList<>();
        List<OrderOnlineDetail> childOrderOnlineDetails = new ArrayList<>();
        // A null or empty parent ID both count as top-level, and the predicate for the child list
        // is the exact complement, so every line lands in exactly one of the two lists.
        CollectionUtils.select(orderOnlineDetailList, orderOnlineDetail -> orderOnlineDetail.getParentID() == null || orderOnlineDetail.getParentID().isEmpty(), parentOrderOnlineDetails);
        CollectionUtils.select(orderOnlineDetailList, orderOnlineDetail -> orderOnlineDetail.getParentID() != null && !orderOnlineDetail.getParentID().isEmpty(), childOrderOnlineDetails);

        for (OrderOnlineDetail orderOnlineDetail : parentOrderOnlineDetails) {
            // The item type comes from the online line's own type code, not from the local
            // catalogue item, and it decides which converter runs below.
            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(orderOnlineDetail.getItemType());

            if (!(orderOnlineDetail.getParentID() == null || orderOnlineDetail.getParentID().isEmpty()))
                continue;

            InventoryItem inventoryItem = null;
            // Phones read the item from the local database, while tablets search the in-memory
            // list passed to the constructor.
            if (!MISACommon.isTablet())
                inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderOnlineDetail.getItemID());
            else
                inventoryItem = InventoryItemFilterUtils.findInventoryItemById(orderOnlineDetail.getItemID(), inventoryItemListPolicyTimeSlot);

            // An item unknown locally becomes a free-standing row of type OTHER_DIFFERENT. Its
            // children, if any, are not converted, because only the two converters below read the
            // child list.
            if (inventoryItem == null) {
                orderDetailList.add(convertOrderDetailOther(orderID, orderType, orderOnlineDetail));
                continue;
            }

            // Both dishes made from materials and combos take the material path; every other known
            // type takes the path that handles additions.
            if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL || inventoryItemType == InventoryItemType.COMBO) {
                orderDetailList.addAll(convertOrderDetailComboOrMaterial(orderID, orderType, inventoryItem, orderOnlineDetail, childOrderOnlineDetails));
            } else {
                orderDetailList.addAll(convertOrderDetailNormal(orderID, orderType, inventoryItem, orderOnlineDetail, childOrderOnlineDetails));
            }
        }
        return orderDetailList;
    }

    /**
     * Returns the main row first, then a promotion row if the line has one, then one row per child
     * line that matches one of the item's additions. Children with no matching addition are
     * dropped.
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderID, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail orderOnlineDetail, List<OrderOnlineDetail> childOrderOnlineDetails) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        // OrderConverter fills the item fields for the given order type; the online line then
        // overrides status, quantity, note and price.
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, orderType);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(orderOnlineDetail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(orderOnlineDetail.getNote());
        // Unit price and price both take the online price. The amount is not set here:
        // wrapToPackage computes it afterwards as quantity times unit price.
        orderDetail.setUnitPrice(orderOnlineDetail.getPrice());
        orderDetail.setPrice(orderOnlineDetail.getPrice());

        orderDetailList.add(orderDetail);

        // A promotion row is added only when the promotion ID is neither null/empty nor equal to
        // the literal compared here.
        if (!MISACommon.isNullOrEmpty(orderOnlineDetail.getPromotionID())
                && !StringUtils.equals(orderOnlineDetail.getPromotionID(), "00000000-0000-0000-0000-000000000000")) {
            OrderDetail promotionDetail = buildPromotionFromOrderOnlineDetail(orderOnlineDetail, orderDetail);
            orderDetailList.add(promotionDetail);
        }

        // biến thể
        List<OrderOnlineDetail> itemChildDetails = findOrderOnlineDetailByParent(orderOnlineDetail.getOrderOnlineDetailID(), childOrderOnlineDetails);
        // Additions are looked up by the inventory item ID of the new row. The lookup returns null
        // on a database error, and the null/empty check below then skips every child.
        List<InventoryItemDetailAddition> inventoryItemDetailAdditionList = getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
        if (inventoryItemDetailAdditionList != null && !inventoryItemDetailAdditionList.isEmpty()) {
            for (OrderOnlineDetail childOrderOnlineDetail : itemChildDetails) {
                for (InventoryItemDetailAddition inventoryItemDetailAddition : inventoryItemDetailAdditionList) {
                    // Matching is by addition ID. The inner break stops at the first match, so
                    // each child line yields at most one addition row even if two additions share
                    // an ID.
                    if (TextUtils.equals(childOrderOnlineDetail.getInventoryItemAdditionID(), inventoryItemDetailAddition.getInventoryItemAdditionID())) {
                        OrderDetail additionOrderDetail = OrderConverter.createAdditionOrderDetailByOrderType(inventoryItemDetailAddition, orderID, orderDetail, orderType);
                        additionOrderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        additionOrderDetail.setQuantity(childOrderOnlineDetail.getQuantity());
                        // The addition row records the parent's quantity next to its own. For
                        // example, 2 extra shots on a quantity-3 drink give quantity 2 with parent
                        // quantity 3.
                        additionOrderDetail.setOrderDetailParentQuantity(orderDetail.getQuantity());
                        additionOrderDetail.setUnitPrice(childOrderOnlineDetail.getPrice());
                        additionOrderDetail.setPrice(childOrderOnlineDetail.getPrice());

                        orderDetailList.add(additionOrderDetail);
                        // Leaves the inner loop after the first match so the outer loop moves on
                        // to the next child line.
                        break;
                    }
                }
            }
        }

        return orderDetailList;
    }

    /**
     * Same shape as convertOrderDetailNormal, but children are matched against the item's
     * materials instead of its additions. Material rows are priced at zero.
     */
    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderID, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail orderOnlineDetail, List<OrderOnlineDetail> childOrderOnlineDetails) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, orderType);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(orderOnlineDetail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(orderOnlineDetail.getNote());
        orderDetail.setUnitPrice(orderOnlineDetail.getPrice());
        orderDetail.setPrice(orderOnlineDetail.getPrice());
        // For a combo that uses time-slot pricing, the time-slot sale price replaces the online
        // price when one is found for this item and slot. If none is found, the online price
        // stays.
        if (inventoryItem.getInventoryItemType() == InventoryItemType.COMBO.getValue() && inventoryItem.isUsedSalePriceByTimeSlot() && mTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot inventoryItemSalePriceByTimeSlot = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), mInventoryItemSalePriceByTimeSlotList, mTimeSlot);
            if (inventoryItemSalePriceByTimeSlot != null) {
                orderDetail.setUnitPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
                orderDetail.setPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
            }
        }

        // The main row goes in before its promotion and material rows, which keeps parents ahead
        // of children in the list order that createOrderData turns into sort order.
        orderDetailList.add(orderDetail);

        if (!MISACommon.isNullOrEmpty(orderOnlineDetail.getPromotionID())
                && !StringUtils.equals(orderOnlineDetail.getPromotionID(), "00000000-0000-0000-0000-000000000000")) {
            OrderDetail promotionDetail = buildPromotionFromOrderOnlineDetail(orderOnlineDetail, orderDetail);
            orderDetailList.add(promotionDetail);
        }


        // With no child lines at all, the material lookup is skipped entirely.
        if (!childOrderOnlineDetails.isEmpty()) {
            List<OrderOnlineDetail> itemChildDetails = findOrderOnlineDetailByParent(orderOnlineDetail.getOrderOnlineDetailID(), childOrderOnlineDetails);
            // Materials are loaded by the catalogue item's ID, then filtered and sorted by the
            // helper further down.
            List<InventoryItemMaterial> inventoryItemMaterialList = getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            // nguyên liệu
            for (OrderOnlineDetail childOrderOnlineDetail : itemChildDetails) {
                for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterialList) {
                    // A child matches a material when its item ID equals the material's child item
                    // ID; the break keeps it to one row per child line.
                    if (TextUtils.equals(childOrderOnlineDetail.getItemID(), inventoryItemMaterial.getChildItemID())) {
                        OrderDetail materialOrderDetail = OrderConverter.createMaterialOrderDetailByOrderType(inventoryItemMaterial, orderID, orderDetail, orderType);
                        // The parent link is set again after the converter, so material rows
                        // always point at this main row.
                        materialOrderDetail.setParentID(orderDetail.getOrderDetailID());
                        materialOrderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        materialOrderDetail.setDescription(childOrderOnlineDetail.getNote());
                        materialOrderDetail.setOutOfStock(inventoryItemMaterial.getIsOutOfStock());
                        // Material rows carry no price of their own, so after wrapToPackage's
                        // amount step they add zero to item totals.
                        materialOrderDetail.setUnitPrice(0d);
                        materialOrderDetail.setPrice(0d);
                        materialOrderDetail.setQuantity(childOrderOnlineDetail.getQuantity());

                        orderDetailList.add(materialOrderDetail);
                        break;
                    }
                }
            }
        }
        return orderDetailList;
    }

    /**
     * Builds a child row linked by ParentID to the given row, copying the promotion fields from
     * the online line under a fresh UUID.
     */
    private OrderDetail buildPromotionFromOrderOnlineDetail(OrderOnlineDetail orderOnlineDetail, OrderDetail orderDetail) {
        OrderDetail promotionDetail = new OrderDetail();
        promotionDetail.setOrderDetailID(MISACommon.generateUuid());
        // The parent link is what getTotalItemAmountIgnoreItemApplyPromotion uses to leave
        // promoted rows out of the invoice promotion base.
        promotionDetail.setParentID(orderDetail.getOrderDetailID());

        promotionDetail.setPromotionID(orderOnlineDetail.getPromotionID());
        promotionDetail.setPromotionName(orderOnlineDetail.getPromotionName());
        promotionDetail.setPromotionType(orderOnlineDetail.getPromotionType());
        promotionDetail.setPromotionAmount(orderOnlineDetail.getPromotionAmount());
        promotionDetail.setPromotionQuantity(orderOnlineDetail.getPromotionQuantity());
        promotionDetail.setPromotionRate(orderOnlineDetail.getPromotionRate());

        // When the parent row has a positive promotion rate, the copied amount is replaced by the
        // row's amount times rate over 100. For example, an amount of 100,000 at rate 10 gives
        // 10,000. The parent's amount is read as it stands at this point.
        if (orderDetail.getPromotionRate() > 0) {
            promotionDetail.setPromotionAmount(PreciseNumber.multiply(orderDetail.getAmount(), orderDetail.getPromotionRate()).dividedBy(100).getValue());
        }

        return promotionDetail;
    }

    /**
     * Builds a row for an item not found locally: fresh UUID, name and unit from the online line,
     * marked as a new row of the given order type.
     */
    private OrderDetail convertOrderDetailOther(String orderID, OrderType orderType, OrderOnlineDetail orderOnlineDetail) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderID);
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemName(orderOnlineDetail.getItemName());
        // OTHER_DIFFERENT marks the row as an item without a catalogue entry.
        orderDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        orderDetail.setPrice(orderOnlineDetail.getPrice());
        orderDetail.setUnitPrice(orderOnlineDetail.getPrice());
        orderDetail.setQuantity(orderOnlineDetail.getQuantity());
        // The amount is set directly here, for example 3 × 25,000 = 75,000. wrapToPackage
        // recomputes it anyway as quantity times unit price, which gives the same value because
        // unit price equals price.
        orderDetail.setAmount(orderOnlineDetail.getQuantity() * orderOnlineDetail.getPrice());
        orderDetail.setUnitName(orderOnlineDetail.getUnitName());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setEOrderType(orderType);
        orderDetail.setOrderType(orderType.getValue());
        orderDetail.setDescription(orderOnlineDetail.getNote());
        return orderDetail;
    }

    /**
     * Returns the additions defined for an item, or null when the database call throws; the
     * exception is logged rather than passed on.
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID) {
        try {
            return SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Null here means the lookup failed, not that the item has no additions; the caller treats
        // both cases the same.
        return null;
    }

    /**
     * Loads, filters and sorts an item's materials. If any step throws, the exception is logged
     * and the list is returned as it stood, which is null if the load itself failed.
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) {
        List<InventoryItemMaterial> inventoryItemMaterialList = null;
        try {
            inventoryItemMaterialList = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItemID);

            // Restricts the loaded list to materials belonging to this item ID before sorting.
            InventoryItemFilterUtils.filterMaterialsByItemId(inventoryItemID, inventoryItemMaterialList);
            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);
            // Combos keep their configured sort order; every other item type uses the helper's
            // default material ordering. A missing item also takes the default.
            if (inventoryItem != null && inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO)
                InventoryItemFilterUtils.sortMaterialsBySortOrder(inventoryItemMaterialList);
            else
                InventoryItemFilterUtils.sortMaterials(inventoryItemMaterialList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return inventoryItemMaterialList;
    }

    /**
     * đóng gói dữ liệu
     *
     * @param orderOnline
     * @param orderOnlineDetailList
     * @return
     */
    public OrderOnlinePackage wrapToPackage(OrderOnline orderOnline, List<OrderOnlineDetail> orderOnlineDetailList) {
        // Any exception in the lookup, conversion or payment step is logged, and the method
        // returns null instead of throwing.
        try {
            // Captures whether unit prices include VAT, but only newly converted orders receive
            // it; stored orders keep their own value.
            boolean platform = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();

            // check đã có order
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderOnlineID(orderOnline.getOrderOnlineID());
            // An online order that already has a local order reuses the stored rows unchanged, so
            // repeated calls do not create a second order or recompute amounts.
            if (order != null) {
                List<OrderDetail> orderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                OrderOnlinePaymentInfo paymentInfo = buildPaymentInfo(order, orderOnline, orderDetailList);
                return new OrderOnlinePackage(order, orderDetailList, orderOnline, orderOnlineDetailList, paymentInfo);
            }

            // Returns null only if the order could not be created, and then the method falls
            // through to return null.
            order = convertOrderOnlineToOrder(orderOnline);
            if (order != null) {
                order.setInventoryItemUnitPriceIncludedVAT(platform);
                order.setTimeSlotID(mOrderTimeSlotID);

                // Details are built with the new order's ID and type, so delivery versus take-away
                // is fixed before the rows exist.
                List<OrderDetail> orderDetailList = convertOrderOnlineDetailToOrderDetailList(order.getOrderID(), order.getEOrderType(), orderOnlineDetailList);
                // Every row's amount becomes quantity times unit price, including promotion,
                // addition and material rows. For example, 2 × 45,000 gives 90,000.
                // buildPaymentInfo sums these amounts, so this loop must run first.
                for (OrderDetail orderDetail : orderDetailList) {
                    orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                }
                OrderOnlinePaymentInfo paymentInfo = buildPaymentInfo(order, orderOnline, orderDetailList);
                return new OrderOnlinePackage(order, orderDetailList, orderOnline, orderOnlineDetailList, paymentInfo);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Adds customer, shipping, note and kitchen-description fields on top of createNewOrder's
     * result, and returns null unchanged.
     */
    private Order convertOrderOnlineToOrder(OrderOnline orderOnline) {
        Order order = createNewOrder(orderOnline);
        if (order != null) {
            order.setCustomerName(orderOnline.getCustomerName());
            order.setShippingAddress(orderOnline.getShippingAddress());
            order.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());

            // The "now" shipping mode sets the due date to the current time plus 30 minutes. For
            // example, an order at 18:10 is due at 18:40. Otherwise the online due date is copied
            // only when present.
            if (orderOnline.getShippingTimeType() == TimeMode.Now.getValue()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MINUTE, 30);

                order.setShippingDueDate(calendar.getTime());
            } else if (orderOnline.getShippingDueDate() != null)
                order.setShippingDueDate(orderOnline.getShippingDueDate());

            // The payment description is "name, phone", with ", note" appended only when the note
            // is non-empty. For example, "Lan, 0901, no chili".
            order.setPaymentDescription(String.format("%s, %s", orderOnline.getCustomerName(), orderOnline.getCustomerTel()));
            if (!TextUtils.isEmpty(orderOnline.getOrderNote())) {
                order.setPaymentDescription(String.format("%s, %s", order.getPaymentDescription(), orderOnline.getOrderNote()));
            }

            // For non-Store channels the request description is the raw order note, which may be
            // null.
            order.setRequestDescription(orderOnline.getOrderNote());

            //region lưu mô tả cho bếp
            if (orderOnline.getOrderOnlineType() == OrderChannel.Store.getValue()) {
                // A null note becomes empty so the kitchen text never contains the word null.
                String description = orderOnline.getOrderNote() == null ? "" : orderOnline.getOrderNote();

                StringBuilder builder = new StringBuilder();
                // Store orders get a localized prefix carrying the due date in 12-hour form with
                // AM/PM, then a space and the note. This is why the due date must be settled above
                // first.
                builder.append(String.format(MyApplication.getAppContext().getString(R.string.message_note_send_kitchen_order_online),
                        DateTimeUtils.formatDate(order.getShippingDueDate(), "dd/MM/yyyy hh:mm a")));
                builder.append(" ");
                builder.append(description);

                order.setRequestDescription(builder.toString());
            }
            //endregion
        }

        return order;
    }

    /**
     * Creates the base Order from the online order: IDs, numbering, branch and employee, order
     * type, online payment fields, delivery fee, customer and promotion data. Returns null for a
     * null input or any exception, which is logged.
     */
    private Order createNewOrder(OrderOnline orderOnline) {
        try {
            // A null online order yields null, which both callers treat as "no order".
            if (orderOnline == null)
                return null;

            Order order = new Order();
            order.setEditMode(EditMode.ADD.getValue());
            // The online order's linked order ID is reused when present; otherwise a new UUID is
            // generated.
            order.setOrderID((orderOnline.getOrderID() == null) ? MISACommon.generateUuid() : orderOnline.getOrderID());
            order.setOrderNo(orderOnline.getOrderOnlineCode());
            // The online code doubles as the waiting number in tablet mode or when the permission
            // for waiting numbers on other order types is on.
            if (AppController.isTabletMode || PermissionManager.getInstance().isWaitingNoTsForOther()) {
                order.setWaitingNumber(orderOnline.getOrderOnlineCode());
            }
            order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());

            //region thông tin chi nhánh, nhân viên
            CommonParam commonParam = MobileCommonUtils.getCommonParam();
            order.setBranchID(commonParam.getBranchID());
            order.setEmployeeID(commonParam.getUserID());
            order.setEmployeeName(commonParam.getUserName());
            //endregion

            order.setNumberOfPeople(0);
            order.setCreatedEmployeeID(MISACommon.getUserId());
            order.setOrderDate(MISACommon.getCurrentDate());
            // Only the Ship channel becomes DELIVERY; every other channel, including Store,
            // becomes BRING_HOME.
            order.setEOrderType((orderOnline.getOrderOnlineType() == OrderChannel.Ship.getValue()) ? OrderType.DELIVERY : OrderType.BRING_HOME);
            order.setEOrderStatus(OrderStatus.SERVING);
            order.setOrderOnlineID(orderOnline.getOrderOnlineID());
            order.setDeviceID(MISACommon.getAndroidId());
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

            // The delivery fee counts only for Ship orders; take-away keeps zero even if the
            // online order carries a fee.
            double deliveryAmount = 0;
            if (orderOnline.getOrderOnlineType() == OrderChannel.Ship.getValue()) {
                deliveryAmount = orderOnline.getDeliveryAmount();
            }
            order.setDeliveryAmount(deliveryAmount);

            // thông tin khách hàng
            if (order.getCustomerID() != null) {
                // When a customer ID is set and found locally, the local name and phone win;
                // otherwise the online name and phone are used.
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
                if (customer != null) {
                    order.setCustomerID(customer.getCustomerID());
                    order.setCustomerTel(customer.getTel());
                    order.setCustomerName(customer.getCustomerName());
                } else {
                    order.setCustomerName(orderOnline.getCustomerName());
                    order.setCustomerTel(orderOnline.getCustomerTel());
                }
            } else {
                order.setCustomerName(orderOnline.getCustomerName());
                order.setCustomerTel(orderOnline.getCustomerTel());
            }

            order.setProvinceOrCity(orderOnline.getProvinceOrCity());
            order.setDistrict(orderOnline.getDistrict());
            order.setWardOrCommune(orderOnline.getWardOrCommune());

            order.setApplyForNoPromotion(orderOnline.isApplyForNoPromotion());
            order.setPromotionRate(orderOnline.getPromotionRate());

            order.setPLTAmount(orderOnline.getPLTAmount());
            order.setVATPLTAmount(orderOnline.getVATPLTAmount());

            return order;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Returns every line whose parent ID equals the given ID, in list order. It never returns
     * null, and a null ID matches only lines whose parent ID is null.
     */
    @NonNull
    private List<OrderOnlineDetail> findOrderOnlineDetailByParent(String orderOnlineDetailID, List<OrderOnlineDetail> orderOnlineDetailList) {
        List<OrderOnlineDetail> orderOnlineDetails = new ArrayList<>();
        for (OrderOnlineDetail orderOnlineDetail : orderOnlineDetailList) {
            if (TextUtils.equals(orderOnlineDetail.getParentID(), orderOnlineDetailID))
                orderOnlineDetails.add(orderOnlineDetail);
        }
        return orderOnlineDetails;
    }

    /**
     * Tạo dữ liệu order và danh sách chi tiết để gửi đi
     *
     * @param order
     * @param orderDetailList
     */
    public OrderData createOrderData(Order order, List<OrderDetail> orderDetailList) {

        // This permission picks between the two stamping routines below, which differ in the
        // kitchen status they assign.
        boolean isUseDivideMoneyForDish = PermissionManager.getInstance().canServeMultiDishes();
        boolean isCheckedCheckVAT = false;
        // The status branches in both routines run only outside Vietnam. For Vietnam, the service
        // routine leaves statuses untouched, while the sync routine marks every row NOT_SEND.
        if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM)
            isCheckedCheckVAT = true;

        // The VAT flag and time slot ID are stamped again here because the order may not have come
        // from wrapToPackage's conversion path.
        boolean platform = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        if (order != null) {
            order.setInventoryItemUnitPriceIncludedVAT(platform);
            order.setTimeSlotID(mOrderTimeSlotID);
            // Stamping runs only for a non-null order, and it rewrites amounts and the order total
            // before the mapping below.
            if (isUseDivideMoneyForDish) {
                updateOrderNDetailListByService(isCheckedCheckVAT, order, orderDetailList);
            } else {
                updateOrderNDetailListBySync(isCheckedCheckVAT, order, orderDetailList);
            }
        }

        // Order and details are copied field by field into base entities, so the returned
        // OrderData holds copies made after all the stamping above.
        OrderBase orderBase = new OrderBase();

        EntityMapper.copyProperties(orderBase, order);

        List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
        // One base row is built per detail, in list order, which keeps the sort order just
        // assigned.
        for (OrderDetail orderDetail : orderDetailList) {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            EntityMapper.copyProperties(orderDetailBase, orderDetail);
            orderDetailBaseList.add(orderDetailBase);
        }
        return new OrderData(orderBase, orderDetailBaseList);
    }

    /**
     * Stamps every row as new, numbers rows from zero, recomputes amounts, then sets the order
     * total. Outside Vietnam it also assigns kitchen routing and print status.
     */
    private void updateOrderNDetailListByService(boolean isCheckedCheckVAT, Order order, List<OrderDetail> orderDetailList) {

        // This is a different permission from the one createOrderData checked. It chooses between
        // one shared kitchen area for all rows and per-row routing by area.
        boolean isUseDivideMoneyForDish = PermissionManager.getInstance().isAllowMultiServeDish();

        // The send-by-area setting is passed to the per-row routing call below.
        SendOrderByArea option = MISACommon.dbOptionValues.getSettingSendOrderByArea();

        // A single group ID is generated per call, so every row routed by area in this send shares
        // it.
        String sendKitchenBarGroupID = MISACommon.generateUuid();

        // Fetched once and applied to every row on the single-area path.
        String sendKitchenAreaServiceId = KitchenPrintBusiness.getKitchenAreaServiceId();
        order.setEditMode(EditMode.ADD.getValue());
        // The sort order follows list position. For example, a main row, its promotion row and an
        // addition get 0, 1 and 2.
        int i = 0;
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                orderDetail.setSortOrder(i++);
                orderDetail.setEEditMode(EditMode.ADD);
                // Amount is quantity times unit price, recomputed so the total below matches the
                // rows.
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                // Only outside Vietnam are routing and print status set; Vietnamese orders keep
                // their existing statuses here.
                if (isCheckedCheckVAT) {
                    // On the single-area path, PC printing and direct printing both leave rows
                    // NOT_SEND and unprinted. Any other setup marks them SENT and printed.
                    if (isUseDivideMoneyForDish) {
                        orderDetail.setAreaServiceID(sendKitchenAreaServiceId);
                        // PC printing takes precedence over direct printing when both report true.
                        if (MISACommon.isPrintOrderViaPc()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else if (MISACommon.isDirectPrintOrder()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else {
                            orderDetail.setPrintStatus(true);
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    } else {
                        // Per-area routing delegates the area assignment to the order store, then
                        // tags the row with the shared group ID and leaves it NOT_SEND.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, option);
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetail.setPrintStatus(false);
                    }
                }
            }
        }
        // The total is rounded from the recomputed row amounts, so it must follow the loop.
        order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(orderDetailList)));
    }

    /**
     * Same steps as updateOrderNDetailListByService, with different statuses. Direct printing and
     * per-area routing mark rows SENT, and in Vietnam every row is reset to NOT_SEND and
     * unprinted.
     */
    private void updateOrderNDetailListBySync(boolean isCheckedCheckVAT, Order order, List<OrderDetail> orderDetailList) {
        boolean isUseDivideMoneyForDish = PermissionManager.getInstance().isAllowMultiServeDish();

        SendOrderByArea option = MISACommon.dbOptionValues.getSettingSendOrderByArea();

        String sendKitchenBarGroupID = MISACommon.generateUuid();

        String sendKitchenAreaServiceId = KitchenPrintBusiness.getKitchenAreaServiceId();
        order.setEditMode(EditMode.ADD.getValue());
        int i = 0;
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                orderDetail.setSortOrder(i++);
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                // The else branch below covers Vietnam, where rows are always left unsent and
                // unprinted.
                if (isCheckedCheckVAT) {
                    if (isUseDivideMoneyForDish) {
                        // PC printing keeps rows NOT_SEND and unprinted. Direct printing marks
                        // them SENT but unprinted. Otherwise they are SENT and printed.
                        if (MISACommon.isPrintOrderViaPc()) {
                            // in bill từ PC
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else if (MISACommon.isDirectPrintOrder()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setPrintStatus(false);
                        } else {
                            // in kds
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setPrintStatus(true);
                        }

                        // cập nhật mã khu vực
                        orderDetail.setAreaServiceID(sendKitchenAreaServiceId);
                    } else {
                        // Per-area routing here also marks the row SENT, where the service routine
                        // leaves it NOT_SEND.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, option);
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        orderDetail.setPrintStatus(false);
                    }
                } else {
                    // Vietnamese orders always start unsent and unprinted on this path.
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setPrintStatus(false);
                }
            }
        }
        // Rounded total of the recomputed amounts, taken after every row is updated.
        order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(orderDetailList)));
    }

    /**
     * Builds the figures from the row amounts in this order: item total, item promotions, invoice
     * promotion, coupon, gross total, service fee, then tax by country and VAT mode, and finally
     * the remaining amount. The rows must already carry amounts.
     */
    public OrderOnlinePaymentInfo buildPaymentInfo(Order order, OrderOnline orderOnline, List<OrderDetail> orderDetailList) {
        OrderOnlinePaymentInfo paymentInfo = new OrderOnlinePaymentInfo();
        paymentInfo.setPaymentAmount(order.getPaymentAmountOrderOnline());
        paymentInfo.setDeliveryAmount(order.getDeliveryAmount());

        OrderType orderType = order.getEOrderType();
        // The service fee applies only when service calculation is on and the order type allows
        // it: BRING_HOME and DELIVERY each have their own switch, and every other type gets no
        // fee.
        boolean applyServiceAmountToTotal = MISACommon.dbOptionValues.isHasCalcService();
        if (applyServiceAmountToTotal) {
            // If the order type is null, the switch throws, so the caller gets an exception rather
            // than a result.
            switch (orderType) {
                case BRING_HOME:
                    applyServiceAmountToTotal = MISACommon.dbOptionValues.isApplyServiceFeeToBringHome();
                    break;
                case DELIVERY:
                    applyServiceAmountToTotal = MISACommon.dbOptionValues.isApplyServiceFeeToDelivery();
                    break;
                default:
                    applyServiceAmountToTotal = false;
                    break;
            }
        }

        // When tax is calculated before promotions, the included-VAT-off branch adds the promotion
        // amount back into the tax base.
        boolean applyCalcTaxAmountBeforePayment = PermissionManager.getInstance().isCalcTaxBeforePromotion();

        // Sums every row's amount, including promotion, addition and material rows.
        double totalItemAmount = 0;
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                totalItemAmount = PreciseNumber.add(totalItemAmount, orderDetail.getAmount()).getValue();
            }
        }
        paymentInfo.setTotalItemAmount(totalItemAmount);

        // Adds up the promotion amounts of rows that carry a promotion ID, which are the promotion
        // rows built during conversion.
        double listPromotionItemAmount = 0;
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                if (!MISACommon.isNullOrEmpty(orderDetail.getPromotionID())) {
                    listPromotionItemAmount = PreciseNumber.add(listPromotionItemAmount, orderDetail.getPromotionAmount()).getValue();
                }
            }
        }
        paymentInfo.setPromotionItemAmount(listPromotionItemAmount);


        double invoicePromotionAmount;
        // The invoice promotion is computed from a rate when the order's rate is positive;
        // createNewOrder copies that rate from the online order. Otherwise the online order's
        // fixed promotion amount is used.
        if (order.getPromotionRate() > 0) {
            // The base is items minus item promotions. For example, 300,000 in items with 20,000
            // of item promotions gives 280,000.
            double totalItemAmountFilterPromotionItem = PreciseNumber.subtract(paymentInfo.getTotalItemAmount(), paymentInfo.getPromotionItemAmount()).getValue();
            // A second base leaves out promoted rows and their additions, so the calculator can
            // limit the promotion to items not already discounted.
            double totalItemAmountWithoutPolicyItem = getTotalItemAmountIgnoreItemApplyPromotion(orderDetailList);
            // The calculator receives the online order's promotion ID and rate together with both
            // bases, and returns the amount.
            invoicePromotionAmount = promotionLimitBusiness.calculatePromotionAmount(orderOnline.getPromotionID(),
                    totalItemAmountFilterPromotionItem,
                    totalItemAmountWithoutPolicyItem,
                    orderOnline.getPromotionRate());

        } else {
            // Without a rate, the fixed amount sent with the online order is used as is.
            invoicePromotionAmount = orderOnline.getPromotionAmount();
        }

        paymentInfo.setPromotionInvoiceAmount(invoicePromotionAmount);
        // The coupon is computed on the full item total, before any promotion is subtracted.
        double invoiceDiscountAmount = computeCouponAmount(orderOnline, totalItemAmount);

        // Total discount = item promotions + invoice promotion + coupon. For example, 20,000 +
        // 28,000 + 10,000 = 58,000.
        double promotionAmount = PreciseNumber.add(listPromotionItemAmount, paymentInfo.getPromotionInvoiceAmount())
                .plus(invoiceDiscountAmount).getValue();
        paymentInfo.setCouponAmount(invoiceDiscountAmount);

        // Gross total = items + delivery − discounts. For example, 300,000 + 15,000 − 58,000 =
        // 257,000. Service fee and tax are added later, depending on the branch.
        double totalAmount = PreciseNumber.add(totalItemAmount, order.getDeliveryAmount())
                .minus(promotionAmount).getValue();

        // A fixed service amount wins. Otherwise, with per-item service rates, the rate applies to
        // the item total, and if neither applies it applies to items minus discounts. For example,
        // 300,000 at 5 percent gives 15,000.
        double serviceAmount = 0;
        if (applyServiceAmountToTotal) {
            if (MISACommon.dbOptionValues.isHasAmountService()) {
                serviceAmount = MISACommon.dbOptionValues.getAmountService();
            } else if (PermissionManager.getInstance().isServiceRateEnabled()) {//Áp dụng phí dịch vụ cho từng món ăn
                serviceAmount = MISACommon.roundAmount(PreciseNumber.multiply(totalItemAmount, MISACommon.dbOptionValues.getServiceRate()).dividedBy(100.0).getValue());
            } else {
                // On this path discounts reduce the base. For example, (300,000 − 58,000) × 5 /
                // 100 = 12,100.
                serviceAmount = MISACommon.roundAmount(
                        PreciseNumber.subtract(totalItemAmount, promotionAmount)
                                .times(MISACommon.dbOptionValues.getServiceRate())
                                .dividedBy(100).getValue());
            }
        }
        paymentInfo.setServiceAmount(serviceAmount);

        // Tax is computed only when VAT applies to this order type; otherwise only Cambodia goes
        // through a separate product-tax path below.
        if (PaymentBusiness.isVATApplicable(order.getEOrderType().getValue())) {
            // An invoice and grouped invoice details are built from the order so the shared
            // payment tax helpers can run on them.
            SAInvoice invoice = OrderConverter.toSAInvoice(order);
            invoice.setPromotionID(orderOnline.getPromotionID());
            invoice.setApplyForNoPromotion(orderOnline.isApplyForNoPromotion());

            // Rows are grouped into invoice details by the converter, using the invoice just
            // built.
            List<SAInvoiceDetail> invoiceDetails = OrderConverter.toGroupedInvoiceDetails(orderDetailList,  invoice);

            invoice.setDeliveryAmount(orderOnline.getDeliveryAmount());
            // Both invoice item totals are set to items minus item promotions. The invoice-level
            // promotion is stored separately just below.
            invoice.setTotalItemAmount(PreciseNumber.subtract(totalItemAmount, listPromotionItemAmount).getValue());
            invoice.setTotalItemAmountAfterTax(PreciseNumber.subtract(totalItemAmount, listPromotionItemAmount).getValue());
            invoice.setPromotionAmount(paymentInfo.getPromotionInvoiceAmount());

            // With per-item VAT rates, the tax helpers work on each detail's rate; otherwise one
            // VAT rate from the settings is used.
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                // The detail tax rates must be set before the service amount and tax are computed
                // from them.
                PaymentBusiness.updateTaxRates(order, invoiceDetails);
                if (applyServiceAmountToTotal) {
                    // The service fee is spread over the details, with the coupon taken into
                    // account, and replaces the amount computed above.
                    PaymentBusiness.applyServiceAmount(invoice, invoiceDetails, invoiceDiscountAmount);
                    serviceAmount = invoice.getServiceAmount();
                    paymentInfo.setServiceAmount(serviceAmount);
                }

                // Also stores the tax groups and invoice details on paymentInfo for display.
                double taxAmount = calculateVATApplyMultiTaxRate(invoice, invoiceDetails, paymentInfo);
                paymentInfo.setTaxAmount(taxAmount);
                paymentInfo.setPLTAmountInfo(invoice.getPLTAmount(), invoice.getVATPLTAmount());
                // When prices include VAT, the tax is already in the total. Only in Vietnam are
                // service tax and shipping VAT added on top, each behind its own setting.
                if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        if (PermissionManager.getInstance().isCalcTaxForService()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateServiceTaxAmount(invoice, invoiceDetails)).getValue();
                        }
                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateVatAmount(invoice.getDeliveryAmount())).getValue();
                        }
                    }
                } else {
                    // When prices exclude VAT, both the tax and the product-tax amount are added
                    // to the total.
                    totalAmount = PreciseNumber.add(totalAmount, taxAmount).plus(paymentInfo.getPLTAmount()).getValue();
                }
            } else {
                // Single-rate path: an included-VAT Vietnamese order uses the coupon-aware tax
                // helper, an included-VAT order elsewhere derives VAT from the discounted item
                // base, and excluded VAT builds the base from the gross total.
                if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        // The coupon is wrapped in an invoice coupon object so the tax helper can
                        // take it off the base.
                        SAInvoiceCoupon coupon = new SAInvoiceCoupon();
                        coupon.setInvoiceDiscountAmount(invoiceDiscountAmount);
                        double taxAmount = PaymentBusiness.calculateTaxTotalWithCoupon(invoice, invoiceDetails, coupon);
                        paymentInfo.setTaxAmount(taxAmount);

                        if (PermissionManager.getInstance().isCalcTaxForService()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateServiceTaxAmount(invoice, invoiceDetails)).getValue();
                        }
                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateVatAmount(invoice.getDeliveryAmount())).getValue();
                        }
                    } else {
                        // The base is invoice items − invoice promotion − coupon, rounded, with
                        // the service fee added when service is taxed. For example, 280,000 −
                        // 28,000 − 10,000 = 242,000.
                        double vatAndDeliveryItemAmount = MISACommon.roundAmount(PreciseNumber.subtract(invoice.getTotalItemAmount(), invoice.getPromotionAmount()).minus(invoiceDiscountAmount).getValue());
                        if (PermissionManager.getInstance().isCalcTaxForService()) {
                            vatAndDeliveryItemAmount = MISACommon.roundAmount(PreciseNumber.add(vatAndDeliveryItemAmount, invoice.getServiceAmount()).getValue());
                        }

                        double vatAmount = 0;
                        // tiền chưa ship
                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            // cách 1 : Áp dụng thuế suất chung cho hóa đơn
                            if (!PermissionManager.getInstance().isApplyManyVATRateForInventory() || MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                // With a common rate, VAT is applied to base + delivery, rounding
                                // each step. For example, (242,000 + 15,000) × 10 / 100 = 25,700.
                                vatAmount = MISACommon.roundAmount(PreciseNumber.multiply(MISACommon.roundAmount(PreciseNumber.add(vatAndDeliveryItemAmount, invoice.getDeliveryAmount()).getValue()), MISACommon.dbOptionValues.getVATRate()).dividedBy(100).getValue());
                            }
                            // cách 2 : Áp dụng thuế suất riêng cho hóa đơn
                            else {
                                // Otherwise the delivery VAT uses the settings' rate and is stored
                                // on the invoice as its own delivery rate.
                                Double deliveryTaxRate = MISACommon.dbOptionValues.getVATRate();
                                // A negative rate is stored as null and treated as zero for the
                                // delivery VAT.
                                if (Double.compare(deliveryTaxRate, 0D) == -1)
                                    deliveryTaxRate = null;

                                double deliveryTaxRateVal = 0D;
                                if (deliveryTaxRate != null) {
                                    deliveryTaxRateVal = deliveryTaxRate;
                                }

                                // Delivery VAT is computed unrounded. For example, 15,000 × 8 /
                                // 100 = 1,200, which is added to the rounded item VAT.
                                double deliveryVatAmount = PreciseNumber.multiply(invoice.getDeliveryAmount(), deliveryTaxRateVal).dividedBy(100.0).getValue();
                                invoice.setDeliveryTaxRate(deliveryTaxRate);
                                vatAmount = MISACommon.roundAmount(PreciseNumber.multiply(vatAndDeliveryItemAmount, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                                vatAmount = PreciseNumber.add(vatAmount, deliveryVatAmount).getValue();
                            }
                        } else {
                            // Without VAT on shipping, only the item base is taxed. For example,
                            // 242,000 × 10 / 100 = 24,200.
                            vatAmount = MISACommon.roundAmount(PreciseNumber.multiply(vatAndDeliveryItemAmount, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                        }

                        paymentInfo.setTaxAmount(vatAmount);
                    }
                } else {
                    // The base starts from the gross total. It then adds discounts back when tax
                    // comes before promotions, takes out delivery when shipping is not taxed, and
                    // adds the service fee when service is taxed.
                    PreciseNumber totalItemAmountWithoutVAT = new PreciseNumber(totalAmount);
                    if (applyCalcTaxAmountBeforePayment)
                        totalItemAmountWithoutVAT.plus(promotionAmount);

                    PreciseNumber pltAmountTotal = PreciseNumber.of(0d);
                    PreciseNumber pltVatAmountTotal = PreciseNumber.of(0d);

                    // In Cambodia, product-tax amounts and their VAT are added up per group of
                    // invoice details at the common VAT rate.
                    if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && !MISACommon.isNullOrEmpty(invoiceDetails)) {
                        List<SAInvoiceDetailHolder> saInvoiceDetailHolders = SAInvoiceDetailHolder.group(invoiceDetails);
                        for (SAInvoiceDetailHolder holder : saInvoiceDetailHolders) {
                            pltAmountTotal.plus(holder.calculatePLTAmountPriceNotInclude());
                            pltVatAmountTotal.plus(holder.calculatePltVatAmountOneTaxRate(MISACommon.dbOptionValues.getVATRate()));
                        }
                    }

                    // Shipping is taxed only when the setting says so; otherwise it is removed
                    // from the base.
                    if (!MISACommon.dbOptionValues.isVATForShip())
                        totalItemAmountWithoutVAT.minus(order.getDeliveryAmount());

                    // The service fee is added to the base only when service is taxable.
                    if (PermissionManager.getInstance().isCalcTaxForService())
                        totalItemAmountWithoutVAT.plus(serviceAmount);

                    //Tính thuế suất theo setting
                    PreciseNumber vatAmount = PreciseNumber.of(totalItemAmountWithoutVAT
                            .times(MISACommon.dbOptionValues.getVATRate())
                            .dividedBy(100)
                            .getValue());

                    // The reported tax includes the product-tax amount and its VAT along with the
                    // ordinary VAT.
                    vatAmount.plus(pltVatAmountTotal.getValue()).plus(pltAmountTotal.getValue());

                    paymentInfo.setTaxAmount(vatAmount.getValue());
                    paymentInfo.setPLTAmountInfo(pltAmountTotal.getValue(), pltVatAmountTotal.getValue());
                    // The combined tax is added to the gross total, which was built without tax on
                    // this path.
                    totalAmount = PreciseNumber.add(totalAmount, vatAmount.getValue()).getValue();
                }
            }
        } else if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && !MISACommon.isNullOrEmpty(orderDetailList)) {
            // Cambodian orders whose type carries no VAT still get product tax through the same
            // invoice conversion as above.
            SAInvoice invoice = OrderConverter.toSAInvoice(order);
            invoice.setPromotionID(orderOnline.getPromotionID());
            invoice.setApplyForNoPromotion(orderOnline.isApplyForNoPromotion());
            List<SAInvoiceDetail> invoiceDetails = OrderConverter.toGroupedInvoiceDetails(orderDetailList,  invoice);
            invoice.setDeliveryAmount(orderOnline.getDeliveryAmount());
            invoice.setTotalItemAmount(PreciseNumber.subtract(totalItemAmount, listPromotionItemAmount).getValue());
            invoice.setTotalItemAmountAfterTax(PreciseNumber.subtract(totalItemAmount, listPromotionItemAmount).getValue());
            invoice.setPromotionAmount(paymentInfo.getPromotionInvoiceAmount());
            // The included-VAT setting is read from the shared options here, not from the order's
            // own flag.
            if (MISACommon.dbOptionValues.isInventoryItemUnitPriceIncludedVAT()) {
                // With included prices, the promotion is applied through the Cambodian helper and
                // the product-tax figures are taken from the invoice, without changing the total.
                PaymentBusiness.applyCambodiaPromotion(invoice, invoiceDetails, invoice.getTotalItemAmountAfterTax());
                paymentInfo.setPLTAmountInfo(invoice.getPLTAmount(), invoice.getVATPLTAmount());
            } else {
                // With excluded prices, the product tax is computed and added to the total, and
                // its VAT is reported as zero.
                PaymentBusiness.calculateCambodiaVat(invoice, invoiceDetails);
                paymentInfo.setPLTAmountInfo(invoice.getPLTAmount(), 0);
                totalAmount = PreciseNumber.of(totalAmount)
                        .plus(invoice.getPLTAmount())
                        .getValue();
            }
        }

        // The total excludes the service fee; the fee is added only to the remaining amount below.
        paymentInfo.setTotalAmount(totalAmount);
        // Remaining = total − amount already paid online + service fee. For example, 257,000 −
        // 100,000 + 15,000 = 172,000.
        paymentInfo.setRemainAmount(PreciseNumber.subtract(totalAmount, paymentInfo.getPaymentAmount())
                .plus(serviceAmount)
                .getValue());

        return paymentInfo;
    }

    /**
     * Tính tiền giảm giá coupon, không vượt quá tiền hàng
     *
     * @param orderOnline
     * @param invoiceAmount
     * @return
     */
    private static double computeCouponAmount(OrderOnline orderOnline, double invoiceAmount) {
        // A null online order gives zero. The fixed coupon amount is used unless the type is
        // percent, in which case the percent applies to the given amount. The result never exceeds
        // that amount.
        double invoiceCouponAmount = 0;
        if (orderOnline != null) {
            invoiceCouponAmount = orderOnline.getCouponDiscountAmount();
            // Percent coupons are rounded. For example, 10 percent of 250,000 gives 25,000; a
            // fixed 300,000 coupon on 250,000 is capped at 250,000.
            if (orderOnline.getCouponDiscountType() == DiscountType.PERCENT.getValue()) {
                invoiceCouponAmount = MISACommon.roundAmount(PreciseNumber.multiply(invoiceAmount, orderOnline.getCouponDiscountPercent()).dividedBy(100d).getValue());
            }

            //Invoice bé hơn
            if (invoiceCouponAmount > invoiceAmount)
                invoiceCouponAmount = invoiceAmount;
        }
        return invoiceCouponAmount;
    }

    /**
     * Tổng amount item không tính item áp dụng promotion_apply_for_total_amount
     *
     * @param orderDetails
     * @return
     */
    private double getTotalItemAmountIgnoreItemApplyPromotion(List<OrderDetail> orderDetails) {
        // Collects, in a first pass, the parent IDs of promotion rows, which are the IDs of
        // promoted rows.
        List<String> listIgnoreParent = new ArrayList<>();
        PreciseNumber total = new PreciseNumber(0d);
        if (orderDetails != null && !orderDetails.isEmpty()) {
            // vòng 1 : loại trừ item có promotion
            for (OrderDetail detail : orderDetails) {
                // Each row with a promotion ID marks its parent row to be left out.
                if (!MISACommon.isNullOrEmpty(detail.getPromotionID())) {
                    listIgnoreParent.add(detail.getParentID());
                }
            }
            // vòng 2 : tính tiền
            for (OrderDetail detail : orderDetails) {
                // Promotion rows never count. Additions are left out when their parent is
                // promoted, and other rows are left out when they themselves are promoted. For
                // example, promoted dish A 100,000, its addition 20,000 and dish C 50,000 give
                // 50,000.
                if (MISACommon.isNullOrEmpty(detail.getPromotionID())) {
                    // Additions are checked through their parent link because the promotion row
                    // points at the main row, not at the addition.
                    if (detail.isInventoryItemAddition()) {
                        if (!listIgnoreParent.contains(detail.getParentID())) {
                            total.plus(detail.getAmount());
                        }
                    } else {
                        // Non-addition rows, including material rows, are checked by their own ID.
                        if (!listIgnoreParent.contains(detail.getOrderDetailID())) {
                            total.plus(detail.getAmount());
                        }
                    }
                }
            }
        }

        // Returns zero for a null or empty list.
        return total.getValue();
    }

    /**
     * Tính thuế khi áp dụng nhiều thuế suất
     *
     * @param invoice                    đối tượng invoice
     * @param invoiceDetails             danh sách chi tiết invoice
     * @param orderOnlinePaymentInfo     biến lưu trữ dữ liệu để hiển thị view
     * @return giá trị thuế
     */
    private double calculateVATApplyMultiTaxRate(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails, OrderOnlinePaymentInfo orderOnlinePaymentInfo) {

        //Phí dịch vụ thuế suất
        if (((PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && !PermissionManager.getInstance().isCalcTaxForService())
                || !(invoice.getServiceAmount() > 0))
                && (!(invoice.getServiceAmount() < 0) || !invoice.isNegativeInvoiceAmount())) {
            // Service tax rate is cleared when either Vietnam without service taxation or a
            // non-positive service fee holds, and the fee is not a negative one on a negative
            // invoice. For example, a 10,000 fee taxed in Vietnam keeps a rate.
            invoice.setServiceTaxRate(null);
        } else {
            // The configured service tax is used unless it is negative, in which case it becomes
            // null.
            Double serviceTaxRate = PermissionManager.getInstance().getServiceTax();
            if (serviceTaxRate != null && Double.compare(serviceTaxRate, 0D) == -1)
                serviceTaxRate = null;
            // When service tax is charged per item, no invoice-level service rate is set.
            if (invoice.isTaxForServiceEachInventoryItem()) {
                invoice.setServiceTaxRate(null);
            } else {
                invoice.setServiceTaxRate(serviceTaxRate);
            }
        }

            // A delivery tax rate is set only when shipping is taxable and delivery is positive,
            // or negative on an invoice flagged negative; in every other case it is null.
            if (MISACommon.dbOptionValues.isVATForShip()) {
                // The && binds before ||, so a negative delivery counts only on a negative
                // invoice.
                if (invoice.getDeliveryAmount() > 0 || invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount()) {
                    Double deliveryTaxRate = PermissionManager.getInstance().getDeliveryTax();
                    // A negative configured delivery rate is stored as null.
                    if (deliveryTaxRate != null && Double.compare(deliveryTaxRate, 0D) == -1)
                        deliveryTaxRate = null;
                    invoice.setDeliveryTaxRate(deliveryTaxRate);
                } else {
                    invoice.setDeliveryTaxRate(null);
                }
            } else
                invoice.setDeliveryTaxRate(null);

        // Tax groups are built from the details that have a tax rate plus the untaxed details, and
        // they use the service and delivery rates set above, so those must be set first.
        List<TaxWrapper> invoiceTaxWrappers = PaymentBusiness.buildGroupedTaxWrappers(invoice,
                PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails),
                PaymentBusiness.collectUntaxedDetails(invoice, invoiceDetails));

        double taxAmount;

        // Included-VAT prices take the tax out of the after-tax item total; otherwise VAT is
        // computed on top of the details.
        if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
            //Tính thuế xuôi
            // Tính VAT đã có trong đơn giá
            taxAmount = PaymentBusiness.calculateTaxWrapperAmounts(invoiceTaxWrappers, invoice, invoiceDetails, invoice.getTotalItemAmountAfterTax(), true);
        } else {
            //Tính thuế xuôi
            taxAmount = PaymentBusiness.calculateVatTotal(invoiceTaxWrappers, invoice, invoiceDetails, true);
        }

        // The groups and details are kept on the payment info for display, alongside the returned
        // tax amount.
        orderOnlinePaymentInfo.setTaxWrapperList(invoiceTaxWrappers);
        orderOnlinePaymentInfo.setSaInvoiceDetailList(invoiceDetails);
        return taxAmount;
    }
}
