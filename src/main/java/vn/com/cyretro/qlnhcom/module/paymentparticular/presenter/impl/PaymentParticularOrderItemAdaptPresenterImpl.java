/*
 * Decides whether the calculate button of the source order can be pressed and tells the item view
 * holder. The source can still be charged while at least one of its order detail lines has a
 * quantity above zero.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.impl;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularOrderItemAdaptPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.PaymentParticularOrderItemVH;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class PaymentParticularOrderItemAdaptPresenterImpl implements PaymentParticularOrderItemAdaptPresenter {

    private PaymentParticularOrderItemVH mvpView;
    private PaymentParticularWrapper mPaymentParticularOrder;

    public PaymentParticularOrderItemAdaptPresenterImpl(PaymentParticularOrderItemVH mvpView, PaymentParticularWrapper paymentParticularOrder) {
        this.mvpView = mvpView;
        this.mPaymentParticularOrder = paymentParticularOrder;
    }

    @Override
    public void onCalculatePaymentOrder(PaymentParticularWrapper paymentParticularSource, PaymentParticularWrapper paymentParticularTarget, int typePaymentOrder) {
    }

    @Override
    public void checkEnableCalculateButtonSource(PaymentParticularWrapper paymentParticularWrapperSource) {
        // With no view or no source wrapper the button is left untouched, since no callback is
        // made.
        if (mvpView != null && paymentParticularWrapperSource != null) {
            List<OrderDetail> orderDetailListSource = paymentParticularWrapperSource.getOrderDetailList();
            // Defaults to disabled, so a null or empty detail list disables the button. Example:
            // quantities 0, 0, 1.5 enable it at the third line, and the loop stops there.
            boolean isEnable = false;
            if (orderDetailListSource != null && !orderDetailListSource.isEmpty()) {
                for (OrderDetail item : orderDetailListSource) {
                    if (item.getQuantity() > 0) {
                        isEnable = true;
                        break;
                    }
                }
            }
            mvpView.onSetupCalculateButtonPaymentOrderSource(isEnable);
        }
    }

}
