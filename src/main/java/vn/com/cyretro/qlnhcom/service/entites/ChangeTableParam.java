/*
 * Plain parameter object with an action type, an area id and name, a table name and description, a
 * deposit amount, a device id and an order id. It also holds a dining list string, a front-end
 * version and an int flag IsChangeInforOrder. There are no annotations binding JSON keys, so a
 * reflective serializer takes the capitalized field names as they stand, including the spelling
 * DinningList.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class ChangeTableParam {
    private int ActionType;

    private String AreaID;

    private String AreaName;

    /**
     * DepositAmount is a double and reads 0.0 when unset, so no deposit and a missing value look
     * the same.
     */
    private double DepositAmount;

    private String DeviceID;

    /**
     * DinningList is a single String, not a collection. Any list encoding inside it is built by
     * whoever sets it.
     */
    private String DinningList;

    private String FEVersion;

    /**
     * IsChangeInforOrder is an int rather than a boolean, and nothing here limits it to 0 and 1.
     */
    private int IsChangeInforOrder;

    private String OrderID;

    private String TableDescription;

    private String TableName;

    public int getActionType() {
        return ActionType;
    }

    public String getAreaID() {
        return AreaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDinningList() {
        return DinningList;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public int getIsChangeInforOrder() {
        return IsChangeInforOrder;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getTableDescription() {
        return TableDescription;
    }

    public String getTableName() {
        return TableName;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDinningList(String dinningList) {
        DinningList = dinningList;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setIsChangeInforOrder(int isChangeInforOrder) {
        IsChangeInforOrder = isChangeInforOrder;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setTableDescription(String tableDescription) {
        TableDescription = tableDescription;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
