/*
 * Dagger-generated Provider that yields a SplitOrderMobilePresenter by delegating to
 * getSplitOrderMobilePresenter on its SplitOrderMobileModule. Null results are rejected.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory implements Provider {
  private final SplitOrderMobileModule module;

  public SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory(SplitOrderMobileModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderMobilePresenter get() {
    return getSplitOrderMobilePresenter(module);
  }

  public static SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory create(
      SplitOrderMobileModule module) {
    return new SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory(module);
  }

  // Static form usable without a factory. checkNotNull throws NullPointerException on a null
  // return from the module.
  public static SplitOrderMobilePresenter getSplitOrderMobilePresenter(
      SplitOrderMobileModule instance) {
    return Preconditions.checkNotNull(instance.getSplitOrderMobilePresenter());
  }
}
