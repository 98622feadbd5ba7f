/*
 * A Dagger module that builds a SpeechServiceManager from the activity and speech listener given
 * to its constructor. Each call to the provider method builds a new manager, and no connection
 * listener is set on it.
 */
package vn.com.cyretro.qlnhcom.module.assistant.speech;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

import vn.com.cyretro.qlnhcom.module.assistant.speech.google.SpeechAPIService;

@Module
public class SpeechModule {

    private SpeechAPIService.Listener speechServiceListener;
    private Activity activity;
    public SpeechModule(SpeechAPIService.Listener speechServiceListener, Activity activity) {
        this.speechServiceListener = speechServiceListener;
        this.activity = activity;
    }
    @Provides
    public SpeechServiceManager getAppUtils() {
        return new SpeechServiceManager.Builder()
                .setActivity(activity).setSpeechServiceListener(speechServiceListener)
                .build();
    }

}
