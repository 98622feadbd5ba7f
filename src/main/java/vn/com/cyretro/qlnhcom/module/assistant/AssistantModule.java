/*
 * Dagger module that keeps the Activity from its constructor and passes it to every
 * AssistantPresenterImp it provides.
 */
package vn.com.cyretro.qlnhcom.module.assistant;

import android.app.Activity;

import dagger.Provides;

@dagger.Module
public class AssistantModule {
    private Activity activity;

    public AssistantModule(Activity activity){
        this.activity = activity;
    }
    @Provides
    AssistantPresenter getPresenter() {
        return new AssistantPresenterImp(activity);
    }
}
