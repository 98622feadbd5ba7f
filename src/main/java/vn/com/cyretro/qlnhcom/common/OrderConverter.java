/*
 * Static conversions between the app's order, booking, invoice, coupon, dining-table and
 * notification objects, plus factories that build new order lines from catalog items. Order lines
 * become invoice lines through toSAInvoiceDetail, which the list converters and the wrapper
 * factories all reuse; bookings become orders and orders become bookings. The list converters give
 * every row a fresh UUID and then relink each child row to the nearest root row before it, so
 * their input must list each child right after its parent. The class keeps no state between calls.
 * It reads only the common helpers, the PermissionManager settings and the delivery-partner store.
 */
package vn.com.cyretro.qlnhcom.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.ismaclibrary.enums.ENotificationType;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.enums.OrderRefType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenSendType;
import vn.com.cyretro.qlnhcom.enums.NotificationStatus;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.enums.SyncDataType;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.BookingDetailHistoryWrapper;
import vn.com.cyretro.qlnhcom.object.BookingHistoryWrapper;
import vn.com.cyretro.qlnhcom.object.CompactDataContent;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.ObjectReceiver;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailHistoryWrapper;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.OrderHistoryWrapper;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail5Food;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailTemp;
import vn.com.cyretro.qlnhcom.object.SAInvoiceTemporary;
import vn.com.cyretro.qlnhcom.object.Supplier;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.OpenApiCouponCodeInfoResult;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceCouponObject;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderWrapper;

/**
 * Has only static methods and no fields. Most methods build new objects, but some also change
 * their inputs: prepareOrderDetailsForKitchen rewrites the lines it is given, and the
 * promotion-row helpers zero the outward values on the item row they attach to.
 */
public class OrderConverter {
    /**
     * Rebuilds an editable order from an invoice so the invoice can be reopened as an order. A
     * null invoice returns a bare new Order with none of these fields set, not null.
     */
    public static Order toOrderFromInvoice(SAInvoice saInvoice) {

        Order order = new Order();
        if (saInvoice != null) {
            // EDIT marks the order as an existing record, unlike the line builders below, which
            // start in ADD.
            order.setEEditMode(EditMode.EDIT);
            order.setOrderID(saInvoice.getOrderID());
            order.setOrderNo(saInvoice.getOrderNo());
            order.setOrderType(saInvoice.getOrderType());
            order.setEOrderType(saInvoice.getEOrderType());
            order.setOrderDate(saInvoice.getOrderDate());
            order.setTel(saInvoice.getTel());
            order.setOrderDate(saInvoice.getOrderDate());
            order.setTimeSlotID(saInvoice.getTimeSlotID());
            order.setRequestDescription(saInvoice.getRequestDescription());
            order.setWaitingNumber(saInvoice.getWaitingNumber());
            // Only NOT_PAY maps to SERVING. Every other payment status maps to REQUEST_PAYMENT.
            order.setEOrderStatus(saInvoice.getEPaymentStatus() == InvoicePaymentStatus.NOT_PAY ? OrderStatus.SERVING : OrderStatus.REQUEST_PAYMENT);
            order.setTableName(saInvoice.getTableName());
            order.setAreaID(saInvoice.getAreaID());
            order.setAreaName(saInvoice.getAreaName());
            order.setNumberOfPeople(saInvoice.getNumberOfPeople());

            order.setTableList(saInvoice.getTableList());
            // The invoice keeps the waiter apart from its own EmployeeID, so the order's employee
            // fields come from the waiter fields.
            order.setEmployeeID(saInvoice.getWaiterEmployeeID());
            order.setEmployeeName(saInvoice.getWaiterEmployeeName());
            // The cashier is always the signed-in user at conversion time, whatever cashier the
            // invoice recorded.
            order.setCashierEmployeeID(MISACommon.getUserId());
            order.setCustomerID(saInvoice.getCustomerID());
            order.setCustomerName(saInvoice.getCustomerName());
            order.setCustomerTel(saInvoice.getCustomerTel());
            order.setMemberCardNo(saInvoice.getMemberCard());
            order.setMemberLevelName(saInvoice.getMemberLevelName());
            order.setDeliveryAmount(saInvoice.getDeliveryAmount());
            order.setDeliveryEmployeeName(saInvoice.getDeliveryEmployeeName());
            order.setShippingDueDate(saInvoice.getShippingDueDate());
            order.setShippingAddress(saInvoice.getShippingAddress());
            order.setDepositRefID(saInvoice.getDepositRefID());
            order.setDepositRefType(saInvoice.getDepositRefType());
            order.setDepositAmount(saInvoice.getDepositAmount());

        }
        return order;
    }

    /**
     * Expands order lines into invoice lines in sequence: each item row, then an optional giveaway
     * row, then an optional promotion row. A second pass gives every row a fresh RefDetailID and
     * rewrites any non-null ParentID to the RefDetailID of the latest root row, so parent links
     * depend only on list position. An empty input gives an empty list, and a null input throws on
     * size().
     */
    public static List<SAInvoiceDetail> toInvoiceDetails(List<OrderDetail> orderDetails, SAInvoice saInvoice) {
        List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
        OrderDetail orderDetail;
        SAInvoiceDetail saInvoiceDetail;
        SAInvoiceDetail saPromotionInvoiceDetail;
        SAInvoiceDetail saFreeInvoiceDetail;

        for (int i = 0; i < orderDetails.size(); i++) {
            orderDetail = orderDetails.get(i);
            // The item row starts with RefDetailID equal to the OrderDetailID. The giveaway row
            // below copies that value as its provisional parent, and the second pass then replaces
            // it.
            saInvoiceDetail = toSAInvoiceDetail(orderDetail, saInvoice);
            invoiceDetails.add(saInvoiceDetail);

            // Free Item
            if (orderDetail.isFreeItemFromOrder()) {
                // The giveaway row is added straight after its item row so that the relinking pass
                // attaches it to that item.
                saFreeInvoiceDetail = createFreeItemInvoiceDetail(orderDetail, saInvoiceDetail, saInvoice);
                invoiceDetails.add(saFreeInvoiceDetail);
            }
            // Order detail has promotion
            if (!TextUtils.isEmpty(orderDetail.getPromotionID())) {
                // Clearing ParentID turns the discounted line into a root row even if it was a
                // child. The promotion row added next then links to this line instead of to an
                // earlier root.
                saInvoiceDetail.setParentID(null);
                saPromotionInvoiceDetail = createPromotionInvoiceDetail(orderDetail, saInvoiceDetail);
                invoiceDetails.add(saPromotionInvoiceDetail);
            }

        }
        // These start values apply only to a child row that comes before any root row: such a row
        // gets an empty ParentID and inventory item type 0.
        int lastInventoryItemType = 0;
        String lastRefDetailID = "";
        // Update refdetailId
        for (SAInvoiceDetail saInvoiceDetail2 : invoiceDetails) {
            saInvoiceDetail2.setRefDetailID(MISACommon.generateUuid());
            if (saInvoiceDetail2.getParentID() != null) {
                saInvoiceDetail2.setParentID(lastRefDetailID);
                saInvoiceDetail2.setInventoryItemType(lastInventoryItemType);
            } else {
                lastInventoryItemType = saInvoiceDetail2.getInventoryItemType();
                lastRefDetailID = saInvoiceDetail2.getRefDetailID();
            }
        }
        return invoiceDetails;
    }

    /**
     * Variant for grouped lines in which promotions already exist as separate order lines. A line
     * with both a PromotionID and a ParentID becomes an amount-based discount row under the latest
     * item row; any other line becomes an item row. No giveaway rows are made here, and the same
     * relinking pass then sets the IDs and parents.
     */
    public static List<SAInvoiceDetail> toGroupedInvoiceDetails(List<OrderDetail> orderDetails, SAInvoice saInvoice) {
        List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
        OrderDetail orderDetail;
        SAInvoiceDetail saInvoiceDetail = null;
        SAInvoiceDetail saPromotionInvoiceDetail;

        for (int i = 0; i < orderDetails.size(); i++) {
            orderDetail = orderDetails.get(i);
            // A promotion row with a parent is attached to the last item row
            if (!MISACommon.isNullOrEmpty(orderDetail.getPromotionID()) && !MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                // A promotion line that comes before any item row is dropped, because there is no
                // row to attach it to.
                if (saInvoiceDetail != null) {
                    saPromotionInvoiceDetail = createPromotionInvoiceDetailByAmount(orderDetail, saInvoiceDetail);
                    invoiceDetails.add(saPromotionInvoiceDetail);
                }
            } else {
                // The row kept in saInvoiceDetail is the one that later discount rows zero and
                // attach to.
                saInvoiceDetail = toSAInvoiceDetail(orderDetail, saInvoice);
                invoiceDetails.add(saInvoiceDetail);
            }

        }
        int lastInventoryItemType = 0;
        String lastRefDetailID = "";
        // Update refdetailId
        for (SAInvoiceDetail saInvoiceDetail2 : invoiceDetails) {
            saInvoiceDetail2.setRefDetailID(MISACommon.generateUuid());
            if (saInvoiceDetail2.getParentID() != null) {
                saInvoiceDetail2.setParentID(lastRefDetailID);
                saInvoiceDetail2.setInventoryItemType(lastInventoryItemType);
            } else {
                lastInventoryItemType = saInvoiceDetail2.getInventoryItemType();
                lastRefDetailID = saInvoiceDetail2.getRefDetailID();
            }
        }
        return invoiceDetails;
    }

    /**
     * Copies properties into a fresh OrderBase through EntityMapper. Which properties carry over
     * depends on that mapper.
     */
    public static OrderBase toOrderBase(Order currentSelectOrder) {
        OrderBase orderBase = new OrderBase();
        EntityMapper.copyProperties(orderBase, currentSelectOrder);
        return orderBase;
    }

    /**
     * Builds a new, unsent line for one unit of a catalog item: fresh UUID, status NOT_SEND and
     * edit mode ADD. Price and UnitPrice both take the item's current price, and OriginalPrice
     * takes its original price. No tax rate is set here; the order-type variants below add one.
     * ItemID and InventoryItemID both hold the catalog item ID.
     */
    public static OrderDetail createOrderDetail(InventoryItem inventoryItem, String orderID) {
        OrderDetail orderDetail = new OrderDetail();


        orderDetail.setOrderID(orderID);
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemID(inventoryItem.getInventoryItemID());
        orderDetail.setItemName(inventoryItem.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(inventoryItem.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemType(inventoryItem.getInventoryItemType());
        orderDetail.setEInventoryItemType(inventoryItem.getEInventoryItemType());
        orderDetail.setInventoryItemCode(inventoryItem.getInventoryItemCode());
        // NOT_SEND together with ADD marks a line that has not yet been sent to the kitchen and
        // has not been saved.
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setUnitID(inventoryItem.getUnitID());
        orderDetail.setUnitName(inventoryItem.getUnitName());

        orderDetail.setInventoryItemID(inventoryItem.getInventoryItemID());
        // Default quantity. createOrderDetailWithQuantity and the variants built on it overwrite
        // this after the call returns.
        orderDetail.setQuantity(1);
        orderDetail.setOriginalPrice(inventoryItem.getOriginalPrice());
        orderDetail.setUnitPrice(inventoryItem.getPrice());
        orderDetail.setPrice(inventoryItem.getPrice());
        orderDetail.setAllowAdjustPrice(inventoryItem.isAllowAdjustPrice());

        orderDetail.setApplyPLTTax(inventoryItem.isApplyPLTTax());
        orderDetail.setPLTTaxRate(inventoryItem.getPLTTaxRate());

        return orderDetail;
    }


    public static OrderDetail createOrderDetailWithQuantity(InventoryItem inventoryItem, String orderID, double quantity) {
        // Reuses createOrderDetail and then replaces only the quantity; prices stay at catalog
        // values.
        OrderDetail orderDetail = createOrderDetail(inventoryItem, orderID);
        orderDetail.setQuantity(quantity);
        return orderDetail;
    }

    /**
     * With a non-null order type, Price and UnitPrice are replaced by the rounded result of
     * getUnitPriceByTimeOrOrderType, and the tax rate comes from the matching tax getter. With a
     * null type, the catalog price stays and no tax rate is set.
     */
    public static OrderDetail createOrderDetailWithQuantityAndPrice(InventoryItem inventoryItem, String orderID, double quantity, OrderType eOrderType) {
        OrderDetail orderDetail = createOrderDetailWithQuantity(inventoryItem, orderID, quantity);
        if (eOrderType != null) {
            double price = MISACommon.roundAmount(inventoryItem.getUnitPriceByTimeOrOrderType(eOrderType));
            orderDetail.setPrice(price);
            orderDetail.setUnitPrice(price);
            orderDetail.setTaxRate(inventoryItem.getTaxRateByTimeOrOrderType(eOrderType));
        }
        return orderDetail;
    }

    /**
     * Same order-type pricing as above, but the quantity stays at the default of 1.
     */
    public static OrderDetail createOrderDetailByOrderType(InventoryItem inventoryItem, String orderID, OrderType eOrderType) {
        OrderDetail orderDetail = createOrderDetail(inventoryItem, orderID);
        if (eOrderType != null) {
            double price = MISACommon.roundAmount(inventoryItem.getUnitPriceByTimeOrOrderType(eOrderType));
            orderDetail.setPrice(price);
            orderDetail.setUnitPrice(price);
            orderDetail.setTaxRate(inventoryItem.getTaxRateByTimeOrOrderType(eOrderType));
        }
        return orderDetail;
    }

    /**
     * Builds a combo component line. Its type is forced to COMBO, its quantity is the component
     * item's quantity rather than 1, and AcceptExchange is set to true. ParentID is copied from
     * the parent line's own ParentID.
     */
    public static OrderDetail createComboOrderDetail(InventoryItem item, OrderDetail parent) {
        OrderDetail orderDetail = new OrderDetail();


        orderDetail.setOrderID(parent.getOrderID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemID(item.getInventoryItemID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemName(item.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(item.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(item.getInventoryItemCode());
        orderDetail.setInventoryItemType(item.getInventoryItemType());
        orderDetail.setEInventoryItemType(InventoryItemType.COMBO);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setParentID(parent.getParentID());
        orderDetail.setUnitID(item.getUnitID());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setUnitName(item.getUnitName());

        orderDetail.setInventoryItemID(item.getInventoryItemID());

        orderDetail.setQuantity(item.getQuantity());
        orderDetail.setOriginalPrice(item.getOriginalPrice());
        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());
        orderDetail.setAcceptExchange(true);
        // Only a parent with a non-null OriginalItemID passes its original item and original price
        // down. Otherwise the component keeps its own catalog OriginalPrice set above.
        if (parent.getOriginalItemID() != null) {
            orderDetail.setOriginalItemID(parent.getOriginalItemID());
            orderDetail.setOriginalPrice(parent.getOriginalPrice());
        }

        orderDetail.setApplyPLTTax(item.isApplyPLTTax());
        orderDetail.setPLTTaxRate(item.getPLTTaxRate());
        return orderDetail;
    }

    /**
     * Applies the same order-type price and tax as createOrderDetailByOrderType, here to a combo
     * component.
     */
    public static OrderDetail createComboOrderDetailByOrderType(InventoryItem item, OrderDetail parent, OrderType eOrderType) {
        OrderDetail orderDetail = createComboOrderDetail(item, parent);
        if (eOrderType != null) {
            double price = MISACommon.roundAmount(item.getUnitPriceByTimeOrOrderType(eOrderType));
            orderDetail.setPrice(price);
            orderDetail.setUnitPrice(price);
            orderDetail.setTaxRate(item.getTaxRateByTimeOrOrderType(eOrderType));
        }
        return orderDetail;
    }

    /**
     * Builds an add-on line under parent. ParentID is the parent's OrderDetailID, the quantity
     * copies the parent's quantity, and ItemID is null because InventoryItemAdditionID identifies
     * the add-on. The line also takes the parent's kitchen-send count and item type enum. Example:
     * a 5000 add-on on a parent with quantity 3 gets quantity 3 and UnitPrice 5000.
     */
    public static OrderDetail createAdditionOrderDetail(InventoryItemDetailAddition item, String orderID, OrderDetail parent) {
        OrderDetail orderDetail = new OrderDetail();

        orderDetail.setOrderID(orderID);
        orderDetail.setParentID(parent.getOrderDetailID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemID(null);
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        // Copying the parent's send count keeps the add-on in the same kitchen-send round as its
        // dish.
        orderDetail.setTimesToSendKitchenInOrder(parent.getTimesToSendKitchenInOrder());
        orderDetail.setInventoryItemAdditionID(item.getInventoryItemDetailAdditionID());
        orderDetail.setItemName(item.getDescription());
        orderDetail.setInventoryItemNameForKitchen(item.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(item.getInventoryItemCode());
        orderDetail.setInventoryItemID(item.getInventoryItemID());
        orderDetail.setEEditMode(EditMode.ADD);
        // The add-on's note becomes the line description, and its description becomes the line
        // name.
        orderDetail.setDescription(item.getNote());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setEInventoryItemType(parent.getEInventoryItemType());
        orderDetail.setQuantity(parent.getQuantity());
        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());
        orderDetail.setMenu(item.isMenu());
        // An empty unit name on the add-on leaves the line's unit name at its default instead of
        // overwriting it.
        if (!MISACommon.isNullOrEmpty(item.getUnitName())) {
            orderDetail.setUnitName(item.getUnitName());
        }

        return orderDetail;
    }

    /**
     * Order-type pricing for add-ons uses the add-on's own price and tax getters, not the
     * parent's.
     */
    public static OrderDetail createAdditionOrderDetailByOrderType(InventoryItemDetailAddition item, String orderID, OrderDetail parent, OrderType eOrderType) {
        OrderDetail orderDetail = createAdditionOrderDetail(item, orderID, parent);
        if (eOrderType != null) {
            double price = MISACommon.roundAmount(item.getUnitPriceByTimeOrOrderType(eOrderType));
            orderDetail.setPrice(price);
            orderDetail.setUnitPrice(price);
            orderDetail.setTaxRate(item.getTaxRateByTimeOrOrderType(eOrderType));
        }
        return orderDetail;
    }

    /**
     * Builds a material line under parent. ItemID and OriginalItemID both take the child item ID,
     * and OriginalPrice, Price and UnitPrice all take the material's price.
     */
    public static OrderDetail createMaterialOrderDetail(InventoryItemMaterial item, String orderID, OrderDetail parent) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOriginalItemID(item.getChildItemID());
        orderDetail.setOrderID(orderID);
        orderDetail.setParentID(parent.getOrderDetailID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemID(item.getChildItemID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemName(item.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(item.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(item.getChildItemCode());
        orderDetail.setInventoryItemID(item.getInventoryItemID());

        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setEInventoryItemType(parent.getEInventoryItemType());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setUnitID(item.getUnitID());
        orderDetail.setUnitName(item.getUnitName());
        orderDetail.setOriginalPrice(item.getPrice());
        // A parent promotion ID and name are copied, so the material line carries the same
        // promotion as its dish.
        if (parent.getPromotionID() != null) {
            orderDetail.setPromotionID(parent.getPromotionID());
            orderDetail.setPromotionName(parent.getPromotionName());
        }
        // Quantity scales with the parent. Example: 2 units per dish on a parent of quantity 3
        // gives 6.
        orderDetail.setQuantity(item.getQuantity() * parent.getQuantity());
        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());
        orderDetail.setAcceptExchange(item.isAcceptExchange());
        orderDetail.setAllowAdjustPrice(item.isAllowAdjustPrice());

        return orderDetail;
    }

    public static OrderDetail createMaterialOrderDetailByOrderType(InventoryItemMaterial item, String orderID, OrderDetail parent, OrderType eOrderType) {
        OrderDetail orderDetail = createMaterialOrderDetail(item, orderID, parent);
        return orderDetail;
    }

    /**
     * Copies each line into a new OrderDetailBase through EntityMapper. A null input gives an
     * empty list, unlike toOrderDetailBaseListOrNull, which returns null for null or empty input.
     */
    public static List<OrderDetailBase> toOrderDetailBaseList(List<OrderDetail> listOrderDetailForRequest) {
        //Convert to orderDetail base
        List<OrderDetailBase> orderDetailBases = new ArrayList<>();
        if (listOrderDetailForRequest != null) {
            listOrderDetailForRequest.forEach(orderDetail -> {
                OrderDetailBase orderDetailBase = new OrderDetailBase();
                EntityMapper.copyProperties(orderDetailBase, orderDetail);
                orderDetailBases.add(orderDetailBase);
            });
        }
        return orderDetailBases;
    }

    /**
     * Pairs a new order line with its invoice line. The catalog price is used unchanged, and no
     * order-type pricing or tax rate is applied. The wrapper must carry a non-null invoice,
     * because toSAInvoiceDetail reads its RefID.
     */
    public static OrderDetailWrapper createOrderDetailWrapper(InventoryItem inventoryItem, String orderID, double quantity, OrderWrapper orderWrapper) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = createOrderDetail(inventoryItem, orderID);
        orderDetail.setQuantity(quantity);

        //convert to SAInvoiceDetail
        SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, orderWrapper.getSaInvoice());
        // The invoice line gets its own UUID instead of sharing the order line's OrderDetailID.
        saInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
        orderDetailWrapper.setOrderDetail(orderDetail);


        // The quantity is set again from the order line after conversion, so both halves of the
        // wrapper hold the same quantity.
        saInvoiceDetail.setQuantity(orderDetail.getQuantity());
        orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
        return orderDetailWrapper;
    }

    /**
     * Builds a one-unit order line inline, like createOrderDetail plus OutwardPrice and a tax rate
     * for the order's type, and pairs it with an invoice line. Tax always follows the order type.
     * Price follows it only when the PermissionManager price setting is on and the order type is
     * non-null.
     */
    public static OrderDetailWrapper createItemOrderDetailWrapper(InventoryItem inventoryItem, String orderID, OrderWrapper orderWrapper) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderID);
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemID(inventoryItem.getInventoryItemID());
        orderDetail.setItemName(inventoryItem.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(inventoryItem.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(inventoryItem.getInventoryItemCode());
        orderDetail.setInventoryItemType(inventoryItem.getInventoryItemType());
        orderDetail.setEInventoryItemType(inventoryItem.getEInventoryItemType());
        orderDetail.setInventoryItemCode(inventoryItem.getInventoryItemCode());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setUnitID(inventoryItem.getUnitID());
        orderDetail.setUnitName(inventoryItem.getUnitName());

        orderDetail.setInventoryItemID(inventoryItem.getInventoryItemID());
        orderDetail.setQuantity(1);
        orderDetail.setOriginalPrice(inventoryItem.getOriginalPrice());
        orderDetail.setUnitPrice(inventoryItem.getPrice());
        orderDetail.setPrice(inventoryItem.getPrice());
        orderDetail.setOutwardPrice(inventoryItem.getOutwardPrice());
        orderDetail.setAllowAdjustPrice(inventoryItem.isAllowAdjustPrice());

        Order order = orderWrapper.getOrder();
        // Reads the wrapper's Order, which must be non-null. A null order type is passed to the
        // tax getter unchanged.
        orderDetail.setTaxRate(inventoryItem.getTaxRateByTimeOrOrderType(order.getEOrderType()));

        orderDetail.setApplyPLTTax(inventoryItem.isApplyPLTTax());
        orderDetail.setPLTTaxRate(inventoryItem.getPLTTaxRate());


        orderDetailWrapper.setOrderDetail(orderDetail);
        // When the setting is off, the line keeps the catalog price even though its tax rate was
        // already picked by order type.
        if (PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat()) {
            //giá của item đổi lại theo eOrderType lấy từ Order, chỉ xử lý khi lấy setting.

            if (order.getEOrderType() != null) {
                double price = MISACommon.roundAmount(inventoryItem.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                orderDetail.setPrice(price);
                orderDetail.setUnitPrice(price);
            }
        }


        //convert to SAInvoiceDetail
        SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, orderWrapper.getSaInvoice());
        saInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
        orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
        return orderDetailWrapper;
    }

    /**
     * Wrapper form of createComboOrderDetail that also sets AllowAdjustPrice and the tax rate for
     * the order's type, then pairs the line with an invoice line that has a new RefDetailID. The
     * price stays at the component's catalog price.
     */
    public static OrderDetailWrapper createComboOrderDetailWrapper(InventoryItem item, OrderDetail parent, OrderWrapper orderWrapper) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = new OrderDetail();


        orderDetail.setOrderID(parent.getOrderID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemID(item.getInventoryItemID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemName(item.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(item.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(item.getInventoryItemCode());
        orderDetail.setInventoryItemType(item.getInventoryItemType());
        orderDetail.setEInventoryItemType(InventoryItemType.COMBO);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        // The component's ParentID is the parent's own ParentID, and toSAInvoiceDetail copies it
        // unchanged to the invoice line.
        orderDetail.setParentID(parent.getParentID());
        orderDetail.setUnitID(item.getUnitID());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setUnitName(item.getUnitName());

        orderDetail.setInventoryItemID(item.getInventoryItemID());

        orderDetail.setQuantity(item.getQuantity());
        orderDetail.setOriginalPrice(item.getOriginalPrice());
        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());
        orderDetail.setAcceptExchange(true);
        orderDetail.setAllowAdjustPrice(item.isAllowAdjustPrice());
        if (parent.getOriginalItemID() != null) {
            orderDetail.setOriginalItemID(parent.getOriginalItemID());
            orderDetail.setOriginalPrice(parent.getOriginalPrice());
        }

        orderDetail.setApplyPLTTax(item.isApplyPLTTax());
        orderDetail.setPLTTaxRate(item.getPLTTaxRate());

        orderDetail.setTaxRate(item.getTaxRateByTimeOrOrderType(orderWrapper.getOrder().getEOrderType()));
        orderDetail.setApplyPLTTax(item.isApplyPLTTax());
        orderDetail.setPLTTaxRate(item.getPLTTaxRate());

        orderDetailWrapper.setOrderDetail(orderDetail);

        //convert to SAInvoiceDetail
        SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, orderWrapper.getSaInvoice());
        saInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
        orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
        return orderDetailWrapper;
    }

    /**
     * Builds an add-on line under a parent wrapper. An invoice line is made only for a priced
     * add-on or a menu add-on; a free non-menu add-on gets a null invoice line, so only the order
     * side carries it.
     */
    public static OrderDetailWrapper createAdditionOrderDetailWrapper(InventoryItemDetailAddition item, String orderID, OrderDetailWrapper parent, OrderWrapper orderWrapper) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = new OrderDetail();

        orderDetail.setOrderID(orderID);
        // The order-side parent link uses the parent's OrderDetailID, while the invoice-side link
        // set further down uses the parent's invoice RefDetailID.
        orderDetail.setParentID(parent.getOrderDetail().getOrderDetailID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemID(null);
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setInventoryItemAdditionID(item.getInventoryItemDetailAdditionID());
        orderDetail.setItemName(item.getDescription());
        orderDetail.setInventoryItemNameForKitchen(item.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(item.getInventoryItemCode());
        orderDetail.setInventoryItemID(item.getInventoryItemID());

        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setDescription(item.getNote());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setEInventoryItemType(parent.getOrderDetail().getEInventoryItemType());
        // The add-on follows the parent's quantity at the time of creation.
        orderDetail.setQuantity(parent.getOrderDetail().getQuantity());
        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());
        orderDetail.setMenu(item.isMenu());
        orderDetailWrapper.setOrderDetail(orderDetail);

        // Example: price 0 with isMenu false skips this branch. Price 0 with isMenu true still
        // gets an invoice line, at zero amount.
        if (item.getPrice() > 0 || item.isMenu()) {
            Order order = orderWrapper.getOrder();
            Double tax = 0D;
            // The tax rate is picked from one of three add-on fields according to the order type.
            // Any other type, such as BOOKING, or a null type leaves it at 0.
            if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                tax = item.getServeAtRestaurantTaxRate();
            } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                tax = item.getTakeAwayTaxRate();
            } else if (order.getEOrderType() == OrderType.DELIVERY) {
                tax = item.getDeliveryTaxRate();
            }
            orderDetail.setTaxRate(tax);
            //convert to SAInvoiceDetail
            SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, orderWrapper.getSaInvoice());
            saInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
            // Overwrites the ParentID copied by toSAInvoiceDetail, which held an OrderDetailID,
            // with the parent's invoice RefDetailID. The parent wrapper must therefore already
            // have a non-null invoice line.
            saInvoiceDetail.setParentID(parent.getSaInvoiceDetail().getRefDetailID());
            orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
        } else {
            // Callers must expect a null invoice line on wrappers for free non-menu add-ons.
            orderDetailWrapper.setSaInvoiceDetail(null);
        }
        return orderDetailWrapper;
    }

    /**
     * Wrapper form of createMaterialOrderDetail that also copies the parent's InventoryItemType.
     * The paired invoice line gets a fresh RefDetailID but keeps ParentID equal to the parent's
     * OrderDetailID, as copied by toSAInvoiceDetail.
     */
    public static OrderDetailWrapper createMaterialOrderDetailWrapper(InventoryItemMaterial item, String orderID, OrderDetail parent, OrderWrapper orderWrapper) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOriginalItemID(item.getChildItemID());
        orderDetail.setOrderID(orderID);
        orderDetail.setParentID(parent.getOrderDetailID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemID(item.getChildItemID());
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemName(item.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(item.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(item.getChildItemCode());
        orderDetail.setInventoryItemID(item.getInventoryItemID());

        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setEInventoryItemType(parent.getEInventoryItemType());
        orderDetail.setInventoryItemType(parent.getInventoryItemType());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setUnitID(item.getUnitID());
        orderDetail.setUnitName(item.getUnitName());
        orderDetail.setOriginalPrice(item.getPrice());
        if (parent.getPromotionID() != null) {
            orderDetail.setPromotionID(parent.getPromotionID());
            orderDetail.setPromotionName(parent.getPromotionName());
        }
        // Per-unit material quantity times the parent quantity. Example: 0.5 per dish times 4
        // dishes gives 2.
        orderDetail.setQuantity(item.getQuantity() * parent.getQuantity());
        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());
        orderDetail.setAcceptExchange(item.isAcceptExchange());
        orderDetailWrapper.setOrderDetail(orderDetail);

        //convert to SAInvoiceDetail
        SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, orderWrapper.getSaInvoice());
        saInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
        orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);

        orderDetail.setAllowAdjustPrice(item.isAllowAdjustPrice());

        return orderDetailWrapper;
    }


    /**
     * Starts a new unpaid invoice for an order, with a fresh RefID, edit mode ADD, the current
     * date and status NOT_PAY. A null order returns null. Delivery-partner promotion settings are
     * read from the local partner store, so the result depends on that table's contents at call
     * time.
     */
    public static SAInvoice toSAInvoice(Order currentSelectedOrder) {
        if (currentSelectedOrder != null) {
            SAInvoice saInvoice;
            saInvoice = new SAInvoice();
            saInvoice.setEEditMode(EditMode.ADD);
            saInvoice.setRefID(MISACommon.generateUuid());
            saInvoice.setRefType(550);
            saInvoice.setRefDate(MISACommon.getCurrentDate());
            saInvoice.setAddress(currentSelectedOrder.getAddress());
            saInvoice.setOrderID(currentSelectedOrder.getOrderID());
            saInvoice.setOrderNo(currentSelectedOrder.getOrderNo());
            saInvoice.setOrderType(currentSelectedOrder.getOrderType());
            saInvoice.setEOrderType(currentSelectedOrder.getEOrderType());
            saInvoice.setOrderDate(currentSelectedOrder.getOrderDate());
            saInvoice.setTel(currentSelectedOrder.getTel());
            saInvoice.setOrderDate(currentSelectedOrder.getOrderDate());
            saInvoice.setEPaymentStatus(InvoicePaymentStatus.NOT_PAY);
            saInvoice.setTimeSlotID(currentSelectedOrder.getTimeSlotID());
            // RequestDescription takes the order's payment description, which is also the last
            // part passed to joinNoteParts below.
            saInvoice.setRequestDescription(currentSelectedOrder.getPaymentDescription());
            saInvoice.setSalePolicyType(2);
            saInvoice.setPaymentNote(currentSelectedOrder.getPaymentNote());
            saInvoice.setPaymentNoteDetail(currentSelectedOrder.getPaymentNoteDetail());
            // SADescription joins the payment note, its detail and the payment description through
            // PaymentBusiness.joinNoteParts.
            saInvoice.setSADescription(PaymentBusiness.joinNoteParts(
                    currentSelectedOrder.getPaymentNote(),
                    currentSelectedOrder.getPaymentNoteDetail(),
                    currentSelectedOrder.getPaymentDescription()
            ));

            saInvoice.setTableName(currentSelectedOrder.getTableName());
            saInvoice.setAreaID(currentSelectedOrder.getAreaID());
            saInvoice.setAreaName(currentSelectedOrder.getAreaName());
            saInvoice.setNumberOfPeople(currentSelectedOrder.getNumberOfPeople());
            // These market fields are filled only when the Philippines market setting is on. If no
            // auto-ID record is cached, MINCode, VATREGTINCode, SerialNumber, RegisterNumber and
            // DeviceSupplier stay unset.
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                saInvoice.setNumberOfStudent(currentSelectedOrder.getNumberOfStudent());
                saInvoice.setNumberOfPWD(currentSelectedOrder.getNumberOfPWD());
                InvoiceAutoID invoiceAutoID = MISACommon.getCachedInvoiceAutoId();
                if (invoiceAutoID != null) {
                    saInvoice.setMINCode(invoiceAutoID.getMINCode());
                    saInvoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                    saInvoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                    saInvoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                    saInvoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                }
            }

            saInvoice.setTableList(currentSelectedOrder.getTableList());
            saInvoice.setWaiterEmployeeID(currentSelectedOrder.getEmployeeID());
            saInvoice.setWaiterEmployeeName(currentSelectedOrder.getEmployeeName());
            // The invoice's EmployeeID and FullName are the signed-in user. The order's employee
            // goes into the waiter fields above.
            saInvoice.setEmployeeID(MISACommon.getUserId());
            saInvoice.setFullName(MISACommon.getCachedUserFullName());
            saInvoice.setCustomerID(currentSelectedOrder.getCustomerID());
            saInvoice.setCustomerName(currentSelectedOrder.getCustomerName());
            saInvoice.setCustomerTel(currentSelectedOrder.getCustomerTel());
            saInvoice.setMemberCard(currentSelectedOrder.getMemberCardNo());
            saInvoice.setMemberLevelName(currentSelectedOrder.getMemberLevelName());
            saInvoice.setDeliveryAmount(currentSelectedOrder.getDeliveryAmount());
            saInvoice.setDeliveryEmployeeName(currentSelectedOrder.getDeliveryEmployeeName());
            saInvoice.setShippingDueDate(currentSelectedOrder.getShippingDueDate());
            saInvoice.setShippingAddress(currentSelectedOrder.getShippingAddress());
            saInvoice.setDepositRefID(currentSelectedOrder.getDepositRefID());
            saInvoice.setDepositRefType(currentSelectedOrder.getDepositRefType());
            saInvoice.setDepositAmount(currentSelectedOrder.getDepositAmount());
            // Both require-flags start false on every new invoice. The VAT-included flag comes
            // from the order, while the per-item service tax flag comes from the global permission
            // setting.
            saInvoice.setApplyTaxWhenRequire(false);
            saInvoice.setApplyServiceFeeWhenRequire(false);
            saInvoice.setInventoryItemUnitPriceIncludedVAT(currentSelectedOrder.isInventoryItemUnitPriceIncludedVAT());
            saInvoice.setTaxForServiceEachInventoryItem(
                    PermissionManager.getInstance().isServiceTaxPerInventoryItem()
            );
            saInvoice.setSaleChanelID(currentSelectedOrder.getSaleChanelID());
            saInvoice.setDeliveryPartnerType(currentSelectedOrder.getDeliveryPartnerType());
            // Only delivery orders with a non-empty partner ID copy the partner reference. The
            // partner's promotion type, value and cash flag are then read from the store; a
            // missing partner row leaves them unset.
            if (currentSelectedOrder.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(currentSelectedOrder.getDeliveryPartnerID())) {
                saInvoice.setDeliveryPartnerID(currentSelectedOrder.getDeliveryPartnerID());
                saInvoice.setOrderPartnerCode(currentSelectedOrder.getOrderPartnerCode());
                DeliveryPartner selectedPartner = SQLiteDeliveryPartnerBL.getInstance().getDeliveryPartnerByID(
                        currentSelectedOrder.getDeliveryPartnerID()
                );
                if (selectedPartner != null) {
                    saInvoice.setDeliveryPromotionType(selectedPartner.getDeliveryPromotionType());
                    saInvoice.setDeliveryPromotionValue(selectedPartner.getDeliveryPromotionValue());
                    saInvoice.setReceiveCashWithPromotion(selectedPartner.isReceiveCashWithPromotion());
                }

            }
            // A sale channel ID is looked up in the same partner store. When found, it overwrites
            // the three promotion fields set in the block above, so the sale channel wins when
            // both are present.
            if (currentSelectedOrder.getSaleChanelID() != null) {
                DeliveryPartner selectedPartner = SQLiteDeliveryPartnerBL.getInstance().getDeliveryPartnerByID(
                        currentSelectedOrder.getSaleChanelID()
                );
                if (selectedPartner != null) {
                    saInvoice.setDeliveryPromotionType(selectedPartner.getDeliveryPromotionType());
                    saInvoice.setDeliveryPromotionValue(selectedPartner.getDeliveryPromotionValue());
                    saInvoice.setReceiveCashWithPromotion(selectedPartner.isReceiveCashWithPromotion());
                }

            }
            // A positive partner promotion becomes the invoice promotion amount. Zero or a
            // negative value leaves the promotion fields unset.
            if (currentSelectedOrder.getPromotionFromPartner() > 0) {
                saInvoice.setPromotionAmount(currentSelectedOrder.getPromotionFromPartner());
                // The order number is upper-cased before the check, so GF matches in any letter
                // case and picks the first label resource; other numbers get
                // title_promotion_restaurant. The order number must be non-null here.
                int idPromotionName = currentSelectedOrder.getOrderNo().toUpperCase().contains("GF") ? R.string.promotion_from_grab : R.string.title_promotion_restaurant;
                String promotionName = MyApplication.getAppContext().getString(idPromotionName);
                saInvoice.setPromotionName(promotionName);
            }
            saInvoice.setWaitingNumber(currentSelectedOrder.getWaitingNumber());
            saInvoice.setPLTAmountInfo(currentSelectedOrder.getPLTAmount(), currentSelectedOrder.getVATPLTAmount());
            saInvoice.setCustomerCamID(currentSelectedOrder.getCustomerCamID());
            saInvoice.setCustomerNameKhmer(currentSelectedOrder.getCustomerNameKhmer());
            saInvoice.setApplyCustomerCamInfo(currentSelectedOrder.isApplyCustomerCamInfo());
            return saInvoice;
        } else
            return null;
    }

    /**
     * Captures an invoice's totals in a new temporary record with its own UUID. countPrint is
     * stored as Times. RefDate, created date and modified date are all the current date, and the
     * current user is both creator and modifier. saInvoice must be non-null.
     */
    public static SAInvoiceTemporary createTemporaryInvoice(SAInvoice saInvoice, int countPrint) {
        SAInvoiceTemporary saInvoiceTemporary = new SAInvoiceTemporary();

        saInvoiceTemporary.setSAInvoiceTemporaryID(MISACommon.generateUuid());

        saInvoiceTemporary.setRefID(saInvoice.getRefID());
        saInvoiceTemporary.setRefNo(saInvoice.getRefNo());
        saInvoiceTemporary.setRefDate(MISACommon.getCurrentDate());
        saInvoiceTemporary.setTimes(countPrint);

        saInvoiceTemporary.setServiceAmount(saInvoice.getServiceAmount());
        saInvoiceTemporary.setVATAmount(saInvoice.getVATAmount());
        saInvoiceTemporary.setSaleAmount(saInvoice.getSaleAmount());
        saInvoiceTemporary.setDiscountAmount(saInvoice.getDiscountAmount());
        saInvoiceTemporary.setTotalAmount(saInvoice.getTotalAmount());
        saInvoiceTemporary.setPromotionAmount(saInvoice.getPromotionAmount());
        saInvoiceTemporary.setPromotionItemsAmount(saInvoice.getPromotionItemsAmount());

        saInvoiceTemporary.setEmployeeID(saInvoice.getEmployeeID());
        saInvoiceTemporary.setBranchID(saInvoice.getBranchID());

        saInvoiceTemporary.setCreatedDate(MISACommon.getCurrentDate());
        saInvoiceTemporary.setCreatedBy(MISACommon.getUserId());

        saInvoiceTemporary.setModifiedDate(MISACommon.getCurrentDate());
        saInvoiceTemporary.setDeliveryAmount(saInvoice.getDeliveryAmount());
        // RemainAmount and DeliveryAmount are included with the sale totals so the record shows
        // what was still owed at capture time.
        saInvoiceTemporary.setRemainAmount(saInvoice.getRemainAmount());
        saInvoiceTemporary.setModifiedBy(MISACommon.getUserId());
        return saInvoiceTemporary;
    }

    /**
     * Maps suppliers to receiver entries of type Provider, with the vendor contact as contact
     * name. Null or empty input returns null, not an empty list, so callers must null-check.
     */
    public static List<ObjectReceiver> toProviderReceivers(List<Supplier> suppliers) {
        List<ObjectReceiver> objectReceivers = null;
        if (suppliers != null && suppliers.size() > 0) {
            objectReceivers = new ArrayList<>();

            ObjectReceiver objReceiver;
            for (Supplier supplier : suppliers) {
                objReceiver = new ObjectReceiver();

                objReceiver.setObjectID(supplier.getObjectID());
                objReceiver.setObjectName(supplier.getObjectName());
                objReceiver.setContactName(supplier.getVendorContactName());
                objReceiver.setObjectCode(supplier.getObjectCode());
                objReceiver.setAddress(supplier.getObjectAddress());
                objReceiver.setObjectType(ObjectReceiver.EObjectType.Provider);

                objectReceivers.add(objReceiver);
            }
        }
        return objectReceivers;
    }

    /**
     * Maps customers to receivers, with the customer name as both object name and contact name.
     * Null or empty input returns null.
     */
    public static List<ObjectReceiver> toCustomerReceivers(List<Customer> customers) {
        List<ObjectReceiver> objectReceivers = null;
        if (customers != null && customers.size() > 0) {
            objectReceivers = new ArrayList<>();

            ObjectReceiver objReceiver;
            for (Customer customer : customers) {
                objReceiver = new ObjectReceiver();

                objReceiver.setObjectID(customer.getCustomerID());
                objReceiver.setObjectName(customer.getCustomerName());
                objReceiver.setContactName(customer.getCustomerName());
                objReceiver.setObjectCode(customer.getCustomerCode());
                objReceiver.setAddress(customer.getAddress());
                objReceiver.setObjectType(ObjectReceiver.EObjectType.Customer);

                objectReceivers.add(objReceiver);
            }
        }
        return objectReceivers;
    }

    /**
     * Maps employees to receivers, with the full name in both name fields and the current address
     * as address. Null or empty input returns null.
     */
    public static List<ObjectReceiver> toEmployeeReceivers(List<EmployeeBase> employeeBases) {
        List<ObjectReceiver> objectReceivers = null;
        if (employeeBases != null && employeeBases.size() > 0) {
            objectReceivers = new ArrayList<>();

            ObjectReceiver objReceiver;
            for (EmployeeBase employee : employeeBases) {
                objReceiver = new ObjectReceiver();

                objReceiver.setObjectID(employee.getEmployeeID());
                objReceiver.setObjectName(employee.getFullName());
                objReceiver.setContactName(employee.getFullName());
                objReceiver.setObjectCode(employee.getEmployeeCode());
                objReceiver.setAddress(employee.getCurrentAddress());
                objReceiver.setObjectType(ObjectReceiver.EObjectType.Employee);

                objectReceivers.add(objReceiver);
            }
        }
        return objectReceivers;
    }

    /**
     * Copies each coupon base through EntityMapper. Null or empty input returns null rather than
     * an empty list.
     */
    public static List<SAInvoiceCoupon> toSAInvoiceCoupons(List<SAInvoiceCouponBase> saInvoiceCouponBases) {
        List<SAInvoiceCoupon> saInvoiceCoupons = null;

        if (saInvoiceCouponBases != null && saInvoiceCouponBases.size() > 0) {
            saInvoiceCoupons = new ArrayList<>();

            SAInvoiceCoupon coupon;
            for (SAInvoiceCouponBase saInvoiceCouponBase : saInvoiceCouponBases) {
                coupon = new SAInvoiceCoupon();
                EntityMapper.copyProperties(coupon, saInvoiceCouponBase);
                saInvoiceCoupons.add(coupon);
            }
        }
        return saInvoiceCoupons;
    }

    /**
     * Turns a booking line into an order line that keeps the booking line's ID and belongs to the
     * order's BookingID, not its OrderID. Nullable IDs, the description and the created fields are
     * copied only when present, so a null keeps the new line's default.
     */
    private static OrderDetail toOrderDetailFromBookingDetail(BookingDetail bookingDetail, Order currentSelectedOrder) {
        OrderDetail orderDetail = new OrderDetail();

        orderDetail.setOrderDetailID(bookingDetail.getBookingDetailID());
        orderDetail.setOrderID(currentSelectedOrder.getBookingID());
        orderDetail.setAreaServiceID(bookingDetail.getAreaServiceID());
        if (bookingDetail.getItemID() != null) {
            orderDetail.setItemID(bookingDetail.getItemID());
        }
        if (bookingDetail.getParentID() != null) {
            orderDetail.setParentID(bookingDetail.getParentID());
        }
        if (bookingDetail.getInventoryItemAdditionID() != null) {
            orderDetail.setInventoryItemAdditionID(bookingDetail.getInventoryItemAdditionID());
        }
        if (bookingDetail.getUnitID() != null) {
            orderDetail.setUnitID(bookingDetail.getUnitID());
        }
        orderDetail.setQuantity(bookingDetail.getQuantity());
        if (bookingDetail.getDescription() != null) {
            orderDetail.setDescription(bookingDetail.getDescription());
        }
        orderDetail.setOrderDetailStatus(bookingDetail.getBookingDetailStatus());
        orderDetail.setSortOrder(bookingDetail.getSortOrder());
        orderDetail.setPrintStatus(bookingDetail.isPrintStatus());
        orderDetail.setEEditMode(bookingDetail.getEEditMode());
        if (bookingDetail.getCreatedDate() != null) {
            orderDetail.setCreatedDate(bookingDetail.getCreatedDate());
        }
        if (bookingDetail.getCreatedBy() != null) {
            orderDetail.setCreatedBy(bookingDetail.getCreatedBy());
        }
        // The modified date and user always reset to now and the current user, whatever the
        // booking line held.
        orderDetail.setModifiedDate(MISACommon.getCurrentDate());
        orderDetail.setModifiedBy(MISACommon.getUserId());
        orderDetail.setCookedQuantity(bookingDetail.getCookedQuantity());
        orderDetail.setServedQuantity(bookingDetail.getServedQuantity());
        orderDetail.setItemName(bookingDetail.getItemName());
        orderDetail.setInventoryItemNameForKitchen(bookingDetail.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemCode(bookingDetail.getInventoryItemCode());
        orderDetail.setCookingQuantity(bookingDetail.getCookingQuantity());
        orderDetail.setUnitPrice(bookingDetail.getUnitPrice());
        orderDetail.setSendKitchenBarDate(bookingDetail.getSendKitchenBarDate());
        orderDetail.setUnitName(bookingDetail.getUnitName());
        orderDetail.setInventoryItemType(bookingDetail.getInventoryItemType());
        // Unrounded product. Example: 12500 x 3 gives 37500.
        orderDetail.setAmount(bookingDetail.getUnitPrice() * bookingDetail.getQuantity());
        orderDetail.setOriginalItemID(bookingDetail.getOriginalItemID());
        orderDetail.setPrintKitchenBarID(bookingDetail.getPrintKitchenBarID());
        orderDetail.setOtherPrintKitchenBarID(bookingDetail.getOtherPrintKitchenBarID());
        orderDetail.setTimesToSendKitchenInOrder(bookingDetail.getTimesToSendKitchenInOrder());


        return orderDetail;
    }

    /**
     * Creates a new order for a booking, with a fresh OrderID, the current date as order date,
     * type BOOKING and edit mode ADD. The booking's customer, tables, times, deposit and item
     * lists are copied over. The customer phone fills both Tel and CustomerTel.
     */
    public static Order toOrderFromBooking(Booking booking) {
        Order order = new Order();
        order.setOrderID(MISACommon.generateUuid());
        order.setEnableSendKitchen(booking.getEnableSendKitchen());
        order.setOrderDate(MISACommon.getCurrentDate());
        order.setBookingID(booking.getBookingID());
        order.setBookingNo(booking.getBookingNo());
        order.setBookingStatus(booking.getBookingStatus());
        // The status enum is copied only when non-null. The numeric status above is always copied.
        if (booking.getEBookingStatus() != null) {
            order.setEBookingStatus(booking.getEBookingStatus());
        }
        order.setEEditMode(EditMode.ADD);
        order.setEOrderType(OrderType.BOOKING);
        order.setBookingDate(booking.getBookingDate());
        order.setTableName(booking.getTableName());
        order.setCustomerID(booking.getCustomerID());
        order.setTel(booking.getCustomerTel());
        if (booking.getTableList() != null) {
            order.setTableList(booking.getTableList());
        }
        order.setCustomerTel(booking.getCustomerTel());
        order.setCustomerName(booking.getCustomerName());
        order.setNumberOfPeople(booking.getNumberOfPeople());
        order.setFromTime(booking.getFromTime());
        // RequestDescription is set twice and ends with the kitchen/bar request; the other request
        // text is kept in RequestOther.
        order.setRequestDescription(booking.getRequestOther());
        order.setToTime(booking.getToTime());
        order.setRequestDescription(booking.getRequestKitchenBar());
        order.setPaymentDescription(booking.getPaymentDescription());
        order.setRequestOther(booking.getRequestOther());
        order.setDepositAmount(booking.getDepositAmount());
        if (booking.getRequestMeal() != null) {
            order.setRequestMeal(booking.getRequestMeal());
        }
        order.setIsArrangedTable(booking.getIsArrangedTable());
        order.setOrderFood(booking.isOrderFood());
        order.setDepositRefType(booking.getDepositRefType());
        order.setDepositRefID(booking.getDepositRefID());
        order.setListItemCode(booking.getListItemCode());
        order.setListItemName(booking.getListItemName());
        order.setListItemNameNonUnicode(booking.getListItemNameNonUnicode());

        order.setEmployeeID(booking.getEmployeeID());
        order.setInventoryItemUnitPriceIncludedVAT(booking.isInventoryItemUnitPriceIncludedVAT());
        order.setDinningList(booking.getDinningList());
        return order;
    }

    /**
     * Wraps one kitchen/bar send of an order for the history record. Each call gets a new send
     * group UUID, and the send date is the history record's ModifiedDate. IsBooking is false and
     * the booking status is fixed at -1.
     */
    public static OrderHistorySendKitchenBar createOrderKitchenBarHistory(Order currentSelectedOrder, OrderHistory orderHistory) {
        OrderHistorySendKitchenBar orderHistorySendKitchenBar = new OrderHistorySendKitchenBar();
        orderHistorySendKitchenBar.setItemHistoryType(SyncDataType.ORDER_HISTORY_SENT);
        orderHistorySendKitchenBar.setRefID(currentSelectedOrder.getOrderID());
        orderHistorySendKitchenBar.setSendGroupID(MISACommon.generateUuid());
        orderHistorySendKitchenBar.setSendDate(orderHistory.getModifiedDate());
        orderHistorySendKitchenBar.setCustomerName(currentSelectedOrder.getCustomerName());
        orderHistorySendKitchenBar.setBooking(false);
        orderHistorySendKitchenBar.setEmployeeID(currentSelectedOrder.getEmployeeID());
        orderHistorySendKitchenBar.setTableName(currentSelectedOrder.getTableName());
        orderHistorySendKitchenBar.setSendType(KitchenSendType.SEND_KITCHEN.getValue());
        orderHistorySendKitchenBar.setBookingStatus(-1);
        orderHistorySendKitchenBar.setOrderStatus(currentSelectedOrder.getOrderStatus());
        orderHistorySendKitchenBar.setRefNo(currentSelectedOrder.getOrderNo());
        orderHistorySendKitchenBar.setCreateDate(currentSelectedOrder.getOrderDate());
        orderHistorySendKitchenBar.setEOrderType(currentSelectedOrder.getEOrderType());
        orderHistorySendKitchenBar.setOrderHistory(orderHistory);
        orderHistorySendKitchenBar.setCurrentOrder(currentSelectedOrder);

        return orderHistorySendKitchenBar;
    }

    /**
     * Booking counterpart of the method above. IsBooking is true, the booking status fills both
     * status fields, the booking number and date fill RefNo and CreateDate, and the order type is
     * the fixed value 4.
     */
    public static OrderHistorySendKitchenBar createBookingKitchenBarHistory(Booking currentSelectedBooking, OrderHistory orderHistory) {
        OrderHistorySendKitchenBar orderHistorySendKitchenBar = new OrderHistorySendKitchenBar();
        orderHistorySendKitchenBar.setItemHistoryType(SyncDataType.ORDER_HISTORY_SENT);
        orderHistorySendKitchenBar.setRefID(currentSelectedBooking.getBookingID());
        orderHistorySendKitchenBar.setSendGroupID(MISACommon.generateUuid());
        orderHistorySendKitchenBar.setSendDate(orderHistory.getModifiedDate());
        orderHistorySendKitchenBar.setCustomerName(currentSelectedBooking.getCustomerName());
        orderHistorySendKitchenBar.setBooking(true);
        orderHistorySendKitchenBar.setEmployeeID(currentSelectedBooking.getEmployeeID());
        orderHistorySendKitchenBar.setTableName(currentSelectedBooking.getTableName());
        orderHistorySendKitchenBar.setSendType(KitchenSendType.SEND_KITCHEN.getValue());
        orderHistorySendKitchenBar.setBookingStatus(currentSelectedBooking.getBookingStatus());
        orderHistorySendKitchenBar.setOrderStatus(currentSelectedBooking.getBookingStatus());
        orderHistorySendKitchenBar.setRefNo(currentSelectedBooking.getBookingNo());
        orderHistorySendKitchenBar.setCreateDate(currentSelectedBooking.getBookingDate());
        orderHistorySendKitchenBar.setOrderType(4);
        orderHistorySendKitchenBar.setOrderHistory(orderHistory);
        orderHistorySendKitchenBar.setCurrentBooking(currentSelectedBooking);

        return orderHistorySendKitchenBar;
    }

    /**
     * Copies the invoice's matching properties through EntityMapper into a new instance of the
     * return type.
     */
    public static SAInvoice5Food convertToInvoice5Food(SAInvoice saInvoice) {
        SAInvoice5Food saInvoice5Food = new SAInvoice5Food();
        EntityMapper.copyProperties(saInvoice5Food, saInvoice);
        return saInvoice5Food;
    }

    /**
     * Null or empty input returns null. Otherwise each line is copied into a new OrderDetailBase.
     */
    public static List<OrderDetailBase> toOrderDetailBaseListOrNull(List<OrderDetail> listOrderDetail) {
        List<OrderDetailBase> orderDetailBases = null;
        if (listOrderDetail != null && listOrderDetail.size() > 0) {
            orderDetailBases = new ArrayList<>();

            OrderDetailBase orderDetailBase;
            for (OrderDetail orderDetail : listOrderDetail) {
                orderDetailBase = new OrderDetailBase();
                EntityMapper.copyProperties(orderDetailBase, orderDetail);
                orderDetailBases.add(orderDetailBase);
            }
        }
        return orderDetailBases;
    }

    /**
     * Builds an invoice coupon record for refID from a coupon lookup response. A response with
     * null data returns null, while a null response itself throws. The record gets a fresh ID,
     * edit mode ADD, the device's Android ID and the cached user's full name as creator.
     */
    public static SAInvoiceCoupon toSAInvoiceCouponFromOutput(String refID, CouponFiveFoodOutput couponResponse) {
        SAInvoiceCoupon saInvoiceCoupon = null;

        if (couponResponse.getData() != null) {
            saInvoiceCoupon = new SAInvoiceCoupon();

            SAInvoiceCouponObject data = couponResponse.getData();

            saInvoiceCoupon.setRefID(refID);
            saInvoiceCoupon.setSAInvoiceCouponID(MISACommon.generateUuid());
            saInvoiceCoupon.setCouponCode(data.getCouponCode());
            saInvoiceCoupon.setCouponName(data.getCouponName());
            saInvoiceCoupon.setCouponID(data.getCouponCodeId());
            saInvoiceCoupon.setApplyFromDate(data.getApplyFromDate());
            saInvoiceCoupon.setApplyToDate(data.getApplyToDate());
            saInvoiceCoupon.setDiscountType(data.getDiscountType());
            saInvoiceCoupon.setDiscountAmount(data.getDiscountAmount());
            saInvoiceCoupon.setDiscountPercent(data.getDiscountPercent());
            saInvoiceCoupon.setApplyFor(data.getApplyFor());
            saInvoiceCoupon.setApplyCondition(data.getApplyCondition());
            saInvoiceCoupon.setUnlimitedApply(data.isUnlimitedApply());
            saInvoiceCoupon.setDeviceID(MISACommon.getAndroidId());
            saInvoiceCoupon.setCouponStatus(data.getCouponStatus());
            saInvoiceCoupon.setCreatedDate(new Date());
            saInvoiceCoupon.setCreatedBy(MISACommon.getCachedUserFullName());
            saInvoiceCoupon.setEditMode(EditMode.ADD.getValue());
            saInvoiceCoupon.setApplyUnReleaseCode(data.isApplyUnReleaseCode());
            saInvoiceCoupon.setApplyForRecipient(data.isApplyForRecipient());
            saInvoiceCoupon.setHideCodeForCashier(data.isHideCodeForCashier());
            saInvoiceCoupon.setCustomerId(data.getCustomerId());
            saInvoiceCoupon.setDiscountMax(data.getDiscountMax());
            saInvoiceCoupon.setApplyDay(data.getApplyDay());
            saInvoiceCoupon.setDayExclude(data.getDayExclude());
            saInvoiceCoupon.setFromTime(data.getFromTime());
            saInvoiceCoupon.setToTime(data.getToTime());
            // When membership info is present, its membership ID replaces the customer ID copied
            // above.
            if (data.getMemberShipInfoObj() != null) {
                saInvoiceCoupon.setCustomerId(data.getMemberShipInfoObj().getMembershipId());
            }
        }
        return saInvoiceCoupon;
    }

    /**
     * Builds the same kind of record from the open API result. Given a non-null response, a coupon
     * is always returned. The apply days, excluded days and time window come from this response's
     * differently named fields.
     */
    public static SAInvoiceCoupon toSAInvoiceCouponFromOpenApi(String refID, OpenApiCouponCodeInfoResult couponResponse) {
        SAInvoiceCoupon saInvoiceCoupon = new SAInvoiceCoupon();
        saInvoiceCoupon.setRefID(refID);
        saInvoiceCoupon.setSAInvoiceCouponID(MISACommon.generateUuid());
        saInvoiceCoupon.setCouponCode(couponResponse.getCode());
        saInvoiceCoupon.setCouponName(couponResponse.getName());
        // The response ID is cast to int, so a value outside the int range does not carry over
        // intact.
        saInvoiceCoupon.setCouponID((int) couponResponse.getId());
        saInvoiceCoupon.setApplyFromDate(couponResponse.getApplyFromDate());
        saInvoiceCoupon.setApplyToDate(couponResponse.getApplyToDate());
        saInvoiceCoupon.setDiscountType(couponResponse.getDiscountType());
        saInvoiceCoupon.setDiscountAmount(couponResponse.getDiscountAmount());
        saInvoiceCoupon.setDiscountPercent(couponResponse.getDiscountPercent());
        saInvoiceCoupon.setApplyCondition(couponResponse.getApplyCondition());
        saInvoiceCoupon.setUnlimitedApply(couponResponse.isUnlimitedApply());
        saInvoiceCoupon.setDeviceID(MISACommon.getAndroidId());
        saInvoiceCoupon.setCreatedDate(new Date());
        saInvoiceCoupon.setCreatedBy(MISACommon.getCachedUserFullName());
        saInvoiceCoupon.setEditMode(EditMode.ADD.getValue());
        saInvoiceCoupon.setApplyUnReleaseCode(couponResponse.isApplyUnReleaseCode());
        saInvoiceCoupon.setApplyForRecipient(couponResponse.isApplyForRecipient());
        saInvoiceCoupon.setHideCodeForCashier(couponResponse.isHideCodeForCashier());
        saInvoiceCoupon.setCustomerId(couponResponse.getCustomerId());
        saInvoiceCoupon.setDiscountMax(couponResponse.getDiscountMax());
        saInvoiceCoupon.setCouponStatus(couponResponse.getCouponStatus());

        saInvoiceCoupon.setApplyDay(couponResponse.getApplyDays());
        saInvoiceCoupon.setDayExclude(couponResponse.getExceptDays());
        saInvoiceCoupon.setFromTime(couponResponse.getApplyFromTime());
        saInvoiceCoupon.setToTime(couponResponse.getApplyToTime());
        return saInvoiceCoupon;
    }

    /**
     * Packs an order and its lines into history-wrapper copies through EntityMapper. The master is
     * set only for a non-null order, and the detail list only when at least one line exists, so a
     * null or empty list leaves it unset rather than empty.
     */
    public static CompactDataContent toOrderCompactContent(Order currentSelectedOrder, List<OrderDetail> listOrderDetail) {
        CompactDataContent compactDataContent = new CompactDataContent();
        // OrderMaster
        if (currentSelectedOrder != null) {
            OrderHistoryWrapper orderHistoryWrapper = new OrderHistoryWrapper();
            EntityMapper.copyProperties(orderHistoryWrapper, currentSelectedOrder);
            compactDataContent.setOrderMaster(orderHistoryWrapper);
        }
        // OrderDetails
        List<OrderDetailHistoryWrapper> orderDetailHistoryWrappers = new ArrayList<>();
        if (listOrderDetail != null) {
            OrderDetailHistoryWrapper orderDetailHistoryWrapper;
            for (OrderDetail orderDetail : listOrderDetail) {
                orderDetailHistoryWrapper = new OrderDetailHistoryWrapper();
                EntityMapper.copyProperties(orderDetailHistoryWrapper, orderDetail);
                orderDetailHistoryWrappers.add(orderDetailHistoryWrapper);
            }
        }
        if (!orderDetailHistoryWrappers.isEmpty()) {
            compactDataContent.setListOrderDetail(orderDetailHistoryWrappers);
        }

        return compactDataContent;
    }

    /**
     * Booking form of the same packing. The master and the detail list are each set only when
     * there is something to copy.
     */
    public static CompactDataContent toBookingCompactContent(Booking currentSelectedBooking, List<BookingDetail> listBookingDetail) {
        CompactDataContent compactDataContent = new CompactDataContent();
        List<BookingDetailHistoryWrapper> bookingDetailHistoryWrappers = new ArrayList<>();
        //Booking Master
        if (currentSelectedBooking != null) {
            BookingHistoryWrapper bookingHistoryWrapper = new BookingHistoryWrapper();
            //Convert to bookingHistoryWrapper
            EntityMapper.copyProperties(bookingHistoryWrapper, currentSelectedBooking);
            compactDataContent.setBookingMaster(bookingHistoryWrapper);
        }
        // Booking Details
        if (listBookingDetail != null) {
            BookingDetailHistoryWrapper bookingDetailHistoryWrapper;
            for (BookingDetail bookingDetail : listBookingDetail) {
                bookingDetailHistoryWrapper = new BookingDetailHistoryWrapper();
                EntityMapper.copyProperties(bookingDetailHistoryWrapper, bookingDetail);
                bookingDetailHistoryWrappers.add(bookingDetailHistoryWrapper);
            }
        }
        if (!bookingDetailHistoryWrappers.isEmpty()) {
            compactDataContent.setListBookingDetail(bookingDetailHistoryWrappers);
        }
        return compactDataContent;
    }

    /**
     * Same as toBookingCompactContent, but from base entities.
     */
    public static CompactDataContent toBookingBaseCompactContent(BookingBase bookingBase, List<BookingDetailBase> listBookingDetail) {
        CompactDataContent compactDataContent = new CompactDataContent();
        List<BookingDetailHistoryWrapper> bookingDetailHistoryWrappers = new ArrayList<>();
        //Booking Master
        if (bookingBase != null) {
            BookingHistoryWrapper bookingHistoryWrapper = new BookingHistoryWrapper();
            //Convert to bookingHistoryWrapper
            EntityMapper.copyProperties(bookingHistoryWrapper, bookingBase);
            compactDataContent.setBookingMaster(bookingHistoryWrapper);
        }
        // Booking Details
        if (listBookingDetail != null) {
            BookingDetailHistoryWrapper bookingDetailHistoryWrapper;
            for (BookingDetailBase bookingDetail : listBookingDetail) {
                bookingDetailHistoryWrapper = new BookingDetailHistoryWrapper();
                EntityMapper.copyProperties(bookingDetailHistoryWrapper, bookingDetail);
                bookingDetailHistoryWrappers.add(bookingDetailHistoryWrapper);
            }
        }
        if (!bookingDetailHistoryWrappers.isEmpty()) {
            compactDataContent.setListBookingDetail(bookingDetailHistoryWrappers);
        }
        return compactDataContent;
    }

    /**
     * Same as toOrderCompactContent, but from base entities.
     */
    public static CompactDataContent toOrderBaseCompactContent(OrderBase orderBase, List<OrderDetailBase> listOrderDetail) {
        CompactDataContent compactDataContent = new CompactDataContent();
        // OrderMaster
        if (orderBase != null) {
            OrderHistoryWrapper orderHistoryWrapper = new OrderHistoryWrapper();
            EntityMapper.copyProperties(orderHistoryWrapper, orderBase);
            compactDataContent.setOrderMaster(orderHistoryWrapper);
        }
        // OrderDetails
        List<OrderDetailHistoryWrapper> orderDetailHistoryWrappers = new ArrayList<>();
        if (listOrderDetail != null) {
            OrderDetailHistoryWrapper orderDetailHistoryWrapper;
            for (OrderDetailBase orderDetail : listOrderDetail) {
                orderDetailHistoryWrapper = new OrderDetailHistoryWrapper();
                EntityMapper.copyProperties(orderDetailHistoryWrapper, orderDetail);
                orderDetailHistoryWrappers.add(orderDetailHistoryWrapper);
            }
        }
        if (!orderDetailHistoryWrappers.isEmpty()) {
            compactDataContent.setListOrderDetail(orderDetailHistoryWrappers);
        }

        return compactDataContent;
    }

    /**
     * Core mapping from an order line to an invoice line, reused by the list converters and
     * wrapper factories in this class, each of which then replaces the RefDetailID. Promotion
     * fields are cleared because promotions get separate rows; IsPromotionParent records whether
     * the line had one. Lines billed by time get check-in and check-out filled, and their amounts
     * recomputed by NegativeInvoiceHelper.
     */
    public static SAInvoiceDetail toSAInvoiceDetail(OrderDetail orderDetail, SAInvoice saInvoice) {
        SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail();

        saInvoiceDetail.setRefDetailID(orderDetail.getOrderDetailID());
        saInvoiceDetail.setRefID(saInvoice.getRefID());
        // The add-on check comes first, so an add-on of any item type becomes DISH_MORE. An
        // OTHER_DIFFERENT item becomes OTHER, and anything else becomes DISH.
        if (orderDetail.isInventoryItemAddition()) {
            saInvoiceDetail.setERefDetailType(RefDetailType.DISH_MORE);
        } else if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            saInvoiceDetail.setERefDetailType(RefDetailType.OTHER);
        } else {
            saInvoiceDetail.setERefDetailType(RefDetailType.DISH);
        }
        saInvoiceDetail.setItemID(orderDetail.getItemID());
        saInvoiceDetail.setItemName(orderDetail.getItemName());
        saInvoiceDetail.setUnitID(orderDetail.getUnitID());
        saInvoiceDetail.setQuantity(orderDetail.getQuantity());
        saInvoiceDetail.setUnitPrice(orderDetail.getUnitPrice());
        saInvoiceDetail.setOriginalUnitPrice(orderDetail.getOriginalPrice());
        // The amount is rounded by roundAmount. Example: UnitPrice 25000 x Quantity 2 gives 50000.
        // The OutwardAmount further down is not rounded.
        saInvoiceDetail.setAmount(MISACommon.roundAmount(orderDetail.getUnitPrice() * orderDetail.getQuantity()));
        saInvoiceDetail.setOutwardPrice(orderDetail.getOutwardPrice());

        saInvoiceDetail.setEEditMode(EditMode.ADD);
        saInvoiceDetail.setDescription(orderDetail.getDescription());
        saInvoiceDetail.setSortOrder(orderDetail.getSortOrder());
        // The order line's ParentID is copied unchanged. Callers that need an invoice-side parent
        // either relink it or overwrite it.
        saInvoiceDetail.setParentID(orderDetail.getParentID());
        saInvoiceDetail.setInventoryItemAdditionID(orderDetail.getInventoryItemAdditionID());
        saInvoiceDetail.setPromotionID(null);
        saInvoiceDetail.setPromotionName(null);
        saInvoiceDetail.setPromotionRate(0);
        saInvoiceDetail.setPromotionType(0);
        saInvoiceDetail.setOrderDetailID(orderDetail.getOrderDetailID());
        saInvoiceDetail.setUnitName(orderDetail.getUnitName());
        saInvoiceDetail.setInventoryItemType(orderDetail.getInventoryItemType());
        saInvoiceDetail.setPromotionParent(!TextUtils.isEmpty(orderDetail.getPromotionID()));
        saInvoiceDetail.setOutwardPrice(orderDetail.getOutwardPrice());
        saInvoiceDetail.setOutwardAmount(saInvoiceDetail.getOutwardPrice() * saInvoiceDetail.getQuantity());
        saInvoiceDetail.setListChildDetail(orderDetail.getListChildDetail());
        saInvoiceDetail.setHasChildren(orderDetail.isHasChildren());

        saInvoiceDetail.setTaxID(orderDetail.getTaxID());
        saInvoiceDetail.setTaxRate(orderDetail.getTaxRate());
        saInvoiceDetail.setTaxDescription(orderDetail.getTaxDescription());
        saInvoiceDetail.setTaxAmount(orderDetail.getTaxAmount());

        saInvoiceDetail.setMenu(orderDetail.isMenu());
        saInvoiceDetail.setListOrderDetailID(orderDetail.getListOrderDetailIDCombined());
        saInvoiceDetail.setTakeAwayItem(orderDetail.isTakeAwayItem());
        saInvoiceDetail.setTaxRate(orderDetail.getTaxRate());

        // Check-in defaults to now with seconds dropped. Check-out is the stored value only for a
        // stopped line; a running line is billed up to now. If check-out would come before
        // check-in, it is set equal, so check-out is never earlier than check-in. Example:
        // check-in 10:05, running, now 11:20:30 gives check-out 11:20:30.
        if (orderDetail.isItemByTime()) {
            if (orderDetail.getCheckIn() != null) {
                saInvoiceDetail.setCheckIn(orderDetail.getCheckIn());
            } else
                saInvoiceDetail.setCheckIn(MISACommon.truncateSeconds(MISACommon.getCurrentDate()));
            if (orderDetail.isStop() && orderDetail.getCheckOut() != null)
                saInvoiceDetail.setCheckOut(orderDetail.getCheckOut());
            else
                saInvoiceDetail.setCheckOut(MISACommon.getCurrentDate());
            if (saInvoiceDetail.getCheckOut().before(saInvoiceDetail.getCheckIn()))
                saInvoiceDetail.setCheckOut(saInvoiceDetail.getCheckIn());
            // Runs after both times are final, because the by-time calculation reads them from
            // this invoice line.
            NegativeInvoiceHelper.calculateItemByTimeDetail(saInvoiceDetail, true);
        }

        saInvoiceDetail.setApplyPLTTax(orderDetail.isApplyPLTTax());
        saInvoiceDetail.setPLTTaxRate(orderDetail.getPLTTaxRate());

        return saInvoiceDetail;
    }

    /**
     * Builds the giveaway row shown under an item, of type PROMOTION_BY_DISH with promotion type
     * INVITED. It uses the free quantity at the item's unit price, so its amount equals the value
     * given away. Example: 2 free at 30000 gives Amount 60000 after rounding.
     */
    private static SAInvoiceDetail createFreeItemInvoiceDetail(OrderDetail orderDetailFree, SAInvoiceDetail saInvoiceDetailFree, SAInvoice saInvoice) {
        SAInvoiceDetail mSAInvoiceDetailPlus = new SAInvoiceDetail();
        mSAInvoiceDetailPlus.setEEditMode(EditMode.ADD);
        mSAInvoiceDetailPlus.setRefID(saInvoice.getRefID());
        // This is the item row's current RefDetailID, the provisional parent that the relinking
        // pass in toInvoiceDetails later replaces.
        mSAInvoiceDetailPlus.setParentID(saInvoiceDetailFree.getRefDetailID());
        mSAInvoiceDetailPlus.setRefDetailID(MISACommon.generateUuid());
        String strInviting = MyApplication.getAppContext().getString(R.string.common_label_giveaway_by);
        // The reason is appended in parentheses only when non-empty. The same text serves as both
        // item name and promotion name.
        if (!TextUtils.isEmpty(orderDetailFree.getFreeItemReason())) {
            strInviting += " (" + orderDetailFree.getFreeItemReason() + ")";
        }

        mSAInvoiceDetailPlus.setPromotionID(null);
        mSAInvoiceDetailPlus.setItemName(strInviting);
        mSAInvoiceDetailPlus.setPromotionName(strInviting);
        mSAInvoiceDetailPlus.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
        mSAInvoiceDetailPlus.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
        mSAInvoiceDetailPlus.setPromotionType(InvoiceDetailPromotionType.INVITED.getValue());
        mSAInvoiceDetailPlus.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.INVITED);
        mSAInvoiceDetailPlus.setQuantity(orderDetailFree.getQuantityFreeItem());

        mSAInvoiceDetailPlus.setUnitPrice(orderDetailFree.getUnitPrice());
        mSAInvoiceDetailPlus.setPromotionRate(0);
        mSAInvoiceDetailPlus.setAmount(MISACommon.roundAmount(PreciseNumber.multiply(orderDetailFree.getQuantityFreeItem(), orderDetailFree.getUnitPrice()).getValue()));

        return mSAInvoiceDetailPlus;
    }


    /**
     * Builds a per-dish promotion row of type DONATE for a discounted line. Quantity and Amount
     * use the original promotion quantity at the line's unit price, unrounded. Example: 1 promoted
     * unit at 40000 gives 40000. The row's outward amount uses the line's full quantity.
     */
    private static SAInvoiceDetail createPromotionInvoiceDetail(OrderDetail orderDetail, SAInvoiceDetail saInvoiceDetail) {
        SAInvoiceDetail discountSAInvoiceDetail = new SAInvoiceDetail();

        discountSAInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
        discountSAInvoiceDetail.setPromotionID(orderDetail.getPromotionID());
        discountSAInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
        discountSAInvoiceDetail.setRefID(saInvoiceDetail.getRefID());
        discountSAInvoiceDetail.setItemName(orderDetail.getPromotionName());
        discountSAInvoiceDetail.setPromotionName(orderDetail.getPromotionName());
        discountSAInvoiceDetail.setEEditMode(EditMode.ADD);
        discountSAInvoiceDetail.setQuantity(orderDetail.getOriginalPromotionQuantity());

        discountSAInvoiceDetail.setUnitPrice(orderDetail.getUnitPrice());
        discountSAInvoiceDetail.setOriginalUnitPrice(orderDetail.getOriginalPrice());
        discountSAInvoiceDetail.setAmount(orderDetail.getOriginalPromotionQuantity() * orderDetail.getUnitPrice());
        discountSAInvoiceDetail.setOutwardPrice(orderDetail.getOutwardPrice());
        discountSAInvoiceDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);
        discountSAInvoiceDetail.setOutwardAmount(orderDetail.getOutwardPrice() * orderDetail.getQuantity());

        discountSAInvoiceDetail.setDescription(orderDetail.getDescription());
        discountSAInvoiceDetail.setSortOrder(orderDetail.getSortOrder());
        // Setting ParentID from the OrderDetailID makes the row a child for the relinking pass,
        // which then replaces the value.
        discountSAInvoiceDetail.setParentID(orderDetail.getOrderDetailID());
        discountSAInvoiceDetail.setInventoryItemAdditionID(null);
        discountSAInvoiceDetail.setOrderDetailID(null);
        discountSAInvoiceDetail.setInventoryItemType(orderDetail.getInventoryItemType());

        // Update invoice detail about outward
        saInvoiceDetail.setOutwardPrice(0);
        saInvoiceDetail.setOutwardAmount(0);

        return discountSAInvoiceDetail;
    }

    /**
     * Amount-based counterpart used for grouped lines. The discount amount fills both Quantity and
     * Amount, while UnitPrice stays the line's unit price. Example: a 15000 discount gives
     * Quantity 15000 and Amount 15000.
     */
    private static SAInvoiceDetail createPromotionInvoiceDetailByAmount(OrderDetail orderDetail, SAInvoiceDetail saInvoiceDetail) {
        SAInvoiceDetail discountSAInvoiceDetail = new SAInvoiceDetail();

        discountSAInvoiceDetail.setRefDetailID(MISACommon.generateUuid());
        discountSAInvoiceDetail.setPromotionID(orderDetail.getPromotionID());
        discountSAInvoiceDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
        discountSAInvoiceDetail.setRefID(saInvoiceDetail.getRefID());
        discountSAInvoiceDetail.setItemName(orderDetail.getPromotionName());
        discountSAInvoiceDetail.setPromotionName(orderDetail.getPromotionName());
        discountSAInvoiceDetail.setEEditMode(EditMode.ADD);
        discountSAInvoiceDetail.setQuantity(orderDetail.getPromotionAmount());//Lấy lại số tiền chiết khấu

        discountSAInvoiceDetail.setUnitPrice(orderDetail.getUnitPrice());
        discountSAInvoiceDetail.setOriginalUnitPrice(orderDetail.getOriginalPrice());
        discountSAInvoiceDetail.setAmount(orderDetail.getPromotionAmount());//Số tiền chiết khấu
        discountSAInvoiceDetail.setOutwardPrice(orderDetail.getOutwardPrice());
        discountSAInvoiceDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);
        discountSAInvoiceDetail.setOutwardAmount(orderDetail.getOutwardPrice() * orderDetail.getQuantity());

        discountSAInvoiceDetail.setDescription(orderDetail.getDescription());
        discountSAInvoiceDetail.setSortOrder(orderDetail.getSortOrder());
        // The order line's ParentID is non-null here by the caller's check, so the relinking pass
        // treats this row as a child and repoints it.
        discountSAInvoiceDetail.setParentID(orderDetail.getParentID());
        discountSAInvoiceDetail.setInventoryItemAdditionID(null);
        discountSAInvoiceDetail.setOrderDetailID(null);
        discountSAInvoiceDetail.setInventoryItemType(orderDetail.getInventoryItemType());

        // Update invoice detail about outward
        saInvoiceDetail.setOutwardPrice(0);
        saInvoiceDetail.setOutwardAmount(0);

        return discountSAInvoiceDetail;
    }

    /**
     * Reverse mapping from an existing invoice line to a new order line, paired in the wrapper
     * with that same invoice line. The order line reuses the invoice line's OrderDetailID, gets a
     * fresh RefDetailID, and hangs under parent when one is given.
     */
    public static OrderDetailWrapper toOrderDetailWrapper(OrderDetail parent, SAInvoiceDetail saInvoiceDetail) {
        OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
        OrderDetail orderDetail = new OrderDetail();

        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setOrderDetailID(saInvoiceDetail.getOrderDetailID());

        orderDetail.setItemID(saInvoiceDetail.getItemID());
        orderDetail.setItemName(saInvoiceDetail.getItemName());
        orderDetail.setInventoryItemCode(saInvoiceDetail.getInventoryItemCode());
        orderDetail.setUnitID(saInvoiceDetail.getUnitID());


        orderDetail.setQuantity(saInvoiceDetail.getQuantity());
        orderDetail.setUnitPrice(saInvoiceDetail.getUnitPrice());
        // Amount is set twice and ends as the invoice line's OutwardAmount, not its Amount.
        orderDetail.setAmount(saInvoiceDetail.getAmount());
        orderDetail.setOutwardPrice(saInvoiceDetail.getOutwardPrice());
        orderDetail.setDescription(saInvoiceDetail.getDescription());
        orderDetail.setSortOrder(saInvoiceDetail.getSortOrder());
        if (parent != null) {
            orderDetail.setParentID(parent.getOrderDetailID());
        }
        orderDetail.setInventoryItemAdditionID(saInvoiceDetail.getInventoryItemAdditionID());
        orderDetail.setRefDetailID(MISACommon.generateUuid());
        orderDetail.setUnitName(saInvoiceDetail.getUnitName());
        orderDetail.setInventoryItemType(saInvoiceDetail.getInventoryItemType());
        orderDetail.setOutwardPrice(orderDetail.getOutwardPrice());
        orderDetail.setAmount(saInvoiceDetail.getOutwardAmount());
        orderDetail.setPromotionID(saInvoiceDetail.getPromotionID());
        orderDetail.setPromotionName(saInvoiceDetail.getPromotionName());
        orderDetail.setHasChildren(saInvoiceDetail.isHasChildren());

        orderDetail.setApplyPLTTax(saInvoiceDetail.isApplyPLTTax());
        orderDetail.setPLTTaxRate(saInvoiceDetail.getPLTTaxRate());

        orderDetailWrapper.setOrderDetail(orderDetail);
        orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
        return orderDetailWrapper;
    }

    /**
     * Returns the orders whose dining-table ID list contains the map object's ID, in input order.
     * A null list gives an empty result, and each order's table ID list must be non-null.
     */
    public static List<Order> filterOrdersByTable(MapObject mapObject, List<Order> orderList) {
        List<Order> list = new ArrayList<>();

        if (orderList != null) {
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i).getListDinningTableID().contains(mapObject.getMapObjectID())) {
                    list.add(orderList.get(i));
                }
            }
        }

        return list;
    }

    /**
     * Delegates to prepareOrderDetailsForKitchen with the new order's ID.
     */
    public static List<OrderDetail> prepareOrderDetailsForOrder(List<OrderDetail> orders, Order newOrder) {
        return prepareOrderDetailsForKitchen(orders, newOrder.getOrderID());
    }

    /**
     * Rewrites the given lines in place for a new order and returns the same list. Each line takes
     * its booking detail status as order status, keeps its old ID in OrderDetailIDSendKitchen, and
     * gets a fresh ID, the new order ID and edit mode ADD.
     */
    public static List<OrderDetail> prepareOrderDetailsForKitchen(List<OrderDetail> orders, String orderID) {
        int lastInventoryItemType = 0;
        String lastRefDetailID = "";

        for (OrderDetail csDetail : orders) {
            csDetail.setOrderDetailStatus(csDetail.getBookingDetailStatus());
            csDetail.setOrderDetailIDSendKitchen(csDetail.getOrderDetailID());
            csDetail.setOrderDetailID(MISACommon.generateUuid());
            csDetail.setOrderID(orderID);
            csDetail.setEEditMode(EditMode.ADD);
            // Example: root R (old ID r1) followed by child C. R gets new ID n1, and C's ParentID
            // becomes n1 and copies R's inventory item type. Children must therefore directly
            // follow their parent.
            if (csDetail.getParentID() != null) {
                csDetail.setParentID(lastRefDetailID);
                csDetail.setInventoryItemType(lastInventoryItemType);
            } else {
                lastInventoryItemType = csDetail.getInventoryItemType();
                lastRefDetailID = csDetail.getOrderDetailID();
            }
            // Timed items restart their clock at now, with seconds dropped.
            if (csDetail.isItemByTime()) {
                csDetail.setCheckIn(MISACommon.truncateSeconds(MISACommon.getCurrentDate()));
                //Set lại quantity, price, unitPrice = 0;
                csDetail.setQuantity(0);
                csDetail.setPrice(0);
                csDetail.setUnitPrice(0);
            }

        }
        return orders;
    }

    /**
     * Copies table references into map objects, keeping their edit mode. references must be
     * non-null.
     */
    public static List<MapObject> toMapObjects(List<DinningTableReference> references) {
        List<MapObject> mapObjects = new ArrayList<>();
        MapObject mapObject;
        for (DinningTableReference dinningTableReference : references) {
            mapObject = new MapObject();

            mapObject.setMapObjectID(dinningTableReference.getDinningTableID());
            mapObject.setMapObjectName(dinningTableReference.getDinningTableName());
            mapObject.setAreaID(dinningTableReference.getAreaID());
            mapObject.setAreaName(dinningTableReference.getAreaName());
            mapObject.setCapacity(dinningTableReference.getCapacity());
            mapObject.setEEditMode(dinningTableReference.getEEditMode());

            mapObjects.add(mapObject);
        }
        return mapObjects;
    }

    /**
     * Same as toMapObjects, but also stamps orderID and copies the table description.
     */
    public static List<MapObject> toMapObjectsWithOrderId(List<DinningTableReference> references, String orderID) {
        List<MapObject> mapObjects = new ArrayList<>();
        MapObject mapObject;
        for (DinningTableReference dinningTableReference : references) {
            mapObject = new MapObject();

            mapObject.setMapObjectID(dinningTableReference.getDinningTableID());
            mapObject.setMapObjectName(dinningTableReference.getDinningTableName());
            mapObject.setAreaID(dinningTableReference.getAreaID());
            mapObject.setOrderID(orderID);
            mapObject.setAreaName(dinningTableReference.getAreaName());
            mapObject.setCapacity(dinningTableReference.getCapacity());
            mapObject.setDescription(dinningTableReference.getDescription());
            mapObject.setEEditMode(dinningTableReference.getEEditMode());

            mapObjects.add(mapObject);
        }
        return mapObjects;
    }

    /**
     * Copies the base invoice line's identity, amounts and links. PromotionRate goes into
     * DiscountRate.
     */
    private static SAInvoiceDetailTemp toSAInvoiceDetailTemp(SAInvoiceDetailBase invoiceDetailBase) {
        SAInvoiceDetailTemp saInvoiceDetailTemp = new SAInvoiceDetailTemp();

        saInvoiceDetailTemp.setRefDetailID(invoiceDetailBase.getRefDetailID());
        saInvoiceDetailTemp.setRefID(invoiceDetailBase.getRefID());
        saInvoiceDetailTemp.setItemID(invoiceDetailBase.getItemID());
        saInvoiceDetailTemp.setItemName(invoiceDetailBase.getItemName());
        saInvoiceDetailTemp.setQuantity(invoiceDetailBase.getQuantity());
        saInvoiceDetailTemp.setUnitPrice(invoiceDetailBase.getUnitPrice());
        saInvoiceDetailTemp.setAmount(invoiceDetailBase.getAmount());
        saInvoiceDetailTemp.setDiscountRate(invoiceDetailBase.getPromotionRate());
        saInvoiceDetailTemp.setParentID(invoiceDetailBase.getParentID());
        saInvoiceDetailTemp.setInventoryItemAdditionID(invoiceDetailBase.getInventoryItemAdditionID());

        return saInvoiceDetailTemp;
    }

    /**
     * A null input gives an empty list.
     */
    public static List<SAInvoiceDetailTemp> toSAInvoiceDetailTemps(List<SAInvoiceDetailBase> saInvoiceDetailBases) {
        List<SAInvoiceDetailTemp> saInvoiceDetailBaseList = new ArrayList<>();
        if (saInvoiceDetailBases != null) {
            for (SAInvoiceDetailBase saInvoiceDetailBase : saInvoiceDetailBases) {
                saInvoiceDetailBaseList.add(toSAInvoiceDetailTemp(saInvoiceDetailBase));
            }
        }

        return saInvoiceDetailBaseList;
    }

    /**
     * Returns null if either argument is null. Otherwise one order line per booking line, in the
     * same order.
     */
    public static List<OrderDetail> toOrderDetailsFromBookingDetails(List<BookingDetail> listBookingDetail, Order currentSelectedOrder) {
        if (listBookingDetail != null && currentSelectedOrder != null) {
            List<OrderDetail> listOrderDetail = new ArrayList<>();

            for (BookingDetail bookingDetail : listBookingDetail) {
                listOrderDetail.add(toOrderDetailFromBookingDetail(bookingDetail, currentSelectedOrder));
            }
            return listOrderDetail;
        } else
            return null;
    }

    /**
     * A null input gives an empty list. Each booking becomes a new order with its own fresh
     * OrderID.
     */
    public static List<Order> toOrdersFromBookings(List<Booking> bookings) {
        List<Order> listOrder = new ArrayList<>();
        if (bookings != null) {
            for (int i = 0; i < bookings.size(); i++) {
                listOrder.add(OrderConverter.toOrderFromBooking(bookings.get(i)));
            }
        }
        return listOrder;
    }

    /**
     * Builds a minimal booking carrying only customer, branch and deposit data.
     */
    @NonNull
    public static Booking toBooking(Order order) {
        Booking booking = new Booking();
        // The booking ID falls back to the order ID when the order has no BookingID.
        booking.setBookingID(order.getBookingID() == null ? order.getOrderID() : order.getBookingID());
        booking.setCustomerID(order.getCustomerID());
        booking.setCustomerName(order.getCustomerName());
        booking.setCustomerTel(order.getCustomerTel());
        booking.setBranchID(order.getBranchID());
        booking.setDepositRefID(order.getDepositRefID());
        booking.setDepositRefType(order.getDepositRefType());
        booking.setDepositAmount(order.getDepositAmount());
        return booking;
    }

    /**
     * Builds one booking-type table reference per selected table, with a fresh reference ID, the
     * booking's ID, status and time window, and the current time as RefDate. mapObjects must be
     * non-null.
     */
    public static List<DinningTableReference> toDinningTableReferencesForBooking(List<MapObject> mapObjects, Booking
            booking) {
        List<DinningTableReference> inventoryItemDinningTables = new ArrayList<>();
        for (MapObject dinningTable : mapObjects) {
            DinningTableReference inventoryItemDinningTable = new DinningTableReference();
            inventoryItemDinningTable.setDinningTableReferenceID(MISACommon.generateUuid());
            inventoryItemDinningTable.setDinningTableID(dinningTable.getMapObjectID());
            inventoryItemDinningTable.setDinningTableName(dinningTable.getMapObjectName());
            inventoryItemDinningTable.setAreaID(dinningTable.getAreaID());
            inventoryItemDinningTable.setAreaName(dinningTable.getAreaName());
            inventoryItemDinningTable.setERefType(OrderRefType.BOOKING);
            // The branch falls back to the cached branch ID when the booking's branch is null or
            // empty.
            inventoryItemDinningTable.setBranchID(MISACommon.isNullOrEmpty(booking.getBranchID())
                    ? MISACommon.getCachedBranchId() : booking.getBranchID());
            inventoryItemDinningTable.setCapacity(dinningTable.getCapacity());

            inventoryItemDinningTable.setRefDate(Calendar.getInstance().getTime());
            inventoryItemDinningTable.setRefID(booking.getBookingID());
            inventoryItemDinningTable.setDescription(dinningTable.getDescription());
            inventoryItemDinningTable.setEBookingStatus(booking.getEBookingStatus());
            inventoryItemDinningTable.setMapObjectID(dinningTable.getMapObjectID());
            inventoryItemDinningTable.setToTime(booking.getToTime());
            inventoryItemDinningTable.setFromTime(booking.getFromTime());
            if (dinningTable.getEEditMode() != null) {
                if (inventoryItemDinningTable.getEEditMode() != EditMode.ADD) {
                    inventoryItemDinningTable.setEEditMode(EditMode.EDIT);
                }
            } else {
                inventoryItemDinningTable.setEEditMode(EditMode.ADD);
            }
            inventoryItemDinningTables.add(inventoryItemDinningTable);
        }
        return inventoryItemDinningTables;
    }

    /**
     * Builds order-type table references. A null input gives an empty list.
     */
    public static List<DinningTableReference> toDinningTableReferencesForOrder(List<MapObject> mapObjects, Order order) {
        List<DinningTableReference> inventoryItemDinningTables = new ArrayList<>();
        if (mapObjects != null) {

            for (MapObject dinningTable : mapObjects) {
                DinningTableReference inventoryItemDinningTable = new DinningTableReference();
                inventoryItemDinningTable.setDinningTableReferenceID(MISACommon.generateUuid());
                inventoryItemDinningTable.setDinningTableID(dinningTable.getMapObjectID());
                inventoryItemDinningTable.setDinningTableName(dinningTable.getMapObjectName());
                inventoryItemDinningTable.setAreaID(dinningTable.getAreaID());
                inventoryItemDinningTable.setAreaName(dinningTable.getAreaName());
                inventoryItemDinningTable.setERefType(OrderRefType.ORDER);
                inventoryItemDinningTable.setBranchID(MISACommon.isNullOrEmpty(order.getBranchID())
                        ? MISACommon.getCachedBranchId() : order.getBranchID());
                inventoryItemDinningTable.setCapacity(dinningTable.getCapacity());

                inventoryItemDinningTable.setRefDate(Calendar.getInstance().getTime());
                inventoryItemDinningTable.setRefID(order.getOrderID());
                inventoryItemDinningTable.setDescription(dinningTable.getDescription());
                inventoryItemDinningTable.setEOrderStatus(order.getEOrderStatus());
                inventoryItemDinningTable.setMapObjectID(dinningTable.getMapObjectID());
                // The table note is kept only when a single table is selected
                if (mapObjects.size() == 1) {
                    inventoryItemDinningTable.setTableNote(order.getTableNote());
                }

                // A table that already has an edit mode is marked EDIT; a table without one is
                // marked ADD.
                if (dinningTable.getEEditMode() != null) {
                    inventoryItemDinningTable.setEEditMode(EditMode.EDIT);
                } else {
                    inventoryItemDinningTable.setEEditMode(EditMode.ADD);
                }
                inventoryItemDinningTables.add(inventoryItemDinningTable);
            }
        }
        return inventoryItemDinningTables;
    }

    /**
     * Builds a single new order-type table reference. The branch falls back to the cached branch
     * ID.
     */
    public static DinningTableReference createDinningTableReference(MapObject dinningTable, Order order) {

        DinningTableReference inventoryItemDinningTable = new DinningTableReference();
        inventoryItemDinningTable.setDinningTableReferenceID(MISACommon.generateUuid());
        inventoryItemDinningTable.setDinningTableID(dinningTable.getMapObjectID());
        inventoryItemDinningTable.setDinningTableName(dinningTable.getMapObjectName());
        inventoryItemDinningTable.setBranchID(MISACommon.isNullOrEmpty(order.getBranchID())
                ? MISACommon.getCachedBranchId() : order.getBranchID());
        inventoryItemDinningTable.setERefType(OrderRefType.ORDER);
        inventoryItemDinningTable.setDescription(dinningTable.getDescription());
        inventoryItemDinningTable.setEEditMode(EditMode.ADD);
        // Both the enum edit mode and the numeric edit mode are set to ADD.
        inventoryItemDinningTable.setEditMode(EditMode.ADD.getValue());
        inventoryItemDinningTable.setAreaID(dinningTable.getAreaID());
        inventoryItemDinningTable.setAreaName(dinningTable.getAreaName());
        inventoryItemDinningTable.setCapacity(dinningTable.getCapacity());

        inventoryItemDinningTable.setRefDate(Calendar.getInstance().getTime());
        inventoryItemDinningTable.setRefID(order.getOrderID());
        inventoryItemDinningTable.setEOrderStatus(order.getEOrderStatus());
        inventoryItemDinningTable.setMapObjectID(dinningTable.getMapObjectID());

        return inventoryItemDinningTable;
    }

    /**
     * A null input gives an empty list.
     */
    public static List<Notification> toNotifications(List<NotificationEntity> entities) {
        List<Notification> notifications = new ArrayList<>();
        if (entities != null) {
            for (NotificationEntity entity : entities) {
                notifications.add(toNotification(entity));
            }
        }

        return notifications;
    }

    /**
     * Builds a received notification with a fresh local ID and ForceRead false. The source
     * notification ID is kept as ISMACID.
     */
    public static Notification toNotification(NotificationEntity entity) {
        Notification notification = new Notification();
        notification.setNotificationID(MISACommon.generateUuid());
        // The entity type chooses both the entry type and the date pattern used to parse
        // CreateDate.
        final boolean isCukcuk = entity.getType() == ENotificationType.CUKCUK.getValue();
        notification.setENotificationType(isCukcuk ? NotificationEntryType.CUKCUK_ISMAC : NotificationEntryType.ISMAC);
        notification.setISMACID(entity.getNotificationID());

        notification.setTitle(entity.getTitle());
        notification.setSubContent(entity.getSubContent());
        notification.setDetailUri(entity.getDetailUri());
        // One pattern uses a 24-hour clock with a literal T separator, the other a 12-hour clock
        // with an AM/PM marker; both parse in the English locale.
        Date date = isCukcuk ? MISACommon.parseDate("yyyy-MM-dd'T'HH:mm:ss", entity.getCreateDate(), Locale.ENGLISH) : MISACommon.parseDate("yyyy-MM-dd hh:mm:ss a", entity.getCreateDate(), Locale.ENGLISH);
        // A null parse result, or a date earlier than the minimum date, becomes the minimum date.
        if (date == null || date.compareTo(MISACommon.getMinDate()) < 0) {
            date = MISACommon.getMinDate();
        }
        notification.setPushDate(date);
        notification.setForceRead(false);
        notification.setENotificationStatus(NotificationStatus.RECEIVED);
        notification.setContentDetail(entity.getContentDetail());
        notification.setCreatedBy(MISACommon.getCachedUserFullName());
        notification.setModifiedBy(MISACommon.getCachedUserFullName());
        notification.setCreatedDate(MISACommon.getCurrentDate());
        notification.setModifiedDate(MISACommon.getCurrentDate());

        return notification;
    }

    /**
     * Returns null if either argument is null. Otherwise one booking line per order line.
     */
    public static List<BookingDetail> toBookingDetails(List<OrderDetail> listOrderDetail, Booking currentSelectedBooking) {
        if (listOrderDetail != null && currentSelectedBooking != null) {
            List<BookingDetail> listBookingDetail = new ArrayList<>();
            for (OrderDetail orderDetail : listOrderDetail) {
                listBookingDetail.add(toBookingDetail(orderDetail, currentSelectedBooking));
            }
            return listBookingDetail;
        } else
            return null;
    }

    /**
     * Copies matching properties first, then overrides them field by field. Nullable IDs, the
     * description and the created fields are copied only when present. The modified date and user
     * reset to now and the current user.
     */
    private static BookingDetail toBookingDetail(OrderDetail orderDetail, Booking currentSelectedBooking) {
        BookingDetail bookingDetail = new BookingDetail();

        bookingDetail.setBookingDetailID(orderDetail.getOrderDetailID());
        bookingDetail.setBookingID(currentSelectedBooking.getBookingID());

        // A failure in EntityMapper is logged and the explicit copies below still run, so a
        // booking line is still returned.
        try {
            EntityMapper.copyProperties(bookingDetail, orderDetail);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        if (orderDetail.getItemID() != null) {
            bookingDetail.setItemID(orderDetail.getItemID());
        }
        if (orderDetail.getParentID() != null) {
            bookingDetail.setParentID(orderDetail.getParentID());
        }
        if (orderDetail.getInventoryItemAdditionID() != null) {
            bookingDetail.setInventoryItemAdditionID(orderDetail.getInventoryItemAdditionID());
        }
        if (orderDetail.getUnitID() != null) {
            bookingDetail.setUnitID(orderDetail.getUnitID());
        }
        bookingDetail.setQuantity(orderDetail.getQuantity());
        if (orderDetail.getDescription() != null) {
            bookingDetail.setDescription(orderDetail.getDescription());
        }
        bookingDetail.setBookingDetailStatus(orderDetail.getOrderDetailStatus());
        bookingDetail.setSortOrder(orderDetail.getSortOrder());
        bookingDetail.setPrintStatus(orderDetail.getPrintStatus());
        bookingDetail.setEEditMode(orderDetail.getEEditMode());
        if (orderDetail.getCreatedDate() != null) {
            bookingDetail.setCreatedDate(orderDetail.getCreatedDate());
        }
        if (orderDetail.getCreatedBy() != null) {
            bookingDetail.setCreatedBy(orderDetail.getCreatedBy());
        }
        bookingDetail.setModifiedDate(MISACommon.getCurrentDate());
        bookingDetail.setModifiedBy(MISACommon.getUserId());
        bookingDetail.setCookedQuantity(orderDetail.getCookedQuantity());
        bookingDetail.setServedQuantity(orderDetail.getServedQuantity());
        bookingDetail.setItemName(orderDetail.getItemName());
        bookingDetail.setInventoryItemNameForKitchen(orderDetail.getInventoryItemNameForKitchen());
        bookingDetail.setCookingQuantity(orderDetail.getCookingQuantity());
        bookingDetail.setUnitPrice(orderDetail.getUnitPrice());
        bookingDetail.setSendKitchenBarDate(orderDetail.getSendKitchenBarDate());
        bookingDetail.setUnitName(orderDetail.getUnitName());
        bookingDetail.setInventoryItemType(orderDetail.getInventoryItemType());
        // Unrounded product. Example: 20000 x 1.5 gives 30000.
        bookingDetail.setAmount(orderDetail.getUnitPrice() * orderDetail.getQuantity());
        bookingDetail.setOriginalItemID(orderDetail.getOriginalItemID());
        bookingDetail.setPrintKitchenBarID(orderDetail.getPrintKitchenBarID());
        bookingDetail.setOtherPrintKitchenBarID(orderDetail.getOtherPrintKitchenBarID());
        bookingDetail.setReprintHistoryBase(orderDetail.getReprintHistoryBase());

        return bookingDetail;
    }

    /**
     * Copies each remaining line through EntityMapper into a new instance of the element type,
     * keeping the input order. A null list throws.
     */
    public static List<SAInvoiceDetail5Food> toSAInvoiceDetail5Foods(List<SAInvoiceDetail> saInvoiceDetails) {
        List<SAInvoiceDetail5Food> saInvoiceDetail5Foods = new ArrayList<>();
        for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
            // Deleted details are not sent
            if (saInvoiceDetail.getEEditMode() != EditMode.DELETE) {
                SAInvoiceDetail5Food saInvoiceDetail5Food = new SAInvoiceDetail5Food();
                EntityMapper.copyProperties(saInvoiceDetail5Food, saInvoiceDetail);
                saInvoiceDetail5Foods.add(saInvoiceDetail5Food);
            }
        }
        return saInvoiceDetail5Foods;
    }
}
