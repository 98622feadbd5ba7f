/*
 * Butter Knife binding that looks up the fragment's RecyclerView in the inflated layout and stores
 * it in rcvOrderDetail. It clears that field again on unbind. Construction must run on the UI
 * thread, and unbind may be called only once.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentParticularMobileFragment_ViewBinding implements Unbinder {
  private PaymentParticularMobileFragment target;

  @UiThread
  public PaymentParticularMobileFragment_ViewBinding(PaymentParticularMobileFragment target,
      View source) {
    this.target = target;

    // Throws an exception naming the field if the layout has no rcvOrderDetail view or that view
    // is not a RecyclerView.
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularMobileFragment target = this.target;
    // Rejects a second unbind. Target is nulled before the field is cleared, so the binding no
    // longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvOrderDetail = null;
  }
}
