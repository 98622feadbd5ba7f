/*
 * Binds the lnTableAndQuantity container of a PrintOrderProcessK80View after the base binding has
 * run. Unlike the sibling bindings, it keeps no target reference of its own.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderProcessK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  @UiThread
  public PrintOrderProcessK80View_ViewBinding(PrintOrderProcessK80View target, View source) {
    super(target, source);

    // Throws if source lacks this id or holds something other than a LinearLayout there.
    LinearLayout layout = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
    target.lnTableAndQuantity = layout;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
