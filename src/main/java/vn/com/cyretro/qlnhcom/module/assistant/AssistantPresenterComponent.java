/*
 * Singleton Dagger component, built from a SpeechModule, that fills the injected fields of an
 * AssistantPresenterImp.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import dagger.Component;

import javax.inject.Singleton;

import vn.com.cyretro.qlnhcom.module.assistant.speech.SpeechModule;

@Singleton
@Component(modules = {SpeechModule.class})
public interface AssistantPresenterComponent {
    void inject(AssistantPresenterImp assistantPresenterImp);
}
