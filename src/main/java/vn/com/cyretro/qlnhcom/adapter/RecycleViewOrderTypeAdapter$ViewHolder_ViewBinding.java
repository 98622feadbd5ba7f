/*
 * ButterKnife binding for the order-type row holder. The constructor looks up the required tvName
 * TextView in the row view and stores it on the holder. unbind clears that field so the holder
 * stops referencing the view.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewOrderTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewOrderTypeAdapter.ViewHolder target;

  @UiThread
  public RecycleViewOrderTypeAdapter$ViewHolder_ViewBinding(RecycleViewOrderTypeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewOrderTypeAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
  }
}
