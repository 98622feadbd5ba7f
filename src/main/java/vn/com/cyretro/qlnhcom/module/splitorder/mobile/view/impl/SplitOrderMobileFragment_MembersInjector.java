/*
 * Fills the presenter and adapter fields of a split-order mobile fragment from two Dagger
 * providers. The constructor, or create, stores the providers. injectMembers then asks each
 * provider for a value and passes it to the matching static inject method, presenter first and
 * adapter second. The static methods assign the fields directly, so they can also be called on
 * their own. They compile only while those fragment fields are visible from this package.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderDetailMobileAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;

@DaggerGenerated
public final class SplitOrderMobileFragment_MembersInjector
    implements MembersInjector<SplitOrderMobileFragment> {
  private final Provider<SplitOrderMobilePresenter> mPresenterProvider;

  private final Provider<SplitOrderDetailMobileAdapter> mOrderDetailMobileAdapterProvider;

  public SplitOrderMobileFragment_MembersInjector(
      Provider<SplitOrderMobilePresenter> mPresenterProvider,
      Provider<SplitOrderDetailMobileAdapter> mOrderDetailMobileAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mOrderDetailMobileAdapterProvider = mOrderDetailMobileAdapterProvider;
  }

  public static MembersInjector<SplitOrderMobileFragment> create(
      Provider<SplitOrderMobilePresenter> mPresenterProvider,
      Provider<SplitOrderDetailMobileAdapter> mOrderDetailMobileAdapterProvider) {
    return new SplitOrderMobileFragment_MembersInjector(mPresenterProvider, mOrderDetailMobileAdapterProvider);
  }

  /**
   * The annotation names the exact fragment field this method writes, which lets Dagger tooling
   * map the method to that field.
   */
  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderMobileFragment.mOrderDetailMobileAdapter")
  public static void injectMOrderDetailMobileAdapter(SplitOrderMobileFragment instance,
      SplitOrderDetailMobileAdapter mOrderDetailMobileAdapter) {
    instance.mOrderDetailMobileAdapter = mOrderDetailMobileAdapter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderMobileFragment.mPresenter")
  public static void injectMPresenter(SplitOrderMobileFragment instance,
      SplitOrderMobilePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  @Override
  public void injectMembers(SplitOrderMobileFragment instance) {
    // Each call asks the provider again, so the binding behind the provider decides whether the
    // fragment gets a shared instance or a new one.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMOrderDetailMobileAdapter(instance, mOrderDetailMobileAdapterProvider.get());
  }
}
