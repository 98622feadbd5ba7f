/*
 * Dagger members injector that puts an AssistantPresenter into the fragment's basePresenter field.
 * injectMembers takes one presenter from the provider given at construction and hands it to the
 * static injectBasePresenter. Components can also call injectBasePresenter directly with a
 * presenter they obtained themselves.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssistantFragment_MembersInjector implements MembersInjector<AssistantFragment> {
  private final Provider<AssistantPresenter> basePresenterProvider;

  public AssistantFragment_MembersInjector(
      Provider<AssistantPresenter> basePresenterProvider) {
    this.basePresenterProvider = basePresenterProvider;
  }

  public static MembersInjector<AssistantFragment> create(
      Provider<AssistantPresenter> basePresenterProvider) {
    return new AssistantFragment_MembersInjector(basePresenterProvider);
  }

  @Override
  public void injectMembers(AssistantFragment instance) {
    // Each call asks the provider again, so whether fragments share a presenter depends on that
    // provider.
    injectBasePresenter(instance, basePresenterProvider.get());
  }

  @InjectedFieldSignature("vn.com.cyretro.qlnhcom.module.assistant.AssistantFragment.basePresenter")
  public static void injectBasePresenter(AssistantFragment instance,
      AssistantPresenter basePresenter) {
    instance.basePresenter = basePresenter;
  }
}
