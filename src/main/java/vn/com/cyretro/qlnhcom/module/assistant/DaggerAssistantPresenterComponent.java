/*
 * Dagger component that injects AssistantPresenterImp. The builder needs a non-null SpeechModule,
 * and inject sets serviceManager to the SpeechServiceManager that the module's getAppUtils factory
 * returns.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import vn.com.cyretro.qlnhcom.module.assistant.speech.SpeechModule;
import vn.com.cyretro.qlnhcom.module.assistant.speech.SpeechModule_GetAppUtilsFactory;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAssistantPresenterComponent implements AssistantPresenterComponent {
  private final SpeechModule speechModule;

  private DaggerAssistantPresenterComponent(SpeechModule speechModuleParam) {
    this.speechModule = speechModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(AssistantPresenterImp assistantPresenterImp) {
    injectAssistantPresenterImp(assistantPresenterImp);
  }

  @CanIgnoreReturnValue
  private AssistantPresenterImp injectAssistantPresenterImp(AssistantPresenterImp instance) {
    // Nothing is cached in this class, so each inject call asks the module factory again for a
    // manager.
    AssistantPresenterImp_MembersInjector.injectServiceManager(instance, SpeechModule_GetAppUtilsFactory.getAppUtils(speechModule));
    return instance;
  }

  public static final class Builder {
    private SpeechModule speechModule;

    private Builder() {
    }

    public Builder speechModule(SpeechModule speechModule) {
      // A null module throws here, before build.
      this.speechModule = Preconditions.checkNotNull(speechModule);
      return this;
    }

    public AssistantPresenterComponent build() {
      // Throws when speechModule was never set on the builder, so the AssistantPresenterImp
      // constructor must always pass a module.
      Preconditions.checkBuilderRequirement(speechModule, SpeechModule.class);
      return new DaggerAssistantPresenterComponent(speechModule);
    }
  }
}
