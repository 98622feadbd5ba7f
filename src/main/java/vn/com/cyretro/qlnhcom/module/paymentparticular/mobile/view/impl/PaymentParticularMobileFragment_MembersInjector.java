/*
 * Fills the two injectable fields of PaymentParticularMobileFragment, the order detail adapter and
 * the presenter, for Dagger. The two Providers are stored once at construction. Each injectMembers
 * call then asks each provider for a value and writes it straight into the fragment through the
 * static helpers. The adapter is set before the presenter, and both fields must be visible from
 * this package because the helpers assign them directly.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderDetailMobileAdapter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;

@DaggerGenerated
public final class PaymentParticularMobileFragment_MembersInjector implements MembersInjector<PaymentParticularMobileFragment> {
  /**
   * Queried once per injectMembers call, not when this injector is built.
   */
  private final Provider<PaymentParticularOrderDetailMobileAdapter> mOrderDetailAdapterProvider;

  private final Provider<PaymentParticularMobilePresenter> mPresenterProvider;

  public PaymentParticularMobileFragment_MembersInjector(
      Provider<PaymentParticularOrderDetailMobileAdapter> mOrderDetailAdapterProvider,
      Provider<PaymentParticularMobilePresenter> mPresenterProvider) {
    this.mOrderDetailAdapterProvider = mOrderDetailAdapterProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Gives the same result as the constructor; this is the factory entry point a Dagger component
   * calls.
   */
  public static MembersInjector<PaymentParticularMobileFragment> create(
      Provider<PaymentParticularOrderDetailMobileAdapter> mOrderDetailAdapterProvider,
      Provider<PaymentParticularMobilePresenter> mPresenterProvider) {
    return new PaymentParticularMobileFragment_MembersInjector(mOrderDetailAdapterProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(PaymentParticularMobileFragment instance) {
    // Values are fetched from the providers here, at injection time. If a provider builds a new
    // object on each get(), every injected fragment therefore receives its own adapter and
    // presenter.
    injectMOrderDetailAdapter(instance, mOrderDetailAdapterProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Static so that a component can write the field without holding an injector. The annotation
   * records the exact target field by its fully qualified name.
   */
  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment.mOrderDetailAdapter")
  public static void injectMOrderDetailAdapter(PaymentParticularMobileFragment instance,
      PaymentParticularOrderDetailMobileAdapter mOrderDetailAdapter) {
    instance.mOrderDetailAdapter = mOrderDetailAdapter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileFragment.mPresenter")
  public static void injectMPresenter(PaymentParticularMobileFragment instance,
      PaymentParticularMobilePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
