/*
 * Callbacks from a split-payment item view: a quantity changed, calculate payment for one wrapper,
 * add a split order, or delete one.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.listener;

import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;

public interface IPaymentParticularOrderItemListener {
    void onQuantityChanged();

    void onCalculatePayment(PaymentParticularWrapper paymentParticularWrapper);

    void onAddNewSplitOrder();

    void onDeleteSplitOrder(PaymentParticularWrapper paymentParticularWrapper);
}
