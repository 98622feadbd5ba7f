/*
 * Request to set the delivery confirmation status of one online order, with an optional cancel
 * reason and delivery amount. No constructor sets the fields, so each starts as null or 0.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;

public class UpdateStatusOrderOnlineParam {
    private String orderOnlineID;
    private DeliveryConfirmStatus ConfirmStatus;
    /**
     * A primitive int, so it reads 0 when never set and cannot hold "no reason"; DeliveryAmount
     * below is a boxed Double and stays null until set.
     */
    private int CancelReasonID;
    private String CancelReasonName;
    private Double DeliveryAmount;

    public String getOrderOnlineID() {
        return orderOnlineID;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        this.orderOnlineID = orderOnlineID;
    }

    public DeliveryConfirmStatus getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(DeliveryConfirmStatus confirmStatus) {
        ConfirmStatus = confirmStatus;
    }

    public int getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(int cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public Double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(Double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }
}
