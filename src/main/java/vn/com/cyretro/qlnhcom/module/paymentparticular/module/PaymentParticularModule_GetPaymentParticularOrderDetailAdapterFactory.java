/*
 * Dagger Provider that obtains the order detail adapter from PaymentParticularModule. get()
 * delegates to the static method, which calls the module's provider method and passes the result
 * through checkNotNullFromProvides. A null adapter therefore throws instead of being injected. The
 * module fixed at construction serves every call.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderDetailAdapter;

@DaggerGenerated
public final class PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory implements Provider {
  private final PaymentParticularModule module;

  public PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory(
      PaymentParticularModule module) {
    this.module = module;
  }

  @Override
  public PaymentParticularOrderDetailAdapter get() {
    return getPaymentParticularOrderDetailAdapter(module);
  }

  public static PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory create(
      PaymentParticularModule module) {
    return new PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory(module);
  }

  public static PaymentParticularOrderDetailAdapter getPaymentParticularOrderDetailAdapter(
      PaymentParticularModule instance) {
    // Runs the module method on each call, so each get() returns a new adapter.
    return Preconditions.checkNotNullFromProvides(instance.getPaymentParticularOrderDetailAdapter());
  }
}
