/*
 * Pairs an OrderChanged, which names the order, with the order detail lines tied to it in a
 * transfer or merge. OrderPropertyChanged keeps a list of these items.
 */
package vn.com.cyretro.qlnhcom.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class TransferOrMergerItem {
    private OrderChanged orderChanged;
    //list danh sach mon dc them vao hoac chuyen qua hoac bị hủy
    private List<OrderDetail> listOrderDetails;

    /**
     * Leaves both fields null until the setters run, so callers must set them before reading.
     */
    public TransferOrMergerItem() {
    }

    public TransferOrMergerItem(OrderChanged orderChanged, List<OrderDetail> listOrderDetails) {
        this.orderChanged = orderChanged;
        this.listOrderDetails = listOrderDetails;
    }

    public List<OrderDetail> getListOrderDetails() {
        return listOrderDetails;
    }

    public OrderChanged getOrderChanged() {
        return orderChanged;
    }

    public void setListOrderDetails(List<OrderDetail> listOrderDetails) {
        this.listOrderDetails = listOrderDetails;
    }

    public void setOrderChanged(OrderChanged orderChanged) {
        this.orderChanged = orderChanged;
    }


}
