/*
 * Gson target for an invoice reference-number reply: Success, ErrorType and Total, plus Data
 * carried as a string. RefNoInfo describes a single order's result with an OrderID, a RefNo and
 * its own ErrorType. Nothing in this class converts Data into RefNoInfo objects.
 */
package vn.com.cyretro.qlnhcom.object.service;

import com.google.gson.annotations.SerializedName;

public class InvoiceRefNoOutput {

    @SerializedName("Data")
    private String data;
    @SerializedName("ErrorType")
    private int errorType;
    @SerializedName("Success")
    private boolean success;
    @SerializedName("Total")
    private int total;

    public String getData() {
        return data;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Inner, non-static class: each instance holds a reference to an enclosing InvoiceRefNoOutput,
     * so creating one with new requires an outer instance.
     */
    public class RefNoInfo {

        /**
         * Kept separately from the outer errorType, so one item's status can differ from the
         * status of the whole reply.
         */
        @SerializedName("ErrorType")
        private int errorType;
        @SerializedName("OrderID")
        private String orderID;
        @SerializedName("RefNo")
        private String refNo;

        public int getErrorType() {
            return errorType;
        }

        public String getOrderID() {
            return orderID;
        }

        public String getRefNo() {
            return refNo;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public void setRefNo(String refNo) {
            this.refNo = refNo;
        }
    }
}
