/*
 * Fills the injected fields of a SplitOrderMobileFragment with a presenter and an order-detail
 * adapter, both drawn from one SplitOrderMobileModule. A caller gets a Builder from builder(),
 * must set the module, then calls build() and passes the fragment to inject. The component keeps
 * only the module and hands each provided value to the fragment's members injector.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderMobileFragment_MembersInjector;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderMobileModule;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory;

@DaggerGenerated
public final class DaggerSplitOrderMobileComponent implements SplitOrderMobileComponent {
  private final SplitOrderMobileModule splitOrderMobileModule;

  private DaggerSplitOrderMobileComponent(SplitOrderMobileModule splitOrderMobileModuleParam) {
    this.splitOrderMobileModule = splitOrderMobileModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SplitOrderMobileFragment fragment) {
    injectSplitOrderMobileFragment(fragment);
  }

  /**
   * Nothing is cached here. Every inject call asks the module's two provider methods again, so a
   * second call receives whatever the module hands out then.
   */
  @CanIgnoreReturnValue
  private SplitOrderMobileFragment injectSplitOrderMobileFragment(
      SplitOrderMobileFragment instance) {
    SplitOrderMobileFragment_MembersInjector.injectMPresenter(instance, SplitOrderMobileModule_GetSplitOrderMobilePresenterFactory.getSplitOrderMobilePresenter(splitOrderMobileModule));
    SplitOrderMobileFragment_MembersInjector.injectMOrderDetailMobileAdapter(instance, SplitOrderMobileModule_GetSplitOrderDetailMobileAdapterFactory.getSplitOrderDetailMobileAdapter(splitOrderMobileModule));
    return instance;
  }

  public static final class Builder {
    private SplitOrderMobileModule splitOrderMobileModule;

    private Builder() {
    }

    public Builder splitOrderMobileModule(SplitOrderMobileModule splitOrderMobileModule) {
      // A null module is rejected immediately with a NullPointerException.
      this.splitOrderMobileModule = Preconditions.checkNotNull(splitOrderMobileModule);
      return this;
    }

    public SplitOrderMobileComponent build() {
      // Throws IllegalStateException if the module was never set, because build() has nothing to
      // fall back on.
      Preconditions.checkBuilderRequirement(splitOrderMobileModule, SplitOrderMobileModule.class);
      return new DaggerSplitOrderMobileComponent(splitOrderMobileModule);
    }
  }
}
