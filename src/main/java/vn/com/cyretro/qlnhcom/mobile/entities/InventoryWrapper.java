/*
 * Carries one InventoryItem along with per-row data: an OrderDetailWrapper, a description, a sort
 * key, a note, a list of child InventoryItemMaterial entries, a checked flag and a
 * require-weighing flag. All state is set through setters after the no-argument constructor, so
 * every reference starts null, sort starts at 0 and both flags start false. Only
 * isAutoShowInventoryItemAddition derives a value rather than returning a field.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public class InventoryWrapper {
    private boolean check;
    private InventoryItem inventoryItem;
    private OrderDetailWrapper orderDetailWrapper;
    private String des;
    private int sort;
    private List<InventoryItemMaterial> listChild;
    private String note;
    private boolean IsRequireWeighingItem;

    public InventoryWrapper() {
    }

    /**
     * Delegates to the wrapped item, and yields false while no item has been set, so callers can
     * ask before setInventoryItem without their own null check.
     */
    public boolean isAutoShowInventoryItemAddition() {
        return inventoryItem != null && inventoryItem.isAutoShowInventoryItemAddition();
    }

    public String getDes() {
        return des;
    }

    public InventoryItem getInventoryItem() {
        return inventoryItem;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * wrapper.
     */
    public List<InventoryItemMaterial> getListChild() {
        return listChild;
    }

    public String getNote() {
        return note;
    }

    public OrderDetailWrapper getOrderDetailWrapper() {
        return orderDetailWrapper;
    }

    public int getSort() {
        return sort;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isRequireWeighingItem() {
        return IsRequireWeighingItem;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setInventoryItem(InventoryItem inventoryItem) {
        this.inventoryItem = inventoryItem;
    }

    public void setListChild(List<InventoryItemMaterial> listChild) {
        this.listChild = listChild;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderDetailWrapper(OrderDetailWrapper orderDetailWrapper) {
        this.orderDetailWrapper = orderDetailWrapper;
    }

    public void setRequireWeighingItem(boolean requireWeighingItem) {
        IsRequireWeighingItem = requireWeighingItem;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
