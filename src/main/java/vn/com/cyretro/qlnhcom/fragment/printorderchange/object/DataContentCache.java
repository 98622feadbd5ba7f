/*
 * Records what was sent to one kitchen for an order: the kitchen ID, the list of property changes,
 * the order, and the send date, history ID and sender names. There are four constructors and each
 * fills a different subset of fields. Any field a constructor skips stays null, so getters such as
 * getOrder, getSenderName or getSendBarKitchenDate may return null depending on how the instance
 * was built.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderHistory;

public class DataContentCache {
    private String KitchenID;
    private String OrderHistoryID;
    private String SenderName;
    private String ResenderName;
    private List<OrderPropertyChanged> listOrderPropertyChangeds;
    private Date SendBarKitchenDate;
    /**
     * Set only through a constructor, since there is no setter for it.
     */
    private Order order;

    /**
     * Copies the send date, history ID, sender name and resender name out of the OrderHistory; a
     * null orderHistory throws NullPointerException at the first read.
     */
    public DataContentCache(String kitchenID, List<OrderPropertyChanged> listOrderPropertyChangeds, Order order, OrderHistory orderHistory) {
        KitchenID = kitchenID;
        this.listOrderPropertyChangeds = listOrderPropertyChangeds;
        this.SendBarKitchenDate = orderHistory.getSendDate();
        this.order = order;
        this.OrderHistoryID = orderHistory.getOrderHistoryID();
        this.SenderName = orderHistory.getSenderName();
        this.ResenderName = orderHistory.getResenderName();
    }

    /**
     * Takes the send date and history ID directly, so the sender and resender names stay null.
     */
    public DataContentCache(String kitchenID, List<OrderPropertyChanged> listOrderPropertyChangeds, Order order, Date sendBarKitchenDate, String orderHistoryID) {
        KitchenID = kitchenID;
        this.listOrderPropertyChangeds = listOrderPropertyChangeds;
        this.SendBarKitchenDate = sendBarKitchenDate;
        this.order = order;
        this.OrderHistoryID = orderHistoryID;
    }

    /**
     * Builds an entry without an order, so getOrder returns null.
     */
    public DataContentCache(String kitchenID, List<OrderPropertyChanged> listOrderPropertyChangeds, Date sendBarKitchenDate, String orderHistoryID) {
        KitchenID = kitchenID;
        this.listOrderPropertyChangeds = listOrderPropertyChangeds;
        this.SendBarKitchenDate = sendBarKitchenDate;
        this.OrderHistoryID = orderHistoryID;
    }

    /**
     * Sets no send date or history data; those getters return null until their setters are called.
     */
    public DataContentCache(String kitchenID, List<OrderPropertyChanged> listOrderPropertyChangeds, Order order) {
        KitchenID = kitchenID;
        this.listOrderPropertyChangeds = listOrderPropertyChangeds;
        this.order = order;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public List<OrderPropertyChanged> getListOrderPropertyChangeds() {
        return listOrderPropertyChangeds;
    }

    public Order getOrder() {
        return order;
    }

    public String getOrderHistoryID() {
        return OrderHistoryID;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public Date getSendBarKitchenDate() {
        return SendBarKitchenDate;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setListOrderPropertyChangeds(List<OrderPropertyChanged> listOrderPropertyChangeds) {
        this.listOrderPropertyChangeds = listOrderPropertyChangeds;
    }

    public void setOrderHistoryID(String orderHistoryID) {
        OrderHistoryID = orderHistoryID;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public void setSendBarKitchenDate(Date sendBarKitchenDate) {
        SendBarKitchenDate = sendBarKitchenDate;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }
}
