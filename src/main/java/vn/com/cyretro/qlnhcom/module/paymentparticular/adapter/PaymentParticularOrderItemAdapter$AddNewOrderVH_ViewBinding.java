/*
 * Binds the add-order card of the split payment list. It looks up the content layout in the
 * inflated item, stores it on the holder, and sends taps on it to onAddNewSplitOrder; unbind
 * undoes both steps.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentParticularOrderItemAdapter$AddNewOrderVH_ViewBinding implements Unbinder {
  private PaymentParticularOrderItemAdapter.AddNewOrderVH target;

  private View lnContentOrderSplitView;

  @UiThread
  public PaymentParticularOrderItemAdapter$AddNewOrderVH_ViewBinding(
      PaymentParticularOrderItemAdapter.AddNewOrderVH target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent and puts this description in its message, so a
    // layout without this view fails when the holder is created.
    view = Utils.findRequiredView(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit' and method 'onAddNewSplitOrder'");
    target.lnContentOrderSplit = Utils.castView(view, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
    lnContentOrderSplitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewSplitOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentParticularOrderItemAdapter.AddNewOrderVH target = this.target;
    // target is cleared on the first call, so a second unbind fails here instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContentOrderSplit = null;

    // Removing the listener drops the anonymous listener's reference to the holder.
    lnContentOrderSplitView.setOnClickListener(null);
    lnContentOrderSplitView = null;
  }
}
