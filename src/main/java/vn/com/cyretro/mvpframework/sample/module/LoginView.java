/*
 * Callbacks a login presenter may invoke on its view.
 */
package vn.com.cyretro.mvpframework.sample.module;

import vn.com.cyretro.mvpframework.base.MvpView;

public interface LoginView extends MvpView {
    void closeApplication();

    void onLoginSuccess();
}
