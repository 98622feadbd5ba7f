package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.OrderActionType3;

/**
 * One row of the auto-logout settings list, in which type picks the order action the row stands
 * for. isSelect holds the checked state shown for the row.
 */
public class SettingAutoLogoutItem {
    private boolean isSelect;
    private String name;

    /**
     * Both type and name are stored as given, and null is not rejected.
     */
    public SettingAutoLogoutItem(boolean isSelect, String name, OrderActionType3 type) {
        this.isSelect = isSelect;
        this.name = name;
        this.type = type;
    }

    private OrderActionType3 type;
    public boolean isSelect() {
        return isSelect;
    }

    public String getName() {
        return name;
    }

    public OrderActionType3 getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setType(OrderActionType3 type) {
        this.type = type;
    }
}
