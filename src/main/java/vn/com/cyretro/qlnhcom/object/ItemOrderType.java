/*
 * Holds one order-type filter entry: an int id, a name, a count and the OrderActionType it filters
 * by. id and quantity have setters, so a shown list can refresh its counts in place, while name
 * and type stay fixed after construction.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.OrderActionType;

/**
 * Một loại order trong danh sách lọc order kèm số lượng order của loại đó.
 */
public class ItemOrderType {
    private int id;
    private String name;
    private int quantity;
    private OrderActionType viewOrderType;

    public ItemOrderType(int id, String name, int quantity, OrderActionType viewOrderType) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.viewOrderType = viewOrderType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * There is no range check, so any int is stored as given, including zero or a negative number.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public OrderActionType getViewOrderType() {
        return viewOrderType;
    }
}
