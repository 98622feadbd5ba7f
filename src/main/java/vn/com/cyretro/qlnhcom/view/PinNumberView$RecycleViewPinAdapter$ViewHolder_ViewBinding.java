/*
 * Connects a keypad cell's view holder to its number text view: ButterKnife.bind(this, itemView)
 * in the holder's constructor builds this binding, which looks the view up by id, and unbind()
 * clears the field again.
 */
package vn.com.cyretro.qlnhcom.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PinNumberView$RecycleViewPinAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PinNumberView.RecycleViewPinAdapter.ViewHolder target;

  @UiThread
  public PinNumberView$RecycleViewPinAdapter$ViewHolder_ViewBinding(
      PinNumberView.RecycleViewPinAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvPinNumber = Utils.findRequiredViewAsType(source, R.id.tvPinNumber, "field 'tvPinNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinNumberView.RecycleViewPinAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPinNumber = null;
  }
}
