/*
 * Builds OrderHistory records that capture snapshots of orders and bookings for change printing,
 * and turns pairs of snapshots into readable change descriptions with HTML bold markup. The
 * creation paths wrap the current data in a DataContent, store it as JSON through
 * createOrderHistoryRecord, and query SQLiteOrderHistoryBL for earlier records to decide whether
 * each record is shown and what it describes. The description paths parse a stored history back
 * into a DataContent and run a fixed sequence of append helpers. Each helper adds one ",
 * "-separated fragment to a shared StringBuilder when a field differs. All text comes from string
 * resources, and most methods log exceptions through MISACommon and return null, false or nothing
 * instead of throwing.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.ComparisonOrder;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CompactDataContent;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.PrintDataCache;

/**
 * Lớp này dùng làm logic cho in sửa đổi.
 */
public class PrintOrderChangeBusiness {
    /**
     * Placed between fragments by appendSeparator and between listed source orders; for example, a
     * table fragment followed by a note fragment reads "…table…, …note…".
     */
    private static final String SEPARATOR = ", ";
    /**
     * Puts a label and then a value inside one bold tag: label "New:" and value "5" give "<b>New:
     * 5</b>".
     */
    private static final String BOLD_PAIR_FORMAT = "<b>%s %s</b>";
    /**
     * Wraps one already-formatted string in a bold tag; used for section titles and for the
     * new-value half of date changes.
     */
    private static final String BOLD_FORMAT = "<b>%s</b>";


    /**
     * Tạo phiếu đặt bàn in sửa.
     *
     * @param booking
     * @return OrderHistory
     */
    public static OrderHistory createBookingChangeHistory(Booking booking, List<BookingDetail> bookingDetails) {
        // Booking path: the final true asks buildOrderHistory to also compute the description text
        // against the previous history.
        return createBookingHistory(booking, bookingDetails, OrderHistory.EActionType.CHANGE_ORDER, true);
    }

    /**
     * Tạo order history cho booking.
     *
     * @param booking
     * @param bookingDetails
     * @param actionType
     * @return OrderHistory
     */
    private static OrderHistory createBookingHistory(Booking booking,
                                                     List<BookingDetail> bookingDetails,
                                                     OrderHistory.EActionType actionType,
                                                     boolean isGetContent) {
        // A null booking or detail list yields no record, so callers must handle a null result.
        if (booking == null || bookingDetails == null) {
            return null;
        }
        try {
            DataContent dataContent = new DataContent(booking, bookingDetails);
            // isBooking is true, so a previous history is compared as a booking;
            // isBookingAfterOrder is false because a booking has no parent booking to fall back
            // on.
            OrderHistory orderHistory = buildOrderHistory(booking.getBookingID(), dataContent, actionType, true,
                    false, isGetContent);
            return orderHistory;
        } catch (Exception e) {
            MISACommon.logException(e);
            // Failures while building the DataContent or the history are logged and reported as a
            // null record instead of being thrown.
            return null;
        }
    }

    /**
     * Lấy nội dung hóa đơn.
     *
     * @param orderHistory
     * @param booking
     * @return
     */
    private static String describeHistoryVsBooking(OrderHistory orderHistory, Booking booking) {
        try {
            // The previous snapshot is rebuilt from its JSON, and only its booking master takes
            // part; any parse or comparison failure yields null.
            DataContent dataContent = GsonHelper.getGson().fromJson(orderHistory.getDataContent(), DataContent.class);
            Booking bookingMaster = dataContent.getBookingMaster();
            return describeBookingChanges(bookingMaster, booking);
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * So sánh các thay đổi giữa hai booking.
     *
     * @param itemOld
     * @param itemNew
     * @return
     */
    private static String describeBookingChanges(Booking itemOld, Booking itemNew) {
        try {
            // The call order fixes the order of fragments in the printed text: time, people,
            // customer, phone, table, kitchen note. Two unchanged bookings give an empty string,
            // not null.
            StringBuilder content = new StringBuilder();
            appendBookingTimeChange(itemOld, itemNew, content);
            appendPeopleChange(itemOld, itemNew, content);
            appendCustomerChange(itemOld, itemNew, content);
            appendCustomerTelChange(itemOld, itemNew, content);
            appendBookingTableChange(itemOld, itemNew, content);
            appendKitchenNoteChange(itemOld, itemNew, content);
            return content.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * So sánh các thay đổi giữa booking và order.
     *
     * @param booking
     * @param orderMaster
     * @return
     */
    private static String describeBookingVsOrder(Booking booking, Order orderMaster) {
        try {
            // Compares a booking snapshot with the order made from it: first the booking's kitchen
            // request against the order's request description, then the table names.
            StringBuilder content = new StringBuilder();
            appendBookingNoteVsOrder(booking, orderMaster, content);
            appendBookingVsOrderTable(booking, orderMaster, content);
            return content.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Tạo phiếu trả hàng in sửa.
     *
     * @param order
     * @return OrderHistory
     */
    public static OrderHistory createOrderChangeHistory(Order order, List<OrderDetail> orderDetails) {
        // Order path; the true becomes isGetContent in buildOrderHistory, so a description is
        // computed.
        return createOrderHistory(order, orderDetails, OrderHistory.EActionType.CHANGE_ORDER, true);
    }

    /**
     * Tạo order history với order.
     *
     * @param order
     * @param orderDetails
     * @param actionType
     * @return
     */
    private static OrderHistory createOrderHistory(Order order,
                                                   List<OrderDetail> orderDetails,
                                                   OrderHistory.EActionType actionType,
                                                   boolean isChangeInOrder) {
        if (order == null || orderDetails == null) {
            return null;
        }
        try {
            DataContent dataContent = new DataContent(order, orderDetails);
            OrderHistory orderHistory;
            // An order with a booking ID is flagged isBookingAfterOrder. This lets
            // buildOrderHistory fall back to the booking's history when the order has no earlier
            // history of its own.
            if (!TextUtils.isEmpty(order.getBookingID())) {
                orderHistory = buildOrderHistory(order.getOrderID(), dataContent, actionType, false,
                        true, isChangeInOrder);
            } else {
                orderHistory = buildOrderHistory(order.getOrderID(), dataContent, actionType, false,
                        false, isChangeInOrder);
            }
            return orderHistory;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Tạo lịch sử chuyển món.
     *
     * @param orderBeforeChange
     * @param orderAfterChange
     */
    public static List<OrderHistory> createExchangeItemHistories(Order orderBeforeChange, Order orderAfterChange,
                                                                 List<OrderDetail> orderDetailBeforeHasCancelledItems) {
        // All three inputs are required; any null yields null, and nothing is read from the
        // database.
        if (orderBeforeChange == null
                || orderAfterChange == null
                || orderDetailBeforeHasCancelledItems == null) {
            return null;
        }
        try {
            List<OrderHistory> orderHistories = new ArrayList<>();
            // Kiểm tra order gốc đã được in lịch sử hay chưa.
            boolean isPrinted = SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(orderAfterChange.getOrderID());
            // This calendar times the hidden snapshot. Each record below reads its own calendar
            // when it is built, which replaces the time set by createOrderHistoryRecord. All
            // records here are keyed by orderAfterChange's ID.
            Calendar parentCalendar = DateTimeUtils.getGmtCalendar();
            // Only a not-yet-printed order gets this snapshot, built from orderAfterChange with a
            // null detail list. Its last argument true marks it as printed, and setDisplay(false)
            // keeps it out of the visible list.
            if (!isPrinted) {
                // Tạo lịch sử (không in) cho order gốc, nội dung còn gốc (chưa chuyển món).
                OrderHistory parentOrderHistory = createOrderHistoryRecord(orderAfterChange.getOrderID(),
                        new DataContent(orderAfterChange, null),
                        OrderHistory.EActionType.CHANGE_ORDER,
                        false,
                        0,
                        true);
                parentOrderHistory.setCreatedDate(parentCalendar.getTime());
                parentOrderHistory.setModifiedDate(parentCalendar.getTime());
                parentOrderHistory.setDisplay(false);
                orderHistories.add(parentOrderHistory);
            }
            // Load dsct chưa được xóa của order gốc.
            List<OrderDetail> orList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderAfterChange.getOrderID());
            // One fresh ID links the records: the before-exchange record stores it as its parent
            // ID, and the after-exchange record takes it as its own history ID.
            String parentID = MISACommon.generateUuid();
            // Tạo lịch sử cho order trước khi chuyển món để hiển thị trong chi tiết.
            OrderHistory changeItemBeforDataOrderHistory = createOrderHistoryRecord(orderAfterChange.getOrderID(),
                    new DataContent(orderBeforeChange, orderDetailBeforeHasCancelledItems),
                    OrderHistory.EActionType.EXCHANGE_ITEM,
                    false,
                    0,
                    false);
            // Tạo lịch sử để in thu ngân.
            changeItemBeforDataOrderHistory.setDisplay(false);
            changeItemBeforDataOrderHistory.setParentID(parentID);
            // Both exchange records carry notUpdateIsPrint true and a print flag of false, from
            // createOrderHistoryRecord's last argument.
            changeItemBeforDataOrderHistory.setNotUpdateIsPrint(true);
            Calendar beforeCalendar = DateTimeUtils.getGmtCalendar();
            changeItemBeforDataOrderHistory.setCreatedDate(beforeCalendar.getTime());
            changeItemBeforDataOrderHistory.setModifiedDate(beforeCalendar.getTime());
            orderHistories.add(changeItemBeforDataOrderHistory);
            // Tạo phiếu chuyển món để lịch sử thu ngân.
            OrderHistory parentOrder = createOrderHistoryRecord(orderAfterChange.getOrderID(),
                    new DataContent(orderAfterChange, orList),
                    OrderHistory.EActionType.EXCHANGE_ITEM,
                    false,
                    0,
                    false);
            // The visible parent takes its details from orList, the current undeleted details
            // loaded from SQLiteOrderBL. The child above holds the caller's pre-exchange details,
            // including cancelled ones.
            parentOrder.setNotUpdateIsPrint(true);
            parentOrder.setOrderHistoryID(parentID);
            parentOrder.setDisplay(true);
            Calendar afterCalendar = DateTimeUtils.getGmtCalendar();
            parentOrder.setCreatedDate(afterCalendar.getTime());
            parentOrder.setModifiedDate(afterCalendar.getTime());
            orderHistories.add(parentOrder);
            // The list holds two records when the order was already printed and three otherwise,
            // in the order snapshot, child, parent. Nothing is saved here.
            return orderHistories;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Tạo lịch sử thu ngân khi gộp hóa đơn.
     *
     * @param orderBeforeChange
     * @param orderAfterChange
     * @return
     */
    public static List<OrderHistory> createMergeOrderHistories(Order orderBeforeChange, Order orderAfterChange,
                                                               List<Order> orderMergeList,
                                                               List<OrderDetail> orderDetailBeforeChangeAll,
                                                               List<OrderDetail> orderDetailAfterChangeAllNoHasCancelled,
                                                               List<OrderDetail> orderDetailAfterChangeAllHasCancelled,
                                                               Map<String, List<OrderDetail>> mapOrderDetailMerge) {
        // A null no-cancelled detail list is accepted and counts as having no active details.
        if (orderAfterChange == null
                || orderMergeList == null
                || orderDetailBeforeChangeAll == null
                || orderDetailAfterChangeAllHasCancelled == null) {
            return null;
        }
        try {
            // Danh sách lịch sử.
            List<OrderHistory> orderHistories = new ArrayList<>();
            // The branch depends on whether the merged order, leaving out cancelled items, still
            // has a sent, processing or returned item.
            boolean hasActive = hasActiveDetail(orderDetailAfterChangeAllNoHasCancelled);
            if (hasActive) {
                // Kiểm tra order đích chưa được in.
                boolean isPrinted = SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(orderAfterChange.getOrderID());
                if (!isPrinted) {
                    // Tạo lịch sử cho order đích, nội dung còn gốc (chưa gộp).
                    OrderHistory orderRootHistory = createOrderHistoryRecord(orderAfterChange.getOrderID(),
                            new DataContent(orderBeforeChange, null),
                            OrderHistory.EActionType.CHANGE_ORDER,
                            false,
                            0,
                            false);
                    orderRootHistory.setDisplay(false);
                    // The root snapshot is hidden and marked printed; in this branch it is built
                    // from orderBeforeChange with no details.
                    orderRootHistory.setPrint(true);
                    orderHistories.add(orderRootHistory);
                }
                // Tạo lịch sử cho các order nguồn.
                String parentID = MISACommon.generateUuid();
                // A source order gets a hidden child record only when the map has a non-empty
                // detail list for its ID. Sources without details are skipped, so there can be
                // fewer children than entries in orderMergeList.
                for (Order orderMerge : orderMergeList) {
                    List<OrderDetail> orderListDetailMerge = mapOrderDetailMerge.get(orderMerge.getOrderID());
                    if (orderListDetailMerge != null && !orderListDetailMerge.isEmpty()) {
                        // The child is keyed by the target order's ID, not the source's, and its
                        // snapshot holds the source order with its own details.
                        OrderHistory orderMergeHistory = createOrderHistoryRecord(orderAfterChange.getOrderID(),
                                new DataContent(orderMerge, orderListDetailMerge),
                                OrderHistory.EActionType.MERGE_ORDER,
                                false,
                                0,
                                false);
                        // Children are not printed, not shown, and point at the target record
                        // through parentID.
                        orderMergeHistory.setNotUpdateIsPrint(true);
                        orderMergeHistory.setPrint(false);
                        orderMergeHistory.setDisplay(false);
                        orderMergeHistory.setParentID(parentID);
                        orderHistories.add(orderMergeHistory);
                    }
                }
                // Tạo lịch sử cho order đích.
                OrderHistory orderParentHistory = createOrderHistoryRecord(orderAfterChange.getOrderID(),
                        new DataContent(orderAfterChange, orderDetailAfterChangeAllHasCancelled),
                        OrderHistory.EActionType.MERGE_ORDER,
                        false,
                        0,
                        false);
                orderParentHistory.setNotUpdateIsPrint(true);
                orderParentHistory.setPrint(false);
                // The target record takes the shared ID so the children above point at it. It
                // holds the details including cancelled ones and is the only displayed record of
                // the merge.
                orderParentHistory.setOrderHistoryID(parentID);
                orderParentHistory.setDisplay(true);
                orderHistories.add(orderParentHistory);
            } else {
                // With no active item left after excluding cancellations, the same status test
                // runs on the cancelled-inclusive list. Only then may a root snapshot, built here
                // from orderAfterChange, be added, and no merge records are created. When both
                // tests fail, the returned list is empty.
                boolean hasCanceled = hasActiveDetail(orderDetailAfterChangeAllHasCancelled);
                if (hasCanceled) {
                    // Kiểm tra order đích chưa được in.
                    boolean isPrinted = SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(orderAfterChange.getOrderID());
                    if (!isPrinted) {
                        // Tạo lịch sử cho order đích, nội dung còn gốc (chưa gộp).
                        OrderHistory orderRootHistory = createOrderHistoryRecord(orderAfterChange.getOrderID(),
                                new DataContent(orderAfterChange, null),
                                OrderHistory.EActionType.CHANGE_ORDER,
                                false,
                                0,
                                false);
                        orderRootHistory.setDisplay(false);
                        orderRootHistory.setPrint(true);
                        orderHistories.add(orderRootHistory);
                    }
                }
            }
            // Example: an unprinted target, two sources with details and one without, and active
            // items remaining give root, two children and one parent, four records.
            return orderHistories;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Tạo lịch sử, tùy chọn có tạo nội dung chi tiết hay không trong đó.
     *
     * @param refID
     * @param dataContent
     * @return
     */
    private static OrderHistory buildOrderHistory(String refID,
                                                  DataContent dataContent,
                                                  OrderHistory.EActionType actionType,
                                                  boolean isBooking,
                                                  boolean isBookingAfterOrder,
                                                  boolean isGetContent) {
        try {
            // The base record is always created with its last flag false; the print flag is then
            // reset from the print-order setting just below.
            OrderHistory orderHistoryInsert = createOrderHistoryRecord(refID,
                    dataContent,
                    actionType,
                    false,
                    0,
                    false);
            // When MISACommon.isSelectPrintOrder() is true, the record starts unprinted; otherwise
            // it starts marked as printed.
            if (MISACommon.isSelectPrintOrder()) {
                orderHistoryInsert.setPrint(false);
            } else {
                orderHistoryInsert.setPrint(true);
            }
            // Danh sách order lịch sử.
            List<OrderHistory> orderHistories = null;
            // Stays null unless one of the lookups below finds an earlier history.
            OrderHistory orderHistoryNewest = null;
            // Which query supplies the earlier histories depends on whether refID already has a
            // printed history.
            if (SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(refID)) {
                orderHistories = SQLiteOrderHistoryBL.getInstance().getTwoOrderHistoryByRefIDForPrinted(refID);
            } else {
                orderHistories = SQLiteOrderHistoryBL.getInstance().getTwoOrderHistoryByRefIDForNotPrint(refID);
            }
            if (orderHistories != null) {
                // With one earlier entry, the history for refID is loaded separately. With two or
                // more, the entry at index 1 is used. An empty or null list leaves no previous
                // history.
                if (orderHistories.size() == 1) {
                    orderHistoryNewest = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(refID);
                    // Nếu không có lịch sử nào in.
                    if (orderHistoryNewest == null) {
                        orderHistoryNewest = null;
                    }
                } else if (orderHistories.size() >= 2) {
                    // Lấy lịch sử thứ hai trong danh sách.
                    orderHistoryNewest = orderHistories.get(1);
                }
            }
            // A previous history makes the new record visible and, when requested, supplies the
            // baseline for the change description.
            if (orderHistoryNewest != null) {
                orderHistoryInsert.setDisplay(true);
                // isBooking picks the booking or the order comparison; the compared master comes
                // from the dataContent built for this record.
                if (isGetContent) {
                    String content = null;
                    if (isBooking) {
                        content = describeHistoryVsBooking(orderHistoryNewest, dataContent.getBookingMaster());
                    } else {
                        content = describeHistoryVsOrder(orderHistoryNewest, dataContent.getOrderMaster());
                    }
                    // An empty or null description is never written, so a record with no detected
                    // change gets no description text from this method.
                    if (!TextUtils.isEmpty(content)) {
                        orderHistoryInsert.setDescriptionText(content);
                    }
                }
            } else {
                // Without a previous history the record is hidden. For an order made from a
                // booking, the booking's stored history becomes the baseline.
                orderHistoryInsert.setDisplay(false);
                if (isGetContent) {
                    if (isBookingAfterOrder) {
                        // Lấy nội dung lịch sử của phiếu đặt bàn.
                        OrderHistory orderHistoryBooking = SQLiteOrderHistoryBL.getInstance()
                                .getOrderHistoryByRefID(dataContent.getOrderMaster().getBookingID());
                        if (orderHistoryBooking != null) {
                            // The booking history's JSON is parsed; a null parse result skips the
                            // description.
                            DataContent dataContent1 = GsonHelper.getGson().fromJson(orderHistoryBooking.getDataContent(), DataContent.class);
                            if (dataContent1 != null) {
                                String content = describeBookingVsOrder(dataContent1.getBookingMaster(), dataContent.getOrderMaster());
                                if (!TextUtils.isEmpty(content)) {
                                    orderHistoryInsert.setDescriptionText(content);
                                }
                            }
                        }
                    } else {
                        // Explicitly cleared, because a plain order with no earlier history has no
                        // baseline to compare against.
                        orderHistoryInsert.setDescriptionText(null);
                    }
                }
            }
            return orderHistoryInsert;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Tạo bản ghi lịch sử order.
     *
     * @param orderID
     * @param dataContent
     */
    public static OrderHistory createOrderHistoryRecord(String orderID,
                                                        DataContent dataContent,
                                                        OrderHistory.EActionType actionType,
                                                        boolean isRepint,
                                                        int reprintIndex,
                                                        boolean notInsertPrintHistory) {
        // Tạo lịch sử sử dụng dữ liệu dataContent.
        OrderHistory orderHistory = new OrderHistory();
        // Every record gets a new UUID and EditMode.ADD, so repeated calls never reuse an ID.
        orderHistory.setOrderHistoryID(MISACommon.generateUuid());
        orderHistory.setRefID(orderID);
        orderHistory.setEditMode(EditMode.ADD.getValue());

        // An order master takes precedence when present; otherwise the booking master and booking
        // details are compacted. A failure is logged and leaves the data content unset, but the
        // record is still returned.
        CompactDataContent compactDataContent = null;
        try {
            if (dataContent != null) {
                if (dataContent.getOrderMaster() != null) {
                    compactDataContent = OrderConverter.toOrderCompactContent(
                            dataContent.getOrderMaster(),
                            dataContent.getListOrderDetail());
                } else {
                    compactDataContent = OrderConverter.toBookingCompactContent(
                            dataContent.getBookingMaster(),
                            dataContent.getListBookingDetail());
                }
            }
            if (compactDataContent != null) {
                // Gson turns the compact form into the JSON string that the describe methods and
                // toOrderWrappers later parse back.
                orderHistory.setDataContent(GsonHelper.getGson().toJson(compactDataContent));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        // isRepint and reprintIndex are copied as given; every call in this class passes false and
        // 0.
        orderHistory.setReprint(isRepint);
        orderHistory.setReprintCount(reprintIndex);
        orderHistory.setDeviceID(MISACommon.getAndroidId());
        orderHistory.setEActionType(actionType);

        // The last parameter becomes the record's print flag directly.
        orderHistory.setPrint(notInsertPrintHistory);
        // One GMT instant fills the history, send, created and modified dates, so they match
        // exactly.
        Date dateNow = DateTimeUtils.getCurrentGmtDate();
        orderHistory.setHistoryDate(dateNow);
        orderHistory.setSendDate(dateNow);
        orderHistory.setCreatedDate(dateNow);
        orderHistory.setModifiedDate(dateNow);
        orderHistory.setModifiedBy(MISACommon.getCachedUserFullName());
        orderHistory.setCreatedBy(MISACommon.getCachedUserFullName());
        // The sender name is filled only when AppController.employee is set; created-by and
        // modified-by come from the cached user name either way.
        EmployeeBase employee = AppController.employee;
        if (employee != null) {
            orderHistory.setSenderName(employee.getFullName());
        }

        return orderHistory;
    }

    /**
     * Tạo bảng dữ liệu lịch sử in ban đầu.
     *
     * @param refID
     * @param dataCache
     * @return
     */
    public static PrintDataCache createPrintDataCache(String refID, String dataCache) {
        // Wraps serialized print data for refID in a new PrintDataCache with a fresh ID and the
        // OrderHistory class name as its table name.
        PrintDataCache printDataCache = new PrintDataCache();
        printDataCache.setPrintDataCacheID(MISACommon.generateUuid());
        printDataCache.setObjectID(refID);
        printDataCache.setTableName(OrderHistory.class.getSimpleName());
        printDataCache.setObjectType(1);
        printDataCache.setDataContent(dataCache);
        return printDataCache;
    }

    /**
     * Kiểm tra lịch sử order đã gộp hay chuyển chưa.
     *
     * @param orderID
     * @return
     */
    public static boolean hasMergeOrTransferHistory(String orderID) {
        try {
            // Any non-empty result means a merge or transfer history exists; a query failure is
            // logged and reported as false.
            List<OrderHistory> orderHistories = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(orderID);
            if (orderHistories != null && !orderHistories.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Kiểm tra booking có đổi từ thời gian hay chưa.
     *
     * @param bookingOld
     * @param bookingNew
     * @return
     */
    public static boolean isFromTimeChanged(Booking bookingOld, Booking bookingNew) {
        // Both bookings and both from-times must be present, so a time added where none existed,
        // or removed, is not reported as a change.
        if (bookingOld != null && bookingNew != null) {
            if (bookingOld.getFromTime() != null && bookingNew.getFromTime() != null) {
                // Uses compareTo, so two equal times held in different objects count as unchanged.
                return bookingOld.getFromTime().compareTo(bookingNew.getFromTime()) != 0;
            }
        }
        return false;
    }

    /**
     * Kiểm tra có món phiếu có món ở trạng thái nào đó hay không.
     *
     * @param orderDetails
     * @return
     */
    private static boolean hasActiveDetail(List<OrderDetail> orderDetails) {
        // Only SENT, PROCESSING and RETURNED count. A null or empty list, or one holding only
        // other statuses, gives false.
        if (orderDetails == null) {
            return false;
        }
        for (OrderDetail orderDetail : orderDetails) {
            switch (orderDetail.getEOrderDetailStatus()) {
                case SENT:
                case PROCESSING:
                case RETURNED:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Lấy về danh sách order trợ giúp in sửa cho phiếu trả hàng, đảm bảo không bị trùng giữa order gốc và
     * order được trả về.
     *
     * @param items
     * @return
     */
    private static List<OrderWrapper> distinctByOrderId(List<OrderWrapper> items) {
        // Keeps the first wrapper for each order ID, drops later ones and preserves order; for
        // example, IDs A, B, A give A, B.
        if (items == null) {
            return null;
        }
        try {
            // Each item is checked against every kept item, so the cost grows with the square of
            // the list size.
            List<OrderWrapper> endList = new ArrayList<>();
            for (OrderWrapper item : items) {
                if (endList.isEmpty()) {
                    endList.add(item);
                } else {
                    boolean isExist = false;
                    for (OrderWrapper it : endList) {
                        if (TextUtils.equals(item.getOrder().getOrderID(), it.getOrder().getOrderID())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        endList.add(item);
                    }
                }
            }
            return endList;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Cập nhật order đã có thay đổi về thông tin hay chưa.
     *
     * @param orderCurrent
     */
    public static void updateChangeInfoFlag(Order orderCurrent) {
        if (orderCurrent == null) {
            return;
        }
        try {
            // An order with no kitchen or bar details returns early and keeps its current flag.
            List<OrderDetail> orderDetailActives = SQLiteOrderBL.getInstance().getOrderDetailIsKitchenBarByOrderID(orderCurrent.getOrderID());
            if (orderDetailActives == null || orderDetailActives.isEmpty()) {
                return;
            }
            // The history returned for this order ID is the baseline for the comparison.
            OrderHistory lastOrderHistoryOfMe = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(orderCurrent.getOrderID());
            // The comparison runs only when that history exists and the save-data-for-change
            // option is on; otherwise the flag is cleared.
            if (lastOrderHistoryOfMe != null && MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                // If the stored JSON yields no DataContent or no order master, the flag is left as
                // it was.
                DataContent dataContent = GsonHelper.getGson().fromJson(lastOrderHistoryOfMe.getDataContent(), DataContent.class);
                if (dataContent != null) {
                    Order orderHistory = dataContent.getOrderMaster();
                    if (orderHistory != null) {
                        // Đưa các thông tin quan trọng của order hiện tại vào model mới.
                        ComparisonOrder orderCurrentCompare = new ComparisonOrder();
                        // Copying into ComparisonOrder limits the comparison to the fields that
                        // type declares.
                        EntityMapper.copyProperties(orderCurrentCompare, orderCurrent);
                        // Empty strings become null on both sides, so an empty table name or note
                        // and a missing one produce the same JSON.
                        if (TextUtils.isEmpty(orderCurrentCompare.getTableName())) {
                            orderCurrentCompare.setTableName(null);
                        }
                        if (TextUtils.isEmpty(orderCurrentCompare.getRequestDescription())) {
                            orderCurrentCompare.setRequestDescription(null);
                        }
                        // Đưa các thông tin quan trọng của orderHistory vào model mới.
                        ComparisonOrder orderHistoryCompare = new ComparisonOrder();
                        EntityMapper.copyProperties(orderHistoryCompare, orderHistory);
                        if (TextUtils.isEmpty(orderHistoryCompare.getTableName())) {
                            orderHistoryCompare.setTableName(null);
                        }
                        if (TextUtils.isEmpty(orderHistoryCompare.getRequestDescription())) {
                            orderHistoryCompare.setRequestDescription(null);
                        }

                        // So sánh hai mô hình trên.
                        boolean isChange = TextUtils.equals(GsonHelper.getGson().toJson(orderHistoryCompare), GsonHelper.getGson().toJson(orderCurrentCompare));
                        // isChange is true when the two JSON strings are equal. So differing
                        // snapshots set the flag to true, and equal ones defer to whether a merge
                        // or transfer history exists.
                        if (!isChange) {
                            orderCurrent.setChangeInforOrder(true);
                        } else {
                            orderCurrent.setChangeInforOrder(hasMergeOrTransferHistory(orderCurrent.getOrderID()));
                        }
                    }
                }
            } else {
                // Covers both a missing history and the option being off.
                orderCurrent.setChangeInforOrder(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung phiếu.
     *
     * @param orderHistory
     * @param orderMaster
     * @return
     */
    private static String describeHistoryVsOrder(OrderHistory orderHistory, Order orderMaster) {
        try {
            // The stored snapshot is parsed. An order master leads to an order-to-order
            // comparison. A booking-only snapshot is compared only when the current order carries
            // a booking ID. Every other case returns null.
            DataContent dataContent = GsonHelper.getGson().fromJson(orderHistory.getDataContent(), DataContent.class);
            if (dataContent != null) {
                if (dataContent.getOrderMaster() != null) {
                    return describeOrderChanges(dataContent.getOrderMaster(), orderMaster);
                } else {
                    if (!TextUtils.isEmpty(orderMaster.getBookingID()) && dataContent.getBookingMaster() != null) {
                        return describeBookingVsOrder(dataContent.getBookingMaster(), orderMaster);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Lấy về nội dung in sửa dựa vào so sánh hai order.
     *
     * @param itemOld
     * @param itemNew
     * @return
     */
    private static String describeOrderChanges(Order itemOld, Order itemNew) {
        try {
            StringBuilder content = new StringBuilder();
            // Same order type: shipping date, note, merged sources, table, then exchanged items,
            // in that order. Different type: only the type and note fragments.
            if (itemOld.getEOrderType() == itemNew.getEOrderType()) {
                appendShippingDateChange(itemOld, itemNew, content);
                appendOrderNoteChange(itemOld, itemNew, content);
                // Child histories are looked up with the new order's ID, turned into wrappers and
                // deduplicated by order ID before the merge and exchange fragments use them.
                List<OrderHistory> orderHistories = SQLiteOrderHistoryBL.getInstance().getAllChildOrderHistoryByOrderHistoryID(itemNew.getOrderID());
                List<OrderWrapper> wrappers = null;
                if (orderHistories != null && !orderHistories.isEmpty()) {
                    // wrappers stays null when no child histories exist; both the merge and
                    // exchange fragments are then skipped.
                    wrappers = distinctByOrderId(toOrderWrappers(orderHistories));
                }
                if (wrappers != null && !wrappers.isEmpty()) {
                    appendMergedOrders(itemNew, wrappers, content);
                }
                // The table fragment sits between the merge and exchange fragments, which fixes
                // its place in the text.
                appendOrderTableChange(itemOld, itemNew, content);
                if (wrappers != null && !wrappers.isEmpty()) {
                    appendExchangeItems(itemNew, wrappers, content);
                }
            } else {
                appendOrderTypeChange(itemOld, itemNew, content);
                appendOrderNoteChange(itemOld, itemNew, content);
            }
            return content.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Thêm dấu phân cách nếu đã có nội dung.
     *
     * @param content
     */
    private static void appendSeparator(StringBuilder content) {
        // The separator goes in only when something precedes it, so the first fragment never
        // starts with ", ".
        if (!TextUtils.isEmpty(content.toString())) {
            content.append(SEPARATOR);
        }
    }

    /**
     * Lấy nội dung khách hàng đã sửa từ sdt.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendCustomerTelChange(Booking itemOld, Booking itemNew, StringBuilder content) {
        try {
            // A phone change is reported only for the same customer ID. A different ID is handled
            // by appendCustomerChange, so at most one of the two fragments appears.
            if (TextUtils.equals(itemOld.getCustomerID(), itemNew.getCustomerID())) {
                if (!TextUtils.equals(itemOld.getCustomerTel(), itemNew.getCustomerTel())) {
                    appendSeparator(content);
                    // Layout: bold title, old label and old phone, ". ", then the bold new label
                    // with the new phone. The customer, note, table and quantity helpers follow
                    // the same pattern.
                    content.append(String.format(BOLD_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_title)));
                    content.append(" ");
                    content.append(MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_old));
                    content.append(itemOld.getCustomerTel());
                    content.append(". ");
                    content.append(String.format(BOLD_PAIR_FORMAT,
                            MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_new),
                            itemNew.getCustomerTel()));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung sửa khách hàng.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendCustomerChange(Booking itemOld, Booking itemNew, StringBuilder content) {
        try {
            // Any difference in customer ID, including one side being null, is reported as a
            // customer change even when the names match.
            if (!TextUtils.equals(itemOld.getCustomerID(), itemNew.getCustomerID())) {
                appendSeparator(content);
                content.append(String.format(BOLD_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_customer_title)));
                String customerOld;
                // The phone is added in parentheses when present: name X with phone 123 gives "X
                // (123)"; with no phone, just "X".
                if (!TextUtils.isEmpty(itemOld.getCustomerTel())) {
                    customerOld = String.format("%s (%s)", itemOld.getCustomerName(), itemOld.getCustomerTel());
                } else {
                    customerOld = itemOld.getCustomerName();
                }
                content.append(" ");
                content.append(MyApplication.getAppContext().getString(R.string.print_order_change_customer_old));
                content.append(customerOld);
                content.append(". ");

                String customerNew;
                if (!TextUtils.isEmpty(itemNew.getCustomerTel())) {
                    customerNew = String.format("%s (%s)", itemNew.getCustomerName(), itemNew.getCustomerTel());
                } else {
                    customerNew = itemNew.getCustomerName();
                }
                content.append(String.format(BOLD_PAIR_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_customer_new), customerNew));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy mô tả chuyển món.
     *
     * @param orderMergeWrappers
     * @param content
     */
    private static void appendExchangeItems(Order orderAfterMerge, List<OrderWrapper> orderMergeWrappers, StringBuilder content) {
        try {
            // Only EXCHANGE_ITEM wrappers are listed; with none, nothing is appended.
            List<OrderWrapper> orderExchangeItemWrappers = PrintOrderChangeDirectBusiness.selectWrappersByAction(orderMergeWrappers, OrderHistory.EActionType.EXCHANGE_ITEM);
            if (orderExchangeItemWrappers != null && !orderExchangeItemWrappers.isEmpty()) {
                appendSeparator(content);
                content.append(String.format(BOLD_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_exchange_item_title)));
                content.append(" ");
                content.append(MyApplication.getAppContext().getString(R.string.print_order_exchange_item_from_order));
                // Source orders are joined with SEPARATOR, each shown by order number with its
                // table in parentheses when present. For example, numbers 12 at table T1 and 15
                // with no table give "12 (T1), 15".
                for (int i = 0; i < orderExchangeItemWrappers.size(); i++) {
                    OrderWrapper orderWrapper = orderExchangeItemWrappers.get(i);
                    Order order = orderWrapper.getOrder();
                    String orderName;
                    orderName = order.getOrderNo();
                    content.append(orderName);
                    if (!TextUtils.isEmpty(order.getTableName())) {
                        content.append(String.format(" (%s)", order.getTableName()));
                    }
                    if (i != orderExchangeItemWrappers.size() - 1) {
                        content.append(SEPARATOR);
                    }
                }
                content.append(". ");
                String orderName1;
                // The target order is named the same way and appended in bold after the ". " that
                // closes the source list.
                if (TextUtils.isEmpty(orderAfterMerge.getTableName())) {
                    orderName1 = orderAfterMerge.getOrderNo();
                } else {
                    orderName1 = String.format("%s (%s)", orderAfterMerge.getOrderNo(), orderAfterMerge.getTableName());
                }
                content.append(String.format(BOLD_PAIR_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_exchange_item_to_order), orderName1));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy mô tả khác thời gian đặt bàn.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    public static void appendBookingTimeChange(Booking itemOld, Booking itemNew, StringBuilder content) {
        // Uses the application context; callers holding their own context can call
        // appendBookingTimeChangeIfChanged directly.
        appendBookingTimeChangeIfChanged(itemOld, itemNew, content, MyApplication.getAppContext());
    }

    /**
     * Lấy mô tả khác thời gian đặt bàn.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    public static void appendBookingTimeChangeIfChanged(Booking itemOld, Booking itemNew,
                                                        StringBuilder content, Context context) {
        try {
            // The change test lives here because appendFromTimeChange itself appends
            // unconditionally.
            if (isFromTimeChanged(itemOld, itemNew)) {
                appendFromTimeChange(itemOld, itemNew, content, context);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy mô tả được gộp.
     *
     * @param itemNew
     * @param orderMergeWrappers
     * @param content
     */
    private static void appendMergedOrders(Order itemNew, List<OrderWrapper> orderMergeWrappers, StringBuilder content) {
        try {
            // Same layout as appendExchangeItems, but lists MERGE_ORDER wrappers under the merge
            // titles.
            List<OrderWrapper> orderChangeTableWrappers = PrintOrderChangeDirectBusiness.selectWrappersByAction(orderMergeWrappers, OrderHistory.EActionType.MERGE_ORDER);
            if (orderChangeTableWrappers != null && !orderChangeTableWrappers.isEmpty()) {
                appendSeparator(content);
                content.append(String.format(BOLD_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_merge_order_title)));
                content.append(" ");
                content.append(MyApplication.getAppContext().getString(R.string.print_order_merge_order_old));
                for (int i = 0; i < orderChangeTableWrappers.size(); i++) {
                    OrderWrapper orderWrapper = orderChangeTableWrappers.get(i);
                    Order order = orderWrapper.getOrder();
                    String orderName;
                    orderName = order.getOrderNo();
                    content.append(orderName);
                    if (!TextUtils.isEmpty(order.getTableName())) {
                        content.append(String.format(" (%s)", order.getTableName()));
                    }
                    if (i != orderChangeTableWrappers.size() - 1) {
                        content.append(SEPARATOR);
                    }
                }
                content.append(". ");
                String orderName1;
                if (TextUtils.isEmpty(itemNew.getTableName())) {
                    orderName1 = itemNew.getOrderNo();
                } else {
                    orderName1 = String.format("%s (%s)", itemNew.getOrderNo(), itemNew.getTableName());
                }
                content.append(String.format(BOLD_PAIR_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_merge_order_new), orderName1));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung ghi chú bếp sửa đổi.
     *
     * @param oldData
     * @param newData
     * @param content
     */
    private static void appendNoteChange(String oldData, String newData, StringBuilder content) {
        try {
            // TextUtils.equals treats two nulls as equal, so null versus null adds nothing. Null
            // versus "" is reported, with null printed as an empty string.
            if (!TextUtils.equals(oldData, newData)) {
                appendSeparator(content);
                content.append(String.format(BOLD_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_note_title)));
                content.append(" ");
                content.append(MyApplication.getAppContext().getString(R.string.print_order_change_note_old));
                content.append(oldData != null ? oldData : "");
                content.append(". ");
                content.append(String.format(BOLD_PAIR_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_note_new), newData != null ? newData : ""));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung sửa đổi ghi chú bếp.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendKitchenNoteChange(Booking itemOld, Booking itemNew, StringBuilder content) {
        try {
            // The kitchen requests of the two bookings feed the shared note formatter.
            appendNoteChange(itemOld.getRequestKitchenBar(), itemNew.getRequestKitchenBar(), content);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy mô tả giữa booking và order mới nhất của nó.
     *
     * @param booking
     * @param orderMaster
     * @param content
     */
    private static void appendBookingNoteVsOrder(Booking booking, Order orderMaster, StringBuilder content) {
        try {
            // The booking's kitchen request is the old value, and the order's request description
            // is the new one.
            appendNoteChange(booking.getRequestKitchenBar(), orderMaster.getRequestDescription(), content);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung ghi chú khi sửa order.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendOrderNoteChange(Order itemOld, Order itemNew, StringBuilder content) {
        try {
            appendNoteChange(itemOld.getRequestDescription(), itemNew.getRequestDescription(), content);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung thay đổi số lượng khách của booking.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendQuantityChange(int itemOld, int itemNew, StringBuilder content) {
        // Equal counts add nothing, so the difference below is never zero.
        if (itemOld != itemNew) {
            try {
                appendSeparator(content);
                content.append(String.format(BOLD_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_title)));
                content.append(" ");
                content.append(MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_old));
                content.append(itemOld);
                content.append(". ");
                // Computed as new minus old, with the sign chosen separately. For example, 4
                // guests to 6 gives "6 (+2)"; 6 to 4 gives -2, printed as "4 (-2)".
                int displayValue = itemNew - itemOld;
                content.append(
                        String.format(BOLD_PAIR_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_new),
                                String.format(Locale.getDefault(), "%d (%s%d)",
                                        itemNew,
                                        displayValue > 0 ? "+" : "-",
                                        Math.abs(displayValue))
                        )
                );
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Lấy nội dung khách hàng đến.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendPeopleChange(Booking itemOld, Booking itemNew, StringBuilder content) {
        try {
            // Only the number of people is compared here.
            appendQuantityChange(itemOld.getNumberOfPeople(), itemNew.getNumberOfPeople(), content);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung khác loại phiếu.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendOrderTypeChange(Order itemOld, Order itemNew, StringBuilder content) {
        try {
            // The type title is appended without a separator. describeOrderChanges calls this
            // first in its branch, when the content is still empty.
            if (itemOld.getEOrderType() != itemNew.getEOrderType()) {
                content.append(String.format(BOLD_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_order_type_title)));
                String typeOld = "";
                // A type outside the three listed cases leaves its label empty.
                switch (itemOld.getEOrderType()) {
                    case AT_RESTAURANT:
                        typeOld = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        typeOld = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        typeOld = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                }
                content.append(" ");
                content.append(MyApplication.getAppContext().getString(R.string.print_order_change_order_type_old));
                content.append(typeOld);
                content.append(". ");

                String typeNew = "";
                switch (itemNew.getEOrderType()) {
                    case AT_RESTAURANT:
                        typeNew = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        typeNew = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        typeNew = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                }
                content.append(String.format(BOLD_PAIR_FORMAT,
                        MyApplication.getAppContext().getString(R.string.print_order_change_order_type_new), typeNew));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung thay ngày giao hàng.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendShippingDateChange(Order itemOld, Order itemNew, StringBuilder content) {
        try {
            // Sửa ngày đặt giao hàng.
            if (itemOld.getEOrderType() == itemNew.getEOrderType()) {
                // Shipping date is compared only for delivery orders of unchanged type. A missing
                // old due date counts as a change once a new one is set.
                if (itemNew.getEOrderType() == OrderType.DELIVERY) {
                    // Example: an old due date of null with a new one set counts as a change. Two
                    // equal dates add nothing, and a null new date adds nothing.
                    if (itemNew.getShippingDueDate() != null
                            && (itemOld.getShippingDueDate() == null
                            || itemOld.getShippingDueDate().compareTo(itemNew.getShippingDueDate()) != 0)) {
                        appendSeparator(content);
                        content.append(String.format(BOLD_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_shipping_date_title)));
                        content.append(" ");
                        // Both dates use a day/month/year pattern and a 12-hour clock pattern;
                        // only the new value is bold.
                        content.append(String.format(
                                MyApplication.getAppContext().getString(R.string.print_order_change_shipping_date_from),
                                DateTimeUtils.formatDate(itemOld.getShippingDueDate(), "dd/MM/yyyy"),
                                DateTimeUtils.formatDate(itemOld.getShippingDueDate(), "hh:mm a")
                        ));
                        content.append(" ");
                        content.append(String.format(BOLD_FORMAT, String.format(
                                MyApplication.getAppContext().getString(R.string.print_order_change_shipping_date_to),
                                DateTimeUtils.formatDate(itemNew.getShippingDueDate(), "dd/MM/yyyy"),
                                DateTimeUtils.formatDate(itemNew.getShippingDueDate(), "hh:mm a")
                        )));
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung sửa đổi bàn.
     *
     * @param tableNameOld
     * @param tableNameNew
     * @param content
     */
    private static void appendTableChange(String tableNameOld, String tableNameNew, StringBuilder content) {
        // Null table names become "" first, so a null name and an empty name count as the same
        // table.
        if (tableNameOld == null) tableNameOld = "";
        if (tableNameNew == null) tableNameNew = "";
        try {
            // Example: "T1" to "T2" gives the title, the old label with "T1", ". ", then the bold
            // new label with "T2".
            if (!TextUtils.equals(tableNameOld, tableNameNew)) {
                appendSeparator(content);
                content.append(String.format(BOLD_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_table_title)));
                content.append(" ");
                content.append(MyApplication.getAppContext().getString(R.string.print_order_change_table_old));
                content.append(tableNameOld != null ? tableNameOld : "");
                content.append(". ");
                content.append(String.format(BOLD_PAIR_FORMAT, MyApplication.getAppContext().getString(R.string.print_order_change_table_new),
                        tableNameNew != null ? tableNameNew : ""));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung sửa bàn giữa 2 booking.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendBookingTableChange(Booking itemOld, Booking itemNew, StringBuilder content) {
        try {
            // Booking-to-booking, booking-to-order and order-to-order table comparisons all share
            // appendTableChange.
            appendTableChange(itemOld.getTableName(), itemNew.getTableName(), content);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung sửa bàn giữa booking và order.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendBookingVsOrderTable(Booking itemOld, Order itemNew, StringBuilder content) {
        try {
            appendTableChange(itemOld.getTableName(), itemNew.getTableName(), content);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy nội dung sửa bàn giữa hai order.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     */
    private static void appendOrderTableChange(Order itemOld, Order itemNew, StringBuilder content) {
        try {
            appendTableChange(itemOld.getTableName(), itemNew.getTableName(), content);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * So sánh time giữa hai booking để lấy về nội dung khác.
     *
     * @param itemOld
     * @param itemNew
     * @param content
     * @param context
     */
    public static void appendFromTimeChange(Booking itemOld, Booking itemNew,
                                            StringBuilder content, Context context) {
        // No change test here; callers such as appendBookingTimeChangeIfChanged check
        // isFromTimeChanged first.
        appendSeparator(content);
        content.append(String.format(BOLD_FORMAT, context.getString(R.string.print_order_change_from_time_title)));
        content.append(" ");
        content.append(String.format(context.getString(R.string.print_order_change_from_time_old),
                DateTimeUtils.formatDate(itemOld.getFromTime(), "dd/MM/yyyy"),
                DateTimeUtils.formatDate(itemOld.getFromTime(), "hh:mm a")
        ));
        content.append(" ");
        // Only the new time is bold. Each half passes the date and the 12-hour time as the two
        // arguments of its resource format.
        content.append(String.format(BOLD_FORMAT, String.format(
                context.getString(R.string.print_order_change_from_time_new),
                DateTimeUtils.formatDate(itemNew.getFromTime(), "dd/MM/yyyy"),
                DateTimeUtils.formatDate(itemNew.getFromTime(), "hh:mm a")
        )));
    }

    /**
     * Tạo mô hình so sánh từ phiếu đặt bàn.
     *
     * @param itemOld
     * @param orderTypeNew
     * @return
     */
    public static ComparisonOrder createComparisonOrder(Booking itemOld,
                                                        int orderTypeNew) {
        // Builds a ComparisonOrder from a booking and the given order type so that it lines up
        // with an order's fields.
        ComparisonOrder orderCompare = new ComparisonOrder();

        orderCompare.setOrderType(orderTypeNew);
        orderCompare.setCustomerID(itemOld.getCustomerID());
        orderCompare.setCustomerName(itemOld.getCustomerName());
        orderCompare.setCustomerTel(itemOld.getCustomerTel());
        orderCompare.setTableName(itemOld.getTableName());
        // The booking's kitchen request fills the request description slot.
        orderCompare.setRequestDescription(itemOld.getRequestKitchenBar());
        orderCompare.setNumberOfPeople(itemOld.getNumberOfPeople());
        orderCompare.setEmployeeID(itemOld.getEmployeeID());

        // Empty values become null, matching the normalization in updateChangeInfoFlag so the JSON
        // forms compare alike.
        if (TextUtils.isEmpty(orderCompare.getTableName())) {
            orderCompare.setTableName(null);
        }
        if (TextUtils.isEmpty(orderCompare.getRequestDescription())) {
            orderCompare.setRequestDescription(null);
        }

        return orderCompare;
    }

    /**
     * Chuyển danh sách lịch sử thành danh sách OrderWrapper.
     *
     * @param orderHistories
     * @return
     */
    public static List<OrderWrapper> toOrderWrappers(List<OrderHistory> orderHistories) {
        List<OrderWrapper> orderWrappers = new ArrayList<>();
        // Histories whose JSON parses to null or has no order master are skipped, so the result
        // can be shorter than the input. The input list itself must not be null.
        for (OrderHistory orderHistory : orderHistories) {
            DataContent dataContent = GsonHelper.getGson().fromJson(orderHistory.getDataContent(), DataContent.class);
            if (dataContent != null) {
                Order orderContent = dataContent.getOrderMaster();
                if (orderContent != null) {
                    OrderWrapper newItemOrderWrapper = new OrderWrapper(orderContent, dataContent.getListOrderDetail());
                    // The action type is carried over so that selectWrappersByAction can later
                    // split merge entries from exchange entries.
                    newItemOrderWrapper.setEActionType(orderHistory.getEActionType());
                    orderWrappers.add(newItemOrderWrapper);
                }
            }
        }
        return orderWrappers;
    }

    /**
     * Lấy mô tả cho phiếu đặt bàn.
     *
     * @param itemOld
     * @param itemNew
     * @return
     */
    public static String getBookingChangeDescription(OrderHistory itemOld, Booking itemNew) {
        // Missing inputs give an empty string; a failure during the comparison gives null from
        // describeHistoryVsBooking.
        if (itemOld == null || itemNew == null) {
            return "";
        }
        return describeHistoryVsBooking(itemOld, itemNew);
    }

    /**
     * Lấy về mô tả dựa trên lịch sử và order mới.
     *
     * @param orderHistory
     * @param orderMaster
     * @return
     */
    public static String getOrderChangeDescription(OrderHistory orderHistory, Order orderMaster) {
        // A null order gives "". With no history and no booking ID, describeHistoryVsOrder
        // receives null, its try block catches the failure, and the result is null.
        if (orderMaster == null) {
            return "";
        }
        try {
            // Nếu chưa có lịch sử và order thuộc phiếu đặt bàn thì lấy lịch sử của phiếu đặt bàn.
            if (orderHistory == null && !TextUtils.isEmpty(orderMaster.getBookingID())) {
                // The booking history is looked up with the order's booking ID as refID, the same
                // key buildOrderHistory uses when it creates booking records.
                orderHistory = SQLiteOrderHistoryBL.getInstance().getOrderHistoryByRefID(orderMaster.getBookingID());
                // With no booking history either, "" is returned without comparing; a lookup
                // failure is logged and the comparison still runs.
                if (orderHistory == null) {
                    return "";
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Nếu là order của booking, nội dung sẽ được lấy dựa vào lịch sử của booking, nếu không có sẽ
        // dựa trên orderHistory.
        return describeHistoryVsOrder(orderHistory, orderMaster);
    }

    /**
     * Lấy chi tiết order ở các trạng thái active, không bao gồm đã hủy.
     *
     * @param orderDetails
     * @return
     */
    public static List<OrderDetail> filterActiveDetails(List<OrderDetail> orderDetails) {
        // Null input gives null, and empty input gives an empty list; kept details stay in their
        // original order in a new list.
        if (orderDetails == null) {
            return null;
        }
        List<OrderDetail> results = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetails) {
            // Keeps the same three statuses as hasActiveDetail; every other status is dropped.
            switch (orderDetail.getEOrderDetailStatus()) {
                case SENT:
                case PROCESSING:
                case RETURNED:
                    results.add(orderDetail);
                    break;
            }
        }
        return results;
    }
}
