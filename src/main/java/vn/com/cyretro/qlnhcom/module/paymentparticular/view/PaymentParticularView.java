package vn.com.cyretro.qlnhcom.module.paymentparticular.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;

/**
 * View contract of the pay-by-parts screen (tablet); the presenter calls back through these
 * methods.
 */
public interface PaymentParticularView extends MvpView {
    /**
     * Shows the order being split.
     */
    void bindOrderSourceView(PaymentParticularWrapper wrapper);

    /**
     * The parts changed: their list is redrawn.
     */
    void notifyOrderItemAdapterChanged();

    /**
     * The order being split changed: its lines are redrawn.
     */
    void notifyOrderSourceChanged();

    /**
     * A new part was added.
     */
    void onAddNewSplitOrderSuccess(String orderSplitID);

    /**
     * Enables or disables the payment of the order being split.
     */
    void onSetupCalculateButtonPaymentOrderSource(boolean isEnable);

    void onValidatePaymentOrderMessage(PaymentOrderMessageType type);

    void onSaveDataSuccess();

    void onSaveDataFail();
}
