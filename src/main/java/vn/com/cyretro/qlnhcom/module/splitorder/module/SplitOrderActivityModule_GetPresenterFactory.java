/*
 * Dagger-generated Provider that obtains a SplitOrderControlPresenter by delegating to
 * getPresenter on the SplitOrderActivityModule it holds. The result is wrapped in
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
public final class SplitOrderActivityModule_GetPresenterFactory implements Provider {
  private final SplitOrderActivityModule module;

  public SplitOrderActivityModule_GetPresenterFactory(SplitOrderActivityModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderControlPresenter get() {
    return getPresenter(module);
  }

  // Static factory equivalent to the constructor; it stores the given module for later get calls.
  public static SplitOrderActivityModule_GetPresenterFactory create(SplitOrderActivityModule module) {
    return new SplitOrderActivityModule_GetPresenterFactory(module);
  }

  // Static form lets a caller get a presenter without a factory instance. checkNotNull throws
  // NullPointerException on a null result, which the shown module method cannot return because it
  // constructs a new object.
  public static SplitOrderControlPresenter getPresenter(SplitOrderActivityModule instance) {
    return Preconditions.checkNotNull(instance.getPresenter());
  }
}
