/*
 * Event holding two string lists. One is copied in at construction; listBookingId stays null until
 * setListBookingId copies one in.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import java.util.ArrayList;
import java.util.List;

public class OnOrderIDChanged {
    private List<String> list = new ArrayList<>();

    public OnOrderIDChanged(List<String> list) {
        // Copies the elements, so later edits to the caller's list don't show here. A null
        // argument throws NullPointerException.
        this.list.addAll(list);
    }

    public void setListBookingId(List<String> list) {
        listBookingId = new ArrayList<>();
        listBookingId.addAll(list);
    }

    private List<String> listBookingId;

    public List<String> getList() {
        return list;
    }

    public List<String> getListBookingId() {
        return listBookingId;
    }
}
