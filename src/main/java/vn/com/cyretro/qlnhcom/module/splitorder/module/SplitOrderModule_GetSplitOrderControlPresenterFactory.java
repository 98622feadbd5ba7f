/*
 * Dagger-generated Provider that yields a SplitOrderControlPresenter by calling
 * getSplitOrderControlPresenter on its SplitOrderModule. The result is checked with
 * Preconditions.checkNotNull.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderControlPresenter;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SplitOrderModule_GetSplitOrderControlPresenterFactory implements Provider {
  private final SplitOrderModule module;

  public SplitOrderModule_GetSplitOrderControlPresenterFactory(SplitOrderModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderControlPresenter get() {
    return getSplitOrderControlPresenter(module);
  }

  public static SplitOrderModule_GetSplitOrderControlPresenterFactory create(SplitOrderModule module) {
    return new SplitOrderModule_GetSplitOrderControlPresenterFactory(module);
  }

  // Usable without a factory instance. checkNotNull throws NullPointerException on null, which the
  // module method, always constructing a new presenter, cannot return.
  public static SplitOrderControlPresenter getSplitOrderControlPresenter(SplitOrderModule instance) {
    return Preconditions.checkNotNull(instance.getSplitOrderControlPresenter());
  }
}
