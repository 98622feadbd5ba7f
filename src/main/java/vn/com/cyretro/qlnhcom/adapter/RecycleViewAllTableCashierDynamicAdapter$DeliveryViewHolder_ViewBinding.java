/*
 * Binds a DeliveryViewHolder card on top of the base binding. Customer name, phone, time and an
 * order-type image are found with required lookups, so a missing id or a wrong view type throws
 * while the holder is created. unbind refuses a second call, nulls these four fields, then calls
 * the base unbind to release shared views and listeners.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewAllTableCashierDynamicAdapter$DeliveryViewHolder_ViewBinding extends RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding {
  private RecycleViewAllTableCashierDynamicAdapter.DeliveryViewHolder viewHolder;

  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$DeliveryViewHolder_ViewBinding(
      RecycleViewAllTableCashierDynamicAdapter.DeliveryViewHolder viewHolder, View source) {
    super(viewHolder, source);
    this.viewHolder = viewHolder;

    viewHolder.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    viewHolder.tvCustomerTel = Utils.findRequiredViewAsType(source, R.id.tvCustomerTel, "field 'tvCustomerTel'", TextView.class);
    viewHolder.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    // ivTypeOrder is filled from the view with id item_order_card_imgBlank. Renaming that id in
    // the layout breaks this lookup at bind time.
    viewHolder.ivTypeOrder = Utils.findRequiredViewAsType(source, R.id.item_order_card_imgBlank, "field 'ivTypeOrder'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecycleViewAllTableCashierDynamicAdapter.DeliveryViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    viewHolder.tvCustomerName = null;
    viewHolder.tvCustomerTel = null;
    viewHolder.tvTime = null;
    viewHolder.ivTypeOrder = null;

    super.unbind();
  }
}
