/*
 * Pairs a PriceConflictType with an optional area ID string; both values can be replaced after
 * construction through the setters.
 */
package vn.com.cyretro.qlnhcom.database.store;

import vn.com.cyretro.qlnhcom.enums.PriceConflictType;

public class CheckDifferentByAreaResult {
    /**
     * Package-private, so classes in the same package can read or assign it directly without going
     * through the setter.
     */
    PriceConflictType notifyMergeOrder;
    private String areaID;

    /**
     * Leaves areaID null until setAreaID is called.
     */
    public CheckDifferentByAreaResult(PriceConflictType notifyMergeOrder) {
        this.notifyMergeOrder = notifyMergeOrder;
    }

    public CheckDifferentByAreaResult(PriceConflictType notifyMergeOrder, String areaID) {
        this.notifyMergeOrder = notifyMergeOrder;
        this.areaID = areaID;
    }

    public String getAreaID() {
        return areaID;
    }

    public PriceConflictType getNotifyMergeOrder() {
        return notifyMergeOrder;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public void setNotifyMergeOrder(PriceConflictType notifyMergeOrder) {
        this.notifyMergeOrder = notifyMergeOrder;
    }
}
