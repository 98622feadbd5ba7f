/*
 * Dagger-generated Provider that creates a SplitOrderItemAdapter through getSplitOrderAdapter on
 * the SplitOrderModule it holds. A null result is rejected.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderItemAdapter;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SplitOrderModule_GetSplitOrderAdapterFactory implements Provider {
  private final SplitOrderModule module;

  public SplitOrderModule_GetSplitOrderAdapterFactory(SplitOrderModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderItemAdapter get() {
    return getSplitOrderAdapter(module);
  }

  public static SplitOrderModule_GetSplitOrderAdapterFactory create(SplitOrderModule module) {
    return new SplitOrderModule_GetSplitOrderAdapterFactory(module);
  }

  // Static form needing only the module. It throws NullPointerException if the provider returns
  // null.
  public static SplitOrderItemAdapter getSplitOrderAdapter(SplitOrderModule instance) {
    return Preconditions.checkNotNull(instance.getSplitOrderAdapter());
  }
}
