/*
 * Connects a PaymentParticularFragment to the views of its layout and links the calculate button's
 * click to the fragment's onCalculateOrderSource. The constructor looks up each required view by
 * id, checks its type and stores it in the matching fragment field. It then attaches a click
 * listener to the button. unbind reverses this by clearing those fields and removing the listener,
 * and it may run only once per binding.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentParticularFragment_ViewBinding implements Unbinder {
  private PaymentParticularFragment target;

  /**
   * Holds the button view itself, so that unbind can still remove its listener after the
   * fragment's field has been set to null.
   */
  private View viewBtnCalculate;

  @UiThread
  public PaymentParticularFragment_ViewBinding(final PaymentParticularFragment target, View source) {
    this.target = target;

    View view;
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.rvcSplitOrder = Utils.findRequiredViewAsType(source, R.id.rvcSplitOrder, "field 'rvcSplitOrder'", RecyclerView.class);
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
    target.imgDeleteOrder = Utils.findRequiredViewAsType(source, R.id.imgDeleteOrder, "field 'imgDeleteOrder'", ImageView.class);
    // The button is first fetched as a plain View, so the same reference is cast into the fragment
    // field and also receives the click listener.
    view = Utils.findRequiredView(source, R.id.btnCalculate, "field 'btnCalculate' and method 'onCalculateOrderSource'");
    target.btnCalculate = Utils.castView(view, R.id.btnCalculate, "field 'btnCalculate'", Button.class);
    viewBtnCalculate = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a burst of taps does not
    // start the calculation several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCalculateOrderSource();
      }
    });
    target.lnContentOrderSplit = Utils.findRequiredViewAsType(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularFragment target = this.target;
    // target doubles as the "still bound" flag. A second unbind finds it null and throws instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNo = null;
    target.rvcSplitOrder = null;
    target.rcvOrderDetail = null;
    target.imgDeleteOrder = null;
    target.btnCalculate = null;
    target.lnContentOrderSplit = null;

    // The anonymous listener captures the fragment. Removing it stops the button from keeping the
    // fragment reachable after unbinding.
    viewBtnCalculate.setOnClickListener(null);
    viewBtnCalculate = null;
  }
}
