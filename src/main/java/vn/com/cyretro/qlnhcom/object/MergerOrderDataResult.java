package vn.com.cyretro.qlnhcom.object;

import java.util.List;

//Kết quả gộp đơn
public class MergerOrderDataResult {

    //Đơn được gộp
    private OrderMergeWrapper sourceOrder;

    //List đơn được gộp cùng
    private List<OrderMergeWrapper> orderMergerList;

    //list chi tiết đơn sau khi thay đổi giá
    private List<OrderDetail> orderDetailSourceReplaced;

    //List lịch sử đơn sau khi gộp
    private List<OrderHistory> orderHistoryList;

    // Có cùng phiếu giảm giá được sử dụng trong đơn gộp hay không
    private boolean isSameCouponInOrderMerged;
    // List coupon được sử dụng trong 2 đơn
    private List<SAInvoiceCoupon> orderMergedCouponList;
    //SA invoice result after merge order
    private SAInvoice saInvoiceSource;

    //Có thông báo khi gộp đơn khác bàn hoặc khác giá không
    NotifyWhenMergeOrder notifyWhenMergeOrder;

    //lịch sử lỗi khi gộp đơn
    private OrderChangedHistory orderChangedHistoryForSave;

    /**
     * Empty constructor; every list field stays null until its setter is called.
     */
    public MergerOrderDataResult() {
    }

    /**
     * Sets only the source order and merged list; histories, coupons, invoice and notification
     * stay null.
     */
    public MergerOrderDataResult(OrderMergeWrapper sourceOrder, List<OrderMergeWrapper> orderMergerList) {
        this.sourceOrder = sourceOrder;
        this.orderMergerList = orderMergerList;
    }

    public OrderMergeWrapper getSourceOrder() {
        return sourceOrder;
    }

    public void setSourceOrder(OrderMergeWrapper sourceOrder) {
        this.sourceOrder = sourceOrder;
    }

    public List<OrderMergeWrapper> getOrderMergerList() {
        return orderMergerList;
    }

    public void setOrderMergerList(List<OrderMergeWrapper> orderMergerList) {
        this.orderMergerList = orderMergerList;
    }

    public List<OrderHistory> getOrderHistoryList() {
        return orderHistoryList;
    }

    public void setOrderHistoryList(List<OrderHistory> orderHistoryList) {
        this.orderHistoryList = orderHistoryList;
    }

    public SAInvoice getSaInvoiceSource() {
        return saInvoiceSource;
    }

    public void setSaInvoiceSource(SAInvoice saInvoiceSource) {
        this.saInvoiceSource = saInvoiceSource;
    }

    public List<OrderDetail> getOrderDetailSourceReplaced() {
        return orderDetailSourceReplaced;
    }

    public void setOrderDetailSourceReplaced(List<OrderDetail> orderDetailSourceReplaced) {
        this.orderDetailSourceReplaced = orderDetailSourceReplaced;
    }

    public boolean isSameCouponInOrderMerged() {
        return isSameCouponInOrderMerged;
    }

    public void setSameCouponInOrderMerged(boolean sameCouponInOrderMerged) {
        isSameCouponInOrderMerged = sameCouponInOrderMerged;
    }

    public List<SAInvoiceCoupon> getOrderMergedCouponList() {
        return orderMergedCouponList;
    }

    public void setOrderMergedCouponList(List<SAInvoiceCoupon> orderMergedCouponList) {
        this.orderMergedCouponList = orderMergedCouponList;
    }

    public NotifyWhenMergeOrder getNotifyWhenMergeOrder() {
        return notifyWhenMergeOrder;
    }

    public void setNotifyWhenMergeOrder(NotifyWhenMergeOrder notifyWhenMergeOrder) {
        this.notifyWhenMergeOrder = notifyWhenMergeOrder;
    }

    public OrderChangedHistory getOrderChangedHistoryForSave() {
        return orderChangedHistoryForSave;
    }

    public void setOrderChangedHistoryForSave(OrderChangedHistory orderChangedHistoryForSave) {
        this.orderChangedHistoryForSave = orderChangedHistoryForSave;
    }
}
