/*
 * Dagger interface whose generated implementation fills the injected fields of a
 * SplitOrderFragment.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.component;

import dagger.Component;

import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderFragment;

@Component
public interface SplitOrderComponent {
   void inject(SplitOrderFragment fragment);
}
