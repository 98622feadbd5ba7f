/*
 * Dagger component for the assistant screen. The builder needs a non-null AssistantModule, and
 * inject sets the fragment's basePresenter from that module.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAssistantComponent implements AssistantComponent {
  private final AssistantModule assistantModule;

  private DaggerAssistantComponent(AssistantModule assistantModuleParam) {
    this.assistantModule = assistantModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(AssistantFragment fragment) {
    injectAssistantFragment(fragment);
  }

  @CanIgnoreReturnValue
  private AssistantFragment injectAssistantFragment(AssistantFragment instance) {
    // No presenter is cached, so each inject call asks the module for a new AssistantPresenterImp,
    // built with the module's Activity.
    AssistantFragment_MembersInjector.injectBasePresenter(instance, AssistantModule_GetPresenterFactory.getPresenter(assistantModule));
    return instance;
  }

  public static final class Builder {
    private AssistantModule assistantModule;

    private Builder() {
    }

    public Builder assistantModule(AssistantModule assistantModule) {
      // A null module throws here, before build.
      this.assistantModule = Preconditions.checkNotNull(assistantModule);
      return this;
    }

    public AssistantComponent build() {
      // Throws when assistantModule was never set on the builder.
      Preconditions.checkBuilderRequirement(assistantModule, AssistantModule.class);
      return new DaggerAssistantComponent(assistantModule);
    }
  }
}
