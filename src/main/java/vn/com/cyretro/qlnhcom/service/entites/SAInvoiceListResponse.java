/*
 * Holds the parsed reply of an invoice list request: error and warning codes, a record count, a
 * summed amount, a success flag and the invoice rows. Gson fills each field from the JSON key in
 * its @SerializedName, so a Java field can be renamed safely, but changing an annotation string
 * breaks parsing of that key.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class SAInvoiceListResponse {
    /**
     * ErrorType : 0
     * WarningType : 0
     * TotalRecord : 1
     * TotalAmount : 1100000
     * Success : true
     * ListSAInvoice
     */

    @SerializedName("ErrorType")
    private int errorType;
    @SerializedName("WarningType")
    private int warningType;
    @SerializedName("TotalRecord")
    private int TotalRecord;
    @SerializedName("TotalAmount")
    private double TotalAmount;
    @SerializedName("Success")
    private boolean isSuccess;
    @SerializedName("ListSAInvoice")
    private List<SAInvoice> saInvoiceList;

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getWarningType() {
        return warningType;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        TotalRecord = totalRecord;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public List<SAInvoice> getSaInvoiceList() {
        return saInvoiceList;
    }

    public void setSaInvoiceList(List<SAInvoice> saInvoiceList) {
        this.saInvoiceList = saInvoiceList;
    }
}
