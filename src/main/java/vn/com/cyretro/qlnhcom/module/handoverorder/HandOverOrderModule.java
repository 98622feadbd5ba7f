/*
 * Dagger module that hands each request for HandOverOrderPresenter a new HandOverOrderPresenterImp
 * built from the Context given at construction.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class HandOverOrderModule {
    private Context context;

    public HandOverOrderModule(Context context) {
        this.context = context;
    }

    @Provides
    HandOverOrderPresenter getPresenter() {
        return new HandOverOrderPresenterImp(context);
    }
}
