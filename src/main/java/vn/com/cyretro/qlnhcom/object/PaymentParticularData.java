/*
 * Groups two PaymentParticularWrapper values, one kept as the remaining order and one as the
 * payment order, with an optional original Order. The only logic is isLastOrder, which depends
 * solely on whether the remaining wrapper is null.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;

public class PaymentParticularData {

    private PaymentParticularWrapper mRemainOrder;
    private PaymentParticularWrapper mPaymentOrder;
    private Order mOrderOriginal;


    public PaymentParticularData() {
    }

    public PaymentParticularData(PaymentParticularWrapper remainOrder, PaymentParticularWrapper paymentOrder) {
        this.mRemainOrder = remainOrder;
        this.mPaymentOrder = paymentOrder;
    }

    public PaymentParticularData(Order orderOriginal, PaymentParticularWrapper remainOrder, PaymentParticularWrapper paymentOrder) {
        this.mOrderOriginal = orderOriginal;
        this.mRemainOrder = remainOrder;
        this.mPaymentOrder = paymentOrder;
    }

    public Order getOrderOriginal() {
        return mOrderOriginal;
    }

    public PaymentParticularWrapper getPaymentOrder() {
        return mPaymentOrder;
    }

    public PaymentParticularWrapper getRemainOrder() {
        return mRemainOrder;
    }

    public boolean isLastOrder() {
        // Returns true whenever no remainder is set, including after the no-argument constructor.
        // For example, new PaymentParticularData(null, payment) reports true, while any non-null
        // remainder reports false regardless of its contents.
        return mRemainOrder == null;
    }

    public void setOrderOriginal(Order orderOriginal) {
        mOrderOriginal = orderOriginal;
    }

    public void setPaymentOrder(PaymentParticularWrapper paymentOrder) {
        mPaymentOrder = paymentOrder;
    }

    public void setRemainOrder(PaymentParticularWrapper remainOrder) {
        mRemainOrder = remainOrder;
    }
}
