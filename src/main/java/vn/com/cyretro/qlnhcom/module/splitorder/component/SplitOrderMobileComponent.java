/*
 * Dagger interface whose generated implementation fills the injected fields of a
 * SplitOrderMobileFragment.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.component;

import dagger.Component;

import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;

@Component
public interface SplitOrderMobileComponent {
   void inject(SplitOrderMobileFragment fragment);
}
