/*
 * Finds the required LinearLayout with id lnPrint in the source view and stores it in the dialog's
 * lnPrint field; unbind clears that field again.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class NewPrintOrderDialog_ViewBinding implements Unbinder {
  private NewPrintOrderDialog target;

  @UiThread
  public NewPrintOrderDialog_ViewBinding(NewPrintOrderDialog target, View source) {
    this.target = target;

    target.lnPrint = Utils.findRequiredViewAsType(source, R.id.lnPrint, "field 'lnPrint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPrintOrderDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnPrint = null;
  }
}
