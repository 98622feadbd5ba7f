/*
 * Binds a BringHomeViewHolder card on top of the base binding. It looks up total, time, customer
 * name and ivGrab with required lookups, so the layout must contain all four ids or construction
 * throws IllegalStateException. unbind throws on a second call, nulls these four fields, then
 * hands over to the base unbind to clear shared fields and listeners.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewAllTableCashierDynamicAdapter$BringHomeViewHolder_ViewBinding extends RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding {
  private RecycleViewAllTableCashierDynamicAdapter.BringHomeViewHolder viewHolder;

  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$BringHomeViewHolder_ViewBinding(
      RecycleViewAllTableCashierDynamicAdapter.BringHomeViewHolder viewHolder, View source) {
    super(viewHolder, source);
    this.viewHolder = viewHolder;

    // tvTotalAmount and tvTime may already have been bound optionally by the base class. Requiring
    // them here turns a missing view into an immediate error.
    viewHolder.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    viewHolder.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    viewHolder.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    viewHolder.ivGrab = Utils.findRequiredViewAsType(source, R.id.ivGrab, "field 'ivGrab'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecycleViewAllTableCashierDynamicAdapter.BringHomeViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    viewHolder.tvTotalAmount = null;
    viewHolder.tvTime = null;
    viewHolder.tvCustomerName = null;
    viewHolder.ivGrab = null;

    super.unbind();
  }
}
