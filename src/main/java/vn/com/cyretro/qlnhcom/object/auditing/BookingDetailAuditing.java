/*
 * Holds the values of one booking detail line as private fields with a getter and setter each,
 * storing whatever is passed without checks. Amount, Quantity and UnitPrice are independent here:
 * nothing multiplies quantity by price, so a caller that changes one must set Amount itself if the
 * line total should follow.
 */
package vn.com.cyretro.qlnhcom.object.auditing;

public class BookingDetailAuditing {
    /**
     *thành tiền chi tiết đặt bàn
     */
    private double Amount;
    /**
     *id đặt bàn chi tiết
     */
    private String BookingDetailID;
    /**
     * trạng thái của đặt bàn chi tiết
     */
    private int BookingDetailStatus;
    /**
     *id đặt bàn
     */
    private String BookingID;
    /**
     *tên món
     */
    private String ItemName;
    /**
     *idParent
     */
    private String ParentID;
    /**
     *số lượng
     */
    private double Quantity;
    /**
     *đơn giá
     */
    private double UnitPrice;

    public double getAmount() {
        return Amount;
    }

    public String getBookingDetailID() {
        return BookingDetailID;
    }

    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    public String getBookingID() {
        return BookingID;
    }

    public String getItemName() {
        return ItemName;
    }

    /**
     * ParentID is just a stored string; nothing in this class resolves it to another detail, and
     * it stays null unless set.
     */
    public String getParentID() {
        return ParentID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setBookingDetailID(String bookingDetailID) {
        BookingDetailID = bookingDetailID;
    }

    /**
     * Any int is accepted; no range of status codes is checked here, and the field starts at 0.
     */
    public void setBookingDetailStatus(int bookingDetailStatus) {
        BookingDetailStatus = bookingDetailStatus;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
