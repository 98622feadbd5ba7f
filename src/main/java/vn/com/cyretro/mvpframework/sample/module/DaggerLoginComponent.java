/*
 * Builds a LoginComponent around a LoginModule and fills a LoginActivity's presenter field.
 * builder() lets a caller pass a module, while create() and an empty builder fall back to a new
 * LoginModule.
 */
package vn.com.cyretro.mvpframework.sample.module;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerLoginComponent implements LoginComponent {
  private final LoginModule loginModule;

  private DaggerLoginComponent(LoginModule loginModuleParam) {
    this.loginModule = loginModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static LoginComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  private LoginActivity injectLoginActivity(LoginActivity instance) {
    // Each inject asks the module for a new presenter through the factory's static method, so
    // activities never share one.
    LoginActivity_MembersInjector.injectMProgressHandler(instance, LoginModule_GetPresenterFactory.getPresenter(loginModule));
    return instance;
  }

  public static final class Builder {
    private LoginModule loginModule;

    private Builder() {
    }

    public LoginComponent build() {
      if (loginModule == null) {
        this.loginModule = new LoginModule();
      }
      return new DaggerLoginComponent(loginModule);
    }

    public Builder loginModule(LoginModule loginModule) {
      // Rejects null when it is set; leaving the module unset instead makes build() create a
      // default one.
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }
  }
}
