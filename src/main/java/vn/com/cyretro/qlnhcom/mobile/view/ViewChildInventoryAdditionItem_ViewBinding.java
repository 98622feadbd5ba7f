/*
 * Binds the annotated view fields of ViewChildInventoryAdditionItem by id from a source view and
 * clears them again. The constructor fills every field at once; unbind nulls them and may run only
 * once.
 */
package vn.com.cyretro.qlnhcom.mobile.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ViewChildInventoryAdditionItem_ViewBinding implements Unbinder {
  private ViewChildInventoryAdditionItem target;

  @UiThread
  public ViewChildInventoryAdditionItem_ViewBinding(ViewChildInventoryAdditionItem target,
      View source) {
    this.target = target;

    // Each required lookup fails when no view with that id exists or its type differs, naming the
    // field in the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPriceDescription = Utils.findRequiredViewAsType(source, R.id.tvPriceDescription, "field 'tvPriceDescription'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.lnPriceDescription = Utils.findRequiredViewAsType(source, R.id.lnPriceDescription, "field 'lnPriceDescription'", LinearLayout.class);
    target.lnRootView = Utils.findRequiredViewAsType(source, R.id.lnRootView, "field 'lnRootView'", RelativeLayout.class);
    // The menu views are plain View fields, so they are looked up without a type check.
    target.menuAddInventory = Utils.findRequiredView(source, R.id.menuAddInventory, "field 'menuAddInventory'");
    target.menuNote = Utils.findRequiredView(source, R.id.menuNote, "field 'menuNote'");
    target.menuChangeQuantity = Utils.findRequiredView(source, R.id.menuChangeQuantity, "field 'menuChangeQuantity'");
    target.menuDelete = Utils.findRequiredView(source, R.id.menuDelete, "field 'menuDelete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewChildInventoryAdditionItem target = this.target;
    // A second unbind throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the inflated views held by the target.
    target.tvName = null;
    target.tvPriceDescription = null;
    target.tvAmount = null;
    target.lnPriceDescription = null;
    target.lnRootView = null;
    target.menuAddInventory = null;
    target.menuNote = null;
    target.menuChangeQuantity = null;
    target.menuDelete = null;
  }
}
