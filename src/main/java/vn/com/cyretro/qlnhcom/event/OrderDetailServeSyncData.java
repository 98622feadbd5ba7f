/*
 * Holds a string list whose reference is stored and returned as given, without copying, so edits
 * made through any holder are shared.
 */
package vn.com.cyretro.qlnhcom.event;

import java.util.List;

public class OrderDetailServeSyncData {
    List<String> detailCookedList;

    public OrderDetailServeSyncData(List<String> detailCookedList) {
        this.detailCookedList = detailCookedList;
    }

    public List<String> getDetailCookedList() {
        return detailCookedList;
    }

    public void setDetailCookedList(List<String> detailCookedList) {
        this.detailCookedList = detailCookedList;
    }
}
