/*
 * Dagger component that injects dependencies into both the standard and mobile hand-over
 * activities.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component
public interface HandOverOrderComponent {
    void inject(HandOverOrderActivity handOverOrderActivity);

    void inject(HandOverOrderMobileActivity handOverOrderActivity);
}
