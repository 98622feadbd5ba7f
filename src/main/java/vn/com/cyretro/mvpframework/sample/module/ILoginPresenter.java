/*
 * Login entry point the activity receives through injection.
 */
package vn.com.cyretro.mvpframework.sample.module;

public interface ILoginPresenter {
    boolean login(String userName, String password);
}
