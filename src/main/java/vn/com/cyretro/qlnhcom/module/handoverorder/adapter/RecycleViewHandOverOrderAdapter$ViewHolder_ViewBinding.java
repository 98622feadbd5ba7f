/*
 * Binds the six row views of a hand-over order item to the holder's fields by view id, and clears
 * them again in unbind. Utils.findRequiredViewAsType throws when a view with that id is missing or
 * has a different type, so a layout change surfaces as an error when the row is built.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewHandOverOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewHandOverOrderAdapter.ViewHolder target;

  @UiThread
  public RecycleViewHandOverOrderAdapter$ViewHolder_ViewBinding(
      RecycleViewHandOverOrderAdapter.ViewHolder target, View source) {
    this.target = target;

    target.cbCheckOrder = Utils.findRequiredViewAsType(source, R.id.cbCheckOrder, "field 'cbCheckOrder'", CheckBox.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvTableOrCustomer = Utils.findRequiredViewAsType(source, R.id.tvTableOrCustomer, "field 'tvTableOrCustomer'", TextView.class);
    target.tvCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.tvCustomerQuantity, "field 'tvCustomerQuantity'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tvOrderStatus, "field 'tvOrderStatus'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewHandOverOrderAdapter.ViewHolder target = this.target;
    // A second unbind call throws because target is set to null on the first call. Clearing target
    // before the fields means this binder no longer refers to the holder once unbinding starts.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheckOrder = null;
    target.tvOrderNo = null;
    target.tvTableOrCustomer = null;
    target.tvCustomerQuantity = null;
    target.tvOrderStatus = null;
    target.tvTotalAmount = null;
  }
}
