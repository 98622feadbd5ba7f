/*
 * Binds a WaitPaymentViewHolder card on top of the base binding. It requires table name, the order
 * number shown under the table, total, time, a state image and a table container, and throws
 * IllegalStateException if any is missing. Like the other subclasses, unbind guards against a
 * second call, nulls its own fields and finishes with the base unbind.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewAllTableCashierDynamicAdapter$WaitPaymentViewHolder_ViewBinding extends RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding {
  private RecycleViewAllTableCashierDynamicAdapter.WaitPaymentViewHolder viewHolder;

  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$WaitPaymentViewHolder_ViewBinding(
      RecycleViewAllTableCashierDynamicAdapter.WaitPaymentViewHolder viewHolder, View source) {
    super(viewHolder, source);
    this.viewHolder = viewHolder;

    viewHolder.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    viewHolder.tvOrderNoUnderTable = Utils.findRequiredViewAsType(source, R.id.tvOrderNoUnderTable, "field 'tvOrderNoUnderTable'", TextView.class);
    viewHolder.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    viewHolder.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    viewHolder.imgState = Utils.findRequiredViewAsType(source, R.id.imgState, "field 'imgState'", ImageView.class);
    // llTableContainer must be a LinearLayout; findRequiredViewAsType throws if that id holds
    // another widget type.
    viewHolder.llTableContainer = Utils.findRequiredViewAsType(source, R.id.llTableContainer, "field 'llTableContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecycleViewAllTableCashierDynamicAdapter.WaitPaymentViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    viewHolder.tvTableName = null;
    viewHolder.tvOrderNoUnderTable = null;
    viewHolder.tvTotalAmount = null;
    viewHolder.tvTime = null;
    viewHolder.imgState = null;
    viewHolder.llTableContainer = null;

    // The base unbind runs last, so shared fields and listeners are released only after this
    // subclass's own fields.
    super.unbind();
  }
}
