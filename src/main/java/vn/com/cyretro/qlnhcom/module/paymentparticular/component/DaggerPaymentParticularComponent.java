/*
 * Implements the payment-particular fragment component on top of one PaymentParticularModule. A
 * Builder takes the module, rejecting null when it is set and refusing to build when it was never
 * set; the built component keeps that module for its lifetime. Each inject call fetches the
 * presenter, the order detail adapter and the order item adapter from the module's provider
 * methods and assigns them to the fragment. Nothing is cached here, so whether two fragments share
 * objects depends on the module.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularModule;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularModule_GetPaymentParticularOrderItemAdapterFactory;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularModule_GetPaymentParticularPresenterFactory;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularFragment;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularFragment_MembersInjector;

@DaggerGenerated
public final class DaggerPaymentParticularComponent implements PaymentParticularComponent {
  /**
   * Sole dependency, fixed at construction; every injection reads from it.
   */
  private final PaymentParticularModule paymentParticularModule;

  /**
   * Private so instances come only through Builder.build().
   */
  private DaggerPaymentParticularComponent(PaymentParticularModule paymentParticularModuleParam) {
    this.paymentParticularModule = paymentParticularModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fills the presenter first, then the order detail and order item adapters; the returned
   * instance is the same one passed in.
   */
  @CanIgnoreReturnValue
  private PaymentParticularFragment injectPaymentParticularFragment(
      PaymentParticularFragment instance) {
    PaymentParticularFragment_MembersInjector.injectMPresenter(instance, PaymentParticularModule_GetPaymentParticularPresenterFactory.getPaymentParticularPresenter(paymentParticularModule));
    PaymentParticularFragment_MembersInjector.injectMOrderDetailAdapter(instance, PaymentParticularModule_GetPaymentParticularOrderDetailAdapterFactory.getPaymentParticularOrderDetailAdapter(paymentParticularModule));
    PaymentParticularFragment_MembersInjector.injectMOrderItemAdapter(instance, PaymentParticularModule_GetPaymentParticularOrderItemAdapterFactory.getPaymentParticularOrderItemAdapter(paymentParticularModule));
    return instance;
  }

  /**
   * Can be called for several fragments; each call asks the module again.
   */
  @Override
  public void inject(PaymentParticularFragment fragment) {
    injectPaymentParticularFragment(fragment);
  }

  public static final class Builder {
    private PaymentParticularModule paymentParticularModule;

    private Builder() {
    }

    public Builder paymentParticularModule(PaymentParticularModule paymentParticularModule) {
      // Fails at once on a null module instead of at injection time.
      this.paymentParticularModule = Preconditions.checkNotNull(paymentParticularModule);
      return this;
    }

    public PaymentParticularComponent build() {
      // Throws IllegalStateException when paymentParticularModule() was never called.
      Preconditions.checkBuilderRequirement(paymentParticularModule, PaymentParticularModule.class);
      return new DaggerPaymentParticularComponent(paymentParticularModule);
    }
  }
}
