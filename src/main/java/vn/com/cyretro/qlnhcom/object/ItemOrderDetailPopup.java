/*
 * Holds one entry shown in the order detail popup: a label, an icon resource id, and an
 * OrderNoteType that tells callers which kind of entry it is. The single constructor sets all
 * three, and setters can replace each of them later.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.OrderNoteType;

/**
 * Object cho view trong popup order detail
 */
public class ItemOrderDetailPopup {
    private String itemName;
    /**
     * An int id supplied by the caller. Nothing here checks its value.
     */
    private int idResourceIcon;
    private OrderNoteType itemType;

    public ItemOrderDetailPopup(String itemName, int idResourceIcon, OrderNoteType itemType) {
        this.itemName = itemName;
        this.idResourceIcon = idResourceIcon;
        this.itemType = itemType;
    }

    public int getIdResourceIcon() {
        return idResourceIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public OrderNoteType getItemType() {
        return itemType;
    }

    public void setIdResourceIcon(int idResourceIcon) {
        this.idResourceIcon = idResourceIcon;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(OrderNoteType itemType) {
        this.itemType = itemType;
    }
}
