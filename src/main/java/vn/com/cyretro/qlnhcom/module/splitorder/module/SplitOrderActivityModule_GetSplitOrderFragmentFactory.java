/*
 * Dagger-generated Provider that produces a SplitOrderFragment by calling getSplitOrderFragment on
 * its SplitOrderActivityModule. It goes through a static helper that rejects null results.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderFragment;

@DaggerGenerated
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class SplitOrderActivityModule_GetSplitOrderFragmentFactory implements Provider {
  private final SplitOrderActivityModule module;

  public SplitOrderActivityModule_GetSplitOrderFragmentFactory(SplitOrderActivityModule module) {
    this.module = module;
  }

  @Override
  public SplitOrderFragment get() {
    return getSplitOrderFragment(module);
  }

  public static SplitOrderActivityModule_GetSplitOrderFragmentFactory create(
      SplitOrderActivityModule module) {
    return new SplitOrderActivityModule_GetSplitOrderFragmentFactory(module);
  }

  // checkNotNull throws NullPointerException if the module returns null. The static form needs
  // only the module, not a factory instance.
  public static SplitOrderFragment getSplitOrderFragment(SplitOrderActivityModule instance) {
    return Preconditions.checkNotNull(instance.getSplitOrderFragment());
  }
}
