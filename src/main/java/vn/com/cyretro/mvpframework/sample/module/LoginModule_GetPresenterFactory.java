/*
 * Adapts LoginModule.getPresenter to a Provider; get() and the static method both call the module
 * each time.
 */
package vn.com.cyretro.mvpframework.sample.module;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

import dagger.internal.Preconditions;

@DaggerGenerated
public final class LoginModule_GetPresenterFactory implements Provider<ILoginPresenter> {
  private final LoginModule module;

  public LoginModule_GetPresenterFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public ILoginPresenter get() {
    return getPresenter(module);
  }

  public static LoginModule_GetPresenterFactory create(LoginModule module) {
    return new LoginModule_GetPresenterFactory(module);
  }

  public static ILoginPresenter getPresenter(LoginModule instance) {
    // A null from the module throws here and never reaches the injected field.
    return Preconditions.checkNotNull(instance.getPresenter());
  }
}
