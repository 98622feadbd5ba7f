/*
 * Factory for the module's presenter binding: get() goes through the static getPresenter, which
 * calls the module method and rejects a null result with Preconditions.checkNotNullFromProvides.
 * Because the module builds a new object each time, every get() yields a distinct
 * SyncErrorPresenterImp.
 */
package vn.com.cyretro.qlnhcom.module.common.syncerror;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SyncErrorModule_GetPresenterFactory implements Factory<SyncErrorPresenter> {
  private final SyncErrorModule module;

  public SyncErrorModule_GetPresenterFactory(SyncErrorModule module) {
    this.module = module;
  }

  @Override
  public SyncErrorPresenter get() {
    return getPresenter(module);
  }

  public static SyncErrorModule_GetPresenterFactory create(SyncErrorModule module) {
    return new SyncErrorModule_GetPresenterFactory(module);
  }

  public static SyncErrorPresenter getPresenter(SyncErrorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getPresenter());
  }
}
