/*
 * Bundles the outcome of saving order details: a success flag plus lists of saved and deleted
 * details and, optionally, lists of details to sync. The three constructors differ only in how
 * many of these they fill. Any list not passed in stays null until its setter runs.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailSync;

public class SaveOrderDetailResult {
    /**
     * Package-private like the lists, so same-package code can bypass the accessors.
     */
    boolean isResult;
    List<OrderDetailBase> DetailSavedList;
    List<OrderDetailBase> DetailDeletedSavedList;
    List<OrderDetailBase> DetailSavedToSyncList;
    /**
     * Unlike the other three lists, this one holds OrderDetailSync entries rather than
     * OrderDetailBase.
     */
    List<OrderDetailSync> DetailDeletedSavedToSyncList;

    /**
     * Leaves isResult false and all four lists null.
     */
    public SaveOrderDetailResult() {
    }

    /**
     * Fills the flag and the two saved lists only; DetailSavedToSyncList and
     * DetailDeletedSavedToSyncList remain null, so callers reading them after this constructor
     * must check for null.
     */
    public SaveOrderDetailResult(boolean isResult, List<OrderDetailBase> detailSavedList, List<OrderDetailBase> detailDeletedSavedList) {
        this.isResult = isResult;
        DetailSavedList = detailSavedList;
        DetailDeletedSavedList = detailDeletedSavedList;
    }

    public SaveOrderDetailResult(boolean isResult, List<OrderDetailBase> detailSavedList, List<OrderDetailBase> detailDeletedSavedList, List<OrderDetailBase> detailSavedToSyncList, List<OrderDetailSync> detailDeletedSavedToSyncList) {
        this.isResult = isResult;
        DetailSavedList = detailSavedList;
        DetailDeletedSavedList = detailDeletedSavedList;
        DetailSavedToSyncList = detailSavedToSyncList;
        DetailDeletedSavedToSyncList = detailDeletedSavedToSyncList;
    }

    public List<OrderDetailBase> getDetailDeletedSavedList() {
        return DetailDeletedSavedList;
    }

    public List<OrderDetailSync> getDetailDeletedSavedToSyncList() {
        return DetailDeletedSavedToSyncList;
    }

    public List<OrderDetailBase> getDetailSavedList() {
        return DetailSavedList;
    }

    public List<OrderDetailBase> getDetailSavedToSyncList() {
        return DetailSavedToSyncList;
    }

    public boolean isResult() {
        return isResult;
    }

    public void setDetailDeletedSavedList(List<OrderDetailBase> detailDeletedSavedList) {
        DetailDeletedSavedList = detailDeletedSavedList;
    }

    public void setDetailDeletedSavedToSyncList(List<OrderDetailSync> detailDeletedSavedToSyncList) {
        DetailDeletedSavedToSyncList = detailDeletedSavedToSyncList;
    }

    public void setDetailSavedList(List<OrderDetailBase> detailSavedList) {
        DetailSavedList = detailSavedList;
    }

    public void setDetailSavedToSyncList(List<OrderDetailBase> detailSavedToSyncList) {
        DetailSavedToSyncList = detailSavedToSyncList;
    }

    public void setResult(boolean result) {
        isResult = result;
    }
}
