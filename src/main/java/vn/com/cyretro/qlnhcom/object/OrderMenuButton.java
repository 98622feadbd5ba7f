/*
 * Describes one order-menu button: an id, a title, an int icon and an OrderButtonType. The id
 * comes either from the caller or from ViewIdGenerator, and the title can only be set at
 * construction because it has no setter.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.common.ViewIdGenerator;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;

public class OrderMenuButton {
    private OrderButtonType buttonType;
    private int icon;
    private int id;
    private String title;

    public OrderMenuButton(int id, String title, int icon, OrderButtonType eOrderButtonType) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.buttonType = eOrderButtonType;
    }

    /**
     * Draws a fresh id from ViewIdGenerator.generateId(), so the caller does not have to pick one.
     */
    public OrderMenuButton(String title, int icon, OrderButtonType eOrderButtonType) {
        this.id = ViewIdGenerator.generateId();
        this.title = title;
        this.icon = icon;
        this.buttonType = eOrderButtonType;
    }

    public OrderButtonType getButtonType() {
        return this.buttonType;
    }

    public int getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setButtonType(OrderButtonType eOrderButtonType) {
        this.buttonType = eOrderButtonType;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }
}
