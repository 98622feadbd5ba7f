package vn.com.cyretro.qlnhcom.module.paymentparticular.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;

/**
 * View contract for one part (bill) row of the pay-by-parts screen.
 */
public interface PaymentParticularOrderItemVH extends MvpView {
    /**
     * Fills the row from one part.
     */
    void onBindData(PaymentParticularWrapper entity);

    /**
     * The part failed validation when editing was finished.
     */
    void onValidateErrorWhenDoneEdit();

    /**
     * Enables or disables the button that calculates the part's payment.
     */
    void onSetupCalculateButtonPaymentOrderSource(boolean isEnable);

    /**
     * The layout of the parts changed (a part was expanded or collapsed).
     */
    void onSplitOrderViewChanged();
}
