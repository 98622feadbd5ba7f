/*
 * Turns changes to orders, bookings and invoice payments into readable HTML descriptions and
 * stores each one as an AuditingLog through AuditingLogDB. Each public log method builds an
 * AuditingLog with an entity type, an action and an entity ID, calls a description builder, and
 * hands the result to saveAuditingLog or straight to the database. Description builders collect
 * lines in a List<String>, using string resources read from MyApplication.getAppContext(). They
 * walk grouped detail wrappers, each holding a parent detail and its child details, and join all
 * the lines with "<br/>". Child lines are prefixed with the non-breaking-space indent. Almost
 * every step catches Exception and passes it to MISACommon.logException, so a failed step leaves a
 * shorter description instead of failing the caller.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.BookingDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InvoiceBillType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.AuditingLogDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.AuditingLog;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.BookingDetailWrapper;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailWrapper;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

/**
 * Every member is static, and the only shared state is the two formatting strings below, which no
 * method reassigns.
 */
public class AuditingLogBuilder {
    /**
     * Appended after every line, including the last one. A description with any content therefore
     * ends in "<br/>", and an empty one stays "". Callers test for that empty string to decide
     * whether to save.
     */
    private static String lineBreak = "<br/>";
    /**
     * Six HTML non-breaking spaces placed before child-detail lines so they show nested under
     * their parent line. The string contains no '%', so putting it inside a format pattern gives
     * the same text as prefixing the formatted result.
     */
    private static String indent = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

    /**
     * xây dựng log cho chi tiết đơn đang huỷ
     */
    private static List<String> buildOrderDetailCancelLogs(OrderDetailWrapper wrapper, List<OrderDetailWrapper> oldData) {
        // Lines are produced only for a detail that already existed in oldData, matched by
        // OrderDetailID. A new detail with no earlier copy yields an empty list.
        List<String> logs = new ArrayList<>();
        try {
            // With no previous details to compare against, nothing can be judged as cancelled, so
            // the empty list is returned at once.
            if (oldData == null || oldData.size() <= 0)
                return logs;
            boolean found = false;
            OrderDetailWrapper item = null;
            // Linear search in which the first ID match wins. Old wrappers whose parent detail is
            // null are skipped. If wrapper's own parent is null, the exception is caught below and
            // the list stays empty.
            for (OrderDetailWrapper od : oldData) {
                if (od.getOrderDetail() != null &&
                        StringUtils.equals(od.getOrderDetail().getOrderDetailID(), wrapper.getOrderDetail().getOrderDetailID())) {
                    item = od;
                    found = true;
                    break;
                }
            }
            if (found) {
                Context context = MyApplication.getAppContext();
                OrderDetail parentDetail = wrapper.getOrderDetail();
                List<OrderDetail> childList = wrapper.getListChild();
                // A deleted detail logs a delete line for the parent and an indented delete line
                // for every child, whatever the old copy's status was.
                if (parentDetail.getEditMode() == EditMode.DELETE.getValue()) {
                    logs.add(String.format(context.getString(R.string.auditing_log_delete_items), parentDetail.getItemName()));
                    if (childList != null && childList.size() > 0) {
                        for (OrderDetail childDetail : childList) {
                            logs.add(indent + String.format(context.getString(R.string.auditing_log_delete_items), childDetail.getItemName()));
                        }
                    }
                } else {
                    // The cancel line is written only if the old copy was not already CANCELED.
                    // Saving an order again with an item cancelled earlier therefore adds no
                    // second cancel entry. Quantities come from the new data.
                    if (item.getOrderDetail().getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                        logs.add(String.format(context.getString(R.string.auditing_log_cancel_items), parentDetail.getItemName(), String.valueOf(parentDetail.getQuantity())));
                        if (childList != null && childList.size() > 0) {
                            for (OrderDetail childDetail : childList) {
                                logs.add(String.format(indent + context.getString(R.string.auditing_log_cancel_items), childDetail.getItemName(), String.valueOf(childDetail.getQuantity())));
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }

    /**
     * xây dựng log cho danh sách chi tiết đặt bàn
     */
    private static List<String> buildBookingDetailChanges(List<BookingDetailWrapper> newData, List<BookingDetailWrapper> oldData) {
        // Each booking wrapper is routed by its parent detail. Deleted or cancelled parents go to
        // the cancel lines, ADD parents go to the add lines, and everything else is diffed against
        // oldData. Output keeps the order of newData, and a null or empty newData gives an empty
        // list. Parent details are assumed non-null.
        List<String> logs = new ArrayList<>();
        if (newData != null && !newData.isEmpty()) {
            for (BookingDetailWrapper _new : newData) {
                if (_new.getParentDetail().getEditMode() == EditMode.DELETE.getValue()
                        || _new.getParentDetail().getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue())
                    logs.addAll(buildBookingCancelItemLogs(_new));
                else if (_new.getParentDetail().getEditMode() == EditMode.ADD.getValue()) {
                    logs.addAll(buildBookingAddItemLogs(_new));
                } else {
                    logs.addAll(buildBookingDetailEditLogs(_new, oldData));
                }
            }
        }
        return logs;
    }

    /**
     * xây dựng log cho chi tiết đặt bàn đang sửa
     */
    private static List<String> buildBookingDetailEditLogs(BookingDetailWrapper _new, List<BookingDetailWrapper> oldData) {
        // Finds the old wrapper with the same BookingDetailID and diffs the parent with isParent =
        // true. Deleted or cancelled children are logged without an old copy. Other children are
        // compared only with the old child that has the same ID, so a child with no ID match in
        // the old list produces no line.
        List<String> logs = new ArrayList<>();
        if (oldData != null && !oldData.isEmpty()) {
            for (BookingDetailWrapper _old : oldData) {
                if (StringUtils.equals(_new.getParentDetail().getBookingDetailID(),
                        _old.getParentDetail().getBookingDetailID())) {
                    logs.addAll(buildBookingDetailChangeLogs(_new.getParentDetail(), _old.getParentDetail(), true));
                    List<BookingDetail> childList = _new.getChildList();
                    List<BookingDetail> childListOld = _old.getChildList();
                    if (childList != null && childList.size() > 0) {
                        for (BookingDetail child : childList) {
                            if (child.getEditMode() == EditMode.DELETE.getValue()
                                    || child.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()) {
                                logs.addAll(buildBookingDetailChangeLogs(child, null, false));
                            } else {
                                if (childListOld != null && childListOld.size() > 0) {
                                    for (BookingDetail childOld : childListOld) {
                                        if (StringUtils.equals(child.getBookingDetailID(), childOld.getBookingDetailID())) {
                                            logs.addAll(buildBookingDetailChangeLogs(child, childOld, false));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Stops at the first old wrapper with a matching ID, so any later duplicates
                    // in oldData are ignored.
                    break;
                }
            }
        }
        return logs;
    }

    /**
     * mô tả log sửa đơn
     */
    private static String buildOrderEditDescription(Order newData, Order oldData,
                                                    List<OrderDetailWrapper> newDataDetails, List<OrderDetailWrapper> oldDataDetails) {
        // Compares the order header field by field, each as a "from → to" line, and then appends
        // the detail-level lines. The numeric fields use direct != comparisons. getOrderTypeName
        // returns "" for a type it does not know.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            if (newData.getOrderType() != oldData.getOrderType()) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_order_type), getOrderTypeName(oldData.getOrderType(), context), getOrderTypeName(newData.getOrderType(), context)));
            }
            if (newData.getTotalAmount() != oldData.getTotalAmount())
                logs.add(String.format(context.getString(R.string.auditing_log_change_total_amount), String.valueOf(oldData.getTotalAmount()), String.valueOf(newData.getTotalAmount())));
            if (newData.getDepositAmount() != oldData.getDepositAmount()) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_deposit_amount), String.valueOf(oldData.getDepositAmount()), String.valueOf(newData.getDepositAmount())));
            }
            if (newData.getDeliveryAmount() != oldData.getDeliveryAmount()) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_delivery_amount), String.valueOf(oldData.getDeliveryAmount()), String.valueOf(newData.getDeliveryAmount())));
            }
            if (!StringUtils.equals(newData.getTableName(), oldData.getTableName())) {
                // Both-empty check: when one side is null and the other is "", StringUtils.equals
                // reports a difference, but this test suppresses a meaningless "empty to empty"
                // line.
                if (!MISACommon.isNullOrEmpty(newData.getTableName()) || !MISACommon.isNullOrEmpty(oldData.getTableName()))
                    logs.add(String.format(context.getString(R.string.auditing_log_change_table_name),
                            !MISACommon.isNullOrEmpty(oldData.getTableName()) ? oldData.getTableName() : "",
                            !MISACommon.isNullOrEmpty(newData.getTableName()) ? newData.getTableName() : ""));
            }
            if (!StringUtils.equals(newData.getCustomerName(), oldData.getCustomerName())) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_customer_name),
                        !MISACommon.isNullOrEmpty(oldData.getCustomerName()) ? oldData.getCustomerName() : "",
                        !MISACommon.isNullOrEmpty(newData.getCustomerName()) ? newData.getCustomerName() : ""));
            }
            if (!StringUtils.equals(newData.getCustomerTel(), oldData.getCustomerTel())) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_customer_tel),
                        !MISACommon.isNullOrEmpty(oldData.getCustomerTel()) ? oldData.getCustomerTel() : "",
                        !MISACommon.isNullOrEmpty(newData.getCustomerTel()) ? newData.getCustomerTel() : ""));
            }
            if (!StringUtils.equals(newData.getPaymentNote(), oldData.getPaymentNote())) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_order_note),
                        !MISACommon.isNullOrEmpty(oldData.getPaymentNote()) ? oldData.getPaymentNote() : "",
                        !MISACommon.isNullOrEmpty(newData.getPaymentNote()) ? newData.getPaymentNote() : ""));
            }
            // Detail lines are appended after the header-field lines, in the order of
            // newDataDetails.
            logs.addAll(buildOrderItemChangeLogs(newDataDetails, oldDataDetails));
            if (logs.size() > 0) {
                // The edit header goes to the front only when at least one change line exists. An
                // order saved with no differences therefore produces an empty description, and
                // logPreparedOrder skips saving it. This getString overload formats the order
                // number the same way String.format would.
                logs.add(0, context.getString(R.string.auditing_log_edit_order, newData.getOrderNo()));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Runs after the catch, so lines collected before a failure are still joined and returned.
        StringBuilder description = new StringBuilder();
        if (logs.size() > 0) {
            for (String log : logs) {
                description.append(log);
                description.append(lineBreak);
            }
        }
        return description.toString();
    }

    /**
     * xây dựng log cho chi tiết đơn đang sửa
     */
    private static List<String> buildOrderDetailEditLogs(OrderDetailWrapper newitem, List<OrderDetailWrapper> oldList) {
        // Pairs newitem with the old wrapper that has the same OrderDetailID, then builds parent
        // change lines and child lines. Children are routed by edit mode. ADD and DELETE children
        // need no old copy, and EDIT children are matched by ID in the old child list. A child in
        // any other edit mode adds nothing.
        List<String> logs = new ArrayList<>();
        if (oldList != null && oldList.size() > 0) {
            OrderDetail newOrderDetail = newitem.getOrderDetail();
            for (OrderDetailWrapper oldItem : oldList) {
                OrderDetail oldOrderDetail = oldItem.getOrderDetail();
                if (oldOrderDetail != null
                        && StringUtils.equals(oldOrderDetail.getOrderDetailID(), newOrderDetail.getOrderDetailID())) {
                    List<String> logsOrderDetail = buildOrderDetailChangeLogs(newOrderDetail, oldOrderDetail, true);
                    List<OrderDetail> listChildNew = newitem.getListChild();
                    List<OrderDetail> listChildOld = oldItem.getListChild();
                    List<String> logsChildOrderDetail = new ArrayList<>();
                    if (listChildNew != null && listChildNew.size() > 0) {
                        for (OrderDetail odNew : listChildNew) {
                            if (odNew.getEditMode() == EditMode.ADD.getValue()) {
                                logsChildOrderDetail.addAll(buildOrderDetailChangeLogs(odNew, null, false));
                            } else if (odNew.getEditMode() == EditMode.EDIT.getValue()) {
                                if (listChildOld != null && listChildOld.size() > 0) {
                                    for (OrderDetail odOldItem : listChildOld) {
                                        if (StringUtils.equals(odNew.getOrderDetailID(), odOldItem.getOrderDetailID())) {
                                            logsChildOrderDetail.addAll(buildOrderDetailChangeLogs(odNew, odOldItem, false));
                                            break;
                                        }
                                    }
                                }
                            } else if (odNew.getEditMode() == EditMode.DELETE.getValue()) {
                                logsChildOrderDetail.addAll(buildOrderDetailChangeLogs(odNew, null, false));
                            }
                        }
                    }
                    // Parent lines are added before child lines, so child changes always appear
                    // after their parent's change lines.
                    if (logsOrderDetail != null && !logsOrderDetail.isEmpty()) {
                        logs.addAll(logsOrderDetail);
                    }
                    if (!logsChildOrderDetail.isEmpty()) {
                        logs.addAll(logsChildOrderDetail);
                    }
                    // Only the first matching old wrapper is used.
                    break;
                }
            }
        }
        return logs;
    }

    /**
     * mô tả log tách đơn kèm các đơn được tách
     */
    private static String buildSplitOrderDescription(Order order, List<SplitOrderWrapper> listSplitOrder) {
        // Builds a header naming the order that was split, followed by a single entry holding one
        // full add-description per resulting order. That entry already contains its own "<br/>"
        // separators, and the join below adds one more after it.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            logs.add(String.format(context.getString(R.string.auditing_log_split_order), order.getOrderNo()));
            logs.add(buildSplitOrdersDescription(listSplitOrder));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        StringBuilder description = new StringBuilder();
        // The header alone always makes logs non-empty when the context lookup succeeds, so a
        // split with no qualifying orders still gives a one-line description.
        if (!logs.isEmpty()) {
            for (String log : logs) {
                description.append(log);
                description.append(lineBreak);
            }
        }
        return description.toString();
    }

    /**
     * lấy tên loại đơn
     */
    private static String getOrderTypeName(int orderType, Context context) {
        // Maps only AT_RESTAURANT, DELIVERY and BRING_HOME to display names. Any other value, or a
        // failed resource lookup, leaves the name "" and the log line simply shows a blank.
        String name = "";
        try {
            if (orderType == OrderType.AT_RESTAURANT.getValue()) {
                name = context.getString(R.string.auditing_log_order_type_at_restaurant);
            } else if (orderType == OrderType.DELIVERY.getValue()) {
                name = context.getString(R.string.auditing_log_order_type_delivery);
            } else if (orderType == OrderType.BRING_HOME.getValue()) {
                name = context.getString(R.string.auditing_log_order_type_bring_home);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return name;
    }

    /**
     * ghi log thêm mới hoặc sửa đơn
     */
    public static void logPreparedOrder(PrepareOrderData data) {
        // Records nothing unless PermissionManager allows it. For an ADD order the current details
        // are described as additions. Otherwise the current details are diffed against the
        // snapshot taken before the change, so the caller must have filled getOrderBeforeChange
        // and getListOrderDetailBeforeChange.
        try {
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                Order order = data.getOrder();
                AuditingLog log;
                if (order.getEditMode() == EditMode.ADD.getValue()) {
                    List<OrderDetailWrapper> orderDetailWrapperList = MobileCommonUtils.groupOrderDetailsWithOptions(
                            data.getPrepareOrderDetailDataResult().getOrderDetailLocalList(), false, EditMode.NONE, true);
                    log = createOrderAddLog(order, orderDetailWrapperList);
                } else {
                    // Old and new detail lists are grouped with the same options, so the
                    // parent/child wrappers on both sides are built the same way before being
                    // matched by ID.
                    List<OrderDetailWrapper> listOldOrderDetail = MobileCommonUtils.groupOrderDetailsWithOptions(data.getListOrderDetailBeforeChange(), false,
                            EditMode.NONE, true);
                    List<OrderDetailWrapper> list = MobileCommonUtils.groupOrderDetailsWithOptions(data.getPrepareOrderDetailDataResult().getOrderDetailLocalList(), false,
                            EditMode.NONE, true);
                    log = createOrderEditLog(data.getOrder(), list, data.getOrderBeforeChange(), listOldOrderDetail);
                }
                // An edit with no detected differences produces "", and no record is written for
                // it.
                if (!MISACommon.isNullOrEmpty(log.getDescription())) {
                    saveAuditingLog(log);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Writes a booking-add record without the permission check used by most other entry points.
     * The action is taken from the booking's own edit mode. With no details, wrappers stays null,
     * and the item builder then adds no item lines.
     */
    public static void logBookingAdd(Booking booking, List<BookingDetail> listBookingDetail) {
        try {
            AuditingLog log = new AuditingLog(AuditingLog.EntityType.BOOKING);
            log.setAction(booking.getEditMode());
            log.setEntityID(booking.getBookingID());
            List<BookingDetailWrapper> wrappers = null;
            if (listBookingDetail != null && !listBookingDetail.isEmpty()) {
                wrappers = MobileCommonUtils.groupBookingDetails(listBookingDetail, true);
            }
            log.setDescription(buildBookingAddDescription(booking, wrappers));
            saveAuditingLog(log);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public static void logInvoicePayment(SAInvoice sa, List<SAInvoiceDetail> listInvoiceDetail,
                                         List<SAInvoicePayment> listInvoicePayment) {
        try {
            // A record is written only with permission, a non-null invoice and at least one detail
            // line. Otherwise the call does nothing. The entity ID is the invoice's RefID.
            if (PermissionManager.getInstance().isDefaultAllowed() &&
                    sa != null && listInvoiceDetail != null && !listInvoiceDetail.isEmpty()) {
                AuditingLog log = new AuditingLog(AuditingLog.EntityType.INVOICE);
                log.setAction(sa.getEditMode());
                log.setEntityID(sa.getRefID());

                List<SAInvoiceDetailWrapper> wrappers = MobileCommonUtils.groupInvoiceDetails(listInvoiceDetail, true);
                log.setDescription(buildInvoicePaymentDescription(sa, wrappers, listInvoicePayment));
                saveAuditingLog(log);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Saves through AuditingLogDB directly instead of saveAuditingLog, so a database failure is
     * caught by this method's own catch. The description names only the customer.
     */
    public static void logBookingDelete(Booking booking) {
        try {
            AuditingLog log = new AuditingLog(AuditingLog.EntityType.BOOKING);
            log.setAction(booking.getEditMode());
            log.setEntityID(booking.getBookingID());
            log.setDescription(buildBookingDeleteDescription(booking.getCustomerName()));
            AuditingLogDB.getInstance().saveLog(log);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Logs a booking deletion from an Order. The record is of BOOKING type and keyed by the
     * order's BookingID, so it attaches to the booking rather than to the order.
     */
    public static void logOrderBookingDelete(Order order) {
        try {
            AuditingLog log = new AuditingLog(AuditingLog.EntityType.BOOKING);
            log.setAction(order.getEditMode());
            log.setEntityID(order.getBookingID());
            log.setDescription(buildBookingDeleteDescription(order.getCustomerName()));
            AuditingLogDB.getInstance().saveLog(log);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The action is always DELETE, whatever edit mode the order carries. The description holds
     * only the cancel line with the order number.
     */
    public static void logOrderDelete(Order order) {
        try {
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                AuditingLog log = new AuditingLog(AuditingLog.EntityType.ORDER);
                log.setEntityID(order.getOrderID());
                log.setAction(EditMode.DELETE.getValue());
                log.setDescription(buildOrderCancelDescription(order));
                saveAuditingLog(log);
            }
        } catch (Exception ex) {
            // If logging the exception itself throws, that second exception is logged too, so
            // nothing escapes this method through the handler.
            try {
                MISACommon.logException(ex);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    public static void logBookingEdit(Booking newBooking, List<BookingDetail> newItemList, Booking oldBooking, List<BookingDetail> oldItemList) {
        try {
            // Both detail lists are grouped into wrappers before diffing. A null or empty list
            // stays null and is treated as "no details" by the builders. Unchanged bookings give
            // an empty description and are not saved.
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                AuditingLog log = new AuditingLog(AuditingLog.EntityType.BOOKING);
                log.setEntityID(newBooking.getBookingID());
                log.setAction(newBooking.getEditMode());
                List<BookingDetailWrapper> wrappers = null;
                if (newItemList != null && !newItemList.isEmpty()) {
                    wrappers = MobileCommonUtils.groupBookingDetails(newItemList, true);
                }
                List<BookingDetailWrapper> oldWrappers = null;
                if (oldItemList != null && !oldItemList.isEmpty()) {
                    oldWrappers = MobileCommonUtils.groupBookingDetails(oldItemList, true);
                }
                log.setDescription(buildBookingEditDescription(newBooking, wrappers, oldBooking, oldWrappers));
                if (!MISACommon.isNullOrEmpty(log.getDescription())) {
                    saveAuditingLog(log);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The merge record is keyed by the order the others were merged into and is saved only when
     * its description is non-empty.
     */
    public static void logOrderMerge(List<Order> list, Order order) {
        try {
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                AuditingLog log = createOrderMergeLog(list, order);
                if (log != null && !MISACommon.isNullOrEmpty(log.getDescription())) {
                    saveAuditingLog(log);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Records which details were sent to kitchen or bar, keyed by the order ID with action EDIT.
     * No emptiness check is made, so a null or empty detail list stores a record with an empty
     * description.
     */
    public static void logOrderSendToKitchen(Order order, List<OrderDetail> orderDetailList) {
        try {
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                AuditingLog log = new AuditingLog(AuditingLog.EntityType.ORDER);
                log.setEntityID(order.getOrderID());
                log.setAction(EditMode.EDIT.getValue());
                log.setDescription(buildOrderSendKitchenDescription(order, orderDetailList));
                saveAuditingLog(log);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The description is saved as built. Its header line means it is not empty unless the resource
     * lookup failed.
     */
    public static void logOrderSplit(Order order, List<SplitOrderWrapper> listSplitOrder) {
        try {
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                AuditingLog log = new AuditingLog(AuditingLog.EntityType.ORDER);
                log.setAction(EditMode.EDIT.getValue());
                log.setEntityID(order.getOrderID());
                log.setDescription(buildSplitOrderDescription(order, listSplitOrder));
                saveAuditingLog(log);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * lưu nhật ký
     */
    private static void saveAuditingLog(AuditingLog log) {
        // Central save used by most entry points. A database failure is logged and swallowed, so
        // callers carry on.
        try {
            AuditingLogDB.getInstance().saveLog(log);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * tạo log thêm mởi đơn
     */
    private static AuditingLog createOrderAddLog(Order order, List<OrderDetailWrapper> list) {
        // The action is fixed to ADD and the entity is the order. The text comes from the shared
        // add-description builder, which the split-order path also uses.
        AuditingLog log = new AuditingLog(AuditingLog.EntityType.ORDER);
        log.setAction(EditMode.ADD.getValue());
        log.setEntityID(order.getOrderID());
        log.setDescription(buildOrderAddDescription(order, list));
        return log;
    }

    /**
     * tạo log sửa đơn
     */
    private static AuditingLog createOrderEditLog(Order newData, List<OrderDetailWrapper> newDataDetails, Order oldData, List<OrderDetailWrapper> oldDataDetails) {
        // The action is fixed to EDIT. The description is empty when nothing differs, and the
        // caller uses that to skip saving.
        AuditingLog log = new AuditingLog(AuditingLog.EntityType.ORDER);
        log.setAction(EditMode.EDIT.getValue());
        log.setEntityID(newData.getOrderID());
        log.setDescription(buildOrderEditDescription(newData, oldData, newDataDetails, oldDataDetails));
        return log;
    }

    /**
     * xây dựng log gộp đơn
     */
    private static AuditingLog createOrderMergeLog(List<Order> mergedOrders, Order targetOrder) {
        // Builds a single line listing the merged order numbers separated by commas, then the
        // target order number. For instance, orders "A01" and "A02" give "A01, A02". A null or
        // empty list leaves that placeholder blank. Unlike most builders, this one has no internal
        // catch, so a failure reaches logOrderMerge's handler.
        AuditingLog log = new AuditingLog(AuditingLog.EntityType.ORDER);
        log.setEntityID(targetOrder.getOrderID());
        log.setAction(EditMode.EDIT.getValue());
        Context context = MyApplication.getAppContext();
        StringBuilder stringBuilder = new StringBuilder();
        if (mergedOrders != null && !mergedOrders.isEmpty()) {
            for (int i = 0; i < mergedOrders.size(); i++) {
                stringBuilder.append(mergedOrders.get(i).getOrderNo());
                if (i < mergedOrders.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
        }
        String description = String.format(context.getString(R.string.auditing_log_merger_order), stringBuilder.toString(), targetOrder.getOrderNo());
        log.setDescription(description);
        return log;
    }

    /**
     * xây dựng log khi chuyển món giữa 2 đơn (OrderBase)
     */
    public static void logMoveItemsBetweenOrderBases(OrderDetail newDetail, OrderBase oldBase, OrderBase newBase) {
        // Attaches the record to the order the item left (oldBase). The format arguments are item
        // name, destination order number and source order number, in that order.
        try {
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                AuditingLog log = new AuditingLog(AuditingLog.EntityType.ORDER);
                log.setEntityID(oldBase.getOrderID());
                log.setAction(EditMode.EDIT.getValue());
                Context context = MyApplication.getAppContext();
                String description = String.format(context.getString(R.string.auditing_log_move_items_from_order_to_order), newDetail.getItemName(), newBase.getOrderNo(), oldBase.getOrderNo());
                log.setDescription(description);
                saveAuditingLog(log);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xây dựng log khi chuyển món giữa 2 đơn
     */
    public static void logMoveItemsBetweenOrders(OrderDetail newOrderDetail, Order oldOrder, Order newOrder) {
        // Same record as the OrderBase variant but for Order objects: keyed by the source order's
        // ID, with the item name, destination number and source number.
        try {
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                AuditingLog log = new AuditingLog(AuditingLog.EntityType.ORDER);
                log.setEntityID(oldOrder.getOrderID());
                log.setAction(EditMode.EDIT.getValue());
                Context context = MyApplication.getAppContext();
                String description = String.format(context.getString(R.string.auditing_log_move_items_from_order_to_order), newOrderDetail.getItemName(), newOrder.getOrderNo(), oldOrder.getOrderNo());
                log.setDescription(description);
                saveAuditingLog(log);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xây dựng log thanh toán hoá đơn
     */
    private static String buildInvoicePaymentDescription(SAInvoice newData, List<SAInvoiceDetailWrapper> listDetail, List<SAInvoicePayment> listInvoicePayment) {
        // The first line differs for a draft bill, checked through getRefTypeWithPaymentStatus,
        // and for a normal invoice. Both carry the ref number, order number and total. Optional
        // lines follow only for non-empty text or positive amounts. Item lines come next, then the
        // payment-method heading and the payment lines.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            if (newData.getRefTypeWithPaymentStatus() == InvoiceBillType.INVOICE_DRAFT_BILL_TYPE.getValue()) {
                logs.add(String.format(context.getString(R.string.auditing_log_invoice_draff_get_payment),
                        newData.getRefNo(), newData.getOrderNo(), String.valueOf(newData.getTotalAmount())));
            } else {
                logs.add(String.format(context.getString(R.string.auditing_log_invoice_get_payment),
                        newData.getRefNo(), newData.getOrderNo(), String.valueOf(newData.getTotalAmount())));
            }
            // The employee is resolved from its ID. If the lookup returns nothing, the line is
            // omitted instead of showing a blank name.
            if (!MISACommon.isNullOrEmpty(newData.getEmployeeID())) {
                String employeeFullName = MISACommon.getEmployeeFullName(newData.getEmployeeID());
                if (!MISACommon.isNullOrEmpty(employeeFullName)) {
                    logs.add(String.format(context.getString(R.string.auditing_log_invoice_employee), employeeFullName));
                }
            }
            if (!MISACommon.isNullOrEmpty(newData.getCustomerName())) {
                logs.add(String.format(context.getString(R.string.auditing_log_customer_name), newData.getCustomerName()));
            }
            if (!MISACommon.isNullOrEmpty(newData.getCustomerTel())) {
                logs.add(String.format(context.getString(R.string.auditing_log_customer_tel), newData.getCustomerTel()));
            }
            if (newData.getNumberOfPeople() > 0) {
                logs.add(String.format(context.getString(R.string.auditing_log_invoice_customer_quantity), newData.getNumberOfPeople()));
            }
            if (!MISACommon.isNullOrEmpty(newData.getPromotionName())) {
                logs.add(String.format(context.getString(R.string.auditing_log_invoice_promotion), newData.getPromotionName()));
            }
            if (newData.getVATAmount() > 0) {
                logs.add(String.format(context.getString(R.string.auditing_log_invoice_tax_amount), String.valueOf(newData.getVATAmount())));
            }
            if (newData.getServiceAmount() > 0) {
                logs.add(String.format(context.getString(R.string.auditing_log_invoice_service_amount), String.valueOf(newData.getServiceAmount())));
            }
            if (newData.getDeliveryAmount() > 0) {
                logs.add(String.format(context.getString(R.string.auditing_log_invoice_delivery_amount), String.valueOf(newData.getDeliveryAmount())));
            }
            logs.addAll(buildInvoiceDetailLogs(listDetail));
            // The payment heading is added only when at least one non-deleted payment produced a
            // line, so a heading is never left with nothing under it.
            List<String> logsPayment = buildPaymentLogs(listInvoicePayment);
            if (logsPayment != null && !logsPayment.isEmpty()) {
                logs.add(context.getString(R.string.auditing_log_invoice_payment_method));
                logs.addAll(logsPayment);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        StringBuilder logBuilder = new StringBuilder();
        if (!logs.isEmpty()) {
            for (String log : logs) {
                logBuilder.append(log);
                logBuilder.append(lineBreak);
            }
        }
        return logBuilder.toString();
    }

    /**
     * xây dựng log sửa đặt bàn
     */
    private static String buildBookingEditDescription(Booking newData, List<BookingDetailWrapper> newDetail,
                                                      Booking oldBooking, List<BookingDetailWrapper> oldDetail) {
        // Unlike the order edit, no header line is added. The description holds only change lines,
        // plus detail changes, and is "" when nothing differs. The table name is logged on any
        // StringUtils.equals difference, including null versus empty.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            if (newData.getTotalAmount() != oldBooking.getTotalAmount())
                logs.add(String.format(context.getString(R.string.auditing_log_change_total_amount), String.valueOf(oldBooking.getTotalAmount()), String.valueOf(newData.getTotalAmount())));
            if (newData.getDepositAmount() != oldBooking.getDepositAmount()) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_deposit_amount), String.valueOf(oldBooking.getDepositAmount()), String.valueOf(newData.getDepositAmount())));
            }
            if (!StringUtils.equals(newData.getTableName(), oldBooking.getTableName())) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_table_name),
                        !MISACommon.isNullOrEmpty(oldBooking.getTableName()) ? oldBooking.getTableName() : "",
                        !MISACommon.isNullOrEmpty(newData.getTableName()) ? newData.getTableName() : ""));
            }
            // Times are compared with DateTimeUtils.areDatesEqual and shown as "dd/MM/yyyy hh:mm
            // a", a 12-hour clock with an AM/PM marker. A missing time on either side shows as "".
            if (!DateTimeUtils.areDatesEqual(newData.getToTime(), oldBooking.getToTime())) {
                logs.add(String.format(context.getString(R.string.auditing_log_booking_change_to_time),
                        oldBooking.getToTime() != null ? DateTimeUtils.formatDate(oldBooking.getToTime(), "dd/MM/yyyy hh:mm a") : "",
                        newData.getToTime() != null ? DateTimeUtils.formatDate(newData.getToTime(), "dd/MM/yyyy hh:mm a") : ""));
            }
            if (!StringUtils.equals(newData.getCustomerName(), oldBooking.getCustomerName()) &&
                    !StringUtils.equals(newData.getCustomerName(), oldBooking.getCustomerName())) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_customer_name),
                        !MISACommon.isNullOrEmpty(oldBooking.getCustomerName()) ? oldBooking.getCustomerName() : "",
                        !MISACommon.isNullOrEmpty(newData.getCustomerName()) ? newData.getCustomerName() : ""));
            }
            if (!StringUtils.equals(newData.getCustomerTel(), oldBooking.getCustomerTel())) {
                logs.add(String.format(context.getString(R.string.auditing_log_change_customer_tel),
                        !MISACommon.isNullOrEmpty(oldBooking.getCustomerTel()) ? oldBooking.getCustomerTel() : "",
                        !MISACommon.isNullOrEmpty(newData.getCustomerTel()) ? newData.getCustomerTel() : ""));
            }
            logs.addAll(buildBookingDetailChanges(newDetail, oldDetail));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        StringBuilder logBuilder = new StringBuilder();
        if (!logs.isEmpty()) {
            for (String log : logs) {
                logBuilder.append(log);
                logBuilder.append(lineBreak);
            }
        }
        return logBuilder.toString();
    }

    /**
     * mô tả log gửi bếp/bar các món của đơn
     */
    private static String buildOrderSendKitchenDescription(Order order, List<OrderDetail> orderDetailList) {
        // The header reuses the edit-order string. A parent is listed only when its status value
        // is at or below SENT, which relies on the numeric order of the OrderDetailStatus values.
        // Its children are listed with it whatever their own status is. A null or empty list gives
        // "".
        List<String> logs = new ArrayList<>();
        if (orderDetailList != null && orderDetailList.size() > 0) {
            Context context = MyApplication.getAppContext();
            logs.add(String.format(context.getString(R.string.auditing_log_edit_order), order.getOrderNo()));
            List<OrderDetailWrapper> orderDetailWrapperList = MobileCommonUtils.groupOrderDetailsWithOptions(orderDetailList, false, EditMode.NONE, true);
            if (orderDetailWrapperList != null && !orderDetailWrapperList.isEmpty()) {
                for (OrderDetailWrapper od : orderDetailWrapperList) {
                    OrderDetail parentOrderDetail = od.getOrderDetail();
                    if (parentOrderDetail != null) {
                        if (parentOrderDetail.getOrderDetailStatus() <= OrderDetailStatus.SENT.getValue()) {
                            logs.add(String.format(context.getString(R.string.auditing_log_send_kitchen_bar_items),
                                    parentOrderDetail.getItemName(), String.valueOf(parentOrderDetail.getQuantity())));
                            List<OrderDetail> listChildOrderDetail = od.getListChild();
                            if (listChildOrderDetail != null && !listChildOrderDetail.isEmpty()) {
                                for (OrderDetail cod : listChildOrderDetail) {
                                    logs.add(indent + String.format(context.getString(R.string.auditing_log_send_kitchen_bar_items),
                                            cod.getItemName(), String.valueOf(cod.getQuantity())));
                                }
                            }
                        }
                    }
                }
            }
        }
        StringBuilder logBuilder = new StringBuilder();
        if (!logs.isEmpty()) {
            for (String log : logs) {
                logBuilder.append(log);
                logBuilder.append(lineBreak);
            }
        }
        return logBuilder.toString();
    }

    /**
     * xây dựng log so sánh chi tiết đặt bàn đang sửa
     */
    private static List<String> buildBookingDetailChangeLogs(BookingDetail newDetail, BookingDetail oldDetail, boolean isParent) {
        // Checks are applied in priority order: DELETE first, then CANCELED status, then ADD, and
        // only then a field-by-field diff against oldDetail. A detail that is both deleted and
        // cancelled is logged once as deleted. With a null oldDetail the diff step writes nothing.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            if (newDetail.getEditMode() == EditMode.DELETE.getValue()) {
                if (isParent) {
                    logs.add(String.format(context.getString(R.string.auditing_log_delete_items), newDetail.getItemName()));
                } else {
                    logs.add(indent + String.format(context.getString(R.string.auditing_log_delete_items), newDetail.getItemName()));
                }
            } else {
                if (newDetail.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()) {
                    if (isParent) {
                        logs.add(String.format(context.getString(R.string.auditing_log_cancel_items), newDetail.getItemName(), String.valueOf(newDetail.getQuantity())));
                    } else {
                        logs.add(String.format(indent + context.getString(R.string.auditing_log_cancel_items), newDetail.getItemName(), String.valueOf(newDetail.getQuantity())));
                    }
                } else if (newDetail.getEditMode() == EditMode.ADD.getValue()) {
                    // Parents always show the item name followed by a space, the quantity, "*" and
                    // the unit price, each turned to text by Java string concatenation.
                    if (isParent) {
                        logs.add(String.format(context.getString(R.string.auditing_log_add_items), newDetail.getItemName()
                                + " " + newDetail.getQuantity() + "*" + newDetail.getUnitPrice()));
                    } else {
                        // For children, a positive quantity and unit price give a line with only
                        // the name. Otherwise the quantity and price are appended.
                        if (newDetail.getQuantity() > 0 && newDetail.getUnitPrice() > 0) {
                            logs.add(indent + String.format(context.getString(R.string.auditing_log_add_items), newDetail.getItemName()));
                        } else {
                            logs.add(indent + String.format(context.getString(R.string.auditing_log_add_items), newDetail.getItemName()
                                    + " " + newDetail.getQuantity() + "*" + newDetail.getUnitPrice()));
                        }
                    }
                } else {
                    // Amount changes are logged before quantity changes here, so a detail that
                    // changed both shows the amount line first.
                    if (oldDetail != null) {
                        if (newDetail.getAmount() != oldDetail.getAmount()) {
                            if (isParent) {
                                logs.add(String.format(context.getString(R.string.auditing_log_change_items_amount), newDetail.getItemName(),
                                        String.valueOf(oldDetail.getAmount()), String.valueOf(newDetail.getAmount())));
                            } else {
                                logs.add(indent + String.format(context.getString(R.string.auditing_log_change_items_amount), newDetail.getItemName(),
                                        String.valueOf(oldDetail.getAmount()), String.valueOf(newDetail.getAmount())));
                            }
                        }
                        if (newDetail.getQuantity() != oldDetail.getQuantity()) {
                            if (isParent) {
                                logs.add(String.format(context.getString(R.string.auditing_log_change_items_quantity), newDetail.getItemName(),
                                        String.valueOf(oldDetail.getQuantity()), String.valueOf(newDetail.getQuantity())));
                            } else {
                                logs.add(indent + String.format(context.getString(R.string.auditing_log_change_items_quantity), newDetail.getItemName(),
                                        String.valueOf(oldDetail.getQuantity()), String.valueOf(newDetail.getQuantity())));
                            }
                        }
                        // A send-to-kitchen line appears only on a status change whose new status
                        // is SENT. A detail that was already SENT before adds nothing.
                        if (newDetail.getBookingDetailStatus() != oldDetail.getBookingDetailStatus()
                                && newDetail.getBookingDetailStatus() == BookingDetailStatus.SENT.getValue()) {
                            if (isParent) {
                                logs.add(String.format(context.getString(R.string.auditing_log_send_kitchen_bar_items),
                                        newDetail.getItemName(), String.valueOf(newDetail.getQuantity())));
                            } else {
                                logs.add(indent + String.format(context.getString(R.string.auditing_log_send_kitchen_bar_items),
                                        newDetail.getItemName(), String.valueOf(newDetail.getQuantity())));
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }

    /**
     * xây dựng log so sánh chi tiết của đơn
     */
    private static List<String> buildOrderDetailChangeLogs(OrderDetail newDetail, OrderDetail oldDetail, boolean isParent) {
        // Mirrors the booking comparison with the same priority: DELETE, then CANCELED, then ADD,
        // then diff. The context is fetched outside the try, so a failure there is not caught
        // inside this method.
        List<String> logs = new ArrayList<>();
        Context context = MyApplication.getAppContext();
        try {
            if (newDetail.getEditMode() == EditMode.DELETE.getValue()) {
                if (isParent) {
                    logs.add(String.format(context.getString(R.string.auditing_log_delete_items), newDetail.getItemName()));
                } else {
                    logs.add(indent + String.format(context.getString(R.string.auditing_log_delete_items), newDetail.getItemName()));
                }
            } else {
                if (newDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    if (isParent) {
                        logs.add(String.format(context.getString(R.string.auditing_log_cancel_items), newDetail.getItemName(), String.valueOf(newDetail.getQuantity())));
                    } else {
                        logs.add(String.format(indent + context.getString(R.string.auditing_log_cancel_items), newDetail.getItemName(), String.valueOf(newDetail.getQuantity())));
                    }
                } else if (newDetail.getEditMode() == EditMode.ADD.getValue()) {
                    if (isParent) {
                        logs.add(String.format(context.getString(R.string.auditing_log_add_items), newDetail.getItemName()
                                + " " + newDetail.getQuantity() + "*" + newDetail.getUnitPrice()));
                    } else {
                        // A child with positive quantity and unit price is shown with both
                        // appended. A zero-priced child is shown by name only.
                        if (newDetail.getQuantity() > 0 && newDetail.getUnitPrice() > 0) {
                            logs.add(indent + String.format(context.getString(R.string.auditing_log_add_items), newDetail.getItemName()
                                    + " " + newDetail.getQuantity() + "*" + newDetail.getUnitPrice()));
                        } else {
                            logs.add(indent + String.format(context.getString(R.string.auditing_log_add_items), newDetail.getItemName()));
                        }
                    }
                } else {
                    if (oldDetail != null) {
                        // Here the quantity change is logged before the amount change. A SENT
                        // transition is logged only when the status actually moved to SENT.
                        if (newDetail.getQuantity() != oldDetail.getQuantity()) {
                            if (isParent) {
                                logs.add(String.format(context.getString(R.string.auditing_log_change_items_quantity), newDetail.getItemName(),
                                        String.valueOf(oldDetail.getQuantity()), String.valueOf(newDetail.getQuantity())));
                            } else {
                                logs.add(indent + String.format(context.getString(R.string.auditing_log_change_items_quantity), newDetail.getItemName(),
                                        String.valueOf(oldDetail.getQuantity()), String.valueOf(newDetail.getQuantity())));
                            }
                        }
                        if (newDetail.getAmount() != oldDetail.getAmount()) {
                            if (isParent) {
                                logs.add(String.format(context.getString(R.string.auditing_log_change_items_amount), newDetail.getItemName(),
                                        String.valueOf(oldDetail.getAmount()), String.valueOf(newDetail.getAmount())));
                            } else {
                                logs.add(indent + String.format(context.getString(R.string.auditing_log_change_items_amount), newDetail.getItemName(),
                                        String.valueOf(oldDetail.getAmount()), String.valueOf(newDetail.getAmount())));
                            }
                        }
                        if (newDetail.getOrderDetailStatus() != oldDetail.getOrderDetailStatus()
                                && newDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                            if (isParent) {
                                logs.add(String.format(context.getString(R.string.auditing_log_send_kitchen_bar_items),
                                        newDetail.getItemName(), String.valueOf(newDetail.getQuantity())));
                            } else {
                                logs.add(indent + String.format(context.getString(R.string.auditing_log_send_kitchen_bar_items),
                                        newDetail.getItemName(), String.valueOf(newDetail.getQuantity())));
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }

    /**
     * xây dựng log phương thức thanh toán
     */
    private static List<String> buildPaymentLogs(List<SAInvoicePayment> listInvoicePayment) {
        // Payments marked DELETE are skipped and the rest keep their input order. A failure inside
        // buildPaymentLog stops the loop, and the lines built so far are returned.
        List<String> logs = new ArrayList<>();
        try {
            if (listInvoicePayment != null && listInvoicePayment.size() > 0) {
                for (SAInvoicePayment payment : listInvoicePayment) {
                    if (payment.getEditMode() != EditMode.DELETE.getValue()) {
                        logs.add(buildPaymentLog(payment));
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }

    /**
     * xây dựng log chi tiết của hoá đơn
     */
    private static List<String> buildInvoiceDetailLogs(List<SAInvoiceDetailWrapper> listDetail) {
        // Wrappers with a null parent, or a parent marked DELETE, are skipped entirely, children
        // included. The remaining wrappers contribute their parent line and their child lines.
        List<String> logs = new ArrayList<>();
        try {
            if (listDetail != null && listDetail.size() > 0) {
                for (SAInvoiceDetailWrapper wrapper : listDetail) {
                    if (wrapper.getParentDetail() != null &&
                            wrapper.getParentDetail().getEditMode() != EditMode.DELETE.getValue()) {
                        logs.addAll(buildInvoiceDetailItemLogs(wrapper));
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }

    /**
     * xây dựng log thêm món cho danh sách chi tiết đặt bàn
     */
    private static List<String> buildBookingItemAddLogs(List<BookingDetailWrapper> newItemWrapperList) {
        // Treats every wrapper as an addition, with no edit-mode filter. A null list yields no
        // lines.
        List<String> logs = new ArrayList<>();
        if (newItemWrapperList != null && newItemWrapperList.size() > 0) {
            for (BookingDetailWrapper wrapper : newItemWrapperList) {
                logs.addAll(buildBookingAddItemLogs(wrapper));
            }
        }
        return logs;
    }

    /**
     * Vouchers use their own resource string. Every other payment type uses the generic
     * payment-method line. Both show the payment name and String.valueOf of the amount. This
     * method has no catch, so a failure ends the caller's loop.
     */
    private static String buildPaymentLog(SAInvoicePayment data) {
        Context context = MyApplication.getAppContext();
        if (data.getPaymentType() == InvoicePaymentType.VOUCHER.getValue()) {
            return String.format(context.getString(R.string.auditing_log_invoice_payment_voucher), data.getPaymentName(), String.valueOf(data.getAmount()));
        } else {
            return String.format(context.getString(R.string.auditing_log_invoice_add_payment_method), data.getPaymentName(), String.valueOf(data.getAmount()));
        }
    }

    /**
     * mô tả log tách đơn
     */
    private static String buildSplitOrdersDescription(List<SplitOrderWrapper> listSplitOrder) {
        // Only the root order and orders with status EDITED_ORDER are described, and each also
        // needs an Order and at least one detail. Each is rendered as a full add-description. The
        // results are concatenated without a separator because every add-description already ends
        // in "<br/>".
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (listSplitOrder != null && listSplitOrder.size() > 0) {
                for (SplitOrderWrapper so : listSplitOrder) {
                    if ((so.isRootOrder() || so.getStatus() == SplitOrderStatusType.EDITED_ORDER)
                            && so.getOrder() != null && so.getOrderDetailList() != null && so.getOrderDetailList().size() > 0) {
                        List<OrderDetailWrapper> orderDetailWrapperList = MobileCommonUtils.groupOrderDetailsWithOptions(so.getOrderDetailList(), false,
                                EditMode.NONE, true);
                        stringBuilder.append(buildOrderAddDescription(so.getOrder(), orderDetailWrapperList));
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return stringBuilder.toString();
    }

    /**
     * xây dựng log thêm món cho các chi tiết đơn còn hiệu lực
     */
    private static List<String> buildOrderItemAddLogs(List<OrderDetailWrapper> orderDetailWrappers) {
        // A parent is described only if it is not deleted, not cancelled and has a positive
        // quantity. The deletion check here compares the enum returned by getEEditMode instead of
        // the int value.
        List<String> logs = new ArrayList<>();
        if (orderDetailWrappers != null && orderDetailWrappers.size() > 0) {
            for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                OrderDetail parentDetail = wrapper.getOrderDetail();
                if (parentDetail != null && parentDetail.getEEditMode() != EditMode.DELETE
                        && parentDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue() && parentDetail.getQuantity() > 0) {
                    logs.addAll(buildOrderAddItemLogs(wrapper));
                }
            }
        }
        return logs;
    }

    /**
     * xây dựng log các thay đổi chi tiết của đơn
     */
    private static List<String> buildOrderItemChangeLogs(List<OrderDetailWrapper> newItemWrapperList, List<OrderDetailWrapper> oldItemWrapperList) {
        // Each parent is classified once. DELETE, or CANCELED together with EDIT, goes to the
        // cancel lines. ADD with a positive quantity goes to the add lines, and an ADD with
        // quantity 0 or less writes nothing. Every other case is diffed against the old wrappers.
        // An exception stops the loop, and the lines built so far are returned.
        List<String> logs = new ArrayList<>();
        try {
            if (newItemWrapperList != null && newItemWrapperList.size() > 0) {
                for (OrderDetailWrapper wrapper : newItemWrapperList) {
                    OrderDetail parentDetail = wrapper.getOrderDetail();
                    if (parentDetail != null) {
                        if (parentDetail.getEditMode() == EditMode.DELETE.getValue()
                                || (parentDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()
                                && parentDetail.getEditMode() == EditMode.EDIT.getValue()))
                            logs.addAll(buildOrderDetailCancelLogs(wrapper, oldItemWrapperList));
                        else if (parentDetail.getEditMode() == EditMode.ADD.getValue()) {
                            OrderDetail newItem = wrapper.getOrderDetail();
                            if (newItem != null && newItem.getQuantity() > 0) {
                                logs.addAll(buildOrderAddItemLogs(wrapper));
                            }
                        } else {
                            logs.addAll(buildOrderDetailEditLogs(wrapper, oldItemWrapperList));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }

    /**
     * mô tả log thêm mới đặt bàn
     */
    private static String buildBookingAddDescription(Booking booking, List<BookingDetailWrapper> listBookingDetail) {
        // The first line always appears, with the booking number or "" plus the total. Deposit,
        // table, time, customer name and phone follow only when positive, set or non-empty. Item
        // lines come last.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            logs.add(String.format(context.getString(R.string.auditing_log_booking_add_booking), MISACommon.isNullOrEmpty(booking.getBookingNo()) ? "" : booking.getBookingNo(), String.valueOf(booking.getTotalAmount())));
            if (booking.getDepositAmount() > 0) {
                logs.add(String.format(context.getString(R.string.auditing_log_deposit_amount), String.valueOf(booking.getDepositAmount())));
            }
            if (!MISACommon.isNullOrEmpty(booking.getTableName())) {
                logs.add(String.format(context.getString(R.string.auditing_log_table_name), booking.getTableName()));
            }
            if (booking.getToTime() != null) {
                logs.add(String.format(context.getString(R.string.auditing_log_booking_to_time), DateTimeUtils.formatDate(booking.getToTime(), "dd/MM/yyyy hh:mm a")));
            }

            if (!MISACommon.isNullOrEmpty(booking.getCustomerName())) {
                logs.add(String.format(context.getString(R.string.auditing_log_customer_name), booking.getCustomerName()));
            }
            if (!MISACommon.isNullOrEmpty(booking.getCustomerTel())) {
                logs.add(String.format(context.getString(R.string.auditing_log_customer_tel), booking.getCustomerTel()));
            }
            logs.addAll(buildBookingItemAddLogs(listBookingDetail));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        StringBuilder logBuilder = new StringBuilder();
        if (!logs.isEmpty()) {
            for (String log : logs) {
                logBuilder.append(log);
                logBuilder.append(lineBreak);
            }
        }
        return logBuilder.toString();
    }

    /**
     * xây dựng log cho dòng chi tiết hoá đơn
     */
    private static String buildInvoiceDetailLine(SAInvoiceDetail data, boolean isParent) {
        // The indent is added before the try, so a child line whose formatting fails comes back as
        // just the indent.
        StringBuilder stringBuilder = new StringBuilder();
        if (!isParent)
            stringBuilder.append(indent);
        try {
            Context context = MyApplication.getAppContext();
            // Discount-invoice and discount-item promotions, then the tip (ref detail type
            // EXPRESS_CASH), are checked before ordinary items. A promotion line shows only the
            // promotion name, and a tip shows only its amount.
            if (data.getPromotionType() == InvoiceDetailPromotionType.DISCOUNT_INVOICE.getValue()) {
                stringBuilder.append(String.format(context.getString(R.string.auditing_log_invoice_add_discount_item), data.getPromotionName()));
            } else if (data.getPromotionType() == InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue()) {
                stringBuilder.append(String.format(context.getString(R.string.auditing_log_invoice_add_free_item), data.getPromotionName()));
            } else if (data.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                stringBuilder.append(String.format(context.getString(R.string.auditing_log_invoice_add_tip), String.valueOf(data.getAmount())));
            } else {
                if (isParent)
                    stringBuilder.append(String.format(context.getString(R.string.auditing_log_add_items),
                            data.getItemName() + " " + data.getQuantity() + "*" + data.getUnitPrice()));
                else {
                    // A child with positive quantity and unit price shows only its name. Otherwise
                    // the quantity and unit price are appended.
                    if (data.getQuantity() > 0 && data.getUnitPrice() > 0) {
                        stringBuilder.append(String.format(context.getString(R.string.auditing_log_add_items), data.getItemName()));
                    } else {
                        stringBuilder.append(String.format(context.getString(R.string.auditing_log_add_items), data.getItemName()
                                + " " + data.getQuantity() + "*" + data.getUnitPrice()));
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return stringBuilder.toString();
    }

    /**
     * xây dựng log cho dòng chi tiết đặt bàn đang them
     */
    private static List<String> buildBookingAddItemLogs(BookingDetailWrapper newItemWrapper) {
        // The parent line always includes the quantity and unit price. A child includes them only
        // when both are positive, otherwise only its name.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            BookingDetail parentDetail = newItemWrapper.getParentDetail();
            logs.add(String.format(context.getString(R.string.auditing_log_add_items), parentDetail.getItemName()
                    + " " + parentDetail.getQuantity() + "*" + parentDetail.getUnitPrice()));
            List<BookingDetail> childList = newItemWrapper.getChildList();
            if (childList != null && !childList.isEmpty()) {
                for (BookingDetail detail : childList) {
                    if (detail.getQuantity() > 0 && detail.getUnitPrice() > 0) {
                        logs.add(indent + String.format(context.getString(R.string.auditing_log_add_items), detail.getItemName()
                                + " " + detail.getQuantity() + "*" + detail.getUnitPrice()));
                    } else {
                        logs.add(indent + String.format(context.getString(R.string.auditing_log_add_items), detail.getItemName()));
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }

    /**
     * xây dựng log cho dòng chi tiết đơn đang thêm
     */
    private static List<String> buildOrderAddItemLogs(OrderDetailWrapper newItemWrapper) {
        // Add lines come first. If the parent is already SENT, a send-to-kitchen line for the
        // parent and one for every child follow, so an item added and sent in one save produces
        // both kinds of line.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            OrderDetail parentDetail = newItemWrapper.getOrderDetail();
            logs.add(String.format(context.getString(R.string.auditing_log_add_items), parentDetail.getItemName()
                    + " " + parentDetail.getQuantity() + "*" + parentDetail.getUnitPrice()));
            List<OrderDetail> childList = newItemWrapper.getListChild();
            if (childList != null && childList.size() > 0) {
                for (OrderDetail detail : childList) {
                    if (detail.getQuantity() > 0 && detail.getUnitPrice() > 0) {
                        logs.add(indent + String.format(context.getString(R.string.auditing_log_add_items), detail.getItemName()
                                + " " + detail.getQuantity() + "*" + detail.getUnitPrice()));
                    } else {
                        logs.add(indent + String.format(context.getString(R.string.auditing_log_add_items), detail.getItemName()));
                    }
                }
            }
            // The children's send lines are written based on the parent's status alone, without
            // checking each child's own status.
            if (parentDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                logs.add(String.format(context.getString(R.string.auditing_log_send_kitchen_bar_items), parentDetail.getItemName(),
                        String.valueOf(parentDetail.getQuantity())));
                if (childList != null && childList.size() > 0) {
                    for (OrderDetail cod : childList) {
                        logs.add(indent + String.format(context.getString(R.string.auditing_log_send_kitchen_bar_items), cod.getItemName(),
                                String.valueOf(cod.getQuantity())));
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }

    /**
     * xây dựng mô tả nhật ký thêm mới đơn
     */
    private static String buildOrderAddDescription(Order data, List<OrderDetailWrapper> list) {
        // Orders created from a booking use a header carrying the booking number and a separate
        // total line. Other orders get one header with the type name, which is "" for an
        // unrecognised type, the order number and the total. Optional fields and item lines
        // follow.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            String orderTypeName = "";
            if (data.isBooking()) {
                logs.add(String.format(context.getString(R.string.auditing_log_add_order_from_booking),
                        data.getOrderNo(), !MISACommon.isNullOrEmpty(data.getBookingNo()) ? data.getBookingNo() : ""));
                logs.add(String.format(context.getString(R.string.auditing_log_total_amount), String.valueOf(data.getTotalAmount())));
            } else {
                if (data.getOrderType() == OrderType.DELIVERY.getValue()) {
                    orderTypeName = context.getString(R.string.auditing_log_order_type_delivery);
                } else if (data.getOrderType() == OrderType.BRING_HOME.getValue()) {
                    orderTypeName = context.getString(R.string.auditing_log_order_type_bring_home);
                } else if (data.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                    orderTypeName = context.getString(R.string.auditing_log_order_type_at_restaurant);
                }
                logs.add(String.format(context.getString(R.string.auditing_log_add_order), orderTypeName, data.getOrderNo(), String.valueOf(data.getTotalAmount())));
            }

            if (data.getDepositAmount() > 0)
                logs.add(String.format(context.getString(R.string.auditing_log_deposit_amount), String.valueOf(data.getDepositAmount())));
            if (data.getDeliveryAmount() > 0)
                logs.add(String.format(context.getString(R.string.auditing_log_delivery_amount), String.valueOf(data.getDeliveryAmount())));
            if (!MISACommon.isNullOrEmpty(data.getTableName())) {
                logs.add(String.format(context.getString(R.string.auditing_log_table_name), data.getTableName()));
            }
            if (!MISACommon.isNullOrEmpty(data.getCustomerName())) {
                logs.add(String.format(context.getString(R.string.auditing_log_customer_name), data.getCustomerName()));
            }
            if (!MISACommon.isNullOrEmpty(data.getCustomerTel())) {
                logs.add(String.format(context.getString(R.string.auditing_log_customer_tel), data.getCustomerTel()));
            }
            logs.addAll(buildOrderItemAddLogs(list));

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (logs.size() > 0) {
            for (String s : logs) {
                stringBuilder.append(s);
                stringBuilder.append(lineBreak);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * xây dựng log cho sản phẩm của chi tiết hoá đơn
     */
    private static List<String> buildInvoiceDetailItemLogs(SAInvoiceDetailWrapper wrapper) {
        // The parent line comes first, then one indented line per child. Children are still listed
        // when the parent is null, though buildInvoiceDetailLogs filters those wrappers out before
        // calling this.
        List<String> logs = new ArrayList<>();
        try {
            SAInvoiceDetail parentDetail = wrapper.getParentDetail();
            List<SAInvoiceDetail> childList = wrapper.getListChild();
            if (parentDetail != null) {
                logs.add(buildInvoiceDetailLine(parentDetail, true));
            }
            if (childList != null && childList.size() > 0) {
                for (SAInvoiceDetail child : childList) {
                    logs.add(buildInvoiceDetailLine(child, false));
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }

    /**
     * Produces one line naming the customer, or a blank, ending with "<br/>". It is shared by both
     * booking-delete entry points.
     */
    private static String buildBookingDeleteDescription(String customerName) {
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            logs.add(String.format(context.getString(R.string.auditing_log_booking_delete_booking),
                    MISACommon.isNullOrEmpty(customerName) ? "" : customerName));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        StringBuilder logBuilder = new StringBuilder();
        if (!logs.isEmpty()) {
            for (String log : logs) {
                logBuilder.append(log);
                logBuilder.append(lineBreak);
            }
        }
        return logBuilder.toString();
    }

    /**
     * Produces one cancel line carrying the order number. It is "" only if the resource lookup
     * fails.
     */
    private static String buildOrderCancelDescription(Order order) {
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            logs.add(String.format(context.getString(R.string.auditing_log_cancel_order), order.getOrderNo()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        StringBuilder logBuilder = new StringBuilder();
        if (!logs.isEmpty()) {
            for (String log : logs) {
                logBuilder.append(log);
                logBuilder.append(lineBreak);
            }
        }
        return logBuilder.toString();
    }

    /**
     * xây dựng log cho dòng chi tiết đặt bàn đang huỷ
     */
    private static List<String> buildBookingCancelItemLogs(BookingDetailWrapper wrapper) {
        // Called for parents that are either deleted or cancelled. A DELETE parent logs delete
        // lines for itself and every child. Any other parent logs cancel lines with quantities,
        // even if individual children were not marked cancelled.
        List<String> logs = new ArrayList<>();
        try {
            Context context = MyApplication.getAppContext();
            BookingDetail parentDetail = wrapper.getParentDetail();
            List<BookingDetail> childList = wrapper.getChildList();
            if (parentDetail.getEditMode() == EditMode.DELETE.getValue()) {
                logs.add(String.format(context.getString(R.string.auditing_log_delete_items), parentDetail.getItemName()));
                if (childList != null && childList.size() > 0) {
                    for (BookingDetail childDetail : childList) {
                        logs.add(String.format(indent + context.getString(R.string.auditing_log_delete_items), childDetail.getItemName()));
                    }
                }
            } else {
                logs.add(String.format(context.getString(R.string.auditing_log_cancel_items), parentDetail.getItemName(), String.valueOf(parentDetail.getQuantity())));
                if (childList != null && !childList.isEmpty()) {
                    for (BookingDetail childDetail : childList) {
                        logs.add(indent + String.format(context.getString(R.string.auditing_log_cancel_items), childDetail.getItemName(), String.valueOf(childDetail.getQuantity())));
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return logs;
    }
}
