/*
 * Dagger Provider that obtains the presenter from PaymentParticularModule. get() delegates to the
 * static method, which calls the module's provider method and checks the result with
 * checkNotNullFromProvides, so a null presenter fails at once. The module fixed at construction
 * serves every call.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularPresenter;

@DaggerGenerated
public final class PaymentParticularModule_GetPaymentParticularPresenterFactory implements Provider {
    private final PaymentParticularModule module;

    public PaymentParticularModule_GetPaymentParticularPresenterFactory(
            PaymentParticularModule module) {
        this.module = module;
    }

    @Override
    public PaymentParticularPresenter get() {
        return getPaymentParticularPresenter(module);
    }

    public static PaymentParticularModule_GetPaymentParticularPresenterFactory create(
            PaymentParticularModule module) {
        return new PaymentParticularModule_GetPaymentParticularPresenterFactory(module);
    }

    public static PaymentParticularPresenter getPaymentParticularPresenter(
            PaymentParticularModule instance) {
        // Runs the module method on each call, so each get() returns a new
        // PaymentParticularPresenterImpl.
        return Preconditions.checkNotNullFromProvides(instance.getPaymentParticularPresenter());
    }
}
