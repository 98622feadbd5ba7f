/*
 * Dagger Provider that obtains the control presenter from PaymentParticularControlModule. get()
 * delegates to the static method. That method calls the module's provider method and passes the
 * result through checkNotNullFromProvides, so a null return fails at once instead of being
 * injected. The module instance is fixed at construction and reused for every call.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularControlPresenter;

@DaggerGenerated
public final class PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory implements Provider {
  private final PaymentParticularControlModule module;

  public PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory(
      PaymentParticularControlModule module) {
    this.module = module;
  }

  @Override
  public PaymentParticularControlPresenter get() {
    return getPaymentParticularControlPresenter(module);
  }

  public static PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory create(
      PaymentParticularControlModule module) {
    return new PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory(module);
  }

  public static PaymentParticularControlPresenter getPaymentParticularControlPresenter(
      PaymentParticularControlModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.getPaymentParticularControlPresenter());
  }
}
