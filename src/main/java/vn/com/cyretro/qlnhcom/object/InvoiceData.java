/*
 * Bundles the pieces of one invoice so they travel as a single object: an order with its details
 * and table links, the sale invoice lines, payments and coupon, and optional VAT information. The
 * two constructors cover two cases. The first fills the order side and leaves saVatInfo null. The
 * second fills the VAT side and sets the order, order details and table links to null. Callers
 * therefore have to expect nulls according to which constructor built the object, and setters can
 * fill the rest later.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

/**
 * Object liên quan đến hoá đơn
 */
public class InvoiceData {

    private Order order;
    private List<OrderDetail> orderDetails;
    private List<DinningTableReference> dinningTableReferences;
    private List<SAInvoiceDetail> saInvoiceDetails;
    private List<SAInvoicePayment> saInvoicePayments;
    private SAInvoiceCoupon saInvoiceCoupon;
    /**
     * Assigned only by the second constructor or setSaVatInfo, so objects from the first
     * constructor return null from getSaVatInfo.
     */
    private VATSAInvoice saVatInfo;

    /**
     * Order-based form: stores all six references as given, keeping the caller's lists rather than
     * copies. Later changes to those lists show through the getters.
     */
    public InvoiceData(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, SAInvoiceCoupon saInvoiceCoupon) {
        this.order = order;
        this.orderDetails = orderDetails;
        this.dinningTableReferences = dinningTableReferences;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.saInvoiceCoupon = saInvoiceCoupon;
    }

    /**
     * Form without an order: getOrder, getOrderDetails and getDinningTableReferences return null
     * for objects built here until their setters run. The VATSAInvoice argument is stored in
     * saVatInfo.
     */
    public InvoiceData(List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, SAInvoiceCoupon saInvoiceCoupon,VATSAInvoice saInvoice) {
        this.order = null;
        this.orderDetails = null;
        this.dinningTableReferences = null;
        this.saInvoiceDetails = saInvoiceDetails;
        this.saInvoicePayments = saInvoicePayments;
        this.saInvoiceCoupon = saInvoiceCoupon;
        this.saVatInfo = saInvoice;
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

    public SAInvoiceCoupon getSaInvoiceCoupon() {
        return saInvoiceCoupon;
    }

    public List<SAInvoiceDetail> getSaInvoiceDetails() {
        return saInvoiceDetails;
    }

    public List<SAInvoicePayment> getSaInvoicePayments() {
        return saInvoicePayments;
    }

    public VATSAInvoice getSaVatInfo() {
        return saVatInfo;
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

    public void setSaInvoiceCoupon(SAInvoiceCoupon saInvoiceCoupon) {
        this.saInvoiceCoupon = saInvoiceCoupon;
    }

    public void setSaInvoiceDetails(List<SAInvoiceDetail> saInvoiceDetails) {
        this.saInvoiceDetails = saInvoiceDetails;
    }

    public void setSaInvoicePayments(List<SAInvoicePayment> saInvoicePayments) {
        this.saInvoicePayments = saInvoicePayments;
    }

    public void setSaVatInfo(VATSAInvoice saVatInfo) {
        this.saVatInfo = saVatInfo;
    }
}
