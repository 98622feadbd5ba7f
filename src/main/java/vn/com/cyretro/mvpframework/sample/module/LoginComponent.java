/*
 * Component whose only job is injecting a LoginActivity.
 */
package vn.com.cyretro.mvpframework.sample.module;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component
public interface LoginComponent {
    void inject(LoginActivity loginActivity);
}
