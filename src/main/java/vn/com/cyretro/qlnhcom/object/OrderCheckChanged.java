/*
 * Holds a flat copy of an order header: identifiers and number, status and type codes, dates and
 * times, customer, cashier, serving and cancelling staff, deposit and invoice references, table
 * data, payment notes and amounts. It has no logic of its own. Every member is a field with a
 * plain getter and setter that stores or returns the value as given, without validation or
 * conversion. Coded values such as status, type and deposit type are raw ints, and money values
 * are doubles, so comparisons and sums carry floating-point rounding.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class OrderCheckChanged {
    /**
     * Mã đơn bán hàng
     */
    private String OrderID;
    /**
     * Mã số chứng từ
     */
    private String OrderNo;

    /**
     * Trạng thái Đơn hàng
     */
    private int OrderStatus;

    /**
     * Ngày hạch toán
     */
    private Date OrderDate;
    /**
     * Khách hàng
     */
    private String CustomerID;
    /**
     * Tên khách hàng
     */
    private String CustomerName;

    /**
     * SDT Khách hàng
     */
    private String CustomerTel;

    /**
     * Lý do huỷ đơn
     */
    private String CancelReasonID;

    /**
     * Nhân viên thu ngân
     */
    private String CashierEmployeeID;

    /**
     * Nhân viên huỷ đơn
     */
    private String CancelEmployeeID;

    /**
     * Tên nhân viên huỷ đơn
     */
    private String CancelEmployeeName;


    /**
     * Mã chứng từ tạm ứng tham chiếu tới
     */
    private String DepositRefID;
    /**
     * Loại chứng từ tạm ứng
     */
    private int DepositRefType;
    /**
     * Số tiền tạm ứng
     */
    private double DepositAmount;

    /**
     * Số người phục vụ
     */
    private int NumberOfPeople;

    /**
     * Mã ca phục vụ
     */
    private String TimeSlotID;

    /**
     * Mã đặt bàn
     */
    private String BookingID;

    /**
     * Tên bàn
     */
    private String TableName;

    /**
     * Số waiting list
     */
    private String WaitingNumber;

    /**
     * Phí giao hàng
     */
    private double DeliveryAmount;

    /**
     * Yêu cầu khách hàng
     */
    private String RequestDescription;

    /**
     * Mã hoá đơn tham chiếu
     */
    private String SAInvoiceRefID;

    /**
     * Số hoá đơn tham chiếu
     */
    private String SAInvoiceRefNo;

    /**
     * Ghi chú thanh toán
     */
    private String PaymentNote;

    /**
     * Yêu cầu thanh toán
     */
    private String PaymentDescription;

    /**
     * Chi tiết ghi chú thanh toán
     */
    private String PaymentNoteDetail;

    /**
     * Chi nhánh
     */
    private String BranchID;

    /**
     * Ngày, giờ nhận hàng
     */
    private Date ShippingDueDate;

    /**
     * Giờ yêu cầu thanh toán
     */
    private Date RequestCheckoutTime;

    /**
     * List bàn
     */
    private String TableList;

    /**
     * Tổng tiền bán
     */
    private double TotalAmount;

    /**
     * Nhân viên phục vụ
     */
    private String EmployeeID;

    /**
     * Tên nhân viên phục vụ
     */
    private String EmployeeName;

    /**
     * Mã loại đơn hàng
     */
    private int OrderType;

    /**
     * Địa chỉ giao hàng
     */
    private String ShippingAddress;

    /**
     * Booking ID and time slot ID are plain String keys; nothing here checks that the records they
     * refer to exist.
     */
    public String getBookingID() {
        return BookingID;
    }

    public String getBranchID() {
        return BranchID;
    }

    /**
     * The cancelling employee's ID and name are separate fields set by separate calls, and nothing
     * here keeps the name in step with the ID.
     */
    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public String getCashierEmployeeID() {
        return CashierEmployeeID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    /**
     * Delivery fee as a double. When unset it reads 0.0, which cannot be told apart from a fee of
     * zero.
     */
    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    /**
     * Deposit amount, deposit reference ID and deposit reference type belong together, but each is
     * set on its own.
     */
    public double getDepositAmount() {
        return DepositAmount;
    }

    public String getDepositRefID() {
        return DepositRefID;
    }

    /**
     * Raw int code for the deposit document type; it reads 0 when never set.
     */
    public int getDepositRefType() {
        return DepositRefType;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that modifies it changes this
     * order.
     */
    public Date getOrderDate() {
        return OrderDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    /**
     * Order status as a raw int code, with no enum form in this class; it reads 0 when never set.
     */
    public int getOrderStatus() {
        return OrderStatus;
    }

    /**
     * Order type as a raw int code; it reads 0 when never set, and no mapping to an enum happens
     * here.
     */
    public int getOrderType() {
        return OrderType;
    }

    public String getPaymentNote() {
        return PaymentNote;
    }

    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
    }

    /**
     * Request checkout time and shipping due date are independent Date fields; no order between
     * them is enforced.
     */
    public Date getRequestCheckoutTime() {
        return RequestCheckoutTime;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    /**
     * The invoice reference ID and number are stored separately; setting one leaves the other
     * unchanged.
     */
    public String getSAInvoiceRefID() {
        return SAInvoiceRefID;
    }

    public String getSAInvoiceRefNo() {
        return SAInvoiceRefNo;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    /**
     * The table list is a single String held next to the single TableName; any splitting or
     * joining of several tables happens outside this class.
     */
    public String getTableList() {
        return TableList;
    }

    public String getTableName() {
        return TableName;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    /**
     * Total as a double, so sums and comparisons of totals are subject to binary rounding; for
     * example, 0.1 + 0.2 is not exactly 0.3.
     */
    public double getTotalAmount() {
        return TotalAmount;
    }

    /**
     * The waiting-list number is kept as a String, so values compare as text; for example, "10"
     * sorts before "9".
     */
    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        CancelEmployeeID = cancelEmployeeID;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        CancelEmployeeName = cancelEmployeeName;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public void setCashierEmployeeID(String cashierEmployeeID) {
        CashierEmployeeID = cashierEmployeeID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public void setDepositRefID(String depositRefID) {
        DepositRefID = depositRefID;
    }

    public void setDepositRefType(int depositRefType) {
        DepositRefType = depositRefType;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    /**
     * Accepts any int, with no range check against known status codes.
     */
    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setPaymentNote(String paymentNote) {
        PaymentNote = paymentNote;
    }

    public void setPaymentNoteDetail(String paymentNoteDetail) {
        PaymentNoteDetail = paymentNoteDetail;
    }

    public void setRequestCheckoutTime(Date requestCheckoutTime) {
        RequestCheckoutTime = requestCheckoutTime;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    /**
     * The parameter has the field's exact name, so this. is required. Without it the parameter
     * would be assigned to itself and the field would stay unchanged.
     */
    public void setSAInvoiceRefID(String SAInvoiceRefID) {
        this.SAInvoiceRefID = SAInvoiceRefID;
    }

    /**
     * Needs the same this. qualification as setSAInvoiceRefID.
     */
    public void setSAInvoiceRefNo(String SAInvoiceRefNo) {
        this.SAInvoiceRefNo = SAInvoiceRefNo;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    /**
     * Stores the given Date reference, so later changes made to that Date object through another
     * reference show up here.
     */
    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setTableList(String tableList) {
        TableList = tableList;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setWaitingNumber(String waitingNumber) {
        WaitingNumber = waitingNumber;
    }
}
