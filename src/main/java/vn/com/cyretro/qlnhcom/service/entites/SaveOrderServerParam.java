/*
 * Request body that sends a list of order data with a device ID, a front-end version and an action
 * code. The only constructor sets all four fields, so a new instance never relies on defaults;
 * each setter can still replace one later.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.service.OrderData;

public class SaveOrderServerParam {
    /**
     * ActionType : int
     * DeviceID :
     * FEVersion : string
     * OrderDataList : []
     */

    @SerializedName("ActionType")
    private int ActionType;
    @SerializedName("DeviceID")
    private String DeviceID;
    @SerializedName("FEVersion")
    private String FEVersion;
    /**
     * Kept by reference, not copied; an empty list is written as [] and a null one is left out
     * under Gson's defaults.
     */
    @SerializedName("OrderDataList")
    private List<OrderData> orderDataList;

    public SaveOrderServerParam(List<OrderData> orderDataList, String DeviceID, String FEVersion, int ActionType) {
        this.orderDataList = orderDataList;
        this.DeviceID = DeviceID;
        this.FEVersion = FEVersion;
        this.ActionType = ActionType;
    }

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int ActionType) {
        this.ActionType = ActionType;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public List<OrderData> getOrderDataList() {
        return orderDataList;
    }

    public void setOrderDataList(List<OrderData> orderDataList) {
        this.orderDataList = orderDataList;
    }
}
