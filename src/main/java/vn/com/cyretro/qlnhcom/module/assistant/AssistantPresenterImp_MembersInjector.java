/*
 * Dagger members injector that sets the serviceManager field of an AssistantPresenterImp.
 * injectMembers takes a SpeechServiceManager from the stored provider and passes it to the static
 * injectServiceManager. DaggerAssistantPresenterComponent calls that static method directly with a
 * manager from the SpeechModule factory.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import vn.com.cyretro.qlnhcom.module.assistant.speech.SpeechServiceManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssistantPresenterImp_MembersInjector implements MembersInjector<AssistantPresenterImp> {
  private final Provider<SpeechServiceManager> serviceManagerProvider;

  public AssistantPresenterImp_MembersInjector(
      Provider<SpeechServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static MembersInjector<AssistantPresenterImp> create(
      Provider<SpeechServiceManager> serviceManagerProvider) {
    return new AssistantPresenterImp_MembersInjector(serviceManagerProvider);
  }

  @Override
  public void injectMembers(AssistantPresenterImp instance) {
    // A new provider call on each injection, so reuse of the manager depends on the provider.
    injectServiceManager(instance, serviceManagerProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.assistant.AssistantPresenterImp.serviceManager")
  public static void injectServiceManager(AssistantPresenterImp instance,
      SpeechServiceManager serviceManager) {
    // Writes the field directly, which needs serviceManager to stay visible to this package.
    instance.serviceManager = serviceManager;
  }
}
