/*
 * Records kitchen and bar sends as reprint-history rows and rebuilds them into one history entry
 * per send group. The create methods put one order or booking header and a single detail into
 * compact JSON, stamp sender, cancel and audit fields, and return a new ReprintHistoryBase.
 * buildSendKitchenBars walks loaded ReprintHistory rows in order and starts a new
 * OrderHistorySendKitchenBar whenever the send group ID changes. For each row it parses the stored
 * JSON with one Gson that has a Date deserializer, then works out a send type, reference IDs and
 * an item name. The other helpers parse stored content, sort details and fill print fields on
 * order details from the SQLiteOrderBL store.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenSendType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SyncDataType;
import vn.com.cyretro.qlnhcom.fragment.printorder.BookingPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.SimpleDataContent;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CompactDataContent;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;

/**
 * Has no fields, so calls share no state here; all persistence goes through the SQLiteOrderBL
 * singleton and the MISACommon helpers.
 */
public class SendKitchenBarUtils {
    /**
     * The result may be null, because buildSendKitchenBars returns null when grouping throws. A
     * failed load gives an empty list, and grouping that gives an empty result.
     */
    public static List<OrderHistorySendKitchenBar> getSendKitchenBarHistory(Date startDate, Date endDate, Date employeeDate) {
        List<ReprintHistory> history = loadReprintHistories(startDate, endDate, employeeDate);
        return buildSendKitchenBars(history);
    }

    /**
     * On a group's first row the parsed content is already attached (see buildSendKitchenBars), so
     * no JSON is parsed here. The call only sets the derived fields on the row and adds its first
     * detail to the bar.
     */
    private static void fillSendKitchenBar(OrderHistorySendKitchenBar sendKitchenBar, ReprintHistory history, Gson gson) {
        fillSendKitchenBarDetails(sendKitchenBar, history, null, null, gson);
    }

    /**
     * Parses lazily. If the row has no parsed content and no masters are passed, the JSON is read
     * as a full DataContent. If masters are passed, the JSON is read as a SimpleDataContent, which
     * holds only detail lists, and the group's order or booking masters are attached to it.
     * Continuing rows of a group take the second path, so they reuse their group's header and do
     * not parse their own.
     */
    private static void fillSendKitchenBarDetails(OrderHistorySendKitchenBar sendKitchenBar, ReprintHistory history,
                                                  Order orderMaster, Booking bookingMaster, Gson gson) {
        DataContent dataContent = history.getDataContentObj();

        List<OrderDetail> orderDetails = sendKitchenBar.getOrderDetailList();
        List<BookingDetail> bookingDetails = sendKitchenBar.getBookingDetailList();

        if (dataContent == null) {
            if (orderMaster == null && bookingMaster == null) {
                dataContent = parseDataContentWithGson(history.getDataContent(), gson);
            } else {
                SimpleDataContent simpleDataContent = parseSimpleDataContent(history.getDataContent(), gson);
                dataContent = new DataContent();
                dataContent.setBookingMaster(bookingMaster);
                dataContent.setOrderMaster(orderMaster);
                if (simpleDataContent != null) {
                    dataContent.setListBookingDetail(simpleDataContent.ListBookingDetail);
                    dataContent.setListOrderDetail(simpleDataContent.ListOrderDetail);
                }
            }
            // The parse result is cached on the row so a later call skips parsing. A null result
            // is cached too, and then the block below does nothing.
            history.setDataContentObj(dataContent);
        }

        if (dataContent != null) {
            Order order = dataContent.getOrderMaster();
            Booking booking = dataContent.getBookingMaster();
            String refID = null;
            String refDetailID = null;
            // Send type starts as SEND_KITCHEN. For orders the checks run in this order: canceled
            // order gives DELETE_ORDER, else a canceled first detail gives DELETE_ITEMS, else
            // print type 1 gives RECIPES_ITEMS. Example: an active order whose first detail is
            // canceled, printed with type 1, becomes DELETE_ITEMS, because the detail check comes
            // first. With no details the type stays SEND_KITCHEN.
            KitchenSendType sendType = KitchenSendType.SEND_KITCHEN;

            List<OrderDetail> orderDetailList = dataContent.getListOrderDetail();
            List<BookingDetail> bookingDetailList = dataContent.getListBookingDetail();

            String refParentID = null;
            String itemName = null;

            // An order master wins when both an order and a booking are present. The booking
            // branch runs only when there is no order.
            if (order != null) {
                refID = order.getOrderID();
                history.setOrder(true);
                history.setOrder(order);
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    // Only the first detail is used. Records built by the create methods in this
                    // class each hold exactly one detail, so that entry is the row's item.
                    OrderDetail orderDetail = orderDetailList.get(0);
                    refDetailID = orderDetail.getOrderDetailID();
                    refParentID = orderDetail.getParentID();
                    itemName = orderDetail.getItemName();
                    history.setOrderDetailList(orderDetailList);
                    if (order.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                        sendType = KitchenSendType.DELETE_ORDER;
                    } else if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                        sendType = KitchenSendType.DELETE_ITEMS;
                    } else if (history.getPrintType() == 1) {
                        sendType = KitchenSendType.RECIPES_ITEMS;
                    }
                }
            } else {
                // For bookings only the detail's status can change the send type. A canceled
                // booking header is not checked here.
                refID = booking.getBookingID();
                history.setOrder(false);
                history.setBooking(booking);
                if (bookingDetailList != null && !bookingDetailList.isEmpty()) {
                    BookingDetail bookingDetail = bookingDetailList.get(0);
                    refDetailID = bookingDetail.getBookingDetailID();

                    history.setBookingDetailList(bookingDetailList);

                    refParentID = bookingDetail.getParentID();
                    itemName = bookingDetail.getItemName();
                    if (bookingDetail.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()) {
                        sendType = KitchenSendType.DELETE_ITEMS;
                    }
                }
            }

            // When the bar already holds an order detail list, the row's first detail is appended
            // to it. A group therefore gathers one detail per row, in row order.
            if (orderDetailList != null && !orderDetailList.isEmpty()) {
                if (orderDetails == null) {
                    orderDetails = new ArrayList<OrderDetail>();
                }
                orderDetails.add(orderDetailList.get(0));
            }

            // Same accumulation for booking details, kept apart from the order details list.
            if (bookingDetailList != null && !bookingDetailList.isEmpty()) {
                if (bookingDetails == null) {
                    bookingDetails = new ArrayList<BookingDetail>();
                }
                bookingDetails.add(bookingDetailList.get(0));
            }

            // These values are written onto the row itself, so each ReprintHistory in the bar's
            // list carries its own reference IDs, send type code and item name.
            history.setRefID(refID);
            history.setRefDetailID(refDetailID);
            history.setSendType(sendType.getValue());
            history.setItemName(itemName);
            history.setRefParentID(refParentID);
        }
    }

    /**
     * Builds the group header from the group's first row and its parsed master. The one status
     * value fills both the booking status and the order status, and the item history type is
     * always ORDER_INVENTORY_ITEM_CHANGED_SENT.
     */
    @NonNull
    private static OrderHistorySendKitchenBar createSendKitchenBar(ReprintHistory history, String customerName, String employeeID, String orderID, String orderNo, String tableName, Date orderDate, int bookingOrderStatus, boolean isBooking, OrderType orderType) {
        OrderHistorySendKitchenBar sendKitchenBar = new OrderHistorySendKitchenBar();
        sendKitchenBar.setSendGroupID(history.getSendGroupID());
        sendKitchenBar.setRefID(orderID);
        sendKitchenBar.setSendDate(history.getSendDate());
        sendKitchenBar.setCustomerName(customerName);
        sendKitchenBar.setBooking(isBooking);
        sendKitchenBar.setEmployeeID(employeeID);
        sendKitchenBar.setTableName(tableName);
        sendKitchenBar.setBookingStatus(bookingOrderStatus);
        sendKitchenBar.setOrderStatus(bookingOrderStatus);
        sendKitchenBar.setRefNo(orderNo);
        sendKitchenBar.setCreateDate(orderDate);
        sendKitchenBar.setEOrderType(orderType);
        sendKitchenBar.setItemHistoryType(SyncDataType.ORDER_INVENTORY_ITEM_CHANGED_SENT);
        return sendKitchenBar;
    }

    /**
     * Creates a fresh send record for one order detail: not a reprint, reprint count 0, edit mode
     * Add, and a new UUID. Send date and sender are always set. A detail status of 6 also stamps
     * the cancel date and cancel name with the same date. If serialization throws, the error is
     * logged and the record is still returned without data content.
     */
    public static ReprintHistoryBase createOrderBaseReprint(String sendGroupId, int printType, OrderBase orderBase, OrderDetailBase orderDetail, Date sendDate) {
        ReprintHistoryBase history = new ReprintHistoryBase();
        history.setReprintHistoryID(MISACommon.generateUuid());
        history.setRefDetailID(orderDetail.getOrderDetailID());
        history.setReprint(false);
        history.setReprintCount(0);
        history.setSendGroupID(sendGroupId);

        history.setSendDate(sendDate);
        history.setSenderName(MISACommon.getCachedUserFullName());
        if (orderDetail.getOrderDetailStatus() == 6) {
            history.setCancelDate(sendDate);
            history.setCancelName(MISACommon.getCachedUserFullName());
        }

        history.setBranchID(MISACommon.getCachedBranchId());
        history.setCreatedDate(MISACommon.getCurrentDate());
        history.setCreatedBy(MISACommon.getCachedUserFullName());
        history.setDeviceID(MISACommon.getAndroidId());
        history.setEditMode(CommonEnum.EditMode.Add.getValue());
        history.setPrintType(printType);
        orderDetail.setItemName(orderDetail.getItemName());
        try {
            List<OrderDetailBase> data = new ArrayList<OrderDetailBase>();
            data.add(orderDetail);
            CompactDataContent dataContent = OrderConverter.toOrderBaseCompactContent(orderBase, data);
            // Written with GsonHelper's Gson. buildSendKitchenBars later reads this JSON back as
            // DataContent or SimpleDataContent.
            history.setDataContent(GsonHelper.getGson().toJson(dataContent));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return history;
    }

    /**
     * Same as createOrderBaseReprint but for full Order and OrderDetail objects, turned into
     * compact content by OrderConverter.toOrderCompactContent.
     */
    public static ReprintHistoryBase createOrderReprint(String sendGroupId, int printType, Order order, OrderDetail orderDetail, Date sendDate) {
        ReprintHistoryBase history = new ReprintHistoryBase();
        history.setReprintHistoryID(MISACommon.generateUuid());
        history.setRefDetailID(orderDetail.getOrderDetailID());
        history.setReprint(false);
        history.setReprintCount(0);
        history.setSendGroupID(sendGroupId);

        history.setSendDate(sendDate);
        history.setSenderName(MISACommon.getCachedUserFullName());
        if (orderDetail.getOrderDetailStatus() == 6) {
            history.setCancelDate(sendDate);
            history.setCancelName(MISACommon.getCachedUserFullName());
        }

        history.setBranchID(MISACommon.getCachedBranchId());
        history.setCreatedDate(MISACommon.getCurrentDate());
        history.setCreatedBy(MISACommon.getCachedUserFullName());
        history.setDeviceID(MISACommon.getAndroidId());
        history.setEditMode(CommonEnum.EditMode.Add.getValue());
        history.setPrintType(printType);
        // This changes the caller's detail: its inventory item name is overwritten with its item
        // name before serialization.
        orderDetail.setInventoryItemName(orderDetail.getItemName());
        try {
            List<OrderDetail> data = new ArrayList<OrderDetail>();
            data.add(orderDetail);
            CompactDataContent dataContent = OrderConverter.toOrderCompactContent(order, data);
            history.setDataContent(GsonHelper.getGson().toJson(dataContent));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return history;
    }

    /**
     * Uses print type 0. In fillSendKitchenBarDetails, print type 1 is the value that selects
     * RECIPES_ITEMS.
     */
    public static ReprintHistoryBase createDefaultOrderBaseReprint(String sendGroupId, OrderBase orderBase, OrderDetailBase orderDetail, Date sendDate) {
        return createOrderBaseReprint(sendGroupId, 0, orderBase, orderDetail, sendDate);
    }

    /**
     * Booking detail status decides the stamps: 2 sets send date and sender, 6 sets cancel date
     * and cancel name, and any other status sets neither. No print type is set, unlike the order
     * variants.
     */
    public static ReprintHistoryBase createBookingReprint(String sendGroupId, Booking booking, BookingDetail bookingDetail, Date sendDate) {
        ReprintHistoryBase history = new ReprintHistoryBase();
        history.setReprintHistoryID(MISACommon.generateUuid());
        history.setRefDetailID(bookingDetail.getBookingDetailID());
        history.setReprint(false);
        history.setReprintCount(0);
        history.setSendGroupID(sendGroupId);

        if (bookingDetail.getBookingDetailStatus() == 2) {
            history.setSendDate(sendDate);
            history.setSenderName(MISACommon.getCachedUserFullName());
        } else if (bookingDetail.getBookingDetailStatus() == 6) {
            history.setCancelDate(sendDate);
            history.setCancelName(MISACommon.getCachedUserFullName());
        }

        history.setBranchID(MISACommon.getCachedBranchId());
        history.setCreatedDate(MISACommon.getCurrentDate());
        history.setCreatedBy(MISACommon.getCachedUserFullName());
        history.setDeviceID(MISACommon.getAndroidId());
        history.setEditMode(CommonEnum.EditMode.Add.getValue());
        // This changes the caller's booking detail before it is serialized.
        bookingDetail.setInventoryItemName(bookingDetail.getItemName());
        try {
            List<BookingDetail> data = new ArrayList<BookingDetail>();
            data.add(bookingDetail);
            CompactDataContent dataContent = OrderConverter.toBookingCompactContent(booking, data);
            history.setDataContent(GsonHelper.getGson().toJson(dataContent));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return history;
    }

    /**
     * Uses print type 0, the same default as createDefaultOrderBaseReprint.
     */
    public static ReprintHistoryBase createDefaultOrderReprint(String sendGroupId, Order order, OrderDetail orderDetail, Date sendDate) {
        return createOrderReprint(sendGroupId, 0, order, orderDetail, sendDate);
    }

    /**
     * Package-private variant for BookingBase entities. It follows the same status rules as
     * createBookingReprint.
     */
    static ReprintHistoryBase createBookingBaseReprint(String sendGroupId, BookingBase booking, BookingDetailBase bookingDetail, Date sendDate) {
        ReprintHistoryBase history = new ReprintHistoryBase();
        history.setReprintHistoryID(MISACommon.generateUuid());
        history.setRefDetailID(bookingDetail.getBookingDetailID());
        history.setReprint(false);
        history.setReprintCount(0);
        history.setSendGroupID(sendGroupId);

        if (bookingDetail.getBookingDetailStatus() == 2) {
            history.setSendDate(sendDate);
            history.setSenderName(MISACommon.getCachedUserFullName());
        } else if (bookingDetail.getBookingDetailStatus() == 6) {
            history.setCancelDate(sendDate);
            history.setCancelName(MISACommon.getCachedUserFullName());
        }

        history.setBranchID(MISACommon.getCachedBranchId());
        history.setCreatedDate(MISACommon.getCurrentDate());
        history.setCreatedBy(MISACommon.getCachedUserFullName());
        history.setDeviceID(MISACommon.getAndroidId());
        history.setEditMode(CommonEnum.EditMode.Add.getValue());
        bookingDetail.setItemName(bookingDetail.getItemName());
        try {
            List<BookingDetailBase> data = new ArrayList<BookingDetailBase>();
            data.add(bookingDetail);
            CompactDataContent dataContent = OrderConverter.toBookingBaseCompactContent(booking, data);
            history.setDataContent(GsonHelper.getGson().toJson(dataContent));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return history;
    }


    /**
     * Uses the shared GsonHelper instance. Null or empty input returns null, and malformed JSON
     * makes Gson throw to the caller.
     */
    public static DataContent parseDataContent(String data) {
        if (!MISACommon.isNullOrEmpty(data)) {
            Gson gson = GsonHelper.getGson();
            return gson.fromJson(data, DataContent.class);
        }
        return null;
    }

    /**
     * Takes the caller's Gson, so buildSendKitchenBars can reuse one configured instance for every
     * row instead of building one per row.
     */
    private static DataContent parseDataContentWithGson(String data, Gson gson) {
        if (!MISACommon.isNullOrEmpty(data)) {
            return gson.fromJson(data, DataContent.class);
        }
        return null;
    }

    /**
     * Groups only consecutive rows: each row's send group ID is compared with the previous row's,
     * so the input must already be ordered by group. Example: groups A, A, B, A give three bars
     * (A, B, A), not two. Any exception is logged and null is returned instead of a partial list.
     */
    public static List<OrderHistorySendKitchenBar> buildSendKitchenBars(List<ReprintHistory> reprintHistories) {
        try {
            List<OrderHistorySendKitchenBar> result = new ArrayList<OrderHistorySendKitchenBar>();
            String currentUniqueOrderID = null;

            Order currentOrder = null;
            Booking currentBooking = null;
            OrderHistorySendKitchenBar currentSendKitchenBar = null;
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Registers the helper's Date deserializer so date fields in the stored JSON come back
            // as Date values.
            gsonBuilder.registerTypeAdapter(Date.class, new vn.com.cyretro.qlnhcom.common.GsonHelper.WcfCalendarDeserializer());
            Gson gson = gsonBuilder.create();
            List<ReprintHistory> currentReprintHistoryList = null;
            if (reprintHistories != null && !reprintHistories.isEmpty()) {
                int count = reprintHistories.size();
                for (int i = 0; i < count; i++) {
                    ReprintHistory reprintHistory = reprintHistories.get(i);
                    // TextUtils.equals treats two nulls as equal. A matching row joins the current
                    // bar and reuses that bar's masters instead of parsing its own header.
                    if (TextUtils.equals(currentUniqueOrderID, reprintHistory.getSendGroupID())) {
                        long startMillis = System.currentTimeMillis();
                        currentReprintHistoryList.add(reprintHistory);
                        fillSendKitchenBarDetails(currentSendKitchenBar, reprintHistory, currentOrder, currentBooking, gson);
                        long duration = System.currentTimeMillis() - startMillis;
                        Log.d("ReprintHistory", String.format("iteration= %d, update group id= %s, duration= %d", i, reprintHistory.getSendGroupID(), duration));
                    } else {
                        long startMillis = System.currentTimeMillis();
                        // A first row with empty data content gives null here; that row is skipped
                        // and the next row of the same group starts the entry instead.
                        DataContent data = parseDataContentWithGson(reprintHistory.getDataContent(), gson);
                        if (data == null) {
                            continue;
                        }
                        // Kept across iterations as the group's masters for the continuing rows
                        // that follow.
                        currentOrder = data.getOrderMaster();
                        currentBooking = data.getBookingMaster();
                        // Attached before fillSendKitchenBar runs, so that call finds the parsed
                        // content and does not parse again.
                        reprintHistory.setDataContentObj(data);
                        Order order = data.getOrderMaster();
                        Booking booking = data.getBookingMaster();
                        int bookingOrderStatus;
                        String orderID = null;
                        String orderNo = null;
                        String tableName = null;
                        Date orderDate = new Date();
                        OrderType orderType;
                        String employeeID = null;
                        String customerName = null;

                        KitchenSendType sendType = KitchenSendType.SEND_KITCHEN;

                        boolean isBooking = true;

                        // The bar's own send type is decided only from the first row here.
                        // Detail-level DELETE_ITEMS is set per row, in fillSendKitchenBarDetails.
                        // Booking headers always stay SEND_KITCHEN.
                        if (order != null) {
                            //order
                            customerName = order.getCustomerName();
                            employeeID = order.getEmployeeID();
                            bookingOrderStatus = order.getOrderStatus();
                            orderID = order.getOrderID();
                            orderNo = order.getOrderNo();
                            tableName = order.getTableName();
                            orderDate = order.getOrderDate();
                            orderType = OrderType.getOrderType(order.getOrderType());

                            if (order.getOrderStatus() == OrderStatus.CANCELED.getValue()) {

                                sendType = KitchenSendType.DELETE_ORDER;
                            } else {
                                if (reprintHistory.getPrintType() == 1) {
                                    sendType = KitchenSendType.RECIPES_ITEMS;
                                }
                            }

                            isBooking = false;
                        } else {
                            //booking
                            customerName = booking.getCustomerName();
                            employeeID = booking.getEmployeeID();
                            bookingOrderStatus = booking.getBookingStatus();
                            orderID = booking.getBookingID();
                            orderNo = booking.getBookingNo();
                            tableName = booking.getTableName();
                            orderDate = booking.getBookingDate();
                            orderType = OrderType.BOOKING;
                        }
                        // The list object is handed to the bar by reference, so rows added to it
                        // in later iterations show up in the bar's history list.
                        currentReprintHistoryList = new ArrayList<ReprintHistory>();
                        currentSendKitchenBar = createSendKitchenBar(reprintHistory, customerName, employeeID, orderID, orderNo, tableName, orderDate, bookingOrderStatus, isBooking, orderType);
                        currentSendKitchenBar.setSendType(sendType.getValue());
                        currentSendKitchenBar.setListReprintHistory(currentReprintHistoryList);
                        currentReprintHistoryList.add(reprintHistory);

                        fillSendKitchenBar(currentSendKitchenBar, reprintHistory, gson);

                        // The bar is added to the result at once. Later rows of the same group
                        // change it in place.
                        result.add(currentSendKitchenBar);
                        long duration = System.currentTimeMillis() - startMillis;
                        Log.d("ReprintHistory", String.format("iteration= %d, new group id= %s, duration= %d", i, reprintHistory.getSendGroupID(), duration));
                    }

                    // Records this row's group for comparison with the next row. The continue
                    // above skips this step, so the group seen before is kept.
                    currentUniqueOrderID = reprintHistory.getSendGroupID();
                }
            }
            return result;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Works out the query window. With a start date, the passed employeeDate is replaced by the
     * start date minus one day; with no start date, employeeDate is used as passed. A null end
     * date means now. Example: a start date on the 10th queries from the 9th. On failure the error
     * is logged and an empty list is returned.
     */
    private static List<ReprintHistory> loadReprintHistories(Date startDate, Date endDate, Date employeeDate) {
        List<ReprintHistory> reprintHistories = new ArrayList<>();
        try {
            if (startDate == null) {
                new Date();
            } else {
                // load from one day before the start date
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                employeeDate = calendar.getTime();
            }
            Date toDate = endDate == null
                    ? new Date()
                    : endDate;

            // The order of the returned rows drives grouping in buildSendKitchenBars, which needs
            // rows of one send group to be next to each other.
            reprintHistories = SQLiteOrderBL.getInstance().getReprintHistory(employeeDate, toDate);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return reprintHistories;
    }

    /**
     * Reads only the detail lists. Used for continuing rows of a group, whose header comes from
     * the group's first row.
     */
    private static SimpleDataContent parseSimpleDataContent(String data, Gson gson) {
        if (!MISACommon.isNullOrEmpty(data)) {
            return gson.fromJson(data, SimpleDataContent.class);
        }
        return null;
    }

    /**
     * Sorts in place, ascending by sort order, compared as doubles; Collections.sort keeps equal
     * values in their original order. The list must be non-null and modifiable.
     */
    public static void sortOrderDetails(List<OrderDetail> orderDetails) {
        Collections.sort(orderDetails, new Comparator<OrderDetail>() {
            @Override
            public int compare(OrderDetail o1, OrderDetail o2) {
                return Double.compare(o1.getSortOrder(), o2.getSortOrder());
            }

        });
    }

    /**
     * Replaces the record's data content with single-detail compact JSON. If conversion throws,
     * the error is logged and the old content stays.
     */
    public static void setDataContentFromDetail(ReprintHistoryBase reprintHistory, Order order, OrderDetail orderDetail) {
        try {
            List<OrderDetail> data = new ArrayList<OrderDetail>();
            data.add(orderDetail);
            CompactDataContent dataContent = OrderConverter.toOrderCompactContent(order, data);
            reprintHistory.setDataContent(GsonHelper.getGson().toJson(dataContent));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Collects item IDs and addition IDs into separate strings, each ID followed by a semicolon;
     * IDs "a" and "b" give "a;b;". One lookup runs for each string, then fields are copied onto
     * matching details. Details with an addition ID get only the menu flag; all others get course
     * type, kitchen and category fields. Lookup errors propagate to the caller.
     */
    public static void fillMissingDetailValues(Order order, List<OrderDetail> orderDetails) throws Exception {
        StringBuilder exInfoItemIDs = new StringBuilder();
        StringBuilder exInfoAdditionIDs = new StringBuilder();
        boolean isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();

        for (OrderDetail orderDetail : orderDetails) {
            if (!TextUtils.isEmpty(orderDetail.getItemID())) {
                exInfoItemIDs.append(orderDetail.getItemID());
                exInfoItemIDs.append(";");
            }
            if (!TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                exInfoAdditionIDs.append(orderDetail.getInventoryItemAdditionID());
                exInfoAdditionIDs.append(";");
            }
        }

        List<OrderDetail> exItemInfos = null;
        List<OrderDetail> exAdditionsInfos = null;
        // Lookups run if either string is non-empty, so the addition query can run with an empty
        // ID string when there are only items, and the reverse.
        if (!MISACommon.isNullOrEmpty(exInfoItemIDs.toString()) || !MISACommon.isNullOrEmpty(exInfoAdditionIDs.toString())) {

            // The multi-serve-dish permission picks which item lookup query runs.
            if (isAllowMultiServeDish) {
                exItemInfos = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen(exInfoItemIDs.toString());
            } else {
                exItemInfos = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemID(exInfoItemIDs.toString());
            }

            exAdditionsInfos = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemAdditionID(exInfoAdditionIDs.toString());

            for (OrderDetail orderDetail : orderDetails) {
                if (!TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                    // There is no break, so when several lookup rows match, the last one's values
                    // win. The same holds for the item loop below.
                    for (OrderDetail addition : exAdditionsInfos) {
                        if (TextUtils.equals(orderDetail.getInventoryItemAdditionID(), addition.getInventoryItemAdditionID())) {
                            orderDetail.setMenu(addition.isMenu());
                        }
                    }
                } else {
                    for (OrderDetail item : exItemInfos) {
                        if (TextUtils.equals(orderDetail.getItemID(), item.getItemID())) {
                            orderDetail.setCourseType(item.getCourseType());
                            orderDetail.setInventoryItemKitchenID(item.getInventoryItemKitchenID());
                            orderDetail.setInventoryItemTypeOrigin(item.getInventoryItemTypeOrigin());
                            orderDetail.setListKitchenID(item.getListKitchenID());
                            orderDetail.setInventoryItemMenuCategoryID(item.getInventoryItemMenuCategoryID());
                        }
                    }
                }
            }
        }

        // Fills the waiter name from the employee ID even when no detail needed a lookup.
        if (order != null && !TextUtils.isEmpty(order.getEmployeeID())) {
            order.setWaiterEmployeeName(SQLiteOrderBL.getInstance().getFullNameByEmployeeID(order.getEmployeeID()));
        }
    }

    /**
     * Copies values from the booking print data onto every detail and turns the numeric inventory
     * item type into its InventoryItemType enum. The list must be non-null.
     */
    public static void updateMissingValues(BookingPrintData bookingPrintData, List<OrderDetail> orderDetails) {
        for (OrderDetail orderDetail : orderDetails) {
            orderDetail.setResenderName(bookingPrintData.getTableName());
            orderDetail.setSenderName(bookingPrintData.getTableCode());
            orderDetail.setCancelName(bookingPrintData.getNote());
            orderDetail.setSendKitchenBarDate(bookingPrintData.getDate());
            orderDetail.setEInventoryItemType(InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType()));
            Log.d("updateMissingValue", "" + orderDetail.getSortOrder());
        }
    }
}
