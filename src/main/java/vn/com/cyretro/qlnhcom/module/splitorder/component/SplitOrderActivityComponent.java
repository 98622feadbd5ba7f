/*
 * Dagger interface whose generated implementation fills the injected fields of a
 * SplitOrderControlActivity.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.component;

import dagger.Component;

import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderControlActivity;

@Component
public interface SplitOrderActivityComponent {
   void inject(SplitOrderControlActivity activity);
}
