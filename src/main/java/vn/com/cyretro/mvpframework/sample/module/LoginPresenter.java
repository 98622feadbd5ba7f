/*
 * Presenter typed to LoginView through BasePresenter, also serving as the ILoginPresenter binding.
 */
package vn.com.cyretro.mvpframework.sample.module;

import vn.com.cyretro.mvpframework.base.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginView> implements ILoginPresenter {

    @Override
    public boolean login(String userName, String password) {
        return false;
    }

}
