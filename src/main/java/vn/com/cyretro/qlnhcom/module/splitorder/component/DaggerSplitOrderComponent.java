/*
 * Fills the injected fields of a SplitOrderFragment with a presenter, an item adapter and a detail
 * source adapter, all drawn from one SplitOrderModule. A caller gets a Builder from builder(),
 * must set the module, then calls build() and passes the fragment to inject. The component holds
 * only that module and forwards each provided value to the fragment's members injector.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.component;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;

import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderModule;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderModule_GetSplitOrderAdapterFactory;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderModule_GetSplitOrderPresenterFactory;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderFragment;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderFragment_MembersInjector;

@DaggerGenerated
public final class DaggerSplitOrderComponent implements SplitOrderComponent {
  private final SplitOrderModule splitOrderModule;

  private DaggerSplitOrderComponent(SplitOrderModule splitOrderModuleParam) {
    this.splitOrderModule = splitOrderModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(SplitOrderFragment fragment) {
    injectSplitOrderFragment(fragment);
  }

  /**
   * Nothing is kept between calls. Each inject asks the module's three provider methods again, one
   * per field, before returning the same fragment.
   */
  @CanIgnoreReturnValue
  private SplitOrderFragment injectSplitOrderFragment(SplitOrderFragment instance) {
    SplitOrderFragment_MembersInjector.injectMPresenter(instance, SplitOrderModule_GetSplitOrderPresenterFactory.getSplitOrderPresenter(splitOrderModule));
    SplitOrderFragment_MembersInjector.injectMSplitOrderItemAdapter(instance, SplitOrderModule_GetSplitOrderAdapterFactory.getSplitOrderAdapter(splitOrderModule));
    SplitOrderFragment_MembersInjector.injectMSplitOrderDetailAdapter(instance, SplitOrderModule_GetSplitOrderDetailSourceAdapterFactory.getSplitOrderDetailSourceAdapter(splitOrderModule));
    return instance;
  }

  public static final class Builder {
    private SplitOrderModule splitOrderModule;

    private Builder() {
    }

    public Builder splitOrderModule(SplitOrderModule splitOrderModule) {
      // A null module is rejected here with a NullPointerException instead of failing later.
      this.splitOrderModule = Preconditions.checkNotNull(splitOrderModule);
      return this;
    }

    public SplitOrderComponent build() {
      // Throws IllegalStateException if the module was never set, since the component cannot
      // supply one itself.
      Preconditions.checkBuilderRequirement(splitOrderModule, SplitOrderModule.class);
      return new DaggerSplitOrderComponent(splitOrderModule);
    }
  }
}
