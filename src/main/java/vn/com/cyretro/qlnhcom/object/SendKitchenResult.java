/*
 * Carries the outcome of a send-to-kitchen operation: a success flag plus whichever booking,
 * order, detail lists, sync lists and reprint history the producer chose to fill. Each constructor
 * sets only its own subset, and every field it skips keeps Java's default of null. Callers must
 * therefore read only the getters that match the constructor that built the object. Setters let a
 * producer add or replace parts after construction.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailSync;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;

public class SendKitchenResult {
    private Booking booking;
    private List<BookingDetail> bookingDetailList;
    private Order order;
    private List<OrderDetail> orderDetailList;
    /**
     * Filled only by the four- and five-argument order constructors or its setter; the other
     * constructors leave it null.
     */
    private List<OrderDetail> orderDetailListForPrintCheckItem;

    private List<ReprintHistoryBase> reprintHistoryBaseList;
    /**
     * The fullest constructor sets the order, its OrderBase, the local and sync OrderDetailBase
     * lists, the cancelled OrderDetailSync list and the reprint history. It leaves booking,
     * bookingDetailList and orderDetailListForPrintCheckItem null.
     */
    public SendKitchenResult(boolean isSucess, Order order, OrderBase orderBase, List<OrderDetail> orderDetailList, List<OrderDetailBase> orderDetailBaseLocalList, List<OrderDetailBase> orderDetailSyncList, List<OrderDetailSync> orderDetailCancelledSyncList, List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.isSucess = isSucess;
        this.order = order;
        this.orderBase = orderBase;
        this.orderDetailBaseLocalList = orderDetailBaseLocalList;
        this.orderDetailList = orderDetailList;
        this.orderDetailSyncList = orderDetailSyncList;
        this.orderDetailCancelledSyncList = orderDetailCancelledSyncList;
        this.reprintHistoryBaseList = reprintHistoryBaseList;
    }

    public void setOrderDetailSyncList(List<OrderDetailBase> orderDetailSyncList) {
        this.orderDetailSyncList = orderDetailSyncList;
    }

    public List<OrderDetailBase> getOrderDetailSyncList() {
        return orderDetailSyncList;
    }

    public void setOrderDetailCancelledSyncList(List<OrderDetailSync> orderDetailCancelledSyncList) {
        this.orderDetailCancelledSyncList = orderDetailCancelledSyncList;
    }

    public List<OrderDetailSync> getOrderDetailCancelledSyncList() {
        return orderDetailCancelledSyncList;
    }

    /**
     * Package-private like the next two fields; the sync list holds OrderDetailBase items while
     * the cancelled list holds OrderDetailSync, so the two lists cannot be swapped.
     */
    List<OrderDetailBase>orderDetailSyncList;
    List<OrderDetailSync> orderDetailCancelledSyncList;

    /**
     * Set only by the eight-argument constructor or setOrderDetailBaseLocalList.
     */
    List<OrderDetailBase> orderDetailBaseLocalList;

    private OrderBase orderBase;
    /**
     * Every constructor takes this flag as its first argument, so no instance is built without
     * choosing a value.
     */
    private boolean isSucess;

    /**
     * Flag-only result: on an object built this way, every other getter returns null.
     */
    public SendKitchenResult(boolean isSucess) {
        this.isSucess = isSucess;
    }

    /**
     * Booking variant: the order-side fields stay null, so getOrder and getOrderDetailList return
     * null.
     */
    public SendKitchenResult(boolean isSucess, Booking booking, List<BookingDetail> bookingDetailList) {
        this.isSucess = isSucess;
        this.booking = booking;
        this.bookingDetailList = bookingDetailList;
    }

    /**
     * Order variant without the print-check or reprint lists, so those getters return null.
     */
    public SendKitchenResult(boolean isSucess, Order order, List<OrderDetail> orderDetailList) {
        this.isSucess = isSucess;
        this.order = order;
        this.orderDetailList = orderDetailList;
    }

    /**
     * Adds a second detail list for print-check items; the reprint history and all base and sync
     * lists stay null.
     */
    public SendKitchenResult(boolean isSucess, Order order, List<OrderDetail> orderDetailList, List<OrderDetail> orderDetailListForPrintCheckItem) {
        this.isSucess = isSucess;
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.orderDetailListForPrintCheckItem= orderDetailListForPrintCheckItem;
    }

    /**
     * Same as the four-argument form plus reprint history, still without OrderBase or the base and
     * sync lists.
     */
    public SendKitchenResult(boolean isSucess, Order order, List<OrderDetail> orderDetailList, List<OrderDetail> orderDetailListForPrintCheckItem, List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.isSucess = isSucess;
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.orderDetailListForPrintCheckItem = orderDetailListForPrintCheckItem;
        this.reprintHistoryBaseList = reprintHistoryBaseList;
    }

    public Booking getBooking() {
        return booking;
    }

    public List<BookingDetail> getBookingDetailList() {
        return bookingDetailList;
    }

    public Order getOrder() {
        return order;
    }
    public OrderBase getOrderBase() {
        return orderBase;
    }

    public void setOrderDetailBaseLocalList(List<OrderDetailBase> orderDetailBaseLocalList) {
        this.orderDetailBaseLocalList = orderDetailBaseLocalList;
    }

    public List<OrderDetailBase> getOrderDetailBaseLocalList() {
        return orderDetailBaseLocalList;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public List<OrderDetail> getOrderDetailListForPrintCheckItem() {
        return orderDetailListForPrintCheckItem;
    }

    public List<ReprintHistoryBase> getReprintHistoryBaseList() {
        return reprintHistoryBaseList;
    }

    public boolean isSucess() {
        return isSucess;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public void setBookingDetailList(List<BookingDetail> bookingDetailList) {
        this.bookingDetailList = bookingDetailList;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderBase(OrderBase orderBase) {
        this.orderBase = orderBase;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setOrderDetailListForPrintCheckItem(List<OrderDetail> orderDetailListForPrintCheckItem) {
        this.orderDetailListForPrintCheckItem = orderDetailListForPrintCheckItem;
    }

    public void setReprintHistoryBaseList(List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.reprintHistoryBaseList = reprintHistoryBaseList;
    }

    public void setSucess(boolean sucess) {
        isSucess = sucess;
    }
}
