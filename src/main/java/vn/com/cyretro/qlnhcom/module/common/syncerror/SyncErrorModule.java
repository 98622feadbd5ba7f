/*
 * Dagger module that binds SyncErrorPresenter to a new SyncErrorPresenterImp on each request.
 */
package vn.com.cyretro.qlnhcom.module.common.syncerror;

import dagger.Module;
import dagger.Provides;

@Module
public class SyncErrorModule {

    @Provides
    SyncErrorPresenter getPresenter(){
        return new SyncErrorPresenterImp();
    }

}
