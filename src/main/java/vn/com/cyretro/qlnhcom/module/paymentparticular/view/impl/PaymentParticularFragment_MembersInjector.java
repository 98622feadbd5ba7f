/*
 * Fills the fragment's three injected fields from providers. injectMembers gets one instance from
 * each provider, in the order presenter, detail adapter, item adapter, and assigns each one
 * directly to the fragment's field through the static inject methods. Those methods can also set a
 * single field on their own. The providers are fixed at construction, either through create or
 * through the constructor.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import dagger.MembersInjector;

import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderDetailAdapter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderItemAdapter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularPresenter;

@DaggerGenerated
public final class PaymentParticularFragment_MembersInjector implements MembersInjector<PaymentParticularFragment> {
  /**
   * Each provider is asked once per injectMembers call, so the returned object may be new or
   * shared depending on the provider.
   */
  private final Provider<PaymentParticularPresenter> mPresenterProvider;

  private final Provider<PaymentParticularOrderDetailAdapter> mOrderDetailAdapterProvider;

  private final Provider<PaymentParticularOrderItemAdapter> mOrderItemAdapterProvider;

  public PaymentParticularFragment_MembersInjector(
      Provider<PaymentParticularPresenter> mPresenterProvider,
      Provider<PaymentParticularOrderDetailAdapter> mOrderDetailAdapterProvider,
      Provider<PaymentParticularOrderItemAdapter> mOrderItemAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mOrderDetailAdapterProvider = mOrderDetailAdapterProvider;
    this.mOrderItemAdapterProvider = mOrderItemAdapterProvider;
  }

  /**
   * Static factory, equivalent to calling the constructor with the same three providers.
   */
  public static MembersInjector<PaymentParticularFragment> create(
      Provider<PaymentParticularPresenter> mPresenterProvider,
      Provider<PaymentParticularOrderDetailAdapter> mOrderDetailAdapterProvider,
      Provider<PaymentParticularOrderItemAdapter> mOrderItemAdapterProvider) {
    return new PaymentParticularFragment_MembersInjector(mPresenterProvider, mOrderDetailAdapterProvider, mOrderItemAdapterProvider);
  }

  @Override
  public void injectMembers(PaymentParticularFragment instance) {
    // The presenter is set before the adapters; fragment code that reads these fields needs all
    // three calls to have finished.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMOrderDetailAdapter(instance, mOrderDetailAdapterProvider.get());
    injectMOrderItemAdapter(instance, mOrderItemAdapterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularFragment.mPresenter")
  public static void injectMPresenter(PaymentParticularFragment instance,
      PaymentParticularPresenter mPresenter) {
    // Direct assignment, which works because the fragment's field is package-private and this
    // class is in the same package.
    instance.mPresenter = mPresenter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularFragment.mOrderDetailAdapter")
  public static void injectMOrderDetailAdapter(PaymentParticularFragment instance,
      PaymentParticularOrderDetailAdapter mOrderDetailAdapter) {
    instance.mOrderDetailAdapter = mOrderDetailAdapter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularFragment.mOrderItemAdapter")
  public static void injectMOrderItemAdapter(PaymentParticularFragment instance,
      PaymentParticularOrderItemAdapter mOrderItemAdapter) {
    instance.mOrderItemAdapter = mOrderItemAdapter;
  }
}
