/*
 * Dagger factory over AssistantModule.getPresenter. get and the static getPresenter both call the
 * module method and reject a null result.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssistantModule_GetPresenterFactory implements Provider<AssistantPresenter> {
  private final AssistantModule module;

  public AssistantModule_GetPresenterFactory(AssistantModule module) {
    this.module = module;
  }

  @Override
  public AssistantPresenter get() {
    return getPresenter(module);
  }

  public static AssistantModule_GetPresenterFactory create(AssistantModule module) {
    return new AssistantModule_GetPresenterFactory(module);
  }

  public static AssistantPresenter getPresenter(AssistantModule instance) {
    // The module builds a new AssistantPresenterImp on every call, so each get returns a fresh
    // presenter. Preconditions.checkNotNullFromProvides throws on a null result.
    return Preconditions.checkNotNullFromProvides(instance.getPresenter());
  }
}
