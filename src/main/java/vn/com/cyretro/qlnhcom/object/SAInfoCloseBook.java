/*
 * Collects the figures of a book-closing summary: the date range and the first and last reference
 * numbers as strings, and the totals and quantities as boxed Double values. Every Double field
 * starts at 0d, so its getter returns 0.0 rather than null until a setter stores something else.
 * The fields have package access, so classes in the same package can also read and write them
 * directly without going through the setters.
 */
package vn.com.cyretro.qlnhcom.object;

public class SAInfoCloseBook {
    /**
     * Dates are kept as plain strings. Nothing here parses them, checks their format or checks
     * that fromDate comes before endDate.
     */
    String fromDate;
    String endDate;
    /**
     * The first and last numbers for invoices and for cancellations are four separate strings, and
     * nothing here keeps them in order.
     */
    String lastRefNo;
    String lastCancelRefNo;
    String firstRefNo;
    String firstCancelRefNo;
    /**
     * Boxed Double lets a setter store null. The 0d start only covers fields that are never set.
     */
    Double totalSAInvoice = 0d;
    Double totalSAInvoiceCancel = 0d;
    /**
     * Cancel counts and cancel amounts are separate fields, so setting one never changes the
     * other.
     */
    Double totalSAInvoiceCancelAmount = 0d;
    Double totalOrderCancel = 0d;
    Double totalOrderCancelAmount = 0d;
    Double totalBookingCancel = 0d;
    Double totalBookingCancelAmount = 0d;
    Double totalCustomer = 0d;
    Double totalSAInvoiceDiscount = 0d;
    /**
     * The three quantity fields are kept apart, and nothing here checks that they add up to any
     * total.
     */
    Double quantityServeAtRestaurant = 0d;
    Double quantityDelivery = 0d;
    Double quantityTakeAway = 0d;
    Double amountOfAdditionalItem = 0d;

    public Double getAmountOfAdditionalItem() {
        return amountOfAdditionalItem;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFirstCancelRefNo() {
        return firstCancelRefNo;
    }

    public String getFirstRefNo() {
        return firstRefNo;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getLastCancelRefNo() {
        return lastCancelRefNo;
    }

    public String getLastRefNo() {
        return lastRefNo;
    }

    public Double getQuantityDelivery() {
        return quantityDelivery;
    }

    public Double getQuantityServeAtRestaurant() {
        return quantityServeAtRestaurant;
    }

    public Double getQuantityTakeAway() {
        return quantityTakeAway;
    }

    public Double getTotalBookingCancel() {
        return totalBookingCancel;
    }

    public Double getTotalBookingCancelAmount() {
        return totalBookingCancelAmount;
    }

    public Double getTotalCustomer() {
        return totalCustomer;
    }

    public Double getTotalOrderCancel() {
        return totalOrderCancel;
    }

    public Double getTotalOrderCancelAmount() {
        return totalOrderCancelAmount;
    }

    public Double getTotalSAInvoice() {
        return totalSAInvoice;
    }

    public Double getTotalSAInvoiceCancel() {
        return totalSAInvoiceCancel;
    }

    public Double getTotalSAInvoiceCancelAmount() {
        return totalSAInvoiceCancelAmount;
    }

    public Double getTotalSAInvoiceDiscount() {
        return totalSAInvoiceDiscount;
    }

    public void setAmountOfAdditionalItem(Double amountOfAdditionalItem) {
        this.amountOfAdditionalItem = amountOfAdditionalItem;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFirstCancelRefNo(String firstCancelRefNo) {
        this.firstCancelRefNo = firstCancelRefNo;
    }

    public void setFirstRefNo(String firstRefNo) {
        this.firstRefNo = firstRefNo;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setLastCancelRefNo(String lastCancelRefNo) {
        this.lastCancelRefNo = lastCancelRefNo;
    }

    public void setLastRefNo(String lastRefNo) {
        this.lastRefNo = lastRefNo;
    }

    public void setQuantityDelivery(Double quantityDelivery) {
        this.quantityDelivery = quantityDelivery;
    }

    public void setQuantityServeAtRestaurant(Double quantityServeAtRestaurant) {
        this.quantityServeAtRestaurant = quantityServeAtRestaurant;
    }

    public void setQuantityTakeAway(Double quantityTakeAway) {
        this.quantityTakeAway = quantityTakeAway;
    }

    public void setTotalBookingCancel(Double totalBookingCancel) {
        this.totalBookingCancel = totalBookingCancel;
    }

    public void setTotalBookingCancelAmount(Double totalBookingCancelAmount) {
        this.totalBookingCancelAmount = totalBookingCancelAmount;
    }

    public void setTotalCustomer(Double totalCustomer) {
        this.totalCustomer = totalCustomer;
    }

    public void setTotalOrderCancel(Double totalOrderCancel) {
        this.totalOrderCancel = totalOrderCancel;
    }

    public void setTotalOrderCancelAmount(Double totalOrderCancelAmount) {
        this.totalOrderCancelAmount = totalOrderCancelAmount;
    }

    /**
     * Accepts null. After setTotalSAInvoice(null), unboxing the getter result, as in
     * getTotalSAInvoice() + 1, throws NullPointerException. All the Double setters behave this
     * way.
     */
    public void setTotalSAInvoice(Double totalSAInvoice) {
        this.totalSAInvoice = totalSAInvoice;
    }

    public void setTotalSAInvoiceCancel(Double totalSAInvoiceCancel) {
        this.totalSAInvoiceCancel = totalSAInvoiceCancel;
    }

    public void setTotalSAInvoiceCancelAmount(Double totalSAInvoiceCancelAmount) {
        this.totalSAInvoiceCancelAmount = totalSAInvoiceCancelAmount;
    }

    public void setTotalSAInvoiceDiscount(Double totalSAInvoiceDiscount) {
        this.totalSAInvoiceDiscount = totalSAInvoiceDiscount;
    }
}
