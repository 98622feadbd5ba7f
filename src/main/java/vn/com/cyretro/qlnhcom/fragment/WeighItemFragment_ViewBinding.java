/*
 * Looks up the container frame by id into the weigh-item fragment's field and clears it on unbind.
 * findRequiredViewAsType throws if the id is missing or the view is not a FrameLayout.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class WeighItemFragment_ViewBinding implements Unbinder {
  private WeighItemFragment target;

  @UiThread
  public WeighItemFragment_ViewBinding(WeighItemFragment target, View source) {
    this.target = target;

    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeighItemFragment target = this.target;
    // Calling unbind twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContainer = null;
  }
}
