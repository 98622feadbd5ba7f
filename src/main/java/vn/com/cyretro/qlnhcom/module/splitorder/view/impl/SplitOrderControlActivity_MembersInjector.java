/*
 * Sets the activity's two injected fields from providers. injectMembers takes the presenter and
 * then the fragment from their Providers and writes each one through a static helper that assigns
 * the package-visible field directly.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.view.impl;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderControlPresenter;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SplitOrderControlActivity_MembersInjector implements MembersInjector<SplitOrderControlActivity> {
  // Providers are held instead of values, so each injectMembers call takes its results from get at
  // that moment.
  private final Provider<SplitOrderControlPresenter> mPresenterProvider;

  private final Provider<SplitOrderFragment> mSplitOrderFragmentProvider;

  public SplitOrderControlActivity_MembersInjector(
      Provider<SplitOrderControlPresenter> mPresenterProvider,
      Provider<SplitOrderFragment> mSplitOrderFragmentProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSplitOrderFragmentProvider = mSplitOrderFragmentProvider;
  }

  // Factory that builds the injector from the presenter and fragment providers.
  public static MembersInjector<SplitOrderControlActivity> create(
      Provider<SplitOrderControlPresenter> mPresenterProvider,
      Provider<SplitOrderFragment> mSplitOrderFragmentProvider) {
    return new SplitOrderControlActivity_MembersInjector(mPresenterProvider, mSplitOrderFragmentProvider);
  }

  @Override
  public void injectMembers(SplitOrderControlActivity instance) {
    // The presenter is assigned before the fragment.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMSplitOrderFragment(instance, mSplitOrderFragmentProvider.get());
  }

  // Static, so one field can be set without an injector instance; this works only because
  // mPresenter is not private.
  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity.mPresenter")
  public static void injectMPresenter(SplitOrderControlActivity instance,
      SplitOrderControlPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  // Same direct field write for the fragment, which also requires that field to be non-private.
  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity.mSplitOrderFragment")
  public static void injectMSplitOrderFragment(SplitOrderControlActivity instance,
      SplitOrderFragment mSplitOrderFragment) {
    instance.mSplitOrderFragment = mSplitOrderFragment;
  }
}
