/*
 * Binds the list and its swipe-refresh container into ListSelfBookingFragment from the fragment's
 * inflated view, and clears them again on unbind.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListSelfBookingFragment_ViewBinding implements Unbinder {
  private ListSelfBookingFragment target;

  @UiThread
  public ListSelfBookingFragment_ViewBinding(ListSelfBookingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // lacking either view fails at bind time.
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListSelfBookingFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvData = null;
    target.swipeRefreshLayout = null;
  }
}
