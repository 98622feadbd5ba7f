/*
 * Implements the mobile payment-particular fragment component on top of one
 * PaymentParticularMobileModule. A Builder requires that module, rejecting null on set and
 * rejecting build when it was never set, and the component keeps it for its lifetime. Each inject
 * call fetches an order detail adapter and a mobile presenter from the module's provider methods
 * and assigns them to the fragment, adapter first. Nothing is stored here between calls, so any
 * sharing depends on the module.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment_MembersInjector;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularMobileModule;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory;

@DaggerGenerated
public final class DaggerPaymentParticularMobileComponent implements PaymentParticularMobileComponent {
  /**
   * Sole dependency, fixed at construction and read on every injection.
   */
  private final PaymentParticularMobileModule paymentParticularMobileModule;

  /**
   * Private so instances come only through Builder.build().
   */
  private DaggerPaymentParticularMobileComponent(
      PaymentParticularMobileModule paymentParticularMobileModuleParam) {
    this.paymentParticularMobileModule = paymentParticularMobileModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Sets the adapter before the presenter and returns the same fragment it received.
   */
  @CanIgnoreReturnValue
  private PaymentParticularMobileFragment injectPaymentParticularMobileFragment(
      PaymentParticularMobileFragment instance) {
    PaymentParticularMobileFragment_MembersInjector.injectMOrderDetailAdapter(instance, PaymentParticularMobileModule_GetPaymentParticularOrderDetailAdapterFactory.getPaymentParticularOrderDetailAdapter(paymentParticularMobileModule));
    PaymentParticularMobileFragment_MembersInjector.injectMPresenter(instance, PaymentParticularMobileModule_GetPaymentParticularMobilePresenterFactory.getPaymentParticularMobilePresenter(paymentParticularMobileModule));
    return instance;
  }

  /**
   * Each call fetches values from the module again for the given fragment.
   */
  @Override
  public void inject(PaymentParticularMobileFragment fragment) {
    injectPaymentParticularMobileFragment(fragment);
  }

  public static final class Builder {
    private PaymentParticularMobileModule paymentParticularMobileModule;

    private Builder() {
    }

    public Builder paymentParticularMobileModule(PaymentParticularMobileModule paymentParticularMobileModule) {
      // Fails at once on a null module rather than later during injection.
      this.paymentParticularMobileModule = Preconditions.checkNotNull(paymentParticularMobileModule);
      return this;
    }

    public PaymentParticularMobileComponent build() {
      // Throws IllegalStateException when paymentParticularMobileModule() was never called.
      Preconditions.checkBuilderRequirement(paymentParticularMobileModule, PaymentParticularMobileModule.class);
      return new DaggerPaymentParticularMobileComponent(paymentParticularMobileModule);
    }
  }
}
