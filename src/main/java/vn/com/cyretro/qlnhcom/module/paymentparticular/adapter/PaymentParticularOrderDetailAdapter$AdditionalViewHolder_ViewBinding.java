/*
 * Binds the item name, quantity and root layout views of an AdditionalViewHolder row by looking
 * each one up in the row's source view, and releases them again through unbind. The constructor
 * must run first. After that, unbind may run once, and it leaves the holder's three view fields
 * null.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentParticularOrderDetailAdapter$AdditionalViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear it; a null value means the bindings have already been released.
   */
  private PaymentParticularOrderDetailAdapter.AdditionalViewHolder target;

  @UiThread
  public PaymentParticularOrderDetailAdapter$AdditionalViewHolder_ViewBinding(
      PaymentParticularOrderDetailAdapter.AdditionalViewHolder target, View source) {
    this.target = target;

    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    target.relRootView = Utils.findRequiredViewAsType(source, R.id.relRootView, "field 'relRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularOrderDetailAdapter.AdditionalViewHolder target = this.target;
    // A second unbind call fails here because the first call set target to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemName = null;
    target.tvQuantity = null;
    target.relRootView = null;
  }
}
