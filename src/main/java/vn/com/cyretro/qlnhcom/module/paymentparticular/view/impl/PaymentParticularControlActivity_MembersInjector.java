/*
 * Fills the two @Inject fields of PaymentParticularControlActivity, the payment particular
 * fragment and the control presenter, by taking one value from each provider and assigning it
 * straight to the field. The static setters work because the fields are package-private and this
 * class shares their package. The activity runs this injection in onCreate before super.onCreate.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularControlPresenter;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PaymentParticularControlActivity_MembersInjector implements MembersInjector<PaymentParticularControlActivity> {
  // Read once on each injectMembers call; whether that yields a new fragment or a shared one
  // depends on how the binding is scoped.
  private final Provider<PaymentParticularFragment> mPaymentParticularFragmentProvider;

  private final Provider<PaymentParticularControlPresenter> mPresenterProvider;

  public PaymentParticularControlActivity_MembersInjector(
      Provider<PaymentParticularFragment> mPaymentParticularFragmentProvider,
      Provider<PaymentParticularControlPresenter> mPresenterProvider) {
    this.mPaymentParticularFragmentProvider = mPaymentParticularFragmentProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PaymentParticularControlActivity> create(
      Provider<PaymentParticularFragment> mPaymentParticularFragmentProvider,
      Provider<PaymentParticularControlPresenter> mPresenterProvider) {
    return new PaymentParticularControlActivity_MembersInjector(mPaymentParticularFragmentProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(PaymentParticularControlActivity instance) {
    // The fragment is assigned first, then the presenter; neither setter checks for null, so a
    // null from a provider is stored as is.
    injectMPaymentParticularFragment(instance, mPaymentParticularFragmentProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  // Static, so one field can be set without building the injector.
  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity.mPaymentParticularFragment")
  public static void injectMPaymentParticularFragment(PaymentParticularControlActivity instance,
      PaymentParticularFragment mPaymentParticularFragment) {
    instance.mPaymentParticularFragment = mPaymentParticularFragment;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity.mPresenter")
  public static void injectMPresenter(PaymentParticularControlActivity instance,
      PaymentParticularControlPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
