/*
 * Request body for fetching orders. Gson writes each field under its @SerializedName key
 * (OrderIDList, DeviceID, FEVersion, ActionType), so the JSON keys stay fixed whatever the Java
 * names are. The constructor sets all four values at once, and the getters and setters read or
 * replace them one at a time.
 */
package vn.com.cyretro.qlnhcom.service.volley;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnhcom.service.entites.OrderIDParam;

/**
 * @Description Tham số để lấy dữ liệu
 **/

public class GetOrderParam {
    @SerializedName("OrderIDList")
    private  List<OrderIDParam> OrderIDList;
    @SerializedName("DeviceID")
    private  String DeviceID;
    @SerializedName("FEVersion")
    private  String FEVersion;
    @SerializedName("ActionType")
    private int ActionType;

    /**
     * Keeps the given list reference as it is, so later changes to that list appear in the request
     * when it is serialized; a null list stays null.
     */
    public GetOrderParam(List<OrderIDParam>orderIDList , String deviceID, String FEVersion, int actionType) {
        OrderIDList = orderIDList;
        DeviceID = deviceID;
        this.FEVersion = FEVersion;
        ActionType = actionType;
    }

    public int getActionType() {
        return ActionType;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public List<OrderIDParam> getListOrderIDParam() {
        return OrderIDList;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setListOrderIDParam(List<OrderIDParam> listOrderIDParam) {
        OrderIDList = listOrderIDParam;
    }
}
