/*
 * Builds short descriptions of what changed on an order or a booking, marked with <b> tags, by
 * comparing a stored OrderChangedHistory snapshot with the current Order or Booking. It also keeps
 * those snapshots up to date. Snapshots are read from SQLiteOrderChangedHistoryBL by ref id, or
 * created fresh from an order or booking, or overwritten in memory with current values, and they
 * are saved through updateOrderChangedInfo. Change checks serialize two snapshots with the
 * excludeWithoutExpose(true) Gson configuration and compare the JSON strings, after turning empty
 * strings into null. markOrderChangeInfo stores the result of such a check in the order's change
 * flag, which the merge and transfer appenders need before they write anything. Text is built by
 * appenders that share one StringBuilder per call, with appendSeparator putting ", " between their
 * segments.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PowerGsonHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.KitchenSendHistoryType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailActionType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.ChangedContentProperty;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.LastChangeDetailInfo;
import vn.com.cyretro.qlnhcom.object.LastChangeOrderInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;

/**
 * Every member is static, and the only class state is the two format strings below. Each public
 * builder starts from a new StringBuilder, and every label comes from string resources read
 * through MyApplication.getAppContext(). Most appenders follow the same pattern: compare one
 * field, and when it differs write a bold title, the old value, ". ", then the bold new value.
 */
public class  OrderChangedHistoryBusiness {
    /**
     * Wraps one value in bold tags. It is used for segment titles and for the "to" half of the
     * shipping-date and from-time segments; a title T becomes "<b>T</b>".
     */
    private static String printInfo = "<b>%s</b>";
    /**
     * Wraps a label and a value, joined by one space, in a single bold run, and is used for the
     * "new value" half of most segments; label L and value 5 give "<b>L 5</b>". The merge and
     * exchange segments repeat the same pattern as a literal.
     */
    private static String invoice = "<b>%s %s</b>";

    /**
     * build chuỗi thay đổi
     */
    public static String buildOrderChangeText(OrderChangedHistory oldOrder, Order newOrder) {
        // Has two paths. When the stored ref type differs from the order's current type, only the
        // type and note segments are written, so table, guest, staff and customer changes made at
        // the same time are not listed. Otherwise each appender checks its own field and adds a
        // segment only on a difference. Returns "" when nothing changed, and null when an
        // exception reaches this catch, for example a null oldOrder or newOrder at the first
        // getter.
        try {
            StringBuilder strText = new StringBuilder();
            if (oldOrder.getRefType() != newOrder.getOrderType()) {
                // appendOrderTypeChange writes no separator, and here it runs while the builder is
                // still empty, so the text starts with the type title.
                appendOrderTypeChange(oldOrder, newOrder, strText);
                appendOrderNoteChange(oldOrder, newOrder, strText);
            } else {
                // The call order fixes the printed order of segments: shipping date, note, merge,
                // table, transferred items, guest count, staff, customer, customer phone.
                appendShippingDateChange(oldOrder, newOrder, strText);
                appendOrderNoteChange(oldOrder, newOrder, strText);
                // The merge and transfer segments appear only when the order's change flag is set
                // (see markOrderChangeInfo) and the stored snapshot has its matching merge or
                // transfer flag. appendMergeOrderChange has no try of its own, so a failure while
                // it parses JSON makes this whole method return null.
                appendMergeOrderChange(oldOrder, newOrder, strText);
                appendOrderTableChange(oldOrder, newOrder, strText);
                appendTransferredItemsChange(oldOrder, newOrder, strText);
                appendOrderQuantityChange(oldOrder, newOrder, strText);
                appendEmployeeChange(oldOrder, newOrder, strText);
                appendOrderCustomerChange(oldOrder, newOrder, strText);
                appendOrderCustomerTelChange(oldOrder, newOrder, strText);
            }
            return strText.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * build chuỗi thay đổi
     */
    public static String buildOrderPropertyChangesText(SimpleOrder simpleOrder, List<OrderPropertyChanged> listOrderProperty) {
        // Renders saved OrderPropertyChanged items from their stored old and new content strings
        // rather than from live objects, and a null list gives "". One try wraps the whole loop,
        // so an exception on one item, such as parseInt on non-numeric type content, stops the
        // loop. The method then returns the text built from the earlier items.
        StringBuilder strText = new StringBuilder();
        if (listOrderProperty != null) {
            try {
                for (OrderPropertyChanged orderPropertyChanged : listOrderProperty) {
                    // The raw property code is resolved once per item, and most branches below
                    // test this resolved value. The FROM_TIME and SHIPPING_DUE_DATE branches read
                    // getEPropertyChanged() from the item instead.
                    OrderPropertyChanged.EPropertyChanged propertyChanged = OrderPropertyChanged.EPropertyChanged
                            .getPropertyChanged(orderPropertyChanged.getPropertyChanged());

                    if (propertyChanged == OrderPropertyChanged.EPropertyChanged.ORDER_TYPE) {
                        // For a type change, both contents hold the numeric order type as text,
                        // which is parsed and then mapped through OrderType.getOrderType before a
                        // label is chosen.
                        int oldTypeInt = Integer.parseInt(orderPropertyChanged.getOldContent());
                        int newTypeInt = Integer.parseInt(orderPropertyChanged.getNewContent());

                        OrderType oldType = OrderType.getOrderType(oldTypeInt);
                        OrderType newType = OrderType.getOrderType(newTypeInt);

                        // có thay đổi ở đây
                        String oldMessage = "";
                        strText.append(String.format(printInfo,
                                MyApplication.getAppContext().getString(R.string.print_order_change_order_type_title)));

                        // Only the three listed types get a label; any other type leaves
                        // oldMessage as "", so the old label is printed with nothing after it. The
                        // same holds for newMessage below.
                        switch (oldType) {
                            case AT_RESTAURANT:
                                oldMessage = MyApplication.getAppContext()
                                        .getString(R.string.print_order_change_order_type_at_restaurant);
                                break;
                            case BRING_HOME:
                                oldMessage = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                                break;
                            case DELIVERY:
                                oldMessage = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                                break;
                        }
                        // Layout shared by every two-sided segment in this class: bold title, a
                        // space, the old label and value, ". ", then the bold new label and value
                        // made with the invoice format.
                        strText.append(" ");
                        strText.append(MyApplication.getAppContext().getString(R.string.print_order_change_order_type_old));
                        strText.append(oldMessage);
                        strText.append(". ");
                        String newMessage = "";

                        switch (newType) {
                            case AT_RESTAURANT:
                                newMessage = MyApplication.getAppContext()
                                        .getString(R.string.print_order_change_order_type_at_restaurant);
                                break;
                            case BRING_HOME:
                                newMessage = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                                break;
                            case DELIVERY:
                                newMessage = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                                break;
                        }
                        strText.append(String.format(invoice, MyApplication.getAppContext()
                                .getString(R.string.print_order_change_order_type_new), newMessage));
                    }

                    // thời gian
                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.FROM_TIME) {
                        // From-time items arrive as already formatted strings and are printed as
                        // given, with no comparison, so every item of this kind adds a segment.
                        appendFromTimeTextChange(orderPropertyChanged.getOldContent(), orderPropertyChanged.getNewContent(), strText);
                    }

                    // change note
                    if (propertyChanged == OrderPropertyChanged.EPropertyChanged.CHANGE_NOTE) {
                        // Unlike most branches in this loop, the note segment is skipped when both
                        // contents are equal. TextUtils.equals treats two nulls as equal, and a
                        // null side prints as "".
                        if (!TextUtils.equals(orderPropertyChanged.getOldContent(), orderPropertyChanged.getNewContent())) {
                            appendSeparator(strText);
                            strText.append(String.format(printInfo, MyApplication.getAppContext()
                                    .getString(R.string.print_order_change_note_title)));
                            strText.append(" ");
                            strText.append(MyApplication.getAppContext()
                                    .getString(R.string.print_order_change_note_old));
                            strText.append(orderPropertyChanged.getOldContent() == null ? "" :
                                    orderPropertyChanged.getOldContent());
                            strText.append(". ");
                            strText.append(String.format(invoice,
                                    MyApplication.getAppContext().getString(R.string.print_order_change_note_new),
                                    orderPropertyChanged.getNewContent() == null ? "" : orderPropertyChanged.getNewContent()));
                        }
                    }

                    // change shipping date
                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.SHIPPING_DUE_DATE) {
                        // Shipping due dates are stored as text and are not compared. The from and
                        // to labels are format strings that take one argument each, and only the
                        // "to" part is made bold.
                        appendSeparator(strText);
                        strText.append(String.format(printInfo, MyApplication.getAppContext()
                                .getString(R.string.print_order_change_shipping_date_title)));
                        strText.append(" ");
                        strText.append(String.format(MyApplication.getAppContext()
                                .getString(R.string.take_bill_label_from_date), orderPropertyChanged.getOldContent()));
                        strText.append(" ");
                        strText.append(String.format(printInfo, String.format(MyApplication.getAppContext()
                                .getString(R.string.take_bill_label_to_date), orderPropertyChanged.getNewContent())));
                    }

                    //change table
                    if (propertyChanged == OrderPropertyChanged.EPropertyChanged.CHANGE_TABLE) {
                        // Table items go through appendTableChange, which treats null as "", so a
                        // change from null to "" produces no segment.
                        appendTableChange(orderPropertyChanged.getOldContent(), orderPropertyChanged.getNewContent(), strText);
                    }

                    // change quantity customer
                    if (propertyChanged == OrderPropertyChanged.EPropertyChanged.CHANGE_QUANTITY_CUSTOMER) {
                        // The guest count prints the stored contents as they are, without the
                        // signed difference that appendQuantityChange adds for live orders. A null
                        // content is written as "null", because that is what StringBuilder.append
                        // does with a null String.
                        appendSeparator(strText);
                        strText.append(String.format(printInfo, MyApplication.getAppContext()
                                .getString(R.string.print_order_change_quantity_customer_title)));
                        strText.append(" ");
                        strText.append(MyApplication.getAppContext()
                                .getString(R.string.print_order_change_quantity_customer_old));
                        strText.append(orderPropertyChanged.getOldContent());
                        strText.append(". ");
                        strText.append(String.format(invoice,
                                MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_new),
                                orderPropertyChanged.getNewContent()));
                    }

                    // change employee
                    if (propertyChanged == OrderPropertyChanged.EPropertyChanged.CHANGE_EMPLOYEE_SERVE) {
                        // Staff items print the stored names directly, with no comparison, so an
                        // item whose old and new content are equal still writes a full segment.
                        appendSeparator(strText);
                        strText.append(String.format(printInfo, MyApplication.getAppContext()
                                .getString(R.string.print_order_change_employee_serve_title)));
                        strText.append(" ");
                        strText.append(MyApplication.getAppContext()
                                .getString(R.string.print_order_change_employee_serve_old));
                        strText.append(orderPropertyChanged.getOldContent());
                        strText.append(". ");
                        strText.append(String.format(invoice,
                                MyApplication.getAppContext().getString(R.string.print_order_change_employee_serve_new),
                                orderPropertyChanged.getNewContent()));
                    }

                    // change customer name
                    if (propertyChanged == OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_NAME) {
                        // Customer name and phone are separate items here, each printed from its
                        // own content. Unlike appendOrderCustomerChange, no phone is added in
                        // brackets after the name.
                        appendSeparator(strText);
                        strText.append(String.format(printInfo, MyApplication.getAppContext()
                                .getString(R.string.print_order_change_customer_title)));
                        String oldCustomer = orderPropertyChanged.getOldContent();
                        strText.append(" ");
                        strText.append(MyApplication.getAppContext()
                                .getString(R.string.print_order_change_customer_old));
                        strText.append(oldCustomer);
                        strText.append(". ");
                        String newCustomer = orderPropertyChanged.getNewContent();
                        strText.append(String.format(invoice,
                                MyApplication.getAppContext().getString(R.string.print_order_change_customer_new),
                                newCustomer));
                    }

                    // change customer tel
                    if (propertyChanged == OrderPropertyChanged.EPropertyChanged.CHANGE_CUSTOMER_TEL) {
                        appendSeparator(strText);
                        strText.append(String.format(printInfo, MyApplication.getAppContext()
                                .getString(R.string.print_order_change_customer_tel_title)));
                        strText.append(" ");
                        strText.append(MyApplication.getAppContext()
                                .getString(R.string.print_order_change_customer_tel_old));
                        strText.append(orderPropertyChanged.getOldContent());
                        strText.append(". ");
                        strText.append(String.format(invoice,
                                MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_new),
                                orderPropertyChanged.getNewContent()));
                    }

                    // merge order

                    if (propertyChanged == OrderPropertyChanged.EPropertyChanged.MERGE_ORDER) {
                        // Merge items carry structured content: the new side is one
                        // ChangedContentProperty, the target order, and the old side is a list of
                        // the orders merged into it. The new side is read before any text is
                        // written, so a null one throws into the outer catch, which ends the loop.
                        String tempOrderNumber = orderPropertyChanged.getNewChangedContentProperty().getOrderNo();
                        String tempTableName = orderPropertyChanged.getNewChangedContentProperty().getTableName();
                        appendSeparator(strText);
                        strText.append(String.format(printInfo, MyApplication.getAppContext()
                                .getString(R.string.print_order_merge_order_title)));
                        strText.append(" ");
                        strText.append(MyApplication.getAppContext()
                                .getString(R.string.print_order_merge_order_old));
                        // Builds the list of old orders. ", " is added only once the buffer holds
                        // text, and a table part is added only for a non-empty table name,
                        // formatted with common_label_table_name_format. Entries ("A1", "T1") and
                        // ("A2", "") give "A1 (formatted T1), A2".
                        StringBuilder sbOldOrderNumber = new StringBuilder();
                        for (ChangedContentProperty mChangedProperty : orderPropertyChanged.getOldChangedContentPropertyList()) {
                            if (!MISACommon.isNullOrEmpty(sbOldOrderNumber.toString())) {
                                sbOldOrderNumber.append(", ");
                            }
                            sbOldOrderNumber.append(mChangedProperty.getOrderNo());

                            if (!TextUtils.isEmpty(mChangedProperty.getTableName())) {
                                sbOldOrderNumber.append(String.format(" (%s)", MyApplication
                                        .getAppContext().getString(R.string.common_label_table_name_format, mChangedProperty.getTableName())));
                            }
                        }
                        strText.append(sbOldOrderNumber.toString());
                        strText.append(". ");

                        // The target order gets its formatted table name in brackets only when
                        // that name is non-empty.
                        if (!TextUtils.isEmpty(tempTableName)) {
                            tempOrderNumber = String.format("%s (%s)",
                                    tempOrderNumber,
                                    MyApplication.getAppContext().getString(R.string.common_label_table_name_format, tempTableName));
                        }
                        strText.append(String.format("<b>%s %s</b>", MyApplication.getAppContext()
                                .getString(R.string.print_order_merge_order_new), tempOrderNumber));
                    }

                    // exchange item
                    if (propertyChanged == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM) {
                        // Exchange items use the same rendering of the old list as merges.
                        // Everything after the title, though, is written only when the old list
                        // produced text, so an empty old list leaves just the title (after its
                        // separator). A null list throws into the outer catch.
                        StringBuilder sbOldOrderNumber = new StringBuilder();
                        String tempNewOrderNumber = orderPropertyChanged.getNewChangedContentProperty().getOrderNo();
                        String tempTableName = orderPropertyChanged.getNewChangedContentProperty().getTableName();
                        List<ChangedContentProperty> listOldOrder = orderPropertyChanged.getOldChangedContentPropertyList();
                        appendSeparator(strText);
                        strText.append(String.format(printInfo, MyApplication.getAppContext()
                                .getString(R.string.print_order_exchange_item_title)));
                        for (ChangedContentProperty mChangedProperty : listOldOrder) {
                            if (!MISACommon.isNullOrEmpty(sbOldOrderNumber.toString())) {
                                sbOldOrderNumber.append(", ");
                            }
                            sbOldOrderNumber.append(mChangedProperty.getOrderNo());

                            if (!TextUtils.isEmpty(mChangedProperty.getTableName())) {
                                sbOldOrderNumber.append(String.format(" (%s)", MyApplication
                                        .getAppContext().getString(R.string.common_label_table_name_format, mChangedProperty.getTableName())));
                            }
                        }
                        if (!sbOldOrderNumber.toString().isEmpty()) {
                            // có thay đổi ở đây
                            strText.append(" ");
                            strText.append(MyApplication.getAppContext()
                                    .getString(R.string.print_order_exchange_item_from_order));
                            strText.append(sbOldOrderNumber.toString());
                            strText.append(". ");
                            if (!TextUtils.isEmpty(tempTableName)) {
                                tempNewOrderNumber = String.format("%s (%s)",
                                        tempNewOrderNumber,
                                        MyApplication.getAppContext().getString(R.string.common_label_table_name_format, tempTableName));
                            }
                            strText.append(String.format("<b>%s %s</b>",
                                    MyApplication.getAppContext().getString(R.string.print_order_exchange_item_to_order), tempNewOrderNumber));
                        }
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        // Returns whatever text was built, which can be partial when the catch above stopped the
        // loop early, and "" for a null or empty list.
        return strText.toString();
    }

    /**
     * build chuỗi thay đổi cho bookingg
     */
    static String buildBookingChangeText(KitchenSendHistoryType actionSendKitchen, OrderChangedHistory oldBooking, Booking currentBooking) {
        // Only CHANGE_ORDER compares fields, in this order: from-time, guest count, customer,
        // customer phone, table; every other action returns "". Booking text never covers note,
        // order type, staff or shipping date. An exception that reaches this catch gives null.
        try {
            StringBuilder strText = new StringBuilder();
            if (actionSendKitchen == KitchenSendHistoryType.CHANGE_ORDER) {
                appendBookingFromTimeChange(oldBooking, currentBooking, strText);
                appendBookingQuantityChange(oldBooking, currentBooking, strText);
                appendBookingCustomerChange(oldBooking, currentBooking, strText);
                appendBookingCustomerTelChange(oldBooking, currentBooking, strText);
                appendBookingTableChange(oldBooking, currentBooking, strText);
            }
            return strText.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Picks the appenders by kitchen action. CHANGE_ORDER runs the same field comparisons as
     * buildOrderChangeText but without the merge and transfer segments. MERGE_ORDER and
     * TRANFER_ITEM run only their own segment, and any other action returns "". An exception that
     * reaches the catch gives null.
     */
    static String buildOrderChangeTextByAction(KitchenSendHistoryType actionSendKitchen, OrderChangedHistory oldOrder, Order currentOrderInDb) {
        try {
            StringBuilder strText = new StringBuilder();
            if (actionSendKitchen == KitchenSendHistoryType.CHANGE_ORDER) {
                if (oldOrder.getRefType() != currentOrderInDb.getOrderType()) {
                    appendOrderTypeChange(oldOrder, currentOrderInDb, strText);
                    appendOrderNoteChange(oldOrder, currentOrderInDb, strText);
                } else {
                    appendShippingDateChange(oldOrder, currentOrderInDb, strText);
                    appendOrderNoteChange(oldOrder, currentOrderInDb, strText);
                    appendOrderTableChange(oldOrder, currentOrderInDb, strText);
                    appendOrderQuantityChange(oldOrder, currentOrderInDb, strText);
                    appendEmployeeChange(oldOrder, currentOrderInDb, strText);
                    appendOrderCustomerChange(oldOrder, currentOrderInDb, strText);
                    appendOrderCustomerTelChange(oldOrder, currentOrderInDb, strText);
                }
            } else if (actionSendKitchen == KitchenSendHistoryType.MERGE_ORDER) {
                // The action alone is not enough for text: appendMergeOrderChange still needs the
                // order's change flag and the snapshot's merge flag, and the transfer branch below
                // needs the transfer flag in the same way.
                appendMergeOrderChange(oldOrder, currentOrderInDb, strText);
            } else if (actionSendKitchen == KitchenSendHistoryType.TRANFER_ITEM) {
                appendTransferredItemsChange(oldOrder, currentOrderInDb, strText);
            }
            return strText.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * lấy lịch sử cho đơn
     */
    public static OrderChangedHistory loadHistoryForOrder(Order order) throws Exception {
        // Returns null when no snapshot is stored under the order ID. A snapshot that is found is
        // overwritten in memory with the order's current values and marked EDIT; nothing is
        // written back to the database here.
        OrderChangedHistory orderChangedHistory = getHistoryByRefId(order.getOrderID());
        if (orderChangedHistory != null) {
            applyOrderToHistory(orderChangedHistory, order);
        }
        return orderChangedHistory;
    }

    /**
     * get from database
     */
    @Nullable
    public static OrderChangedHistory getHistoryByRefId(String refId) throws Exception {
        // Callers pass either an order ID or a booking ID as refId, matching the ref ID that
        // createHistoryFromOrder and createHistoryFromBooking assign.
        return SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(refId);
    }

    /**
     * get from db or create history new
     */
    private static OrderChangedHistory getOrCreateHistoryForBooking(Booking booking) throws Exception {
        // Looks up by booking ID. A missing snapshot is built fresh with EditMode ADD; an existing
        // one is marked EDIT and gets the booking's current guest count, customer, table and
        // from-time. The result is not saved here.
        OrderChangedHistory orderChangedHistory = getHistoryByRefId(booking.getBookingID());
        if (orderChangedHistory == null) {
            orderChangedHistory = createHistoryFromBooking(booking);
        } else {
            applyBookingToHistory(orderChangedHistory, booking);
        }
        return orderChangedHistory;
    }

    /**
     * Order counterpart of getOrCreateHistoryForBooking: a missing snapshot is built with ADD, a
     * found one is updated through applyOrderToHistory and marked EDIT, and nothing is saved.
     */
    public static OrderChangedHistory getOrCreateHistoryForOrder(Order order) throws Exception {
        OrderChangedHistory orderChangedHistory = getHistoryByRefId(order.getOrderID());
        if (orderChangedHistory == null) {
            orderChangedHistory = createHistoryFromOrder(order);
        } else {
            applyOrderToHistory(orderChangedHistory, order);
        }
        return orderChangedHistory;
    }

    /**
     * build json
     */
    public static String buildHistoryJsonForOrder(Order order) throws Exception {
        // A BOOKING-type order that has a booking ID uses the snapshot stored under the booking
        // ID, the ref ID that createHistoryFromBooking gives; every other order uses its own order
        // ID.
        String refId;
        if (!MISACommon.isNullOrEmpty(order.getBookingID()) && order.getOrderType() == OrderType.BOOKING.getValue()) {
            refId = order.getBookingID();
        } else {
            refId = order.getOrderID();
        }
        OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL
                .getInstance()
                .getOrderChangedHistoryByRefID(refId);
        // When no snapshot is stored, one is built from the order in memory; it is not saved.
        if (orderChangedHistory == null) {
            orderChangedHistory = createHistoryFromOrder(order);
            orderChangedHistory.setEmployeeName(null);
        }
        // A booking snapshot gets the AT_RESTAURANT type, so the JSON carries that type instead of
        // BOOKING.
        if (orderChangedHistory.getRefType() == OrderType.BOOKING.getValue()) {
            orderChangedHistory.setRefType(OrderType.AT_RESTAURANT.getValue());
            orderChangedHistory.setEmployeeName(null);
        }

        // Empty table name and note become null, so an unset value gives the same JSON whether it
        // was held as null or as "".
        if (TextUtils.isEmpty(orderChangedHistory.getTableName())) {
            orderChangedHistory.setTableName(null);
        }
        if (TextUtils.isEmpty(orderChangedHistory.getRequestDescription())) {
            orderChangedHistory.setRequestDescription(null);
        }
        // Drops milliseconds from the due date: 12:30:15.678 becomes 12:30:15.000, so two due
        // dates that differ only in milliseconds give the same JSON.
        Date dueDate = orderChangedHistory.getShippingDueDate();
        if (dueDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dueDate);
            cal.set(Calendar.MILLISECOND, 0);
            orderChangedHistory.setShippingDueDate(cal.getTime());
        }
        // Staff, phone, guest count and customer are cleared, the count to 0, so they take the
        // same value in every JSON this method returns, whatever the order holds.
        orderChangedHistory.setEmployeeName(null);
        orderChangedHistory.setEmployeeID(null);

        orderChangedHistory.setCustomerTel(null);
        orderChangedHistory.setNumberOfPeople(0);

        orderChangedHistory.setCustomerID(null);
        orderChangedHistory.setCustomerName(null);

        // Serialized with the same excludeWithoutExpose(true) configuration the change checks use,
        // so the string can be compared with theirs; it is only returned, not stored.
        return new PowerGsonHelper.GsonBuilderConfig()
                .excludeWithoutExpose(true)
                .build()
                .getGson()
                .toJson(orderChangedHistory);
    }

    /**
     * có thay đổi không
     */
    static boolean hasBookingChanges(OrderChangedHistory oldBooking, Booking currentBookin) {
        try {
            // Builds a fresh snapshot from the current booking and compares its JSON with the
            // stored one. The passed oldBooking is changed in place, with an empty table or note
            // set to null, and the caller sees that. An exception gives false, which is the same
            // as reporting no change.
            OrderChangedHistory currentHistory = createHistoryFromBooking(currentBookin);

            PowerGsonHelper gsonHelper = new PowerGsonHelper.GsonBuilderConfig()
                    .excludeWithoutExpose(true)
                    .build();

            if (TextUtils.isEmpty(currentHistory.getTableName())) {
                currentHistory.setTableName(null);
            }
            if (TextUtils.isEmpty(currentHistory.getRequestDescription())) {
                currentHistory.setRequestDescription(null);
            }

            if (TextUtils.isEmpty(oldBooking.getTableName())) {
                oldBooking.setTableName(null);
            }
            if (TextUtils.isEmpty(oldBooking.getRequestDescription())) {
                oldBooking.setRequestDescription(null);
            }
            String jsonCurrent = gsonHelper.getGson().toJson(currentHistory);
            String jsonOld = gsonHelper.getGson().toJson(oldBooking);
            return !TextUtils.equals(jsonCurrent, jsonOld);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * có thay đổi không
     */
    static boolean hasOrderChanges(OrderChangedHistory oldOrder, Order currentOrder) {
        try {
            // Same check for orders: a fresh snapshot of currentOrder against the stored one. The
            // passed oldOrder is normalized in place, and an exception gives false.
            OrderChangedHistory currentHistory = createHistoryFromOrder(currentOrder);

            PowerGsonHelper gsonHelper = new PowerGsonHelper.GsonBuilderConfig()
                    .excludeWithoutExpose(true)
                    .build();

            if (TextUtils.isEmpty(currentHistory.getTableName())) {
                currentHistory.setTableName(null);
            }
            if (TextUtils.isEmpty(currentHistory.getRequestDescription())) {
                currentHistory.setRequestDescription(null);
            }

            if (TextUtils.isEmpty(oldOrder.getTableName())) {
                oldOrder.setTableName(null);
            }
            if (TextUtils.isEmpty(oldOrder.getRequestDescription())) {
                oldOrder.setRequestDescription(null);
            }
            String jsonCurrent = gsonHelper.getGson().toJson(currentHistory);
            String jsonOld = gsonHelper.getGson().toJson(oldOrder);
            return !TextUtils.equals(jsonCurrent, jsonOld);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Compares only when both dates are present. If either is null the result is false, so a
     * from-time that is set for the first time or cleared is not reported. compareTo works on
     * millisecond values, so times that differ by 1 ms count as changed.
     */
    static boolean isDateChanged(Date oldDate, Date newDate) {
        if (oldDate != null && newDate != null) {
            return oldDate.compareTo(newDate) != 0;
        }
        return false;
    }

    /**
     *luu lich su thay doi cua don ban
     */
    public static void saveOrderChangeHistory(boolean isBooking, String refId, boolean isInsertOrUpdate) throws Exception {
        // Always passes isDeleteDetail as true to updateOrderChangedHistory.
        updateOrderChangedHistory(isBooking, refId, isInsertOrUpdate, true);
    }

    /**
     * With the save-data option off, no snapshot is built and null goes to updateOrderChangedInfo.
     * Otherwise the current booking or order is read from the database by refId and turned into a
     * new or updated snapshot before the store call.
     */
    public static void updateOrderChangedHistory(boolean isBooking, String refId, boolean isInsertOrUpdate, boolean isDeleteDetail) throws Exception {
        OrderChangedHistory orderChangedHistory = null;
        if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
            if (isBooking) {
                Booking currentBooking = SQLiteBookingBL.getInstance().getBooking(refId);
                orderChangedHistory = getOrCreateHistoryForBooking(currentBooking);
            } else {
                Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(refId);
                orderChangedHistory = getOrCreateHistoryForOrder(currentOrder);
            }
            // An insert or update clears both flags, so appendMergeOrderChange and
            // appendTransferredItemsChange write nothing for this snapshot until a flag is set to
            // true again.
            if (isInsertOrUpdate) {
                orderChangedHistory.setTranferItem(false);
                orderChangedHistory.setMergeOrder(false);
            }
        }
        SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(refId, isBooking, isInsertOrUpdate, orderChangedHistory, isDeleteDetail);
    }

    /**
     * Copies guest count, customer name and phone, table and from-time from the booking. Customer
     * ID, note, type and staff keep their stored values. Does nothing if either argument is null.
     */
    private static void applyBookingToHistory(OrderChangedHistory orderChangedHistory, Booking booking) {
        if (orderChangedHistory != null && booking != null) {
            orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
            orderChangedHistory.setNumberOfPeople(booking.getNumberOfPeople());
            orderChangedHistory.setCustomerName(booking.getCustomerName());
            orderChangedHistory.setCustomerTel(booking.getCustomerTel());
            orderChangedHistory.setTableName(booking.getTableName());
            orderChangedHistory.setFromTime(booking.getFromTime());
            orderChangedHistory.setModifiedDate(new Date());
            orderChangedHistory.setModifiedBy(MISACommon.getCachedUserFullName());
        }
    }

    /**
     * Copies the order's current values into the snapshot, marks it EDIT and stamps the modified
     * date and user. Customer ID and employee ID keep their stored values, even though the
     * customer and staff checks compare those IDs. Does nothing if either argument is null.
     */
    private static void applyOrderToHistory(OrderChangedHistory orderChangedHistory, Order order) {
        if (orderChangedHistory != null && order != null) {
            orderChangedHistory.setEditMode(EditMode.EDIT.getValue());
            orderChangedHistory.setEmployeeName(order.getEmployeeName());
            orderChangedHistory.setNumberOfPeople(order.getNumberOfPeople());
            orderChangedHistory.setRequestDescription(order.getRequestDescription());
            orderChangedHistory.setShippingDueDate(order.getShippingDueDate());
            orderChangedHistory.setCustomerName(order.getCustomerName());
            orderChangedHistory.setCustomerTel(order.getCustomerTel());
            orderChangedHistory.setTableName(order.getTableName());
            orderChangedHistory.setFromTime(order.getFromTime());
            orderChangedHistory.setRefType(order.getOrderType());
            orderChangedHistory.setModifiedDate(new Date());
            orderChangedHistory.setModifiedBy(MISACommon.getCachedUserFullName());
        }
    }

    /**
     * Adds ", " only when the builder already holds text, so the first segment has no leading
     * comma: segments "A" and then "B" give "A, B".
     */
    private static void appendSeparator(StringBuilder stringBuilder) {
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            stringBuilder.append(", ");
        }
    }

    private static void appendBookingCustomerChange(OrderChangedHistory oldBooking, Booking currentBooking,
                                                    StringBuilder strText) {
        try {
            // A customer change is detected by customer ID, not by name. Each side prints "name
            // (phone)" when a phone is set, for example "Name (123)", and otherwise the name
            // alone.
            if (!TextUtils.equals(oldBooking.getCustomerID(), currentBooking.getCustomerID())) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_customer_title)));
                String oldCustomer;
                if (!TextUtils.isEmpty(oldBooking.getCustomerTel())) {
                    oldCustomer = String.format("%s (%s)", oldBooking.getCustomerName(),
                            oldBooking.getCustomerTel());
                } else {
                    oldCustomer = oldBooking.getCustomerName();
                }
                strText.append(" ");
                strText.append(MyApplication.getAppContext()
                        .getString(R.string.print_order_change_customer_old));
                strText.append(oldCustomer);
                strText.append(". ");
                String newCustomer;
                if (!TextUtils.isEmpty(currentBooking.getCustomerTel())) {
                    newCustomer = String.format("%s (%s)", currentBooking.getCustomerName(),
                            currentBooking.getCustomerTel());
                } else {
                    newCustomer = currentBooking.getCustomerName();
                }
                strText.append(String.format(invoice,
                        MyApplication.getAppContext().getString(R.string.print_order_change_customer_new),
                        newCustomer));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendOrderCustomerChange(OrderChangedHistory oldOrder, Order currentOrder,
                                                  StringBuilder strText) {
        try {
            // Same rule as appendBookingCustomerChange, applied to orders: compared by customer
            // ID, with the phone in brackets when present.
            if (!TextUtils.equals(oldOrder.getCustomerID(), currentOrder.getCustomerID())) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_customer_title)));
                String oldCustomer;
                if (!TextUtils.isEmpty(oldOrder.getCustomerTel())) {
                    oldCustomer = String.format("%s (%s)", oldOrder.getCustomerName(),
                            oldOrder.getCustomerTel());
                } else {
                    oldCustomer = oldOrder.getCustomerName();
                }
                strText.append(" ");
                strText.append(MyApplication.getAppContext()
                        .getString(R.string.print_order_change_customer_old));
                strText.append(oldCustomer);
                strText.append(". ");
                String newCustomer;
                if (!TextUtils.isEmpty(currentOrder.getCustomerTel())) {
                    newCustomer = String.format("%s (%s)", currentOrder.getCustomerName(),
                            currentOrder.getCustomerTel());
                } else {
                    newCustomer = currentOrder.getCustomerName();
                }
                strText.append(String.format(invoice,
                        MyApplication.getAppContext().getString(R.string.print_order_change_customer_new),
                        newCustomer));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendBookingCustomerTelChange(OrderChangedHistory oldBooking,
                                                       Booking currentBooking, StringBuilder strText) {
        try {
            // Writes the phone segment only when the customer ID is unchanged, so it never appears
            // together with the customer segment for the same pair; after a customer change the
            // new phone shows inside that segment.
            if (TextUtils.equals(oldBooking.getCustomerID(), currentBooking.getCustomerID()) &&
                    !TextUtils.equals(oldBooking.getCustomerTel(), currentBooking.getCustomerTel())) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_customer_tel_title)));
                strText.append(" ");
                strText.append(MyApplication.getAppContext()
                        .getString(R.string.print_order_change_customer_tel_old));
                strText.append(oldBooking.getCustomerTel());
                strText.append(". ");
                strText.append(String.format(invoice,
                        MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_new),
                        currentBooking.getCustomerTel()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendOrderCustomerTelChange(OrderChangedHistory oldOrder, Order currentOrder,
                                                     StringBuilder strText) {
        try {
            // Same rule as for bookings: a phone-only change of the same customer.
            if (TextUtils.equals(oldOrder.getCustomerID(), currentOrder.getCustomerID()) &&
                    !TextUtils.equals(oldOrder.getCustomerTel(), currentOrder.getCustomerTel())) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_customer_tel_title)));
                strText.append(" ");
                strText.append(MyApplication.getAppContext()
                        .getString(R.string.print_order_change_customer_tel_old));
                strText.append(oldOrder.getCustomerTel());
                strText.append(". ");
                strText.append(String.format(invoice,
                        MyApplication.getAppContext().getString(R.string.print_order_change_customer_tel_new),
                        currentOrder.getCustomerTel()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendEmployeeChange(OrderChangedHistory oldOrder, Order currentOrder,
                                             StringBuilder strText) {
        try {
            // Staff changes are detected by employee ID and printed by name, so a different name
            // under the same ID writes nothing.
            if (!TextUtils.equals(oldOrder.getEmployeeID(), currentOrder.getEmployeeID())) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_employee_serve_title)));
                strText.append(" ");
                strText.append(MyApplication.getAppContext()
                        .getString(R.string.print_order_change_employee_serve_old));
                strText.append(oldOrder.getEmployeeName());
                strText.append(". ");
                strText.append(String.format(invoice,
                        MyApplication.getAppContext().getString(R.string.print_order_change_employee_serve_new),
                        currentOrder.getEmployeeName()));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendTransferredItemsChange(OrderChangedHistory oldOrder, Order currentOrderInDb,
                                                     StringBuilder strText) {
        try {
            // Writes nothing unless both objects exist, the order's change flag is set and the
            // snapshot's transfer flag is set. The item details are then read from the database by
            // order ID.
            if (oldOrder == null || currentOrderInDb == null || !currentOrderInDb.isChangeInforOrder() || !oldOrder.isTranferItem()) {
                return;
            }
            String newOrderNumber = "";
            String newTableName = "";
            List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(currentOrderInDb.getOrderID());
            if (listOrderDetail == null || listOrderDetail.isEmpty()) {
                return;
            }

            StringBuilder sbOldOrderNumber = new StringBuilder();
            for (int i = 0; i < listOrderDetail.size(); i++) {
                OrderDetail orderDetail = listOrderDetail.get(i);
                // Items still NOT_SEND are skipped, and so are items with no last-change info.
                if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                    continue;
                }
                if (MISACommon.isNullOrEmpty(orderDetail.getLastChangeInfo())) {
                    continue;
                }
                // Each item's last-change info is a JSON list, and only its first entry is
                // checked, which must be MOVE_INVENTORY_ITEM. A malformed string throws into the
                // catch below before anything is appended, so no segment is written.
                List<LastChangeDetailInfo> listChange = GsonHelper.getGson()
                        .fromJson(orderDetail.getLastChangeInfo(), new TypeToken<List<LastChangeDetailInfo>>() {
                        }.getType());

                if (listChange == null || listChange.isEmpty()) {
                    continue;
                }
                LastChangeDetailInfo firstDetail = listChange.get(0);
                if (firstDetail != null && firstDetail.getActionType() == OrderDetailActionType.MOVE_INVENTORY_ITEM.getValue()) {
                    // Each moved item adds its source order with its raw table name in brackets:
                    // items from "A1" (table "T2") and "A3" give "A1 (T2), A3". Two items from the
                    // same order list that order twice.
                    if (!MISACommon.isNullOrEmpty(sbOldOrderNumber.toString())) {
                        sbOldOrderNumber.append(", ");
                    }
                    sbOldOrderNumber.append(firstDetail.getOldOrderNo());
                    if (!TextUtils.isEmpty(firstDetail.getOldTableName())) {
                        sbOldOrderNumber.append(String.format(" (%s)", firstDetail.getOldTableName()));
                    }
                    // The target order and table come from the first moved item that has them,
                    // because later items fill them only while they are still empty.
                    if (MISACommon.isNullOrEmpty(newOrderNumber)) {
                        newOrderNumber = firstDetail.getNewOrderNo();
                    }
                    if (MISACommon.isNullOrEmpty(newTableName)) {
                        newTableName = firstDetail.getNewTableName();
                    }
                }
            }
            // Written only when at least one moved item was found. Unlike
            // buildOrderPropertyChangesText, the table name goes in brackets raw, not through
            // common_label_table_name_format.
            if (!sbOldOrderNumber.toString().isEmpty()) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_exchange_item_title)));
                // có thay đổi ở đây
                strText.append(" ");
                strText.append(MyApplication.getAppContext()
                        .getString(R.string.print_order_exchange_item_from_order));
                strText.append(sbOldOrderNumber.toString());
                strText.append(". ");
                if (!TextUtils.isEmpty(newTableName)) {
                    newOrderNumber = String.format("%s (%s)",
                            newOrderNumber,
                            newTableName);
                }
                strText.append(String.format("<b>%s %s</b>",
                        MyApplication.getAppContext().getString(R.string.print_order_exchange_item_to_order), newOrderNumber));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private static void appendBookingFromTimeChange(OrderChangedHistory oldBooking, Booking currentBooking,
                                                    StringBuilder strText) {
        appendBookingFromTimeIfChanged(oldBooking, currentBooking, strText, MyApplication.getAppContext());
    }

    private static void appendMergeOrderChange(OrderChangedHistory oldOrder, Order currentOrderInDb,
                                               StringBuilder strText) {
        // Same guard as the transfer appender, but with the merge flag. There is no try here, so
        // exceptions, including JSON parse errors, go to the caller.
        if (oldOrder == null || currentOrderInDb == null || !currentOrderInDb.isChangeInforOrder() || !oldOrder.isMergeOrder()) {
            return;
        }
        if (MISACommon.isNullOrEmpty(currentOrderInDb.getLastChangeInfo())) {
            return;
        }
        // The order-level last-change info is read as a list of LastChangeOrderInfo. Only the
        // first entry's action type is checked, but every entry is then listed as a merged order.
        List<LastChangeOrderInfo> listChange = GsonHelper.getGson()
                .fromJson(currentOrderInDb.getLastChangeInfo(),
                        new TypeToken<List<LastChangeOrderInfo>>() {
                        }.getType());
        if (listChange == null || listChange.isEmpty()) {
            return;
        }
        LastChangeOrderInfo firstDetail = listChange.get(0);
        if (firstDetail.getActionType() != OrderDetailActionType.MERGE_ORDER.getValue()) {
            return;
        }

        appendSeparator(strText);
        strText.append(String.format(printInfo, MyApplication.getAppContext()
                .getString(R.string.print_order_merge_order_title)));
        strText.append(" ");
        strText.append(MyApplication.getAppContext()
                .getString(R.string.print_order_merge_order_old));
        // A comma goes between entries by index rather than by builder content: entries "A1", "A2"
        // with table "T5", and "A3" give "A1, A2 (T5), A3".
        for (int i = 0; i < listChange.size(); i++) {
            LastChangeOrderInfo info = listChange.get(i);
            strText.append(info.getOldOrderNo());
            if (!TextUtils.isEmpty(info.getOldTableName())) {
                strText.append(String.format(" (%s)", info.getOldTableName()));
            }
            if (i != listChange.size() - 1) {
                strText.append(", ");
            }
        }
        strText.append(". ");
        // The target order and its table come from the first entry only.
        String orderNumberText = TextUtils.isEmpty(firstDetail.getNewTableName()) ?
                firstDetail.getNewOrderNo() :
                String.format("%s (%s)", firstDetail.getNewOrderNo(), firstDetail.getNewTableName());
        strText.append(String.format("<b>%s %s</b>", MyApplication.getAppContext()
                .getString(R.string.print_order_merge_order_new), orderNumberText));
    }

    /**
     * TextUtils.equals counts null and "" as different, so a change from null to an empty note
     * writes a segment with both sides empty. Each null side prints as "".
     */
    private static void appendNoteChange(String oldRequest, String newRequest, StringBuilder strText) {
        try {
            if (!TextUtils.equals(oldRequest, newRequest)) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_note_title)));
                strText.append(" ");
                strText.append(MyApplication.getAppContext()
                        .getString(R.string.print_order_change_note_old));
                strText.append(oldRequest == null ? "" : oldRequest);
                strText.append(". ");
                strText.append(String.format(invoice,
                        MyApplication.getAppContext().getString(R.string.print_order_change_note_new),
                        newRequest == null ? "" : newRequest));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendOrderNoteChange(OrderChangedHistory oldOrder, Order currentOrderInDb,
                                              StringBuilder strText) {
        appendNoteChange(oldOrder.getRequestDescription(), currentOrderInDb.getRequestDescription(), strText);
    }

    /**
     * Prints the new count with a signed difference: old 4, new 6 gives "6 (+2)"; old 6, new 4
     * gives a change of -2 and so "4 (-2)". Equal counts write nothing, so a zero difference never
     * reaches the sign choice.
     */
    private static void appendQuantityChange(int oldQuantity, int currentQuantity,
                                             StringBuilder strText) {
        try {
            if (oldQuantity != currentQuantity) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_quantity_customer_title)));
                strText.append(" ");
                strText.append(MyApplication.getAppContext()
                        .getString(R.string.print_order_change_quantity_customer_old));
                strText.append(oldQuantity);
                strText.append(". ");
                int chanegQuantity = currentQuantity - oldQuantity;
                strText.append(String.format(invoice,
                        MyApplication.getAppContext().getString(R.string.print_order_change_quantity_customer_new),
                        String.format(Locale.getDefault(), "%d (%s%d)", currentQuantity,
                                chanegQuantity > 0 ? "+" : "-", Math.abs(chanegQuantity))));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendBookingQuantityChange(OrderChangedHistory oldBooking, Booking currentBooking,
                                                    StringBuilder strText) {
        appendQuantityChange(oldBooking.getNumberOfPeople(), currentBooking.getNumberOfPeople(), strText);
    }

    private static void appendOrderQuantityChange(OrderChangedHistory oldOrder, Order currentOrderInDb,
                                                  StringBuilder strText) {
        appendQuantityChange(oldOrder.getNumberOfPeople(), currentOrderInDb.getNumberOfPeople(), strText);
    }

    /**
     * Runs only when the types differ and writes no separator, because both callers run it first
     * on an empty builder. Each side's label comes from the three-case switch, and any other type
     * gets "".
     */
    private static void appendOrderTypeChange(OrderChangedHistory oldOrderInDb, Order currentOrderInDb,
                                              StringBuilder strText) {
        try {
            if (oldOrderInDb.getRefType() != currentOrderInDb.getOrderType()) {
                OrderType oldType = OrderType.getOrderType(oldOrderInDb.getRefType());
                OrderType newType = OrderType.getOrderType(currentOrderInDb.getOrderType());
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_order_type_title)));
                String oldMessage = "";
                switch (oldType) {
                    case AT_RESTAURANT:
                        oldMessage = MyApplication.getAppContext()
                                .getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        oldMessage = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        oldMessage = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                }
                strText.append(" ");
                strText.append(MyApplication.getAppContext().getString(R.string.print_order_change_order_type_old));
                strText.append(oldMessage);
                strText.append(". ");
                String newMessage = "";

                switch (newType) {
                    case AT_RESTAURANT:
                        newMessage = MyApplication.getAppContext()
                                .getString(R.string.print_order_change_order_type_at_restaurant);
                        break;
                    case BRING_HOME:
                        newMessage = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_take_away);
                        break;
                    case DELIVERY:
                        newMessage = MyApplication.getAppContext().getString(R.string.print_order_change_order_type_delivery);
                        break;
                }
                strText.append(String.format(invoice, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_order_type_new), newMessage));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendShippingDateChange(OrderChangedHistory oldOrderInDb,
                                                 Order currentOrderInDb, StringBuilder strText) {
        try {
            // Reports only when both sides are DELIVERY and the new due date is present, and the
            // old date is missing or differs by compareTo. A missing old date prints "" for both
            // its date and time.
            OrderType oldType = OrderType.getOrderType(oldOrderInDb.getRefType());
            OrderType newType = OrderType.getOrderType(currentOrderInDb.getOrderType());
            if (oldType == newType
                    && newType == OrderType.DELIVERY
                    && currentOrderInDb.getShippingDueDate() != null
                    && (oldOrderInDb.getShippingDueDate() == null
                    || oldOrderInDb.getShippingDueDate().compareTo(currentOrderInDb.getShippingDueDate()) != 0)) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_shipping_date_title)));
                strText.append(" ");
                // Both date formats here use the patterns "dd/MM/yyyy" for the date and "hh:mm a"
                // for the time, and each from/to label takes those two values; only the "to" part
                // is bold.
                strText.append(String.format(MyApplication.getAppContext()
                                .getString(R.string.print_order_change_shipping_date_from),
                        oldOrderInDb.getShippingDueDate() == null ? "" : DateTimeUtils.formatDate(oldOrderInDb.getShippingDueDate(), "dd/MM/yyyy"),
                        oldOrderInDb.getShippingDueDate() == null ? "" : DateTimeUtils.formatDate(oldOrderInDb.getShippingDueDate(), "hh:mm a")));
                strText.append(" ");
                strText.append(String.format(printInfo, String.format(MyApplication.getAppContext()
                                .getString(R.string.print_order_change_shipping_date_to),
                        DateTimeUtils.formatDate(currentOrderInDb.getShippingDueDate(), "dd/MM/yyyy"),
                        DateTimeUtils.formatDate(currentOrderInDb.getShippingDueDate(), "hh:mm a"))));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendTableChange(String oldtableNo, String newTableNo,
                                          StringBuilder strText) {
        // Null becomes "" before comparing, so null and "" count as equal. The same treatment is
        // used when printing.
        String oldTableNameTemp = oldtableNo == null ? "" : oldtableNo;
        String newTableNameTemp = newTableNo == null ? "" : newTableNo;
        try {
            if (!TextUtils.equals(oldTableNameTemp, newTableNameTemp)) {
                appendSeparator(strText);
                strText.append(String.format(printInfo, MyApplication.getAppContext()
                        .getString(R.string.print_order_change_table_title)));
                strText.append(" ");
                strText.append(MyApplication.getAppContext()
                        .getString(R.string.print_order_change_table_old));
                strText.append(oldtableNo == null ? "" : oldtableNo);
                strText.append(". ");
                strText.append(String.format(invoice,
                        MyApplication.getAppContext().getString(R.string.print_order_change_table_new),
                        newTableNo == null ? "" : newTableNo));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private static void appendBookingTableChange(OrderChangedHistory oldBooking, Booking currentBooking,
                                                 StringBuilder strText) {
        appendTableChange(oldBooking.getTableName(), currentBooking.getTableName(), strText);
    }

    private static void appendOrderTableChange(OrderChangedHistory oldOrderInDb, Order currentOrderInDb,
                                               StringBuilder strText) {
        appendTableChange(oldOrderInDb.getTableName(), currentOrderInDb.getTableName(), strText);
    }

    /**
     * Always appends, with no comparison, because these times arrive as formatted text; the caller
     * decides whether the segment is needed.
     */
    private static void appendFromTimeTextChange(String oldTime, String newTime, StringBuilder strText) {
        appendSeparator(strText);
        strText.append(String.format(printInfo, MyApplication.getAppContext()
                .getString(R.string.print_order_change_from_time_title)));
        strText.append(" ");
        strText.append(String.format(MyApplication.getAppContext()
                .getString(R.string.print_order_change_shipping_date_from_temp), oldTime));
        strText.append(" ");
        strText.append(String.format(printInfo, String.format(MyApplication.getAppContext()
                .getString(R.string.print_order_change_shipping_date_to_temp), newTime)));
    }

    /**
     * Always appends and formats both dates. Its only caller, appendBookingFromTimeIfChanged,
     * reaches it only after isDateChanged has confirmed that both dates are non-null.
     */
    private static void appendFromTimeDiff(Date oldDate, Date newDate, StringBuilder strText, Context context) {
        appendSeparator(strText);
        strText.append(String.format(printInfo, context
                .getString(R.string.print_order_change_from_time_title)));
        strText.append(" ");
        strText.append(String.format(context
                        .getString(R.string.print_order_change_from_time_old),
                DateTimeUtils.formatDate(oldDate, "dd/MM/yyyy"),
                DateTimeUtils.formatDate(oldDate, "hh:mm a")));
        strText.append(" ");
        strText.append(String.format(printInfo, String.format(context
                        .getString(R.string.print_order_change_from_time_new),
                DateTimeUtils.formatDate(newDate, "dd/MM/yyyy"),
                DateTimeUtils.formatDate(newDate, "hh:mm a"))));
    }

    private static void appendBookingFromTimeIfChanged(OrderChangedHistory oldBookingInDb,
                                                       Booking currentBookingInDb,
                                                       StringBuilder strText, Context context) {
        // Skipped when isDateChanged is false, and that includes either date being null.
        if (!isDateChanged(oldBookingInDb.getFromTime(), currentBookingInDb.getFromTime())) {
            return;
        }
        appendFromTimeDiff(oldBookingInDb.getFromTime(), currentBookingInDb.getFromTime(), strText, context);
    }

    public static void markOrderChangeInfo(Order order) throws Exception {
        // The stored snapshot is loaded and overwritten with the order as it now is in the
        // database. It is then compared with a snapshot built from the order passed in. These
        // database reads run before the save-data option is checked.
        OrderChangedHistory orderChangedHistoryOld =
                loadHistoryForOrder(SQLiteOrderBL
                        .getInstance()
                        .getOrderByOrderID(order.getOrderID()));
        // No stored snapshot, or the option off, leaves the flag false, so the merge and transfer
        // appenders will write nothing for this order.
        if (orderChangedHistoryOld == null || !MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
            order.setChangeInforOrder(false);
            return;
        }

        OrderChangedHistory orderChangedHistoryNew = OrderChangedHistoryBusiness.createHistoryFromOrder(order);

        PowerGsonHelper gsonHelper = new PowerGsonHelper.GsonBuilderConfig()
                .excludeWithoutExpose(true)
                .build();

        // Normalization is applied to the new side only: employee name cleared, empty table or
        // note set to null, and milliseconds dropped from the due date. The loaded side is
        // serialized as it is.
        orderChangedHistoryNew.setEmployeeName(null);

        if (TextUtils.isEmpty(orderChangedHistoryNew.getTableName())) {
            orderChangedHistoryNew.setTableName(null);
        }
        if (TextUtils.isEmpty(orderChangedHistoryNew.getRequestDescription())) {
            orderChangedHistoryNew.setRequestDescription(null);
        }
        Date dueDate = orderChangedHistoryNew.getShippingDueDate();
        if (dueDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dueDate);
            cal.set(Calendar.MILLISECOND, 0);
            orderChangedHistoryNew.setShippingDueDate(cal.getTime());
        }

        String jsonNew = gsonHelper.getGson().toJson(orderChangedHistoryNew);
        String jsonOld = gsonHelper.getGson().toJson(orderChangedHistoryOld);
        // The flag is true exactly when the two JSON strings differ.
        order.setChangeInforOrder(!TextUtils.equals(jsonNew, jsonOld));
    }

    public static OrderChangedHistory createHistoryFromBooking(Booking booking) {
        // Each call makes a new UUID and a creation stamp with the cached user and the current
        // time, sets EditMode ADD and clears both flags. The booking's kitchen/bar request becomes
        // the note, and the ref type is fixed to BOOKING; employee name and shipping due date are
        // not set.
        OrderChangedHistory orderChangedHistory = new OrderChangedHistory();
        //ID
        orderChangedHistory.setOrderChangedHistoryID(MISACommon.generateUuid());
        //Tham chiếu Đặt bàn
        orderChangedHistory.setRefID(booking.getBookingID());

        orderChangedHistory.setBranchID(MISACommon.getCachedBranchId());

        orderChangedHistory.setEmployeeID(booking.getEmployeeID());
        //SL khách
        orderChangedHistory.setNumberOfPeople(booking.getNumberOfPeople());
        //Ghi chú
        orderChangedHistory.setRequestDescription(booking.getRequestKitchenBar());
        //Tên kh
        orderChangedHistory.setCustomerName(booking.getCustomerName());
        //id kh
        orderChangedHistory.setCustomerID(booking.getCustomerID());
        //Điện thoại khách
        orderChangedHistory.setCustomerTel(booking.getCustomerTel());
        //Tên bàn
        orderChangedHistory.setTableName(booking.getTableName());
        //Giờ đặt
        orderChangedHistory.setFromTime(booking.getFromTime());
        //Loại chứng từ
        orderChangedHistory.setRefType(OrderType.BOOKING.getValue());
        //ng tạo
        orderChangedHistory.setCreatedBy(MISACommon.getCachedUserFullName());
        //Ngày tạo
        orderChangedHistory.setCreatedDate(new Date());
        //Ngày sửa gần nhất
        orderChangedHistory.setModifiedDate(null);
        //Người sửa gần nhất
        orderChangedHistory.setModifiedBy(null);
        //Trạng thái
        orderChangedHistory.setEditMode(EditMode.ADD.getValue());

        orderChangedHistory.setTranferItem(false);
        orderChangedHistory.setMergeOrder(false);

        return orderChangedHistory;
    }

    /**
     * create history from order
     */
    public static OrderChangedHistory createHistoryFromOrder(Order currentOrderInDb) {
        // Each call makes a new UUID, stamps the creation with the cached user and the current
        // time, sets EditMode ADD and clears both the transfer and merge flags. The ref type is
        // copied from the order; modified date and modified by start as null.
        OrderChangedHistory orderChangedHistory = new OrderChangedHistory();
        //ID
        orderChangedHistory.setOrderChangedHistoryID(MISACommon.generateUuid());
        //Tham chiếu đơn hàng
        orderChangedHistory.setRefID(currentOrderInDb.getOrderID());
        //Tham chiếu chi nhánh
        orderChangedHistory.setBranchID(MISACommon.getCachedBranchId());
        //Nhân viên phục vụ
        orderChangedHistory.setEmployeeName(currentOrderInDb.getEmployeeName());
        orderChangedHistory.setEmployeeID(currentOrderInDb.getEmployeeID());
        //Số lượng khách
        orderChangedHistory.setNumberOfPeople(currentOrderInDb.getNumberOfPeople());
        //Ghi chú khách hàng
        orderChangedHistory.setRequestDescription(currentOrderInDb.getRequestDescription());
        //Thời gian yêu cầu xong cho khách
        orderChangedHistory.setShippingDueDate(currentOrderInDb.getShippingDueDate());
        //Tên kh
        orderChangedHistory.setCustomerName(currentOrderInDb.getCustomerName());
        //id kh
        orderChangedHistory.setCustomerID(currentOrderInDb.getCustomerID());
        //Điện thoại khách
        orderChangedHistory.setCustomerTel(currentOrderInDb.getCustomerTel());
        //Tên bàn
        orderChangedHistory.setTableName(currentOrderInDb.getTableName());
        //Giờ vào
        orderChangedHistory.setFromTime(currentOrderInDb.getFromTime());
        //Loại chứng từ
        orderChangedHistory.setRefType(currentOrderInDb.getOrderType());
        //ng tạo
        orderChangedHistory.setCreatedBy(MISACommon.getCachedUserFullName());
        //Ngày tạo
        orderChangedHistory.setCreatedDate(new Date());
        //Ngày sửa gần nhất
        orderChangedHistory.setModifiedDate(null);
        //Người sửa gần nhất
        orderChangedHistory.setModifiedBy(null);
        //Trạng thái
        orderChangedHistory.setEditMode(EditMode.ADD.getValue());

        orderChangedHistory.setTranferItem(false);
        orderChangedHistory.setMergeOrder(false);

        return orderChangedHistory;
    }

    /**
     * build chuỗi thay đổi cho bookingg
     */
    public static String buildBookingChangeTextAll(OrderChangedHistory oldBooking, Booking currentBooking) {
        // Same comparisons and order as the CHANGE_ORDER branch of buildBookingChangeText, but
        // with no action check and no outer catch. An exception from the from-time step, or a null
        // argument, reaches the caller instead of turning into null.
        StringBuilder strText = new StringBuilder();
        appendBookingFromTimeChange(oldBooking, currentBooking, strText);
        appendBookingQuantityChange(oldBooking, currentBooking, strText);
        appendBookingCustomerChange(oldBooking, currentBooking, strText);
        appendBookingCustomerTelChange(oldBooking, currentBooking, strText);
        appendBookingTableChange(oldBooking, currentBooking, strText);
        return strText.toString();
    }
}
