/*
 * Turns incoming delivery bookings, online orders and locally built orders into Order and
 * OrderDetail objects ready to be saved, and wraps them in a BookingDeliveryPackage. Each source
 * has its own prepareOrderData overload. Each overload builds the order header, stamps the
 * VAT-pricing flag and the instance's time slot ID, then converts the source lines. Line
 * conversion splits lines into top-level items and child lines keyed by ParentID. It matches each
 * top-level item against the inventory list given to the constructor, then expands additions or
 * combo/material children from local SQLite tables. The fields set in the constructor are state
 * shared by every conversion the instance performs.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.DateRanges;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.enums.TimeMode;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.view.TimeRange;

/**
 * Class xu li tidy code ben activity
 */
public class BookingDeliveryBusiness {

    /**
     * Inventory items that top-level lines are matched against by item ID. A line whose item is
     * not found here becomes a free OTHER_DIFFERENT line instead of a catalogue dish.
     */
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;
    /**
     * Time-slot price rows searched for a combo's sale price when the combo uses time-slot
     * pricing. They are consulted only while mTimeSlot is non-null.
     */
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;
    /**
     * Copied onto every order built by the prepareOrderData overloads as its TimeSlotID.
     */
    private String mOrderTimeSlotID;
    /**
     * Time slot used to pick the combo sale price. When null, combos keep the price sent with the
     * line.
     */
    private TimeSlot mTimeSlot;
    /**
     * Market of the device. prepareOrderData(Order, ...) treats any value other than VIETNAM,
     * including null, as overseas, and that changes which kitchen send and print status each line
     * gets.
     */
    private NationalLanguage2 mNational;

    /**
     * Leaves every field null. A null mTimeSlot disables time-slot combo pricing, and the orders
     * get a null TimeSlotID.
     */
    public BookingDeliveryBusiness() {
    }

    /**
     * Stores the lists and slot by reference, without copying, so later changes to the caller's
     * lists are seen by conversions run after this point.
     */
    public BookingDeliveryBusiness(List<InventoryItem> inventoryItemListPolicyTimeSlot, List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlotList, String orderTimeSlotID, TimeSlot timeSlot, NationalLanguage2 mNational) {
        this.inventoryItemListPolicyTimeSlot = inventoryItemListPolicyTimeSlot;
        this.mInventoryItemSalePriceByTimeSlotList = inventoryItemSalePriceByTimeSlotList;
        this.mOrderTimeSlotID = orderTimeSlotID;
        this.mTimeSlot = timeSlot;
        this.mNational = mNational;
    }

    /**
     * hàm chuẩn bị dữ liệu cho order và orderDetail
     *
     * @param order        mOrder
     * @param orderDetails mListOrderDetail
     * @return BookingDeliveryPackage
     */
    public BookingDeliveryPackage prepareOrderData(Order order, List<OrderDetail> orderDetails) {
        // Chooses between the service and sync status rules below. Both also number the lines,
        // recompute line amounts and total the order.
        boolean isMultiServeOnDevice = PermissionManager.getInstance().canServeMultiDishes();
        // True for every market except VIETNAM, and also when mNational is null, since null is not
        // equal to the enum constant.
        boolean isOverseas = mNational != NationalLanguage2.VIETNAM;
        boolean isAfterVatUnitPrice = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        if (order != null) {
            // The flag read above is stamped on the order as its InventoryItemUnitPriceIncludedVAT
            // value before the lines are processed.
            order.setInventoryItemUnitPriceIncludedVAT(isAfterVatUnitPrice);
            order.setTimeSlotID(mOrderTimeSlotID);
            if (isMultiServeOnDevice) {
                // Service rules: overseas lines that are not area-served are left NOT_SEND and
                // unprinted. Non-overseas lines keep whatever status they came with.
                updateOrderNDetailListByService(isOverseas, order, orderDetails);
            } else {
                // Sync rules: non-overseas lines are reset to NOT_SEND and unprinted, while
                // overseas lines are mostly marked SENT.
                updateOrderNDetailListBySync(isOverseas, order, orderDetails);
            }
            // Only this overload builds the OrderData copy; the BookingDelivery and OrderOnline
            // overloads pass null in its place. It runs after the status update so the copy
            // carries the new sort orders, amounts and total.
            OrderData orderData = convertOrderAndDetailToOrderData(order, orderDetails);
            return new BookingDeliveryPackage(orderData, order, orderDetails);
        }

        // A null order yields no package at all, and the detail list is left untouched.
        return null;
    }

    /**
     * hàm chuẩn bị dữ liệu cho order và orderDetail từ BookingDelivery
     *
     * @param bookingDelivery      mOrder
     * @param bookingDeliveryDetails mListBookingDeliveryDetail
     * @param deliveryAddress      mOrderDeliveryAddress
     * @return BookingDeliveryPackage
     */
    public BookingDeliveryPackage prepareOrderData(BookingDelivery bookingDelivery, List<BookingDeliveryDetail> bookingDeliveryDetails, DeliveryAddress deliveryAddress) {
        PermissionManager.getInstance().canServeMultiDishes();
        boolean isAfterVatUnitPrice = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        // Unlike the Order overload, this path does no sort numbering, amount recalculation or
        // send-status pass. Lines keep the NOT_SEND status and prices the converters gave them.
        Order order = convertOrder5FoodToOrder(bookingDelivery, deliveryAddress);
        if (order != null) {
            order.setInventoryItemUnitPriceIncludedVAT(isAfterVatUnitPrice);
            order.setTimeSlotID(mOrderTimeSlotID);
            // Lines are linked to the order through its ID, which is either the booking's own
            // order ID or a fresh UUID from createNewOrder.
            List<OrderDetail> orderDetails = convertOrderDetail5FoodToOrderDetailList(order.getOrderID(), bookingDeliveryDetails);
            return new BookingDeliveryPackage(null, order, orderDetails);
        }

        return null;
    }

    /**
     * Cập nhật trạng thái gửi bếp, thứ tự và thành tiền khi phục vụ qua service
     *
     * @param isOverseas   không phải thị trường Việt Nam
     * @param order        mOrder
     * @param orderDetails mListOrderDetail
     */
    private void updateOrderNDetailListByService(boolean isOverseas, Order order, List<OrderDetail> orderDetails) {
        // The area-service permission decides between two paths: stamping the kitchen area ID on
        // each line, or routing each line through the send-by-area setting.
        boolean isAreaService = PermissionManager.getInstance().isAllowMultiServeDish();
        SendOrderByArea settingSendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        // One UUID is generated per call and stamped on every area-routed line, which ties all of
        // this order's routed lines to the same send group ID.
        String sendKitchenBarGroupID = MISACommon.generateUuid();
        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
        // The order is always marked as new, even when it has no lines.
        order.setEditMode(EditMode.ADD.getValue());
        if (orderDetails != null && !orderDetails.isEmpty()) {
            int sortOrder = 0;
            for (OrderDetail orderDetail : orderDetails) {
                // Sort order follows list position, starting at 0: three lines get 0, 1 and 2.
                orderDetail.setSortOrder(sortOrder++);
                orderDetail.setEEditMode(EditMode.ADD);
                // Amount is recomputed through PreciseNumber rather than plain double
                // multiplication. For example, quantity 2 at unit price 15000 gives 30000.
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                if (isOverseas) {
                    if (isAreaService) {
                        orderDetail.setAreaServiceID(areaServiceID);
                        // Waiting to send and waiting to print both keep the line NOT_SEND and
                        // unprinted. Only when neither wait mode is on is the line marked SENT and
                        // printed.
                        if (MISACommon.isWaitSendKitchen()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else if (MISACommon.isWaitPrintKitchen()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else {
                            orderDetail.setPrintStatus(true);
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    } else {
                        // updateSendKitchenToArea is applied with the send-by-area setting first.
                        // The line then gets the shared group ID and stays NOT_SEND and unprinted.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, settingSendOrderByArea);
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetail.setPrintStatus(false);
                    }
                }
            }
        }
        // Runs after the loop so the sum uses the freshly computed amounts. The result then passes
        // through roundAmount.
        order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(orderDetails)));
    }

    /**
     * Cập nhật trạng thái gửi bếp, thứ tự và thành tiền khi phục vụ qua đồng bộ
     *
     * @param isOverseas   không phải thị trường Việt Nam
     * @param order        mOrder
     * @param orderDetails mListOrderDetail
     */
    private void updateOrderNDetailListBySync(boolean isOverseas, Order order, List<OrderDetail> orderDetails) {
        // Same steps as the service variant. The differences are only in which send and print
        // status each case receives.
        boolean isAreaService = PermissionManager.getInstance().isAllowMultiServeDish();
        SendOrderByArea settingSendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        String sendKitchenBarGroupID = MISACommon.generateUuid();
        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
        order.setEditMode(EditMode.ADD.getValue());
        if (orderDetails != null && !orderDetails.isEmpty()) {
            int sortOrder = 0;
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.setSortOrder(sortOrder++);
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                if (isOverseas) {
                    if (isAreaService) {
                        // Waiting to send keeps the line NOT_SEND. Waiting to print marks it SENT
                        // but unprinted. Otherwise it is SENT and printed. In all three cases the
                        // area ID is stamped after the status.
                        if (MISACommon.isWaitSendKitchen()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else if (MISACommon.isWaitPrintKitchen()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setPrintStatus(false);
                        } else {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setPrintStatus(true);
                        }
                        orderDetail.setAreaServiceID(areaServiceID);
                    } else {
                        // Area-routed lines are marked SENT but unprinted here, where the service
                        // variant leaves them NOT_SEND.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, settingSendOrderByArea);
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        orderDetail.setPrintStatus(false);
                    }
                } else {
                    // Outside the overseas case, every line is reset to NOT_SEND and unprinted,
                    // whatever status it arrived with.
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setPrintStatus(false);
                }
            }
        }
        // Totalled after the loop so the freshly computed line amounts are summed, then rounded.
        order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(orderDetails)));
    }

    /**
     * convert 2  object order and detail to orderData
     *
     * @param order        mOrder
     * @param orderDetails mListOrderDetail
     * @return OrderData
     */
    private OrderData convertOrderAndDetailToOrderData(Order order, List<OrderDetail> orderDetails) {
        // Copies properties into the base entities, header first and then each line in list order,
        // so the OrderData lines keep the order and sort numbers set earlier.
        OrderBase orderBase = new OrderBase();
        EntityMapper.copyProperties(orderBase, order);

        List<OrderDetailBase> orderDetailBases = new ArrayList<>();

        for (OrderDetail orderDetail :
                orderDetails) {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            EntityMapper.copyProperties(orderDetailBase, orderDetail);
            orderDetailBases.add(orderDetailBase);
        }
        // Pairs the copied header with its copied lines. The Order and OrderDetail objects
        // themselves are still returned separately in the package.
        return new OrderData(orderBase, orderDetailBases);
    }

    /**
     * convert list Order vs orderDetail detail
     *
     * @param bookingDelivery        mOrder
     * @param orderDeliveryAddress   mOrderDeliveryAddress
     * @return order
     */
    public Order convertOrder5FoodToOrder(BookingDelivery bookingDelivery, DeliveryAddress orderDeliveryAddress) {
        // createNewOrder fills IDs, the order number, branch, employee and customer, and the
        // setters below override part of that. In particular, the customer name is replaced by the
        // booking's membership name even when a stored customer was found.
        Order orderCreate = createNewOrder(bookingDelivery);
        orderCreate.setCustomerName(bookingDelivery.getMembershipName());
        // The address note is prefixed to the full address: note N and full address A give "N, A".
        // A null note gives ", A".
        String shippingAddress = (orderDeliveryAddress.getNote() != null ? orderDeliveryAddress.getNote() : "") + ", " + orderDeliveryAddress.getAddressFull();
        orderCreate.setShippingAddress(shippingAddress);
        // createNewOrder already called setEOrderStatus(SERVING). This later call sets the raw
        // order status value to NOT_PROCESS.
        orderCreate.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());
        // Payment description starts as "name, phone" from the delivery address. A non-empty
        // booking note is appended, giving "name, phone, note".
        orderCreate.setPaymentDescription(String.format("%s, %s", orderDeliveryAddress.getFullName(), orderDeliveryAddress.getPhoneNumber()));
        if (!TextUtils.isEmpty(bookingDelivery.getNote())) {
            orderCreate.setPaymentDescription(String.format("%s, %s", orderCreate.getPaymentDescription(), bookingDelivery.getNote()));
        }
        orderCreate.setRequestDescription(bookingDelivery.getNote());
        // Deliver-now bookings get a due time 30 minutes after the current device time. Scheduled
        // bookings copy the booking's own due date.
        if (bookingDelivery.isDeliveryNow()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, 30);
            orderCreate.setShippingDueDate(calendar.getTime());
        } else {
            orderCreate.setShippingDueDate(bookingDelivery.getShippingDueDate());
        }
        // Province, district and ward come from the delivery address, not from the booking.
        orderCreate.setProvinceOrCity(orderDeliveryAddress.getProvinceOrCity());
        orderCreate.setDistrict(orderDeliveryAddress.getDistrict());
        orderCreate.setWardOrCommune(orderDeliveryAddress.getWardOrCommune());

        return orderCreate;
    }

    /**
     * convert list BookingDeliveryDetail to orderDetail detail
     *
     * @param orderID        mOrder
     * @param orderDeliveryDetails   mListBookingDeliveryDetail
     * @return List<OrderDetail>
     */
    public List<OrderDetail> convertOrderDetail5FoodToOrderDetailList(String orderID, List<BookingDeliveryDetail> orderDeliveryDetails) {
        // Output keeps the order of the parent lines, each followed directly by its own children,
        // because each parent's converted list is appended in one step.
        List<OrderDetail> orderDetailList = new ArrayList<>();
        List<BookingDeliveryDetail> parentData = new ArrayList<>();
        List<BookingDeliveryDetail> subSet = new ArrayList<>();

        // danh sách item từ menu order online
        CollectionUtils.select(orderDeliveryDetails, new Predicate<BookingDeliveryDetail>() {
            @Override
            public boolean evaluate(BookingDeliveryDetail object) {
                // Null and empty ParentID both count as top level. The two predicates are exact
                // opposites, so every line lands in exactly one of the two lists.
                return object.getParentID() == null || object.getParentID().isEmpty();
            }
        }, parentData);

        // danh sách item con của topping, vật liệu
        CollectionUtils.select(orderDeliveryDetails, new Predicate<BookingDeliveryDetail>() {
            @Override
            public boolean evaluate(BookingDeliveryDetail object) {
                // Children are kept in one flat list for the whole booking and later searched per
                // parent by the parent's DetailID.
                return object.getParentID() != null && !object.getParentID().isEmpty();
            }
        }, subSet);

        for (BookingDeliveryDetail detail : parentData) {
            // The type comes from the line's menu type, not from the matched inventory item. It
            // decides between the combo/material expansion and the normal one.
            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(detail.getMenuType());
            // Chỉ lấy item có parent là null || empty
            if (!(detail.getParentID() == null || detail.getParentID().isEmpty())) {
                continue;
            }
            // Lookup against the constructor's inventory list. Children are reached only through a
            // parent, so a child whose parent is not in the booking never appears in the result.
            InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(detail.getItemID(), inventoryItemListPolicyTimeSlot);
            if (inventoryItem != null) {
                List<OrderDetail> convertedList;
                if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL || inventoryItemType == InventoryItemType.COMBO) {
                    // DISH_BY_MATERIAL and COMBO lines expand their children through the item's
                    // materials. Every other type goes through additions.
                    convertedList = convertOrderDetailComboOrMaterial(orderID, inventoryItem, detail, subSet);
                } else {
                    convertedList = convertOrderDetailNormal(orderID, inventoryItem, detail, subSet);
                }
                orderDetailList.addAll(convertedList);
            } else {
                // tạo các mặt hàng tự do (Loại Other)
                OrderDetail orderDetailOther = convertOrderDetailOther(orderID, detail);
                if (orderDetailOther != null) {
                    orderDetailList.add(orderDetailOther);
                }
            }
        }

        return orderDetailList;
    }

    /**
     * create other order detail
     *
     * @param orderID        mOrder
     * @param data         mBookingDeliveryDetail
     * @return orderDetail
     */
    private OrderDetail convertOrderDetailOther(String orderID, BookingDeliveryDetail data) {
        // Builds a free line not tied to any inventory item: a new UUID, the menu name as item
        // name, and the OTHER_DIFFERENT type.
        OrderDetail orderDetailOther = new OrderDetail();
        orderDetailOther.setOrderID(orderID);
        orderDetailOther.setOrderDetailID(MISACommon.generateUuid());

        orderDetailOther.setItemName(data.getMenuName());
        orderDetailOther.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        orderDetailOther.setPrice(data.getPrice());
        // Both price and unit price take the booking line's price.
        orderDetailOther.setUnitPrice(data.getPrice());
        orderDetailOther.setQuantity(data.getQuantity());
        // Amount is copied from the line's own total rather than computed. The OrderOnline variant
        // instead multiplies quantity by price.
        orderDetailOther.setAmount(data.getTotalAmount());
        orderDetailOther.setUnitName(data.getUnitName());
        orderDetailOther.setEEditMode(EditMode.ADD);
        orderDetailOther.setDescription(data.getNote());

        return orderDetailOther;
    }

    /**
     * lay ve order detail
     *
     * @param orderId       Order id
     * @param inventoryItem Inventory item
     * @param detail        mBookingDeliveryDetail
     * @param detailSource  danh sách item con
     * @return List<OrderDetail>
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderId, InventoryItem inventoryItem, BookingDeliveryDetail detail, List<BookingDeliveryDetail> detailSource) {
        List<OrderDetail> result = new ArrayList<>();
        // OrderConverter builds the base line from the inventory item for the DELIVERY order type.
        // Status, quantity, stock flag, note and prices are then applied on top.
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, OrderType.DELIVERY);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(detail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(detail.getNote());
        // Both prices are taken from the booking line.
        orderDetail.setUnitPrice(detail.getPrice());
        orderDetail.setPrice(detail.getPrice());

        // Children are looked up only when the booking flags the line as having additions.
        // Otherwise the parent alone is returned, even if child lines point at it.
        if (detail.isHasAddition()) {
            result.add(orderDetail);
            List<BookingDeliveryDetail> childDetails = findBookingDeliveryByParent(detail.getDetailID(), detailSource);
            // Additions configured for the item in the local database. This is null when the query
            // throws, in which case only the parent is returned.
            List<InventoryItemDetailAddition> itemAdditions = this.getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
            if (itemAdditions != null && !itemAdditions.isEmpty()) {
                for (BookingDeliveryDetail childDetail :
                        childDetails) {
                    for (InventoryItemDetailAddition idca :
                            itemAdditions) {
                        // A child matches the first configured addition with the same addition ID,
                        // and unmatched children are dropped. With children X and Y but a
                        // configured addition only for X, the result is the parent plus X.
                        if (TextUtils.equals(childDetail.getItemAdditionID(), idca.getInventoryItemAdditionID())) {
                            OrderDetail addition = OrderConverter.createAdditionOrderDetailByOrderType(idca, orderId, orderDetail, OrderType.DELIVERY);
                            addition.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            addition.setQuantity(childDetail.getQuantity());
                            // Records the parent's quantity on the addition, alongside the
                            // addition's own quantity from the child line.
                            addition.setOrderDetailParentQuantity(orderDetail.getQuantity());
                            addition.setPrice(childDetail.getPrice());
                            addition.setUnitPrice(childDetail.getPrice());
                            result.add(addition);
                            break;
                        }
                    }
                }
            }
        } else {
            result.add(orderDetail);
        }
        return result;
    }

    /**
     * lay ve order detail thuoc combo va vat lieu
     *
     * @param orderId       Order id
     * @param inventoryItem Inventory item
     * @param detail        mBookingDeliveryDetail
     * @param detailSource  danh sách item con
     * @return List<OrderDetail>
     */

    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderId, InventoryItem inventoryItem, BookingDeliveryDetail detail, List<BookingDeliveryDetail> detailSource) {
        List<OrderDetail> result = new ArrayList<>();
        // The parent line is built the same way as in the normal conversion, with the booking's
        // quantity, note and prices.
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, OrderType.DELIVERY);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(detail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(detail.getNote());
        orderDetail.setUnitPrice(detail.getPrice());
        orderDetail.setPrice(detail.getPrice());
        //khung gia ban tu trong bang Sale Price By Time Slot
        if (inventoryItem.getInventoryItemType() == InventoryItemType.COMBO.getValue() && inventoryItem.isUsedSalePriceByTimeSlot() && mTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot inventoryItemSalePriceByTimeSlot = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), mInventoryItemSalePriceByTimeSlotList, mTimeSlot);
            // When no price row matches the item and slot, the booked price stays in place.
            if (inventoryItemSalePriceByTimeSlot != null) {
                orderDetail.setUnitPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
                orderDetail.setPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
            }
        }

        // The parent is added before its materials so it precedes them in the order's line list.
        result.add(orderDetail);

        // When the booking has no child lines at all, the material query is skipped for every
        // parent and each combo or dish yields only its parent line.
        if (!detailSource.isEmpty()) {
            List<InventoryItemMaterial> itemMaterials = this.getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            List<BookingDeliveryDetail> childDetails = findBookingDeliveryByParent(detail.getDetailID(), detailSource);

            for (BookingDeliveryDetail childDetail :
                    childDetails) {
                for (InventoryItemMaterial material :
                        itemMaterials) {
                    // Children match materials by comparing the child's item ID with the
                    // material's child item ID, using the first match only. Unmatched children are
                    // dropped.
                    if (TextUtils.equals(childDetail.getItemID(), material.getChildItemID())) {
                        OrderDetail orderDetailMaterial = OrderConverter.createMaterialOrderDetailByOrderType(material, orderId, orderDetail, OrderType.DELIVERY);
                        // The parent link is set explicitly to the parent line's freshly built
                        // OrderDetailID.
                        orderDetailMaterial.setParentID(orderDetail.getOrderDetailID());
                        orderDetailMaterial.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetailMaterial.setOutOfStock(material.getIsOutOfStock());
                        // Materials carry a zero price, so the charge sits on the parent line.
                        orderDetailMaterial.setUnitPrice((double) 0);
                        orderDetailMaterial.setPrice((double) 0);
                        // DISH_BY_MATERIAL takes the quantity chosen on the child line. A combo
                        // scales the configured material quantity by the parent quantity, so 2 per
                        // combo times 3 combos gives 6.
                        if (inventoryItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            orderDetailMaterial.setQuantity(childDetail.getQuantity());
                        } else {
                            orderDetailMaterial.setQuantity(material.getQuantity() * orderDetail.getQuantity());
                        }
                        result.add(orderDetailMaterial);
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * find list OrderDeliveryDetail by parentID
     *
     * @param parentDeliveryDetailId mParentDeliveryDetailID
     * @return OrderDeliveryDetail
     * @desc: tìm các orderDeliveryDetail con theo parent id
     */
    @NonNull
    private List<BookingDeliveryDetail> findBookingDeliveryByParent(String parentDeliveryDetailId, List<BookingDeliveryDetail> detailSource) {
        // Linear scan over the whole child list that keeps its order. TextUtils.equals compares
        // the IDs null-safely, and an empty list is returned when nothing matches.
        List<BookingDeliveryDetail> result = new ArrayList<>();
        for (BookingDeliveryDetail orderDeliveryDetail :
                detailSource) {
            if (TextUtils.equals(orderDeliveryDetail.getParentID(), parentDeliveryDetailId)) {
                result.add(orderDeliveryDetail);
            }
        }
        return result;
    }

    /**
     * danh sach ly do huy lich giao hang
     *
     * @return List<CancelBookingDeliveryReason>
     */

    public static List<CancelBookingDeliveryReason> getCancelBookingDeliveryReasonList() {
        // Three reasons in fixed order. The last two share RejectReason.OTHER and differ only in
        // their label. Labels are read from the application resources, so they follow the app's
        // current locale.
        List<CancelBookingDeliveryReason> causes = new ArrayList<>();

        causes.add(new CancelBookingDeliveryReason(RejectReason.OUT_OF_STOCK, MyApplication.getInstance().getResources().getString(R.string.item_reject_booking_delivery_reason_out_of_stock)));
        causes.add(new CancelBookingDeliveryReason(RejectReason.OTHER, MyApplication.getInstance().getResources().getString(R.string.item_reject_booking_delivery_reason_temporarily_off)));
        causes.add(new CancelBookingDeliveryReason(RejectReason.OTHER, MyApplication.getInstance().getResources().getString(R.string.common_label_other)));

        return causes;
    }

    /**
     * tạo một order mới
     *
     * @param bookingDelivery mOrder
     * @return order
     */
    public Order createNewOrder(BookingDelivery bookingDelivery) {
        try {
            Order order = new Order();
            order.setEditMode(EditMode.ADD.getValue());
            // A booking that already carries an order ID keeps it. Otherwise a new UUID is
            // generated.
            String orderId = bookingDelivery.getOrderId() == null ? MISACommon.generateUuid() : bookingDelivery.getOrderId();
            order.setOrderID(orderId);
            // The order number comes from the order store's reference numbering, whereas the
            // online path uses the online order code.
            order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            CommonParam commonParam = MobileCommonUtils.getCommonParam();
            order.setBranchID(commonParam.getBranchID());
            order.setEmployeeID(commonParam.getUserID());
            order.setEmployeeName(commonParam.getUserName());
            // Delivery orders start with zero guests.
            order.setNumberOfPeople(0);
            order.setCreatedEmployeeID(MISACommon.getUserId());
            order.setOrderDate(MISACommon.getCurrentDate());
            order.setEOrderType(OrderType.DELIVERY);
            order.setEOrderStatus(OrderStatus.SERVING);
            order.setBookingDeliveryID(bookingDelivery.getBookingDeliveryID());
            String androidId = MISACommon.getAndroidId();
            order.setDeviceID(androidId);
            // A member ID is looked up as a stored customer by its string form. When found, the
            // stored ID, phone and name are used; otherwise the booking's name and phone.
            if (bookingDelivery.getMembershipId() != null) {
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipID(String.valueOf(bookingDelivery.getMembershipId()));
                if (customer != null) {
                    order.setCustomerID(customer.getCustomerID());
                    order.setCustomerTel(customer.getTel());
                    order.setCustomerName(customer.getCustomerName());
                } else {
                    order.setCustomerName(bookingDelivery.getMembershipName());
                    order.setCustomerTel(bookingDelivery.getMembershipTel());
                }
            } else {
                order.setCustomerName(bookingDelivery.getMembershipName());
                order.setCustomerTel(bookingDelivery.getMembershipTel());
            }
            return order;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Khoảng ngày: từ ngày bắt đầu lùi 7 ngày đến ngày kết thúc
     *
     * @return Date[] {từ ngày, đến ngày}
     */
    public Date[] getBookingDeliveryRangeDate() {
        Date[] dateRange = new Date[2];
        // The start is today's range from date moved back 7 days, and the end is today's range end
        // unchanged. A from date on day D gives day D minus 7 at the same time of day.
        TimeRange timeRange = DateRanges.todayRange();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timeRange.getFromDate());
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        dateRange[0] = calendar.getTime();
        dateRange[1] = timeRange.getToDate();
        return dateRange;
    }

    /**
     * Lấy về các món additions của inventory item
     *
     * @param inventoryItemID mInventoryItemID
     * @return List<InventoryItemDetailAddition>
     */
    public List<InventoryItemDetailAddition> getInventoryItemDetailAdditionByInventoryItemID(String inventoryItemID) {
        // Stays null if the query throws. The addition converters above treat null like an empty
        // list and return the parent alone.
        List<InventoryItemDetailAddition> additionList = null;
        try {
            SQLiteInventoryItemDetailAdditionBL sqLiteInventoryItemDetailAdditionBL = SQLiteInventoryItemDetailAdditionBL.getInstance();
            additionList = sqLiteInventoryItemDetailAdditionBL.getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return additionList;
    }

    /**
     * Lấy list materials của 1 mInventoryItem
     *
     * @param inventoryItemID mInventoryItemID
     * @return List<InventoryItemMaterial>
     */
    public List<InventoryItemMaterial> getInventoryItemMaterialByInventoryItemID(String inventoryItemID) {
        // Stays null if the query throws. If a later filtering or sorting step throws, the list
        // already fetched is returned as it stood at that point.
        List<InventoryItemMaterial> additionList = null;
        try {
            SQLiteInventoryItemMaterialBL sqLiteInventoryItemMaterialBL = SQLiteInventoryItemMaterialBL.getInstance();
            additionList = sqLiteInventoryItemMaterialBL.getInventoryItemMaterialByInventoryItemID(inventoryItemID);

            // The fetched materials are filtered by the same item ID before any sorting.
            InventoryItemFilterUtils.filterMaterialsByItemId(inventoryItemID, additionList);

            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID);

            // Combos are sorted by their sort order. Every other item type, and an item not found
            // locally, goes through sortMaterials.
            if (inventoryItem != null && inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                InventoryItemFilterUtils.sortMaterialsBySortOrder(additionList);
            } else {
                InventoryItemFilterUtils.sortMaterials(additionList);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return additionList;
    }

    /**
     * hàm chuẩn bị dữ liệu cho order và orderDetail Order Online
     *
     * @param orderOnline        mOrder
     * @param orderOnlineDetails mListOrderDetail
     * @return OrderOnlinePackage
     */
    public BookingDeliveryPackage prepareOrderData(OrderOnline orderOnline, List<OrderOnlineDetail> orderOnlineDetails) {
        boolean isAfterVatUnitPrice = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        // convertOrderOnlineToOrder returns null when the online order is null or building it
        // throws, and then this method returns null too.
        Order order = convertOrderOnlineToOrder(orderOnline);
        if (order != null) {
            order.setInventoryItemUnitPriceIncludedVAT(isAfterVatUnitPrice);
            order.setTimeSlotID(mOrderTimeSlotID);
            // The order type derived from the online channel is passed down so every converted
            // line carries it.
            List<OrderDetail> orderDetails = convertOrderOnlineDetailToOrderDetailList(order.getOrderID(), order.getEOrderType(), orderOnlineDetails);

            return new BookingDeliveryPackage(null, order, orderDetails);
        }

        return null;
    }

    /**
     * Tạo đối tượng Order
     *
     * @param orderOnline Order online
     * @return
     */
    private Order convertOrderOnlineToOrder(OrderOnline orderOnline) {
        // Calls the OrderOnline overload of createNewOrder. All later steps are skipped when it
        // returns null.
        Order order = createNewOrder(orderOnline);
        if (order != null) {

            order.setTableName(orderOnline.getTableName());
            order.setCustomerName(orderOnline.getCustomerName());
            order.setShippingAddress(orderOnline.getShippingAddress());
            order.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());
            // Payment description is "customer name, phone", with a non-empty order note appended
            // after another comma.
            order.setPaymentDescription(String.format("%s, %s", orderOnline.getCustomerName(), orderOnline.getCustomerTel()));
            if (!TextUtils.isEmpty(orderOnline.getOrderNote())) {
                order.setPaymentDescription(String.format("%s, %s", order.getPaymentDescription(), orderOnline.getOrderNote()));
            }
            order.setRequestDescription(orderOnline.getOrderNote());

            // Thời gian giao hàng
            if (orderOnline.getShippingTimeType() == TimeMode.Now.getValue()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MINUTE, 30);

                order.setShippingDueDate(calendar.getTime());
            } else if (orderOnline.getShippingDueDate() != null) {
                order.setShippingDueDate(orderOnline.getShippingDueDate());
            }

            // Note Order xuống bếp
            if (orderOnline.getOrderOnlineType() == OrderChannel.Store.getValue()) {
                String orderStoreNote = orderOnline.getOrderNote() == null ? "" : orderOnline.getOrderNote();
                String messageSendKitchen = String.format(MyApplication.getAppContext().getString(R.string.message_note_send_kitchen_order_online), DateTimeUtils.formatDate(order.getShippingDueDate(), "dd/MM/yyyy hh:mm a"));
                order.setRequestDescription(String.format("%s %s", messageSendKitchen, orderStoreNote));
            }
        }
        return order;
    }

    /**
     * Tạo đối tượng Order mới
     *
     * @param orderOnline Order online
     * @return
     */
    private Order createNewOrder(OrderOnline orderOnline) {
        // Null input gives null without logging.
        if (orderOnline == null) {
            return null;
        }
        try {
            Order newOrder = new Order();
            newOrder.setEditMode(EditMode.ADD.getValue());
            String orderID = orderOnline.getOrderID() == null ? MISACommon.generateUuid() : orderOnline.getOrderID();
            newOrder.setOrderID(orderID);
            // The online order code serves as both the order number and the waiting number.
            newOrder.setOrderNo(orderOnline.getOrderOnlineCode());
            newOrder.setWaitingNumber(orderOnline.getOrderOnlineCode());
            newOrder.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            CommonParam commonParam = MobileCommonUtils.getCommonParam();
            newOrder.setBranchID(commonParam.getBranchID());
            newOrder.setEmployeeID(commonParam.getUserID());
            newOrder.setEmployeeName(commonParam.getUserName());
            newOrder.setNumberOfPeople(0);
            newOrder.setCreatedEmployeeID(MISACommon.getUserId());
            newOrder.setOrderDate(MISACommon.getCurrentDate());
            // The Ship channel maps to DELIVERY; every other channel, Store included, becomes
            // BRING_HOME.
            newOrder.setEOrderType(orderOnline.getOrderOnlineType() == OrderChannel.Ship.getValue() ? OrderType.DELIVERY : OrderType.BRING_HOME);
            newOrder.setEOrderStatus(OrderStatus.SERVING);
            newOrder.setOrderOnlineID(orderOnline.getOrderOnlineID());
            String androidId = MISACommon.getAndroidId();
            newOrder.setDeviceID(androidId);
            // Payment, card, bank and voucher details of the online order are carried over. The
            // voucher code is also set as the order's coupon code.
            newOrder.setPaymentAmountOrderOnline(orderOnline.getPaymentAmount());
            newOrder.setPaymentTypeOrderOnline(orderOnline.getPaymentType());
            newOrder.setCardIDOrderOnline(orderOnline.getCardID());
            newOrder.setCardNameOrderOnline(orderOnline.getCardName());
            newOrder.setCardTypeOrderOnline(orderOnline.getCardType());
            newOrder.setPaymentStatusOrderOnline(orderOnline.getPaymentStatus());
            newOrder.setBankAccountIDOrderOnline(orderOnline.getBankAccountID());
            newOrder.setVoucherAmountOrderOnline(orderOnline.getVoucherAmount());
            newOrder.setVoucherCodeOrderOnline(orderOnline.getVoucherCode());
            newOrder.setCouponCode(orderOnline.getVoucherCode());
            // The delivery fee is kept only for the Ship channel; every other channel gets 0.0.
            newOrder.setDeliveryAmount(orderOnline.getOrderOnlineType() == OrderChannel.Ship.getValue() ? orderOnline.getDeliveryAmount() : 0.0);

            // lấy thông tin khách hàng
            if (orderOnline.getCustomerID() != null) {
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(orderOnline.getCustomerID());
                if (customer != null) {
                    newOrder.setCustomerID(customer.getCustomerID());
                    newOrder.setCustomerTel(customer.getTel());
                    newOrder.setCustomerName(customer.getCustomerName());
                } else {
                    newOrder.setCustomerName(orderOnline.getCustomerName());
                    newOrder.setCustomerTel(orderOnline.getCustomerTel());
                }
            } else {
                newOrder.setCustomerName(orderOnline.getCustomerName());
                newOrder.setCustomerTel(orderOnline.getCustomerTel());
            }

            // Province, district and ward are copied from the online order itself.
            newOrder.setProvinceOrCity(orderOnline.getProvinceOrCity());
            newOrder.setDistrict(orderOnline.getDistrict());
            newOrder.setWardOrCommune(orderOnline.getWardOrCommune());
            return newOrder;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Lấy list OrderDetail từ list OrderOnlineDetail
     *
     * @param orderID            Order id
     * @param orderType          Loại order
     * @param orderDeliveryDetails List orderOnlineDetail
     * @return List<OrderDetail>
     */
    private List<OrderDetail> convertOrderOnlineDetailToOrderDetailList(String orderID, OrderType orderType, List<OrderOnlineDetail> orderDeliveryDetails) {
        // Same parent/child split and expansion as the booking conversion, with two differences.
        // The type comes from the line's item type, and the order type is passed to every
        // converter.
        List<OrderDetail> orderDetailList = new ArrayList<>();
        List<OrderOnlineDetail> parentData = new ArrayList<>();
        List<OrderOnlineDetail> subSet = new ArrayList<>();

        // danh sách item từ menu order online
        CollectionUtils.select(orderDeliveryDetails, new Predicate<OrderOnlineDetail>() {
            @Override
            public boolean evaluate(OrderOnlineDetail object) {
                return object.getParentID() == null || object.getParentID().isEmpty();
            }
        }, parentData);

        // danh sách item con của topping, vật liệu
        CollectionUtils.select(orderDeliveryDetails, new Predicate<OrderOnlineDetail>() {
            @Override
            public boolean evaluate(OrderOnlineDetail object) {
                return object.getParentID() != null && !object.getParentID().isEmpty();
            }
        }, subSet);

        for (OrderOnlineDetail detail : parentData) {
            // The line's item type selects the combo/material expansion or the normal one,
            // independent of the matched inventory item's own type.
            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(detail.getItemType());
            // Chỉ lấy item có parent là null || empty
            if (!(detail.getParentID() == null || detail.getParentID().isEmpty())) {
                continue;
            }
            // Lookup against the constructor's inventory list. An unmatched parent becomes a free
            // line, and its children are never reached.
            InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(detail.getItemID(), inventoryItemListPolicyTimeSlot);
            if (inventoryItem != null) {
                List<OrderDetail> convertedList;
                if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL || inventoryItemType == InventoryItemType.COMBO) {
                    convertedList = convertOrderDetailComboOrMaterial(orderID, orderType, inventoryItem, detail, subSet);
                } else {
                    convertedList = convertOrderDetailNormal(orderID, orderType, inventoryItem, detail, subSet);
                }
                orderDetailList.addAll(convertedList);
            } else {
                // tạo các mặt hàng tự do (Loại Other)
                orderDetailList.add(convertOrderDetailOther(orderID, orderType, detail));
            }
        }

        return orderDetailList;
    }

    /**
     * Tạo mặt hàng tự do với OrderDetail dạng Other
     *
     * @param orderID            Order id
     * @param orderType          Loại order
     * @param orderDeliveryDetail item từ orderDelivery
     * @return
     */
    private OrderDetail convertOrderDetailOther(String orderID, OrderType orderType, OrderOnlineDetail orderDeliveryDetail) {
        OrderDetail orderDetailOther = new OrderDetail();
        orderDetailOther.setOrderID(orderID);
        orderDetailOther.setOrderDetailID(MISACommon.generateUuid());

        orderDetailOther.setItemName(orderDeliveryDetail.getItemName());
        orderDetailOther.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        orderDetailOther.setPrice(orderDeliveryDetail.getPrice());
        orderDetailOther.setUnitPrice(orderDeliveryDetail.getPrice());
        orderDetailOther.setQuantity(orderDeliveryDetail.getQuantity());
        // Amount is computed here as quantity times price, so 3 at 20000 gives 60000, rather than
        // read from the line.
        orderDetailOther.setAmount(orderDeliveryDetail.getQuantity() * orderDeliveryDetail.getPrice());
        orderDetailOther.setUnitName(orderDeliveryDetail.getUnitName());
        orderDetailOther.setEEditMode(EditMode.ADD);
        // Order type is set both as the enum and as its raw value.
        orderDetailOther.setEOrderType(orderType);
        orderDetailOther.setOrderType(orderType.getValue());
        orderDetailOther.setDescription(orderDeliveryDetail.getNote());

        return orderDetailOther;
    }

    /**
     * lay ve order detail
     *
     * @param orderId        Order
     * @param inventoryItem Inventory item
     * @param detail         OrderDeliveryDetail
     * @return List<OrderDetail>
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderId, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail detail, List<OrderOnlineDetail> detailSource) {
        List<OrderDetail> result = new ArrayList<>();
        // The base line is built for the order type chosen from the online channel, not a fixed
        // DELIVERY.
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, orderType);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(detail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(detail.getNote());
        orderDetail.setUnitPrice(detail.getPrice());
        orderDetail.setPrice(detail.getPrice());

        // Unlike the booking variant, there is no additions flag: children are always looked up,
        // and a parent with none yields a one-element list.
        result.add(orderDetail);
        List<OrderOnlineDetail> childDetails = findOrderOnlineDetailByParent(detail.getOrderOnlineDetailID(), detailSource);
        List<InventoryItemDetailAddition> itemAdditions = this.getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
        if (itemAdditions != null && !itemAdditions.isEmpty()) {
            for (OrderOnlineDetail childDetail :
                    childDetails) {
                for (InventoryItemDetailAddition idca :
                        itemAdditions) {
                    // Matching uses the child's inventory item addition ID, first match per child.
                    // Children with no configured addition are dropped.
                    if (TextUtils.equals(childDetail.getInventoryItemAdditionID(), idca.getInventoryItemAdditionID())) {
                        OrderDetail addition = OrderConverter.createAdditionOrderDetailByOrderType(idca, orderId, orderDetail, orderType);
                        addition.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        addition.setQuantity(childDetail.getQuantity());
                        // The addition records the parent's quantity next to its own quantity from
                        // the child line.
                        addition.setOrderDetailParentQuantity(orderDetail.getQuantity());
                        addition.setUnitPrice(childDetail.getPrice());
                        addition.setPrice(childDetail.getPrice());
                        result.add(addition);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * lay ve order detail thuoc combo va vat lieu
     *
     * @param orderId        Order id
     * @param orderType      Loại order
     * @param inventoryItem Inventory item
     * @param detail         OrderOnlineDetail
     * @return List<OrderDetail>
     */

    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderId, OrderType orderType, InventoryItem inventoryItem, OrderOnlineDetail detail, List<OrderOnlineDetail> detailSource) {
        List<OrderDetail> result = new ArrayList<>();
        // Cha
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderId, orderType);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(detail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(detail.getNote());
        orderDetail.setUnitPrice(detail.getPrice());
        orderDetail.setPrice(detail.getPrice());
        //khung gia ban tu trong bang Sale Price By Time Slot
        if (inventoryItem.getInventoryItemType() == InventoryItemType.COMBO.getValue() && inventoryItem.isUsedSalePriceByTimeSlot() && mTimeSlot != null) {
            InventoryItemSalePriceByTimeSlot inventoryItemSalePriceByTimeSlot = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), mInventoryItemSalePriceByTimeSlotList, mTimeSlot);
            if (inventoryItemSalePriceByTimeSlot != null) {
                orderDetail.setUnitPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
                orderDetail.setPrice(inventoryItemSalePriceByTimeSlot.getSalePrice());
            }
        }

        result.add(orderDetail);

        // When the order has no child lines at all, the material query is skipped and only the
        // parent is returned.
        if (!detailSource.isEmpty()) {
            // Con
            List<OrderOnlineDetail> childDetails = findOrderOnlineDetailByParent(detail.getOrderOnlineDetailID(), detailSource);
            List<InventoryItemMaterial> itemMaterials = this.getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());

            for (OrderOnlineDetail childDetail :
                    childDetails) {
                for (InventoryItemMaterial material :
                        itemMaterials) {
                    // Children match materials by the child's item ID against the material's child
                    // item ID. Each child takes its first match, and unmatched children are
                    // dropped.
                    if (TextUtils.equals(childDetail.getItemID(), material.getChildItemID())) {
                        OrderDetail orderDetailMaterial = OrderConverter.createMaterialOrderDetailByOrderType(material, orderId, orderDetail, orderType);
                        orderDetailMaterial.setParentID(orderDetail.getOrderDetailID());
                        orderDetailMaterial.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetailMaterial.setOutOfStock(material.getIsOutOfStock());
                        // Materials carry a zero price, so the charge stays on the parent line.
                        orderDetailMaterial.setUnitPrice((double) 0);
                        orderDetailMaterial.setPrice((double) 0);
                        // DISH_BY_MATERIAL takes the child line's quantity. A combo multiplies the
                        // configured material quantity by the parent quantity.
                        if (inventoryItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            orderDetailMaterial.setQuantity(childDetail.getQuantity());
                        } else {
                            orderDetailMaterial.setQuantity(material.getQuantity() * orderDetail.getQuantity());
                        }
                        result.add(orderDetailMaterial);
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * find list mOrderOnlineDetail by parentID
     *
     * @param orderOnlineDetailID mOrderOnlineDetailID
     * @return OrderOnlineDetail
     * @desc: tìm các mOrderOnlineDetail con theo parent id
     */
    @NonNull
    private List<OrderOnlineDetail> findOrderOnlineDetailByParent(String orderOnlineDetailID, List<OrderOnlineDetail> detailSource) {
        // Linear scan keeping the child list's order, with null-safe ID comparison. It returns an
        // empty list when no child points at the given ID.
        List<OrderOnlineDetail> result = new ArrayList<>();
        for (OrderOnlineDetail orderDeliveryDetail :
                detailSource) {
            if (TextUtils.equals(orderDeliveryDetail.getParentID(), orderOnlineDetailID)) {
                result.add(orderDeliveryDetail);
            }
        }
        return result;
    }
}
