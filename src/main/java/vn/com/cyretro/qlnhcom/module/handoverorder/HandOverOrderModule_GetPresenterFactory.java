/*
 * Dagger provider that obtains the presenter from HandOverOrderModule; each get call invokes the
 * module's getPresenter again, and checkNotNullFromProvides throws NullPointerException if that
 * returns null.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

@DaggerGenerated
public final class HandOverOrderModule_GetPresenterFactory implements Provider {
  private final HandOverOrderModule module;

  public HandOverOrderModule_GetPresenterFactory(HandOverOrderModule module) {
    this.module = module;
  }

  @Override
  public HandOverOrderPresenter get() {
    return getPresenter(module);
  }

  /**
   * create only wraps the module; no presenter is built until get is called.
   */
  public static HandOverOrderModule_GetPresenterFactory create(HandOverOrderModule module) {
    return new HandOverOrderModule_GetPresenterFactory(module);
  }

  public static HandOverOrderPresenter getPresenter(HandOverOrderModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getPresenter());
  }
}
