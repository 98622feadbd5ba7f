/*
 * Dagger module for the payment split control screen, built with an activity and the order to
 * split. Each request yields a new control presenter, or a new PaymentParticularFragment created
 * from the held order.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.module;

import android.app.Activity;

import dagger.Provides;

import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.impl.PaymentParticularControlPresenterImpl;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularFragment;
import vn.com.cyretro.qlnhcom.object.Order;

@dagger.Module
public class PaymentParticularControlModule {

    private Activity activity;
    private Order order;

    public PaymentParticularControlModule(Activity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Provides
    PaymentParticularControlPresenter getPaymentParticularControlPresenter() {
        return new PaymentParticularControlPresenterImpl();
    }

    @Provides
    PaymentParticularFragment getPaymentParticularFragment() {
        // Built from the order passed to this module's constructor, so every fragment this
        // provider returns is for that same order.
        return PaymentParticularFragment.newInstance(order);
    }
}
