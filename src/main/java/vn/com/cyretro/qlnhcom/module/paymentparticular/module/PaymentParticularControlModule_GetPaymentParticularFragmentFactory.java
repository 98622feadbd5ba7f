/*
 * Dagger Provider that obtains PaymentParticularFragment from PaymentParticularControlModule.
 * get() goes through the static method, which calls the module's provider method and rejects a
 * null result with checkNotNullFromProvides. The same module instance, fixed at construction,
 * serves every call.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularFragment;

@DaggerGenerated
public final class PaymentParticularControlModule_GetPaymentParticularFragmentFactory implements Provider {
  private final PaymentParticularControlModule module;

  public PaymentParticularControlModule_GetPaymentParticularFragmentFactory(
      PaymentParticularControlModule module) {
    this.module = module;
  }

  @Override
  public PaymentParticularFragment get() {
    return getPaymentParticularFragment(module);
  }

  public static PaymentParticularControlModule_GetPaymentParticularFragmentFactory create(
      PaymentParticularControlModule module) {
    return new PaymentParticularControlModule_GetPaymentParticularFragmentFactory(module);
  }

  public static PaymentParticularFragment getPaymentParticularFragment(
      PaymentParticularControlModule instance) {
    // Calls the module method again each time, so each get() returns a new fragment built from the
    // module's one order.
    return Preconditions.checkNotNullFromProvides(instance.getPaymentParticularFragment());
  }
}
