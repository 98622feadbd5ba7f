/*
 * Holds one order and one booking with their detail lists in two parallel forms, plus a list of
 * ReprintHistoryBase entries. One form uses the OrderBase and BookingBase entity classes, the
 * other the Order and Booking model classes. Each five-argument constructor fills only one form
 * plus the reprint list and leaves the other form null, so a reader must check which form was
 * populated. The fields are package-private, so code in this package can set them directly as well
 * as through the setters.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;

public class PrintDataUpdated {

    OrderBase orderBaseAssigned;

    BookingBase bookingBaseAssigned;

    List<OrderDetailBase> orderDetailBaseListAssigned;

    List<BookingDetailBase> bookingDetailBaseListAssigned;

    /**
     * Filled only by the model-form constructor or setOrderAssigned, so it is null after the
     * entity-form constructor.
     */
    Order orderAssigned;

    Booking bookingAssigned;

    List<OrderDetail> orderDetailListAssigned;

    List<BookingDetail> bookingDetailListAssigned;
    /**
     * Marked transient, so Java serialization and any serializer that honours the modifier skip
     * it, and it reads null after such a round trip. Neither constructor sets it, so
     * setPrintLabelData is the only way to fill it.
     */
    transient List<OrderDetail> printLabelData;

    /**
     * The only field that both constructors set, so it is present whichever form was supplied.
     */
    List<ReprintHistoryBase> reprintHistoryBaseList;


    /**
     * Leaves all ten fields null.
     */
    public PrintDataUpdated() {
    }

    /**
     * Entity form: sets the four Base fields and the reprint list, while orderAssigned,
     * bookingAssigned and their two detail lists stay null.
     */
    public PrintDataUpdated(OrderBase orderBaseAssigned, BookingBase bookingBaseAssigned, List<OrderDetailBase> orderDetailBaseListAssigned, List<BookingDetailBase> bookingDetailBaseListAssigned, List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.orderBaseAssigned = orderBaseAssigned;
        this.bookingBaseAssigned = bookingBaseAssigned;
        this.orderDetailBaseListAssigned = orderDetailBaseListAssigned;
        this.bookingDetailBaseListAssigned = bookingDetailBaseListAssigned;
        this.reprintHistoryBaseList = reprintHistoryBaseList;
    }

    /**
     * Model form: the mirror of the entity constructor. It sets the Order and Booking fields,
     * their detail lists and the reprint list, while the four Base fields stay null.
     */
    public PrintDataUpdated(Order orderAssigned, Booking bookingAssigned, List<OrderDetail> orderDetailListAssigned, List<BookingDetail> bookingDetailListAssigned, List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.orderAssigned = orderAssigned;
        this.bookingAssigned = bookingAssigned;
        this.orderDetailListAssigned = orderDetailListAssigned;
        this.bookingDetailListAssigned = bookingDetailListAssigned;
        this.reprintHistoryBaseList = reprintHistoryBaseList;
    }

    public Booking getBookingAssigned() {
        return bookingAssigned;
    }

    public BookingBase getBookingBaseAssigned() {
        return bookingBaseAssigned;
    }

    public List<BookingDetailBase> getBookingDetailBaseListAssigned() {
        return bookingDetailBaseListAssigned;
    }

    public List<BookingDetail> getBookingDetailListAssigned() {
        return bookingDetailListAssigned;
    }

    public Order getOrderAssigned() {
        return orderAssigned;
    }

    public OrderBase getOrderBaseAssigned() {
        return orderBaseAssigned;
    }

    public List<OrderDetailBase> getOrderDetailBaseListAssigned() {
        return orderDetailBaseListAssigned;
    }

    public List<OrderDetail> getOrderDetailListAssigned() {
        return orderDetailListAssigned;
    }

    public List<OrderDetail> getPrintLabelData() {
        return printLabelData;
    }

    public List<ReprintHistoryBase> getReprintHistoryBaseList() {
        return reprintHistoryBaseList;
    }

    public void setBookingAssigned(Booking bookingAssigned) {
        this.bookingAssigned = bookingAssigned;
    }

    public void setBookingBaseAssigned(BookingBase bookingBaseAssigned) {
        this.bookingBaseAssigned = bookingBaseAssigned;
    }

    public void setBookingDetailBaseListAssigned(List<BookingDetailBase> bookingDetailBaseListAssigned) {
        this.bookingDetailBaseListAssigned = bookingDetailBaseListAssigned;
    }

    public void setBookingDetailListAssigned(List<BookingDetail> bookingDetailListAssigned) {
        this.bookingDetailListAssigned = bookingDetailListAssigned;
    }

    public void setOrderAssigned(Order orderAssigned) {
        this.orderAssigned = orderAssigned;
    }

    public void setOrderBaseAssigned(OrderBase orderBaseAssigned) {
        this.orderBaseAssigned = orderBaseAssigned;
    }

    public void setOrderDetailBaseListAssigned(List<OrderDetailBase> orderDetailBaseListAssigned) {
        this.orderDetailBaseListAssigned = orderDetailBaseListAssigned;
    }

    public void setOrderDetailListAssigned(List<OrderDetail> orderDetailListAssigned) {
        this.orderDetailListAssigned = orderDetailListAssigned;
    }

    public void setPrintLabelData(List<OrderDetail> printLabelData) {
        this.printLabelData = printLabelData;
    }

    public void setReprintHistoryBaseList(List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.reprintHistoryBaseList = reprintHistoryBaseList;
    }
}
