/*
 * Dagger interface whose generated implementation fills the injected fields of a
 * SplitOrderControlMobileActivity.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.component;

import dagger.Component;

import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderControlMobileActivity;

@Component
public interface SplitOrderMobileActivityComponent {
   void inject(SplitOrderControlMobileActivity activity);
}
