/*
 * Bundles one invoice with its detail rows, payments, order, order rows, table references and
 * coupons, plus an int invoice type, for conversion with Gson, whose @SerializedName values give
 * the JSON keys. Each constructor fills a different subset of fields. Fields a constructor does
 * not set stay null, and SAInvoiceType stays 0 unless a BillActionType is passed or
 * setSAInvoiceType is called. Getters and setters hand the stored objects and lists straight
 * through without copying.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.BillActionType;

public class SAInvoiceData {
    @SerializedName("SAInvoice")
    private SAInvoice saInvoice;
    @SerializedName("SAInvoiceDetailList")
    private List<SAInvoiceDetail> saInvoiceDetails;
    @SerializedName("SAInvoicePaymentList")
    private List<SAInvoicePayment> saInvoicePayments;
    @SerializedName("Order")
    private Order order;
    @SerializedName("OrderDetailList")
    private List<OrderDetail> orderDetails;
    @SerializedName("DinningTableReferenceList")
    private List<DinningTableReference> dinningTableReferences;
    @SerializedName("SAInvoiceCouponList")
    private List<SAInvoiceCoupon> saInvoiceCoupons;
    /**
     * A primitive int, so it always has a value, and that value is 0 when no constructor or setter
     * gave it one.
     */
    @SerializedName("SAInvoiceType")
    private int SAInvoiceType;

    /**
     * Leaves saInvoiceCoupons null. billActionType must be non-null, because getValue() is called
     * on it.
     */
    public SAInvoiceData(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences, BillActionType billActionType) {
        this.saInvoice = saInvoice;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.order = order;
        this.orderDetails = orderDetails;
        this.dinningTableReferences = dinningTableReferences;
        SAInvoiceType = billActionType.getValue();
    }

    /**
     * The only constructor that sets saInvoiceCoupons; like the one above, it stores
     * billActionType.getValue() as SAInvoiceType.
     */
    public SAInvoiceData(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences, List<SAInvoiceCoupon> saInvoiceCoupons, BillActionType billActionType) {
        this.saInvoice = saInvoice;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.order = order;
        this.orderDetails = orderDetails;
        this.dinningTableReferences = dinningTableReferences;
        this.saInvoiceCoupons = saInvoiceCoupons;
        SAInvoiceType = billActionType.getValue();
    }

    /**
     * Same as the first constructor but without a BillActionType, so SAInvoiceType stays 0 and
     * saInvoiceCoupons stays null.
     */
    public SAInvoiceData(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences) {
        this.saInvoice = saInvoice;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.order = order;
        this.orderDetails = orderDetails;
        this.dinningTableReferences = dinningTableReferences;
    }

    /**
     * The explicit nulls match the defaults Java already gives these fields; saInvoiceCoupons is
     * also null and SAInvoiceType is 0.
     */
    public SAInvoiceData(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments) {
        this.saInvoice = saInvoice;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.order = null;
        this.orderDetails = null;
        this.dinningTableReferences = null;
    }

    /**
     * Sets only the invoice, so every list, the order and the coupons are null and SAInvoiceType
     * is 0.
     */
    public SAInvoiceData(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }

    public List<DinningTableReference> getDinningTableReferences() {
        return dinningTableReferences;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public int getSAInvoiceType() {
        return SAInvoiceType;
    }

    public SAInvoice getSaInvoice() {
        return saInvoice;
    }

    /**
     * Returns null unless the coupon constructor or setSaInvoiceCoupons supplied a list.
     */
    public List<SAInvoiceCoupon> getSaInvoiceCoupons() {
        return saInvoiceCoupons;
    }

    public List<SAInvoiceDetail> getSaInvoiceDetails() {
        return saInvoiceDetails;
    }

    public List<SAInvoicePayment> getSaInvoicePayments() {
        return saInvoicePayments;
    }

    public void setDinningTableReferences(List<DinningTableReference> dinningTableReferences) {
        this.dinningTableReferences = dinningTableReferences;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setSAInvoiceType(int SAInvoiceType) {
        this.SAInvoiceType = SAInvoiceType;
    }

    public void setSaInvoice(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }

    public void setSaInvoiceCoupons(List<SAInvoiceCoupon> saInvoiceCoupons) {
        this.saInvoiceCoupons = saInvoiceCoupons;
    }

    public void setSaInvoiceDetails(List<SAInvoiceDetail> saInvoiceDetails) {
        this.saInvoiceDetails = saInvoiceDetails;
    }

    public void setSaInvoicePayments(List<SAInvoicePayment> saInvoicePayments) {
        this.saInvoicePayments = saInvoicePayments;
    }
}
