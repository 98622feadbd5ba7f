/*
 * Dagger Provider that obtains the mobile presenter from PaymentParticularMobileModule. get()
 * delegates to the static method, which invokes the module's provider method and checks the result
 * with checkNotNullFromProvides. A null return therefore throws at once rather than leaving a null
 * presenter in the fragment.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;

@DaggerGenerated
public final class PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory implements Provider {
    private final PaymentParticularMobileModule module;

    public PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory(
            PaymentParticularMobileModule module) {
        this.module = module;
    }

    @Override
    public PaymentParticularMobilePresenter get() {
        return getPaymentParticularMobilePresenter(module);
    }

    public static PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory create(
            PaymentParticularMobileModule module) {
        return new PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory(module);
    }

    public static PaymentParticularMobilePresenter getPaymentParticularMobilePresenter(
            PaymentParticularMobileModule instance) {
        // Each call runs the module method again, so each get() returns a new
        // PaymentParticularMobilePresenterImpl.
        return Preconditions.checkNotNullFromProvides(instance.getPaymentParticularMobilePresenter());
    }
}
