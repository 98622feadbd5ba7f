/*
 * Groups the data for one order into a single holder: the local Order, the OrderBase entity to
 * sync, the per-detail change lists, the dining-table reference result and the customer. It has no
 * logic. Each getter returns the stored reference as is and each setter replaces it, so every
 * caller sharing one instance sees the same lists.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;

public class PrepareOrderData {

    private Customer customer;

    /**
     * Neither constructor sets this, so it stays null unless setListOrderDetailBeforeChange is
     * called.
     */
    private List<OrderDetail> listOrderDetailBeforeChange;

    private Order order;

    /**
     * Kept beside the Order model so that one holder hands out both the local Order and its
     * OrderBase entity form.
     */
    private OrderBase orderBaseToSync;

    /**
     * The per-detail change lists for this order. PrepareOrderDetailDataResult splits them between
     * sync work and local work.
     */
    private PrepareOrderDetailDataResult prepareOrderDetailDataResult;

    private SaveDinningTableReferenceResult saveDinningTableReferenceResult;

    private Order orderBeforeChange;

    /**
     * This is only filled through its setter, so a reader must handle null when it was never set.
     */
    private List<OrderDetail> orderDetailListForPrintCheckItem;

    /**
     * Leaves all eight fields null, so callers must fill what they need through the setters before
     * reading any getter.
     */
    public PrepareOrderData() {
    }

    /**
     * Fills five of the eight fields. listOrderDetailBeforeChange, orderBeforeChange and
     * orderDetailListForPrintCheckItem stay null until their setters run.
     */
    public PrepareOrderData(Order order, OrderBase orderBaseToSync, PrepareOrderDetailDataResult prepareOrderDetailDataResult, SaveDinningTableReferenceResult saveDinningTableReferenceResult, Customer customer) {
        this.order = order;
        this.orderBaseToSync = orderBaseToSync;
        this.prepareOrderDetailDataResult = prepareOrderDetailDataResult;
        this.saveDinningTableReferenceResult = saveDinningTableReferenceResult;
        this.customer = customer;
    }

    public Customer getCustomer() {
        return customer;
    }

    public List<OrderDetail> getListOrderDetailBeforeChange() {
        return listOrderDetailBeforeChange;
    }

    public Order getOrder() {
        return order;
    }

    public OrderBase getOrderBaseToSync() {
        return orderBaseToSync;
    }

    public Order getOrderBeforeChange() {
        return orderBeforeChange;
    }

    public List<OrderDetail> getOrderDetailListForPrintCheckItem() {
        return orderDetailListForPrintCheckItem;
    }

    public PrepareOrderDetailDataResult getPrepareOrderDetailDataResult() {
        return prepareOrderDetailDataResult;
    }

    public SaveDinningTableReferenceResult getSaveDinningTableReferenceResult() {
        return saveDinningTableReferenceResult;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setListOrderDetailBeforeChange(List<OrderDetail> listOrderDetailBeforeChange) {
        this.listOrderDetailBeforeChange = listOrderDetailBeforeChange;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderBaseToSync(OrderBase orderBaseToSync) {
        this.orderBaseToSync = orderBaseToSync;
    }

    public void setOrderBeforeChange(Order orderBeforeChange) {
        this.orderBeforeChange = orderBeforeChange;
    }

    public void setOrderDetailListForPrintCheckItem(List<OrderDetail> orderDetailListForPrintCheckItem) {
        this.orderDetailListForPrintCheckItem = orderDetailListForPrintCheckItem;
    }

    public void setPrepareOrderDetailDataResult(PrepareOrderDetailDataResult prepareOrderDetailDataResult) {
        this.prepareOrderDetailDataResult = prepareOrderDetailDataResult;
    }

    public void setSaveDinningTableReferenceResult(SaveDinningTableReferenceResult saveDinningTableReferenceResult) {
        this.saveDinningTableReferenceResult = saveDinningTableReferenceResult;
    }
}
