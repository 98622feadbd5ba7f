/*
 * Holds an area service ID, an inventory item name, a kitchen ID string, an order ID and order
 * number, a remind-times description and a send count, each with a plain getter and setter. It has
 * no checks and no defaults beyond Java's.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class RemindKitchenParam {
    private String AreaServiceID;
    private String InventoryItemName;
    /**
     * ListKitchenID is a single String rather than a list. How several IDs would be joined inside
     * it is not defined here.
     */
    private String ListKitchenID;
    private String OrderID;
    private String OrderNo;
    private String RemindTimesDescription;
    /**
     * TimesToSendKitchen is a primitive int, so an unset value reads as 0.
     */
    private int TimesToSendKitchen;

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getRemindTimesDescription() {
        return RemindTimesDescription;
    }

    public int getTimesToSendKitchen() {
        return TimesToSendKitchen;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setRemindTimesDescription(String remindTimesDescription) {
        RemindTimesDescription = remindTimesDescription;
    }

    public void setTimesToSendKitchen(int timesToSendKitchen) {
        TimesToSendKitchen = timesToSendKitchen;
    }
}
