/*
 * Fills the split order fragment's three injected fields: its presenter, the adapter for split
 * order items and the adapter for order details. injectMembers takes one value from each provider
 * in that order and assigns it through a static helper for each field. These helpers need the
 * fields to be non-private.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderDetailAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderItemAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderPresenter;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SplitOrderFragment_MembersInjector implements MembersInjector<SplitOrderFragment> {
  // Providers are kept instead of resolved values, so each injectMembers call asks them again
  // through get.
  private final Provider<SplitOrderPresenter> mPresenterProvider;

  private final Provider<SplitOrderItemAdapter> mSplitOrderItemAdapterProvider;

  private final Provider<SplitOrderDetailAdapter> mSplitOrderDetailAdapterProvider;

  public SplitOrderFragment_MembersInjector(Provider<SplitOrderPresenter> mPresenterProvider,
      Provider<SplitOrderItemAdapter> mSplitOrderItemAdapterProvider,
      Provider<SplitOrderDetailAdapter> mSplitOrderDetailAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSplitOrderItemAdapterProvider = mSplitOrderItemAdapterProvider;
    this.mSplitOrderDetailAdapterProvider = mSplitOrderDetailAdapterProvider;
  }

  // Factory that builds the injector from the three providers, given in the same order as the
  // constructor.
  public static MembersInjector<SplitOrderFragment> create(
      Provider<SplitOrderPresenter> mPresenterProvider,
      Provider<SplitOrderItemAdapter> mSplitOrderItemAdapterProvider,
      Provider<SplitOrderDetailAdapter> mSplitOrderDetailAdapterProvider) {
    return new SplitOrderFragment_MembersInjector(mPresenterProvider, mSplitOrderItemAdapterProvider, mSplitOrderDetailAdapterProvider);
  }

  @Override
  public void injectMembers(SplitOrderFragment instance) {
    // The presenter is set first, then the item adapter, then the detail adapter.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMSplitOrderItemAdapter(instance, mSplitOrderItemAdapterProvider.get());
    injectMSplitOrderDetailAdapter(instance, mSplitOrderDetailAdapterProvider.get());
  }

  // Static setter for one field, so a caller can inject it without building the whole injector.
  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderFragment.mPresenter")
  public static void injectMPresenter(SplitOrderFragment instance, SplitOrderPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  // Writes the item adapter field directly; the field must not be private.
  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderFragment.mSplitOrderItemAdapter")
  public static void injectMSplitOrderItemAdapter(SplitOrderFragment instance,
      SplitOrderItemAdapter mSplitOrderItemAdapter) {
    instance.mSplitOrderItemAdapter = mSplitOrderItemAdapter;
  }

  // Writes the detail adapter field directly, in the same way as the other two helpers.
  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderFragment.mSplitOrderDetailAdapter")
  public static void injectMSplitOrderDetailAdapter(SplitOrderFragment instance,
      SplitOrderDetailAdapter mSplitOrderDetailAdapter) {
    instance.mSplitOrderDetailAdapter = mSplitOrderDetailAdapter;
  }
}
