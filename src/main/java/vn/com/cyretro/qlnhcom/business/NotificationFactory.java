/*
 * Builds NotificationBase records for restaurant events: stock running low or out, payment and
 * draft-bill requests, self-order calls and cancellations, online orders, bookings, Grab and
 * AhaMove deliveries, and weighing steps. Builders give a record a fresh UUID, RECEIVED status,
 * the ID of the object it concerns, a localized title, and the cached user name and current date
 * as creator and modifier. Titles come from the companion static message getters, several of which
 * share getOrderReference for the "table (Order: number)" phrase. Some builders also read the
 * local SQLite stores or store the incoming payload as JSON. Some return null when the input's
 * status is not one they handle or a lookup fails, so callers must check for null.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.AhamoveOrderStatus;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.Incorrect5FoodType;
import vn.com.cyretro.qlnhcom.enums.NotificationStatus;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.enums.Payment5FoodType;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.WeighItemBase;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;
import vn.com.cyretro.qlnhcom.object.notification.AhaMoveOrderNotification;
import vn.com.cyretro.qlnhcom.object.notification.EnumPartnerOrderState;
import vn.com.cyretro.qlnhcom.object.notification.GrabOrderNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnhcom.object.notification.NewOrderOnlineNotification;

/**
 * Factory tạo ra notification
 *
 */
public class NotificationFactory {

    /**
     * Tạo thông báo hết món / sắp hết món
     *
     * @param isOutOfStock true: hết món, false: sắp hết món
     */
    public static NotificationBase buildStockNotification(String inventoryItemID, Context context, boolean isOutOfStock) {
        // Both branches fetch the item name through a message getter using the application
        // context, not the Context argument. When no inventory row matches the ID, the title is an
        // empty string rather than null.
        int notificationType;
        String message;
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        if (isOutOfStock) {
            message = getOutOfStockMessage(inventoryItemID, MyApplication.getAppContext());
            notificationType = NotificationEntryType.IS_OUT_OF_STOCK.getValue();
            notificationBase.setTitle(message);
        } else {
            message = getRemainMessage(inventoryItemID, MyApplication.getAppContext());
            notificationType = NotificationEntryType.IS_REMAIN.getValue();
            notificationBase.setTitle(message);
        }
        // The inventory item ID becomes the ObjectID, which ties the notification back to the
        // item. The same ID passed with a different flag gives a record of the other type
        // (IS_OUT_OF_STOCK versus IS_REMAIN).
        notificationBase.setNotificationType(notificationType);
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(inventoryItemID);
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        return notificationBase;
    }

    /**
     * Lấy tên hết món
     *
     * @param inventoryItemID: id inventory cần lấy tên
     */
    public static String getOutOfStockMessage(String inventoryItemID, Context context) {
        // The ID is spliced into the SQL literal after each single quote is doubled, so a quote
        // inside the ID stays part of the string. String.valueOf turns a null ID into the text
        // "null", which matches no row. Only the first returned row is used, and the name is
        // wrapped in double quotes. For example, a name Pho Bo yields the out-of-stock label
        // followed by a space and "Pho Bo" in quotes.
        List<InventoryItemBase> inventoryItemList = (List<InventoryItemBase>) InventoryItemDB.getInstance().getAll("SELECT InventoryItemName FROM [InventoryItem] where InventoryItemID = '" + String.valueOf(inventoryItemID).replace("'", "''") + "'");
        String message = "";
        if (inventoryItemList != null && inventoryItemList.size() > 0) {
            message = context.getString(R.string.common_out_of_stock) + " \"" + inventoryItemList.get(0).getInventoryItemName() + "\"";
        }
        return message;
    }

    /**
     * Lấy tên sắp hết món
     *
     * @param inventoryItemID: id inventory cần lấy tên
     */
    public static String getRemainMessage(String inventoryItemID, Context context) {
        // Same lookup and quoting as the out-of-stock getter, but prefixed with the "remain"
        // label. An ID with no matching row gives an empty string.
        List<InventoryItemBase> inventoryItemList = (List<InventoryItemBase>) InventoryItemDB.getInstance().getAll("SELECT InventoryItemName FROM [InventoryItem] where InventoryItemID = '" + String.valueOf(inventoryItemID).replace("'", "''") + "'");
        String message = "";
        if (inventoryItemList != null && inventoryItemList.size() > 0) {
            message = context.getString(R.string.common_remain) + " \"" + inventoryItemList.get(0).getInventoryItemName() + "\"";
        }
        return message;
    }

    /**
     * Tạo notification yêu cầu thanh toán món
     */
    public static NotificationBase buildRequestPaymentNotification(OrderBase orderBase, Context context) {
        // The order's ID is the ObjectID. The title comes from getRequestPaymentMessage, which
        // switches wording on whether the order has a table name.
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setNotificationType(NotificationEntryType.REQUEST_PAYMENT.getValue());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(orderBase.getOrderID());
        notificationBase.setTitle(getRequestPaymentMessage(orderBase, MyApplication.getAppContext()));
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        return notificationBase;
    }

    /**
     * Tạo notification gọi món self order
     */
    public static NotificationBase buildSelfOrderCallItemsNotification(SelfOrderMaster selfOrderMaster, String tableName, Context context) {
        // The self-order master ID is the ObjectID. The caller-supplied table name is the single
        // argument of the call-item template, so a null table name is formatted as the text
        // "null".
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setNotificationType(NotificationEntryType.FIVEFOOD_CALL_ITEMS.getValue());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(selfOrderMaster.getMasterID());
        notificationBase.setTitle(String.format(context.getResources().getString(R.string.msg_self_order_call_item), tableName));
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        return notificationBase;
    }

    /**
     * Tạo notification hủy self order
     */
    public static NotificationBase buildSelfOrderCancelNotification(SelfOrderBase selfOrder, Context context) {
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setNotificationType(NotificationEntryType.FIVEFOOD_CANCEL_ITEMS.getValue());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(selfOrder.getSelfOrderID());
        // A null cancel reason is replaced by an empty string so the second template argument
        // never prints "null". The table name comes from the self order itself.
        notificationBase.setTitle(String.format(context.getResources().getString(R.string.msg_self_order_cancel_order), selfOrder.getTableName(), selfOrder.getCancelReason() != null ? selfOrder.getCancelReason() : ""));
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        return notificationBase;
    }

    /**
     * Tạo notification yêu cầu thanh toán self order
     */
    public static NotificationBase buildSelfOrderRequestPaymentNotification(SelfOrderBase selfOrder, Context context) {
        // Any exception while building, including from the order lookup, is logged, and the method
        // returns null instead of a partial record.
        try {
            NotificationBase notificationBase = new NotificationBase();
            notificationBase.setNotificationID(MISACommon.generateUuid());
            notificationBase.setNotificationType(NotificationEntryType.FIVEFOOD_REQUEST_PAYMENT.getValue());
            notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
            notificationBase.setObjectID(selfOrder.getSelfOrderID());
            // Without an order ID, or when the lookup finds no order, no notification is made.
            // This matters because the title needs the order's number and table.
            Order order = null;
            if (selfOrder.getOrderID() != null) {
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(selfOrder.getOrderID());
            }
            if (order == null) {
                return null;
            }
            String tableName = order.getTableName();
            String orderNo = order.getOrderNo();
            // The table name picks the template. For example, table "B5" with order "0012" uses
            // the has_table string with both values, while an empty table name uses the no_table
            // string with only "0012".
            if (!MISACommon.isNullOrEmpty(tableName)) {
                notificationBase.setTitle(String.format(context.getResources().getString(R.string.msg_self_order_request_payment_has_table), tableName, orderNo));
            } else {
                notificationBase.setTitle(String.format(context.getResources().getString(R.string.msg_self_order_request_payment_no_table), orderNo));
            }
            notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
            notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
            notificationBase.setCreatedDate(MISACommon.getCurrentDate());
            notificationBase.setModifiedDate(MISACommon.getCurrentDate());
            return notificationBase;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Lấy nội dung thông báo yêu cầu thanh toán món
     */
    public static String getRequestPaymentMessage(OrderBase orderBase, Context context) {
        // A null or empty table name takes the second branch. Example: table "B5" with order
        // "0012" gives the table label, "B5 (", the order label, "0012) ", then the
        // request-payment text. Without a table it gives the order label, "0012 ", then the same
        // text.
        StringBuilder message = new StringBuilder();
        if (orderBase.getTableName() != null && orderBase.getTableName().length() > 0) {
            message.append(context.getString(R.string.common_label_table) + " " + orderBase.getTableName() + " (" + context.getString(R.string.common_order) + " " + orderBase.getOrderNo() + ") ");
        } else {
            message.append(context.getString(R.string.common_order) + " " + orderBase.getOrderNo() + " ");
        }
        message.append(context.getString(R.string.common_request_payment));
        return message.toString();
    }

    /**
     * Tạo hóa đơn yêu cầu thanh toán
     */
    public static NotificationBase buildPaymentRequestNotification(SAInvoiceExtension saInvoiceExtension) {
        // The title is computed before the type mapping, so it does not depend on whether a
        // notification type is set below.
        String title = getPaymentRequestMessage(saInvoiceExtension);
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setTitle(title);
        // Cash, card and Zalo requests map to their FIVEFOOD_ACCEPT_PAYMENT entry types. A null,
        // NONE or any other payment type leaves the notification type at whatever default
        // NotificationBase has.
        Payment5FoodType paymentRequestType = Payment5FoodType.getPayment5FoodType(saInvoiceExtension.getPaymentType());
        if (paymentRequestType != null && paymentRequestType != Payment5FoodType.NONE) {
            NotificationEntryType notificationType2 = null;
            if (paymentRequestType == Payment5FoodType.PAYMENT_CASH) {
                notificationType2 = NotificationEntryType.FIVEFOOD_ACCEPT_PAYMENT_CASH;
            } else if (paymentRequestType == Payment5FoodType.PAYMENT_CARD) {
                notificationType2 = NotificationEntryType.FIVEFOOD_ACCEPT_PAYMENT_CARD;
            } else if (paymentRequestType == Payment5FoodType.PAYMENT_ZALO) {
                notificationType2 = NotificationEntryType.FIVEFOOD_ACCEPT_PAYMENT_ZALO_PAY;
            }

            if (notificationType2 != null) {
                notificationBase.setNotificationType(notificationType2.getValue());
            }
        }
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        // The ObjectID is the order ID carried by the invoice extension, not an invoice ID, so
        // payment notifications are keyed by order.
        notificationBase.setObjectID(saInvoiceExtension.getOrderID());
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        return notificationBase;
    }

    /**
     * Tạo thông báo từ chối yêu cầu phiếu thanh toán
     */
    public static NotificationBase buildDenyDraftBillNotification(OrderExtension orderExtension) {
        // The title is built from the order's number and table through getDenyDraftBillMessage.
        // The ObjectID is the order ID.
        String title = getDenyDraftBillMessage(orderExtension);
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setTitle(title);
        notificationBase.setNotificationType(NotificationEntryType.FIVEFOOD_DENY_REQUEST_DRAFT_BILL.getValue());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(orderExtension.getOrderID());
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        return notificationBase;
    }

    /**
     * Tạo thông báo phiếu thanh toán sai
     */
    public static NotificationBase buildIncorrectPaymentNotification(SAInvoiceExtension saInvoiceExtension) {
        // The title text depends on the invoice's incorrect-type code through
        // getIncorrectPaymentMessage. The ObjectID is the order ID.
        String title = getIncorrectPaymentMessage(saInvoiceExtension);
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setTitle(title);
        notificationBase.setNotificationType(NotificationEntryType.FIVEFOOD_INCORRECT_PAYMENT.getValue());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(saInvoiceExtension.getOrderID());
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        return notificationBase;
    }

    /**
     * lấy nội dung thông báo yêu cầu thanh toán
     */
    public static String getPaymentRequestMessage(SAInvoiceExtension saInvoiceExtension) {
        // The template is chosen by payment type, and the order reference fills its placeholder.
        // If the type is none of cash, card or Zalo, the message stays empty, so String.format
        // returns an empty title.
        String orderNo = saInvoiceExtension.getOrderNo();
        String tableName = saInvoiceExtension.getTableName();
        String messageValue = "";
        String message = "";
        String orderReference = getOrderReference(orderNo, tableName);
        Payment5FoodType paymentRequestType = Payment5FoodType.getPayment5FoodType(saInvoiceExtension.getPaymentType());
        if (paymentRequestType == Payment5FoodType.PAYMENT_CASH) {
            message = MyApplication.getAppContext().getString(R.string.notification_msg_5food_send_request_payment_by_cash);
        } else if (paymentRequestType == Payment5FoodType.PAYMENT_CARD) {
            message = MyApplication.getAppContext().getString(R.string.notification_msg_5food_send_request_payment_by_card);
        } else if (paymentRequestType == Payment5FoodType.PAYMENT_ZALO) {
            message = MyApplication.getAppContext().getString(R.string.notification_msg_5food_send_request_payment_by_zalo);
        }
        messageValue = String.format(message, orderReference);

        return messageValue;
    }

    /**
     * Lấy nội dung thông báo từ chối yêu cầu phiếu thanh toán
     */
    public static String getDenyDraftBillMessage(OrderExtension orderExtension) {
        // A single template is used, with the table/order reference from getOrderReference as its
        // only argument.
        String orderNo = orderExtension.getOrderNo();
        String tableName = orderExtension.getTableName();
        String messageValue = "";
        String orderReference = getOrderReference(orderNo, tableName);
        String message = MyApplication.getAppContext().getString(R.string.notification_msg_5food_deny_draft_bill);
        messageValue = String.format(message, orderReference);
        return messageValue;
    }

    /**
     * Tạo thông báo order online
     */
    public static NotificationBase buildOrderOnlineNotification(NewOrderOnlineNotification notification) {
        // Only UnConfirm and Cancel statuses produce a notification. Any other status returns null
        // before anything is built.
        if (notification.getStatus() != DeliveryConfirmStatus.UnConfirm.getValue() && notification.getStatus() != DeliveryConfirmStatus.Cancel.getValue()) {
            return null;
        }
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(notification.getOrderOnlineID());
        // The status picks both the entry type and the template, and the customer name fills the
        // template in either case.
        if (notification.getStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
            notificationBase.setNotificationType(NotificationEntryType.ORDER_ONLINE_UN_CONFIRM.getValue());
            notificationBase.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.message_notification_order_online_unconfirm), notification.getCustomerName()));
        } else if (notification.getStatus() == DeliveryConfirmStatus.Cancel.getValue()) {
            notificationBase.setNotificationType(NotificationEntryType.ORDER_ONLINE_CANCEL.getValue());
            notificationBase.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.message_notification_order_online_cancel), notification.getCustomerName()));
        }
        // The whole incoming notification is serialized with the shared Gson instance into
        // ContentDetail, so its full data travels with the record.
        notificationBase.setContentDetail(GsonHelper.getGson().toJson(notification));
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        // This builder and the self-booking, booking-delivery, Grab, AhaMove and weighing builders
        // set EditMode ADD. The stock, payment, draft-bill, incorrect-payment and self-order
        // builders do not.
        notificationBase.setEditMode(EditMode.ADD.getValue());
        return notificationBase;
    }

    /**
     * Tạo thông báo đặt bàn
     */
    public static NotificationBase buildSelfBookingNotification(NewOrderOnlineNotification notification) {
        // Unlike the online-order builder, this one applies no status filter. It uses the table
        // name, not the customer name, in the title and keys the record by the online order ID.
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setObjectID(notification.getOrderOnlineID());
        notificationBase.setNotificationType(NotificationEntryType.SELF_BOOKING.getValue());
        notificationBase.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.self_booking_notification), notification.getTableName()));
        notificationBase.setContentDetail(GsonHelper.getGson().toJson(notification));
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        notificationBase.setEditMode(EditMode.ADD.getValue());
        return notificationBase;
    }

    /**
     * Tạo thông báo đặt bàn delivery
     */
    public static NotificationBase buildBookingDeliveryNotification(NewBookingDeliveryNotification notification) {
        // Only BOOKING and CANCEL_BOOKING statuses are handled. Any other status returns null.
        if (notification.getStatus() != EBookingDeliveryStatus.BOOKING.getType() && notification.getStatus() != EBookingDeliveryStatus.CANCEL_BOOKING.getType()) {
            return null;
        }
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        // The booking delivery ID is the ObjectID. The status then selects the entry type and the
        // placed-or-cancelled template, which is filled with the customer name.
        notificationBase.setObjectID(notification.getBookingDeliveryID());
        if (notification.getStatus() == EBookingDeliveryStatus.BOOKING.getType()) {
            notificationBase.setNotificationType(NotificationEntryType.BOOKING_DELIVERY.getValue());
            notificationBase.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.booking_delivery_label_guest_placed_booking_delivery), notification.getCustomerName()));
        } else if (notification.getStatus() == EBookingDeliveryStatus.CANCEL_BOOKING.getType()) {
            notificationBase.setNotificationType(NotificationEntryType.CANCEL_BOOKING_DELIVERY.getValue());
            notificationBase.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.booking_delivery_label_guest_cancelled_booking_delivery), notification.getCustomerName()));
        }
        notificationBase.setContentDetail(GsonHelper.getGson().toJson(notification));
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        notificationBase.setEditMode(EditMode.ADD.getValue());
        return notificationBase;
    }

    /**
     * Tạo thông báo đơn Grab
     */
    public static NotificationBase buildGrabOrderNotification(GrabOrderNotification notification) {
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setNotificationType(NotificationEntryType.GRAB_ORDER.getValue());
        try {
            // The partner state is mapped through EnumPartnerOrderState.getEnum. CREATE, FAILED
            // and CANCELLED each pick a template filled with the bill number, and any other enum
            // value returns null. If the mapping yields null, the switch throws, the exception is
            // logged, and the record is still built without a title.
            switch (EnumPartnerOrderState.getEnum(notification.getPartnerOrderState())) {
                case CREATE:
                    notificationBase.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.grab_order_create), notification.getBillNo()));
                    break;
                case FAILED:
                    notificationBase.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.grab_order_failed), notification.getBillNo()));
                    break;
                case CANCELLED:
                    notificationBase.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.grab_order_cancel), notification.getBillNo()));
                    break;
                default:
                    return null;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        notificationBase.setContentDetail(GsonHelper.getGson().toJson(notification));
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        notificationBase.setEditMode(EditMode.ADD.getValue());
        // The ObjectID is set after the try block from the food order delivery ID, so it is
        // present even when the title could not be set.
        notificationBase.setObjectID(notification.getFoodOrderDeliveryID());
        return notificationBase;
    }

    /**
     * Tạo thông báo ahamove
     */
    public static NotificationBase buildAhaMoveNotification(AhaMoveOrderNotification aha) {
        NotificationBase notificationBase = new NotificationBase();
        notificationBase.setNotificationID(MISACommon.generateUuid());
        notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
        notificationBase.setNotificationType(NotificationEntryType.AHAMOVE_ORDER.getValue());
        String updateStatusAhaMoveMessage = MyApplication.getAppContext().getString(R.string.message_notification_order_ahamove);
        try {
            SQLiteOrderBL sqLiteOrderBL = SQLiteOrderBL.getInstance();
            SQLiteSAInvoiceBL sqLiteSAInvoiceBL = SQLiteSAInvoiceBL.getInstance();
            // The order is looked up by the AhaMove order ID, then its invoice by that order's ID.
            // If the order lookup gives nothing, the first call on it throws. The exception is
            // caught, and the record comes back with JSON detail but no title or ObjectID.
            Order order = sqLiteOrderBL.getOrderByOrderID(aha.getOrderID());
            SAInvoice saInvoice = sqLiteSAInvoiceBL.getSAInvoiceByOrderID(order.getOrderID());
            // Stored notifications whose ObjectID is this bill number are deleted first. The new
            // record takes the same bill number as its ObjectID, so this builder writes to the
            // notification store as a side effect.
            if (!TextUtils.isEmpty(order.getBillNo())) {
                SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(order.getBillNo());
            }
            notificationBase.setObjectID(order.getBillNo());
            // The invoice RefNo is preferred over the order number, and the bill number is
            // appended in parentheses when present. For example, RefNo "HD001" with bill "AHA123"
            // gives "HD001 (AHA123)". Without an invoice, the order number is used instead.
            String orderNo = order.getOrderNo();
            if (saInvoice != null) {
                orderNo = saInvoice.getRefNo();
            }
            if (!TextUtils.isEmpty(order.getBillNo()))
                orderNo = String.format("%s (%s)", orderNo, order.getBillNo());
            String customerName = order.getCustomerName();
            // A null or empty customer name becomes an empty string so the template does not print
            // "null". The third argument is the readable name of the AhaMove status code.
            customerName = TextUtils.isEmpty(customerName) ? "" : customerName;
            notificationBase.setTitle(String.format(updateStatusAhaMoveMessage, orderNo, customerName, AhamoveOrderStatus.getStatusName(aha.getOrderStatus())));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        notificationBase.setContentDetail(GsonHelper.getGson().toJson(aha));
        notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
        notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
        notificationBase.setCreatedDate(MISACommon.getCurrentDate());
        notificationBase.setModifiedDate(MISACommon.getCurrentDate());
        notificationBase.setEditMode(EditMode.ADD.getValue());
        return notificationBase;
    }

    /**
     * Tạo thông báo cân
     */
    public static NotificationBase buildWeighingNotification(NotificationEntryType notificationType, WeighItemBase weighItemBase) {
        // Any exception during building is logged, and the method falls through to return null.
        try {
            NotificationBase notificationBase = new NotificationBase();
            notificationBase.setNotificationID(MISACommon.generateUuid());
            notificationBase.setNotificationType(notificationType.getValue());
            notificationBase.setStatus(NotificationStatus.RECEIVED.getValue());
            // The order ID is the ObjectID for every weighing entry type. The entry type passed in
            // is stored as given, even when no title branch below matches it.
            notificationBase.setObjectID(weighItemBase.getOrderID());
            // REQUIRE_WEIGHING and REWEIGH share the same require_weighing templates. A non-empty
            // table name selects the table variant, which takes the table as its first argument
            // ahead of order number and item name.
            if (notificationType == NotificationEntryType.REQUIRE_WEIGHING) {
                if (!MISACommon.isNullOrEmpty(weighItemBase.getTableName())) {
                    notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(R.string.weighing_notification_require_weighing_table), weighItemBase.getTableName(), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName()));
                } else {
                    notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(R.string.weighing_notification_require_weighing_order), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName()));
                }
            } else if (notificationType == NotificationEntryType.WEIGHED) {
                // Weighed titles add the quantity formatted by MISACommon.formatQuantity and the
                // unit name after the item name.
                if (!MISACommon.isNullOrEmpty(weighItemBase.getTableName())) {
                    notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(R.string.weighing_notification_weighed_table), weighItemBase.getTableName(), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName(), MISACommon.formatQuantity(weighItemBase.getQuantity()), weighItemBase.getUnitName()));
                } else {
                    notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(R.string.weighing_notification_weighed_order), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName(), MISACommon.formatQuantity(weighItemBase.getQuantity()), weighItemBase.getUnitName()));
                }
            } else if (notificationType == NotificationEntryType.REWEIGH) {
                if (!MISACommon.isNullOrEmpty(weighItemBase.getTableName())) {
                    // REWEIGH reuses the require-weighing wording, so the reweigh and first-weigh
                    // requests read the same.
                    notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(R.string.weighing_notification_require_weighing_table), weighItemBase.getTableName(), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName()));
                } else {
                    notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(R.string.weighing_notification_require_weighing_order), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName()));
                }
            } else if (notificationType == NotificationEntryType.OUT_OF_STOCK_WHEN_WEIGHING) {
                // The out-of-stock-while-weighing title names only the item, with no table or
                // order number.
                notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(R.string.weighing_notification_out_of_stock), weighItemBase.getInventoryItemName()));
            } else if (notificationType == NotificationEntryType.CONFIRM_WEIGHING) {
                if (!MISACommon.isNullOrEmpty(weighItemBase.getTableName())) {
                    // The confirmed-weighing title includes the formatted quantity but, unlike the
                    // weighed title, no unit name.
                    notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(R.string.weighing_notification_confirmed_weighing_table), weighItemBase.getTableName(), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName(), MISACommon.formatQuantity(weighItemBase.getQuantity())));
                } else {
                    notificationBase.setTitle(String.format(MyApplication.getAppContext().getString(R.string.weighing_notification_confirmed_weighing_order), weighItemBase.getOrderNo(), weighItemBase.getInventoryItemName(), MISACommon.formatQuantity(weighItemBase.getQuantity())));
                }
            }
            // Entry types other than the five handled above reach this point with no title set,
            // but still get user, date and edit mode.
            notificationBase.setCreatedBy(MISACommon.getCachedUserFullName());
            notificationBase.setModifiedBy(MISACommon.getCachedUserFullName());
            notificationBase.setCreatedDate(MISACommon.getCurrentDate());
            notificationBase.setModifiedDate(MISACommon.getCurrentDate());
            notificationBase.setEditMode(EditMode.ADD.getValue());
            return notificationBase;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Lấy chuỗi mô tả bàn và số order
     *
     * @param orderNo
     * @param tableName
     */
    public static String getOrderReference(String orderNo, String tableName) {
        // Example: table "B5" and order "0012" give the localized common_content_table text for
        // "B5" followed by " (Order: 0012)". Without a table, the result is "Order: 0012". The
        // "Order: " prefix is a literal, and a null order number appends the text "null".
        StringBuilder result = new StringBuilder();
        if (!MISACommon.isNullOrEmpty(tableName)) {
            result.append(MyApplication.getAppContext().getString(R.string.common_content_table, tableName));
            result.append(" (");
            result.append("Order: ");
            result.append(orderNo);
            result.append(")");
        } else {
            result.append("Order: ");
            result.append(orderNo);
        }
        return result.toString();
    }

    /**
     * Lấy nội dung thông báo phiếu thanh toán sai
     */
    public static String getIncorrectPaymentMessage(SAInvoiceExtension saInvoiceExtension) {
        // The reason text is chosen by the incorrect-type code. An unmatched or null type leaves
        // it empty, so the outer template gets an empty reason.
        String orderNo = saInvoiceExtension.getOrderNo();
        String tableName = saInvoiceExtension.getTableName();
        String messageValue = "";
        String orderReference = getOrderReference(orderNo, tableName);

        String message = "";
        Incorrect5FoodType typeIncorrectPayment = Incorrect5FoodType.getIncorrect5FoodType(saInvoiceExtension.getIncorrectType());
        if (typeIncorrectPayment == Incorrect5FoodType.INCORRECT_QUANTITY_ITEMS) {
            message = MyApplication.getAppContext().getString(R.string.notification_msg_5food_incorrect_quantity_items);
        } else if (typeIncorrectPayment == Incorrect5FoodType.INCORRECT_PAYMENT_AMOUNT) {
            message = MyApplication.getAppContext().getString(R.string.notification_msg_5food_incorrect_payment_amount);
        } else if (typeIncorrectPayment == Incorrect5FoodType.INCORRECT_PROMOTION_AMOUNT) {
            message = MyApplication.getAppContext().getString(R.string.notification_msg_5food_incorrect_promotion_amount);
        } else if (typeIncorrectPayment == Incorrect5FoodType.INCORRECT_OTHER) {
            message = MyApplication.getAppContext().getString(R.string.notification_msg_5food_incorrect_other_reason);
        }

        // The outer report template takes the table/order reference first and the reason text
        // second.
        messageValue = String.format(MyApplication.getAppContext().getString(R.string.notification_msg_5food_report_draft_bill_error_by_reason), orderReference, message);
        return messageValue;
    }
}
