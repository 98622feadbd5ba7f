/*
 * Dagger-generated Provider that creates a SplitOrderTabAdapter through getSplitOrderTabAdapter on
 * its SplitOrderMobileActivityModule. A null result is rejected with Preconditions.checkNotNull.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderTabAdapter;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory implements Provider {
  private final SplitOrderMobileActivityModule module;

  public SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory(
      SplitOrderMobileActivityModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderTabAdapter get() {
    return getSplitOrderTabAdapter(module);
  }

  public static SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory create(
      SplitOrderMobileActivityModule module) {
    return new SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory(module);
  }

  // Static helper needing only the module. It throws NullPointerException if the provider ever
  // returns null.
  public static SplitOrderTabAdapter getSplitOrderTabAdapter(
      SplitOrderMobileActivityModule instance) {
    return Preconditions.checkNotNull(instance.getSplitOrderTabAdapter());
  }
}
