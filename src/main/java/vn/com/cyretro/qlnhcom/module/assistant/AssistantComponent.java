/*
 * Dagger component, singleton-scoped, that builds from AssistantModule and injects
 * AssistantFragment.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = AssistantModule.class)
@Singleton
public interface AssistantComponent {

    void inject(AssistantFragment fragment);

}
