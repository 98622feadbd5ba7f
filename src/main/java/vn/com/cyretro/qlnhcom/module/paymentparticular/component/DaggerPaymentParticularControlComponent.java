/*
 * Implements the payment-particular control activity component on top of one
 * PaymentParticularControlModule. A Builder requires that module, rejecting null on set and
 * rejecting build when it was never set, and the component keeps it for its lifetime. Each inject
 * call takes a payment-particular fragment and a control presenter from the module's provider
 * methods and assigns them to the activity, fragment first. No result is stored here, so any
 * sharing between calls is decided by the module.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularControlModule;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularControlModule_GetPaymentParticularFragmentFactory;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity_MembersInjector;

@DaggerGenerated
public final class DaggerPaymentParticularControlComponent implements PaymentParticularControlComponent {
  /**
   * Sole dependency, fixed at construction and read on every injection.
   */
  private final PaymentParticularControlModule paymentParticularControlModule;

  /**
   * Private so instances come only through Builder.build().
   */
  private DaggerPaymentParticularControlComponent(
      PaymentParticularControlModule paymentParticularControlModuleParam) {
    this.paymentParticularControlModule = paymentParticularControlModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Sets the fragment before the presenter and returns the same activity it received.
   */
  @CanIgnoreReturnValue
  private PaymentParticularControlActivity injectPaymentParticularControlActivity(
      PaymentParticularControlActivity instance) {
    PaymentParticularControlActivity_MembersInjector.injectMPaymentParticularFragment(instance, PaymentParticularControlModule_GetPaymentParticularFragmentFactory.getPaymentParticularFragment(paymentParticularControlModule));
    PaymentParticularControlActivity_MembersInjector.injectMPresenter(instance, PaymentParticularControlModule_GetPaymentParticularControlPresenterFactory.getPaymentParticularControlPresenter(paymentParticularControlModule));
    return instance;
  }

  /**
   * Each call fetches fresh values from the module for the given activity.
   */
  @Override
  public void inject(PaymentParticularControlActivity activity) {
    injectPaymentParticularControlActivity(activity);
  }

  public static final class Builder {
    private PaymentParticularControlModule paymentParticularControlModule;

    private Builder() {
    }

    public Builder paymentParticularControlModule(
        PaymentParticularControlModule paymentParticularControlModule) {
      // Fails at once on a null module rather than later during injection.
      this.paymentParticularControlModule = Preconditions.checkNotNull(paymentParticularControlModule);
      return this;
    }

    public PaymentParticularControlComponent build() {
      // Throws IllegalStateException when paymentParticularControlModule() was never called.
      Preconditions.checkBuilderRequirement(paymentParticularControlModule, PaymentParticularControlModule.class);
      return new DaggerPaymentParticularControlComponent(paymentParticularControlModule);
    }
  }
}
