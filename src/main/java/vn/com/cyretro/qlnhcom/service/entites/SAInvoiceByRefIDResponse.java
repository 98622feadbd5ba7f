/*
 * Holds a combined reply: lists of SAInvoice records, invoice details, payments, orders, order
 * details and DinningTableReference entries, plus a success flag and int error and warning types.
 * The Gson annotations let Java names differ from the keys, so saInvoices, for example, reads
 * "ListSAInvoice". The lists are not linked to each other here, and any key missing from the reply
 * leaves its list null, Success false and the two types at 0.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

public class SAInvoiceByRefIDResponse {

    @SerializedName(value = "ListSAInvoice")
    private List<SAInvoice> saInvoices;

    @SerializedName(value = "Success")
    boolean isSuccess;

    @SerializedName(value = "ListSAInvoiceDetail")
    private List<SAInvoiceDetail> saInvoiceDetails;

    @SerializedName(value = "ListSAInvoicePayment")
    private List<SAInvoicePayment> saInvoicePayments;

    @SerializedName(value = "ListOrder")
    private List<Order> orders;

    @SerializedName(value = "ListOrderDetail")
    private List<OrderDetail> orderDetails;

    @SerializedName(value = "ListDinningTableReference")
    private List<DinningTableReference> dinningTableReferences;

    /**
     * ErrorType and WarningType arrive as bare ints beside Success, and this class does not relate
     * them, so a reply can carry Success true together with a nonzero WarningType.
     */
    @SerializedName(value = "ErrorType")
    private int errorType;

    @SerializedName(value = "WarningType")
    private int warningType;

    /**
     * The explicit no-arg constructor gives Gson a way to create the object, and every field
     * starts at its default until the parse fills it.
     */
    public SAInvoiceByRefIDResponse() {
    }

    public List<DinningTableReference> getDinningTableReferences() {
        return dinningTableReferences;
    }

    public int getErrorType() {
        return errorType;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public List<SAInvoiceDetail> getSaInvoiceDetails() {
        return saInvoiceDetails;
    }

    public List<SAInvoicePayment> getSaInvoicePayments() {
        return saInvoicePayments;
    }

    public List<SAInvoice> getSaInvoices() {
        return saInvoices;
    }

    public int getWarningType() {
        return warningType;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setDinningTableReferences(List<DinningTableReference> dinningTableReferences) {
        this.dinningTableReferences = dinningTableReferences;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void setSaInvoiceDetails(List<SAInvoiceDetail> saInvoiceDetails) {
        this.saInvoiceDetails = saInvoiceDetails;
    }

    public void setSaInvoicePayments(List<SAInvoicePayment> saInvoicePayments) {
        this.saInvoicePayments = saInvoicePayments;
    }

    public void setSaInvoices(List<SAInvoice> saInvoices) {
        this.saInvoices = saInvoices;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }
}
