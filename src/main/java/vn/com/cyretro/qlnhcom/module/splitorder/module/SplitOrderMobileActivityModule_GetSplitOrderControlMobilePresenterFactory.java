/*
 * Dagger-generated Provider that yields a SplitOrderControlMobilePresenter by delegating to the
 * SplitOrderMobileActivityModule it holds. The result passes through Preconditions.checkNotNull
 * before being returned.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory implements Provider {
  private final SplitOrderMobileActivityModule module;

  public SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory(
      SplitOrderMobileActivityModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderControlMobilePresenter get() {
    return getSplitOrderControlMobilePresenter(module);
  }

  public static SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory create(
      SplitOrderMobileActivityModule module) {
    return new SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory(module);
  }

  // Usable without creating a factory. checkNotNull throws NullPointerException on null, which
  // cannot happen here because the module method always constructs a new presenter.
  public static SplitOrderControlMobilePresenter getSplitOrderControlMobilePresenter(
      SplitOrderMobileActivityModule instance) {
    return Preconditions.checkNotNull(instance.getSplitOrderControlMobilePresenter());
  }
}
