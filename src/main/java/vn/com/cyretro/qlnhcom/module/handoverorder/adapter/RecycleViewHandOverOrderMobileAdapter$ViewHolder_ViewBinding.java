/*
 * Wires a hand-over order row's holder to its layout. The constructor looks up each child view by
 * id and stores it in the holder's fields, and unbind sets those fields back to null. Each binding
 * object must be unbound exactly once.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewHandOverOrderMobileAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewHandOverOrderMobileAdapter.ViewHolder target;

  @UiThread
  public RecycleViewHandOverOrderMobileAdapter$ViewHolder_ViewBinding(
      RecycleViewHandOverOrderMobileAdapter.ViewHolder target, View source) {
    // Kept so that unbind can reach the holder. Once unbind sets it to null, the bindings count as
    // cleared.
    this.target = target;

    // Each lookup throws if the row has no view with that id or the view has another type, so a
    // layout mismatch shows up here rather than later in bind.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvCustomerInfo = Utils.findRequiredViewAsType(source, R.id.tvCustomerInfo, "field 'tvCustomerInfo'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewHandOverOrderMobileAdapter.ViewHolder target = this.target;
    // Only a second call to unbind gets here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.ivCheck = null;
    target.tvOrderNo = null;
    target.tvTableName = null;
    target.tvCustomerInfo = null;
    target.tvTotalAmount = null;
  }
}
