/*
 * Collects the results of sorting an order's details into separate lists of OrderDetailBase
 * entities. The lists are split two ways: whether the change goes to the server or stays on the
 * device, and whether the detail is updated or removed. The class also holds reprint history
 * entries and an optional list of OrderDetail models, and PrepareOrderData holds one instance of
 * it. It only stores the references it is given: it does not copy or check any list, and any of
 * them may be null.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;

public class PrepareOrderDetailDataResult {


    /**
     * danh sách order detail update
     */
    private List<OrderDetailBase> detailUpdateSyncList;

    /**
     * danh sách order detail xóa
     */
    private List<OrderDetailBase> detailDeleteSyncList;

    /**
     * Danh sách detail cập nhật dữ liệu local
     */
    private List<OrderDetailBase> detailUpdateLocalList;

    /**
     * Danh sách detail xóa ở local
     */
    private List<OrderDetailBase> detailDeleteLocalList;

    /**
     * Danh sách reprint history cần cập nhật lên server
     */
    private List<ReprintHistoryBase> reprintHistoryUpdateSyncList;

    /**
     * Leaves all six lists null, for callers that fill the lists one by one through the setters.
     */
    public PrepareOrderDetailDataResult() {

    }

    /**
     * Declared after the constructors, and the five-argument constructor does not set it. It holds
     * OrderDetail models rather than OrderDetailBase entities and is only filled by
     * setOrderDetailLocalList.
     */
    private List<OrderDetail> orderDetailLocalList;

    /**
     * Takes the five entity lists in this order: sync update, sync delete, local update, local
     * delete, reprint history. Swapping two same-typed arguments still compiles but stores the
     * lists under the wrong getters.
     */
    public PrepareOrderDetailDataResult(List<OrderDetailBase> detailUpdateSyncList, List<OrderDetailBase> detailDeleteSyncList, List<OrderDetailBase> detailUpdateLocalList, List<OrderDetailBase> detailDeleteLocalList, List<ReprintHistoryBase> reprintHistoryUpdateSyncList) {
        this.detailUpdateSyncList = detailUpdateSyncList;
        this.detailDeleteSyncList = detailDeleteSyncList;
        this.detailUpdateLocalList = detailUpdateLocalList;
        this.detailDeleteLocalList = detailDeleteLocalList;
        this.reprintHistoryUpdateSyncList = reprintHistoryUpdateSyncList;
    }

    public List<OrderDetailBase> getDetailDeleteLocalList() {
        return detailDeleteLocalList;
    }

    public List<OrderDetailBase> getDetailDeleteSyncList() {
        return detailDeleteSyncList;
    }

    public List<OrderDetailBase> getDetailUpdateLocalList() {
        return detailUpdateLocalList;
    }

    public List<OrderDetailBase> getDetailUpdateSyncList() {
        return detailUpdateSyncList;
    }

    public List<OrderDetail> getOrderDetailLocalList() {
        return orderDetailLocalList;
    }

    public List<ReprintHistoryBase> getReprintHistoryUpdateSyncList() {
        return reprintHistoryUpdateSyncList;
    }

    public void setDetailDeleteLocalList(List<OrderDetailBase> detailDeleteLocalList) {
        this.detailDeleteLocalList = detailDeleteLocalList;
    }

    public void setDetailDeleteSyncList(List<OrderDetailBase> detailDeleteSyncList) {
        this.detailDeleteSyncList = detailDeleteSyncList;
    }

    public void setDetailUpdateLocalList(List<OrderDetailBase> detailUpdateLocalList) {
        this.detailUpdateLocalList = detailUpdateLocalList;
    }

    public void setDetailUpdateSyncList(List<OrderDetailBase> detailUpdateSyncList) {
        this.detailUpdateSyncList = detailUpdateSyncList;
    }

    public void setOrderDetailLocalList(List<OrderDetail> orderDetailLocalList) {
        this.orderDetailLocalList = orderDetailLocalList;
    }

    public void setReprintHistoryUpdateSyncList(List<ReprintHistoryBase> reprintHistoryUpdateSyncList) {
        this.reprintHistoryUpdateSyncList = reprintHistoryUpdateSyncList;
    }
}
