/*
 * Builds the request that asks a manager to approve a restricted action, along with one payload
 * class for each kind of action. Gson maps every field to the key in its SerializedName
 * annotation. The outer constructor stamps each request with a new random ID, the cached branch
 * and employee, the device ID, the current time and the WAITING status. The caller then supplies
 * the data string, the manager fields and later status changes through setters. The two enums
 * convert the integer codes to and from constants. The nested classes copy values out of orders,
 * bookings, invoices and their detail lines when constructed, and several share
 * ConfirmOrderDetailObject as their line-item shape.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

public class RequestConfirmManagerParam {
    /**
     * Free-form string payload. The constructor leaves it null, so it is only serialized with a
     * value after setData has been called.
     */
    @SerializedName("Data")
    private String data;
    /**
     * Manager fields are set in the constructor and stay mutable, so the target manager can be
     * replaced after the request is built.
     */
    @SerializedName("ManagerID")
    private String managerID;
    @SerializedName("ManagerName")
    private String managerName;
    /**
     * Holds one of the EnumConfirmType codes (0 to 17). It is stored as a raw int, so nothing here
     * checks that the code is known.
     */
    @SerializedName("ConfirmType")
    private final int confirmType;
    @SerializedName("Note")
    private final String note;
    /**
     * Starts as a fresh UUID string from the constructor. setRequestConfirmID can overwrite it
     * when the request must carry an ID taken from elsewhere.
     */
    @SerializedName("RequestConfirmID")
    private String requestConfirmID;
    @SerializedName("BranchID")
    private final String branchID;
    /**
     * Taken from the shared device-ID helper when the object is built. It is final, so a request
     * always reports the device that created it.
     */
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("EmployeeID")
    private final String employeeID;
    /**
     * Creation time of this object, taken with new Date() in the constructor.
     */
    @SerializedName("RequestDate")
    private Date requestDate;
    /**
     * Holds an EnumConfirmManagerStatus code. It starts at WAITING (1), not UNSEND (0), and
     * changes only through setConfirmStatus.
     */
    @SerializedName("ConfirmStatus")
    private int confirmStatus;
    /**
     * Resolved from employeeID at construction. It keeps that name even if the cached employee
     * changes later.
     */
    @SerializedName("EmployeeName")
    private final String employeeName;
    /**
     * Optional notification text. It stays null unless setTextNotification is called.
     */
    @SerializedName("TextNotification")
    private String textNotification;

    /**
     * Combines the caller's values with context read from the shared helper's cache at this
     * moment. Building the object on a different branch or employee session therefore yields
     * different BranchID and EmployeeID values.
     */
    public RequestConfirmManagerParam(int confirmType, String managerID, String managerName, String note) {
        this.confirmType = confirmType;
        this.managerID = managerID;
        this.managerName = managerName;
        this.note = note;
        // Every construction draws a new random UUID, so two requests built from the same
        // arguments still get distinct IDs.
        this.requestConfirmID = UUID.randomUUID().toString();
        this.branchID = MISACommon.getCachedBranchId();
        this.deviceId = MISACommon.getAndroidId();
        this.requestDate = new Date();
        // Stores the numeric code (1), not the enum constant, because the serialized field is an
        // int.
        this.confirmStatus = EnumConfirmManagerStatus.WAITING.getType();
        this.employeeID = MISACommon.getCachedEmployeeId();
        // Must run after employeeID is assigned, because the name lookup takes that field.
        // Swapping the two lines would pass null to the lookup.
        this.employeeName = MISACommon.getEmployeeFullName(employeeID);
    }

    /**
     * Returns the constructor's UUID unless setRequestConfirmID has replaced it.
     */
    public String getRequestConfirmID() {
        return requestConfirmID;
    }

    /**
     * Accepts any int without checking it. A code outside 0 to 4 still serializes as given, but
     * reads back as UNSEND through getConfirmStatus.
     */
    public void setConfirmStatus(int confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setManagerID(String managerID) {
        this.managerID = managerID;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    /**
     * Replaces the generated UUID. Call it before the request is serialized, or the original ID
     * goes out.
     */
    public void setRequestConfirmID(String requestConfirmID) {
        this.requestConfirmID = requestConfirmID;
    }

    public void setTextNotification(String textNotification) {
        this.textNotification = textNotification;
    }

    /**
     * Each constant's code equals its position, from CANCEL_FOOD = 0 to EDIT_ITEM_BY_TIME = 17. A
     * new constant also needs a matching case in the static getType switch.
     */
    public enum EnumConfirmType {
        CANCEL_FOOD(0), CANCEL_ORDER(1), EDIT_ORDER(2),
        CHECK_ORDER(3), CANCEL_INVOICE(4), EDIT_INVOICE(5),
        RE_PRINT_INVOICE(6), CANCEL_DEPOSIT(7), EDIT_DEPOSIT(8),
        CANCEL_BOOKING(9), GIFT_FOOD(10), MOVE_FOOD(11), DISCOUNT_FOOD(12),
        DISCOUNT_INVOICE(13), CHANGE_TABLE(14), COMBINE_ORDER(15), SPLIT_ORDER(16), EDIT_ITEM_BY_TIME(17);
        private final int type;

        EnumConfirmType(int type) {
            this.type = type;
        }

        /**
         * Returns the integer code that goes into the outer class's confirmType field.
         */
        public int getType() {
            return type;
        }

        /**
         * Overloads the instance getType by its parameter and maps a code back to its constant
         * with an explicit switch. Any code outside 0 to 17, such as 18 or -1, returns null, so
         * callers must check for null before using the result.
         */
        public static EnumConfirmType getType(int type) {
            switch (type) {
                case 0:
                    return CANCEL_FOOD;
                case 1:
                    return CANCEL_ORDER;
                case 2:
                    return EDIT_ORDER;
                case 3:
                    return CHECK_ORDER;
                case 4:
                    return CANCEL_INVOICE;
                case 5:
                    return EDIT_INVOICE;
                case 6:
                    return RE_PRINT_INVOICE;
                case 7:
                    return CANCEL_DEPOSIT;
                case 8:
                    return EDIT_DEPOSIT;
                case 9:
                    return CANCEL_BOOKING;
                case 10:
                    return GIFT_FOOD;
                case 11:
                    return MOVE_FOOD;
                case 12:
                    return DISCOUNT_FOOD;
                case 13:
                    return DISCOUNT_INVOICE;
                case 14:
                    return CHANGE_TABLE;
                case 15:
                    return COMBINE_ORDER;
                case 16:
                    return SPLIT_ORDER;
                case 17:
                    return EDIT_ITEM_BY_TIME;
                default:
                    return null;
            }
        }
    }

    /**
     * Type status
     * 0: Not send to Manager
     * 1: Waiting
     * 2: Confirm
     * 3: Refuse
     * 4: Recall
     */
    public enum EnumConfirmManagerStatus {
        /**
         * The codes are fixed integers, not ordinals, so reordering the constants does not change
         * what is sent.
         */
        UNSEND(0), WAITING(1), CONFIRM(2), REFUSE(3), RECALL(4);
        private final int type;

        EnumConfirmManagerStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Unlike EnumConfirmType.getType, this never returns null. Codes 1 to 4 map to their
         * constants, and every other value falls through to UNSEND: 0, 9 and -1 all give UNSEND.
         */
        public static EnumConfirmManagerStatus getConfirmStatus(int status) {
            switch (status) {
                case 1:
                    return WAITING;
                case 2:
                    return CONFIRM;
                case 3:
                    return REFUSE;
                case 4:
                    return RECALL;
                default:
                    return UNSEND;
            }
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng yêu cầu hủy món
     * </pre>
     */
    public static class RequestConfirmCancelOrderDetail {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("InventoryItemName")
        private final String inventoryItemName;
        /**
         * Number of units to cancel on this line, not the line's remaining quantity.
         */
        @SerializedName("QuantityCancel")
        private final double quantityCancel;
        /**
         * Per-unit price. The constructor computes no total, so only quantity and unit price are
         * carried for this line.
         */
        @SerializedName("UnitPrice")
        private final double unitPrice;
        @SerializedName("UnitName")
        private final String unitName;
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        @SerializedName("CancelReasonName")
        private final String cancelReasonName;

        /**
         * Stores every argument unchanged. No lookups and no derived values are involved.
         */
        public RequestConfirmCancelOrderDetail(String refId, String inventoryItemName, double quantityCancel,
                                               double unitPrice, String unitName, String orderNo, String tableName,
                                               String cancelReasonName) {
            this.refId = refId;
            this.inventoryItemName = inventoryItemName;
            this.quantityCancel = quantityCancel;
            this.unitPrice = unitPrice;
            this.unitName = unitName;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.cancelReasonName = cancelReasonName;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng yêu cầu hủy đơn bàn
     * @param  refId String (ID của đơn)
     * @param orderNo String (OrderNo của đơn)
     * @param tableName String (Tên bàn)
     * @param orderType int (Loại đơn)
     * @param cancelReasonName String (Lý do hủy)
     * </pre>
     */
    public static class RequestConfirmCancelOrder {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        /**
         * Order type code, copied unchanged from the caller.
         */
        @SerializedName("OrderType")
        private final int orderType;
        @SerializedName("CancelReasonName")
        private final String cancelReasonName;
        @SerializedName("TotalAmount")
        private final double totalAmount;
        /**
         * Boxed, so it stays null until setCancelDepositType is called. The primitive
         * returnDepositAmount below defaults to 0.0 instead.
         */
        @SerializedName("CancelDepositType")
        private Integer cancelDepositType;
        @SerializedName("ReturnDepositAmount")
        private double returnDepositAmount;

        /**
         * Leaves both deposit fields unset. Callers cancelling an order that holds a deposit must
         * call the two setters afterwards.
         */
        public RequestConfirmCancelOrder(String refId, String orderNo, String tableName, int orderType,
                                         String cancelReasonName, double totalAmount) {
            this.refId = refId;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.orderType = orderType;
            this.cancelReasonName = cancelReasonName;
            this.totalAmount = totalAmount;
        }

        public void setCancelDepositType(Integer cancelDepositType) {
            this.cancelDepositType = cancelDepositType;
        }

        public void setReturnDepositAmount(double returnDepositAmount) {
            this.returnDepositAmount = returnDepositAmount;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Yêu cầu trả hàng
     * @param order Order object (Đơn trả hàng)
     * @param listItemReturn List (Danh sách item trả lại)
     * </pre>
     */
    public static class RequestConfirmCheckOrder {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        /**
         * Total of the units being returned across all lines, computed in the constructor.
         */
        @SerializedName("QuantityReturn")
        private final double quantityReturn;
        @SerializedName("ListItemReturn")
        private final List<ConfirmOrderDetailObject> listItemReturn;

        /**
         * Reads the order's ID, number and table, then turns each detail line into a
         * ConfirmOrderDetailObject. A null order fails on the first line. An empty list gives
         * QuantityReturn 0 and an empty ListItemReturn.
         */
        public RequestConfirmCheckOrder(Order order, List<OrderDetail> listItemReturn) {
            this.refId = order.getOrderID();
            this.orderNo = order.getOrderNo();
            this.tableName = order.getTableName();
            // QuantityReturn sums the returned units, not the detail lines: two lines returning 3
            // and 1 units give 4, not 2.
            double totalReturn = 0;
            List<ConfirmOrderDetailObject> items = new ArrayList<>();
            for (OrderDetail item : listItemReturn) {
                // Quantity is the current quantity plus the units already returned, and Amount is
                // the pending return quantity times the unit price. For example, quantity 2,
                // returnQuantity 1, returnQuantityTemp 1 and unit price 40000 give Quantity 3 and
                // Amount 40000.
                ConfirmOrderDetailObject detailObject = new ConfirmOrderDetailObject(item.getOrderDetailID(),
                        item.getParentID(), item.getItemName(), item.getQuantity() + item.getReturnQuantity(),
                        item.getReturnQuantityTemp() * item.getUnitPrice(), item.getSortOrder());
                // Sets the line's QuantityReturn to the same pending return quantity that is added
                // to the request total below, so the line values sum to the header value.
                detailObject.setQuantityReturn(item.getReturnQuantityTemp());
                totalReturn += item.getReturnQuantityTemp();
                items.add(detailObject);
            }
            this.quantityReturn = totalReturn;
            // The list is built fresh here, so later changes to the caller's OrderDetail list do
            // not affect this payload.
            this.listItemReturn = items;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Yêu cầu huỷ Hoá đơn bán hàng
     * </pre>
     */
    public static class RequestConfirmCancelInvoice {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("RefNo")
        private final String refNo;
        @SerializedName("TableName")
        private final String tableName;
        /**
         * Reason text is stored under ReasonName here, while the cancel-order payloads use the key
         * CancelReasonName.
         */
        @SerializedName("ReasonName")
        private final String reasonName;
        @SerializedName("TotalAmount")
        private final double totalAmount;
        /**
         * Read from the cached branch rather than taken as a parameter, so it always reflects the
         * branch active when the object is built.
         */
        @SerializedName("BranchID")
        private final String branchId;

        public RequestConfirmCancelInvoice(String refId, String orderNo, String refNo, String tableName, String reasonName, double totalAmount) {
            this.refId = refId;
            this.orderNo = orderNo;
            this.refNo = refNo;
            this.tableName = tableName;
            this.reasonName = reasonName;
            this.totalAmount = totalAmount;
            this.branchId = MISACommon.getCachedBranchId();
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Yêu cầu Sửa hoá đơn bán hàng
     * </pre>
     */
    public static class RequestConfirmEditInvoice {
        /**
         * The new invoice header and detail lines are final and fixed at construction. All Old*
         * fields and the payment and coupon fields are filled later.
         */
        @SerializedName("SAInvoice")
        private final SAInvoice saInvoice;
        @SerializedName("SAInvoiceDetailList")
        private final List<SAInvoiceDetail> saInvoiceDetails;
        /**
         * Snapshot of the invoice as stored before the edit. It is either set directly or loaded
         * by updateOldInfo.
         */
        @SerializedName("OldSAInvoice")
        private SAInvoice oldSAInvoice;
        @SerializedName("OldSAInvoiceDetailList")
        private List<SAInvoiceDetail> oldSAInvoiceDetails;
        @SerializedName("SAInvoicePaymentList")
        private List<SAInvoicePayment> saInvoicePayments;
        @SerializedName("OldSAInvoicePaymentList")
        private List<SAInvoicePayment> oldSAInvoicePayments;
        @SerializedName("SAInvoiceCoupon")
        private SAInvoiceCoupon saInvoiceCoupon;
        @SerializedName("OldSAInvoiceCoupon")
        private SAInvoiceCoupon oldSAInvoiceCoupon;
        @SerializedName("ReasonName")
        private String reasonName;

        /**
         * Stores the caller's invoice and list references as they are, without copying them.
         */
        public RequestConfirmEditInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails) {
            this.saInvoice = saInvoice;
            this.saInvoiceDetails = saInvoiceDetails;
        }

        /**
         * Fills the Old* snapshot from the local store. It loads the old invoice by order ID only
         * when none has been set, then always reloads its detail lines, payments and coupon by the
         * old invoice's RefID. Any exception is caught and logged, so the fields assigned before
         * the failure keep their new values and the rest keep their previous ones.
         */
        public void updateOldInfo() {
            try {
                // Lets a caller pass a known old invoice through setOldSAInvoice and skip the
                // order-ID lookup.
                if (oldSAInvoice == null) {
                    // The lookup is by the new invoice's order ID and, going by the method name,
                    // ignores the device. The new invoice must therefore carry an order ID.
                    oldSAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderIdIgnoreDevice(saInvoice.getOrderID());
                }
                // If the old invoice is still null at this point, getRefID throws. The exception
                // lands in the catch below, and all three old lists stay unchanged.
                oldSAInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(oldSAInvoice.getRefID());
                oldSAInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(oldSAInvoice.getRefID());
                oldSAInvoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(oldSAInvoice.getRefID());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Call this before updateOldInfo to supply the old header directly. Calling it afterwards
         * replaces the header without reloading its details.
         */
        public void setOldSAInvoice(SAInvoice oldSAInvoice) {
            this.oldSAInvoice = oldSAInvoice;
        }

        /**
         * updateOldInfo always reassigns the old details. A list set here survives only if
         * updateOldInfo is not called afterwards.
         */
        public void setOldSAInvoiceDetails(List<SAInvoiceDetail> oldSAInvoiceDetails) {
            this.oldSAInvoiceDetails = oldSAInvoiceDetails;
        }

        public void setReasonName(String reasonName) {
            this.reasonName = reasonName;
        }

        /**
         * Sets the edited coupon. Its old counterpart comes only from updateOldInfo.
         */
        public void setSaInvoiceCoupon(SAInvoiceCoupon saInvoiceCoupon) {
            this.saInvoiceCoupon = saInvoiceCoupon;
        }

        /**
         * Sets the edited payments. Their old counterparts come only from updateOldInfo.
         */
        public void setSaInvoicePayments(List<SAInvoicePayment> saInvoicePayments) {
            this.saInvoicePayments = saInvoicePayments;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Yêu cầu In lại Hoá đơn
     * </pre>
     */
    public static class RequestConfirmReprintInvoice {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("RefNo")
        private final String refNo;
        /**
         * Number of copies requested, stored as an int.
         */
        @SerializedName("QuantityReprint")
        private final int quantityReprint;
        @SerializedName("BranchID")
        private final String branchID;

        public RequestConfirmReprintInvoice(String refId, String refNo, int quantityReprint) {
            this.refId = refId;
            this.refNo = refNo;
            this.quantityReprint = quantityReprint;
            // Branch is read from the cache at construction, as in the cancel-invoice payload.
            branchID = MISACommon.getCachedBranchId();
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Yêu cầu Huỷ Đặt cọc bàn
     * </pre>
     */
    public static class RequestConfirmCancelDeposit {
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        /**
         * Boxed, so the order-based constructor leaves it null, while the booking-based one copies
         * it from the booking.
         */
        @SerializedName("NumberOfPeople")
        private Integer numberOfPeople;
        @SerializedName("FromTime")
        private Date fromTime;
        @SerializedName("CustomerName")
        private String customerName;
        @SerializedName("CustomerTel")
        private String customerTel;
        @SerializedName("DepositAmount")
        private final double depositAmount;
        /**
         * Stores the PaymentAdjustType code, not the enum. Passing a null type to either
         * constructor throws when getType is called.
         */
        @SerializedName("CancelDepositType")
        private final int cancelDepositType;
        @SerializedName("ListOrderDetail")
        private List<ConfirmOrderDetailObject> listOrderDetail;
        /**
         * RefID and OrderType are assigned only by the order-based constructor. The booking path
         * leaves both null.
         */
        @SerializedName("RefID")
        private String refId;
        @SerializedName("OrderType")
        private Integer orderType;

        /**
         * Used for a booking deposit. It copies the booking's customer and schedule fields and
         * converts each booking line into a detail object with its own amount. The deposit is
         * taken from the argument, not read from the booking.
         */
        public RequestConfirmCancelDeposit(Booking booking, List<BookingDetail> bookingDetails, double depositAmount,
                                           PaymentAdjustType cancelDepositType) {
            // The booking number is sent under the OrderNo key, so booking and order requests
            // share one field name.
            this.orderNo = booking.getBookingNo();
            this.tableName = booking.getTableName();
            this.numberOfPeople = booking.getNumberOfPeople();
            this.fromTime = booking.getFromTime();
            this.customerName = booking.getCustomerName();
            this.customerTel = booking.getCustomerTel();
            this.depositAmount = depositAmount;
            this.cancelDepositType = cancelDepositType.getType();
            List<ConfirmOrderDetailObject> bookingItems = new ArrayList<>();
            for (BookingDetail bookingDetail : bookingDetails) {
                // Each booking line keeps its ID, parent ID, name, quantity, amount and sort
                // order. Unit price stays null, because this constructor does not set it.
                bookingItems.add(new ConfirmOrderDetailObject(bookingDetail.getBookingDetailID(),
                        bookingDetail.getParentID(), bookingDetail.getItemName(), bookingDetail.getQuantity(),
                        bookingDetail.getAmount(), bookingDetail.getSortOrder()));
            }
            this.listOrderDetail = bookingItems;
        }

        /**
         * Used for an order deposit. The deposit comes from the order itself, and customer,
         * schedule and line fields stay null.
         */
        public RequestConfirmCancelDeposit(Order order, PaymentAdjustType cancelDepositType) {
            this.refId = order.getOrderID();
            this.orderNo = order.getOrderNo();
            this.tableName = order.getTableName();
            this.orderType = order.getOrderType();
            this.depositAmount = order.getDepositAmount();
            this.cancelDepositType = cancelDepositType.getType();
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Yêu cầu Sửa Đặt cọc bàn
     * </pre>
     */
    public static class RequestConfirmEditDeposit {
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        /**
         * Primitive int, so the order-based constructor leaves it 0 here, whereas the
         * cancel-deposit payload's boxed field stays null.
         */
        @SerializedName("NumberOfPeople")
        private int numberOfPeople;
        @SerializedName("FromTime")
        private Date fromTime;
        @SerializedName("CustomerName")
        private String customerName;
        @SerializedName("CustomerTel")
        private String customerTel;
        /**
         * Old and new deposit amounts are both carried, so the change can be shown side by side,
         * for example 200000 to 150000.
         */
        @SerializedName("DepositAmountOld")
        private final double depositAmountOld;
        @SerializedName("DepositAmountNew")
        private final double depositAmountNew;
        @SerializedName("ListOrderDetail")
        private List<ConfirmOrderDetailObject> listOrderDetail;
        @SerializedName("RefID")
        private String refId;
        @SerializedName("OrderType")
        private Integer orderType;

        /**
         * Same booking copy as the cancel-deposit payload, but it takes both the old and the new
         * deposit from the caller instead of a cancel type.
         */
        public RequestConfirmEditDeposit(Booking booking, List<BookingDetail> bookingDetails, double oldDeposit,
                                         double newDeposit) {
            this.orderNo = booking.getBookingNo();
            this.tableName = booking.getTableName();
            this.numberOfPeople = booking.getNumberOfPeople();
            this.fromTime = booking.getFromTime();
            this.customerName = booking.getCustomerName();
            this.customerTel = booking.getCustomerTel();
            this.depositAmountOld = oldDeposit;
            this.depositAmountNew = newDeposit;
            List<ConfirmOrderDetailObject> orderDetailObjects = new ArrayList<>();
            for (BookingDetail bookingDetail : bookingDetails) {
                orderDetailObjects.add(new ConfirmOrderDetailObject(bookingDetail.getBookingDetailID(),
                        bookingDetail.getParentID(), bookingDetail.getItemName(), bookingDetail.getQuantity(),
                        bookingDetail.getAmount(), bookingDetail.getSortOrder()));
            }
            this.listOrderDetail = orderDetailObjects;
        }

        /**
         * Order-based path: it sets RefID and OrderType, and leaves customer, schedule and line
         * fields at their defaults.
         */
        public RequestConfirmEditDeposit(Order order, double oldDeposit, double newDeposit) {
            this.refId = order.getOrderID();
            this.orderNo = order.getOrderNo();
            this.tableName = order.getTableName();
            this.orderType = order.getOrderType();
            this.depositAmountNew = newDeposit;
            this.depositAmountOld = oldDeposit;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Yêu cầu Huỷ Đặt Booking
     * </pre>
     */
    public static class RequestConfirmCancelBooking {
        @SerializedName("BookingNo")
        private final String bookingNo;
        @SerializedName("TableName")
        private final String tableName;
        @SerializedName("NumberOfPeople")
        private final int numberOfPeople;
        @SerializedName("FromTime")
        private final Date fromTime;
        @SerializedName("CustomerName")
        private final String customerName;
        @SerializedName("CustomerTel")
        private final String customerTel;
        /**
         * Taken from the booking's own total, not from the detail lines.
         */
        @SerializedName("TotalAmount")
        private final double totalAmount;
        /**
         * Both deposit fields start at their defaults (0.0 and null) and need the setters when the
         * booking carries a deposit.
         */
        @SerializedName("ReturnDepositAmount")
        private double returnDepositAmount;
        @SerializedName("CancelDepositType")
        private Integer cancelDepositType;
        @SerializedName("ListOrderDetail")
        private final List<ConfirmOrderDetailObject> listOrderDetail;

        /**
         * Copies the booking header and builds a fresh detail list from the booking lines, using
         * the same conversion as the deposit payloads.
         */
        public RequestConfirmCancelBooking(Booking booking, List<BookingDetail> bookingDetails) {
            this.bookingNo = booking.getBookingNo();
            this.tableName = booking.getTableName();
            this.numberOfPeople = booking.getNumberOfPeople();
            this.fromTime = booking.getFromTime();
            this.customerName = booking.getCustomerName();
            this.customerTel = booking.getCustomerTel();
            this.totalAmount = booking.getTotalAmount();
            List<ConfirmOrderDetailObject> bookingItems = new ArrayList<>();
            for (BookingDetail bookingDetail : bookingDetails) {
                bookingItems.add(new ConfirmOrderDetailObject(bookingDetail.getBookingDetailID(),
                        bookingDetail.getParentID(), bookingDetail.getItemName(), bookingDetail.getQuantity(),
                        bookingDetail.getAmount(), bookingDetail.getSortOrder()));
            }
            this.listOrderDetail = bookingItems;
        }

        /**
         * Takes a primitive int that is boxed into the Integer field, so once it is called the
         * value can no longer be null.
         */
        public void setCancelDepositType(int cancelDepositType) {
            this.cancelDepositType = cancelDepositType;
        }

        public void setReturnDepositAmount(double returnDepositAmount) {
            this.returnDepositAmount = returnDepositAmount;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng YC Tặng món
     * </pre>
     */
    public static class RequestConfirmGiftFood {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        @SerializedName("InventoryItemName")
        private final String inventoryItemName;
        /**
         * Quantity given away, together with the price and unit of the item.
         */
        @SerializedName("Quantity")
        private final double quantity;
        @SerializedName("Price")
        private final double price;
        @SerializedName("UnitName")
        private final String unitName;
        @SerializedName("ReasonName")
        private final String reasonName;

        /**
         * Stores the arguments unchanged. No derived values are computed.
         */
        public RequestConfirmGiftFood(String refId, String orderNo, String tableName, String inventoryItemName, double quantity, double price, String unitName, String reasonName) {
            this.refId = refId;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.inventoryItemName = inventoryItemName;
            this.quantity = quantity;
            this.price = price;
            this.unitName = unitName;
            this.reasonName = reasonName;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng YC Chuyển món
     * </pre>
     */
    public static class RequestConfirmMoveFood {
        @SerializedName("OrderNoOld")
        private final String orderNoOld;
        @SerializedName("OrderNoNew")
        private final String orderNoNew;
        @SerializedName("TableNameOld")
        private final String tableNameOld;
        @SerializedName("TableNameNew")
        private final String tableNameNew;
        /**
         * Units being moved, which can be fewer than the detail line holds.
         */
        @SerializedName("Quantity")
        private final double quantity;
        /**
         * Item name, unit and price are not final because the constructor picks their source
         * depending on the kind of item.
         */
        @SerializedName("InventoryItemName")
        private String inventoryItemName;
        @SerializedName("UnitName")
        private String unitName;
        @SerializedName("UnitPrice")
        private double unitPrice;

        /**
         * Copies the source and target order numbers and table names. For time-based items it
         * reads name, unit and price from the inventory catalogue; otherwise it uses the order
         * detail.
         */
        public RequestConfirmMoveFood(String orderNoOld, String orderNoNew, String tableNameOld, String tableNameNew,
                                      double quantity, OrderDetail orderDetail) {
            this.orderNoOld = orderNoOld;
            this.orderNoNew = orderNoNew;
            this.tableNameOld = tableNameOld;
            this.tableNameNew = tableNameNew;
            this.quantity = quantity;
            // Time-based items take their catalogue price from the stored inventory item rather
            // than the line's own unit price.
            if (orderDetail.isItemByTime()) {
                try {
                    InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance()
                            .getInventoryItemByItemID(orderDetail.getItemID());
                    this.inventoryItemName = inventoryItem.getInventoryItemName();
                    this.unitName = inventoryItem.getUnitName();
                    this.unitPrice = inventoryItem.getPrice();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    this.inventoryItemName = orderDetail.getInventoryItemName();
                    this.unitName = orderDetail.getUnitName();
                    this.unitPrice = orderDetail.getPrice();
                }
            } else {
                // Regular items copy name, unit and unit price directly from the order detail,
                // with no lookup.
                this.inventoryItemName = orderDetail.getInventoryItemName();
                this.unitName = orderDetail.getUnitName();
                this.unitPrice = orderDetail.getUnitPrice();
            }
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng YC Chiết khấu món
     * </pre>
     */
    public static class RequestConfirmDiscountFood {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        @SerializedName("InventoryItemName")
        private final String inventoryItemName;
        @SerializedName("Quantity")
        private final double quantity;
        /**
         * Both discount fields are boxed and stay null until their setter runs. Either one can be
         * sent, both, or neither.
         */
        @SerializedName("DiscountAmount")
        private Double discountAmount;
        @SerializedName("DiscountRate")
        private Double discountRate;
        @SerializedName("Price")
        private final double price;
        @SerializedName("UnitName")
        private final String unitName;
        @SerializedName("ReasonName")
        private final String reasonName;

        /**
         * Stores the item's identity, quantity and price. The discount itself is added afterwards
         * through setDiscountAmount or setDiscountRate.
         */
        public RequestConfirmDiscountFood(String refId, String orderNo, String tableName, String inventoryItemName,
                                          double quantity, double price, String unitName, String reasonName) {
            this.refId = refId;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.inventoryItemName = inventoryItemName;
            this.quantity = quantity;
            this.price = price;
            this.unitName = unitName;
            this.reasonName = reasonName;
        }

        /**
         * Takes a primitive and boxes it, so once it is called DiscountAmount is never null.
         */
        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public void setDiscountRate(double discountRate) {
            this.discountRate = discountRate;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng YC Chiết khấu hóa đơn
     * </pre>
     */
    public static class RequestConfirmDiscountInvoice {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        /**
         * Invoice-level discount, in the same nullable amount-or-rate form as the item discount
         * payload.
         */
        @SerializedName("DiscountAmount")
        private Double discountAmount;
        @SerializedName("DiscountRate")
        private Double discountRate;
        @SerializedName("ReasonName")
        private final String reasonName;

        /**
         * Only the order identity and reason are set here. The discount value comes from the
         * setters.
         */
        public RequestConfirmDiscountInvoice(String refId, String orderNo, String tableName, String reasonName) {
            this.refId = refId;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.reasonName = reasonName;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public void setDiscountRate(double discountRate) {
            this.discountRate = discountRate;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng YC Chuyển bàn
     * </pre>
     */
    public static class RequestConfirmMoveOrder {
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableNameOld")
        private final String tableNameOld;
        @SerializedName("TableNameNew")
        private final String tableNameNew;

        /**
         * Carries only the order number and the source and target table names. No lines or amounts
         * are included.
         */
        public RequestConfirmMoveOrder(String orderNo, String tableNameOld, String tableNameNew) {
            this.orderNo = orderNo;
            this.tableNameOld = tableNameOld;
            this.tableNameNew = tableNameNew;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng YC GỘP bàn
     * </pre>
     */
    public static class RequestConfirmCombineOrder {
        @SerializedName("OrderNoOld")
        private final String orderNoOld;
        @SerializedName("TableNameOld")
        private final String tableNameOld;
        /**
         * One entry per order being combined. Each entry holds only its number and table.
         */
        @SerializedName("ListOrderDataNew")
        private final List<ConfirmOrderData> listOrderDataNew;

        /**
         * Wraps each order in a ConfirmOrderData built with the single-argument constructor, so
         * ListOrderDetail is null and TotalAmount is 0 for every entry. An empty list yields an
         * empty ListOrderDataNew.
         */
        public RequestConfirmCombineOrder(String orderNoOld, String tableNameOld, List<Order> orderNews) {
            this.orderNoOld = orderNoOld;
            this.tableNameOld = tableNameOld;
            List<ConfirmOrderData> items = new ArrayList<>();
            for (Order orderNew : orderNews) {
                items.add(new ConfirmOrderData(
                        new ConfirmOrderObject(
                                orderNew.getOrderNo(),
                                orderNew.getTableName()
                        )));
            }
            listOrderDataNew = items;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng YC TÁCH bàn
     * </pre>
     */
    public static class RequestConfirmSplitOrder {
        @SerializedName("OrderNoOld")
        private final String orderNoOld;
        @SerializedName("TableNameOld")
        private final String tableNameOld;
        @SerializedName("ListOrderDataNew")
        private final List<ConfirmOrderData> listOrderDataNew;

        /**
         * Builds one ConfirmOrderData per split-off order from the wrapper's order and its detail
         * lines. A wrapper whose lines are all skipped still adds an entry, with an empty detail
         * list.
         */
        public RequestConfirmSplitOrder(String orderNoOld, String tableNameOld, List<SplitOrderWrapper> ordersNew) {
            this.orderNoOld = orderNoOld;
            this.tableNameOld = tableNameOld;
            List<ConfirmOrderData> items = new ArrayList<>();
            for (SplitOrderWrapper orderWrapper : ordersNew) {
                ConfirmOrderObject order = new ConfirmOrderObject(
                        orderWrapper.getOrder().getOrderNo(),
                        orderWrapper.getOrder().getTableName());
                List<ConfirmOrderDetailObject> orderDetailObjects = new ArrayList<>();
                for (OrderDetail orderDetail : orderWrapper.getOrderDetailList()) {
                    // Skips an addition line whose amount is exactly 0, and any line whose
                    // quantity is exactly 0. For example, an addition with quantity 2 and amount 0
                    // is dropped, an addition with amount 5000 is kept, and a regular line with
                    // quantity 0 is dropped.
                    if ((orderDetail.isInventoryItemAddition() && orderDetail.getAmount() == 0)
                            || orderDetail.getQuantity() == 0) {
                        continue;
                    }
                    // Kept lines carry the quantity and amount given to the new order. Unit price
                    // stays null.
                    orderDetailObjects.add(new ConfirmOrderDetailObject(
                            orderDetail.getOrderDetailID(),
                            orderDetail.getParentID(),
                            orderDetail.getItemName(),
                            orderDetail.getQuantity(),
                            orderDetail.getAmount(),
                            orderDetail.getSortOrder()
                    ));
                }
                items.add(new ConfirmOrderData(order, orderDetailObjects));
            }
            this.listOrderDataNew = items;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Order trong Data của BE
     * </pre>
     */
    public static class ConfirmOrderObject {
        /**
         * Despite its name, this field holds the order number and is serialized as OrderNo.
         */
        @SerializedName("OrderNo")
        private final String order;
        @SerializedName("TableName")
        private final String tableName;
        /**
         * Stays 0.0 unless setTotalAmount is called. The combine and split payloads never call it.
         */
        @SerializedName("TotalAmount")
        private double totalAmount;

        public ConfirmOrderObject(String orderNo, String tableName) {
            this.order = orderNo;
            this.tableName = tableName;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Data BE
     * </pre>
     */
    public static class ConfirmOrderData {
        /**
         * Pairs an order header with an optional detail list.
         */
        @SerializedName("Order")
        private final ConfirmOrderObject order;
        @SerializedName("ListOrderDetail")
        private List<ConfirmOrderDetailObject> listOrderDetail;

        /**
         * Leaves listOrderDetail null, which is how the combine payload sends its orders.
         */
        public ConfirmOrderData(ConfirmOrderObject order) {
            this.order = order;
        }

        public ConfirmOrderData(ConfirmOrderObject order, List<ConfirmOrderDetailObject> listOrderDetail) {
            this.order = order;
            this.listOrderDetail = listOrderDetail;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Data BE
     * </pre>
     */
    public static class ConfirmOrderDetailObject {
        /**
         * Shared line-item shape. Each constructor fills a different subset of fields, and the
         * boxed fields stay null where a constructor does not set them.
         */
        @SerializedName("OrderDetailID")
        private final String orderDetailID;
        @SerializedName("ParentID")
        private final String parentID;
        @SerializedName("ItemName")
        private final String itemName;
        @SerializedName("Quantity")
        private double quantity;
        /**
         * Boxed, so it stays null for every constructor except the one taking an OrderDetail,
         * which always sets it.
         */
        @SerializedName("UnitPrice")
        private Double unitPrice;
        @SerializedName("Amount")
        private double amount;
        @SerializedName("PromotionType")
        private Integer promotionType;
        @SerializedName("ReasonName")
        private String reasonName;
        @SerializedName("SortOrder")
        private final int sortOrder;
        @SerializedName("OldTaxRate")
        private Double oldTaxRate;
        @SerializedName("TaxRate")
        private Double taxRate;
        /**
         * The Old* fields hold the line's values before an edit and are filled only through their
         * setters.
         */
        @SerializedName("OldQuantity")
        private double oldQuantity;
        @SerializedName("InventoryItemType")
        private Integer inventoryItemType;
        @SerializedName("QuantityReturn")
        private double quantityReturn;
        @SerializedName("OldUnitPrice")
        private Double oldUnitPrice;
        @SerializedName("OldAmount")
        private double oldAmount;
        /**
         * Boxed flags that stay null until setStop or setOldStop is called.
         */
        @SerializedName("IsStop")
        private Boolean isStop;
        @SerializedName("IsOldStop")
        private Boolean isOldStop;
        @SerializedName("UnitName")
        private String unitName;

        /**
         * Takes a precomputed amount and leaves unit price, tax and unit fields unset.
         */
        public ConfirmOrderDetailObject(String orderDetailID, String parentID, String itemName, double quantity, double amount, int sortOrder) {
            this.orderDetailID = orderDetailID;
            this.parentID = parentID;
            this.itemName = itemName;
            this.quantity = quantity;
            this.amount = amount;
            this.sortOrder = sortOrder;
        }

        /**
         * Takes a primitive boolean, so once it is called the boxed flag is never null again.
         */
        public void setOldStop(boolean oldStop) {
            isOldStop = oldStop;
        }

        public void setStop(boolean stop) {
            isStop = stop;
        }

        /**
         * Copies identity, quantity, tax rate, unit and item type from the detail and derives unit
         * price and amount from them.
         */
        public ConfirmOrderDetailObject(OrderDetail detail) {
            this.orderDetailID = detail.getOrderDetailID();
            this.parentID = detail.getParentID();
            this.itemName = detail.getItemName();
            this.quantity = detail.getQuantity();
            // Child lines in a combo, and materials, are priced at 0.0 so their cost is not
            // counted again beside their parent line.
            this.unitPrice = detail.isChildInComboOrMaterial() ? 0.0 : detail.getUnitPrice();
            // Amount is the quantity times the chosen unit price. For example, 2 × 30000 gives
            // 60000, and a combo child with quantity 2 gives 0. This line must stay after the
            // unitPrice assignment, which it reads.
            this.amount = quantity * unitPrice;
            this.inventoryItemType = detail.getInventoryItemType();
            this.taxRate = detail.getTaxRate();
            this.unitName = detail.getUnitName();
            this.sortOrder = detail.getSortOrder();
        }

        /**
         * Placeholder line with zero quantity and amount and a null unit price.
         */
        public ConfirmOrderDetailObject(String orderDetailID, String parentID, String itemName, int sortOrder) {
            this.orderDetailID = orderDetailID;
            this.parentID = parentID;
            this.itemName = itemName;
            this.quantity = 0;
            this.amount = 0;
            this.sortOrder = sortOrder;
        }

        /**
         * Promotion line. It stores the promotion type's value and the reason, leaves amount at 0
         * and unit price null, and throws if the promotion type is null.
         */
        public ConfirmOrderDetailObject(String orderDetailID, String parentID, String itemName, double quantity,
                                        InvoiceDetailPromotionType promotionType2, String reasonName, int sortOrder) {
            this.orderDetailID = orderDetailID;
            this.parentID = parentID;
            this.itemName = itemName;
            this.quantity = quantity;
            this.promotionType = promotionType2.getValue();
            this.reasonName = reasonName;
            this.sortOrder = sortOrder;
        }

        /**
         * Returns the amount as set by the constructor or by setAmount. It is 0 for the
         * placeholder and promotion constructors.
         */
        public double getAmount() {
            return amount;
        }

        public Integer getInventoryItemType() {
            return inventoryItemType;
        }

        public double getOldAmount() {
            return oldAmount;
        }

        public double getOldQuantity() {
            return oldQuantity;
        }

        public Double getOldTaxRate() {
            return oldTaxRate;
        }

        public Double getOldUnitPrice() {
            return oldUnitPrice;
        }

        public String getOrderDetailID() {
            return orderDetailID;
        }

        public String getParentID() {
            return parentID;
        }

        public double getQuantity() {
            return quantity;
        }

        public Double getTaxRate() {
            return taxRate;
        }

        /**
         * May return null. Only the OrderDetail constructor or setUnitPrice assigns it, so callers
         * should not unbox it blindly.
         */
        public Double getUnitPrice() {
            return unitPrice;
        }

        /**
         * Overwrites the amount without recomputing it from quantity or unit price, so the fields
         * can disagree after this call.
         */
        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setInventoryItemType(Integer inventoryItemType) {
            this.inventoryItemType = inventoryItemType;
        }

        public void setOldAmount(double oldAmount) {
            this.oldAmount = oldAmount;
        }

        public void setOldQuantity(double oldQuantity) {
            this.oldQuantity = oldQuantity;
        }

        public void setOldTaxRate(Double oldTaxRate) {
            this.oldTaxRate = oldTaxRate;
        }

        public void setOldUnitPrice(Double oldUnitPrice) {
            this.oldUnitPrice = oldUnitPrice;
        }

        public void setPromotionType(Integer promotionType) {
            this.promotionType = promotionType;
        }

        /**
         * Changes quantity alone. The amount is not updated to match.
         */
        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setQuantityReturn(double quantityReturn) {
            this.quantityReturn = quantityReturn;
        }

        public void setReasonName(String reasonName) {
            this.reasonName = reasonName;
        }

        public void setTaxRate(Double taxRate) {
            this.taxRate = taxRate;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public void setUnitPrice(Double unitPrice) {
            this.unitPrice = unitPrice;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Data BE
     * </pre>
     */
    public static class RequestConfirmEditOrderSaveDraft {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        /**
         * Old and new order types are primitive ints that read 0 until their setters run.
         */
        @SerializedName("OldOrderType")
        private int oldOrderType;
        @SerializedName("OrderType")
        private int orderType;
        @SerializedName("OldTableName")
        private String oldTableName;
        @SerializedName("NewTableName")
        private String newTableName;
        /**
         * Boxed delivery amounts stay null unless set, so a request without a delivery change
         * sends neither value.
         */
        @SerializedName("OldDeliveryAmount")
        private Double oldDeliveryAmount;
        @SerializedName("DeliveryAmount")
        private Double deliveryAmount;
        @SerializedName("OldTimeSlot")
        private String oldTimeSlot;
        @SerializedName("TimeSlot")
        private String timeSlot;
        /**
         * Order totals before and after the edit, fixed at construction.
         */
        @SerializedName("OldTotalAmount")
        private final double oldTotalAmount;
        @SerializedName("TotalAmount")
        private final double totalAmount;
        /**
         * The five lists sort the changed lines by kind: quantity, time, price, and old and new
         * promotions. Each is stored as the reference the caller passed in.
         */
        @SerializedName("ListOrderDetailQuantityChange")
        private final List<ConfirmOrderDetailObject> listOrderDetailQuantityChange;
        @SerializedName("ListOrderDetailTimeChange")
        private final List<ConfirmOrderDetailObject> listOrderDetailTimeChange;
        @SerializedName("ListOrderDetailPriceChange")
        private final List<ConfirmOrderDetailObject> listOrderDetailPriceChange;
        @SerializedName("ListOrderDetailOldPromotion")
        private final List<ConfirmOrderDetailObject> listOrderDetailOldPromotion;
        @SerializedName("ListOrderDetailNewPromotion")
        private final List<ConfirmOrderDetailObject> listOrderDetailNewPromotion;

        /**
         * Stores identity, totals and the five change lists unchanged. Table, order-type, delivery
         * and time-slot changes are added as old/new pairs through the setters.
         */
        public RequestConfirmEditOrderSaveDraft(String refId, String orderNo, String tableName, double oldTotalAmount,
                                                double totalAmount, List<ConfirmOrderDetailObject> listOrderDetailQuantityChange,
                                                List<ConfirmOrderDetailObject> listOrderDetailTimeChange,
                                                List<ConfirmOrderDetailObject> listOrderDetailPriceChange,
                                                List<ConfirmOrderDetailObject> listOrderDetailOldPromotion,
                                                List<ConfirmOrderDetailObject> listOrderDetailNewPromotion) {
            this.refId = refId;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.oldTotalAmount = oldTotalAmount;
            this.totalAmount = totalAmount;
            this.listOrderDetailQuantityChange = listOrderDetailQuantityChange;
            this.listOrderDetailTimeChange = listOrderDetailTimeChange;
            this.listOrderDetailPriceChange = listOrderDetailPriceChange;
            this.listOrderDetailOldPromotion = listOrderDetailOldPromotion;
            this.listOrderDetailNewPromotion = listOrderDetailNewPromotion;
        }

        /**
         * Setters come in old/new pairs. Callers set both halves of a pair so the before and after
         * values are sent together.
         */
        public void setDeliveryAmount(Double deliveryAmount) {
            this.deliveryAmount = deliveryAmount;
        }

        public void setNewTableName(String newTableName) {
            this.newTableName = newTableName;
        }

        public void setOldDeliveryAmount(Double oldDeliveryAmount) {
            this.oldDeliveryAmount = oldDeliveryAmount;
        }

        public void setOldOrderType(int oldOrderType) {
            this.oldOrderType = oldOrderType;
        }

        public void setOldTableName(String oldTableName) {
            this.oldTableName = oldTableName;
        }

        public void setOldTimeSlot(String oldTimeSlot) {
            this.oldTimeSlot = oldTimeSlot;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public void setTimeSlot(String timeSlot) {
            this.timeSlot = timeSlot;
        }
    }

    /**
     * <pre>
     * Hàm khởi tạo class cho đối tượng Data BE
     * </pre>
     */
    public static class RequestConfirmEditItemByTime {
        @SerializedName("RefID")
        private final String refId;
        @SerializedName("OrderNo")
        private final String orderNo;
        @SerializedName("TableName")
        private final String tableName;
        @SerializedName("InventoryItemName")
        private final String inventoryItemName;
        /**
         * Check-in times before and after the edit, both fixed at construction.
         */
        @SerializedName("OldCheckInTime")
        private final Date oldCheckInTime;
        @SerializedName("NewCheckInTime")
        private final Date newCheckInTime;
        @SerializedName("OldCheckOutTime")
        private Date oldCheckOutTime;
        @SerializedName("NewCheckOutTime")
        private Date newCheckOutTime;
        @SerializedName("UnitPrice")
        private final double unitPrice;
        @SerializedName("UnitName")
        private final String unitName;

        /**
         * Stores the item identity, both check-in times and the price and unit unchanged. No time
         * difference or amount is computed here.
         */
        public RequestConfirmEditItemByTime(String refId, String orderNo, String tableName, String inventoryItemName,
                                            Date oldCheckInTime, Date newCheckInTime, double unitPrice, String unitName) {
            this.refId = refId;
            this.orderNo = orderNo;
            this.tableName = tableName;
            this.inventoryItemName = inventoryItemName;
            this.oldCheckInTime = oldCheckInTime;
            this.newCheckInTime = newCheckInTime;
            this.unitPrice = unitPrice;
            this.unitName = unitName;
        }
    }
}
