/*
 * Carries the parameters for a delivery-order request: branch and order ids, a delivery id, the
 * cancelling employee's id and name with a reason name, two accept flags and two list-named values
 * held as plain strings. No annotations are present, so field names serialize as written. All
 * fields start null or false, and each setter stores its argument unchecked.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class GetListOrderDetailGrabParam {
    private String BranchID;
    private String CancelEmployeeID;
    private String CancelEmployeeName;
    private String CancelReasonName;
    private String FoodOrderDeliveryID;
    /**
     * IsAccept and IsSearchAccept are separate flags, read by isAccept and isSearchAccept. Setting
     * one leaves the other unchanged, and both default to false.
     */
    private boolean IsAccept;
    private boolean IsSearchAccept;
    /**
     * Though named List, these two are single Strings. Nothing here splits or joins them, so any
     * multi-value format is up to whoever builds the string.
     */
    private String ListDeliveryCheckCancelID;
    private String ListPartnerOrderState;
    private String OrderID;

    public String getBranchID() {
        return BranchID;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public String getFoodOrderDeliveryID() {
        return FoodOrderDeliveryID;
    }

    public String getListDeliveryCheckCancelID() {
        return ListDeliveryCheckCancelID;
    }

    public String getListPartnerOrderState() {
        return ListPartnerOrderState;
    }

    public String getOrderID() {
        return OrderID;
    }

    public boolean isAccept() {
        return IsAccept;
    }

    public boolean isSearchAccept() {
        return IsSearchAccept;
    }

    public void setAccept(boolean accept) {
        IsAccept = accept;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelEmployeeID(String cancelEmployeeId) {
        CancelEmployeeID = cancelEmployeeId;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        CancelEmployeeName = cancelEmployeeName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public void setFoodOrderDeliveryID(String foodOrderDeliveryId) {
        FoodOrderDeliveryID = foodOrderDeliveryId;
    }

    public void setListDeliveryCheckCancelID(String listDeliveryCheckCancelId) {
        ListDeliveryCheckCancelID = listDeliveryCheckCancelId;
    }

    public void setListPartnerOrderState(String listPartnerOrderState) {
        ListPartnerOrderState = listPartnerOrderState;
    }

    public void setOrderID(String orderId) {
        OrderID = orderId;
    }

    public void setSearchAccept(boolean searchAccept) {
        IsSearchAccept = searchAccept;
    }
}
