/*
 * Pairs an item name with a PromotionConflictStatus value. The two-argument constructor sets both
 * at once; the no-argument constructor leaves both null, to be filled in later through the
 * setters.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.PromotionConflictStatus;

public class NotifyWhenMergeOrder {
    /**
     * Trạng thái của món - khuyến mại
     */
    private PromotionConflictStatus notifyMergeOrder;

    /**
     * Tên của món
     */
    private String name;

    public NotifyWhenMergeOrder() {
    }

    public NotifyWhenMergeOrder(PromotionConflictStatus notifyMergeOrder, String name) {
        this.notifyMergeOrder = notifyMergeOrder;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PromotionConflictStatus getNotifyMergeOrder() {
        return notifyMergeOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotifyMergeOrder(PromotionConflictStatus notifyMergeOrder) {
        this.notifyMergeOrder = notifyMergeOrder;
    }
}
