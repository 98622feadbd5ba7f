/*
 * Connects ViewChildInventoryItem's bound fields to the children of its inflated layout, and later
 * clears them. The constructor looks up each id under source and assigns the view to the matching
 * field of target. unbind sets the same fields to null and forgets target, so calling it twice
 * throws. The fields are package-private, which lets this class in the same package write them
 * directly.
 */
package vn.com.cyretro.qlnhcom.mobile.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ViewChildInventoryItem_ViewBinding implements Unbinder {
  private ViewChildInventoryItem target;

  @UiThread
  public ViewChildInventoryItem_ViewBinding(ViewChildInventoryItem target, View source) {
    this.target = target;

    // Fields declared as CheckBox or TextView go through the typed lookup, which also checks the
    // view's class. The string names the field in the error if the lookup fails.
    target.cbName = Utils.findRequiredViewAsType(source, R.id.cbName, "field 'cbName'", CheckBox.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    // Fields declared as plain View need no type check.
    target.tvOutOfStock = Utils.findRequiredView(source, R.id.tvOutOfStock, "field 'tvOutOfStock'");
    target.viewAdd = Utils.findRequiredView(source, R.id.viewAdd, "field 'viewAdd'");
    target.viewSub = Utils.findRequiredView(source, R.id.viewSub, "field 'viewSub'");
    target.tvQuickNote = Utils.findRequiredViewAsType(source, R.id.tvQuickNote, "field 'tvQuickNote'", TextView.class);
    target.menuAddInventory = Utils.findRequiredView(source, R.id.menuAddInventory, "field 'menuAddInventory'");
    target.menuNote = Utils.findRequiredView(source, R.id.menuNote, "field 'menuNote'");
    target.menuChangeQuantity = Utils.findRequiredView(source, R.id.menuChangeQuantity, "field 'menuChangeQuantity'");
    target.menuDelete = Utils.findRequiredView(source, R.id.menuDelete, "field 'menuDelete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewChildInventoryItem target = this.target;
    // target is cleared on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any still-registered click handler that touches these fields would find them
    // null.
    target.cbName = null;
    target.tvNumber = null;
    target.tvOutOfStock = null;
    target.viewAdd = null;
    target.viewSub = null;
    target.tvQuickNote = null;
    target.menuAddInventory = null;
    target.menuNote = null;
    target.menuChangeQuantity = null;
    target.menuDelete = null;
  }
}
