/*
 * Turns order or booking details that were sent to or canceled from the kitchen into KitchenDate
 * records and saves them for upload. saveSendKitchenResult takes the order or the booking from a
 * SendKitchenResult. A booking is first converted to an Order with its details, so both go through
 * saveOrderKitchenDates. That method keeps the relevant details via SendKitchenHistoryBusiness,
 * fills in missing values, finds each child's parent and lets createKitchenDates build one record
 * per eligible detail. The filterCanceled methods compare details with their stored versions to
 * keep only newly canceled ones.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.KitchenDate;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;

public class KitchenSendBusiness {

    /**
     * @param orderDetail - con nếu có parent, cha nếu không có parent
     * @param parentDetail - cha
     */
    private static List<KitchenDate> createKitchenDates(Order order, OrderDetail orderDetail, OrderDetail parentDetail, KitchenOrderStatus sourceType) {
        // Returns an empty list for items that get no record and otherwise a list with exactly one
        // record; an exception yields the empty list after logging.
        List<KitchenDate> result = new ArrayList<>();
        try {
            if (order == null || orderDetail == null) {
                return result;
            }
            // No record is made for addition items, for top-level DISH_BY_MATERIAL items, or for
            // children whose parent is a COMBO.
            if (orderDetail.isInventoryItemAddition()) {
                return new ArrayList<>();
            }
            if (MISACommon.isNullOrEmpty(orderDetail.getParentID()) && orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                return new ArrayList<>();
            }
            if (!MISACommon.isNullOrEmpty(orderDetail.getParentID()) && parentDetail != null && parentDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue()) {
                return new ArrayList<>();
            }

            KitchenDate kitchenDate = new KitchenDate();
            Date today = new Date();
            kitchenDate.setOrderNo(order.getOrderNo());
            kitchenDate.setTableName(order.getTableName());
            kitchenDate.setOrderDetailIDSendKitchen(orderDetail.getOrderDetailIDSendKitchen());
            if (orderDetail.getItemID() != null) {
                kitchenDate.setInventoryItemID(orderDetail.getItemID());
            }
            // When both IDs are set, InventoryItemID wins because it is applied last.
            if (orderDetail.getInventoryItemID() != null) {
                kitchenDate.setInventoryItemID(orderDetail.getInventoryItemID());
            }
            kitchenDate.setUnitID(orderDetail.getUnitID());

            // SENT_KITCHEN records the quantity as sent, with its send date, and CANCELED records
            // it as the canceled quantity; any other status sets neither.
            if (sourceType == KitchenOrderStatus.SENT_KITCHEN) {
                kitchenDate.setSendKitchenQuantity(orderDetail.getQuantity());
                kitchenDate.setSendKitchenDate(orderDetail.getSendKitchenBarDate());
            }
            if (sourceType == KitchenOrderStatus.CANCELED) {
                kitchenDate.setCancelQuantity(orderDetail.getQuantity());
            }
            kitchenDate.setSenderName(orderDetail.getSenderName());
            kitchenDate.setKitchenDateType(sourceType.getValue());
            kitchenDate.setOrderDate(order.getOrderDate());
            result.add(kitchenDate);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * Keeps canceled details that are newly added or whose stored version is not yet canceled, so
     * cancellations that were already saved are not reported again. A detail that is not new and
     * has no stored match is dropped, and an exception returns the details kept so far.
     */
    public static List<BookingDetail> filterCanceledBookingDetails(Booking booking, List<BookingDetail> canceledDetails) {
        List<BookingDetail> result = new ArrayList<>();
        try {
            List<BookingDetail> oldBookingDetailList = SQLiteBookingBL.getInstance().getBookingDetailByBookingID(booking.getBookingID());
            for (BookingDetail detail : canceledDetails) {
                if (detail.geteBookingDetailStatus() == BookingDetailStatus.CANCELED) {
                    if (detail.getEEditMode() == EditMode.ADD) {
                        result.add(detail);
                        continue;
                    }
                    for (BookingDetail oldDetail : oldBookingDetailList) {
                        // Stored rows without an ID cannot be matched and are skipped.
                        if (oldDetail.getBookingDetailID() == null) {
                            continue;
                        }
                        if (oldDetail.getBookingDetailID().equals(detail.getBookingDetailID()) && oldDetail.geteBookingDetailStatus() != BookingDetailStatus.CANCELED) {
                            result.add(detail);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * Applies the same rule as for bookings, against the order details stored for this order; here
     * the stored status is compared by its int value.
     */
    public static List<OrderDetail> filterCanceledOrderDetails(Order order, List<OrderDetail> canceledDetails) {
        List<OrderDetail> result = new ArrayList<>();
        try {
            List<OrderDetail> oldOrderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            for (OrderDetail detail : canceledDetails) {
                if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                    if (detail.getEEditMode() == EditMode.ADD) {
                        result.add(detail);
                        continue;
                    }
                    for (OrderDetail oldDetail : oldOrderDetailList) {
                        if (oldDetail.getOrderDetailID() == null) {
                            continue;
                        }
                        if (oldDetail.getOrderDetailID().equals(detail.getOrderDetailID()) && oldDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                            result.add(detail);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * Linear search for the detail whose ID equals the child's ParentID; returns null for
     * top-level details or when the parent is not in the list.
     */
    private static OrderDetail findParentOrderDetail(OrderDetail orderDetail, List<OrderDetail> orderDetails) {
        if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
            return null;
        }
        for (OrderDetail detail : orderDetails) {
            if (TextUtils.equals(orderDetail.getParentID(), detail.getOrderDetailID())) {
                return detail;
            }
        }
        return null;
    }

    /**
     * An order takes precedence over a booking. Returns true when the result carries neither, and
     * also when an exception is thrown here, since both paths fall through to the final return.
     */
    public static boolean saveSendKitchenResult(SendKitchenResult kitchenResult, KitchenOrderStatus sourceType) {
        try {
            if (kitchenResult.getOrder() != null && kitchenResult.getOrderDetailList() != null) {
                return saveOrderKitchenDates(kitchenResult.getOrder(), kitchenResult.getOrderDetailList(), sourceType);
            } else if (kitchenResult.getBooking() != null && kitchenResult.getBookingDetailList() != null) {
                return saveBookingKitchenDates(kitchenResult.getBooking(), kitchenResult.getBookingDetailList(), sourceType);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    public static boolean saveBookingKitchenDates(Booking booking, List<BookingDetail> originalBookingDetailList, KitchenOrderStatus sourceType) {
        try {
            // Converting to an Order lets bookings reuse the same filtering and record building.
            Order order = OrderConverter.toOrderFromBooking(booking);
            List<OrderDetail> orderDetailList = OrderConverter.toOrderDetailsFromBookingDetails(originalBookingDetailList, order);
            return saveOrderKitchenDates(order, orderDetailList, sourceType);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    public static boolean saveOrderKitchenDates(Order order, List<OrderDetail> orderDetails, KitchenOrderStatus sourceType) {
        try {
            List<KitchenDate> kitchenDates = new ArrayList<>();
            List<OrderDetail> techOrderDetail = new ArrayList<>();
            // Only SENT_KITCHEN and CANCELED select details; any other status leaves the list
            // empty, so nothing is saved.
            switch (sourceType) {
                case SENT_KITCHEN:
                    techOrderDetail = SendKitchenHistoryBusiness.filterSentOrderDetails(orderDetails);
                    break;
                case CANCELED:
                    techOrderDetail = SendKitchenHistoryBusiness.filterCanceledOrderDetails(orderDetails);
                    break;
            }
            // A canceled order produces no sent-to-kitchen records, but its cancellations are
            // still recorded.
            if (order.getOrderStatus() != OrderStatus.CANCELED.getValue() || sourceType == KitchenOrderStatus.CANCELED) {
                if (techOrderDetail != null && !techOrderDetail.isEmpty()) {
                    SendKitchenBarUtils.fillMissingDetailValues(order, techOrderDetail);
                    for (OrderDetail orderDetail : techOrderDetail) {
                        // The parent is looked up in the full detail list because it may have been
                        // filtered out of techOrderDetail.
                        OrderDetail parentOrderDetail = !TextUtils.isEmpty(orderDetail.getParentID()) ? findParentOrderDetail(orderDetail, orderDetails) : null;
                        kitchenDates.addAll(createKitchenDates(order, orderDetail, parentOrderDetail, sourceType));
                    }
                }
            }
            // With no records the method returns true without touching the database; otherwise it
            // returns the result of the save.
            return kitchenDates.isEmpty() || SQLiteSendKitchenHistoryBL.getInstance().saveKitchenDateListForUpload(kitchenDates);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }
}
