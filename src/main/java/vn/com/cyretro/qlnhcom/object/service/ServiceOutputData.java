/*
 * Groups five result lists into one object: orders, bookings, map objects, order details and
 * DinningTableReference records. Each getter returns the stored list itself, and each setter
 * stores the caller's list. Adding to or clearing a list from either side changes what every
 * holder sees.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class ServiceOutputData {
    /**
     * All five lists start null and stay null until set, so a caller iterating a list that was
     * never filled throws NullPointerException.
     */
    private List<Order> ListOrder;
    private List<Booking> ListBooking;
    private List<MapObject> ListMapObject;
    private List<OrderDetail> ListOrderDetail;
    private List<DinningTableReference> ListDinningTableReference;

    public List<Booking> getListBooking() {
        return ListBooking;
    }

    public List<DinningTableReference> getListDinningTableReference() {
        return ListDinningTableReference;
    }

    public List<MapObject> getListMapObject() {
        return ListMapObject;
    }

    public List<Order> getListOrder() {
        return ListOrder;
    }

    public List<OrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public void setListBooking(List<Booking> listBooking) {
        ListBooking = listBooking;
    }

    public void setListDinningTableReference(List<DinningTableReference> listDinningTableReference) {
        ListDinningTableReference = listDinningTableReference;
    }

    public void setListMapObject(List<MapObject> listMapObject) {
        ListMapObject = listMapObject;
    }

    public void setListOrder(List<Order> listOrder) {
        ListOrder = listOrder;
    }

    public void setListOrderDetail(List<OrderDetail> listOrderDetail) {
        ListOrderDetail = listOrderDetail;
    }
}
