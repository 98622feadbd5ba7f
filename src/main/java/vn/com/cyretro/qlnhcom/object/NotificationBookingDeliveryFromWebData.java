/*
 * Carries the payload of a booking or delivery notification received from the web, on top of the
 * library's base notification data. Each field is bound to a PascalCase JSON key through Gson's
 * @SerializedName, so the Java names can differ from the JSON names. buildStringItem turns the
 * item list into a short display string; the other members are plain accessors.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.ismaclibrary.notification.BaseNotificationData;

public class NotificationBookingDeliveryFromWebData extends BaseNotificationData {

    /**
     * Gson reads and writes this field under the key given here, not under the Java field name.
     * Renaming the field does no harm, but changing the string stops it from matching incoming
     * JSON.
     */
    @SerializedName("CustomerName")
    private String customerName;
    
    @SerializedName("TotalAmount")
    private double totalAmount;
    
    @SerializedName("EmployeeName")
    private String employeeName;
    
    @SerializedName("OrderOnlineID")
    private String orderOnlineID;
    
    @SerializedName("OrderOnlineType")
    private int orderOnlineType;

    @SerializedName("CancelReason")
    private String cancelReason;

    @SerializedName("ConfirmStatus")
    private int confirmStatus;

    @SerializedName("ListItem")
    private List<String> listItem;

    /**
     * Returns an empty string when the list is null or empty. With more than three items it joins
     * the first three with ", " and appends "...", so [A, B, C, D] gives "A, B, C...". With one to
     * three items it uses the list's own toString, which for an ArrayList gives "[A, B]" with
     * brackets.
     */
    public String buildStringItem() {
        String stringItem = "";
        if (listItem != null && !listItem.isEmpty()) {
            if (listItem.size() > 3) {
                stringItem = listItem.get(0) + ", " + listItem.get(1) + ", " + listItem.get(2) + "...";
            } else {
                stringItem = listItem.toString();
            }
        }
        return stringItem;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public String getCustomerName() {
        return customerName;
    }
    
    public String getEmployeeName() {
        return employeeName;
    }

    public List<String> getListItem() {
        return listItem;
    }

    public String getOrderOnlineID() {
        return orderOnlineID;
    }

    public int getOrderOnlineType() {
        return orderOnlineType;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setConfirmStatus(int confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setListItem(List<String> listItem) {
        this.listItem = listItem;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        this.orderOnlineID = orderOnlineID;
    }

    public void setOrderOnlineType(int orderOnlineType) {
        this.orderOnlineType = orderOnlineType;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
