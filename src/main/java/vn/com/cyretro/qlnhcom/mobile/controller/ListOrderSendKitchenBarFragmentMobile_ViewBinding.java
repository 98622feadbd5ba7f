package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

/**
 * Binds the send-list RecyclerView field to the view with the matching id, and clears it on
 * unbind.
 */
public class ListOrderSendKitchenBarFragmentMobile_ViewBinding implements Unbinder {
  private ListOrderSendKitchenBarFragmentMobile target;

  @UiThread
  public ListOrderSendKitchenBarFragmentMobile_ViewBinding(
      ListOrderSendKitchenBarFragmentMobile target, View source) {
    this.target = target;

    // This throws if the view is absent or has the wrong type.
    target.mRcvSendKitchenBar = Utils.findRequiredViewAsType(source, R.id.rcvSendKitchenBar, "field 'mRcvSendKitchenBar'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderSendKitchenBarFragmentMobile target = this.target;
    // The target is nulled first, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvSendKitchenBar = null;
  }
}
