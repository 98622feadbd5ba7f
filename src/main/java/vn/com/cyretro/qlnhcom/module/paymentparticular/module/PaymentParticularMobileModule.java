/*
 * Dagger module for the mobile payment split screen. It keeps the FragmentActivity that the order
 * detail adapter is built with. Each provider call constructs a new presenter or adapter; nothing
 * is cached here.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.module;

import androidx.fragment.app.FragmentActivity;

import dagger.Provides;

import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderDetailMobileAdapter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.impl.PaymentParticularMobilePresenterImpl;

@dagger.Module
public class PaymentParticularMobileModule {
    private FragmentActivity mActivity;

    public PaymentParticularMobileModule(FragmentActivity activity) {
        mActivity = activity;
    }

    @Provides
    PaymentParticularMobilePresenter getPaymentParticularMobilePresenter() {
        return new PaymentParticularMobilePresenterImpl();
    }

    @Provides
    PaymentParticularOrderDetailMobileAdapter getPaymentParticularOrderDetailAdapter() {
        // Built with the held activity and the flag false. PaymentParticularModule passes true to
        // its own order detail adapter.
        return new PaymentParticularOrderDetailMobileAdapter(mActivity, false);
    }
}
