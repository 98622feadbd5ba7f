/*
 * Wires the views of one income row to the fields of an IncomeInShiftAdapter.Holder and later
 * releases them. The constructor looks up each view in the row by id and expected type, and unbind
 * clears the same fields so the holder stops holding the views.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.closeshift;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class IncomeInShiftAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which is how a second unbind is detected.
   */
  private IncomeInShiftAdapter.Holder target;

  @UiThread
  public IncomeInShiftAdapter$Holder_ViewBinding(IncomeInShiftAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type, so
    // the layout and the holder's fields must stay in step.
    target.tvRefNo = Utils.findRequiredViewAsType(source, R.id.tvRefNo, "field 'tvRefNo'", TextView.class);
    target.tvRefDate = Utils.findRequiredViewAsType(source, R.id.tvRefDate, "field 'tvRefDate'", TextView.class);
    target.tvRefAmount = Utils.findRequiredViewAsType(source, R.id.tvRefAmount, "field 'tvRefAmount'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.imgEnterRight = Utils.findRequiredViewAsType(source, R.id.imgEnterRight, "field 'imgEnterRight'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeInShiftAdapter.Holder target = this.target;
    // Calling unbind twice fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRefNo = null;
    target.tvRefDate = null;
    target.tvRefAmount = null;
    target.tvCustomerName = null;
    target.imgEnterRight = null;
    target.rootView = null;
  }
}
