/*
 * Contract for a host that accepts a Fragment to replace or put content into.
 */
package vn.com.cyretro.qlnhcom.mobile.interfaces;

import androidx.fragment.app.Fragment;

public interface IPutContentToFragment {

  void replaceFragment(Fragment fragment);
  void putContentToFragment(Fragment fragment);
}
