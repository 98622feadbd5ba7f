/*
 * Carries an online-order notification with Gson-mapped fields: order ID, customer and table
 * names, an integer status, and a cancel reason given both as an integer ID and as a name. Each
 * field has a getter and a setter and no other logic.
 */
package vn.com.cyretro.qlnhcom.object.notification;

import com.google.gson.annotations.SerializedName;

/**
 * Dto bắn nofi order online
 */
public class NewOrderOnlineNotification {
    /**
     * Held as a primitive int, so it reads 0, never null, when no value has been set or
     * deserialised. CancelReasonName reads null in that case.
     */
    @SerializedName("CancelReasonID")
    private int CancelReasonID;
    @SerializedName("CancelReasonName")
    private String CancelReasonName;
    @SerializedName("CustomerName")
    private String CustomerName;
    @SerializedName("OrderOnlineID")
    private String OrderOnlineID;
    @SerializedName("Status")
    private int Status;
    @SerializedName("TableName")
    private String TableName;

    public int getCancelReasonID() {
        return CancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getOrderOnlineID() {
        return OrderOnlineID;
    }

    public int getStatus() {
        return Status;
    }

    public String getTableName() {
        return TableName;
    }

    public void setCancelReasonID(int cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        OrderOnlineID = orderOnlineID;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
