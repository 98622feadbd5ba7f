/*
 * Holds one recent SAInvoice entry: amount, total amount, order and reference dates, and reference
 * ID and number. The Gson annotations bind the lower-case fields to capitalised keys such as
 * "RefNo", so renaming a field leaves the wire format unchanged, while editing an annotation
 * breaks the mapping.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RecentSAInvoiceResponse {
    /**
     * amount and totalAmount are separate doubles that nothing here derives from each other; a key
     * missing from the reply leaves its value at 0.0.
     */
    @SerializedName("Amount")
    private double amount;
    @SerializedName("OrderDate")
    private Date orderDate;
    @SerializedName("RefDate")
    private Date refDate;
    @SerializedName("RefID")
    private String refID;
    @SerializedName("RefNo")
    private String refNo;
    @SerializedName("TotalAmount")
    private double totalAmount;

    public double getAmount() {
        return amount;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public Date getRefDate() {
        return refDate;
    }

    public String getRefID() {
        return refID;
    }

    public String getRefNo() {
        return refNo;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public void setRefDate(Date refDate) {
        this.refDate = refDate;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
