/*
 * Fills the injected fields of a SplitOrderControlMobileActivity with a presenter and a tab
 * adapter, both drawn from one SplitOrderMobileActivityModule. A caller gets a Builder from
 * builder(), must hand it the module, then calls build() and passes the activity to inject. The
 * component stores that module alone and routes each provided value through the activity's members
 * injector.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity_MembersInjector;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderMobileActivityModule;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory;

@DaggerGenerated
public final class DaggerSplitOrderMobileActivityComponent implements SplitOrderMobileActivityComponent {
  private final SplitOrderMobileActivityModule splitOrderMobileActivityModule;

  private DaggerSplitOrderMobileActivityComponent(
      SplitOrderMobileActivityModule splitOrderMobileActivityModuleParam) {
    this.splitOrderMobileActivityModule = splitOrderMobileActivityModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SplitOrderControlMobileActivity activity) {
    injectSplitOrderControlMobileActivity(activity);
  }

  /**
   * No value is cached in the component. Each call runs the module's presenter and tab-adapter
   * provider methods again and then returns the activity it was given.
   */
  @CanIgnoreReturnValue
  private SplitOrderControlMobileActivity injectSplitOrderControlMobileActivity(
      SplitOrderControlMobileActivity instance) {
    SplitOrderControlMobileActivity_MembersInjector.injectMPresenter(instance, SplitOrderMobileActivityModule_GetSplitOrderControlMobilePresenterFactory.getSplitOrderControlMobilePresenter(splitOrderMobileActivityModule));
    SplitOrderControlMobileActivity_MembersInjector.injectMSplitOrderTabAdapter(instance, SplitOrderMobileActivityModule_GetSplitOrderTabAdapterFactory.getSplitOrderTabAdapter(splitOrderMobileActivityModule));
    return instance;
  }

  public static final class Builder {
    private SplitOrderMobileActivityModule splitOrderMobileActivityModule;

    private Builder() {
    }

    public Builder splitOrderMobileActivityModule(
        SplitOrderMobileActivityModule splitOrderMobileActivityModule) {
      // A null module fails here with a NullPointerException, so the mistake surfaces at the
      // setter rather than in build().
      this.splitOrderMobileActivityModule = Preconditions.checkNotNull(splitOrderMobileActivityModule);
      return this;
    }

    public SplitOrderMobileActivityComponent build() {
      // Throws IllegalStateException when the module setter was skipped, since the component has
      // no default module.
      Preconditions.checkBuilderRequirement(splitOrderMobileActivityModule, SplitOrderMobileActivityModule.class);
      return new DaggerSplitOrderMobileActivityComponent(splitOrderMobileActivityModule);
    }
  }
}
