/*
 * Binds the item name, quantity and root layout views of the mobile adapter's AdditionalViewHolder
 * by looking each one up in the source view, and clears them again in unbind. The constructor must
 * run first. After that, unbind may run once, and a second call throws instead of silently doing
 * nothing.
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

public class PaymentParticularOrderDetailMobileAdapter$AdditionalViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear it; a null value marks the bindings as already released.
   */
  private PaymentParticularOrderDetailMobileAdapter.AdditionalViewHolder target;

  @UiThread
  public PaymentParticularOrderDetailMobileAdapter$AdditionalViewHolder_ViewBinding(
      PaymentParticularOrderDetailMobileAdapter.AdditionalViewHolder target, View source) {
    this.target = target;

    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    target.relRootView = Utils.findRequiredViewAsType(source, R.id.relRootView, "field 'relRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularOrderDetailMobileAdapter.AdditionalViewHolder target = this.target;
    // Fails on a repeated unbind because the first call set this field to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemName = null;
    target.tvQuantity = null;
    target.relRootView = null;
  }
}
