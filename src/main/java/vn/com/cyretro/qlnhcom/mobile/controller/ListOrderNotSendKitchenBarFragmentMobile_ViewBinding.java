/*
 * Binds the fragment's RecyclerView field to the view with the matching id, and clears it again on
 * unbind.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListOrderNotSendKitchenBarFragmentMobile_ViewBinding implements Unbinder {
  private ListOrderNotSendKitchenBarFragmentMobile target;

  @UiThread
  public ListOrderNotSendKitchenBarFragmentMobile_ViewBinding(
      ListOrderNotSendKitchenBarFragmentMobile target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or is not a
    // RecyclerView, so the layout must contain it.
    target.mRcvNotSendKitchenBar = Utils.findRequiredViewAsType(source, R.id.rcvNotSendKitchenBar, "field 'mRcvNotSendKitchenBar'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderNotSendKitchenBarFragmentMobile target = this.target;
    // The target is cleared before the field is released, so a second unbind call reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvNotSendKitchenBar = null;
  }
}
