/*
 * Packs a request parameter: a device ID, a list of order IDs, an int RefType and a CheckOrder
 * flag, each bound to a fixed JSON key by its annotation. The two constructors differ only in
 * whether CheckOrder is given.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RefNoParam {
    @SerializedName(value = "DeviceID")
    private String deviceID;

    @SerializedName(value = "ListOrderID")
    private List<String> listOrderID;

    @SerializedName(value = "RefType")
    private int refType;

    @SerializedName(value = "CheckOrder")
    private boolean CheckOrder;

    /**
     * The three-argument form leaves CheckOrder false, so RefNoParam(d, ids, t) matches
     * RefNoParam(d, ids, t, false) until setCheckOrder changes it.
     */
    public RefNoParam(String deviceID, List<String> listOrderID, int refType) {
        this.deviceID = deviceID;
        // The list is stored by reference, so adding order IDs to the caller's list after
        // construction changes what this object holds.
        this.listOrderID = listOrderID;
        this.refType = refType;
    }

    public RefNoParam(String deviceID, List<String> listOrderID, int refType, boolean checkOrder) {
        this.deviceID = deviceID;
        this.listOrderID = listOrderID;
        this.refType = refType;
        CheckOrder = checkOrder;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public List<String> getListOrderID() {
        return listOrderID;
    }

    public int getRefType() {
        return refType;
    }

    public boolean isCheckOrder() {
        return CheckOrder;
    }

    public void setCheckOrder(boolean checkOrder) {
        CheckOrder = checkOrder;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setListOrderID(List<String> listOrderID) {
        this.listOrderID = listOrderID;
    }

    public void setRefType(int refType) {
        this.refType = refType;
    }
}
