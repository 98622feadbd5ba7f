/*
 * Binds the reminder list fragment's three views from the inflated layout to its fields and later
 * clears them. The constructor must run on the UI thread; unbind may be called only once.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListOrderRemindKitchenBarFragment_ViewBinding implements Unbinder {
  private ListOrderRemindKitchenBarFragment target;

  @UiThread
  public ListOrderRemindKitchenBarFragment_ViewBinding(ListOrderRemindKitchenBarFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids or holding a view of the wrong
    // type makes binding fail.
    target.mRcvSendKitchenBar = Utils.findRequiredViewAsType(source, R.id.rcvSendKitchenBar, "field 'mRcvSendKitchenBar'", RecyclerView.class);
    target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tvNodata, "field 'tvNodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderRemindKitchenBarFragment target = this.target;
    // A second call to unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views that outlive their layout.
    target.mRcvSendKitchenBar = null;
    target.prgLoading = null;
    target.tvNodata = null;
  }
}
