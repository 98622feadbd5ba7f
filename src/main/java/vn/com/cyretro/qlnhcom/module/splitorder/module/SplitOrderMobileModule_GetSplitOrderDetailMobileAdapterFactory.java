/*
 * Dagger-generated Provider that creates a SplitOrderDetailMobileAdapter by delegating to
 * getSplitOrderDetailMobileAdapter on the SplitOrderMobileModule it holds. The result is checked
 * for null.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderDetailMobileAdapter;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory implements Provider {
  private final SplitOrderMobileModule module;

  public SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory(
      SplitOrderMobileModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderDetailMobileAdapter get() {
    return getSplitOrderDetailMobileAdapter(module);
  }

  public static SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory create(
      SplitOrderMobileModule module) {
    return new SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory(module);
  }

  // Static helper needing only the module. Preconditions.checkNotNull throws NullPointerException
  // if the provider method returns null.
  public static SplitOrderDetailMobileAdapter getSplitOrderDetailMobileAdapter(
      SplitOrderMobileModule instance) {
    return Preconditions.checkNotNull(instance.getSplitOrderDetailMobileAdapter());
  }
}
