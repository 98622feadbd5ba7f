/*
 * Wires an item row's views into ItemViewHolder and routes its clicks. The constructor looks up
 * the name, quantity and checkbox views in the row, sends taps on the quantity text to setQuantity
 * and taps on the row root to clickRoot. unbind later clears those fields and listeners.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentDonateItemPickerDialog$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PaymentDonateItemPickerDialog.ItemViewHolder target;

  private View viewTvQuantity;

  private View viewRoot;

  @UiThread
  public PaymentDonateItemPickerDialog$ItemViewHolder_ViewBinding(
      final PaymentDonateItemPickerDialog.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // The quantity view is looked up once as a plain View, so the same reference serves both the
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.tvQuantity, "field 'tvQuantity' and method 'setQuantity'");
    target.tvQuantity = Utils.castView(view, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    // Kept so unbind can detach the listener after the target fields are cleared.
    viewTvQuantity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setQuantity();
      }
    });
    target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'clickRoot'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentDonateItemPickerDialog.ItemViewHolder target = this.target;
    // Calling unbind twice fails loudly rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvQuantity = null;
    target.chkSelector = null;

    viewTvQuantity.setOnClickListener(null);
    viewTvQuantity = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
