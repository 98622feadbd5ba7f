/*
 * Connects the add-other-product dialog's view fields to the widgets inside an inflated layout.
 * The constructor looks up each view by id and stores it in the matching field of the dialog.
 * unbind later clears those fields again. The target reference is the only state, and it must stay
 * set between the two calls.
 */
package vn.com.cyretro.qlnhcom.dialog;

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

public class AddOtherProductDialog_ViewBinding implements Unbinder {
  private AddOtherProductDialog target;

  @UiThread
  public AddOtherProductDialog_ViewBinding(AddOtherProductDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the given
    // class, so a layout change that drops or retypes a widget fails here at bind time rather than
    // later at use.
    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtName, "field 'txtName'", EditText.class);
    target.spnTax = Utils.findRequiredViewAsType(source, R.id.spnTax, "field 'spnTax'", Spinner.class);
    target.lnTax = Utils.findRequiredViewAsType(source, R.id.lnTaxVAT, "field 'lnTax'", LinearLayout.class);
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtQuantity, "field 'txtQuantity'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtPrice, "field 'tvPrice'", TextView.class);
    target.txtMoney = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtMoney, "field 'txtMoney'", TextView.class);
    target.txtNote = Utils.findRequiredViewAsType(source, R.id.dig_add_other_product_txtNote, "field 'txtNote'", EditText.class);
    target.spnKitchenBar = Utils.findRequiredViewAsType(source, R.id.spnKitchenBar, "field 'spnKitchenBar'", Spinner.class);
    target.lnKitchenBar = Utils.findRequiredViewAsType(source, R.id.lnKitchenBar, "field 'lnKitchenBar'", LinearLayout.class);
    target.tvUnitPriceTitle = Utils.findRequiredViewAsType(source, R.id.tvUnitPriceTitle, "field 'tvUnitPriceTitle'", TextView.class);
    target.tvUnitPriceRequire = Utils.findRequiredViewAsType(source, R.id.tvUnitPriceRequire, "field 'tvUnitPriceRequire'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddOtherProductDialog target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the dialog from holding on to the inflated views once the bindings
    // are released.
    target.tvDialogTitle = null;
    target.title = null;
    target.txtName = null;
    target.spnTax = null;
    target.lnTax = null;
    target.txtQuantity = null;
    target.tvPrice = null;
    target.txtMoney = null;
    target.txtNote = null;
    target.spnKitchenBar = null;
    target.lnKitchenBar = null;
    target.tvUnitPriceTitle = null;
    target.tvUnitPriceRequire = null;
  }
}
