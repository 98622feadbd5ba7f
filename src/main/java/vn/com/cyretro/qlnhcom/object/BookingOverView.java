/*
 * Holds summary totals for bookings: amount, quantity and customers. TotalQuantity is an int while
 * BookingDetail quantities are doubles, so a fractional sum cannot be held here exactly.
 */
package vn.com.cyretro.qlnhcom.object;

public class BookingOverView {
    private double TotalAmount;
    private int TotalQuantity;
    private int TotalCustomer;

    public double getTotalAmount() {
        return TotalAmount;
    }

    public int getTotalCustomer() {
        return TotalCustomer;
    }

    public int getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setTotalCustomer(int totalCustomer) {
        TotalCustomer = totalCustomer;
    }

    public void setTotalQuantity(int totalQuantity) {
        TotalQuantity = totalQuantity;
    }

}
