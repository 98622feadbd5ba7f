/*
 * Fills EditWorkingShiftDialog's @BindView fields from an inflated view and clears them again on
 * unbind. The constructor looks up each view by ID and fails when a required view is missing or
 * has the wrong type. Unbind drops the target reference before nulling the fields, so a second
 * call throws instead of running twice.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class EditWorkingShiftDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private EditWorkingShiftDialog target;

  @UiThread
  public EditWorkingShiftDialog_ViewBinding(EditWorkingShiftDialog target, View source) {
    this.target = target;

    target.lnContentOtherNational = Utils.findRequiredViewAsType(source, R.id.lnContentOtherNational, "field 'lnContentOtherNational'", LinearLayout.class);
    target.llOpenCash = Utils.findRequiredViewAsType(source, R.id.llOpenCash, "field 'llOpenCash'", LinearLayout.class);
    target.llOpenCashCurrency = Utils.findRequiredViewAsType(source, R.id.llOpenCashCurrency, "field 'llOpenCashCurrency'", LinearLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'llTitle'", LinearLayout.class);
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.layout_two_button, "field 'llFooter'", LinearLayout.class);
    // The divider is looked up as a plain View, so no type check applies to it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditWorkingShiftDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even a partially completed unbind cannot be repeated.
    this.target = null;

    target.lnContentOtherNational = null;
    target.llOpenCash = null;
    target.llOpenCashCurrency = null;
    target.llTitle = null;
    target.llFooter = null;
    target.divider = null;
    target.rootView = null;
  }
}
