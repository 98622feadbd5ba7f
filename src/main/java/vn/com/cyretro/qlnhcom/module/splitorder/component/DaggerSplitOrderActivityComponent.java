/*
 * Fills the injected fields of a SplitOrderControlActivity with a presenter and a split-order
 * fragment, both drawn from one SplitOrderActivityModule. A caller gets a Builder from builder(),
 * must set the module, then calls build() and passes the activity to inject. The component holds
 * only that module and hands each provided value to the activity's members injector.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderActivityModule;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderActivityModule_GetPresenterFactory;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderActivityModule_GetSplitOrderFragmentFactory;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity_MembersInjector;

@DaggerGenerated
public final class DaggerSplitOrderActivityComponent implements SplitOrderActivityComponent {
  private final SplitOrderActivityModule splitOrderActivityModule;

  private DaggerSplitOrderActivityComponent(SplitOrderActivityModule splitOrderActivityModuleParam) {
    this.splitOrderActivityModule = splitOrderActivityModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SplitOrderControlActivity activity) {
    injectSplitOrderControlActivity(activity);
  }

  /**
   * Nothing is cached in the component. Every call goes back through the module's provider methods
   * for both the presenter and the fragment, so injecting twice asks the module twice.
   */
  @CanIgnoreReturnValue
  private SplitOrderControlActivity injectSplitOrderControlActivity(
      SplitOrderControlActivity instance) {
    SplitOrderControlActivity_MembersInjector.injectMPresenter(instance, SplitOrderActivityModule_GetPresenterFactory.getPresenter(splitOrderActivityModule));
    SplitOrderControlActivity_MembersInjector.injectMSplitOrderFragment(instance, SplitOrderActivityModule_GetSplitOrderFragmentFactory.getSplitOrderFragment(splitOrderActivityModule));
    return instance;
  }

  public static final class Builder {
    private SplitOrderActivityModule splitOrderActivityModule;

    private Builder() {
    }

    public Builder splitOrderActivityModule(SplitOrderActivityModule splitOrderActivityModule) {
      // A null module fails here at once with a NullPointerException rather than later in build().
      this.splitOrderActivityModule = Preconditions.checkNotNull(splitOrderActivityModule);
      return this;
    }

    public SplitOrderActivityComponent build() {
      // Throws IllegalStateException when the module setter was never called, because there is no
      // default module to fall back on.
      Preconditions.checkBuilderRequirement(splitOrderActivityModule, SplitOrderActivityModule.class);
      return new DaggerSplitOrderActivityComponent(splitOrderActivityModule);
    }
  }
}
