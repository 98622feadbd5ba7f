/*
 * Carries a hand-over request: the device and front-end version sending it, the acting user's id
 * and name, and the booking and order ids being handed over.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

public class HandOverOrderParam {
    private String DeviceID;
    private String FEVersion;
    /**
     * Both id lists are stored and returned as the same List instances passed in, so later changes
     * through a caller's reference show up here. Both are null until set.
     */
    private List<String> ListBookingID;
    private List<String> ListOrderID;
    private String UserID;
    private String UserName;

    public String getDeviceID() {
        return DeviceID;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public List<String> getListBookingID() {
        return ListBookingID;
    }

    public List<String> getListOrderID() {
        return ListOrderID;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setDeviceID(String deviceId) {
        DeviceID = deviceId;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setListBookingID(List<String> listBookingId) {
        ListBookingID = listBookingId;
    }

    public void setListOrderID(List<String> listOrderId) {
        ListOrderID = listOrderId;
    }

    public void setUserID(String userId) {
        UserID = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
