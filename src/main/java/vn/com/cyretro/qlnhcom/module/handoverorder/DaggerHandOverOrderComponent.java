/*
 * Builds the objects for the hand-over order screens from one HandOverOrderModule and sets the
 * presenter field on either of the two activities. The caller must pass the module to the Builder
 * before build(). Each inject call asks the module's getPresenter factory for a presenter and
 * stores it in the activity through that activity's members injector.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerHandOverOrderComponent implements HandOverOrderComponent {
  private final HandOverOrderModule handOverOrderModule;

  private DaggerHandOverOrderComponent(HandOverOrderModule handOverOrderModuleParam) {
    this.handOverOrderModule = handOverOrderModuleParam;

  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(HandOverOrderActivity activity) {
    injectHandOverOrderActivity(activity);
  }

  @Override
  public void inject(HandOverOrderMobileActivity activity) {
    injectHandOverOrderMobileActivity(activity);
  }

  @CanIgnoreReturnValue
  private HandOverOrderActivity injectHandOverOrderActivity(HandOverOrderActivity instance) {
    HandOverOrderActivity_MembersInjector.injectPresenter(instance, HandOverOrderModule_GetPresenterFactory.getPresenter(handOverOrderModule));
    return instance;
  }

  @CanIgnoreReturnValue
  private HandOverOrderMobileActivity injectHandOverOrderMobileActivity(
      HandOverOrderMobileActivity instance) {
    HandOverOrderMobileActivity_MembersInjector.injectPresenter(instance, HandOverOrderModule_GetPresenterFactory.getPresenter(handOverOrderModule));
    return instance;
  }

  public static final class Builder {
    private HandOverOrderModule handOverOrderModule;

    private Builder() {
    }

    public Builder handOverOrderModule(HandOverOrderModule handOverOrderModule) {
      // A null module is rejected here, so build() fails only when this setter was never called.
      this.handOverOrderModule = Preconditions.checkNotNull(handOverOrderModule);
      return this;
    }

    public HandOverOrderComponent build() {
      // build() throws if the module was never supplied; the module is the only state the
      // component keeps, and every injection reads it.
      Preconditions.checkBuilderRequirement(handOverOrderModule, HandOverOrderModule.class);
      return new DaggerHandOverOrderComponent(handOverOrderModule);
    }
  }
}
