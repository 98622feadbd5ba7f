/*
 * Callbacks that the presenter uses to drive the split-payment screen: bind the source wrapper and
 * its split list, redraw after edits, report save results and show validation messages.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;

public interface PaymentParticularMobileView extends MvpView {
    void bindOrderView(PaymentParticularWrapper mOrderSplitWrapper, List<PaymentParticularWrapper> mSplitOrderWrapperList);
    void notifyOrderChanged();
    void onSaveDataSuccess();
    void onSaveDataFail();
    void onValidatePaymentOrderMessage(PaymentOrderMessageType paymentOrderMessageType);
}
