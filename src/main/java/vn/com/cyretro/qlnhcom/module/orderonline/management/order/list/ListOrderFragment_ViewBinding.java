/*
 * Connects ListOrderFragment's annotated view fields to the views in its inflated layout and
 * clears them again. The constructor looks each one up by ID in source, and findRequiredView
 * throws if a view is missing or of the wrong type. ButterKnife.bind returns this object as the
 * fragment's Unbinder, and onDestroy calls unbind.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListOrderFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind so that a second unbind can be detected.
   */
  private ListOrderFragment target;

  @UiThread
  public ListOrderFragment_ViewBinding(ListOrderFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.vEmpty = Utils.findRequiredView(source, R.id.vEmpty, "field 'vEmpty'");
    target.vLoading = Utils.findRequiredView(source, R.id.vLoading, "field 'vLoading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderFragment target = this.target;
    // Unbinding is allowed once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.tvEmpty = null;
    target.vEmpty = null;
    target.vLoading = null;
  }
}
