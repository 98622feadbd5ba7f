/*
 * Pairs an Order with a TableDialogType value, both set by the constructor and each replaceable
 * through its setter.
 */
package vn.com.cyretro.qlnhcom.object.event;

import vn.com.cyretro.qlnhcom.enums.TableDialogType;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * su kien khi thuc hien reload lai dialog list
 */
public class OnReloadOrderDiagramListDialog {
    private Order order;
    private TableDialogType type;

    /**
     * Neither argument is checked, so a null order or type is stored as given.
     */
    public OnReloadOrderDiagramListDialog(Order order, TableDialogType type) {
        this.order = order;
        this.type = type;
    }

    public Order getOrder() {
        return order;
    }

    public TableDialogType getType() {
        return type;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setType(TableDialogType type) {
        this.type = type;
    }
}
