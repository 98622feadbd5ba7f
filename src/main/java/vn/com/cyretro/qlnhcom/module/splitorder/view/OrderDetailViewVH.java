package vn.com.cyretro.qlnhcom.module.splitorder.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * <b>Class: </b> OrderDetailViewVH<br>
 * <b>Description: </b> OrderDetailViewVH implemented.<br>
 */
public interface OrderDetailViewVH extends MvpView {
    /**
     * Called to fill a row view from one order detail; the other calls update a row already bound.
     */
    void onBindData(OrderDetail item);

    /**
     * Called when an order detail shown in a row has changed and its view must be refreshed.
     */
    void onNotifyOrderDetailChanged(OrderDetail item);

    /**
     * <b>Description: </b> onQuantityOrderDetailChanged<br>
     * Xử lý thay đổi số lượng của order detail<br>
     *
     * @param item
     */
    void onQuantityOrderDetailChanged(OrderDetail item);
}
