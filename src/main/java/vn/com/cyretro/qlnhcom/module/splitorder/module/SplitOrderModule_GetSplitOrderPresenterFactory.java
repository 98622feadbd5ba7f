/*
 * Dagger-generated Provider that yields a SplitOrderPresenter through getSplitOrderPresenter on
 * its SplitOrderModule. Null results are rejected.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderPresenter;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SplitOrderModule_GetSplitOrderPresenterFactory implements Provider {
  private final SplitOrderModule module;

  public SplitOrderModule_GetSplitOrderPresenterFactory(SplitOrderModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderPresenter get() {
    return getSplitOrderPresenter(module);
  }

  public static SplitOrderModule_GetSplitOrderPresenterFactory create(SplitOrderModule module) {
    return new SplitOrderModule_GetSplitOrderPresenterFactory(module);
  }

  // Static form needing no factory. It throws NullPointerException if the module returns null.
  public static SplitOrderPresenter getSplitOrderPresenter(SplitOrderModule instance) {
    return Preconditions.checkNotNull(instance.getSplitOrderPresenter());
  }
}
