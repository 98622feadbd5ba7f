/*
 * Binds the three text fields of RelatedOrderDetailViewHolder from a row view. unbind clears them
 * and may be called only once.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class AddInventoryItemCommonInfoFragment$RelatedOrderDetailViewHolder_ViewBinding implements Unbinder {
  private AddInventoryItemCommonInfoFragment.RelatedOrderDetailViewHolder target;

  /**
   * Every lookup is required and type-checked as TextView. A row layout missing tvName, tvCode or
   * tvQuantity fails here.
   */
  @UiThread
  public AddInventoryItemCommonInfoFragment$RelatedOrderDetailViewHolder_ViewBinding(AddInventoryItemCommonInfoFragment.RelatedOrderDetailViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tvCode, "field 'tvCode'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddInventoryItemCommonInfoFragment.RelatedOrderDetailViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvCode = null;
    target.tvQuantity = null;
  }
}
