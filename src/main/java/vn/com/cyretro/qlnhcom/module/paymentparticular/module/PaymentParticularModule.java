/*
 * Dagger module for the payment split screen that supplies an order detail adapter, an order item
 * adapter and a presenter. Both adapters are built with the FragmentActivity given to the
 * constructor. Every provider constructs a new object on each call; none is cached here.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.module;

import androidx.fragment.app.FragmentActivity;

import dagger.Provides;

import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderDetailAdapter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderItemAdapter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.impl.PaymentParticularPresenterImpl;

@dagger.Module
public class PaymentParticularModule {
    private FragmentActivity mActivity;

    public PaymentParticularModule(FragmentActivity activity) {
        mActivity = activity;
    }

    @Provides
    PaymentParticularOrderDetailAdapter getPaymentParticularOrderDetailAdapter() {
        // The second argument is true here. PaymentParticularMobileModule passes false to its own
        // order detail adapter.
        return new PaymentParticularOrderDetailAdapter(mActivity, true);
    }

    @Provides
    PaymentParticularOrderItemAdapter getPaymentParticularOrderItemAdapter() {
        return new PaymentParticularOrderItemAdapter(mActivity);
    }

    @Provides
    PaymentParticularPresenter getPaymentParticularPresenter() {
        return new PaymentParticularPresenterImpl();
    }
}
