/*
 * Describes a change to an order's status and is built through one of two constructors. One adds
 * cancellation details (reason and employee names and IDs), and the other adds payment notes.
 * Whichever group the chosen constructor skips stays null until a setter fills it, and there is no
 * no-arg constructor.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class OrderStatusData {
    private String OrderID;
    private int OrderStatus;
    private String PaymentNote;
    private String PaymentNoteDetail;

    private String CancelReasonName;
    private String CancelReasonID;
    private String CancelEmployeeName;
    private String CancelEmployeeID;

    /**
     * This is the cancellation form, and it leaves PaymentNote and PaymentNoteDetail null. For
     * example, new OrderStatusData("A", s, "r", "1", "e", "2") returns null from getPaymentNote()
     * until setPaymentNote is called.
     */
    public OrderStatusData(String orderID, int orderStatus, String cancelReasonName, String cancelReasonID, String cancelEmployeeName, String cancelEmployeeID) {
        OrderID = orderID;
        OrderStatus = orderStatus;
        CancelReasonName = cancelReasonName;
        CancelReasonID = cancelReasonID;
        CancelEmployeeName = cancelEmployeeName;
        CancelEmployeeID = cancelEmployeeID;
    }

    /**
     * This is the payment form, and it leaves all four cancellation fields null. The two
     * constructors take 6 and 4 arguments, so Java picks one by argument count and the two never
     * clash.
     */
    public OrderStatusData(String orderID, int orderStatus, String paymentNote, String paymentNoteDetail) {
        OrderID = orderID;
        OrderStatus = orderStatus;
        PaymentNote = paymentNote;
        PaymentNoteDetail = paymentNoteDetail;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public String getOrderID() {
        return OrderID;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public String getPaymentNote() {
        return PaymentNote;
    }

    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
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

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public void setPaymentNote(String paymentNote) {
        PaymentNote = paymentNote;
    }

    public void setPaymentNoteDetail(String paymentNoteDetail) {
        PaymentNoteDetail = paymentNoteDetail;
    }
}
