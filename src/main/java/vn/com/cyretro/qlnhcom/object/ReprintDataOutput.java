/*
 * Pairs a list of ReprintHistory entries with a list of String values so both can be returned
 * together.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

public class ReprintDataOutput {
    /**
     * Stores both list references as passed, with no copy or null check, so later changes the
     * caller makes to either list show through the getters.
     */
    public ReprintDataOutput(List<ReprintHistory> needPrintList, List<String> refDetailPrintListByKitchen){
        this.needPrintList = needPrintList;
        this.refDetailPrintListByKitchen = refDetailPrintListByKitchen;
    }
    public List<ReprintHistory> getNeedPrintList() {
        return needPrintList;
    }
    public List<String> getRefDetailPrintListByKitchen() {
        return refDetailPrintListByKitchen;
    }
    public void setNeedPrintList(List<ReprintHistory> needPrintList) {
        this.needPrintList = needPrintList;
    }
    public void setRefDetailPrintListByKitchen(List<String> refDetailPrintListByKitchen) {
        this.refDetailPrintListByKitchen = refDetailPrintListByKitchen;
    }
    private List<ReprintHistory> needPrintList; // danh sách in lại của toàn bộ order
    private List<String> refDetailPrintListByKitchen;
}
