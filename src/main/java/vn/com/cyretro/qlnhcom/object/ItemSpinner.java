/*
 * Holds one row of a selection list. Each constructor fills a different subset of fields, and any
 * field it skips keeps its Java default: 0 for id and drawableID, null for the strings and
 * viewOrderType. Callers must therefore read the key the row was built with, either the int id or
 * the string itemID.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.OrderActionType;

/**
 * Một dòng của danh sách chọn (spinner): mã số hoặc mã chuỗi, tên hiển thị, gợi ý nhập tương ứng,
 * biểu tượng và loại order khi dòng là bộ lọc loại order.
 */
public class ItemSpinner {
    private int id;
    private String itemID;
    private String name;
    private String hint;
    private int drawableID;
    private OrderActionType viewOrderType;

    /**
     * Leaves every field at its default, so the row is filled through the setters.
     */
    public ItemSpinner() {
    }

    public ItemSpinner(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ItemSpinner(String itemID, String name) {
        this.itemID = itemID;
        this.name = name;
    }

    /**
     * The static type of the third argument picks among the three (int, String, ...) overloads. A
     * bare null literal there does not compile, because it matches both String and
     * OrderActionType.
     */
    public ItemSpinner(int id, String name, String hint) {
        this.id = id;
        this.name = name;
        this.hint = hint;
    }

    public ItemSpinner(int id, String name, int drawableID) {
        this.id = id;
        this.name = name;
        this.drawableID = drawableID;
    }

    public ItemSpinner(String itemID, String name, String hint) {
        this.itemID = itemID;
        this.name = name;
        this.hint = hint;
    }

    public ItemSpinner(int id, String name, OrderActionType viewOrderType) {
        this.id = id;
        this.name = name;
        this.viewOrderType = viewOrderType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    /**
     * There is no setter for this field; only the constructor taking an OrderActionType fills it,
     * and every other constructor leaves it null.
     */
    public OrderActionType getViewOrderType() {
        return viewOrderType;
    }
}
