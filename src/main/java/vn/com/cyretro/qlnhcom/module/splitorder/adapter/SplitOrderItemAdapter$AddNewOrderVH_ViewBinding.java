/*
 * Binds the add-new card's content layout into an AddNewOrderVH and sends debounced clicks on it
 * to the holder's onAddNewSplitOrder. unbind reverses both steps and works only once per binding.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SplitOrderItemAdapter$AddNewOrderVH_ViewBinding implements Unbinder {
  private SplitOrderItemAdapter.AddNewOrderVH target;

  /**
   * Holds the raw view so unbind can still remove its click listener after the holder's field has
   * been set to null.
   */
  private View lnContentOrderSplitView;

  @UiThread
  public SplitOrderItemAdapter$AddNewOrderVH_ViewBinding(
      final SplitOrderItemAdapter.AddNewOrderVH target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the id is missing from source. The message names both the field
    // and the click method that need this view.
    view = Utils.findRequiredView(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit' and method 'onAddNewSplitOrder'");
    target.lnContentOrderSplit = Utils.castView(view, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
    lnContentOrderSplitView = view;
    // The anonymous listener keeps a reference to target, so unbind has to clear it to release the
    // holder.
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
    SplitOrderItemAdapter.AddNewOrderVH target = this.target;
    // A second unbind call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContentOrderSplit = null;

    lnContentOrderSplitView.setOnClickListener(null);
    lnContentOrderSplitView = null;
  }
}
