/*
 * Connects DialogAddInventoryItem's bound fields to views in an inflated layout and releases them
 * again. The constructor looks up each required view by ID and type and assigns it to the target;
 * unbind nulls the same fields and can run only once.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class DialogAddInventoryItem_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as released.
   */
  private DialogAddInventoryItem target;

  @UiThread
  public DialogAddInventoryItem_ViewBinding(DialogAddInventoryItem target, View source) {
    this.target = target;

    // Each lookup is required, so the layout must contain every listed ID with a matching view
    // type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etInventoryName = Utils.findRequiredViewAsType(source, R.id.etInventoryName, "field 'etInventoryName'", EditText.class);
    target.spnTax = Utils.findRequiredViewAsType(source, R.id.spnTax, "field 'spnTax'", Spinner.class);
    target.lnTaxVAT = Utils.findRequiredViewAsType(source, R.id.lnTaxVAT, "field 'lnTaxVAT'", LinearLayout.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.etUnitPrice = Utils.findRequiredViewAsType(source, R.id.etUnitPrice, "field 'etUnitPrice'", EditText.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.etNote, "field 'etNote'", EditText.class);
    target.spnKitchenBar = Utils.findRequiredViewAsType(source, R.id.spnKitchenBar, "field 'spnKitchenBar'", Spinner.class);
    target.lnKitchenBar = Utils.findRequiredViewAsType(source, R.id.lnKitchenBar, "field 'lnKitchenBar'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvOK = Utils.findRequiredViewAsType(source, R.id.tvOK, "field 'tvOK'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogAddInventoryItem target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a later call sees the released
    // state.
    this.target = null;

    target.tvTitle = null;
    target.etInventoryName = null;
    target.spnTax = null;
    target.lnTaxVAT = null;
    target.tvNumber = null;
    target.etUnitPrice = null;
    target.etAmount = null;
    target.etNote = null;
    target.spnKitchenBar = null;
    target.lnKitchenBar = null;
    target.tvCancel = null;
    target.tvOK = null;
  }
}
