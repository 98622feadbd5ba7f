/*
 * Looks up the four required views of ListOrderNotSendKitchenBarFragment in the given root view
 * and stores them in the fragment's fields. unbind nulls those fields and drops the fragment, and
 * it may be called only once.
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

public class ListOrderNotSendKitchenBarFragment_ViewBinding implements Unbinder {
  private ListOrderNotSendKitchenBarFragment target;

  @UiThread
  public ListOrderNotSendKitchenBarFragment_ViewBinding(ListOrderNotSendKitchenBarFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the stated
    // class, so the layout must supply all four ids.
    target.mRcvNotSendKitchenBar = Utils.findRequiredViewAsType(source, R.id.rcvNotSendKitchenBar, "field 'mRcvNotSendKitchenBar'", RecyclerView.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tvNodata, "field 'tvNodata'", TextView.class);
    target.tvSendAllOrder = Utils.findRequiredViewAsType(source, R.id.tvSendAllOrder, "field 'tvSendAllOrder'", TextView.class);
    target.prgLoading = Utils.findRequiredViewAsType(source, R.id.prgLoading, "field 'prgLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderNotSendKitchenBarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvNotSendKitchenBar = null;
    target.tvNodata = null;
    target.tvSendAllOrder = null;
    target.prgLoading = null;
  }
}
