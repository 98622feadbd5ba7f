/*
 * Supplies LoginPresenter as the ILoginPresenter binding.
 */
package vn.com.cyretro.mvpframework.sample.module;

import dagger.Module;
import dagger.Provides;

@Module
public class LoginModule {

    @Provides
    ILoginPresenter getPresenter(){
        return  new LoginPresenter();
    }

}
