/*
 * Carries an order ID and an int GetOrderType, both set by the constructor, and the annotations
 * fix their JSON keys as "OrderID" and "GetOrderType".
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class OrderIDParam {

    @SerializedName(value = "OrderID")
    private String OrderID;

    @SerializedName(value = "GetOrderType")
    private int GetOrderType;

    /**
     * There is no no-arg constructor, so code that creates this object must supply both values up
     * front.
     */
    public OrderIDParam(String orderID, int getOrderType) {
        OrderID = orderID;
        GetOrderType = getOrderType;
    }

    public int getGetOrderType() {
        return GetOrderType;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setGetOrderType(int getOrderType) {
        GetOrderType = getOrderType;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
