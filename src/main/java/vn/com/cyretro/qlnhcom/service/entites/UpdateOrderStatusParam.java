/*
 * Request that sends a list of order status entries with a device ID, a front-end version and an
 * action code. The constructor takes its arguments in a different order from the fields: action
 * type first, then the list, the device ID and the version.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import java.util.List;

public class UpdateOrderStatusParam {
    private String DeviceID;
    private String FEVersion;
    private int ActionType;
    /**
     * The field has the same name as its element type OrderStatusData; with no annotation, the
     * JSON key follows this field name.
     */
    private List<OrderStatusData> OrderStatusData;

    public UpdateOrderStatusParam(int actionType, List<OrderStatusData> orderStatusData, String deviceID, String FEVersion) {
        ActionType = actionType;
        OrderStatusData = orderStatusData;
        DeviceID = deviceID;
        this.FEVersion = FEVersion;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public List<OrderStatusData> getOrderStatusData() {
        return OrderStatusData;
    }

    public void setOrderStatusData(List<OrderStatusData> orderStatusData) {
        OrderStatusData = orderStatusData;
    }
}
