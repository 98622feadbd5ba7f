/*
 * Fills the PinNumberView's title, user name, dot row, four dot views and keypad grid from its
 * inflated layout, and clears them on unbind. ButterKnife.bind(this) in the PinNumberView
 * constructor creates it with the view itself as the source, so the layout must already be
 * inflated into that view.
 */
package vn.com.cyretro.qlnhcom.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PinNumberView_ViewBinding implements Unbinder {
  private PinNumberView target;

  @UiThread
  public PinNumberView_ViewBinding(PinNumberView target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // its view has another type.
    target.tvPinTitle = Utils.findRequiredViewAsType(source, R.id.tvPinTitle, "field 'tvPinTitle'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.lnPin = Utils.findRequiredViewAsType(source, R.id.lnPin, "field 'lnPin'", LinearLayout.class);
    target.tvPin1 = Utils.findRequiredViewAsType(source, R.id.tvPin1, "field 'tvPin1'", TextView.class);
    target.tvPin2 = Utils.findRequiredViewAsType(source, R.id.tvPin2, "field 'tvPin2'", TextView.class);
    target.tvPin3 = Utils.findRequiredViewAsType(source, R.id.tvPin3, "field 'tvPin3'", TextView.class);
    target.tvPin4 = Utils.findRequiredViewAsType(source, R.id.tvPin4, "field 'tvPin4'", TextView.class);
    target.rvPin = Utils.findRequiredViewAsType(source, R.id.rvPin, "field 'rvPin'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinNumberView target = this.target;
    // Unbinding twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPinTitle = null;
    target.tvUserName = null;
    target.lnPin = null;
    target.tvPin1 = null;
    target.tvPin2 = null;
    target.tvPin3 = null;
    target.tvPin4 = null;
    target.rvPin = null;
  }
}
