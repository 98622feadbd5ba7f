/*
 * Writes an ILoginPresenter into LoginActivity.mProgressHandler. It does this either from a stored
 * Provider through injectMembers or directly through the static method that DaggerLoginComponent
 * calls.
 */
package vn.com.cyretro.mvpframework.sample.module;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import dagger.MembersInjector;

@DaggerGenerated
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<ILoginPresenter> mProgressHandlerProvider;

  public LoginActivity_MembersInjector(Provider<ILoginPresenter> mProgressHandlerProvider) {
    this.mProgressHandlerProvider = mProgressHandlerProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<ILoginPresenter> mProgressHandlerProvider) {
    return new LoginActivity_MembersInjector(mProgressHandlerProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // The provider is queried on every injection; with LoginModule_GetPresenterFactory, each call
    // builds a new presenter.
    injectMProgressHandler(instance, mProgressHandlerProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.mvpframework.sample.module.LoginActivity.mProgressHandler")
  public static void injectMProgressHandler(LoginActivity instance,
      ILoginPresenter mProgressHandler) {
    // Direct field write, possible because the field is package-private and this class shares its
    // package.
    instance.mProgressHandler = mProgressHandler;
  }
}
