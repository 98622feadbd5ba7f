/*
 * Dagger-generated Provider that creates a SplitOrderDetailAdapter by delegating to
 * getSplitOrderDetailSourceAdapter on the SplitOrderModule it holds. The result is checked for
 * null.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderDetailAdapter;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory implements Provider {
  private final SplitOrderModule module;

  public SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory(SplitOrderModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderDetailAdapter get() {
    return getSplitOrderDetailSourceAdapter(module);
  }

  public static SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory create(
      SplitOrderModule module) {
    return new SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory(module);
  }

  // Static helper taking only the module. Preconditions.checkNotNull throws NullPointerException
  // if the provider method returns null.
  public static SplitOrderDetailAdapter getSplitOrderDetailSourceAdapter(SplitOrderModule instance) {
    return Preconditions.checkNotNull(instance.getSplitOrderDetailSourceAdapter());
  }
}
