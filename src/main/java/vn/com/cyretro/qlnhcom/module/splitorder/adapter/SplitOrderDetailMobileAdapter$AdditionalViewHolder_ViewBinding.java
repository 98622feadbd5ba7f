/*
 * Binds the three views of a SplitOrderDetailMobileAdapter additional-item row (item name,
 * quantity and root layout) to its view holder from the row view, and clears them again in unbind.
 * No click handling is attached to this row.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SplitOrderDetailMobileAdapter$AdditionalViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind nulls it so a repeated call can be detected.
   */
  private SplitOrderDetailMobileAdapter.AdditionalViewHolder target;

  @UiThread
  public SplitOrderDetailMobileAdapter$AdditionalViewHolder_ViewBinding(
      SplitOrderDetailMobileAdapter.AdditionalViewHolder target, View source) {
    this.target = target;

    // Searches inside source, the row view, and throws if the id is absent or the view has another
    // type.
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    target.relRootView = Utils.findRequiredViewAsType(source, R.id.relRootView, "field 'relRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderDetailMobileAdapter.AdditionalViewHolder target = this.target;
    // A second unbind throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemName = null;
    target.tvQuantity = null;
    target.relRootView = null;
  }
}
