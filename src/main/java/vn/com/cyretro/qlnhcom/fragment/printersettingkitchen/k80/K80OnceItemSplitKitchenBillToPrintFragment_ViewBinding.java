/*
 * Connects each view field of K80OnceItemSplitKitchenBillToPrintFragment to its view by id and
 * clears them again. The constructor finds and casts each view, throwing if an id is missing or
 * the view has the wrong type. Unlike the preview binding, it binds rootView, which the print
 * fragment captures, and has no containerPrint. After unbind, the fragment holds no view
 * references.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class K80OnceItemSplitKitchenBillToPrintFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks this binding as cleared.
   */
  private K80OnceItemSplitKitchenBillToPrintFragment target;

  @UiThread
  public K80OnceItemSplitKitchenBillToPrintFragment_ViewBinding(
      K80OnceItemSplitKitchenBillToPrintFragment target, View source) {
    this.target = target;

    // rootView must resolve here, because both the layout listener and captureBitmap use it.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.containerWaiter = Utils.findRequiredViewAsType(source, R.id.containerWaiter, "field 'containerWaiter'", LinearLayout.class);
    target.containerOrderDate = Utils.findRequiredViewAsType(source, R.id.containerOrderDate, "field 'containerOrderDate'", LinearLayout.class);
    target.containerGuessQuantity = Utils.findRequiredViewAsType(source, R.id.containerGuessQuantity, "field 'containerGuessQuantity'", LinearLayout.class);
    target.tvKitchenBar = Utils.findRequiredViewAsType(source, R.id.tvKitchenBar, "field 'tvKitchenBar'", TextView.class);
    target.containerSender = Utils.findRequiredViewAsType(source, R.id.containerSender, "field 'containerSender'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llContentTemp1 = Utils.findRequiredViewAsType(source, R.id.llContentTemp1, "field 'llContentTemp1'", LinearLayout.class);
    target.llContentTemp2 = Utils.findRequiredViewAsType(source, R.id.llContentTemp2, "field 'llContentTemp2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    K80OnceItemSplitKitchenBillToPrintFragment target = this.target;
    // A second unbind throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added to one list must also be
    // added to the other.
    target.rootView = null;
    target.containerWaiter = null;
    target.containerOrderDate = null;
    target.containerGuessQuantity = null;
    target.tvKitchenBar = null;
    target.containerSender = null;
    target.tvTitle = null;
    target.llHeader = null;
    target.llContent = null;
    target.llContentTemp1 = null;
    target.llContentTemp2 = null;
  }
}
