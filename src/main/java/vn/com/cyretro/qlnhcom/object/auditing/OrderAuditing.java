/*
 * Holds the header values of one order as private fields, each read and written by a one-line
 * getter and setter, with no derived values and no checks. The monetary fields are doubles and
 * stay independent: TotalAmount is not recomputed from DeliveryAmount or DepositAmount, so whoever
 * fills the object decides how they relate. Unset strings read as null and unset numbers as 0 or
 * 0.0.
 */
package vn.com.cyretro.qlnhcom.object.auditing;

public class OrderAuditing {
    /**
     *tên khách hàng
     */
    private String CustomerName;
    /**
     *sđt khách hàng
     */
    private String CustomerTel;
    /**
     *tiền giao hàng
     */
    private double DeliveryAmount;
    /**
     *tiền cọc
     */
    private double DepositAmount;
    /**
     *id đơn hàng
     */
    private String OrderID;
    /**
     * mã sô
     */
    private String OrderNo;
    /**
     *loại đơn hàng
     */
    private int OrderType;
    /**
     *ghi chú thanh toán
     */
    private String PaymentNote;
    /**
     *chi tiết ghi chú thanh toán
     */
    private String PaymentNoteDetail;
    /**
     *tên bàn
     */
    private String TableName;
    /**
     *tổng tiền
     */
    private double TotalAmount;

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    /**
     * OrderType is a raw int with no mapping to named cases in this class, so interpreting its
     * values is left to the caller.
     */
    public int getOrderType() {
        return OrderType;
    }

    public String getPaymentNote() {
        return PaymentNote;
    }

    /**
     * PaymentNoteDetail is kept apart from PaymentNote; neither setter touches the other field.
     */
    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
    }

    public String getTableName() {
        return TableName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    /**
     * Each parameter is lower camel case while the field is capitalized, which is why the bare
     * field name on the left resolves to the field.
     */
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

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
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

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
