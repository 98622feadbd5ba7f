package vn.com.cyretro.qlnhcom.module.paymentparticular.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * View contract for one order line row of the pay-by-parts screen.
 */
public interface PaymentParticularOrderDetailVH extends MvpView {
    /**
     * Fills the row from one order line.
     */
    void onBindData(OrderDetail orderDetail);

    /**
     * The order line shown in the row has changed and its view must be refreshed.
     */
    void onNotifyOrderDetailChanged(OrderDetail orderDetail);

    /**
     * The quantity of the order line has changed.
     */
    void onQuantityOrderDetailChanged(OrderDetail orderDetail);
}
