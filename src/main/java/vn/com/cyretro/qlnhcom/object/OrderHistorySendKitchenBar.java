/*
 * Groups one history item with the data it refers to: the OrderHistory or SendKitchenHistory
 * record, the current order or booking with its detail lists, reprint lines and reprint history,
 * and plain fields such as table, customer and dates. Booking status, order status and order type
 * each keep an int code and an enum. The enum getters fill the enum from the int on first use, the
 * enum setters write both, and the int setters write only the int. Callers set dataContent and its
 * built flag separately.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.KitchenSendType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SyncDataType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;

public class OrderHistorySendKitchenBar {
    /**
     * orderHistory and sendKitchenHistory are separate references; nothing here requires one or
     * the other to be set.
     */
    private OrderHistory orderHistory;
    private SendKitchenHistory sendKitchenHistory;
    private Order currentOrder;
    private Booking currentBooking;
    private List<BookingDetail> bookingDetailList;
    /**
     * Holds ReprintKitchenBar items. Both getListOrderDetail/setListOrderDetail and
     * getReprintKitchenBarList/setReprintKitchenBar read and write this one field.
     */
    private List<ReprintKitchenBar> listOrderDetail;
    private List<OrderDetail> orderDetailList;
    private boolean IsBooking;
    private int OrderStatus;
    private BookingStatus EBookingStatus;
    private int BookingStatus;
    private OrderStatus EOrderStatus;
    private OrderType EOrderType;
    /**
     * Never read before getESendType overwrites it from SendType.
     */
    private KitchenSendType ESendType;
    private String TableName;
    private int SendType;
    private OrderChangedHistory orderChangedHistory;
    private String contentChange;
    private List<ReprintHistory> listReprintHistory;
    private String SendGroupID;
    /**
     * SendDate and CreateDate keep the caller's Date objects by reference.
     */
    private Date SendDate;
    private Date CreateDate;
    private String EmployeeID;
    private String CustomerName;
    private String RefID;
    private String RefNo;
    private SyncDataType itemHistoryType;
    private int OrderType;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or assign it
     * without the accessors.
     */
    DataContent dataContent;
    /**
     * Not changed when dataContent is assigned; callers set it through setDataContentBuilt.
     */
    private boolean isDataContentBuilt;

    /**
     * Reads BookingStatus only while EBookingStatus is null; after that the cached constant is
     * returned.
     */
    public BookingStatus getEBookingStatus() {
        if (EBookingStatus == null) {
            // qualified: the int field of the same name hides the enum type here
            EBookingStatus = vn.com.cyretro.qlnhcom.enums.BookingStatus.getBookingStatus(BookingStatus);
        }
        return EBookingStatus;
    }

    /**
     * Same lazy pattern as getEBookingStatus, reading OrderStatus once.
     */
    public OrderStatus getEOrderStatus() {
        if (EOrderStatus == null) {
            EOrderStatus = vn.com.cyretro.qlnhcom.enums.OrderStatus.getOrderStatus(OrderStatus);
        }
        return EOrderStatus;
    }

    /**
     * Same lazy pattern, reading the OrderType int once.
     */
    public OrderType getEOrderType() {
        if (EOrderType == null) {
            EOrderType = vn.com.cyretro.qlnhcom.enums.OrderType.getOrderType(OrderType);
        }
        return EOrderType;
    }

    /**
     * Unlike the other enum getters, this one rebuilds from SendType on every call. setESendType
     * updates SendType as well, so the value given there is returned here.
     */
    public KitchenSendType getESendType() {
        ESendType = KitchenSendType.getESendType(this.SendType);
        return ESendType;
    }

    /**
     * Sets the enum and its int together. A null argument throws NullPointerException from
     * getValue after the enum field is already null, leaving the int as it was.
     */
    public void setEBookingStatus(BookingStatus EBookingStatus) {
        this.EBookingStatus = EBookingStatus;
        this.BookingStatus = EBookingStatus.getValue();
    }

    /**
     * Same as setEBookingStatus, for the order status pair.
     */
    public void setEOrderStatus(OrderStatus EOrderStatus) {
        this.EOrderStatus = EOrderStatus;
        this.OrderStatus = EOrderStatus.getValue();
    }

    /**
     * Same as setEBookingStatus, for the order type pair.
     */
    public void setEOrderType(OrderType EOrderType) {
        this.EOrderType = EOrderType;
        this.OrderType = EOrderType.getValue();
    }

    /**
     * List getters return the stored list itself and setters keep the caller's list, so changes
     * made through either reference are shared.
     */
    public List<BookingDetail> getBookingDetailList() {
        return bookingDetailList;
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public String getContentChange() {
        return contentChange;
    }

    public Date getCreateDate() {
        return CreateDate;
    }

    public Booking getCurrentBooking() {
        return currentBooking;
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public DataContent getDataContent() {
        return dataContent;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public SyncDataType getItemHistoryType() {
        return itemHistoryType;
    }

    public List<ReprintKitchenBar> getListOrderDetail() {
        return listOrderDetail;
    }

    public List<ReprintHistory> getListReprintHistory() {
        return listReprintHistory;
    }

    public OrderChangedHistory getOrderChangedHistory() {
        return orderChangedHistory;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public OrderHistory getOrderHistory() {
        return orderHistory;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    /**
     * Alias of getListOrderDetail; both return listOrderDetail.
     */
    public List<ReprintKitchenBar> getReprintKitchenBarList() {
        return listOrderDetail;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public SendKitchenHistory getSendKitchenHistory() {
        return sendKitchenHistory;
    }

    public int getSendType() {
        return SendType;
    }

    public String getTableName() {
        return TableName;
    }

    public boolean isBooking() {
        return IsBooking;
    }

    public boolean isDataContentBuilt() {
        return isDataContentBuilt;
    }

    public void setBooking(boolean booking) {
        IsBooking = booking;
    }

    public void setBookingDetailList(List<BookingDetail> bookingDetailList) {
        this.bookingDetailList = bookingDetailList;
    }

    /**
     * Writes only the int; getEBookingStatus reads it only while EBookingStatus is null.
     */
    public void setBookingStatus(int bookingStatus) {
        BookingStatus = bookingStatus;
    }

    public void setContentChange(String contentChange) {
        this.contentChange = contentChange;
    }

    public void setCreateDate(Date createDate) {
        CreateDate = createDate;
    }

    public void setCurrentBooking(Booking currentBooking) {
        this.currentBooking = currentBooking;
    }

    public void setCurrentOrder(Order currentOrder) {
        this.currentOrder = currentOrder;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setDataContent(DataContent dataContent) {
        this.dataContent = dataContent;
    }

    public void setDataContentBuilt(boolean dataContentBuilt) {
        isDataContentBuilt = dataContentBuilt;
    }

    /**
     * Updates the enum and the int together, since getESendType recomputes from SendType.
     */
    public void setESendType(KitchenSendType ESendType) {
        this.ESendType = ESendType;
        this.SendType = ESendType.getValue();
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setItemHistoryType(SyncDataType itemHistoryType) {
        this.itemHistoryType = itemHistoryType;
    }

    public void setListOrderDetail(List<ReprintKitchenBar> listOrderDetail) {
        this.listOrderDetail = listOrderDetail;
    }

    public void setListReprintHistory(List<ReprintHistory> listReprintHistory) {
        this.listReprintHistory = listReprintHistory;
    }

    public void setOrderChangedHistory(OrderChangedHistory orderChangedHistory) {
        this.orderChangedHistory = orderChangedHistory;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setOrderHistory(OrderHistory orderHistory) {
        this.orderHistory = orderHistory;
    }

    /**
     * Writes only the int; getEOrderStatus reads it only while EOrderStatus is null.
     */
    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    /**
     * Writes only the int; getEOrderType reads it only while EOrderType is null.
     */
    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    /**
     * Alias of setListOrderDetail; both assign listOrderDetail.
     */
    public void setReprintKitchenBar(List<ReprintKitchenBar> listOrderDetail) {
        this.listOrderDetail = listOrderDetail;
    }

    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }

    public void setSendGroupID(String sendGroupID) {
        SendGroupID = sendGroupID;
    }

    public void setSendKitchenHistory(SendKitchenHistory sendKitchenHistory) {
        this.sendKitchenHistory = sendKitchenHistory;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
