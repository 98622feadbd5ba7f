/*
 * Minimal coupon line for an invoice: the code, its discount type and percent, the resulting
 * invoice discount amount, an owning RefID and its own SAInvoiceCouponID. Values can only be
 * assigned through setters; the class has no getters and no logic.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class SAInvoiceCouponSimple {
    private String CouponCode;

    private double DiscountPercent;
    private int DiscountType;
    private double InvoiceDiscountAmount;
    private String RefID;
    private String SAInvoiceCouponID;

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public void setDiscountPercent(double discountPercent) {
        DiscountPercent = discountPercent;
    }

    public void setDiscountType(int discountType) {
        DiscountType = discountType;
    }

    public void setInvoiceDiscountAmount(double invoiceDiscountAmount) {
        InvoiceDiscountAmount = invoiceDiscountAmount;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSAInvoiceCouponID(String SAInvoiceCouponID) {
        this.SAInvoiceCouponID = SAInvoiceCouponID;
    }
}
