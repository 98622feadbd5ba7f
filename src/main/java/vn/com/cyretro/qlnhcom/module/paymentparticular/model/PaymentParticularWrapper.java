/*
 * Holds one order's payment-split state: the order, its detail lines, its linked dining tables and
 * a status. Once billed, it also holds the invoice together with its detail, payment and single
 * coupon records. The constructor sets only the id, order, detail list and table list. Every other
 * field stays null, zero or false until its setter runs, so callers reading invoice data must
 * check for null. Lists are stored by reference, so changes a caller makes to a passed list show
 * through the getters.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

public class PaymentParticularWrapper {
    /**
     * Read and written through getStatus and setStatus rather than through type-named accessors.
     */
    private PaymentParticularStatusType mType;
    private String id;
    private Order order;
    private List<OrderDetail> orderDetailList;

    private List<DinningTableReference> dinningTableReferenceList;
    /**
     * Null until setSAInvoice runs. The invoice detail and payment lists below are likewise null
     * until set.
     */
    private SAInvoice mSAInvoice;

    private List<SAInvoiceDetail> mSAInvoiceDetailList;
    private List<SAInvoicePayment> mSAInvoicePaymentList;

    /**
     * Stored as a double and stays 0 until setAutoIDValue runs.
     */
    private double mAutoIDValue;

    /**
     * Detail lines kept separate from orderDetailList. Null until set.
     */
    private List<OrderDetail> orderDetailCancelList;
    private SAInvoiceCoupon mSAInvoiceCoupon;
    /**
     * False unless setRootOrder(true) is called.
     */
    private boolean isRootOrder;

    /**
     * Builds a new one-element list on each call, so adding to the result does not change the
     * wrapper. With no coupon it returns null rather than an empty list, so callers must check for
     * null before iterating.
     */
    public List<SAInvoiceCoupon> getSAInvoiceCouponList() {
        if (mSAInvoiceCoupon != null) {
            List<SAInvoiceCoupon> saInvoiceCoupons = new ArrayList<>();
            saInvoiceCoupons.add(mSAInvoiceCoupon);
            return saInvoiceCoupons;
        }
        return null;
    }

    public PaymentParticularWrapper(String id, Order order, List<OrderDetail> orderDetailList, List<DinningTableReference> dinningTableReferenceList) {
        this.id = id;
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public double getAutoIDValue() {
        return mAutoIDValue;
    }

    public void setAutoIDValue(double autoIDValue) {
        mAutoIDValue = autoIDValue;
    }

    public List<DinningTableReference> getDinningTableReferenceList() {
        return dinningTableReferenceList;
    }

    public void setDinningTableReferenceList(List<DinningTableReference> dinningTableReferenceList) {
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public List<OrderDetail> getOrderDetailCancelList() {
        return orderDetailCancelList;
    }

    public void setOrderDetailCancelList(List<OrderDetail> orderDetailCancelList) {
        this.orderDetailCancelList = orderDetailCancelList;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;

    }

    public SAInvoice getSAInvoice() {
        return mSAInvoice;
    }

    public void setSAInvoice(SAInvoice SAInvoice) {
        mSAInvoice = SAInvoice;
    }

    public SAInvoiceCoupon getSAInvoiceCoupon() {
        return mSAInvoiceCoupon;
    }

    public void setSAInvoiceCoupon(SAInvoiceCoupon SAInvoiceCoupon) {
        mSAInvoiceCoupon = SAInvoiceCoupon;
    }

    public List<SAInvoiceDetail> getSAInvoiceDetailList() {
        return mSAInvoiceDetailList;
    }

    public void setSAInvoiceDetailList(List<SAInvoiceDetail> SAInvoiceDetailList) {
        mSAInvoiceDetailList = SAInvoiceDetailList;
    }

    public List<SAInvoicePayment> getSAInvoicePaymentList() {
        return mSAInvoicePaymentList;
    }

    public void setSAInvoicePaymentList(List<SAInvoicePayment> SAInvoicePaymentList) {
        mSAInvoicePaymentList = SAInvoicePaymentList;
    }

    public PaymentParticularStatusType getStatus() {
        return mType;
    }

    public void setStatus(PaymentParticularStatusType type) {
        mType = type;
    }

    public boolean isRootOrder() {
        return isRootOrder;
    }

    public void setRootOrder(boolean rootOrder) {
        isRootOrder = rootOrder;
    }
}
