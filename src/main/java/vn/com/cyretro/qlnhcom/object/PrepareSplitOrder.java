/*
 * Wraps one list of SplitOrderBaseWrapper objects. The only constructor requires that list, and
 * the getter and setter pass the same reference in and out without copying it.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

public class PrepareSplitOrder {
    List<SplitOrderBaseWrapper> splitOrderWrapperUpdatedList;

    public PrepareSplitOrder(List<SplitOrderBaseWrapper> splitOrderWrapperUpdatedList) {
        this.splitOrderWrapperUpdatedList = splitOrderWrapperUpdatedList;
    }

    public List<SplitOrderBaseWrapper> getSplitOrderWrapperUpdatedList() {
        return splitOrderWrapperUpdatedList;
    }

    public void setSplitOrderWrapperUpdatedList(List<SplitOrderBaseWrapper> splitOrderWrapperUpdatedList) {
        this.splitOrderWrapperUpdatedList = splitOrderWrapperUpdatedList;
    }
}
