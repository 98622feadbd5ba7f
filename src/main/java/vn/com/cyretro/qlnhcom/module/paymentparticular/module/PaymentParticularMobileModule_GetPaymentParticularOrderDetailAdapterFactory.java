/*
 * Dagger Provider that obtains the mobile order detail adapter from PaymentParticularMobileModule.
 * get() delegates to the static method, which invokes the module's provider method and checks the
 * result with checkNotNullFromProvides, so a null adapter fails at once. The module passed to the
 * constructor is reused for every call.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderDetailMobileAdapter;

@DaggerGenerated
public final class PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory implements Provider {
    private final PaymentParticularMobileModule module;

    public PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory(
            PaymentParticularMobileModule module) {
        this.module = module;
    }

    @Override
    public PaymentParticularOrderDetailMobileAdapter get() {
        return getPaymentParticularOrderDetailAdapter(module);
    }

    public static PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory create(
            PaymentParticularMobileModule module) {
        return new PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory(module);
    }

    public static PaymentParticularOrderDetailMobileAdapter getPaymentParticularOrderDetailAdapter(
            PaymentParticularMobileModule instance) {
        // Each call runs the module method again, so each get() returns a new adapter bound to the
        // module's activity.
        return Preconditions.checkNotNullFromProvides(instance.getPaymentParticularOrderDetailAdapter());
    }
}
