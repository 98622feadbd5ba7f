package vn.com.cyretro.qlnhcom.module.handoverorder.entites;

import java.util.Date;

/**
 * <p>
 * DESCRIPTION: entity đơn bàn giao
 * </p>
 */
public class HandOverOrder {
    /**
     * ID order
     */
    private String OrderID;

    /**
     * mã đơn
     */
    private String OrderNo;

    /**
     * ID booking
     */
    private String BookingID;

    /**
     * Tên bàn
     */
    private String TableName;

    /**
     * Ngày tạo
     */
    private Date OrderDate;

    /**
     * Tổng tiền
     */
    private double TotalAmount;

    /**
     * Tên customer
     */
    private String CustomerName;

    /**
     * Sdt customer
     */
    private String CustomerTel;

    /**
     * Id nhân viên phục vụ
     */
    private String EmployeeID;

    /**
     * Loại order
     */
    private int OrderType;

    /**
     * trạng thái đơn
     */
    private int OrderStatus;

    /**
     * Số người order
     */
    private int NumberOfPeople;
    /**
     * check đã select đơn chưa
     */
    private transient boolean isSelected;

    /**
     * Lấy @property BookingID
     */
    public String getBookingID() {
        // Field names keep their capitalised form, so they may match the external data keys;
        // renaming them could break that mapping.
        return BookingID;
    }

    /**
     * Lấy @property CustomerName
     */
    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * Lấy @property CustomerTel
     */
    public String getCustomerTel() {
        return CustomerTel;
    }

    /**
     * Lấy @property EmployeeID
     */
    public String getEmployeeID() {
        return EmployeeID;
    }

    /**
     * Lấy @property NumberOfPeople
     */
    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    /**
     * Lấy @property OrderDate
     */
    public Date getOrderDate() {
        return OrderDate;
    }

    /**
     * Lấy @property OrderID
     */
    public String getOrderID() {
        return OrderID;
    }

    /**
     * Lấy @property OrderNo
     */
    public String getOrderNo() {
        return OrderNo;
    }

    /**
     * Lấy @property OrderStatus
     */
    public int getOrderStatus() {
        return OrderStatus;
    }

    /**
     * Lấy @property OrderType
     */
    public int getOrderType() {
        return OrderType;
    }

    /**
     * Lấy @property TableName
     */
    public String getTableName() {
        return TableName;
    }

    /**
     * Lấy @property TotalAmount
     */
    public double getTotalAmount() {
        return TotalAmount;
    }

    /**
     * Lấy @property isSelected
     */
    public boolean isSelected() {
        // isSelected is transient, so Java serialization and serializers that skip transient
        // fields never carry it. It only records the current selection state.
        return isSelected;
    }

    /**
     * Set @property BookingID
     */
    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    /**
     * Set @property CustomerName
     */
    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * Set @property CustomerTel
     */
    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    /**
     * Set @property EmployeeID
     */
    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    /**
     * Set @property NumberOfPeople
     */
    public void setNumberOfPeople(int numberOfPeople) {
        // No range check is done, so zero or negative counts are stored as given.
        NumberOfPeople = numberOfPeople;
    }

    /**
     * Set @property OrderDate
     */
    public void setOrderDate(Date orderDate) {
        // This stores the caller's Date object itself, so later changes to that object also show
        // through this order.
        OrderDate = orderDate;
    }

    /**
     * Set @property OrderID
     */
    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    /**
     * Set @property OrderNo
     */
    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    /**
     * Set @property OrderStatus
     */
    public void setOrderStatus(int orderStatus) {
        // This is the raw status code. EOrderStatus.getOrderStatus turns it into an enum, and any
        // code it does not know becomes ALL.
        OrderStatus = orderStatus;
    }

    /**
     * Set @property OrderType
     */
    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    /**
     * Set @property isSelected
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Set @property TableName
     */
    public void setTableName(String tableName) {
        TableName = tableName;
    }

    /**
     * Set @property TotalAmount
     */
    public void setTotalAmount(double totalAmount) {
        // TotalAmount is a double, so sums carry binary rounding: 0.1 + 0.2 gives
        // 0.30000000000000004. Round before you display or compare it.
        TotalAmount = totalAmount;
    }
}
