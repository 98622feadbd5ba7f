/*
 * Binds the time-group row's text view and divider into its ViewHolder through ButterKnife, and
 * unbind nulls both fields again.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewGroupTimeSendKitchenAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewGroupTimeSendKitchenAdapter.ViewHolder target;

  @UiThread
  public RecycleViewGroupTimeSendKitchenAdapter$ViewHolder_ViewBinding(
      RecycleViewGroupTimeSendKitchenAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or not a TextView; the quoted field name
    // goes into that error message.
    target.tvGroupTimeNumber = Utils.findRequiredViewAsType(source, R.id.tv_group_time_send_kitchen, "field 'tvGroupTimeNumber'", TextView.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewGroupTimeSendKitchenAdapter.ViewHolder target = this.target;
    // A second unbind call throws, since the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupTimeNumber = null;
    target.viewDivider = null;
  }
}
