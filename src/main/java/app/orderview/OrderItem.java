/*
 * Mutable holder for one row of an order list: its row kind, display name, linked order detail,
 * and expanded and selected flags. It has only getters and setters with no checks, so any value,
 * including null, is stored as given.
 */
package app.orderview;

import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OrderItem {

    private ItemViewType viewType;
    private String Name;
    private OrderDetail detail;
    /**
     * Starts as false, the Java default for a boolean, the same as Selected below.
     */
    private boolean Expanded;
    private boolean Selected = false;

    public String getName() {
        return Name;
    }

    public OrderDetail getDetail() {
        return detail;
    }

    public ItemViewType getViewType() {
        return viewType;
    }

    public boolean isExpanded() {
        return Expanded;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setExpanded(boolean expanded) {
        Expanded = expanded;
    }

    public void setDetail(OrderDetail detail) {
        this.detail = detail;
    }

    public void setViewType(ItemViewType viewType) {
        this.viewType = viewType;
    }

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }


}
