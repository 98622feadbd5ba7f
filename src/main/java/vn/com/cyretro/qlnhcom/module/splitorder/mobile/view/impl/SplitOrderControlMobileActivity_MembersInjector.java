/*
 * Puts the presenter and the tab adapter into a SplitOrderControlMobileActivity from two providers
 * passed in at construction. injectMembers asks each provider for a value and hands it to a static
 * setter that writes the matching field directly.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderTabAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;

@DaggerGenerated
public final class SplitOrderControlMobileActivity_MembersInjector implements MembersInjector<SplitOrderControlMobileActivity> {
  private final Provider<SplitOrderControlMobilePresenter> mPresenterProvider;

  private final Provider<SplitOrderTabAdapter> mSplitOrderTabAdapterProvider;

  public SplitOrderControlMobileActivity_MembersInjector(
      Provider<SplitOrderControlMobilePresenter> mPresenterProvider,
      Provider<SplitOrderTabAdapter> mSplitOrderTabAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSplitOrderTabAdapterProvider = mSplitOrderTabAdapterProvider;
  }

  public static MembersInjector<SplitOrderControlMobileActivity> create(
      Provider<SplitOrderControlMobilePresenter> mPresenterProvider,
      Provider<SplitOrderTabAdapter> mSplitOrderTabAdapterProvider) {
    return new SplitOrderControlMobileActivity_MembersInjector(mPresenterProvider, mSplitOrderTabAdapterProvider);
  }

  @Override
  public void injectMembers(SplitOrderControlMobileActivity instance) {
    // The presenter is set before the adapter, and a fresh get() call is made on each provider
    // every time injectMembers runs.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMSplitOrderTabAdapter(instance, mSplitOrderTabAdapterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity.mPresenter")
  public static void injectMPresenter(SplitOrderControlMobileActivity instance,
      SplitOrderControlMobilePresenter mPresenter) {
    // Writes the field directly, so the field must not be private.
    instance.mPresenter = mPresenter;
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity.mSplitOrderTabAdapter")
  public static void injectMSplitOrderTabAdapter(SplitOrderControlMobileActivity instance,
      SplitOrderTabAdapter mSplitOrderTabAdapter) {
    instance.mSplitOrderTabAdapter = mSplitOrderTabAdapter;
  }
}
