/*
 * Carries everything one booking or order printout needs, filled in two stages. The constructor
 * fixes the page texts and the copy count. Setters then attach the booking or order, their detail
 * lines, the table, note, date and print counter. Every field that no constructor sets stays null,
 * 0 or false until its setter is called.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class BookingPrintData {
    private String header, title, subtitle;
    /**
     * Number of copies to print, fixed at construction and only read afterwards.
     */
    private int copies;
    private Booking booking;
    private Order order;
    private String tableName;
    private String note;
    private List<OrderDetail> orderDetails;
    private List<BookingDetail> bookingDetails;
    /**
     * Print counter supplied by the caller through setPrintCount, and 0 until then.
     */
    private int printCount;
    private String tableCode;
    private boolean paid;
    private Date date;

    /**
     * Only these four values are set here; the booking, order, detail lists, table data, note and
     * date all start null.
     */
    public BookingPrintData(String header, String title, String subtitle, int copies) {
        this.header = header;
        this.title = title;
        this.subtitle = subtitle;
        this.copies = copies;
    }

    public Booking getBooking() {
        return booking;
    }

    public List<BookingDetail> getBookingDetails() {
        return bookingDetails;
    }

    public String getNote() {
        return note;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public String getTableName() {
        return tableName;
    }

    public String getHeader() {
        return header;
    }

    public int getCopies() {
        return copies;
    }

    public Date getDate() {
        return date;
    }

    public int getPrintCount() {
        return printCount;
    }

    public String getTableCode() {
        return tableCode;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public void setBookingDetails(List<BookingDetail> bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }
}
