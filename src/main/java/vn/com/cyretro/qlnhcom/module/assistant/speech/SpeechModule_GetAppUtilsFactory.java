/*
 * A provider that delegates every get() call to SpeechModule.getAppUtils, so each request receives
 * a newly built manager. checkNotNullFromProvides throws if the module method returns null. The
 * static create and getAppUtils methods give access without an instance.
 */
package vn.com.cyretro.qlnhcom.module.assistant.speech;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SpeechModule_GetAppUtilsFactory implements Provider<SpeechServiceManager> {
    private final SpeechModule module;

    public SpeechModule_GetAppUtilsFactory(SpeechModule module) {
        this.module = module;
    }

    @Override
    public SpeechServiceManager get() {
        return getAppUtils(module);
    }

    public static SpeechModule_GetAppUtilsFactory create(SpeechModule module) {
        return new SpeechModule_GetAppUtilsFactory(module);
    }

    public static SpeechServiceManager getAppUtils(SpeechModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getAppUtils());
    }
}
